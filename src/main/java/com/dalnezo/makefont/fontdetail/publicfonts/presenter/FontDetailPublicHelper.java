/*
 * Runs the network and drawing work behind the public font detail screen: liking, following,
 * downloading, loading details, emailing the font and drawing a share image, each off the main
 * thread, with results reported through the activity's callbacks. The isCollecting and isFavoring
 * flags are set on the calling thread before a request is dispatched and cleared by the background
 * task once it returns or throws, so repeat taps during a request are dropped. loadFontDetail
 * reshapes the server response into header images, a name picture and pairs of hot fonts before
 * handing it over. needsTtfUpdate checks the local font database against the server record.
 */
package com.dalnezo.makefont.fontdetail.publicfonts.presenter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;

import com.dalnezo.makefont.LogUtil;
import com.dalnezo.makefont.MainApplication;
import com.dalnezo.makefont.R;
import com.dalnezo.makefont.ShareUrls;
import com.dalnezo.makefont.UserConfig;
import com.dalnezo.makefont.api.FontApi;
import com.dalnezo.makefont.api.UserApi;
import com.dalnezo.makefont.api.UserSession;
import com.dalnezo.makefont.commbean.CommonResponse;
import com.dalnezo.makefont.commbean.FavorStateBean;
import com.dalnezo.makefont.commbean.FileDownload;
import com.dalnezo.makefont.commview.ToastUtils;
import com.dalnezo.makefont.common.download.DownloadManager;
import com.dalnezo.makefont.createrttf.database.LocalFontDb;
import com.dalnezo.makefont.fontdetail.publicfonts.FontDetailPublicActivity;
import com.dalnezo.makefont.javaBean.FavourBean;
import com.dalnezo.makefont.javaBean.FontDetailInfo;
import com.dalnezo.makefont.javaBean.FontItem;
import com.dalnezo.makefont.javaBean.ModelBaseFont;
import com.dalnezo.makefont.javaBean.UserItem;
import com.dalnezo.makefont.main.event2.MessageEventRefresh;
import com.dalnezo.makefont.net.http.HttpClient;
import com.dalnezo.makefont.thread.ThreadUtils;
import com.dalnezo.makefont.personal.ActivityHomePage;
import com.dalnezo.makefont.util.BitmapUtils;
import com.dalnezo.makefont.util.DateUtils;
import com.dalnezo.makefont.util.HashUtils;
import com.dalnezo.makefont.util.ImageLoader2;
import com.dalnezo.makefont.util.NetworkState;
import com.dalnezo.makefont.util.QrCodeUtil;
import com.garletix.qsbase.plugin.event.EventHelper;
import com.garletix.qsbase.plugin.threadpoll.SafeRunnable;

import java.io.File;
import java.net.HttpURLConnection;
import java.util.ArrayList;

public class FontDetailPublicHelper {
    private FontDetailPublicActivity activity;
    /**
     * Each flag allows at most one request of its kind in flight; every path of the matching
     * background task resets it, including the exception path.
     */
    private boolean isFavoring,isCollecting;

    public FontDetailPublicHelper(FontDetailPublicActivity activity) {
        this.activity = activity;
    }

