/*
 * Base presenter bound to one view. attachView stores the view and registers the presenter as an
 * observer of that view's lifecycle. Every lifecycle event then reaches onStateChanged, which
 * calls the matching empty hook that subclasses override. Helpers that read the view (activity,
 * context, destroyed checks, main-thread posts, loading calls) need attachView first; before it,
 * getView() is null and they throw. Posts and loading calls are skipped once the view reports
 * itself destroyed. The blocking request helpers log any exception under the subclass name and
 * return null.
 */
package com.dalnezo.makefont.base.presenter;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.dalnezo.makefont.LogUtil;
import com.dalnezo.makefont.MainApplication;
import com.dalnezo.makefont.base.ISuperView;
import com.dalnezo.makefont.commbean.CommonResponse;
import com.dalnezo.makefont.net.http.HttpCallback;
import com.dalnezo.makefont.net.http.HttpClient;
import com.dalnezo.makefont.thread.ThreadUtils;
import com.garletix.qsbase.plugin.event.EventHelper;

import retrofit2.Call;

public class BasePresenter<V extends ISuperView> implements LifecycleObserver {

    private V view;

    /**
     * The destroyed check happens only at posting time; it is not repeated when the runnable later
     * runs.
     */
    protected final void postIfViewAlive(Runnable runnable) {
        if (!isViewDestroyed()) {
            ThreadUtils.post(runnable);
        }
    }

    protected final void postDelayedIfViewAlive(Runnable runnable, long delayed) {
        if (!isViewDestroyed()) {
            ThreadUtils.postDelayed(runnable, delayed);
        }
    }

    protected final void runOnHttpThread(Runnable runnable) {
        ThreadUtils.runOnHttpThread(runnable);
    }

    protected final void runOnWorkThread(Runnable runnable) {
        ThreadUtils.runOnWorkThread(runnable);
    }

    protected final <T> T createApi(Class<T> tClass) {
        return HttpClient.createService(tClass);
    }

    /**
     * Asynchronous: HttpClient enqueues the call and reports the outcome through the callback.
     */
    protected final <D> void requestWithCallback(Call<CommonResponse<D>> call, HttpCallback<D> callback) {
        HttpClient.enqueueCommonRequest(call, callback);
    }

    protected final void postEvent(Object object) {
        EventHelper.eventPost(object);
    }

    /**
     * Any exception is logged and turned into null, so a null result stands for both a failed
     * request and a null body.
     */
    public final <D> D executeRequest(Call<D> call) {
        try {
            return HttpClient.executeRequest(call);
        } catch (Exception e) {
            LogUtil.logThrowable(getTag(), e);
            return null;
        }
    }

    /**
     * Same as executeRequest, but for calls typed with the CommonResponse wrapper; the result is
     * the inner type D.
     */
    public final <D> D executeCommonRequest(Call<CommonResponse<D>> call) {
        try {
            return HttpClient.executeCommonRequest(call);
        } catch (Exception e) {
            LogUtil.logThrowable(getTag(), e);
            return null;
        }
    }

    public final FragmentActivity getActivity() {
        return view.getActivity();
    }

    public final Context getContext() {
        return view.getContext();
    }

    /**
     * Uses the application instance rather than the view, so it works before attachView and after
     * the view is gone.
     */
    public final String getString(int strId) {
        return MainApplication.getInstance2().getString(strId);
    }

    public final String getFormattedString(int strId, Object... formatArgs) {
        return MainApplication.getInstance2().getString(strId, formatArgs);
    }

    /**
     * Registered for ON_ANY, so this one method receives every event; the switch forwards the six
     * concrete events to their hooks and ignores any other value.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_ANY)
    public final void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        if (LogUtil.isDebuggable()) {
            LogUtil.logError(getTag(), "onStateChanged.........." + source.getLifecycle().getCurrentState().name() + ", " + event.name());
        }
        switch (event) {
            case ON_CREATE:
                onCreate();
                break;
            case ON_START:
                onStart();
                break;
            case ON_RESUME:
                onResume();
                break;
            case ON_PAUSE:
                onPause();
                break;
            case ON_STOP:
                onStop();
                break;
            case ON_DESTROY:
                onDestroy();
                break;
        }
    }


    public final V getView() {
        return view;
    }

    /**
     * Calling this again replaces the stored view, but the presenter stays registered on the
     * earlier view's lifecycle.
     */
    public final void attachView(V view) {
        this.view = view;
        this.view.getLifecycle().addObserver(this);
    }

    /**
     * Uses the runtime subclass name, so logs name the concrete presenter.
     */
    protected final String getTag() {
        return getClass().getSimpleName();
    }

    protected void onResume() {

    }

    protected void onStart() {

    }

    protected void onStop() {

    }

    protected void onCreate() {

    }

    protected void onDestroy() {

    }

    protected void onPause() {

    }

    protected final boolean isViewAlive() {
        return !getView().isViewDestroyed();
    }

    protected final boolean isViewDestroyed() {
        return getView().isViewDestroyed();
    }

    /**
     * Does nothing once the view is destroyed; the flag variant below passes cancelable through to
     * the view.
     */
    protected final void showLoading() {
        if (isViewAlive()) {
            getView().loading();
        }
    }


    protected final void showLoadingWithFlag(boolean cancelable) {
        if (isViewAlive()) {
            getView().loading(cancelable);
        }
    }

    protected final void hideLoading() {
        if (!isViewDestroyed()) {
            getView().loadingClose();
        }
    }
}
