/*
 * Previews a Product passed in the intent as its rendered screenshot over its background, then
 * publishes it. onCreate needs the serializable product extra and closes the screen without it,
 * and setDataToView paints the background and loads the screenshot into a non-zoomable image view.
 * Tapping publish runs publishNote, which checks that the body has content and that the network is
 * up, then calls ProductRepository.createNote with a product id. An idle id stored per user in
 * ProductConfigStore, written through onIdReady, lets a retried publish reuse the same id. On
 * success it opens ProductEditShareActivity, returns RESULT_OK to the caller and posts a refresh
 * event.
 */
package com.dalnezo.makefont.product;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.ImageViewState;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.dalnezo.makefont.MainApplication;
import com.dalnezo.makefont.R;
import com.dalnezo.makefont.api.ProductRepository;
import com.dalnezo.makefont.api.UserSession;
import com.dalnezo.makefont.base.BaseActivitySupport;
import com.dalnezo.makefont.commbean.Product;
import com.dalnezo.makefont.commbean.ProductContent;
import com.dalnezo.makefont.commbean.ProductImage;
import com.dalnezo.makefont.commbean.ProductSection;
import com.dalnezo.makefont.commbean.ProductionBean;
import com.dalnezo.makefont.commview.PdfUrlLoadingDialog;
import com.dalnezo.makefont.commview.ToastUtils;
import com.dalnezo.makefont.main.event2.MessageEventRefresh;
import com.dalnezo.makefont.util.AnalyticsEvents;
import com.dalnezo.makefont.util.BitmapUtils;
import com.dalnezo.makefont.util.NetworkState;
import com.dalnezo.makefont.util.ProductConfigStore;
import com.dalnezo.makefont.util.ScreenUtil;
import com.dalnezo.makefont.util.SystemUtil;
import com.garletix.qsbase.plugin.event.EventHelper;

/**
 * 作品预览，并提供发布服务
 */
