/*
 * Runs the launch screen. It closes at once if ActivityMainNew is already running; otherwise it
 * waits for privacy-policy consent and then starts SplashPresenter through initLogic. When the
 * presenter supplies splash info, a loaded image cancels the presenter's timeout and starts a
 * 100-step progress ring that ends by moving on, while a failed load falls back to waitAndGoNext.
 * A tap on the image or the ring skips ahead, a Constants event triggers onResumeCheck, and the
 * ring's RxJava subscription sits in a CompositeDisposable cleared in onDestroy.
 */
package com.dalnezo.makefont.main;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.Group;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.dalnezo.makefont.LogUtil;
import com.dalnezo.makefont.PersonalFontConfig;
import com.dalnezo.makefont.R;
import com.dalnezo.makefont.base.BaseActivitySupport;
import com.dalnezo.makefont.commbean.SplashBean;
import com.dalnezo.makefont.commview.ProtocolDialog;
import com.dalnezo.makefont.agreement.AppInitHelper;
import com.dalnezo.makefont.model.Constants;
import com.dalnezo.makefont.main.presenter.SplashPresenter;
import com.dalnezo.makefont.util.ActivityStack;
import com.dalnezo.makefont.util.AnalyticsEvents;
import com.dalnezo.makefont.util.ImageLoader2;
import com.garletix.qsbase.plugin.event.EventHandler;
import com.garletix.qsbase.plugin.event.EventHelper;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import io.netopen.hotbitmapgg.library.view.RingProgressBar;

import java.util.concurrent.TimeUnit;

public class SplashActivity extends BaseActivitySupport<SplashPresenter> {
    ImageView splashImage;
    ImageView iv_channel_logo;
    RingProgressBar progressBar;
    Group progressGroup;

    @Override public boolean isTransparentStatusBar() {
        return true;
    }

    @Override public boolean isTransparentNavigationBar() {
        return true;
    }

    @Override public int contentViewLayoutId() {
        return R.layout.activity_splash;
    }

    @Override public Object createPresenter() {
        SplashPresenter presenter = new SplashPresenter();
        presenter.attachView(this);
        return presenter;
    }


    /**
     * The consent path and the already-consented path both start the presenter's logic here.
     */
    void checkPermission() {
        getPresenter().initLogic();

    }

