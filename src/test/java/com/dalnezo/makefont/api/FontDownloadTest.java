/*
 * Tests the font download manager and related helpers against the local app server. setUp starts
 * the server, initialises FileDownloader and binds its download service inside this process before
 * each test. download registers a listener that records percentages in percents and outcomes in
 * results, enqueues the file, and polls both the main looper and the wall clock until an outcome
 * arrives. The tests cover a market font downloaded in full, a URL that is not served ending in an
 * error, a font info update with no callback finishing quietly, and ZipUtils unpacking an entry
 * that sits inside a folder.
 */
package com.dalnezo.makefont.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.dalnezo.makefont.commbean.CommonResponse;
import com.dalnezo.makefont.commbean.FileDownload;
import com.dalnezo.makefont.fontdetail.DetailTestSupport;
import com.dalnezo.makefont.javaBean.FontDetailInfo;
import com.dalnezo.makefont.main.MainTestSupport;
import com.dalnezo.makefont.net.http.HttpClient;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.services.FileDownloadService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

/** Font download: a store font is downloaded into the app's font folder with progress; a failure reaches the listener. */
@RunWith(RobolectricTestRunner.class)
public class FontDownloadTest {
    /**
     * Static so that one service binder is built for the whole JVM and reused by every test.
     */
    private static android.os.IBinder service;
    /**
     * Instance fields, so each test starts with empty lists, since JUnit creates a new instance
     * per test.
     */
    private final List<Integer> percents = new ArrayList<>();
    private final List<String> results = new ArrayList<>();

    @Before
    public void setUp() {
        server.AppServer.start();
        FileDownloader.setupOnApplicationOnCreate(RuntimeEnvironment.getApplication());
        bindDownloadService();
    }

    /**
     * The download service runs in this process under Robolectric
     * (one service for the JVM, as the downloader's own process would keep it).
     */
    public static void bindDownloadService() {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName name = new ComponentName(app, FileDownloadService.SeparateProcessService.class);
        // Created only on first use; later tests reuse the same binder.
        if (service == null) {
            service = Robolectric.buildService(FileDownloadService.SeparateProcessService.class).create().get().onBind(new Intent().setComponent(name));
        }
        // Registered again on every call, because each test gets a new application whose
        // bindService must return this binder.
        shadowOf(app).setComponentNameAndServiceForBindService(name, service);
    }

    private DownloadListener listener() {
        return new DownloadListener() {
            @Override
            public void onPercent(int percent) {
                percents.add(percent);
            }

            @Override
            protected void completed(BaseDownloadTask task) {
                results.add("completed");
            }

            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
                results.add("error");
            }
        };
    }

    private void download(FileDownload file) throws InterruptedException {
        // The callback is registered before enqueue, so no early progress or result is missed.
        FontDownloadManager.getInstance().registerCallback(file.getDownloadUrl(), listener());
        FontDownloadManager.getInstance().enqueue(file);
        // At most 600 rounds of 50 ms looper time plus a 50 ms sleep, about 30 s of wall clock;
        // the loop ends as soon as any outcome is recorded.
        for (int i = 0; i < 600 && results.isEmpty(); i++) {
            // the downloader posts its callbacks with a short delay: let the main clock run
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    @Test
    public void storeFontIsDownloadedIntoTheFontFolder() throws Exception {
        // Runs the blocking request on a worker thread and waits for it with get().
        CommonResponse<List<FontDetailInfo>> market = Executors.newSingleThreadExecutor().submit(
                () -> HttpClient.executeRequest(HttpClient.createService(FontApi.class).getFontMarket(1, 10))).get();
        FontDetailInfo sans = null;
        // If several fonts are named "Sans", the last one wins.
        for (FontDetailInfo f : market.data) {
            if ("Sans".equals(f.fontName)) sans = f;
        }
        assertNotNull(sans);
        FileDownload file = new FileDownload(sans);
        download(file);

        // Exactly one outcome, and it is completion.
        assertEquals("[completed]", results.toString());
        File ttf = new File(file.getLocalTTFPath());
        assertTrue(ttf.exists());
        // The downloaded size must equal that of the DejaVu Sans file on the machine running the
        // tests.
        assertEquals(new File("/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf").length(), ttf.length());
        // Every percent lies within 0–100 and never goes down; an empty list also passes.
        for (int i = 0; i < percents.size(); i++) {
            assertTrue(percents.get(i) >= 0 && percents.get(i) <= 100);
            assertTrue(i == 0 || percents.get(i) >= percents.get(i - 1));
        }
    }

    @Test
    public void missingFileIsReportedToTheListener() throws Exception {
        FontDetailInfo gone = new FontDetailInfo();
        gone.fontId = "424242";
        gone.fontName = "Gone";
        gone.ttfPath = "https://downloads.example/files/no_such_font.ttf";
        FileDownload file = new FileDownload(gone);
        download(file);

        assertEquals("[error]", results.toString());
        // A failed download leaves no file at the local TTF path.
        assertTrue(!new File(file.getLocalTTFPath()).exists());
    }

    /** A font's info is saved without a callback, which updateFontInfo allows: its answer reaches no one. */
    @Test
    public void fontInfoSavedWithoutACallbackEndsQuietly() throws Exception {
        // The last argument is the null callback under test.
        FontRepository.getInstance().updateFontInfo("424242", "Gone", "", true, true, null);
        // Reads the repository's private Retrofit by reflection to reach its OkHttp dispatcher.
        retrofit2.Retrofit retrofit = DetailTestSupport.field(FontRepository.getInstance(), "fallbackRetrofit");
        okhttp3.Dispatcher calls = ((okhttp3.OkHttpClient) retrofit.callFactory()).dispatcher();
        // Waits up to 8 s for the HTTP call to finish, then runs what it posted to the main
        // thread; the test passes if none of this throws.
        assertTrue(MainTestSupport.waitUntil(() -> calls.runningCallsCount() == 0, 8000));
        shadowOf(Looper.getMainLooper()).idle(); // the answer, posted to the main thread
    }

    /** A font archive whose font sits in a folder that has no entry of its own gives up its font. */
    @Test
    public void aFontInAFolderOfItsArchiveIsUnpacked() throws Exception {
        // The archive holds only the entry "fonts/Sans.ttf", with no separate "fonts/" directory
        // entry.
        File zip = new File(RuntimeEnvironment.getApplication().getCacheDir(), "font.zip");
        try (java.util.zip.ZipOutputStream out = new java.util.zip.ZipOutputStream(new java.io.FileOutputStream(zip))) {
            out.putNextEntry(new java.util.zip.ZipEntry("fonts/Sans.ttf"));
            out.write(new byte[]{1, 2, 3});
        }
        List<File> files = com.dalnezo.makefont.util.ZipUtils.unzip(zip, new File(zip.getParentFile(), "font"));
        // The three bytes written come back as the first unpacked file.
        assertEquals(3, files.get(0).length());
    }
}
