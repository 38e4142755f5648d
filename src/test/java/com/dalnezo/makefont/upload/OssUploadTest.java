/*
 * Uploads generated files through OssHelper.uploadToDefaultPath, then reads them back from the
 * local OSS bucket directory and compares bytes. The uploads run on a single-thread executor,
 * because the helper refuses to run on the UI thread. The second test checks that refusal by
 * calling the helper from the test thread.
 */
package com.dalnezo.makefont.upload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Executors;

/** Upload: a photographed page goes through OssHelper (paths and token from the server) to the OSS stand-in. */
@RunWith(RobolectricTestRunner.class)
public class OssUploadTest {
    private Application app;

    @Before
    public void setUp() {
        server.AppServer.start();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Writes size bytes of a fixed pattern into the app's cache dir. For example, size 10 gives
     * bytes 10, 41, 72 and so on, wrapping past 127 by the byte cast. Files of different sizes
     * therefore also differ in content.
     */
    private File page(String name, int size) throws Exception {
        File f = new File(app.getCacheDir(), name);
        byte[] data = new byte[size];
        for (int i = 0; i < size; i++) data[i] = (byte) (i * 31 + size);
        Files.write(f.toPath(), data);
        return f;
    }

    @Test
    public void pagesAreStoredUnderTheUserPathOfTheServersBucket() throws Exception {
        File first = page("page1.png", 2048);
        File second = page("page2.png", 777);
        // get() blocks until both uploads finish and rethrows any failure wrapped in an
        // ExecutionException.
        String[] keys = Executors.newSingleThreadExecutor().submit(() -> new String[]{
                OssHelper.uploadToDefaultPath("/specimen", first.getName(), first.getAbsolutePath()),
                OssHelper.uploadToDefaultPath("/specimen", second.getName(), second.getAbsolutePath())}).get();

        // Each returned key ends with the folder and file name. The part before them is the user
        // path that the server supplies.
        assertTrue(keys[0].endsWith("/specimen/page1.png"));
        assertTrue(keys[1].endsWith("/specimen/page2.png"));
        // the OSS stand-in stores under -Doss.local.dir when set, else the app's files dir
        String root = System.getProperty("oss.local.dir", new File(app.getFilesDir(), "oss").getPath());
        File bucket = new File(root, "app-files");
        assertArrayEquals(Files.readAllBytes(first.toPath()), Files.readAllBytes(new File(bucket, keys[0]).toPath()));
        assertArrayEquals(Files.readAllBytes(second.toPath()), Files.readAllBytes(new File(bucket, keys[1]).toPath()));
    }

    @Test
    public void uploadOnTheUiThreadIsRefused() throws Exception {
        File first = page("page3.png", 10);
        try {
            // Called on the test thread, which Robolectric runs as the main thread, so the helper
            // throws.
            OssHelper.uploadToDefaultPath("/specimen", first.getName(), first.getAbsolutePath());
            fail();
        } catch (Exception e) {
            assertEquals("不能在UI线程执行该方法!!", e.getMessage());
        }
    }
}
