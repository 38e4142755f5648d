/*
 * Carries a downloaded config file, its info object and the callback's bitmap onto a work thread.
 * There it runs the writing presenter's processData, reaching the presenter through the callback's
 * PaperLoadRunnable.
 */
package com.dalnezo.makefont.letter.presenter;

import com.dalnezo.makefont.letter.model.LetterPaperINIInfo;
import com.garletix.qsbase.plugin.threadpoll.SafeRunnable;

import java.io.File;

class IniParseRunnable extends SafeRunnable {
    final LetterPaperINIInfo info;
    final IniDownloadCallback callback;
    final File iniFile;

    IniParseRunnable(IniDownloadCallback callback, LetterPaperINIInfo info, File iniFile) {
        this.callback = callback;
        this.info = info;
        this.iniFile = iniFile;
    }

    @Override
    protected void safeRun() {
        callback.paperLoadRunnable.presenter.processData(callback.bitmap, info, iniFile);
    }
}
