/*
 * Sends share requests through ShareSDK to WeChat, QQ and QZone, and can remove a stored platform
 * account. Most share methods first check that the target app is installed and return with a toast
 * if it is not. Each share method then registers a PlatformActionListener that passes the outcome
 * to the caller's StringListener, tagged with a platform name. It fills a ShareParams and calls
 * share on the platform. For a local image share with no image path given, a bundled asset
 * (wxshare.png or wxsharenew1.png) is copied once into the app root directory and used instead;
 * the singleton instance and the static WeChat API handle are lazily created and shared.
 */
package com.dalnezo.makefont.api;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.Platform.ShareParams;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;

import com.dalnezo.makefont.AppConfig;
import com.dalnezo.makefont.LogUtil;
import com.dalnezo.makefont.commview.ToastUtils;
import com.dalnezo.makefont.util.FileUtils;
import com.dalnezo.makefont.util.SystemUtil;
import com.mob.tools.utils.ResHelper;
import com.garletix.qsbase.QsApplication;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

public class ShareManager {
    /**
     * Created on the first isWeChatApiSupported call from the context passed then, and reused for
     * every later check.
     */
    public static IWXAPI wxApi;
    private static ShareManager instance = null;

    private ShareManager() {
    }

    /**
     * Creates the single instance on the first call and returns that same object on every later
     * call.
     */
    public static ShareManager getInstance() {
        if (instance == null)
            instance = new ShareManager();
        return instance;
    }

