/*
 * A thread-pool task that, when run, calls afterCheckCount_QsThread_3 on the filter activity it
 * holds.
 */
package com.dalnezo.makefont.createrttf.ocr;

import com.garletix.qsbase.plugin.threadpoll.SafeRunnable;

public class CheckCountTask extends SafeRunnable {

    private OcrFilterActivity obj;

    public CheckCountTask(OcrFilterActivity obj) {
        this.obj = obj;
    }

    @Override
    protected void safeRun() {
        obj.afterCheckCount_QsThread_3();
    }

}
