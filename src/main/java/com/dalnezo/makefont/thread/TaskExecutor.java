package com.dalnezo.makefont.thread;

/**
 * Runs tasks on the work and http pools of QsThreadPollHelper. ThreadUtils is reachable through
 * it as TaskExecutor.ThreadUtils.
 */
public class TaskExecutor {

    public static void runOnWorkThread(Runnable runnable) {
        ThreadUtils.runOnWorkThread(runnable);
    }

    public static void runOnHttpThread(Runnable runnable) {
        ThreadUtils.runOnHttpThread(runnable);
    }

    public static class ThreadUtils extends com.dalnezo.makefont.thread.ThreadUtils {
    }
}
