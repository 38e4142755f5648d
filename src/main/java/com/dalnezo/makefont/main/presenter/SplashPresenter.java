/*
 * Decides how long the splash stays up and where it goes next. initLogic either leaves at once or
 * arms a 2-second timeout and asks the server for splash ad data. The ad data, a fetch failure,
 * the timeout or an ad click all lead to goNextInner. goNextInner picks the main, login or event
 * page and finishes the splash. The navigated flag makes this happen only once, even when several
 * of these paths fire.
 */
package com.dalnezo.makefont.main.presenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.dalnezo.makefont.LogUtil;
import com.dalnezo.makefont.PersonalFontConfig;
import com.dalnezo.makefont.agreement.AppInitHelper;
import com.dalnezo.makefont.api.ResultCallback;
import com.dalnezo.makefont.api.UserApiClient;
import com.dalnezo.makefont.api.UserSession;
import com.dalnezo.makefont.base.presenter.BasePresenter;
import com.dalnezo.makefont.commbean.SplashBean;
import com.dalnezo.makefont.htmlshow.EventShowActivty;
import com.dalnezo.makefont.login.LoginMainActivity;
import com.dalnezo.makefont.main.ActivityMainNew;
import com.dalnezo.makefont.main.SplashActivity;
import com.dalnezo.makefont.util.NetworkState;

public class SplashPresenter extends BasePresenter<SplashActivity> {
    private SplashBean splashBean;
    private Handler handler;
    private Runnable timeoutTask;
    /**
     * Set before the first navigation so later timeout, resume or ad triggers do nothing.
     */
    private boolean navigated;
    /**
     * Records that leaving was requested; onResumeCheck uses it to retry when app init was not
     * ready.
     */
    private boolean splashFinished;
    private long startTime;

    /**
     * An ad click of n_type 0 is ignored and the splash stays up. Otherwise the timeout is
     * cancelled and, once the app is initialised, the next page is chosen. A logged-in user goes
     * to the main page. A logged-out user who clicked an n_type 1 ad goes to the event page at the
     * ad URL, and any other logged-out case goes to login.
     */
    private void goNextInner(boolean fromAd) {
        if (fromAd && splashBean != null && splashBean.getN_type() == 0) {
            LogUtil.logWarning(getTag(), "此广告类型点击无跳转");
        } else {
            splashFinished = true;
            removeTimeoutCallback();
            if (!AppInitHelper.isInitialized()) {
                LogUtil.logWarning(getTag(), "goNextViewInner......app未初始化完成");
            } else {
                LogUtil.logError(getTag(), "goNextViewInner......app已初始化完成");
                if (!navigated) {
                    navigated = true;
                    Activity act = getActivity();
                    if (act != null && !act.isFinishing()) {
                        long uid = UserSession.getInstance().getUserId();
                        Intent intent;
                        if (uid > 0) {
                            intent = new Intent(act, ActivityMainNew.class);
                            if (fromAd && splashBean != null) {
                                intent.putExtra("splashBean", splashBean);
                            }
                            act.startActivity(intent);
                        } else if (!fromAd || splashBean == null || splashBean.getN_type() != 1) {
                            intent = new Intent(act, LoginMainActivity.class);
                            if (fromAd && splashBean != null) {
                                intent.putExtra("splashBean", splashBean);
                            }
                            act.startActivity(intent);
                        } else {
                            intent = new Intent(act, EventShowActivty.class);
                            intent.putExtra("url", splashBean.getAdurl());
                            intent.putExtra("back_to_home", true);
                            intent.putExtra("title", splashBean.getTitle());
                            act.startActivity(intent);
                        }
                        act.finish();
                    }
                }
            }
        }
    }

    /**
     * Keeps the splash up for at least 2 seconds from startTime. Started 500 ms ago, it waits 1500
     * ms. Started 2600 ms ago, the -600 is clamped to 0.
     */
    public void waitAndGoNext() {
        removeTimeoutCallback();
        // 启动页至少展示2秒
        long delta = System.currentTimeMillis() - startTime;
        long remaining = 2000L - delta;
        if (remaining < 0L) {
            remaining = 0L;
        }
        postDelayedIfViewAlive(this::goNextWithoutAd, remaining);
    }

    public void goNextWithoutAd() {
        goNextView(false);
    }

    public void goNextView(boolean fromAd) {
        goNextInner(fromAd);
    }

    public void initLogic() {
        SplashActivity view = getView();
        if (view != null) {
            // When the navigation flag is false, the splash is skipped with no ad request or
            // minimum time.
            if (!PersonalFontConfig.getInstance().isPersonalNavigationShown()) {
                goNextWithoutAd();
            } else {
                startTime = System.currentTimeMillis();
                timeoutTask = this::goNextWithoutAd;
                handler = new Handler(Looper.getMainLooper());
                // A fallback in case the splash request never answers; goNextInner removes it once
                // leaving starts.
                handler.postDelayed(timeoutTask, 2000L);
                if (!NetworkState.isNetworkAvailable(view)) {
                    LogUtil.logWarning(getTag(), "initLogic.....network not available");
                    waitAndGoNext();
                } else {
                    UserApiClient.getInstance().loadSplash(new ResultCallback<SplashBean>() {
                        @Override
                        public void onSuccess(SplashBean data) {
                            if (getView() != null) {
                                splashBean = data;
                                getView().onGetSplashInfoSuccess(data);
                            }
                        }

                        @Override
                        public void onFailure(String errorMessage) {
                            if (getView() != null) {
                                waitAndGoNext();
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * If leaving was requested before app init finished, resuming tries again.
     */
    public void onResumeCheck() {
        if (splashFinished) {
            goNextWithoutAd();
        }
    }

    public void removeTimeoutCallback() {
        if (handler != null && timeoutTask != null) {
            handler.removeCallbacks(timeoutTask);
        }
    }
}
