/*
 * Captures one character draft from the camera or the system album, lets the user rotate it and
 * write inside a cut rectangle, then returns a binarized PNG path to the caller. The screen
 * switches between a camera layout and an image layout. A shutter tap asks CameraSurfaceView for a
 * frame, which arrives in cameraListener; an album pick arrives in onActivityResult. Both paths go
 * through selectImage and showImageLayout. Confirm saves through MatrixImageView and finishes with
 * RESULT_OK and a "pic_path" extra. One reset button clears edits, and the other returns to the
 * live preview.
 */
package com.dalnezo.makefont.createrttf.ocr;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnezo.makefont.AppConstants;
import com.dalnezo.makefont.R;
import com.dalnezo.makefont.api.ResultCallback;
import com.dalnezo.makefont.base.SuperActivity;
import com.dalnezo.makefont.throwanim.SimpleAnimationListener;
import com.dalnezo.makefont.commview.ToastUtils;
import com.dalnezo.makefont.commview.progress.BeautySeekBar;
import com.dalnezo.makefont.createrttf.camera.CameraSurfaceView;
import com.dalnezo.makefont.createrttf.camera.view.MatrixImageView;
import com.dalnezo.makefont.util.AnalyticsEvents;
import com.dalnezo.makefont.util.BitmapUtils;
import com.dalnezo.makefont.util.ScreenUtils;
import com.dalnezo.makefont.util.SystemUtil;

public class OcrSinglePicCameraActivity extends SuperActivity implements View.OnClickListener {
    /**
     * Matched in onActivityResult to recognise the album pick.
     */
    private static final int    REQUEST_CODE_ALBUM = 0x1;
    /**
     * Chosen on confirm and kept in a field so the save callback reports the same path it wrote
     * to.
     */
    private              String picPath;

    private CameraSurfaceView cameraView;
    private MatrixImageView   imageView;
    private View              resetButton;
    private View              zoomIcon;
    private View              cameraLayout;
    private View              imageLayout;
    private BeautySeekBar     seekBar;
    private View              albumButton;

    /**
     * Marks the crop area. Its bounds become imageView's cut rect, and its background shows while
     * the user is writing.
     */
    private ImageView cutRectView;
    private TextView  tv_camera_rotate;

    private void initView(View layout) {
        layout.findViewById(R.id.iv_close_camera).setOnClickListener(this);
        albumButton = layout.findViewById(R.id.tv_open_album);
        albumButton.setOnClickListener(this);

        cameraView = (CameraSurfaceView) layout.findViewById(R.id.sv_camera);
        // Captured frames and camera start failures both come back through cameraListener.
        cameraView.setActivityAndCallback(this, cameraListener);
        cameraView.setOnClickListener(v -> onCameraClick(v));

        imageView = (MatrixImageView) layout.findViewById(R.id.matrix_camera);
        imageView.setWriteFlagListener(writeFlagListener);
        cutRectView = (ImageView) layout.findViewById(R.id.iv_cut_rect);
        // Posted so the hit rect is read after layout; before layout a view's bounds are all zero.
        cutRectView.post(() -> updateCutRect());

        zoomIcon = layout.findViewById(R.id.view_scale);

        cameraLayout = layout.findViewById(R.id.vg_camera_shoot);
        layout.findViewById(R.id.iv_camera_shoot).setOnClickListener(this);

        imageLayout = layout.findViewById(R.id.vg_camera_operation);
        seekBar = (BeautySeekBar) layout.findViewById(R.id.sb_camera_rotate);
        // 拖动停止之后上报埋点
        tv_camera_rotate = (TextView) layout.findViewById(R.id.tv_camera_rotate);
        seekBar.setOnSeekBarChangeListener(new BeautySeekBar.OnSeekBarChangeListener() {
            @Override public void onStartTrackingTouch(BeautySeekBar seekBar) {

            }

            @Override public void onStopTrackingTouch(BeautySeekBar seekBar) {
                // The event is reported once per drag, on release, rather than on every progress
                // step.
                AnalyticsEvents.reportEvent(getContext(), null, 230);
            }

            // Only user-driven changes rotate the image, while the label follows every change. It
            // rounds to two decimals, for example 12.346 becomes Math.round(1234.6) = 1235 and
            // shows as 12.35˚, and it shows exactly 0 as "0˚".
            @Override public void onProgressChanged(BeautySeekBar seekBar, float progress, boolean fromUser) {
                if (fromUser) imageView.rotate(progress);
                String txt = progress == 0 ? "0˚" : ((Math.round(progress * 100) / 100f) + "˚");
                tv_camera_rotate.setText(txt);
            }
        });
        layout.findViewById(R.id.tv_reset_camera).setOnClickListener(this);
        resetButton = layout.findViewById(R.id.iv_reset_edit);
        resetButton.setOnClickListener(this);
        layout.findViewById(R.id.tv_confirm).setOnClickListener(this);
    }