    /**
     * Decides, together with isWeChatApiSupported, whether WeChat gets a FileProvider content URI
     * or a plain file path.
     */
    public boolean isAndroid7OrAbove() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    /**
     * Compares the API level reported by the installed WeChat against a fixed minimum; returns
     * false for any older level.
     */
    public boolean isWeChatApiSupported(Context context) {
        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(context, null);
        }
        return wxApi.getWXAppSupportAPI() >= 0x27000D00;
    }

    /**
     * 分享文件到微信朋友
     *
     * @param context
     * @param sharetext      分享的文字
     * @param url            未使用
     * @param shareFilePath  分享文件的绝对路径
     * @param listener       分享回调
     * @throws Exception
     */
    public void shareToWeChat(Context context, String sharetext, String url,
                              String shareFilePath, final StringListener listener) throws Exception {
        // When the WeChat package is missing, a toast is shown and the method returns before any
        // ShareParams is built, so the listener never hears about this call.
        if (!SystemUtil.isAppInstalled("com.tencent.mm")) {
            if (!SystemUtil.isAppInstalled("com.tencent.mm")) {
                ToastUtils.showWithDuration(context, "要不您先装上咱再分享？", ToastUtils.LENGTH_LONG);
            }
            return;
        }
        final Platform.ShareParams wechat = new Platform.ShareParams();
        wechat.setTitle(sharetext);
        wechat.setText(sharetext);
        // The bundled icon is copied out of assets only when it is absent, so later calls reuse
        // the copied file; a failed copy is only printed and the image path is still set.
        File wFile = new File(AppConfig.getAppRootPath(), "wxshare.png");
        if (!wFile.exists()) {
            try {
                FileUtils.copyAssetToDir("wxshare.png", AppConfig.getAppRootPath());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        LogUtil.logWarning("test", "图标：" + wFile.getAbsolutePath());
        wechat.setImagePath(AppConfig.getAppRootPath() + "/wxshare.png");

        // On Android 7 and above with a supported WeChat, the file is handed over as a
        // FileProvider content URI and WeChat gets read permission on it, since plain file paths
        // can't cross app boundaries there. The authority string has to match the app's configured
        // FileProvider, and the file must lie under one of its configured paths, or getUriForFile
        // throws IllegalArgumentException.
        if (isWeChatApiSupported(QsApplication.getInstance()) && isAndroid7OrAbove()) {
            File sendFile = new File(shareFilePath);
            Uri fileUri = FileProvider.getUriForFile(QsApplication.getInstance(),
                    "com.dalnezo.makefont.fileprovider", sendFile);
            QsApplication.getInstance().grantUriPermission("com.tencent.mm", fileUri,
                    Intent.FLAG_GRANT_READ_URI_PERMISSION);
            LogUtil.logWarning("test", "share fileUri：" + fileUri.toString());
            wechat.setFilePath(fileUri.toString());
        } else {
            wechat.setFilePath(shareFilePath);
            LogUtil.logWarning("test", "share filePath：" + shareFilePath);
        }

        wechat.setShareType(Platform.SHARE_FILE);
        final Platform wx = ShareSDK.getPlatform(Wechat.NAME);
        // Each outcome (error, completion, cancel) calls a different StringListener method with
        // Wechat.NAME; the throwable is also printed on error.
        wx.setPlatformActionListener(new PlatformActionListener() {
            public void onError(Platform platform, int action, Throwable throwable) {
                listener.onWarning(Wechat.NAME);
                throwable.printStackTrace();
                LogUtil.logWarning("", "onError");
            }

            public void onComplete(Platform platform, int action,
                                   HashMap<String, Object> result) {
                listener.onError(Wechat.NAME);
                LogUtil.logWarning("", "onComplete");
            }

            public void onCancel(Platform platform, int action) {
                listener.onInfo(Wechat.NAME);
            }
        });
        wx.share(wechat);
    }

    /**
     * 分享到QQ
     *
     * @param context
     * @param isSina       为true时设置标题、链接和文字
     * @param sharetext    标题
     * @param sharedesc    文字
     * @param title        图片路径或图片链接
     * @param url          标题链接
     * @param isFile       图片为本地文件
     * @param isShareXiezi 使用wxsharenew1.png作为默认图片
     * @param listener     分享回调
     */
    public void shareToQq(Context context, final boolean isSina, String sharetext, String sharedesc,
                          String title, String url, boolean isFile, boolean isShareXiezi, final StringListener listener) {
        // The platform is fetched before the QQ install check. The ResHelper cache clear is
        // wrapped so that any Throwable is only printed and sharing still goes ahead.
        ShareSDK.removeCookieOnAuthorize(true);
        Platform platform = ShareSDK.getPlatform(QQ.NAME);
        if (!SystemUtil.isAppInstalled("com.tencent.mobileqq")) {
            ToastUtils.showWithDuration(context, "要不您先装上咱再分享？", ToastUtils.LENGTH_LONG);
            return;
        }
        try {
            ResHelper.clearCache(context);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        // As in the other share methods, each outcome calls the listener only when it is non-null,
        // always tagged with QQ.NAME.
        platform.setPlatformActionListener(new PlatformActionListener() {
            public void onError(Platform platform, int action, Throwable throwable) {
                if (null != listener) {
                    listener.onWarning(QQ.NAME);
                }
                throwable.printStackTrace();
            }

            public void onComplete(Platform platform, int action,
                                   HashMap<String, Object> result) {
                if (null != listener) {
                    listener.onError(QQ.NAME);
                }
            }

            public void onCancel(Platform platform, int action) {
                if (null != listener) {
                    listener.onInfo(QQ.NAME);
                }
            }
        });
        ShareParams par = new ShareParams();

        // With isFile, a null or empty title falls back to a bundled asset chosen by isShareXiezi;
        // otherwise title is used as a local path. Without isFile, title is sent as an image URL.
        // Example: isFile true, title "", isShareXiezi false gives the root path plus
        // /wxshare.png.
        if (isFile) {
            if (null == title || "".equalsIgnoreCase(title)) {
                if (isShareXiezi) {
                    File wFile = new File(AppConfig.getAppRootPath(), "wxsharenew1.png");
                    if (!wFile.exists()) {
                        try {
                            FileUtils.copyAssetToDir("wxsharenew1.png", AppConfig.getAppRootPath());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    par.setImagePath(AppConfig.getAppRootPath() + "/wxsharenew1.png");
                } else {
                    File wFile = new File(AppConfig.getAppRootPath(), "wxshare.png");
                    if (!wFile.exists()) {
                        try {
                            FileUtils.copyAssetToDir("wxshare.png", AppConfig.getAppRootPath());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    par.setImagePath(AppConfig.getAppRootPath() + "/wxshare.png");
                }
            } else {
                par.setImagePath(title);
            }
        } else {
            par.setImageUrl(title);
        }

        // With isSina, title, title link and text are all set, and a null url falls back to a
        // fixed default page. Because of the "" + prefix, a null sharedesc becomes the text
        // "null".
        if (isSina) {
            LogUtil.logWarning("", "");
            par.setTitle(sharetext);
            par.setTitleUrl((url != null) ? url : "http://share.example/share/weibo.htm");
            par.setText("" + sharedesc);
        }
        // Without isSina, title, text and link are set only for a non-empty url; otherwise the
        // share carries just the image.
        if (!isSina && (url != null && !url.equalsIgnoreCase(""))) {
            LogUtil.logWarning("", "share SHARE_TEXT=" + sharedesc);
            par.setText("" + sharedesc);
            par.setTitle(sharetext);
            par.setTitleUrl(url);
        }

        platform.SSOSetting(false);
        platform.share(par);
    }

    /**
     * 分享到qz
     */
    public void shareToQZone(boolean isSina, boolean isFile, String sharetext, String sharedesc,
                             String title, String url, boolean ishowpicname, boolean isShareXiezi, final StringListener listener) {
        // There is no install check and no cache clearing here, and with no Context parameter no
        // toast can be shown.
        Platform qzone = ShareSDK.getPlatform(QZone.NAME);
        qzone.setPlatformActionListener(new PlatformActionListener() {
            public void onError(Platform platform, int action, Throwable throwable) {
                if (null != listener) {
                    listener.onWarning(QZone.NAME);
                }
                throwable.printStackTrace();
            }

            public void onComplete(Platform platform, int action,
                                   HashMap<String, Object> result) {
                if (null != listener) {
                    listener.onError(QZone.NAME);
                }
            }

            public void onCancel(Platform platform, int action) {
                if (null != listener) {
                    listener.onInfo(QZone.NAME);
                }
            }
        });
        ShareParams par = new ShareParams();

        // This is the reverse of shareToQq: title, text and link are set when isSina is false, and
        // a null url again falls back to the fixed default page.
        if (!isSina) {
            par.setText(sharedesc);
            par.setTitle(sharetext);
            par.setTitleUrl((url != null) ? url : "http://share.example/share/weibo.htm");
        }
        // ishowpicname plays the role isFile has in shareToQq. Example: ishowpicname false with
        // title "x" sends "x" as an image URL.
        if (ishowpicname) {
            if (null == title || "".equalsIgnoreCase(title)) {
                if (isShareXiezi) {
                    File wFile = new File(AppConfig.getAppRootPath(), "wxsharenew1.png");
                    if (!wFile.exists()) {
                        try {
                            FileUtils.copyAssetToDir("wxsharenew1.png", AppConfig.getAppRootPath());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    par.setImagePath(AppConfig.getAppRootPath() + "/wxsharenew1.png");
                } else {
                    File wFile = new File(AppConfig.getAppRootPath(), "wxshare.png");
                    if (!wFile.exists()) {
                        try {
                            FileUtils.copyAssetToDir("wxshare.png", AppConfig.getAppRootPath());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    par.setImagePath(AppConfig.getAppRootPath() + "/wxshare.png");
                }
            } else {
                par.setImagePath(title);
            }
        } else {
            par.setImageUrl(title);
        }
        // The log shows title whichever branch used it, local path or URL.
        LogUtil.logWarning("", "share local img=" + title);
        qzone.share(par);
    }

    /**
     * 分享到朋友和朋友圈
     *
     * @param context
     * @param platform       平台名
     * @param sharetext
     * @param sharedesc
     * @param userurl
     * @param title          图片路径或图片链接
     * @param ishowpicname   图片为本地文件
     * @param upSharePic     使用wxsharenew1.png作为默认图片
     * @param isFriendCircle 以网页形式分享
     * @param listener
     */
    public void shareToPlatform(Context context, String platform, String sharetext,
                                String sharedesc, String userurl, String title, boolean ishowpicname,
                                boolean upSharePic, boolean isFriendCircle, final StringListener listener) {
        // platform is a ShareSDK platform name. Only the WeChat package is checked, whatever the
        // name, and callbacks always report Wechat.NAME. Cancel reaches no listener.
        Platform wechat = ShareSDK.getPlatform(platform);
        if (!SystemUtil.isAppInstalled("com.tencent.mm")) {
            ToastUtils.showWithDuration(context, "要不您先装上咱再分享？", ToastUtils.LENGTH_LONG);
            return;
        }
        wechat.setPlatformActionListener(new PlatformActionListener() {
            public void onError(Platform platform, int action, Throwable throwable) {
                if (null != listener) {
                    listener.onWarning(Wechat.NAME);
                }
                throwable.printStackTrace();
                LogUtil.logWarning("", "onError");

            }

            public void onComplete(Platform platform, int action,
                                   HashMap<String, Object> result) {
                if (null != listener) {
                    listener.onError(Wechat.NAME);
                }
                LogUtil.logWarning("", "onComplete");
            }

            public void onCancel(Platform platform, int action) {
            }
        });
        // isFriendCircle makes a webpage share linking to userurl. For the name WechatMoments (any
        // case), sharedesc fills both title and text; other names use sharetext as the title.
        if (isFriendCircle) {
            ShareParams par = new ShareParams();
            if (platform.equalsIgnoreCase("WechatMoments")) {
                par.setTitle(sharedesc);
                par.setText(sharedesc);
            } else {
                par.setTitle(sharetext);
                par.setText(sharedesc);
            }
            par.setShareType(Platform.SHARE_WEBPAGE);
            par.setUrl(userurl);

            // Image choice follows shareToQq, with ishowpicname in place of isFile and upSharePic
            // selecting wxsharenew1.png over wxshare.png.
            if (ishowpicname) {
                if (null == title || "".equalsIgnoreCase(title)) {
                    if (upSharePic) {
                        File wFile = new File(AppConfig.getAppRootPath(), "wxsharenew1.png");
                        if (!wFile.exists()) {
                            try {
                                FileUtils.copyAssetToDir("wxsharenew1.png", AppConfig.getAppRootPath());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        par.setImagePath(AppConfig.getAppRootPath() + "/wxsharenew1.png");
                    } else {
                        File wFile = new File(AppConfig.getAppRootPath(), "wxshare.png");
                        if (!wFile.exists()) {
                            try {
                                FileUtils.copyAssetToDir("wxshare.png", AppConfig.getAppRootPath());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        par.setImagePath(AppConfig.getAppRootPath() + "/wxshare.png");
                    }
                } else {
                    par.setImagePath(title);
                }
            } else {
                par.setImageUrl(title);
            }
            wechat.SSOSetting(false);
            wechat.share(par);
        } else {
            // The share type stays SHARE_TEXT unless title is non-empty, which switches it to
            // SHARE_IMAGE with title as a local path (ishowpicname) or a URL. No bundled fallback
            // image is used here; for example, a null title gives a text-only share.
            ShareParams par = new ShareParams();
            par.setText(sharedesc);
            par.setTitle(sharetext);

            int sharetype = Platform.SHARE_TEXT;
            if (!TextUtils.isEmpty(title)) {
                sharetype = Platform.SHARE_IMAGE;
                if (ishowpicname) {
                    par.setImagePath(title);
                } else {
                    par.setImageUrl(title);
                }
            }
            par.setShareType(sharetype);
            wechat.SSOSetting(false);
            wechat.share(par);
        }
    }

    /**
     * Returns true when removeAccount(true) returns normally, and false after printing any
     * Exception raised while looking up the platform or removing the account.
     */
    public boolean removeAccount2(String platform) {
        try {
            ShareSDK.getPlatform(platform).removeAccount(true);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
