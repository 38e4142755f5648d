package com.dalnezo.makefont.common.debug;

/**
 * Told by {@link DebugPanel} when a log message is added or the logs are cleared.
 */
public interface LogListener {
    void onLogAdded(LogMessage msg);

    void onLogsCleared();
}
