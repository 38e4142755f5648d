package com.dalnezo.makefont.common.debug;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * A message recorded for the debug panel, with its android.util.Log priority and the time it was
 * made.
 */
public class LogMessage {
    public final int priority;
    public final String message;
    public final long time;

    public LogMessage(int priority, String message) {
        this.priority = priority;
        this.message = message;
        this.time = System.currentTimeMillis();
    }

    /** The header row, then one row per line of the message. */
    public List<LogItem> getItems() {
        List<LogItem> items = new ArrayList<>();
        String level;
        switch (priority) {
            case Log.VERBOSE: level = "V"; break;
            case Log.DEBUG: level = "D"; break;
            case Log.INFO: level = "I"; break;
            case Log.WARN: level = "W"; break;
            case Log.ERROR: level = "E"; break;
            default: level = "A"; break;
        }
        items.add(new LogItem(priority, new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(new Date(time)) + " " + level, true));
        for (String line : String.valueOf(message).split("\n")) {
            items.add(new LogItem(priority, line, false));
        }
        return items;
    }
}
