/*
 * Drives a sign-in screen: it asks the server for the sign state, loads and scales any existing
 * signed picture on the HTTP thread, and hands results back to the view on the view's thread. To
 * sign, the caller first runs checkSensitiveText, which calls the view's onStartSign when the text
 * passes. signInWithImage then uploads the final bitmap under a storage key and asks the server to
 * record the sign-in with that key. Sharing composes a gradient poster from two views, shares it
 * on a channel and then reports the share to the server. Callbacks check isViewDestroyed before
 * using the view, because network and worker tasks can finish after the screen is gone.
 */
package com.dalnezo.makefont.settings.presenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import com.dalnezo.makefont.LogUtil;
import com.dalnezo.makefont.R;
import com.dalnezo.makefont.UuConfig;
import com.dalnezo.makefont.api.UserApi;
import com.dalnezo.makefont.base.presenter.BasePresenter;
import com.dalnezo.makefont.commview.ToastUtils;
import com.dalnezo.makefont.javaBean.ModelSignCheckedInfo;
import com.dalnezo.makefont.javaBean.ModelSignInfo;
import com.dalnezo.makefont.net.http.HttpCallback;
import com.dalnezo.makefont.model.ConfigBean;
import com.dalnezo.makefont.model.SessionBean;
import com.dalnezo.makefont.settings.SignInActivity;
import com.dalnezo.makefont.upload.OssHelper;
import com.dalnezo.makefont.util.BitmapUtils;
import com.dalnezo.makefont.util.ImageLoader2;
import com.dalnezo.makefont.util.SensitiveWordChecker;
import com.dalnezo.makefont.share.ShareBuilder;
import com.dalnezo.makefont.share.ShareChannel;
import com.dalnezo.makefont.share.ShareFactory;
import com.garletix.qsbase.plugin.threadpoll.SafeRunnable;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class SignInPresenter extends BasePresenter<SignInActivity> {


    /**
     * Runs on the HTTP thread, started by signInWithImage. It compresses the image to PNG, uploads
     * the bytes under ossKey, and then calls the sign-in API with the same key so the server can
     * find the uploaded file. While the view is alive, the loading state opened by signInWithImage
     * is closed on each outcome: a null or unsigned result, success, or any thrown exception.
     */
    private void uploadAndCheckSign(String ossKey, Bitmap finalBmp) {
        try {
            String url = UuConfig.getInstance().getUurl();
            ImageLoader2.loadBitmap(url);
            LogUtil.logError(getTag(), "requestSignIn....upload image started..ossKey:" + ossKey);
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // PNG is lossless, so Android ignores the quality value of 100.
            finalBmp.compress(Bitmap.CompressFormat.PNG, 100, stream);
            OssHelper.uploadBytes(ossKey, stream.toByteArray());
            // The result is returned directly, so this request blocks its thread; that is why the
            // method must stay off the main thread.
            ModelSignInfo modelSignInfo = executeCommonRequest(createApi(UserApi.class).signIn(ossKey));
            if (isViewDestroyed()) return;
            if (modelSignInfo == null || !modelSignInfo.hasSinged()) {
                getView().loadingClose();
                ToastUtils.showText("打卡失败");
            } else {
                getView().loadingClose();
                getView().onSignSuccess();
                postEvent(new SessionBean());
            }
        } catch (Exception e) {
            if (!isViewDestroyed()) {
                getView().loadingClose();
                ToastUtils.showText("打卡失败");
            }
            e.printStackTrace();
        }

    }

    /**
     * Downloading a bitmap from a URL blocks, so this work moves to the HTTP thread. A signed
     * state with a picture URL that fails to download shows the error view instead of completing.
     * A state that is not signed, or has no URL, completes with a null bitmap.
     */
    private void loadSignedImage(ModelSignCheckedInfo checkedInfo) {
        runOnHttpThread(new Runnable() {
            @Override
            public void run() {
                if (isViewDestroyed()) return;
                if (checkedInfo.hasSigned() && !TextUtils.isEmpty(checkedInfo.OssSignPicUrl)) {
                    int width = getView().getShootImageWidth();
                    Bitmap bitmap = ImageLoader2.loadBitmap(checkedInfo.OssSignPicUrl);
                    // Scaling keeps the aspect ratio: a 1080x1920 image in a 540 px slot gives
                    // scale 2.0 and becomes 540x960. Scaling is skipped when the view reports
                    // width 0 or the widths already match.
                    if (width > 0 && bitmap != null && bitmap.getWidth() != width) {
                        float scale = bitmap.getWidth() * 1.0f / width;
                        bitmap = Bitmap.createScaledBitmap(bitmap, width, (int) (bitmap.getHeight() / scale), false);
                    }
                    if (bitmap == null) {
                        if (!isViewDestroyed()) getView().showErrorView();
                    } else notifyCheckComplete(checkedInfo, bitmap);
                } else notifyCheckComplete(checkedInfo, null);
            }
        });
    }

    /**
     * Reports a completed share to the server. The loading indicator shown by uploadSignImage is
     * hidden on both success and failure, and success also posts a ConfigBean event.
     */
    private void submitSignIn() {
        requestWithCallback(createApi(UserApi.class).shareUser(), new HttpCallback<Object>() {
            @Override
            public void onSuccess(Object o) {
                if (isViewDestroyed()) return;
                postEvent(new ConfigBean());
                hideLoading();
            }

            @Override
            public void onFailed(String msg) {
                hideLoading();
            }
        });
    }

    /**
     * postIfViewAlive only checks when the task is posted, so destruction is checked again inside,
     * since the view can be destroyed before the runnable runs.
     */
    private void notifyCheckComplete(final ModelSignCheckedInfo checkedInfo, final Bitmap bitmap) {
        postIfViewAlive(new Runnable() {
            @Override
            public void run() {
                if (!isViewDestroyed()) {
                    getView().onCheckSingComplete(checkedInfo, bitmap);
                }
            }
        });
    }

    /**
     * Runs on a worker thread. If the checker cannot initialise from its current word list,
     * screening is skipped and signing starts anyway.
     */
    public void checkSensitiveText(String text) {
        runOnWorkThread(new SafeRunnable() {
            @Override
            public void safeRun() {
                if (SensitiveWordChecker.getInstance().initFromCurrent()) {
                    // spaces and line breaks are ignored when looking for sensitive words
                    char[] chars = text.toCharArray();
                    StringBuilder sb = new StringBuilder();
                    for (char ch : chars) {
                        if (ch != ' ' && ch != '\n') {
                            sb.append(ch);
                        }
                    }
                    // Stripping spaces and newlines means "a b" is matched as "ab". A match only
                    // shows a toast and stops the flow; only clean text reaches onStartSign.
                    if (SensitiveWordChecker.getInstance().containsSensitive(sb.toString())) {
                        ToastUtils.showText("包含敏感词");
                    } else if (!isViewDestroyed()) {
                        getView().onStartSign();
                    }
                } else {
                    if (!isViewDestroyed()) getView().onStartSign();
                }
            }
        });
    }

    /**
     * Entry point for the screen's state. A failed request shows the error view, and a successful
     * one continues in loadSignedImage.
     */
    public void fetchSignCheckInfo() {
        requestWithCallback(createApi(UserApi.class).getSignState(), new HttpCallback<ModelSignCheckedInfo>() {
            @Override
            public void onSuccess(ModelSignCheckedInfo checkedInfo) {
                if (!isViewDestroyed()) loadSignedImage(checkedInfo);
            }

            @Override
            public void onFailed(String msg) {
                if (!isViewDestroyed()) getView().showErrorView();
            }
        });
    }

    /**
     * Builds the share poster at full screen width. Its height is both view bitmaps plus 60 dp: 20
     * dp above the top image, 20 dp below the bottom one and 20 dp between them. For example,
     * density 3 with images 600 and 150 px tall gives 180 + 600 + 150 = 930 px. Both images are
     * centred horizontally. Returns null when there is no context.
     */
    public Bitmap composeShareImage(View bmpWrite, View descTv) {
        final Context context = getContext();
        if (context == null) return null;
        Bitmap writeBitmap = BitmapUtils.viewToBitmap(bmpWrite);
        Bitmap descBitmap = BitmapUtils.viewToBitmap(descTv);
        float density = context.getResources().getDisplayMetrics().density;
        int width = context.getResources().getDisplayMetrics().widthPixels;
        float height = 60 * density;
        if (writeBitmap != null) height += writeBitmap.getHeight();
        if (descBitmap != null) height += descBitmap.getHeight();
        Bitmap bitmap = Bitmap.createBitmap(width, (int) height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The gradient is stretched over the whole bitmap and drawn first, so the two images paint
        // on top of it.
        Drawable drawable = context.getResources().getDrawable(R.drawable.shape_rect_orange_gradual);
        drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        drawable.draw(canvas);
        if (writeBitmap != null) {
            canvas.drawBitmap(writeBitmap, (width - writeBitmap.getWidth()) / 2f, 20 * density, null);
        }
        if (descBitmap != null) {
            // The description is anchored to the bottom edge at y = height - its height - 20 dp,
            // so it keeps its bottom margin whatever the top image's size.
            canvas.drawBitmap(descBitmap, (width - descBitmap.getWidth()) / 2f, height - descBitmap.getHeight() - 20 * density, null);
        }
        return bitmap;
    }

    /**
     * Reads every line of the share_document.txt asset on a worker thread, picks one at random and
     * shows it on the view's thread. Read errors are printed, and the view is not updated.
     */
    public void loadShareDocument() {
        final Context context = getContext();
        if (context == null) return;
        runOnWorkThread(new SafeRunnable() {
            @Override
            public void safeRun() {
                try (BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(context.getAssets().open("share_document.txt")))) {
                    final List<String> list = new ArrayList<>();
                    String line = null;
                    while ((line = bufferedReader.readLine()) != null) {
                        list.add(line);
                    }
                    final int index = new Random().nextInt(list.size());
                    if (isViewDestroyed()) return;
                    getView().post(new Runnable() {
                        @Override
                        public void run() {
                            String text = list.get(index);
                            // The regex matches a literal backslash followed by n, as stored in
                            // the asset text, and turns each one into a real line break.
                            text = text.replaceAll("\\\\n", "\n");
                            if (!isViewDestroyed()) {
                                getView().showDefaultDocument(text);
                            }
                        }
                    });
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * A null bitmap does nothing, so no loading indicator is left open. Loading is shown before
     * sharing so that submitSignIn can hide it when the server call finishes.
     */
    public void uploadSignImage(ShareChannel channel, Bitmap bitmap) {
        if (bitmap == null) return;
        showLoading();
        ShareBuilder builder = ShareFactory.createBuilder();
        builder.setImage(bitmap);
        builder.share(channel);
        submitSignIn();
    }

    /**
     * Returns silently when the context is gone. Otherwise it shows the loading state first, then
     * does the upload and the sign-in request on the HTTP thread.
     */
    public void signInWithImage(final String ossKey, final Bitmap finalBmp) {
        if (getContext() == null) return;
        getView().loading();
        runOnHttpThread(() -> uploadAndCheckSign(ossKey, finalBmp));
    }
}
