/*
 * Runnable for the thread pool that only calls the presenter's loadFromNetwork, passing the cache
 * and privacy flags fixed when the task was built.
 */
package com.dalnezo.makefont.main.presenter;

import com.garletix.qsbase.plugin.threadpoll.SafeRunnable;

public class MakeFontLoadTask extends SafeRunnable {
    private MakeFontPresenter owner;
    private boolean useCache;
    private boolean checkPrivacy;

    public MakeFontLoadTask(MakeFontPresenter owner, boolean useCache, boolean checkPrivacy) {
        this.owner = owner;
        this.useCache = useCache;
        this.checkPrivacy = checkPrivacy;
    }

    @Override
    protected void safeRun() {
        owner.loadFromNetwork(useCache, checkPrivacy);
    }
}