public class ProductEditPreviewActivity extends BaseActivitySupport implements View.OnClickListener {
    public static final String EXTRA_FONT = "font";
    /**
     * Key read in onCreate; the same string is used when the product is passed on to the share
     * screen.
     */
    public static final String EXTRA_PRODUCT = "product";
    private ProductConfigStore sharedPreferenceUtil;
    private SubsamplingScaleImageView imageView;
    private View previewLayout;
    private View scrollView;
    private Product product;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sharedPreferenceUtil = new ProductConfigStore(this);
        product = (Product) getIntent().getSerializableExtra(EXTRA_PRODUCT);
        if (product == null) {
            // Without a product nothing can be shown, so the screen closes with a data error toast
            // before any view is set up.
            activityFinish();
            ToastUtils.showText("数据异常");
            return;
        }
        initView();
        setDataToView();
    }

    /**
     * RESULT_OK tells whatever started this screen for a result that publishing succeeded.
     */
    private void finishEditActivity() {
        setResult(Activity.RESULT_OK);
        finish();
    }

    private void initView() {
        setContentView(R.layout.activity_product_edit_preview);
        findViewById(R.id.activity_note_edit_preview_back).setOnClickListener(this);
        findViewById(R.id.activity_note_edit_preview_publish).setOnClickListener(this);
        previewLayout = findViewById(R.id.activity_note_edit_preview_layout);
        scrollView = findViewById(R.id.activity_note_edit_preview_sv);
        imageView = (SubsamplingScaleImageView) findViewById(R.id.activity_note_edit_preview_iv);
    }

    /**
     * 保存并发布作品
     */
    private void publishNote() {
        //正文不能为空
        int percent = 1;
        // percent stays 1 unless some section qualifies: type 1 or 3 with non-blank text, or any
        // type-4 section whatever its text; for example, a single type-1 section holding only
        // spaces leaves percent at 1 and the publish is rejected.
        for (ProductSection roll : product.getSections()) {
            String content = roll.getTextInfo();
            if (roll.getSectionType() == 1) {
                if (!TextUtils.isEmpty(content) && !TextUtils.isEmpty(content.trim())) {
                    percent = 0;
                }
            } else if (roll.getSectionType() == 3) {
                if (!TextUtils.isEmpty(content) && !TextUtils.isEmpty(content.trim())) {
                    percent = 0;
                }
            } else if (roll.getSectionType() == 4) {
                percent = 0;
            }
        }
        if (percent != 0) {
            ToastUtils.showText("正文不能为空");
            return;
        }
        // The network is checked after the content, so an empty body is reported even when
        // offline.
        if (!NetworkState.isNetworkAvailable(MainApplication.getInstance2())) {
            ToastUtils.showResIdWithDuration(this, R.string.network_not_available, ToastUtils.defaultDuration);
            return;
        }
        PdfUrlLoadingDialog.getInstance().show(this, "正在发布字说", false, false, null, null);
        // productId stays null when the product id is empty or "-1".
        String productId = null;
        if (!TextUtils.isEmpty(product.getProductId()) && !"-1".equals(product.getProductId())) {
            productId = product.getProductId();
        }
        // An empty product id takes the stored idle id for the current user; otherwise productId
        // is used, so "-1" gives null and "abc" gives "abc".
        final String idleId = TextUtils.isEmpty(product.getProductId()) ? sharedPreferenceUtil.getIdleProductId(UserSession.getInstance().getUserId()) : productId;
        ProductRepository.getInstance().createNote(product, idleId, new ProductRepository.CreateNoteCallback() {
            @Override
            public void onSuccess(final ProductContent note) {
                // Result handling is wrapped in runOnUiThread so the dialog, toasts and activity
                // start run on the main thread whichever thread the repository calls back on.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        PdfUrlLoadingDialog.getInstance().dismiss();
                        ToastUtils.showText("发布成功");
                        // The returned id is stored on the product before it goes to the share
                        // screen and into the event.
                        product.setProductId(note.getId());
                        // Clearing the idle id after a successful publish keeps the next new
                        // product from reusing it.
                        sharedPreferenceUtil.setIdleProductId(UserSession.getInstance().getUserId(), null);
                        //跳转分享
                        Intent intent = new Intent(ProductEditPreviewActivity.this, ProductEditShareActivity.class);
                        intent.putExtra("product", product);
                        startActivity(intent);
                        finishEditActivity();

                        // The posted event carries type 5 and the bean's production_id.
                        ProductionBean productionBean = new ProductionBean();//发布活动作品 事件post
                        productionBean.setProductionId(product.getProductId());
                        productionBean.actId = product.getActId();
                        EventHelper.eventPost(new MessageEventRefresh(5, productionBean.production_id));

                    }
                });
            }

            @Override
            public void onIdReady(String id) {
                // Saving the id per user means that if this attempt fails, the next publish of a
                // product with an empty id sends the same id again.
                sharedPreferenceUtil.setIdleProductId(UserSession.getInstance().getUserId(), id);
            }

            @Override
            public void onFailure(final int code, final String message) {
                Log.e("cyl", "publishNote error:" + message);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        PdfUrlLoadingDialog.getInstance().dismiss();
                        // Codes 3 and 7 show the server message, code 6 also clears the stored
                        // idle id so the retry starts fresh, code 4 reports a server error, and
                        // any other code gets the generic retry message.
                        switch (code) {
                            case 3:
                                ToastUtils.showText(message);
                                break;
                            case 7:
                                ToastUtils.showText(message);
                                break;
                            case 6:
                                sharedPreferenceUtil.setIdleProductId(UserSession.getInstance().getUserId(), null);
                                ToastUtils.showText("发布失败,请重试");
                                break;
                            case 4:
                                ToastUtils.showText("服务器异常，发布失败");
                                break;
                            default:
                                ToastUtils.showText("发布失败,请重试");
                        }
                    }
                });
            }
        });
    }

    /**
     * 填充数据操作
     */
    private void setDataToView() {
        // A background image takes priority over the background color.
        ProductImage bgImage = product.getBgImage();
        if (bgImage != null) {
            Point point = ScreenUtil.getScreenSize(this);
            //截图比屏幕短时，用拉伸后的背景图铺满
            if (product.getScreenshot().getImageHeight() < point.y) {
                // Only when the screenshot is shorter than the screen, the image is decoded from
                // its path, scaled to screen size, clamped horizontally and repeated vertically
                // down the scroll view; a taller screenshot gets no background here.
                Bitmap bitmap = BitmapFactory.decodeFile(bgImage.getImageUrl());
                bitmap = BitmapUtils.scaleXY(bitmap, point.x, point.y);
                Drawable drawable = new BitmapDrawable(getResources(), bitmap);
                ((BitmapDrawable) drawable).setTileModeXY(Shader.TileMode.CLAMP, Shader.TileMode.REPEAT);
                ((BitmapDrawable) drawable).setDither(true);
                scrollView.setBackgroundDrawable(drawable);
            }
        } else {
            String color = product.getBgColor();
            // bgColor must be a string that Color.parseColor accepts, such as "#RRGGBB", or it
            // throws IllegalArgumentException.
            previewLayout.setBackgroundColor(Color.parseColor(color));
        }
        //显示图片
        imageView.setImage(ImageSource.uri(product.getScreenshot().getImageUrl()), new ImageViewState(1f, new PointF(0, 0), 0));
        // With zoom and quick-scale off, the preview stays at scale 1 from the top-left corner, as
        // set by the state passed to setImage.
        imageView.setZoomEnabled(false);
        imageView.setQuickScaleEnabled(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_note_edit_preview_back:
                onBackPressed();
                break;
            case R.id.activity_note_edit_preview_publish:
                // When isFastClick returns true the tap is dropped before analytics and publishing
                // run.
                if (SystemUtil.isFastClick()) {
                    return;
                }
                AnalyticsEvents.reportEvent(this, null, 149);
                publishNote();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // If onCreate returned early for a missing product, imageView is still null, and the catch
        // absorbs the resulting NullPointerException.
        try {
            imageView.recycle();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