    private void onCameraClick(View v) {
        // A tap on the preview only triggers autofocus.
        cameraView.triggerAutoFocus();
    }

    private void updateCutRect() {
        Rect rect = new Rect();
        // getHitRect gives the frame's bounds in its parent's coordinates, which imageView uses as
        // the crop area.
        cutRectView.getHitRect(rect);
        imageView.setCutRect(rect);
    }

    /**
     * Shared by both sources: camera frames pass autoCrop true and album images pass false. It
     * puts the slider back to 0 and disables the reset button until writeFlagListener re-enables
     * it on the first stroke.
     */
    private void selectImage(Bitmap bitmap, boolean autoCrop) {
        cameraView.setBackgroundColor(0xFFFFFFFF);
        seekBar.setProgress(0);
        imageView.setSourceBitmap(bitmap, autoCrop);
        resetButton.setEnabled(false);
    }

    private void showCameraLayout() {
        albumButton.setVisibility(View.VISIBLE);
        cameraLayout.setVisibility(View.VISIBLE);
        imageView.setVisibility(View.GONE);
        imageLayout.setVisibility(View.GONE);
    }

    private void showImageLayout() {
        albumButton.setVisibility(View.GONE);
        cameraLayout.setVisibility(View.GONE);
        imageView.setVisibility(View.VISIBLE);
        imageLayout.setVisibility(View.VISIBLE);
    }

    @Override public boolean isOpenSlidingToClose() {
        return false;
    }

