/*
 * Builds file paths for a created font's working files, each under the directory from
 * UserConfig.getCreatedFontsDirPath() followed by the font id. It also saves and loads that font's
 * list of character codes as JSON. Codes from codes2 are written to the conf file as hexadecimal
 * strings, while per-character image files are named by the decimal value of a hex code, so
 * getCharFilePathByCode and getCameraCharFile convert between the two. Directory helpers end with
 * a slash so file names can be appended to them; getFontDir does not.
 */
package com.dalnezo.makefont.util;

import com.google.gson.Gson;
import com.dalnezo.makefont.LogUtil;
import com.dalnezo.makefont.UserConfig;
import com.dalnezo.makefont.commbean.WritingUploadCodes;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Iterator;

public class FontPaths {
    /**
     * Replaces confPath with the codes, wrapped in WritingUploadCodes and serialized by Gson.
     * Returns false without touching the file for a null or empty list. The parent directory must
     * already exist, since FileOutputStream does not create it and throws FileNotFoundException;
     * that, like any other exception, ends in false.
     */
    private static boolean saveCodes(String confPath, ArrayList<String> codes) {
        if (codes == null || codes.size() <= 0) {
            return false;
        }
        try {
            File outFile = new File(confPath);
            if (outFile.exists()) {
                outFile.delete();
            }
            Gson gson = new Gson();
            WritingUploadCodes uploadCodes = new WritingUploadCodes();
            uploadCodes.codes = codes;
            String content = gson.toJson(uploadCodes, WritingUploadCodes.class);
            FileOutputStream outPutStream = new FileOutputStream(confPath);
            try {
                outPutStream.write(content.getBytes());
            } finally {
                outPutStream.close();
            }
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Merges codes1, copied as given, with codes2, whose decimal strings are converted to at least
     * four uppercase hex digits: "20013" becomes "4E2D", "65" becomes "0041" and "65536" becomes
     * "10000". A non-numeric entry in codes2 throws NumberFormatException out of this method. The
     * merged list goes to the style's sjzz.conf. Returns false when both lists are empty or the
     * write fails.
     */
    public static boolean saveWritingCodes(int styleId, ArrayList<String> codes1, ArrayList<String> codes2) {
        // Copying leaves the caller's codes1 list unchanged.
        ArrayList<String> codes = new ArrayList(codes1);
        Iterator it = codes2.iterator();
        while (it.hasNext()) {
            codes.add(String.format("%04X", new Object[]{Integer.valueOf((String) it.next())}));
        }
        LogUtil.logWarning("qHp", "codes = " + codes);
        if (codes.size() > 0) {
            return saveCodes(getConfFile(styleId + ""), codes);
        }
        return false;
    }

    /**
     * Parses code as hexadecimal and names the file by its decimal value: style 5 with code "4E2D"
     * gives <fonts dir>/5/Chars/20013.png. A code that is not valid hex throws
     * NumberFormatException.
     */
    public static String getCharFilePathByCode(int styleId, String code) {
        int cc = Integer.parseInt(code, 16);
        StringBuilder append = new StringBuilder().append(getCharsDir(styleId + ""));
        StringBuilder append2 = new StringBuilder().append("");
        append2.append(cc);
        return append.append(append2.toString()).append(".png").toString();
    }

    public static String getCameraCharsDir(String fontId) {
        return UserConfig.getInstance().getCreatedFontsDirPath() + "/" + fontId + "/Camera/Chars/";
    }

    public static String getCameraCharFile(String fontId, String code) {
        int cc = Integer.parseInt(code, 16);
        return UserConfig.getInstance().getCreatedFontsDirPath() + "/" + fontId + "/Camera/Chars/" + cc + ".png";
    }

    public static String getCameraPagesDir(String fontId) {
        return UserConfig.getInstance().getCreatedFontsDirPath() + "/" + fontId + "/Camera/Pages/";
    }

    public static String getCameraPageFile(String fontId, String md5) {
        return UserConfig.getInstance().getCreatedFontsDirPath() + "/" + fontId + "/Camera/Pages/" + md5 + ".jpg";
    }

    public static String getFontDir(String fontId) {
        return UserConfig.getInstance().getCreatedFontsDirPath() + "/" + fontId;
    }

    public static String getFacePicDir(String fontId) {
        return UserConfig.getInstance().getCreatedFontsDirPath() + "/" + fontId + "/FacePic/";
    }

    /**
     * For font id "12" this gives <fonts dir>/12/GRZK/fontname12.png, beside the .grzk file from
     * getGrzkFile.
     */
    public static String getGrzkFontImageFile(String fontId) {
        String path = UserConfig.getInstance().getCreatedFontsDirPath() + "/" + fontId + "/GRZK/";
        StringBuilder append = new StringBuilder().append(path).append("fontname");
        StringBuilder append2 = new StringBuilder().append("");
        append2.append(fontId);
        return append.append(append2.toString()).append(".png").toString();
    }

    public static String getGrzkDir(String fontId) {
        return UserConfig.getInstance().getCreatedFontsDirPath() + "/" + fontId + "/GRZK/";
    }

    public static String getConfFile(String fontId) {
        return UserConfig.getInstance().getCreatedFontsDirPath() + "/" + fontId + "/sjzz.conf";
    }

    public static String getGrzkFile(String fontId) {
        String path = UserConfig.getInstance().getCreatedFontsDirPath() + "/" + fontId + "/GRZK/";
        StringBuilder append = new StringBuilder().append(path);
        StringBuilder append2 = new StringBuilder().append("");
        append2.append(fontId);
        return append.append(append2.toString()).append(".grzk").toString();
    }

    public static String getCharsDir(String fontId) {
        return UserConfig.getInstance().getCreatedFontsDirPath() + "/" + fontId + "/Chars/";
    }

    public static String getTempNameFile(String fontId, String md5) {
        return UserConfig.getInstance().getCreatedFontsDirPath() + "/" + fontId + "/TEMP/names/" + md5 + ".png";
    }

    public static String getTempNamesDir(String fontId) {
        return UserConfig.getInstance().getCreatedFontsDirPath() + "/" + fontId + "/TEMP/names/";
    }

    public static String getOcrCharsDir(String fontId) {
        return UserConfig.getInstance().getCreatedFontsDirPath() + "/" + fontId + "/Ocr/Chars/";
    }

    public static String getOcrConfFile(String fontId) {
        return UserConfig.getInstance().getCreatedFontsDirPath() + "/" + fontId + "/Ocr/sjzz.conf";
    }

    public static String getOcrConfTempFile(String fontId) {
        return UserConfig.getInstance().getCreatedFontsDirPath() + "/" + fontId + "/Ocr/sjzz.conf.temp";
    }

    public static String getWritingDir(String fontId) {
        return UserConfig.getInstance().getCreatedFontsDirPath() + "/" + fontId + "/Writing/";
    }

    /**
     * Returns null when the file is missing or Gson yields null for its text, so callers must
     * handle null as well as an empty list.
     */
    public static ArrayList<String> loadWritingCodes(String confPath) {
        WritingUploadCodes uploadCodes = null;
        if (new File(confPath).exists()) {
            uploadCodes = new Gson().fromJson(FileUtils.readText(confPath), WritingUploadCodes.class);
        }
        return uploadCodes != null ? (ArrayList<String>) uploadCodes.codes : null;
    }
}
