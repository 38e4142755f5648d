/*
 * Runs application startup in two parts. initApp queues storage-marker and debug-panel setup on a
 * worker thread, then sets the initialized flag and posts an event. initCoreServices runs on the
 * caller's thread and sets up the downloader, image loader, local font table, network receiver,
 * third-party SDKs, install reporting and push messaging. preInitUmeng reads the same channel
 * meta-data and pre-initialises analytics. The volatile initialized flag is the only state shared
 * across threads.
 */
package com.dalnezo.makefont.agreement;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;

import androidx.core.app.NotificationCompat;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.dalnezo.makefont.AppConstants;
import com.dalnezo.makefont.LogUtil;
import com.dalnezo.makefont.MainApplication;
import com.dalnezo.makefont.PersonalFontConfig;
import com.dalnezo.makefont.R;
import com.dalnezo.makefont.UserConfig;
import com.dalnezo.makefont.api.ResultCallback;
import com.dalnezo.makefont.api.UserApiClient;
import com.dalnezo.makefont.api.UserSession;
import com.dalnezo.makefont.model.Constants;
import com.dalnezo.makefont.thread.TaskExecutor;
import com.dalnezo.makefont.commbean.CommRequestResponse;
import com.dalnezo.makefont.common.debug.DebugPanel;
import com.dalnezo.makefont.commservice.NetChangeReceiver;
import com.dalnezo.makefont.createrttf.database.LocalFontDb;
import com.dalnezo.makefont.util.FileUtils;
import com.dalnezo.makefont.util.ImageLoaderHelper;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.database.NoDatabaseImpl;
import com.liulishuo.filedownloader.services.ForegroundServiceConfig;
import com.mob.MobSDK;
import com.garletix.qsbase.plugin.event.EventHelper;
import com.garletix.qsbase.plugin.permission.PermissionHelper;
import com.garletix.qsbase.plugin.threadpoll.SafeRunnable;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.entity.UMessage;

import cn.dreamtobe.filedownloader.OkHttp3Connection;

import java.io.File;

public class AppInitHelper {
    /**
     * Written only by the worker task in initApp and read through isInitialized from any thread.
     * volatile makes the write visible without locking, and nothing in this class resets it to
     * false.
     */
    private static volatile boolean initialized;

    public static void initApp(final Application application) {
        LogUtil.logError("AppInitHelper", "------------------------init start--------------------------------------------------");
        // The task runs off the calling thread, so initApp returns at once and isInitialized reads
        // false until the task finishes.
        TaskExecutor.runOnWorkThread(() -> {
            long startTime = System.currentTimeMillis();
            ensureDownloadDirFile();
            DebugPanel.init();

            LogUtil.logError("AppInitHelper", "initFile......complete");
            // The flag is set before the event is posted, so a subscriber that handles the
            // Constants event already sees isInitialized return true.
            initialized = true;
            EventHelper.eventPost(new Constants());
            LogUtil.logError("AppInitHelper", "-----------------------init end use time:" + (System.currentTimeMillis() - startTime) + "ms ----------------------------------");
        });

    }


