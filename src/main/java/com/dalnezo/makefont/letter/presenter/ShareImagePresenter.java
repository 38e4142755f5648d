/*
 * Turns a photo into a shareable image by drawing a white card below it with the user's avatar and
 * name and two square images, then shares or saves the result. composeShareImage runs on a worker
 * thread and calls drawShareCard for a card one sixth as tall as the photo is wide. It stacks the
 * card under the photo and stores the result in shareBitmap before posting it to the view. share
 * and saveShareImage both read shareBitmap, so they act only after composeShareImage or
 * setShareBitmap has filled it. Saving writes a PNG into the camera folder, asks the media scanner
 * to index it and then ends the loading state.
 */
package com.dalnezo.makefont.letter.presenter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.net.Uri;

import com.dalnezo.makefont.AppConfig;
import com.dalnezo.makefont.R;
import com.dalnezo.makefont.LogUtil;
import com.dalnezo.makefont.base.presenter.BasePresenter;
import com.dalnezo.makefont.commview.ToastUtils;
import com.dalnezo.makefont.api.UserSession;
import com.dalnezo.makefont.share.ShareBuilder;
import com.dalnezo.makefont.share.ShareChannel;
import com.dalnezo.makefont.share.ShareFactory;
import com.dalnezo.makefont.util.ImageLoader2;
import com.dalnezo.makefont.letter.fragment.ShareImageFragment;
import com.garletix.qsbase.plugin.threadpoll.SafeRunnable;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ShareImagePresenter extends BasePresenter<ShareImageFragment> {

    /**
     * Last composed or supplied image. It is written on the worker thread in composeShareImage and
     * read by share, saveShareImage and the posted view update.
     */
    private Bitmap shareBitmap;

    /**
     * All sizes scale with the card height h. For w = 1080 and h = 180, the avatar is a 129.6
     * square at (43.2, 25.2) and the name starts at x = 201.6. The QR square is 162 wide and ends
     * at x = 1036.8, and a second square shifted 180 left spans x 694.8 to 856.8 for the launcher
     * icon.
     */
    private Bitmap drawShareCard(Context context, int w, int h) {

        float density = context.getResources().getDisplayMetrics().density;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Bitmap glideBitmap = ImageLoader2.loadBitmap(UserSession.getInstance().getHeadImage());
        // A missing or zero-sized avatar falls back to the bundled default, so the draw below
        // always has a real source.
        if (glideBitmap == null || glideBitmap.getWidth() == 0 || glideBitmap.getHeight() == 0) {
            glideBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.font_owner_avatar_default);
        }

        // 逻辑区域
        float headerSize = h * 0.72f;
        float headerLeft = h * 0.24f;
        float headerTop = (h - headerSize) / 2f;
        RectF headerRectF = new RectF(headerLeft, headerTop, headerLeft + headerSize, headerTop + headerSize);
        // 绘制头像
        Path p = new Path();
        // The circle is in headerBitmap's own coordinates, centered at (radius, radius), not in
        // card coordinates.
        float radius = (float) headerRectF.width() / 2;
        p.addCircle(radius, radius, radius, Path.Direction.CW);

        Bitmap headerBitmap = Bitmap.createBitmap((int) headerRectF.width(), (int) headerRectF.height(), Bitmap.Config.ARGB_8888);
        Canvas headerC = new Canvas(headerBitmap);
        headerC.clipPath(p);
        headerC.drawBitmap(glideBitmap, null, new RectF(0, 0, headerRectF.width(), headerRectF.height()), paint);
        // draw owner name
        Paint nameP = new Paint(Paint.ANTI_ALIAS_FLAG);
        nameP.setColor(0xff222222);
        nameP.setTextSize(12 * density);
        Paint.FontMetrics metrics = nameP.getFontMetrics();
        // Font top is negative and bottom positive, so subtracting their midpoint from the
        // avatar's center line centers the text vertically on it.
        float textOffsetY = (metrics.bottom + metrics.top) / 2;
        String name = UserSession.getInstance().getUserName();

        float codeSize = h * 0.9f;
        float codeTop = (h - codeSize) / 2f;
        float codeRight = w - headerLeft;

        Bitmap codeBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.qrcode_app_market);
        RectF codeRectF = new RectF(codeRight - codeSize, codeTop, codeRight, codeTop + codeSize);

        Bitmap replaceBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher_main);

        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);

        canvas.drawBitmap(headerBitmap, null, headerRectF, null);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 * density);
        // A white ring over the avatar's edge, drawn with the stroke paint before the shadow is
        // added to it below.
        canvas.drawCircle(headerRectF.centerX(), headerRectF.centerY(), headerRectF.width() / 2, paint);
        canvas.drawText(name, h * 0.16f + headerRectF.right, headerRectF.centerY() - textOffsetY, nameP);

        canvas.drawBitmap(codeBitmap, null, codeRectF, null);
        // Moved one card height left so the next square sits beside the QR code at the same size.
        codeRectF.offset(-1f * h, 0);

        // The round rect reuses the white stroke paint, now with a soft shadow, inset by 6% of h
        // on each side and drawn behind the launcher icon.
        paint.setShadowLayer(h * 0.1f, 0, 0, 0x33000000);
        float rectOffset = h * 0.06f;
        RectF rs = new RectF(codeRectF.left + rectOffset, codeRectF.top + rectOffset, codeRectF.right - rectOffset, codeRectF.bottom - rectOffset);
        canvas.drawRoundRect(rs, rectOffset, rectOffset, paint);
        canvas.drawBitmap(replaceBitmap, null, codeRectF, null);

        return bitmap;
    }

    private File getPhotoDir() {
        // Creates the camera folder under the DCIM path on first use. A failed mkdirs is only
        // logged.
        File photoFile = new File(AppConfig.getDCIMPath(), "Camera");
        if (!photoFile.exists()) {
            boolean create = photoFile.mkdirs();
            LogUtil.logError(getTag(), "storeNetworkFile...create photo dir:" + create);
        }
        return photoFile;
    }

    private void saveBitmapToFile(Bitmap bmp) {
        // A nanosecond timestamp gives each save its own file name.
        String fileName = System.nanoTime() + ".png";
        File dir = getPhotoDir();
        File file = new File(dir, fileName);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            // PNG is lossless, so 100 only fills the quality argument. A false return is turned
            // into an IOException so that the partial file is deleted.
            if (!bmp.compress(Bitmap.CompressFormat.PNG, 100, fos)) {
                throw new IOException("compress failed");
            }
            fos.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            file.delete();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Errors above are printed, and a failed write deletes the file. Whether a save counts as successful depends only on the
        // file existing. hideLoading always runs to pair with showLoading in saveShareImage.
        sendBroadcastIfSuccess(file);
        hideLoading();
    }

    private void sendBroadcastIfSuccess(File file) {
        if (file.exists()) {
            if (getContext() != null) {
                Uri uri = Uri.parse("file://" + file.getPath());
                LogUtil.logError(getTag(), "sendBroadcastIfSuccess save bitmap:" + uri.toString());
                getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                ToastUtils.showText("\u4fdd\u5b58\u6210\u529f");
            }
        }
    }

    public void composeShareImage(final Bitmap photo) {
        // A null photo shows the error view at once instead of starting background work.
        if (photo == null) {
            getView().showErrorView();
            return;
        }
        runOnWorkThread(new SafeRunnable() {
            @Override
            protected void safeRun() {
                Context context = getContext();
                // With no context the job stops silently and the view is not updated.
                if (context == null) {
                    return;
                }
                int w = photo.getWidth();
                int h = photo.getHeight();
                // The card height is w / 6, truncated. A 1080×1440 photo gets a 1080×180 card and
                // a 1080×1620 result.
                Bitmap cardBitmap = drawShareCard(context, w, (int) (w / 6f));

                Bitmap bitmap = Bitmap.createBitmap(w, h + cardBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                canvas.drawBitmap(photo, 0, 0, null);
                // The card is drawn at y = h, directly under the photo.
                canvas.drawBitmap(cardBitmap, 0, h, null);
                shareBitmap = bitmap;
                // The view update runs only while the view is alive, and it reads shareBitmap as
                // just set.
                postIfViewAlive(new SafeRunnable() {
                    @Override
                    protected void safeRun() {
                        getView().updateView(shareBitmap);
                    }
                });
            }
        });
    }

    public void share(ShareChannel channel) {
        // Nothing happens until an image has been composed or set.
        if (shareBitmap == null) {
            return;
        }
        ShareBuilder builder = ShareFactory.createBuilder();
        builder.setImage(shareBitmap);
        builder.share(channel);
    }

    public void saveShareImage() {
        // A missing or empty bitmap only shows a toast. showLoading is reached only when a save
        // will start, matching the hideLoading at the end of saveBitmapToFile.
        if (shareBitmap == null || shareBitmap.getWidth() <= 0 || shareBitmap.getWidth() <= 0) {
            ToastUtils.showText("\u56fe\u7247\u5f02\u5e38");
            return;
        }
        showLoading();
        runOnWorkThread(new SafeRunnable() {
            @Override
            protected void safeRun() {
                saveBitmapToFile(shareBitmap);
            }
        });
    }

    /**
     * Lets a caller supply a finished image directly, skipping composeShareImage.
     */
    public void setShareBitmap(Bitmap shareBitmap) {
        this.shareBitmap = shareBitmap;
    }
}
