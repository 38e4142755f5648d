package com.dalnezo.makefont.common.debug;

/**
 * One row of the Logcat tab: a message's header (time and level) or one line of its text.
 */
public class LogItem {
    public final int priority;
    public final String text;
    private final boolean header;

    LogItem(int priority, String text, boolean header) {
        this.priority = priority;
        this.text = text;
        this.header = header;
    }

    public boolean isHeader() {
        return header;
    }

    public boolean isWarning() {
        return priority == android.util.Log.WARN;
    }

    public boolean isError() {
        return priority >= android.util.Log.ERROR;
    }
}
