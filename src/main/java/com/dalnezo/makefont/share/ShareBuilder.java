/*
 * Builds and sends a share to one of four social channels through ShareSDK. share first checks
 * network access and that the target client app is installed. It then picks the platform and
 * chooses an image share or a link share depending on whether url is set. applyParams attaches the
 * image, preferring an existing file over the bitmap, sets the share type, calls the listener hook
 * and starts the share; results come back through the ShareListener callbacks. All fields are read
 * when share runs, so they must be set first.
 */
package com.dalnezo.makefont.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.dalnezo.makefont.AppConfig;
import com.dalnezo.makefont.MainApplication;
import com.dalnezo.makefont.commview.dialog.CommonDialog;
import com.dalnezo.makefont.commview.ToastUtils;
import com.dalnezo.makefont.util.ActivityStack;
import com.dalnezo.makefont.util.NetworkState;
import com.dalnezo.makefont.util.SystemUtil;

import java.io.File;
import java.io.FileOutputStream;

public class ShareBuilder {
    /**
     * imageFile wins when both an image file and a bitmap are present. After a QQ share it points
     * to the written temp file, so later shares from this builder reuse that file.
     */
    private Bitmap imageBitmap;
    private File imageFile;
    private String url;
    private String title;
    private String text;
    private String circleTitle;
    private String titleUrl;

    /**
     * Optional. When null, no callbacks are attached and the share result is not reported.
     */
    private ShareListener listener;

    public ShareBuilder setImage(Bitmap bitmap) {
        this.imageBitmap = bitmap;
        return this;
    }

    public void share(ShareChannel channel) {
        // Without network the share stops here with a toast, and no listener callback fires.
        if (!NetworkState.isNetworkAvailable(MainApplication.getInstance())) {
            ToastUtils.showText("当前网络不可用");
            return;
        }
        ShareSDK.removeCookieOnAuthorize(true);

        Platform platform = null;
        Platform.ShareParams sp = new Platform.ShareParams();
        ShareType shareType;
        switch (channel) {
            case WECHAT:
                // A missing client shows a hint dialog and ends the share. WeChat friends and
                // Moments both check the same package.
                if (checkAppInstalled(WECHAT_PKG)) return;
                platform = ShareSDK.getPlatform(Wechat.NAME);
                // No url means an image-only share. Any url makes it a web page share, linking to
                // titleUrl when set and to url otherwise.
                shareType = TextUtils.isEmpty(url) ? ShareType.TYPE_IMAGE : ShareType.TYPE_WEB_PAGE;
                if (shareType == ShareType.TYPE_IMAGE) {
                    //nothing
                } else if (shareType == ShareType.TYPE_WEB_PAGE) {
                    sp.setUrl(TextUtils.isEmpty(titleUrl) ? url : titleUrl);
                    sp.setTitle(title);
                    sp.setText(text);
                }
                applyParams(platform, shareType, sp, channel);
                break;
            case FRIEND_CIRCLE:
                if (checkAppInstalled(WECHAT_PKG)) return;
                platform = ShareSDK.getPlatform(WechatMoments.NAME);
                shareType = TextUtils.isEmpty(url) ? ShareType.TYPE_IMAGE : ShareType.TYPE_WEB_PAGE;
                if (shareType == ShareType.TYPE_IMAGE) {
                    //nothing
                } else if (shareType == ShareType.TYPE_WEB_PAGE) {
                    sp.setUrl(TextUtils.isEmpty(titleUrl) ? url : titleUrl);
                    // Without circleTitle, title and text swap: text becomes the Moments title and
                    // title becomes the body. With circleTitle, only the title is set and text is
                    // left out.
                    if (TextUtils.isEmpty(circleTitle)) {
                        sp.setTitle(text);
                        sp.setText(title);
                    } else {
                        sp.setTitle(circleTitle);
                    }
                }
                applyParams(platform, shareType, sp, channel);
                break;
            case QQ_FRIEND:
                if (checkAppInstalled(QQ_PKG)) return;
                platform = ShareSDK.getPlatform(QQ.NAME);

                // QQ links use TYPE_APPS instead of TYPE_WEB_PAGE, with url set as both the target
                // and the title link.
                shareType = TextUtils.isEmpty(url) ? ShareType.TYPE_IMAGE : ShareType.TYPE_APPS;
                if (shareType == ShareType.TYPE_IMAGE) {
                    //nothing
                } else if (shareType == ShareType.TYPE_APPS) {
                    final String DEFAULT_TEXT_URL = "http://www.fontmaker.example";
                    sp.setTitleUrl(TextUtils.isEmpty(url) ? DEFAULT_TEXT_URL : url);
                    sp.setUrl(url);
                    sp.setTitle(title);
                    sp.setText(text);
                }
                applyParams(platform, shareType, sp, channel);

                break;
            case QQ_SPACE:
                if (checkAppInstalled(QQ_PKG)) return;
                platform = ShareSDK.getPlatform(QZone.NAME);

                // Builds the same parameters as the QQ friend case but targets the QZone platform.
                shareType = TextUtils.isEmpty(url) ? ShareType.TYPE_IMAGE : ShareType.TYPE_APPS;
                if (shareType == ShareType.TYPE_IMAGE) {
                    //nothing
                } else if (shareType == ShareType.TYPE_APPS) {
                    final String DEFAULT_TEXT_URL = "http://www.fontmaker.example";
                    sp.setUrl(url);
                    sp.setTitle(title);
                    sp.setText(text);
                    sp.setTitleUrl(TextUtils.isEmpty(url) ? DEFAULT_TEXT_URL : url);
                }
                applyParams(platform, shareType, sp, channel);
                break;
        }
    }

