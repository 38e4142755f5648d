/*
 * Loads one image given by file path, lets the user crop it with a chosen aspect ratio, and
 * returns the result to the caller as a saved PNG. The path is read from the start bundle, and
 * initData finishes the activity if it is empty. Building the content view posts initBitmap, which
 * decodes the image and sizes the crop panel once layout is known. The complete button runs
 * ApplyStickersTask. That task makes an RGB_565 copy and then either crops it through
 * CropBitmapTask, when the crop panel is visible, or passes it straight to saveBitmap. saveBitmap
 * scales and writes the file and sets the activity result.
 */
package com.dalnezo.makefont.product.image;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalnezo.makefont.AppConstants;
import com.dalnezo.makefont.R;
import com.dalnezo.makefont.base.SuperActivity;
import com.dalnezo.makefont.commbean.ProductImage;
import com.dalnezo.makefont.commview.ToastUtils;
import com.dalnezo.makefont.product.image.crop.CropImageView;
import com.dalnezo.makefont.product.image.crop.CropMatrixHelper;
import com.dalnezo.makefont.product.image.crop.RatioItem;
import com.dalnezo.makefont.product.image.imagezoom.ImageViewTouch;
import com.dalnezo.makefont.product.image.imagezoom.ImageViewTouchBase;
import com.dalnezo.makefont.util.BitmapUtils;
import com.dalnezo.makefont.util.FileUtils;
import com.dalnezo.makefont.util.ScreenUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garletix.qsbase.plugin.bind.ViewBindHelper;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class SinglePictureEditActivity extends SuperActivity implements View.OnClickListener {

    /**
     * Bundle key under which the caller passes the image's file path.
     */
    public static final String BK_IMAGE_PATH = "bk_image_path";

    private ImageViewTouch mainImage;
    private CropImageView mCropPanel;

    private RecyclerView mRatioRecyler;
    private ApplyStickersTask mSaveTask;
    /**
     * isLoading is set when saving starts and cleared only when writing the file fails; isDelayed
     * covers the time from initBitmap until the first layout with a bitmap rectangle. Either one
     * blocks the complete button.
     */
    private boolean isLoading = false;
    /**
     * When true, a finished crop replaces the shown image instead of being saved; nothing shown
     * here sets it to true.
     */
    private boolean cropImageInThisActivity = false;
    /**
     * Created with the activity, so posted runnables run on the UI thread; used to reposition the
     * crop panel after an in-place crop.
     */
    private final Handler delayedHandler = new Handler();

    /**
     * mainBitmap and currentBitmap refer to the same decoded image until an in-place crop replaces
     * both; the save task reads currentBitmap.
     */
    public Bitmap mainBitmap;
    public Bitmap currentBitmap;

    private final List<RatioItem> dataList = new ArrayList<>();
    private RatioAdapter ratioAdapter;
    private boolean isDelayed = false;

    private String imagePath;

    /**
     * With canCancel false, neither back nor a touch outside closes the dialog, so the caller must
     * dismiss it.
     */
    public static Dialog getLoadingDialog(Context context, String msg, boolean canCancel) {
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(canCancel);
        progressDialog.setCanceledOnTouchOutside(canCancel);
        progressDialog.setMessage(msg);
        return progressDialog;
    }

    /**
     * Position 0 hides the panel, so the whole image is saved. Any other position shows the panel
     * and resets it to the displayed image bounds with that item's ratio. Positions match dataList
     * order.
     */
    private void updateCropPanel(int position) {
        if (position == 0) {
            mCropPanel.setVisibility(View.GONE);
        } else {
            mCropPanel.setVisibility(View.VISIBLE);
            RatioItem ratioItem = dataList.get(position);
            mCropPanel.setCropRect(mainImage.getBitmapRect(),  ratioItem.getRatio());
        }
    }

    /**
     * Scales the image to a width between 150dp and the screen width minus 20dp on each side,
     * keeping the aspect ratio, because scaleY reduces to realWidth / width. Example: screen
     * 1080px, 3px per dp: the upper bound is 960 and the lower bound 450. A 2000px-wide image
     * gives scale 0.48, and a 300px-wide one is enlarged to 450 (scale 1.5).
     */
    private void saveBitmap(Bitmap newBitmap ) {
        int width = newBitmap.getWidth();
        int height = newBitmap.getHeight();
        float realWidth = Math.min(ScreenUtil.getScreenWidth(this) - ScreenUtil.dpToPx(this, 20.0F) * 2, Math.max(width, ScreenUtil.dpToPx(this, 150.0F)));

        Matrix matrix = new Matrix();
        float scaleX = realWidth / width;
        float scaleY = (float) height * realWidth / width / height;
        matrix.postScale(scaleX, scaleY);
        Bitmap bitmap = Bitmap.createBitmap(newBitmap, 0, 0, newBitmap.getWidth(), newBitmap.getHeight(), matrix, true);
        // The input is recycled here, so callers must pass a bitmap they no longer display;
        // ApplyStickersTask's result is a copy for this reason.
        newBitmap.recycle();
        System.gc();

        //保存图片

        String dateTime = new SimpleDateFormat("yyyyMMdd_HHmmss",Locale.CHINA).format(new Date());

        // The name has one-second resolution, so two saves in the same second use the same path.
        String filePath = AppConstants.imageCachePath + File.separator + dateTime + ".png";
        try {
            BitmapUtils.saveAsPng(bitmap, FileUtils.toFile(filePath));
        } catch (Exception e) {
            e.printStackTrace();
            // Clearing the flag lets the user press complete again; the activity stays open.
            isLoading = false;
            ToastUtils.showText("保存图片失败");
            return;
        }
        ProductImage productImage = new ProductImage();
        productImage.setImageUrl(filePath);
        productImage.setImageWidth(bitmap.getWidth());
        productImage.setImageHeight(bitmap.getHeight());
        Intent intent = new Intent();
        // The caller receives a ProductImage with the saved path and the scaled size.
        intent.putExtra("imagePath", productImage);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    public void applyCropImage(Bitmap bitmap) {
        CropBitmapTask cropBitmapTask = new CropBitmapTask();
        cropBitmapTask.execute(bitmap);
    }

    public void applyStickers() {
        // Set before the task starts, so repeated taps on complete are refused while it runs.
        isLoading = true;
        if (mSaveTask != null) {
            mSaveTask.cancel(true);
        }
        mSaveTask = new ApplyStickersTask(this);

        mSaveTask.execute(currentBitmap);
    }

    /**
     * Runs on the UI thread through post, and loadImageSync blocks until decoding ends; EXIF
     * orientation is applied. isDelayed keeps the complete button disabled until the crop panel
     * has been sized.
     */
    public void initBitmap()
    {
        isDelayed = true;
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder().
                considerExifParams(true);
        // The loader takes URIs, so the plain path gets a file scheme.
        String fullImagePath = "file://" + imagePath;
        mainBitmap = ImageLoader.getInstance().loadImageSync(fullImagePath, builder.build());
        currentBitmap = mainBitmap;
        mainImage.setImageBitmap(mainBitmap);
        mainImage.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
        mainImage.setScaleEnabled(false);

        mainImage.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                RectF rectF = mainImage.getBitmapRect();
                // The rectangle is not yet known before the bitmap has been laid out; the listener
                // stays registered and tries again on the next layout pass.
                if ( rectF == null) {
                    return;
                }

                // Removed only after a real rectangle arrives, so the crop panel is sized once.
                mainImage.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                mCropPanel.setCropRect(rectF,  -1f);
                isDelayed = false;
            }
        });
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        if (TextUtils.isEmpty(imagePath)) {
            activityFinish();
            ToastUtils.showText("未传入图片");
            return;
        }

        // The order here defines adapter positions, which updateCropPanel uses to index back into
        // this list.
        dataList.clear();
        dataList.add(new RatioItem("原始", -1f));
        dataList.add(new RatioItem("任意", -1f));
        dataList.add(new RatioItem("1:1", 1f));
        dataList.add(new RatioItem("2:1", 2f));
        dataList.add(new RatioItem("3:4", 0.75f));
        dataList.add(new RatioItem("4:3", 1.3333334f));
        dataList.add(new RatioItem("16:9", 1.7777778f));

        String[] titles = new String[dataList.size()];
        for (int i = 0; i < dataList.size(); i++) {
            titles[i] = dataList.get(i).getTitle();
        }

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRatioRecyler.setLayoutManager(linearLayoutManager);
        ratioAdapter = new RatioAdapter(titles);
        ratioAdapter.setListener(position -> updateCropPanel(position));
        mRatioRecyler.setAdapter(ratioAdapter);

        mRatioRecyler.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int position = parent.getChildAdapterPosition(view);
                // The first and last labels get no extra space and each inner label gets a gap on
                // both sides, so inner neighbours sit two gaps apart and the edge pairs one gap.
                if (position == 0 || position == ratioAdapter.getItemCount()-1) {
                    outRect.set(0, 0, 0, 0);
                } else {
                    int gap = (int)getResources().getDimension(R.dimen.width_20);
                    outRect.set(gap, 0, gap, 0);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.activity_single_picture_edit_complete) {
            // Refuses while a save is running or before the image has been laid out.
            if (isLoading || isDelayed) {
                ToastUtils.showText("正在加载图片，请稍后");
                return;
            }
            applyStickers();
        } else if (v.getId() == R.id.activity_single_picture_edit_back) {
            finish();
        }
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.activity_single_picture_edit, parent, true);

        View backBtn = view.findViewById(R.id.activity_single_picture_edit_back);
        backBtn.setOnClickListener(this);
        View completeBtn = view.findViewById(R.id.activity_single_picture_edit_complete);
        completeBtn.setOnClickListener(this);

        mainImage = view.findViewById(R.id.main_image);
        mRatioRecyler = view.findViewById(R.id.ratio_list);
        mCropPanel = view.findViewById(R.id.crop_panel);

        mCropPanel.setVisibility(View.GONE);
        // Deferred until the view is attached, so the image view and crop panel exist before
        // decoding starts.
        mCropPanel.post(this::initBitmap);

        // An empty handler disables flinging of the image.
        mainImage.setFlingListener((e1, e2, velocityX, velocityY) -> {
            // 禁止抛投效果
        });

        return view;
    }

    public void setBitmap(Bitmap bitmap) {
        mainImage.setImageBitmap(bitmap);
    }

    @Override
    public boolean isOpenSlidingToClose() {
        return false;
    }

    @Override
    public void bindBundleByQsPlugin(Bundle bundle) {
        super.bindBundleByQsPlugin(bundle);

        if(bundle == null){
            return;
        }
        // If the bundle is null, imagePath stays null and initData finishes the activity.
        imagePath= ViewBindHelper.getString(bundle,BK_IMAGE_PATH);
    }

    /**
     * Cuts the crop panel's rectangle out of the given bitmap. The rectangle is mapped through a
     * matrix built from the normalised image-view matrix, and its edges are truncated to whole
     * pixels. View state is read inside doInBackground, off the UI thread.
     */
    private final class CropBitmapTask extends AsyncTask<Bitmap, Void, Bitmap> {
        private Dialog progressDialog;

        @Override
        protected Bitmap doInBackground(Bitmap... params) {
            RectF cropRect = mCropPanel.getCropRect();
            Matrix matrix = mainImage.getImageViewMatrix();
            float[] values = new float[9];
            matrix.getValues(values);
            CropMatrixHelper mapMatirx = new CropMatrixHelper(values);
            mapMatirx = mapMatirx.normalize();
            Matrix extractMatrix = new Matrix();
            extractMatrix.setValues(mapMatirx.toValues());

            extractMatrix.mapRect(cropRect);
            Bitmap cropBitmap = Bitmap.createBitmap(params[0],
                    (int) cropRect.left,
                    (int) cropRect.top,
                    (int) cropRect.width(),
                    (int) cropRect.height());
            return cropBitmap;
        }

        @Override
        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        protected void onCancelled(Bitmap result) {
            super.onCancelled(result);
            // The dialog shown in onPreExecute must be closed on every exit path.
            progressDialog.dismiss();
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            if (result == null) {
                return;
            }
            // The else branch saves, which recycles result, so the crop is not kept on screen.
            if (cropImageInThisActivity) {
                mainImage.setImageBitmap(result);
                mainBitmap = result;
                currentBitmap = result;
                cropImageInThisActivity = false;
                mCropPanel.setVisibility(View.GONE);
                // The 500 ms delay gives the view time to lay out the new bitmap before its
                // rectangle is read for the crop panel.
                delayedHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        RectF rectf = mainImage.getBitmapRect();
                        mCropPanel.setCropRect(rectf,  -1);
                    }
                }, 500);
            } else {
                saveBitmap(result);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = getLoadingDialog(SinglePictureEditActivity.this, getString(R.string.saving_image), false);
            progressDialog.show();
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            progressDialog.dismiss();
        }
    }

    /**
     * Produces the bitmap to save or crop. The image matrix is captured on the UI thread before
     * the background work starts. The result is a new mutable RGB_565 copy, so the later recycle
     * in saveBitmap does not touch currentBitmap.
     */
    public class ApplyStickersTask extends AsyncTask<Bitmap, Void, Bitmap> {
        private final SinglePictureEditActivity activity;
        private Matrix imageMatrix;

        ApplyStickersTask(SinglePictureEditActivity activity) {
            this.activity = activity;
        }

        @Override
        protected Bitmap doInBackground(Bitmap... params) {
            Bitmap bitmap = Bitmap.createBitmap(params[0]);
            // RGB_565 drops alpha, so the saved PNG is opaque.
            Bitmap newBitmap = bitmap.copy(Bitmap.Config.RGB_565, true);
            float[] values = new float[9];
            imageMatrix.getValues(values);
            CropMatrixHelper mapMatirx = new CropMatrixHelper(values);
            mapMatirx = mapMatirx.normalize();
            Matrix extractMatrix = new Matrix();
            extractMatrix.setValues(mapMatirx.toValues());
            return newBitmap;
        }

        @Override
        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        protected void onCancelled(Bitmap result) {
            super.onCancelled(result);
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            // A visible crop panel means a ratio other than the original was chosen, so the copy
            // is cropped first; otherwise the whole copy is saved.
            if (activity.mCropPanel.getVisibility() == View.VISIBLE) {
                applyCropImage(result);
            } else {
                saveBitmap(result);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Cancelling here means onPostExecute is not called, so nothing is saved once the
            // activity is closing.
            if (activity.isFinishing()) {
                cancel(true);
                return;
            }
            // Read on the UI thread before doInBackground uses it.
            imageMatrix = activity.mainImage.getImageViewMatrix();
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    }

}