    /**
     * Runs on the HTTP thread after collectFont has set isCollecting; on any usable response it
     * pushes the server's like count to the activity, otherwise it shows the network toast.
     */
    private void requestCollect(String fontId) {
        try {
            FontApi api = HttpClient.createService(FontApi.class);
            CommonResponse<FavourBean> response = HttpClient.executeRequest(api.likeFont(fontId));
            // Cleared before the response is inspected so that both the success and failure
            // branches release the guard.
            isCollecting = false;
            if (response != null && response.isResponseOK() && response.data != null) {
                // An "already liked" answer only adds a toast; the state and count are still
                // updated below.
                if (response.data.hasAlreadyZan()) {
                    ToastUtils.showText("您已赞过");
                }
                if (activity != null) {
                    activity.updateCollectState(true, response.data.zanCount,true);
                }
            } else {
                ToastUtils.showResId(R.string.network_bad);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showResId(R.string.network_bad);
            isCollecting = false;
        }
    }

    public void collectFont(final String fontId){
        // The connectivity check comes before the in-flight guard, so an offline tap never sets
        // isCollecting.
        if(!NetworkState.isNetworkAvailable(MainApplication.getInstance2())){
            ToastUtils.showResId(R.string.network_bad);
            return;
        }
        if(isCollecting){
            LogUtil.logWarning("test","doCollectFont-----------ing  return");
            return;
        }
        isCollecting = true;
        ThreadUtils.runOnHttpThread(() -> requestCollect(fontId));
    }

    public void favorFont(final String fontId, final String favorFlag) {
        if (!NetworkState.isNetworkAvailable(MainApplication.getInstance2())) {
            ToastUtils.showResId(R.string.network_bad);
            return;
        }
        // Silently drops the call while a follow request is still running.
        if(isFavoring) return;
        isFavoring = true;
        activity.runOnHttpThread(new SafeRunnable() {
            @Override
            protected void safeRun() {
                try {
                    FontApi api = HttpClient.createServiceForHost(FontApi.class, false);
                    String guanzhuUserId = "" + UserSession.getInstance().getUserId();
                    // The current timestamp goes both into the request as a parameter and into the
                    // signature computed on the next line.
                    String low4Str = "" + DateUtils.getCurrentSecondsMillis();
                    // signature: hash of fontId + hash(userId + timestamp)
                    String high8Str = HashUtils.hash(fontId + HashUtils.hash(guanzhuUserId + low4Str));
                    FavorStateBean responseModule = HttpClient.executeRequest(api.followUser(fontId, guanzhuUserId, favorFlag, low4Str, high8Str));
                    isFavoring = false;
                    // A result of 0 means success: the home page is marked for refresh and an
                    // event of type 3 carries the fontId and the follow state returned by the
                    // server.
                    if (responseModule != null && responseModule.result == 0) {
                        LogUtil.logWarning("test","send event");
                        ActivityHomePage.needRefreshInfo = true;
                        EventHelper.eventPost(new MessageEventRefresh(3,fontId,responseModule.gz_state));
                    } else {
                        // favorFlag "0" is treated as a follow request for choosing the failure
                        // message; any other value gets the cancel-follow message.
                        if ("0".equals(favorFlag)) {
                            ToastUtils.showResId(R.string.to_favor_failed);
                        } else {
                            ToastUtils.showResId(R.string.to_cancel_favor_failed);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    isFavoring = false;
                    if ("0".equals(favorFlag)) {
                        ToastUtils.showResId(R.string.to_favor_failed);
                    } else {
                        ToastUtils.showResId(R.string.to_cancel_favor_failed);
                    }
                }

            }
        });
    }

    /**
     * Shows the loading view, fetches the full font item by id on the HTTP thread, then queues a
     * FileDownload for it on the main thread; the loading view is closed here only on failure.
     */
    public void downloadFont(final FontDetailInfo info) {
        if (!NetworkState.isNetworkAvailable(MainApplication.getInstance2())) {
            ToastUtils.showResId(R.string.network_bad);
            return;
        }
        activity.loading(false);
        activity.runOnHttpThread(new SafeRunnable() {
            @Override
            protected void safeRun() {
                try {
                    FontApi api = HttpClient.createService(FontApi.class);
                    final CommonResponse<FontItem> response = HttpClient.executeRequest(api.getFontDetailByFontId(info.fontId));
                    // Queueing the download and closing the loading view are moved to the main
                    // thread through activity.post.
                    activity.post(new SafeRunnable() {
                        @Override
                        protected void safeRun() {
                            if(response != null && response.data != null){
                                FileDownload download = new FileDownload(response.data);
                                DownloadManager.getDownloader(FileDownload.class).add(download);
                            }else{
                                activity.loadingClose();
                                ToastUtils.showResId(R.string.network_bad);
                            }
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showResId(R.string.network_bad);
                    activity.post(new SafeRunnable() {
                        @Override
                        protected void safeRun() {
                            activity.loadingClose();
                        }
                    });
                }
            }
        });
    }

    public void loadFontDetail(final String fontId) {
        // Everything below, including the showFontDetail and onBack callbacks, runs on the HTTP
        // thread.
        activity.runOnHttpThread(new Runnable() {
            @Override
            public void run() {
                try {
                    FontApi api = HttpClient.createService(FontApi.class);
                    CommonResponse<FontDetailInfo> responseModule = HttpClient.executeRequest(api.getFontDetailWithImages(fontId));
                    // A record marked deleted skips the reshaping but is still passed to
                    // showFontDetail unless the code is 537.
                    if(responseModule != null && responseModule.data != null && !responseModule.data.isDeleted()){
                        FontDetailInfo result = responseModule.data;
                        if(result.showImageList != null && result.showImageList.size() > 0){
                            // headerImages is built only when showImageList has entries; otherwise
                            // it keeps whatever the response held.
                            result.headerImages = new ArrayList<>();
                            // images of type 22 and 23 are put at the front of the header images
                            String[] strings = new String[2];
                            for(FontDetailInfo.FontDetailInfoImage info : result.showImageList){
                                // Types 19 to 21 are appended in list order, type 3 becomes
                                // namePic (the last one wins), 22 and 23 are held back, and all
                                // other types are ignored.
                                if(info.fileType >= 19 && info.fileType<= 21){
                                    result.headerImages.add(info.filePath);
                                }else if(info.fileType == 3){
                                    result.namePic = info.filePath;
                                }else if(info.fileType == 22){
                                    strings[0] = info.filePath;
                                }else if(info.fileType == 23){
                                    strings[1] = info.filePath;
                                }
                            }
                            // Inserting 23 at index 0 and then 22 at index 0 puts them first in
                            // that order; for example [19:a, 22:b, 23:c] gives [b, c, a].
                            if(!TextUtils.isEmpty(strings[1])){
                                result.headerImages.add(0,strings[1]);
                            }
                            if(!TextUtils.isEmpty(strings[0])){
                                result.headerImages.add(0,strings[0]);
                            }
                        }

                        if(result.hotFontList != null){
                            // group the hot fonts in pairs
                            result.hotFontListCouple = new ArrayList<>();
                            FontDetailInfo.FontDetailInfoHotFont[] fonts = null;
                            int index = 0;
                            // Builds two-element arrays from consecutive fonts; five fonts f0..f4
                            // give [f0,f1], [f2,f3], [f4,null].
                            for(FontDetailInfo.FontDetailInfoHotFont font : result.hotFontList){
                                if(index % 2 == 0){
                                    fonts = new FontDetailInfo.FontDetailInfoHotFont[2];
                                    fonts[0] = font;
                                    // When the last font falls on an even index it has no partner,
                                    // so its half-filled pair is added now with a null second
                                    // slot.
                                    if(index == result.hotFontList.size() - 1){
                                        result.hotFontListCouple.add(fonts);
                                    }
                                }else{
                                    fonts[1] = font;
                                    result.hotFontListCouple.add(fonts);
                                }
                                index++;
                            }

                        }
                    }

                    // Code 537 takes priority over any data: it shows the removed toast and closes
                    // the screen instead of showing details.
                    if (responseModule != null && responseModule.code == 537) {
                        ToastUtils.showText("该字体已删除下架");
                        activity.onBack();
                    } else {
                        // A null response reaches the activity as null, the same value the
                        // exception path sends.
                        activity.showFontDetail(responseModule == null ? null : responseModule.data);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    activity.showFontDetail(null);
                }

            }
        });
    }

    /**
     * First fetches the current user's profile to get an email address, then asks the server to
     * send the font file to that address.
     */
    public void sendFontByEmail(final String fontId) {
        activity.loading(false);
        activity.runOnHttpThread(new SafeRunnable() {
            @Override
            protected void safeRun() {
                try {
                    UserApi api = HttpClient.createService(UserApi.class);
                    CommonResponse<UserItem> responseModule = HttpClient.executeRequest(api.getUserInfo("" + UserSession.getInstance().getUserId()));
                    if(responseModule != null && responseModule.data != null){
                        if(!TextUtils.isEmpty(responseModule.data.userEmail)){
                            FontApi api2 = HttpClient.createService(FontApi.class);
                            CommonResponse<Object> commonResponse = HttpClient.executeRequest(api2.sendFontFile(fontId,responseModule.data.userEmail));
                            // Success is reported only when the send call returns code 200; a null
                            // response counts as failure.
                            activity.onSendEmailResult(commonResponse != null && commonResponse.code == HttpURLConnection.HTTP_OK);
                        }else{
                            // true means the profile loaded but has no email; false means the
                            // profile request failed or threw.
                            activity.onEmailGotFailed(true);
                        }
                    }else{
                        activity.onEmailGotFailed(false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    activity.onEmailGotFailed(false);
                }

            }
        });
    }

    public void shareFontImage(final String fontId, final String fontName, final String imagePath) {
        activity.loading(false);
        // Draws a white footer onto the loaded bitmap holding the app icon, a QR code for the
        // share URL and the font name, with every size scaled from a 502-pixel-high layout; at
        // height 1004 the footer is 100, the icon and QR code 72, and the text size 24.
        activity.runOnWorkThread(new SafeRunnable() {
            @Override
            protected void safeRun() {
                try {
                    Bitmap bitmap = ImageLoader2.loadBitmap(imagePath);
                    int height = bitmap.getHeight();
                    int width = bitmap.getWidth();
                    //底部白色区域
                    int footerHeight = 50 * height / 502;
                    //二维码图标尺寸
                    int qrSize = 36 * height / 502;
                    // size serves both as the text size and as the icon's left inset,
                    // 12*height/502 in integer math.
                    int l = 12 * height;
                    //字体名字
                    int size = l / 502;
                    //二维码左边
                    int x = 234 * height / 502;
                    //文字x
                    int x3 = 53 * height / 502;


                    Canvas canvas = new Canvas(bitmap);
                    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                    paint.setColor(Color.WHITE);
                    //绘制底部白色区域
                    canvas.drawRect(0, height - footerHeight, width, height, paint);

                    // The launcher icon is scaled to the same square as the QR code.
                    Bitmap temp = BitmapUtils.loadRawScaled(R.drawable.ic_launcher_main, qrSize, qrSize);

                    // Centers a qrSize square vertically in the footer; at height 1004 this gives
                    // 1004 - 14 - 72 = 918, and both the icon and the QR code use it.
                    float drawY = height - (footerHeight - qrSize) / 2f - qrSize;
                    if (temp != null) {
                        // The shadow is applied only to the white backing square behind the icon;
                        // a radius of 0 turns it off again before the QR code and text are drawn.
                        paint.setShadowLayer((int) MainApplication.getInstance2().getResources().getDimension(R.dimen.width_3), 0, 0, 0xffcccccc);
                        canvas.drawRect(size, drawY, size + qrSize, drawY + qrSize, paint);
                        canvas.drawBitmap(temp, size, drawY, paint);
                        paint.setShadowLayer(0, 0, 0, Color.GRAY);
                    }

                    String url = ShareUrls.buildFontShowUrl(fontId, fontName);
                    LogUtil.logWarning("test", "share url = " + url + "    qrSize=" + qrSize);
                    // The QR code is skipped if it could not be created; the rest of the image is
                    // still produced.
                    Bitmap qrBitmap = QrCodeUtil.createQrBitmap(url, qrSize);
                    if (qrBitmap != null) {
                        canvas.drawBitmap(qrBitmap, x, drawY, paint);
                    }

                    paint.setTextSize(size);
                    paint.setColor(0xff222222);

                    // The baseline sits half the leftover footer height above the bottom, 1004 -
                    // (100 - 24) / 2 = 966 at height 1004.
                    canvas.drawText(fontName, x3, height - (footerHeight - size) / 2f, paint);
                    // Called from the worker thread; the failure path passes a null bitmap with
                    // the same false flag.
                    activity.onShareDrawBitmapFinished(bitmap, false);
                } catch (Exception e) {
                    e.printStackTrace();
                    activity.onShareDrawBitmapFinished(null, false);
                }
            }
        });
    }

    /**
     * Returns true when there is no local record for the current user and font, when the TTF
     * update dates differ, or when the downloaded typeface file is missing; it queries the local
     * database on the calling thread.
     */
    public boolean needsTtfUpdate(FontDetailInfo model){
        ModelBaseFont font = LocalFontDb.getInstance().getLocalFont(UserConfig.getInstance().userId, model.fontId);
        if(font == null ) return true;
        if(font.getTTFUpdateDate() != model.getTTFUpdateDate()) return true;
        String path = font.getDownloadTypefacePath();
        File file = new File(path);
        if(!file.exists()) return true;
        return false;
    }
}