    private void applyParams(Platform platform, ShareType shareType, Platform.ShareParams sp, ShareChannel channel) {
        // Any null argument ends the share silently, without a toast or callback.
        if (platform == null || shareType == null || sp == null) {
            return;
        }
        platform.SSOSetting(false);

        //分享的事件监听
        if (listener != null) {
            platform.setPlatformActionListener(listener);
        }

        // An existing file takes priority. A file path that no longer exists falls through to the
        // bitmap.
        if (imageFile != null && imageFile.exists()) {
            sp.setImagePath(imageFile.getPath());
        } else if (imageBitmap != null) {
            if (channel == ShareChannel.QQ_FRIEND || channel == ShareChannel.QQ_SPACE) {
                // QQ平台不支持Bitmap图片分享
                imageFile = new File(AppConfig.getExternalCacheDir(), "temp.png");
                try (FileOutputStream fos = new FileOutputStream(imageFile)) {
                    imageBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                    sp.setImagePath(imageFile.getPath());
                } catch (Exception e) {
                    e.printStackTrace();
                    // A write failure ends the share without a toast or listener callback.
                    return;
                }
            } else {
                sp.setImageData(imageBitmap);
            }
        } else {
            // Link shares also need an image. With none set, the share is dropped with a toast.
            ToastUtils.showText("未设置分享图片");
            Log.e("ShareBuilder", "未设置分享图片......");
            return;
        }

        // ShareSDK receives the enum's numeric code, so TYPE_WEB_PAGE sends 4.
        sp.setShareType(shareType.getType());
        if (listener != null) {
            listener.notifyPlatform(platform);
        }
        platform.share(sp);
    }

    //微信包名
    private final static String WECHAT_PKG = "com.tencent.mm";
    //QQ包名
    private final static String QQ_PKG = "com.tencent.mobileqq";

    private String getChannelName(String pkg) {
        // Any package other than the QQ one is labelled WeChat in the dialog.
        return QQ_PKG.equals(pkg) ? "QQ" : "微信";
    }

    // returns true when the client app is missing (and a hint dialog was shown)
    private boolean checkAppInstalled(String pkg) {
        // The dialog appears only over a live FragmentActivity on top of the stack. Otherwise no
        // hint is shown, but true is still returned and the share is cancelled.
        if (!SystemUtil.isAppInstalled(pkg)) {
            Activity activity = ActivityStack.getTopActivity();
            if (activity != null && !activity.isFinishing() && activity instanceof FragmentActivity) {
                String name = getChannelName(pkg);
                new CommonDialog()
                        .setTitle("提示")
                        .setMessage("无法分享，您是否已安装" + name + "客户端？")
                        .setPositiveButton(0, "好的")
                        .show((FragmentActivity) activity);
            }
            return true;
        }
        return false;
    }
}