    /**
     * Every step runs synchronously, in order, on the caller's thread. Each SDK's consent result
     * is submitted after MobSDK.init and before UMConfigure.init further down.
     */
    public static void initCoreServices(final Application application) {

        initFileDownloader(application);
        LogUtil.logError("AppInitHelper", "initFileDownloader......complete");
        initImageLoader();

        LogUtil.logError("AppInitHelper", "initImageLoader......complete");
        createLocalFontTable();


        LogUtil.logError("AppInitHelper", "initDB......complete");
        registerNetChangeReceiver(application);
        LogUtil.logError("AppInitHelper", "registerNetChangedReceiver......complete");
        MobSDK.init(application);


        // Consent is reported as granted for both SDKs without any check in this method.
        MobSDK.submitPolicyGrantResult(true, null);
        UMConfigure.submitPolicyGrantResult(application, true);

        FeedbackAPI.init(application, "YOUR_FEEDBACK_APP_KEY", "YOUR_FEEDBACK_APP_SECRET");
        LogUtil.logError("AppInitHelper", "FeedbackAPI init......compete");

        // Sends a statistics report only while no install has been recorded, so a failed report is
        // retried on a later start.
        updateInstallInfo();
        LogUtil.logError("AppInitHelper", "updateInstallInfo......complete");

        // The channel comes from the UMENG_CHANNEL manifest meta-data. String.valueOf also covers
        // values the manifest stores as numbers. If the package lookup fails or the key is absent,
        // channel stays null and is passed to UMConfigure.init as null.
        String channel = null;
        PackageManager packageManager = application.getPackageManager();
        ApplicationInfo applicationInfo = null;
        try {
            applicationInfo = packageManager.getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (applicationInfo != null) {
            Bundle metaData = applicationInfo.metaData;
            if (metaData != null) {
                Object o = metaData.get("UMENG_CHANNEL");
                if (o != null) {
                    channel = String.valueOf(o);
                }
            }
        }

        //初始化友盟sdk
        UMConfigure.setLogEnabled(false);
        UMConfigure.init(application, "YOUR_UMENG_APP_KEY", channel, UMConfigure.DEVICE_TYPE_PHONE, "YOUR_UMENG_MESSAGE_SECRET");
        MobclickAgent.setScenarioType(application, MobclickAgent.EScenarioType.E_UM_NORMAL);
        // This same agent is captured by the registration callback, which enables or disables it
        // after registering.
        PushAgent mPushAgent = PushAgent.getInstance(application);
        LogUtil.logWarning("AppInitHelper", "PushAgent register-------------------------------------------------");
        //注册推送服务
        mPushAgent.register(new IUmengRegisterCallback() {

            @Override
            public void onSuccess(final String deviceToken) {
                //注册成功会返回device token
                LogUtil.logError("AppInitHelper", "PushAgent register success, token:" + deviceToken);
                // Only a logged-in user (id above zero) gets an alias. The old handwriting alias
                // is deleted first, and the new one is added inside the delete callback whatever
                // the delete result, so the add never starts before the delete has answered.
                if (UserSession.getInstance().getUserId() > 0) {
                    PushAgent.getInstance(MainApplication.getInstance2()).deleteAlias(UserSession.getInstance().getUserId()+"", "handwriting", new UTrack.ICallBack() {
                        @Override
                        public void onMessage(boolean isSuccess, String message) {
                            PushAgent.getInstance(MainApplication.getInstance2()).addAlias(UserSession.getInstance().getUserId()+"", "handwriting", new UTrack.ICallBack() {
                                @Override
                                public void onMessage(boolean isSuccess, String message) {
                                    LogUtil.logError("AppInitHelper", "onMessage......message:" + message + ", isSuccess:" + isSuccess);
                                }
                            });
                        }
                    });
                }
                // The user's push setting is applied after each successful registration. Any
                // exception here is printed so the callback itself does not throw.
                try {
                    if (PersonalFontConfig.getInstance().isPushMsgsOn()) {
                        mPushAgent.enable(null);
                    } else {
                        mPushAgent.disable(null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onFailure(String code, String message) {
                // A failed registration is only logged; this method makes no retry.
                LogUtil.logWarning("AppInitHelper", "PushAgent register failed:" + code + ", " + message);
            }
        });

        mPushAgent.setMessageHandler(new UmengMessageHandler() {

            /**
             * 自定义消息的回调方法
             * */
            @Override
            public void dealWithCustomMessage(final Context context, final UMessage msg) {
                // Custom messages are logged and nothing is shown to the user.
                LogUtil.logError("AppInitHelper", "dealWithCustomMessage....activity:" + msg.activity + ", after_open:" + msg.after_open
                        + ", display_type:" + msg.display_type + ", text:" + msg.text);

            }

            @Override
            public void dealWithNotificationMessage(final Context context, final UMessage msg) {
                // The default handling runs first, then the message is logged and the screen is
                // woken.
                super.dealWithNotificationMessage(context, msg);

                try {
                    LogUtil.logError("AppInitHelper", "dealWithNotificationMessage:" + msg.screen_on + "   msg  title=" + msg.title + "  text=" + msg.text);
                    LogUtil.logError("AppInitHelper", "dealWithNotificationMessage:" + msg.activity + "   msg.after_open=" + msg.after_open + "  text=" + msg.extra);
                    // If reading extra throws, the catch below prints it and the wake-lock step is
                    // skipped.
                    LogUtil.logError("AppInitHelper", "dealWithNotificationMessage:  n_type=" + msg.extra.get("n_type") + "adurl=" + msg.extra.get("adurl"));

                    //点亮屏幕
                    PowerManager powerManager = (PowerManager) application.getSystemService(Context.POWER_SERVICE);
                    if (powerManager != null) {
                        // The dim wake lock also turns the screen on. acquire(10000) releases it
                        // automatically after 10 seconds, so no explicit release call is needed.
                        PowerManager.WakeLock wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, ":TAG");
                        wakeLock.acquire(10000);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }


            /**
             * 自定义消息的个性化通知
             * */
            @Override
            public Notification getNotification(Context context, UMessage msg) {
                LogUtil.logError("AppInitHelper", "dealWithCustomMessa  getNotification");
                Notification.Builder builder;
                // From Android 8.0 (API 26) a notification needs a channel, so channel_id is
                // created with high importance before the builder uses it. Creating a channel
                // whose id already exists does not add a second one.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    String channelId = "channel_id";
                    NotificationChannel notificationChannel = new NotificationChannel(channelId, "channel_name", NotificationManager.IMPORTANCE_HIGH);
                    if (notificationManager != null) {
                        notificationManager.createNotificationChannel(notificationChannel);
                    }
                    builder = new Notification.Builder(context, channelId);
                    builder.setSmallIcon(R.drawable.ic_launcher_main)
                            .setWhen(System.currentTimeMillis())
                            .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher_main))
                            .setContentTitle(msg.title)
                            .setContentText(msg.text)
                            .setAutoCancel(true);

                    return builder.build();
                }

                // Before API 26 the same content is built with the channel-less constructor.
                builder = new Notification.Builder(context);
                builder.setSmallIcon(R.drawable.ic_launcher_main)
                        .setWhen(System.currentTimeMillis())
                        .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher_main))
                        .setContentTitle(msg.title)
                        .setContentText(msg.text)
                        .setAutoCancel(true);
                return builder.build();
            }

        });

        mPushAgent.setNotificationPlaySound(0);
        mPushAgent.setNotificationPlayLights(0);
        mPushAgent.setNotificationPlayVibrate(0);

        mPushAgent.setDisplayNotificationNumber(10);

        // Removes the old TTF download directory, if it exists, on a worker thread so the caller
        // is not blocked by file deletion.
        TaskExecutor.runOnWorkThread(new SafeRunnable() {
            @Override
            public void safeRun() {
                File file = new File(UserConfig.getInstance().getDownloadTTFDirPathOLD());
                if (file.exists()) {
                    FileUtils.deleteFile(file, true);
                }
            }
        });
    }


    /**
     * Creates the font table only when tb_font_local is missing, so existing rows survive
     * restarts. A failed recreate is only logged and startup continues.
     */
    private static void createLocalFontTable() {
        if (!LocalFontDb.getInstance().tableExists(null, "tb_font_local")) {
            boolean ret = LocalFontDb.getInstance().recreateLocalFontTable();
            if (!ret) {
                LogUtil.logWarning("AppInitHelper", "createLocalFontTable.....failed");
            }
        }

        return;
    }

    /**
     * Creates the no-media marker file only when write-storage permission is granted and the
     * helper returns a file. Any exception, including one from createNewFile, is printed, so
     * initApp still goes on to set the initialized flag.
     */
    private static void ensureDownloadDirFile() {
        try {
            if (PermissionHelper.isPermissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                File notemediaFile = FileUtils.getNoMediaFile(AppConstants.noMediaPath);
                if (notemediaFile != null) {
                    if (!notemediaFile.exists())
                        notemediaFile.createNewFile();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return;
    }


    /**
     * Builds the notification shown while the downloader runs as a foreground service and passes
     * it in with the channel settings. The notification id reuses the launcher icon's resource id
     * as a fixed integer. NoDatabaseImpl keeps no task records in a database, and
     * OkHttp3Connection supplies the HTTP connections.
     */
    private static void initFileDownloader(final Application application) {

        final String CHANNEL_ID = "FileDownloader";
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(application, CHANNEL_ID);
        builder.setSmallIcon(R.drawable.ic_launcher_main);
        builder.setContentText("正在后台运行");
        builder.setContentTitle("手迹造字");
        final Notification notification = builder.build();

        // 1. create ForegroundServiceConfig
        final ForegroundServiceConfig config = new ForegroundServiceConfig.Builder()
                .notification(notification)
                .notificationChannelId(CHANNEL_ID)
                .notificationChannelName("name")
                .needRecreateChannelId(true)
                .notificationId(R.drawable.ic_launcher_main)
                .build();


        // commit applies the chained options; getImpl is used only after that.
        FileDownloader.setupOnApplicationOnCreate(application)
                .database(NoDatabaseImpl.createMaker())
                .connectionCreator(new OkHttp3Connection.Creator())
                .foregroundServiceConfig(config)
                .commit();

        // Allows up to 10 downloads to use network threads at once.
        FileDownloader.getImpl().setMaxNetworkThreadCount(10);

        return;
    }


    private static void initImageLoader() {
        ImageLoaderHelper.getInstance().init(MainApplication.getInstance2());
        return;
    }

    public static boolean isInitialized() {
        return initialized;
    }


    /**
     * The whole body is wrapped in try/catch, so a failure here never stops startup. It passes the
     * same channel value, possibly null, that initCoreServices reads.
     */
    public static void preInitUmeng(Application application) {

        try {
            PackageManager packageManager = application.getPackageManager();
            ApplicationInfo applicationInfo = null;
            try {
                applicationInfo = packageManager.getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            String channel = null;
            if (applicationInfo != null) {
                Bundle metaData = applicationInfo.metaData;
                if (metaData != null) {
                    Object o = metaData.get("UMENG_CHANNEL");
                    if (o != null) {
                        channel = String.valueOf(o);
                    }
                }
            }

            UMConfigure.preInit(application, "YOUR_UMENG_APP_KEY", channel);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Listens for Wi-Fi on/off, Wi-Fi connection and general connectivity broadcasts. The receiver
     * is registered on the application context and is not kept in a field.
     */
    private static void registerNetChangeReceiver(Application application) {
        IntentFilter intentFilter = new IntentFilter();

        //监听wifi是开关变化的状态
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        //监听wifi连接状态广播
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        //网络连接状态
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        NetChangeReceiver netWorkStateReceiver = new NetChangeReceiver();
        application.registerReceiver(netWorkStateReceiver, intentFilter);
        return;
    }


    //提交安装信息
    private static void updateInstallInfo() {

        // Returns once an install has been recorded. The flag is set only in onSuccess, so after a
        // failed report the next call sends it again.
        if (PersonalFontConfig.getInstance().isInstalled()) {
            return;
        }
        UserApiClient.getInstance().reportStatistics(new ResultCallback<CommRequestResponse>() {
            @Override
            public void onSuccess(CommRequestResponse response) {
                PersonalFontConfig.getInstance().setInstalled(true);
            }

            @Override
            public void onFailure(String errorMsg) {

            }
        });

        return;
    }
}