    @Override public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        // If the main screen is already on the stack, the splash closes without showing anything
        // or reporting.
        if (ActivityStack.isRunning(ActivityMainNew.class)) {
            activityFinish();
        } else {
            if (!PersonalFontConfig.getInstance().isPersonalPrivacyPolicyShown()) {

                ProtocolDialog.ProtocolDialogBuilder builder = new ProtocolDialog.ProtocolDialogBuilder(this);
                // The dialog cannot be cancelled, so the user must press one of its two buttons.
                builder.setCancelable(false);
                builder.setPositiveListener((dialog, which) -> {
                    onPrivacyAgreed(dialog, which);
                });

                builder.setNegativeListener((dialog, which) -> {
                    dialog.dismiss();

                    // Declining calls ActivityStack.finishAll, so startup never reaches initLogic.
                    ActivityStack.finishAll();
                });
                builder.create().show();
            } else {
                checkPermission();
                AnalyticsEvents.reportEvent(this, null, 96);
            }
        }
    }

    private void onPrivacyAgreed(DialogInterface dialog, int which) {
        // The flag is saved first, so the branch above skips the dialog on later launches.
        PersonalFontConfig.getInstance().setPersonalPrivacyPolicyShown(true);

        dialog.dismiss();

        // Core services are initialised only on this consent path and before initLogic runs;
        // launches that skip the dialog do not call it here.
        AppInitHelper.initCoreServices(getApplication());
        checkPermission();

        // Reports the same event, 96, as the already-consented path, so both paths are counted
        // alike.
        AnalyticsEvents.reportEvent(this, null, 96);
    }

    /**
     * Button handler that opens this app's system details screen, found by a "package" URI built
     * from the package name; NEW_TASK lets it start as its own task.
     */
    private void openAppSettings(DialogInterface dialog, int which) {
        dialog.dismiss();
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", getPackageName(), null));
        startActivity(intent);
    }

    /**
     * Closes only this activity, not the whole stack as declining the privacy policy does.
     */
    private void exitApp(DialogInterface dialog, int which) {
        dialog.dismiss();
        SplashActivity.this.finish();
    }


    private void showPermissionNotGrantedDlg() {
        new AlertDialog.Builder(SplashActivity.this)
            .setTitle("提示")
            .setPositiveButton("去设置", this::openAppSettings)
            .setNegativeButton("退出", this::exitApp)
            .setCancelable(false)
            .setMessage("手迹造字需要使用存储、拍照和电话权限，这些权限对我们很重要，若不允许该权限则不能正常使用！")
            .show();
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        // Disposes the progress subscription, so no tick calls the presenter after the activity is
        // gone.
        clearDisposable();
    }

    public void onEvent(Constants e) {
        LogUtil.logError(initTag(), "onEvent(AppEvent.OnAppInitComplete)......收到app初始化完成事件");
        // Receiving a Constants event makes the presenter re-check its state.
        getPresenter().onResumeCheck();
    }


    public void onGetSplashInfoSuccess(SplashBean info) {
        try {
            ImageLoader2.loadImageWithListener(this, splashImage, info.getAdpic(), new RequestListener<Drawable>() {
                @Override public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    // The isFinishing checks stop navigation from starting after the splash has
                    // already closed.
                    if (!isFinishing()) {
                        getPresenter().waitAndGoNext();
                    }
                    // Returning false leaves Glide's default handling in place, so it still sets
                    // the error or loaded drawable on the view.
                    return false;
                }

                @Override public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    if (!isFinishing()) {
                        // The timeout is cancelled before the ring starts, so only the ring's
                        // completion moves on.
                        getPresenter().removeTimeoutCallback();
                        updatePage();
                    }
                    return false;
                }
            });
        } catch (Exception e) {
            // A throw while starting the load takes the same fallback as a failed load.
            e.printStackTrace();

            if (!isFinishing()) {
                getPresenter().waitAndGoNext();
            }
        }
    }

    @Override public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.iv_ad:
                // An image tap passes true to goNextView and reports 95; a ring tap skips with
                // goNextWithoutAd and reports 94.
                getPresenter().goNextView(true);
                AnalyticsEvents.reportEvent(this, null, 95);
                break;
            case R.id.pb_splash:
                getPresenter().goNextWithoutAd();

                AnalyticsEvents.reportEvent(this, null, 94);
                break;
            default:
                break;
        }
    }

    // 每30毫秒推进一次进度，到100后进入下一页
    public void updatePage() {
        progressGroup.setVisibility(View.VISIBLE);
        // intervalRange(0, 100, 0, 30 ms) emits 0 to 99, the first at once and then one every 30
        // ms, ending near 2.97 s. Buffering covers the timer's fixed rate, and observeOn moves the
        // updates to the main thread.
        addDisposable(Flowable.intervalRange(0L, 100L, 0L, 30L, TimeUnit.MILLISECONDS)//
            .onBackpressureBuffer()//
            .observeOn(AndroidSchedulers.mainThread())//
            .doOnNext((Consumer<Long>) this::updateProgress)//
            .doOnComplete(this::onProgressFinished)//
            .subscribe());
    }

    private void updateProgress(Long aLong) {
        // Values run from 0 to 99, so the narrowing to int cannot overflow.
        progressBar.setProgress((int) (long) aLong);
    }

    private void onProgressFinished() {
        // The last tick is 99, so the ring is set to 100 by hand before moving on.
        progressBar.setProgress(100);
        getPresenter().goNextWithoutAd();
    }

    private CompositeDisposable disposables;

    /**
     * The container is created on first use, so clearDisposable must handle null.
     */
    private void addDisposable(Disposable subscription) {
        if (disposables == null) {
            disposables = new CompositeDisposable();
        }
        disposables.add(subscription);
    }

    private void clearDisposable() {
        if (disposables != null) {
            // clear disposes the held subscriptions but keeps the container usable.
            disposables.clear();
        }
    }

    @Override public void bindEventByQsPlugin() {
        // Constants events are routed to onEvent through SplashEventHandler.
        EventHelper.register(this, new EventHandler[]{new SplashEventHandler(this, Constants.class)});
    }

    @Override public void bindViewByQsPlugin(View view) {
        super.bindViewByQsPlugin(view);
        if (view == null) {
            return;
        }
        View adView = view.findViewById(R.id.iv_ad);
        if (adView != null) {
            splashImage = (ImageView) adView;
        }
        View channelLogo = view.findViewById(R.id.iv_channel_logo);
        if (channelLogo != null) {
            iv_channel_logo = (ImageView) channelLogo;
        }
        View progressView = view.findViewById(R.id.pb_splash);
        if (progressView != null) {
            progressBar = (RingProgressBar) progressView;
        }
        View groupView = view.findViewById(R.id.group_splash);
        if (groupView != null) {
            progressGroup = (Group) groupView;
        }
        // The ad image and the progress ring share one listener, which sends their taps to
        // onViewClick.
        SplashClickListener clickListener = new SplashClickListener(this);
        if (adView != null) {
            adView.setOnClickListener(clickListener);
        }
        if (progressView != null) {
            progressView.setOnClickListener(clickListener);
        }
    }

    @Override public void unbindEventByQsPlugin() {
        EventHelper.unregister(this);
    }
}
