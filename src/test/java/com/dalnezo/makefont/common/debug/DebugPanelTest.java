/*
 * Checks the debug panel's network log: setUp starts the local app server, turns the debuggable
 * flag on, initialises the panel and clears earlier logs, and tearDown turns the flag off again.
 * Real FontApi requests run on a worker thread as the app runs them, the main looper is idled so
 * their log work completes, and getLogs is then read. rows flattens every logged message into one
 * tagged string per item for easy matching.
 */
package com.dalnezo.makefont.common.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.Log;

import com.dalnezo.makefont.MainApplication;
import com.dalnezo.makefont.api.FontApi;
import com.dalnezo.makefont.api.JsonFormatter;
import com.dalnezo.makefont.net.http.HttpClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

/** Debug panel: the network log that the app records while debuggable is listed row by row. */
@RunWith(RobolectricTestRunner.class)
public class DebugPanelTest {

    @Before
    public void setUp() {
        server.AppServer.start();
        // Set before init and clearLogs so the panel records from the start of the test.
        MainApplication.debugEnabled = true;
        DebugPanel.init();
        DebugPanel.clearLogs();
    }

    @After
    public void tearDown() {
        MainApplication.debugEnabled = false;
    }

    private static List<String> rows() {
        List<String> rows = new ArrayList<>();
        // Iterates a copy, since requests of earlier tests may still add logs while this runs.
        for (LogMessage msg : new ArrayList<>(DebugPanel.getLogs())) {
            for (LogItem item : msg.getItems()) {
                // One letter per row, checked in this order: a header wins over an error, an error
                // over a warning, anything else is N.
                rows.add((item.isHeader() ? "H " : item.isError() ? "E " : item.isWarning() ? "W " : "N ") + item.text);
            }
        }
        return rows;
    }

    @Test
    public void requestsAreListedNewestFirstAndClearedOnRequest() throws Exception {
        // two requests of the app, run off the main thread as the app runs them
        Executors.newSingleThreadExecutor().submit(() -> {
            // The config request goes out first and the labels request second; the assertion below
            // relies on this order.
            HttpClient.executeRequest(HttpClient.createService(FontApi.class).getSystemConfig("0"));
            HttpClient.executeRequest(HttpClient.createService(FontApi.class).getSearchLabels());
            return null;
        }).get();
        // Runs work the requests left on the main looper so their logs are in place before
        // reading.
        shadowOf(Looper.getMainLooper()).idle();

        List<LogMessage> logs = new ArrayList<>(DebugPanel.getLogs());
        int labels = -1, config = -1;
        for (int i = 0; i < logs.size(); i++) {
            String m = logs.get(i).message;
            // Only the request rows start with the url prefix; the last matching index wins for
            // each request.
            if (m.startsWith("url：https://") && m.contains("getLabelList")) labels = i;
            if (m.startsWith("url：https://") && m.contains("getConfigInfo")) config = i;
        }
        // The later labels request must sit before the earlier config request, which is
        // newest-first order.
        assertTrue(labels >= 0 && config > labels);
        List<String> rows = rows();
        assertTrue(rows.get(0).startsWith("H "));
        assertTrue(rows.contains("N responseCode：200"));

        DebugPanel.clearLogs();
        assertTrue(DebugPanel.getLogs().isEmpty());
    }

    /** A response's string value keeps its commas and brackets on its row of the formatted log. */
    @Test
    public void aStringValueKeepsItsCommasAndBrackets() {
        // The string value stays on one tab-indented row; its comma and brackets do not open new
        // rows.
        assertEquals("{\n\t\"msg\":\"a, [b]\"\n}", new JsonFormatter().formatJson("{\"msg\":\"a, [b]\"}"));
    }

    @Test
    public void nothingIsRecordedWhenNotDebuggable() {
        MainApplication.debugEnabled = false;
        // With the flag off this message must not reach the log.
        DebugPanel.addLog(new LogMessage(Log.ERROR, "boom"));
        for (LogMessage msg : new ArrayList<>(DebugPanel.getLogs())) {
            assertFalse("boom".equals(msg.message)); // requests of earlier tests may still log
        }
    }
}
