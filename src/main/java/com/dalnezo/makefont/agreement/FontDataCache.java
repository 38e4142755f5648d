package com.dalnezo.makefont.agreement;

import com.dalnezo.makefont.MainApplication;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

/**
 * Keeps the last font list of a key as JSON in the app's cache folder, so the list shows before
 * the server answers. A missing or unreadable entry loads as null.
 */
public class FontDataCache {

    private static File file(String key) {
        File dir = new File(MainApplication.getAppContext().getCacheDir(), "font_data");
        dir.mkdirs();
        return new File(dir, key.replaceAll("[^\\w.-]", "_") + ".json");
    }

    public static <T> T load(String key, Class<T> type) {
        File f = file(key);
        if (!f.exists()) return null;
        try (Reader reader = new InputStreamReader(new FileInputStream(f), StandardCharsets.UTF_8)) {
            return new Gson().fromJson(reader, type);
        } catch (Exception e) {
            return null;
        }
    }

    public static void save(Object data, String key) {
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file(key)), StandardCharsets.UTF_8)) {
            new Gson().toJson(data, writer);
        } catch (Exception e) {
            file(key).delete();
        }
    }
}