    /**
     * Resolves the picked URI to a file path through the DATA column, then decodes the image
     * scaled to the screen width with its aspect ratio kept. Example: a 3000×4000 image on a
     * 1080-pixel-wide screen gives height = 4000 × 1080 / 3000 = 1440. The cursor is closed in
     * finally on every path.
     */
    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_ALBUM && resultCode == RESULT_OK && data != null) {
            Uri fileuri = data.getData();
            if (fileuri == null) {
                return;
            }
            Cursor cursor = null;
            String[] pro = {MediaStore.Images.Media.DATA};
            cursor = getContentResolver().query(fileuri, pro, null, null, null);
            try {
                if (cursor != null) {
                    cursor.moveToFirst();
                    int index = cursor.getColumnIndex(pro[0]);
                    String path = cursor.getString(index);
                    int[] size = BitmapUtils.getImageSize(path);
                    int width = getResources().getDisplayMetrics().widthPixels;
                    int height = (int) ((float) size[1] * width / size[0]);
                    Bitmap bitmap = BitmapUtils.decodeSampledScaled(path, width, height);
                    if (bitmap != null) {
                        // Unlike the camera path, the album path resets imageView before loading
                        // the new bitmap.
                        imageView.reset();
                        selectImage(bitmap, false);
                        showImageLayout();
                    } else {
                        ToastUtils.showText("无法读取图片");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtils.showText("无法读取图片");
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }

    @Override public void onClick(View v) {
        // Drops the click when isFastClickWithinKey, given 1000 and this view's id, reports it as
        // too fast.
        if (SystemUtil.isFastClickWithinKey(1000, v.getId())) return;
        switch (v.getId()) {
            case R.id.iv_close_camera:
                finish();
                break;
            case R.id.iv_camera_shoot:
                // The frame arrives asynchronously in cameraListener, which switches to the image
                // layout.
                cameraView.requestPreviewFrame();
                break;
            case R.id.tv_open_album:
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                // resolveActivity returns null when no app handles the pick intent, so the toast
                // replaces a launch that would throw.
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivityForResult(intent, REQUEST_CODE_ALBUM);
                } else {
                    ToastUtils.showText("没有找到系统相册，无法从相册导入");
                }
                break;
            case R.id.tv_confirm:
                loading(false);
                // The timestamp in the name gives each save its own file.
                picPath = AppConstants.beautyTempPath + System.currentTimeMillis() + ".png";
                // Both callbacks close the loading state. Only success returns the path and
                // finishes.
                imageView.saveBinarizedImage(picPath, new ResultCallback<Boolean>() {
                    @Override public void onSuccess(Boolean bean) {
                        loadingClose();

                        Intent data = new Intent();
                        data.putExtra("pic_path", picPath);
                        setResult(RESULT_OK, data);
                        finish();
                    }

                    @Override public void onFailure(String errorMsg) {
                        loadingClose();
                        ToastUtils.showText("保存图片失败");
                    }
                });
                break;
            case R.id.tv_reset_camera:
                // Back to the live camera: hides the zoom hint, clears the image and restarts the
                // preview.
                zoomIcon.setVisibility(View.GONE);
                imageView.reset();
                showCameraLayout();
                cameraView.startPreview();
                break;
            case R.id.iv_reset_edit:
                // Undoes rotation and writing but keeps the current picture, and disables the
                // button again until the next stroke.
                AnalyticsEvents.reportEvent(this, null, 232);
                resetButton.setEnabled(false);
                seekBar.setProgress(0);
                imageView.reset();
                break;
            default:
                break;
        }
    }

    @Override public View onCreateContentView(LayoutInflater inflater, ViewGroup parent) {
        View inflate = inflater.inflate(R.layout.activity_font_camera_single_take_pic, parent, false);
        initView(inflate);
        return inflate;
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        // Stops the camera when the screen is destroyed.
        cameraView.stop();
    }

    @Override protected void onResume() {
        super.onResume();
        // Reapplied on every resume, not only at creation.
        ScreenUtils.setImmersiveWindow(getWindow());
    }

    /**
     * While the user writes, the cut frame shows a highlight background, which is cleared on end.
     * The first stroke enables the reset-edit button.
     */
    private final MatrixImageView.WriteFlagListener writeFlagListener = new MatrixImageView.WriteFlagListener() {
        @Override public void onWriteStart() {
            cutRectView.setBackgroundResource(R.drawable.write_flag_bg);
            resetButton.setEnabled(true);
        }

        @Override public void onWriteEnd() {
            cutRectView.setBackgroundResource(0);
        }
    };

    /**
     * The zoom hint animates only until one animation has finished: onAnimationEnd sets the tag,
     * and later captures then return early. A second capture before the animation ends finds no
     * tag and starts the hint again. A camera failure finishes the activity.
     */
    private final ResultCallback<Bitmap> cameraListener = new ResultCallback<Bitmap>() {
        @Override public void onSuccess(Bitmap bitmap) {
            selectImage(bitmap, true);
            showImageLayout();

            if (zoomIcon.getTag() != null) return;

            Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.lightning_anim);
            animation.setAnimationListener(new SimpleAnimationListener() {
                @Override public void onAnimationEnd(Animation animation) {
                    zoomIcon.clearAnimation();
                    zoomIcon.setVisibility(View.GONE);
                    zoomIcon.setTag(Boolean.TRUE);
                }
            });
            zoomIcon.setVisibility(View.VISIBLE);
            zoomIcon.startAnimation(animation);
        }

        @Override public void onFailure(String errorMsg) {
            ToastUtils.showText("无法启动相机");
            finish();
        }
    };
}
