/*
 * A thread-pool task that, when run, calls startCreateTTF_QsThread_4 on the filter activity it
 * holds.
 */
package com.dalnezo.makefont.createrttf.ocr;

import com.garletix.qsbase.plugin.threadpoll.SafeRunnable;

public class CreateTtfTask extends SafeRunnable {

    private OcrFilterActivity obj;

    public CreateTtfTask(OcrFilterActivity obj) {
        this.obj = obj;
    }

    @Override
    protected void safeRun() {
        obj.startCreateTTF_QsThread_4();
    }

}
