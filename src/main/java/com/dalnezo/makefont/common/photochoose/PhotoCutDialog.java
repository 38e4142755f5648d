/*
 * Full-screen dialog that shows the chosen image in a MatrixImageView locked to the requested crop
 * ratio, with a seek bar that rotates it. On confirm, the view's current bitmap is scaled to the
 * cut size when both sides are positive, then passed to the callback. setData and setListener must
 * be called before show, because initData and onConfirmClicked read the fields they set.
 */
package com.dalnezo.makefont.common.photochoose;

import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.dalnezo.makefont.R;
import com.dalnezo.makefont.base.dialog.BaseDialog;
import com.dalnezo.makefont.commview.ToastUtils;
import com.dalnezo.makefont.commview.image.MatrixImageView;
import com.dalnezo.makefont.commview.progress.BeautySeekBar;

public class PhotoCutDialog extends BaseDialog {
    private int cutWidth;// 裁剪下来的图片的最终尺寸
    private int cutHeight;// 裁剪下来的图片的最终尺寸
    private MatrixImageView view_cut_image;
    private BeautySeekBar sk_angle;
    /**
     * Only one of filePath and fileUri is filled, depending on which setData overload was used.
     */
    private String filePath;
    private Uri fileUri;
    private PhotoCutCallback callback;

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.view_image_cut, container, false);
        view_cut_image = view.findViewById(R.id.view_cut_image);
        sk_angle = view.findViewById(R.id.sk_angle);
        view.findViewById(R.id.tv_cancel).setOnClickListener(this::onCancelClicked);
        view.findViewById(R.id.tv_ok).setOnClickListener(this::onConfirmClicked);
        return view;
    }

    private void onCancelClicked(View view) {
        dismissAllowingStateLoss();
    }

    private void onConfirmClicked(View view) {
        // Example: a 820x820 bitmap with a 500x500 cut size is scaled to exactly 500x500 without
        // filtering. A cut size of zero or below in either direction keeps the bitmap as it is.
        Bitmap bitmap = view_cut_image.getBitmap();
        if (bitmap != null) {
            if (cutWidth > 0 && cutHeight > 0) {
                bitmap = Bitmap.createScaledBitmap(bitmap, cutWidth, cutHeight, false);
            }
            if (callback != null) {
                callback.onBitmapCut(bitmap);
            }
        } else {
            ToastUtils.showText("数据异常");
        }
        // The dialog closes on both branches, whether or not a bitmap was produced.
        dismissAllowingStateLoss();
    }

    @Override
    protected void setAttribute(WindowManager.LayoutParams lp) {
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
    }

    @Override
    protected void initData() {
        setCancelAble(false);
        // Multiplying by 1f forces float division, so 600x400 gives 1.5 rather than the integer
        // result 1.
        view_cut_image.setDimensionRatio(1f * cutWidth / cutHeight);
        // A non-empty path wins; the album flow leaves it null, so the Uri is loaded instead.
        if (!TextUtils.isEmpty(filePath)) {
            view_cut_image.setImagePath(filePath);
        } else {
            view_cut_image.setImageURI(fileUri);
        }
        sk_angle.setOnSeekBarChangeListener(new BeautySeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(BeautySeekBar bSeekBar) {

            }

            @Override
            public void onStopTrackingTouch(BeautySeekBar bSeekBar) {
                // While dragging, rotation is applied with false; on release, the final progress
                // is applied again with true.
                view_cut_image.rotateImage(bSeekBar.getProgress(), true);
            }

            @Override
            public void onProgressChanged(BeautySeekBar bSeekBar, float progress, boolean fromUser) {
                if (fromUser) {
                    view_cut_image.rotateImage(progress, false);
                }
            }
        });
    }

    /**
     * Used for album picks, where the image arrives as a content Uri.
     */
    void setData(Uri fileUri, int cutWidth, int cutHeight) {
        this.fileUri = fileUri;
        this.cutWidth = cutWidth;
        this.cutHeight = cutHeight;
    }


    /**
     * Used for camera captures, where the image is the temp file PhotoChooser wrote.
     */
    void setData(String filePath, int cutWidth, int cutHeight) {
        this.filePath = filePath;
        this.cutWidth = cutWidth;
        this.cutHeight = cutHeight;
    }

    void setListener(PhotoCutCallback callback) {
        this.callback = callback;
    }
}
