/*
 * Runs the editor for a product made of an ordered list of typed sections, shown in a RecyclerView
 * and styled through a bottom keyboard panel. startNow installs the Product and fills the views.
 * From then on, adapter and keyboard callbacks change product.getSections() in place and then
 * notify the adapter at the matching positions. Nearly every edit wipes a per-user disk cache of
 * product states keyed by template id, unless a template switch has just turned
 * isDeleteTemplateCache off. Preview and publish both hide the keyboard, put the sections in
 * preview mode, wait 300 ms, and capture the content view to a JPEG on an IO thread. Preview then
 * opens the preview screen; publish uploads through ProductRepository.
 */
package com.dalnezo.makefont.product;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.dalnezo.makefont.AppConstants;
import com.dalnezo.makefont.LogUtil;
import com.dalnezo.makefont.MainApplication;
import com.dalnezo.makefont.R;
import com.dalnezo.makefont.api.ProductRepository;
import com.dalnezo.makefont.api.ResultCallback;
import com.dalnezo.makefont.api.UserSession;
import com.dalnezo.makefont.base.BaseActivity;
import com.dalnezo.makefont.base.presenter.BasePresenter;
import com.dalnezo.makefont.commbean.Product;
import com.dalnezo.makefont.commbean.ProductContent;
import com.dalnezo.makefont.commbean.ProductImage;
import com.dalnezo.makefont.commbean.ProductSection;
import com.dalnezo.makefont.commbean.ProductTemplate;
import com.dalnezo.makefont.commbean.ProductTemplateContent;
import com.dalnezo.makefont.commbean.ProductTemplateParagraph;
import com.dalnezo.makefont.thread.ThreadUtils;
import com.dalnezo.makefont.commview.ToastUtils;
import com.dalnezo.makefont.createrttf.camera.ActivityCameraDetail;
import com.dalnezo.makefont.createrttf.write.ActivityFontCreateWritingPic;
import com.dalnezo.makefont.databinding.ActionbarProductEditBinding2;
import com.dalnezo.makefont.databinding.ProductEditBinding;
import com.dalnezo.makefont.javaBean.FontItem;
import com.dalnezo.makefont.main.event2.FontItemHolder;
import com.dalnezo.makefont.main.event2.MessageEventRefresh;
import com.dalnezo.makefont.product.image.AlbumsActivity;
import com.dalnezo.makefont.product.keyboard.ProductKeyboardView;
import com.dalnezo.makefont.product.presenter.ProductEditPresenter;
import com.dalnezo.makefont.util.ActivityStack;
import com.dalnezo.makefont.util.AnalyticsEvents;
import com.dalnezo.makefont.util.BitmapUtils;
import com.dalnezo.makefont.util.DiskCache2;
import com.dalnezo.makefont.util.FileUtils;
import com.dalnezo.makefont.util.ImageLoader2;
import com.dalnezo.makefont.util.NetworkState;
import com.dalnezo.makefont.util.PermissionDialogHelper;
import com.dalnezo.makefont.util.ProductConfigStore;
import com.dalnezo.makefont.util.ScreenUtil;
import com.dalnezo.makefont.util.TypefaceLoader;
import com.garletix.qsbase.plugin.bind.ViewBindHelper;
import com.garletix.qsbase.plugin.event.EventHandler;
import com.garletix.qsbase.plugin.event.EventHelper;
import com.garletix.qsbase.plugin.route.QsRoute;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.ObservableEmitter;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public class ProductEditActivity extends BaseActivity<ProductEditPresenter> {

    /**
     * Cap on type-4 (image) sections. onImageClicked counts them and refuses a new pick once the
     * count reaches 6.
     */
    private static final int MAX_IMAGE_SECTION_NUMBER = 6;
    /**
     * Cap on the total number of sections. onImageClicked refuses at 153 or more.
     * onSectionInserted also refuses at 153 or more.
     */
    private static final int MAX_SECTION_NUMBER = 153;
    public static final int MAX_TEXT_NUMBER = 2035;

    /**
     * Request codes for startActivityForResult, dispatched in onActivityResult. PICK_IMAGE inserts
     * a new image section and SECTION_IMAGE_CHANGE replaces the image at currentPosition. PREVIEW
     * and SHARE returning RESULT_OK close this editor.
     */
    public static final int RESULT_CODE_PICK_IMAGE = 0x02;
    public static final int RESULT_CODE_SECTION_IMAGE_CHANGE = 0x03;
    public static final int RESULT_CODE_PREVIEW = 0x04;
    public static final int RESULT_CODE_SHARE = 0x05;
    /**
     * Index into product.getSections() saved before the album picker opens, so its result can be
     * placed relative to it. -1 means no target, and any non-OK result resets it to -1.
     */
    private int currentPosition = -1;

    /**
     * fontId, actId and product are read from the launch bundle in bindBundleByQsPlugin and handed
     * to the presenter in initData. product is later replaced by startNow, and by templateClick
     * when a cached state is found.
     */
    private String fontId;
    private String actId;
    private Product product;
    
    private ProductEditBinding contentBinding;
    private ActionbarProductEditBinding2 actionbarBinding;
    private ProductSectionAdapter sectionListAdapter;
    /**
     * Guard set on a preview or publish tap and cleared when the capture fails, when publishing
     * ends, or one second after the preview opens. While it is set, repeated taps start no second
     * capture.
     */
    private boolean isScreenshot;
    /**
     * When false, applyClearTemplateCache leaves the per-user template cache alone. templateClick
     * sets it false and resetTemplateCacheFlag restores it one second later, so cache-clearing
     * calls made in that second keep the state just stored.
     */
    private boolean isDeleteTemplateCache = true;
    /**
     * Holds a per-user idle product id that submitProduct reuses when the product has no id yet.
     */
    private ProductConfigStore sharedPreferenceUtil;
    /**
     * Disk cache holding, under "productCache" plus the user id, a HashMap from template id to the
     * Product state stored for that template.
     */
    private DiskCache2 aCache;

    @Override
    public void initData(Bundle bundle) {
        super.initData(bundle);
        LogUtil.logError(initTag(),"initData....fontId:" + fontId + ", actId:" + actId);
        sharedPreferenceUtil = new ProductConfigStore(this);
        aCache = DiskCache2.getDefault(this);
        getPresenter().openEditor(fontId, actId, product);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results act. Any other result drops the stored target position, and a
        // preview closed without OK also leaves preview mode so the sections become editable
        // again.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case RESULT_CODE_PICK_IMAGE:
                    if (data != null) {
                        ProductImage image = (ProductImage) data.getSerializableExtra("imagePath");
                        if (image != null) {
                            // A stale or unset currentPosition gives an error toast instead of an
                            // insert.
                            if (currentPosition >= 0 && currentPosition < product.getSections().size()) {
                                ProductSection newSection = new ProductSection();
                                // Type 4 is the image section type, the same type onImageClicked
                                // counts against its cap.
                                newSection.setSectionType(4);
                                newSection.setImage(image);
                                ProductSection section = product.getSections().get(currentPosition);
                                int targetPosition = currentPosition;
                                // When the target is type 1 and the next section is type 2, the
                                // image goes after the type-2 one rather than between them.
                                // Example: target 0 of type 1 with index 1 of type 2 gives
                                // targetPosition 1, so the image is inserted at 2.
                                if (section.getSectionType() == 1) {
                                    if (product.getSections().get(currentPosition + 1).getSectionType() == 2) {
                                        targetPosition += 1;
                                    }
                                }
                                // onSectionUpdated inserts only the image at targetPosition,
                                // pushing the empty text section below it. onSectionChanged
                                // inserts the image plus a fresh text section right after the
                                // target.
                                if (section.getSectionType() == 3 &&
                                        TextUtils.isEmpty(section.getTextInfo())) {// 当前文字段落为空时只插入图片，不再插入新的文字段落
                                    onSectionListener.onSectionUpdated(newSection, targetPosition);
                                } else {
                                    onSectionListener.onSectionChanged(newSection, targetPosition + 1);
                                }
                            } else {
                                ToastUtils.showText("添加图片失败");
                            }
                        }
                    }
                    break;
                case RESULT_CODE_SECTION_IMAGE_CHANGE:
                    if (data != null) {
                        ProductImage image = (ProductImage) data.getSerializableExtra("imagePath");
                        if (image != null) {
                            // Replaces the image of the section picked in onImageChangeRequested,
                            // which stored its index in currentPosition.
                            onSectionListener.onImageEdited(image, currentPosition);
                        }
                    }
                    break;
                case RESULT_CODE_SHARE:
                // The share and preview screens returning OK both close this editor too.
                case RESULT_CODE_PREVIEW:
                    finish();
                    break;
            }
        } else {
            currentPosition = -1;
            if (requestCode == RESULT_CODE_PREVIEW) {
                changeSectionStatus(false);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // A back press first only deselects a selected last section of type 5. Otherwise it saves
        // a draft if the product needs one, then clears temp files and leaves; the draft callbacks
        // quit on success and on failure alike. An empty section list makes get(-1) throw, which
        // is caught, so the press does nothing.
        try {
            ArrayList<ProductSection> sections = product.getSections();
            int position = sections.size() - 1;
            ProductSection lastSection = sections.get(position);
            if (lastSection.isSelected() && lastSection.getSectionType() == 5) {
                lastSection.setSelected(false);
                sectionListAdapter.notifyItemChanged(position);
            } else {
                if (product.needSaveDraft()) {
                    ProductRepository.getInstance().saveDraftAsync(product, new ResultCallback<ProductContent>() {
                        @Override
                        public void onSuccess(ProductContent data) {
                           clearTempAndQuit();
                        }

                        @Override
                        public void onFailure(String message) {
                            clearTempAndQuit();
                        }
                    });
                }else{
                    clearTempAndQuit();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 退出前清除缓存上次模板编辑的TmpCache
     */
    private void clearTempAndQuit() {
        // Deletes the product cache directory and the image cache, which also holds the
        // screenshots from saveNoteContentImage. It then empties the template cache and closes
        // through the superclass back handler. An exception stops before super.onBackPressed, so
        // the activity stays open.
        try {
            FileUtils.deleteRecursive(new File(ProductRepository.getProductCacheDir()));
            FileUtils.deleteRecursive(new File(AppConstants.imageCachePath));
            applyClearTemplateCache();
            super.onBackPressed();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateActionbarView(LayoutInflater inflater, ViewGroup parent) {
        // Kept in a field so onViewClick can compare the clicked view with its icon, title and
        // subtitle.
        ActionbarProductEditBinding2 actionbarBinding = ActionbarProductEditBinding2.inflate(inflater, parent, true);
        this.actionbarBinding = actionbarBinding;
        actionbarBinding.setHandler(this);
        return actionbarBinding.getRoot();
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup parent) {
        // One vertical LinearLayoutManager is shared by the RecyclerView and the adapter. Nested
        // scrolling on the list is off, and scrolling of svProduct is paused and restored through
        // applyStatusChange.
        contentBinding = ProductEditBinding.inflate(inflater, parent, true);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);

        contentBinding.rvProductContent.setNestedScrollingEnabled(false);
        contentBinding.rvProductContent.setLayoutManager(llm);
        sectionListAdapter = new ProductSectionAdapter();
        sectionListAdapter.setListener(onSectionListener);
        sectionListAdapter.setLayoutManager(llm);
        contentBinding.rvProductContent.setAdapter(sectionListAdapter);
        // The keyboard panel reports style changes against the section and TextView that
        // onEditFocusGained bound to it.
        contentBinding.viewKeyboardOperation.attach(this);
        contentBinding.viewKeyboardOperation.setCommonListener(new ProductKeyboardView.ProductKeyboardCallback() {
            @Override
            public void onColorChanged(ProductSection section, TextView activatedView, int color) {
                // The colour int is stored on the section and the bound view is repainted when
                // there is one. Unlike bold, size and alignment, a colour change does not clear
                // the template cache.
                AnalyticsEvents.reportEvent(ProductEditActivity.this, null, 143);//作品编辑底部选项-字色
                section.setTextColorInt(color);
                if (activatedView != null) activatedView.setTextColor(color);
            }

            @Override
            public void onFontChanged(ProductSection section, TextView activatedView, FontItem fontItem) {
                LogUtil.logError(initTag(), "onFontChanged......" + fontItem.toString());
                // applyFontChanged applies the font to every section, not only the bound one.
                applyFontChanged(fontItem);
            }

            @Override
            public void onTemplateSelected(ProductTemplate item) {
                // Prepares the template's content, then switches the product to it through
                // templateClick.
                item.initContent();
                initTag();
                String message = "template content:" + item.getContent();
                ProductEditActivity.this.templateClick(item);
            }

            @Override
            public void onBoldChanged(ProductSection section, TextView activatedView, boolean isBold) {
                applyClearTemplateCache();//加粗字体清除template缓存
                section.setIsBold(isBold ? 1 : 0);
                // Bold is stored on the section as 1 or 0 and drawn as fake bold on the view's own
                // paint.
                TextPaint paint = activatedView.getPaint();
                paint.setFakeBoldText(isBold);

                //重新设置文字并把光标移到末尾
                CharSequence text = activatedView.getText();
                activatedView.setText(text);
                if (text instanceof Spannable) {
                    Spannable spanText = (Spannable) text;
                    Selection.setSelection(spanText, text.length());
                }
            }

            @Override
            public void onTextSizeChanged(ProductSection section, TextView activatedView, float fontSize) {
                AnalyticsEvents.reportEvent(getContext(), null, 142);//作品编辑底部选项--字号设置
                applyClearTemplateCache();//字号改变清除template缓存
                // The size is stored on the section and passed to setTextSize, which reads it as
                // scaled pixels.
                section.setFontSize(fontSize);
                activatedView.setTextSize(fontSize);
            }

            @Override
            public void onAlignChanged(ProductSection section, TextView activatedView, int val) {
                Log.e(initTag(), "onTextGravityChanged......." + val);
                applyClearTemplateCache();//对齐方式改变清除template缓存
                // The section turns the stored align value into a Gravity through
                // getTextViewGravity. The analytics branch reports 0 and 2 separately and any
                // other value under one shared event.
                section.setAlignType(val);
                if (activatedView != null) activatedView.setGravity(section.getTextViewGravity());

                if (val == 0) {
                    AnalyticsEvents.reportEvent(getContext(), null, 145);//作品编辑底部选项--列表居左
                } else if (val == 2) {
                    AnalyticsEvents.reportEvent(getContext(), null, 144);//作品编辑底部选项--列表居右
                } else {
                    AnalyticsEvents.reportEvent(getContext(), null, 146);//作品编辑底部选项--内容居中
                }
            }

            @Override
            public void onImageClicked() {
                // Both limits are checked before anything else. Example: with six image sections
                // already present, count equals MAX_IMAGE_SECTION_NUMBER and the pick is refused,
                // as it is once sections.size() reaches MAX_SECTION_NUMBER.
                AnalyticsEvents.reportEvent(getContext(), null, 147);//作品编辑底部选项--插入图片
                // 限制最多增加的图片数量和段落数量
                ArrayList<ProductSection> sections = product.getSections();
                int count = 0;
                for (ProductSection section : sections) {
                    if (section.getSectionType() == 4) {
                        count++;
                    }
                }
                if (count >= MAX_IMAGE_SECTION_NUMBER) {
                    ToastUtils.showText("添加图片数量已到上限");
                    return;
                }
                if (sections.size() >= MAX_SECTION_NUMBER) {
                    ToastUtils.showText("添加段落已到上限");
                    return;
                }
                // The insert position comes from the focused EditText, or else from the view the
                // keyboard panel last bound. That view must carry its index under the
                // item_section_position tag.
                View currentView = getCurrentEditText();
                if (currentView == null) {
                    currentView = contentBinding.viewKeyboardOperation.getActivatedView();
                }
                if (currentView != null) {
                    currentPosition = (Integer) currentView.getTag(R.id.item_section_position);
                    // Scrolling is paused and the keyboard hidden before the album opens. The
                    // picker starts only if storage permission is granted, and its result comes
                    // back to onActivityResult under RESULT_CODE_PICK_IMAGE.
                    applyStatusChange(false);
                    hideKeyboard();
                    PermissionDialogHelper.requestPermission(ProductEditActivity.this, "请授予存储权限", "需要申请存储权限读取本地图库", new PermissionDialogHelper.PermissionCallback() {
                        @Override
                        public void onResult(boolean granted) {
                            if (granted) {
                                Intent intent = new Intent(getContext(), AlbumsActivity.class);
                                startActivityForResult(intent, RESULT_CODE_PICK_IMAGE);
                            }
                        }
                    }, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                } else {
                    ToastUtils.showText("请选择插入图片的位置");
                    LogUtil.logWarning(initTag(), "底部菜单-添加图片 没有获取到EditText位置");
                }
            }
        });
        return contentBinding.getRoot();
    }

    /**
     * Applies a font delivered as a FontItemHolder event the same way a font picked in the
     * keyboard panel is applied.
     */
    public void onEvent(FontItemHolder fontItemHolder) {
        LogUtil.logError(initTag(), "onEvent..........." + fontItemHolder.fontItem.getFontId());
        applyFontChanged(fontItemHolder.fontItem);
    }

    /**
     * Writes the font id onto the product, and the id, name and local typeface path onto each
     * section, then rebinds the whole list. The focused text section is marked selected before the
     * rebind, so it is still selected in the refreshed rows.
     */
    private void applyFontChanged(FontItem fontItem) {
        applyClearTemplateCache(); //字体改变了清空缓存
        product.setFontId(fontItem.fontId);
        ArrayList<ProductSection> sections = product.getSections();
        for (ProductSection section : sections) {
            section.setFontId(fontItem.fontId);
            section.setFontName(fontItem.fontName);
            section.setFontLocalPath(fontItem.getTypefacePath());
        }
        EditText editText = getCurrentEditText();
        if (editText != null) {
            ((ProductSection) editText.getTag(R.id.item_section_text)).setSelected(true);
        }
        sectionListAdapter.setSections(sections);
        sectionListAdapter.notifyDataSetChanged();
    }

    /**
     * Empties the per-user map of cached product states. It writes back only when deletion is
     * allowed and the map has entries, so a missing or empty map causes no disk write. Because
     * nearly every edit calls this, after content changes a template switch restyles from the
     * template instead of restoring a cached state.
     */
    private void applyClearTemplateCache() {
        UserSession session = UserSession.getInstance();
        String userId = session.getUserIdString();

        String cacheKeyWithAll = "productCache" + userId;

        HashMap<String, Product> hashMap = (HashMap<String, Product>) aCache.getObject(cacheKeyWithAll);

        if (isDeleteTemplateCache && hashMap != null && hashMap.size() > 0) {
            hashMap.clear();
            aCache.put(cacheKeyWithAll, hashMap);
        }
    }

    /**
     * Sets svProduct scrolling to the given state, then turns it back on 200 ms later in every
     * case. Passing false therefore freezes scrolling only briefly.
     */
    private void applyStatusChange(boolean statusChange) {
        contentBinding.svProduct.setEnableScroll(statusChange);
        contentBinding.svProduct.postDelayed(this::enableScroll, 200);
    }

    /**
     * 段落是否全空内容,如果全空白则不能进行保存或者发布
     *
     * @return boolean  true:内容不为空
     */
    private boolean canPublishNot() {
        // Returns true at the first type-3 section whose text is non-blank after trim, or at the
        // first type-4 section; other types never count. Example: a product with only whitespace
        // text and a type-5 section returns false, and publishNote refuses with a toast.
        boolean isContentNot = false;
        ArrayList<ProductSection> sections = product.getSections();
        for (ProductSection section : sections) {
            if (section.getSectionType() == 3) {
                String text = section.getTextInfo();
                if (!TextUtils.isEmpty(text) && !TextUtils.isEmpty(text.trim())) {
                    isContentNot = true;
                    break;
                }
            } else if (section.getSectionType() == 4) {
                isContentNot = true;
                break;
            }
        }
        return isContentNot;
    }

    /**
     * The template cache and typeface cache are cleared before the views bind. setDataToView then
     * draws the background, title image and sections.
     */
    public void startNow(Product product) {
        this.product = product;
        applyClearTemplateCache();
        TypefaceLoader.clearCache();
        setDataToView();
        clearSurplusActivity();
    }

    /**
     * Finishes any running ActivityCameraDetail and ActivityFontCreateWritingPic instances once
     * the editor has its product.
     */
    private void clearSurplusActivity() {
        if (ActivityStack.isRunning(ActivityCameraDetail.class)) {
            ActivityStack.finishMatching(ActivityCameraDetail.class);
        }

        if (ActivityStack.isRunning(ActivityFontCreateWritingPic.class)) {
            ActivityStack.finishMatching(ActivityFontCreateWritingPic.class);
        }
    }

    public void showImportFontTips() {
        // Shows the tip popup 1.5 s after the call.
        postDelayed(this::showImportFontPopup, 1500L);
    }

    private void showImportFontPopup() {
        try {
            Resources res = getResources();
            Drawable drawable = res.getDrawable(R.drawable.ic_import_font_tips);
            // The x offset puts the drawable's centre at width_108 from the anchor's left edge,
            // and the -120 y offset lifts it up over the anchor. A background drawable is set
            // together with outside-touchable, so a tap outside can dismiss the popup.
            int offset_x = (int) res.getDimension(R.dimen.width_108) - drawable.getIntrinsicWidth() / 2;
            PopupWindow popupWindow = new PopupWindow(getContext());
            ImageView imageView = new ImageView(getContext());
            imageView.setImageDrawable(drawable);
            popupWindow.setContentView(imageView);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.showAsDropDown(contentBinding.svProduct, offset_x, -120);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onViewClick(View v) {
        // The icon acts as back, the title opens the preview, and the subtitle publishes.
        // isScreenshot is set before any work, so a second tap during the capture is ignored.
        if (v == actionbarBinding.ivIcon) {
            onBackPressed();
        } else if (v == actionbarBinding.tvTitle) {// 预览
            if (isScreenshot) return;
            isScreenshot = true;
            // previewWithScreenshot runs on the main thread once the 300 ms timer fires after
            // preparePreview.
            AnalyticsEvents.reportEvent(this, null, 148);
            //设置预览状态，隐藏输入法
            preparePreview();
            //延时使其全部隐藏
            io.reactivex.Observable.timer(300L, TimeUnit.MILLISECONDS)
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(this::previewWithScreenshot);
        } else if (v == actionbarBinding.tvSubtitle) {// 分享发布
            if (isScreenshot) return;
            isScreenshot = true;
            AnalyticsEvents.reportEvent(this, null, 150);
            publishNote();
        }
    }

    /**
     * Puts the list into the state that gets captured: keyboard hidden and every section
     * unselected and in preview mode. changeSectionStatus(false) undoes this on each failure path
     * and when the preview returns without OK.
     */
    private void preparePreview() {
        hideKeyboard();
        changeSectionStatus(true);
    }

    @SuppressLint("CheckResult")
    private void publishNote() {
        // Blank content and a missing network both clear isScreenshot, so the user can tap again.
        // Otherwise the list enters preview state and publishProduct runs on the main thread after
        // 300 ms.
        if (!canPublishNot()) {
            isScreenshot = false;
            ToastUtils.showText("正文不能为空");
        } else {
            if (!NetworkState.isNetworkAvailable(MainApplication.getInstance2())) {
                ToastUtils.showResIdWithDuration(this, R.string.network_not_available, ToastUtils.defaultDuration);
                isScreenshot = false;
                return;
            }
            preparePreview();
            io.reactivex.Observable.timer(300L, TimeUnit.MILLISECONDS)
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(this::publishProduct);
        }
    }

    private void publishProduct(Long aLong) {
        // Shows loading, then captures and saves the screenshot on an IO thread and calls
        // submitProduct on that IO thread too. A failed capture goes to onPublishError, and
        // submitProduct's own callbacks post UI work back with runOnUiThread.
        loading("正在发布字说", false);
        io.reactivex.Observable.<ProductImage>create(emitter -> {
            emitPublishScreenshot(emitter);
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.schedulers.Schedulers.io()).subscribe(image -> {
            submitProduct(image);
        }, error -> {
            onPublishError(error);
        });
    }
    
    private void previewWithScreenshot(Long aLong) {
        // Does nothing if the activity is finishing. The capture runs on an IO thread and the
        // result is handled on the main thread, by startPreview on success or by onScreenshotError
        // on failure.
        if (isFinishing()) return;
        loading(false);
        io.reactivex.Observable.<ProductImage>create(emitter -> {
            emitScreenshot(emitter);
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(image -> {
                    startPreview(image);
                }, error -> {
                    onScreenshotError(error);
                });
    }
    
    /**
     * Stores the screenshot, or null, on the product before emitting, so the preview intent
     * carries it. A null capture becomes onError instead of an item, and the emitter signals
     * exactly one of onNext or onError.
     */
    private void emitScreenshot(ObservableEmitter<ProductImage> emitter) {
        ProductImage screenshot = saveNoteContentImage();
        product.setScreenshot(screenshot);
        if (screenshot != null) {
            emitter.onNext(screenshot);
        } else {
            emitter.onError(new Exception("screenshot == null"));
        }
    }

    /**
     * Same steps as emitScreenshot for the publish path. The product passed to createNote holds
     * the screenshot set here.
     */
    private void emitPublishScreenshot(ObservableEmitter<ProductImage> emitter) {
        ProductImage screenshot = saveNoteContentImage();
        product.setScreenshot(screenshot);
        if (screenshot != null) {
            emitter.onNext(screenshot);
        } else {
            emitter.onError(new Exception("screenshot == null"));
        }
    }
    
    /**
     * Picks the id to publish under. An existing id other than "-1" is used as is, while an empty
     * id falls back to the idle id stored for this user, which onIdReady records. Example: id "-1"
     * leaves productId null, so createNote gets no id; id "" gets the stored idle id.
     */
    private void submitProduct(ProductImage image) {
        String id = product.getProductId();
        String productId = null;
        if (!TextUtils.isEmpty(id) && !"-1".equals(id)) {
            productId = id;
        }

        if (TextUtils.isEmpty(product.getProductId())) {
            productId = sharedPreferenceUtil.getIdleProductId(UserSession.getInstance().getUserId());
        }

        ProductRepository.getInstance().createNote(product, productId, new ProductRepository.CreateNoteCallback() {

            @Override
            public void onFailure(int errorCode, String message) {
                // The outcomes are switched to the main thread with runOnUiThread, because
                // submitProduct itself runs on an IO thread.
                runOnUiThread(() -> showPublishError(errorCode, message));
            }

            @Override
            public void onIdReady(String id) {
                // Records the id reported before the note is done, so a later attempt can pick it
                // up through getIdleProductId.
                sharedPreferenceUtil.setIdleProductId(UserSession.getInstance().getUserId(), id);
            }

            @Override
            public void onSuccess(ProductContent content) {
                runOnUiThread(() -> handlePublishSuccess(content));
            }

            // Every failure closes loading, clears the guard and leaves preview mode. Codes 3 and
            // 7 show the message passed in. Code 6 also forgets the stored idle id, so the next
            // attempt starts without it. Code 4 and any other code show fixed texts.
            private void showPublishError(int errorCode, String message) {
                loadingClose();
                isScreenshot = false;
                changeSectionStatus(false);
                if (errorCode == 3) {
                    ToastUtils.showText(message);
                } else if (errorCode == 7) {
                    ToastUtils.showText(message);
                } else if (errorCode == 6) {
                    sharedPreferenceUtil.setIdleProductId(UserSession.getInstance().getUserId(), null);
                    ToastUtils.showText("发布失败,请重试");
                } else if (errorCode == 4) {
                    ToastUtils.showText("服务器异常，发布失败");
                } else {
                    ToastUtils.showText("发布失败,请重试");
                }
            }

            private void handlePublishSuccess(ProductContent content) {
                // Returns early if the activity is no longer alive. Otherwise it records the new
                // id, clears the idle id now that it is used, opens the share screen with the
                // product and finishes this activity. The refresh event, type 5 with the id, is
                // posted after finish().
                if (!ActivityStack.isActivityAlive(ProductEditActivity.this)) return;
                loadingClose();
                isScreenshot = false;
                ToastUtils.showText("发布成功");
                product.setProductId(content.getId());
                sharedPreferenceUtil.setIdleProductId(UserSession.getInstance().getUserId(), null);
                Intent intent = new Intent(ProductEditActivity.this, ProductEditShareActivity.class);
                intent.putExtra("product", product);
                startActivityForResult(intent, RESULT_CODE_SHARE);
                finish();
                EventHelper.eventPost(new MessageEventRefresh(5, product.getProductId()));
            }
        });
    }

    /**
     * Runs one second after templateClick, letting later edits clear the template cache again.
     */
    private void resetTemplateCacheFlag() {
        isDeleteTemplateCache = true;
    }

    /**
     * Switches templates while keeping one cached Product per template id in the per-user map. The
     * current product is put under its current template's id. If the map already held an entry for
     * the chosen id, that Product becomes the edited one; otherwise the current product is
     * restyled. Example: editing under A and choosing B stores A's entry, and choosing A later
     * reads that entry back unless an edit cleared the map in between.
     */
    public void templateClick(ProductTemplate template) {
        //模板点击统计
        HashMap<String, String> map = new HashMap<>();
        map.put("on_click", "template" + template.getId());
        MobclickAgent.onEvent(this, AnalyticsEvents.eventNames[170], map);
        //模板分类点击统计
        HashMap<String, String> tplMap = new HashMap<String, String>();
        tplMap.put("on_click", "category" + template.getCategoryId());
        MobclickAgent.onEvent(this, AnalyticsEvents.eventNames[198], tplMap);

        UserSession session = UserSession.getInstance();
        String userId = session.getUserIdString();
        String cacheKeyWithAll = "productCache" + userId;
        HashMap<String, Product> hashMap = (HashMap<String, Product>) aCache.getObject(cacheKeyWithAll);
        if (hashMap == null) hashMap = new HashMap<>();

        //使用本地缓存的作品状态
        Product cacheProduct = null;
        // The lookup for the chosen id runs before the current product is put, so the entry
        // written in this call is never the one read back by it.
        for(String key: hashMap.keySet()){
            if(template.getId().equals(key)){
                cacheProduct = hashMap.get(key);
                break;
            }
        }
        hashMap.put(product.getTemplate().getId(), product);
        ProductSection section = getCurrentEditTextSection();
        if (section != null) {
            // The focused text section is marked selected before the map is written to disk, so
            // the stored state keeps that selection.
            section.setSelected(true);
        }
        aCache.put(cacheKeyWithAll, hashMap);
        // Cache clearing stays off until resetTemplateCacheFlag runs, so applyClearTemplateCache
        // calls in that window keep the map just written.
        isDeleteTemplateCache = false;

        if (cacheProduct != null) {
            product = cacheProduct;
            LogUtil.logWarning(initTag(), "templateClick 使用前面缓存的作品状态 product.getTemplate().getId():" + product.getTemplate().getId());
        } else {
            LogUtil.logWarning(initTag(), "templateClick 没有缓存过作品状态 product.getTemplate().getId():" + product.getTemplate().getId());

            // Before a new template is applied, the needShowDateText flag of the last type-5
            // section is read, then written back onto that same section object after
            // applyTemplate. A date line switched off therefore stays off.
            boolean isTran = true;
            ProductSection v = null;
            for (ProductSection item : product.getSections()) {
                if (item.getSectionType() == 5) {
                    isTran = item.isNeedShowDateText();
                    v = item;
                }
            }

            product.setTemplate(template);
            product.applyTemplate(template);
            if (v != null) {
                v.setNeedShowDateText(isTran);
            }
        }
        setDataToView();
        postDelayed(this::resetTemplateCacheFlag, 1000L);
    }

    /**
     * A failed preview capture clears the guard, closes loading and restores edit mode, then shows
     * the same low-memory toast for any error.
     */
    private void onScreenshotError(Throwable error) {
        isScreenshot = false;
        loadingClose();
        changeSectionStatus(false);
        ToastUtils.showText("应用可用内存不足，无法预览");
    }

    /**
     * Called on an IO thread, so it moves to the main thread. handlePreviewOutOfMemory then undoes
     * the same state as onScreenshotError.
     */
    private void onPublishError(Throwable error) {
        runOnUiThread(this::handlePreviewOutOfMemory);
    }
    
    private void handlePreviewOutOfMemory() {
        isScreenshot = false;
        loadingClose();
        changeSectionStatus(false);
        ToastUtils.showText("应用可用内存不足，无法预览");
    }

    /**
     * Clears selection on every section and sets its preview flag, then pauses scrolling briefly
     * and rebinds all rows.
     */
    private void changeSectionStatus(boolean isPreview) {
        ArrayList<ProductSection> sections = product.getSections();
        for (int i = 0; i < sections.size(); i++) {
            ProductSection section = sections.get(i);
            section.setSelected(false);
            section.setPreview(isPreview);
        }
        applyStatusChange(false);
        sectionListAdapter.notifyDataSetChanged();
    }

    /**
     * Captures vgProductContent at its own width but at the RecyclerView's height, then writes a
     * compressed JPEG named with the current time under the image cache. It returns a ProductImage
     * with that path and the bitmap's size, or null when the capture fails. The size is read
     * before recycle(), after which the bitmap must not be touched.
     */
    private ProductImage saveNoteContentImage() {

        RelativeLayout root = contentBinding.vgProductContent;
        Bitmap bitmap = BitmapUtils.captureView(root, root.getWidth(), contentBinding.rvProductContent.getHeight());
        if (bitmap == null) return null;
        String imagePath = AppConstants.imageCachePath + "/" + System.currentTimeMillis() + "_screenshot.jpeg";
        BitmapUtils.saveCompressedJpeg(bitmap, FileUtils.ensureFile(imagePath));
        ProductImage productImage = new ProductImage();
        productImage.setImageUrl(imagePath);
        productImage.setImageWidth(bitmap.getWidth());
        productImage.setImageHeight(bitmap.getHeight());

        bitmap.recycle();
        System.gc();

        return productImage;
    }

    private void resetScreenshotFlag() {
        isScreenshot = false;
    }

    /**
     * Opens the preview with the product, whose screenshot emitScreenshot has just set, and
     * releases the guard one second later instead of at once.
     */
    private void startPreview(ProductImage image) {
        loadingClose();
        Intent intent = new Intent(this, ProductEditPreviewActivity.class);
        intent.putExtra("product", product);
        startActivityForResult(intent, RESULT_CODE_PREVIEW);
        postDelayed(this::resetScreenshotFlag, 1000L);
    }

    private void hideKeyboard() {
        contentBinding.viewKeyboardOperation.hideKeyboard();
    }

    private void enableScroll() {
        contentBinding.svProduct.setEnableScroll(true);
    }

    /**
     * With a background image, svProduct's resource is cleared. The decoded file is scaled by
     * scaleToCover to the screen size and becomes vgProductContent's background, clamped sideways
     * and repeated downward. Without one, bgColor goes through Color.parseColor for both views,
     * and parseColor throws on a string it cannot read.
     */
    private void setDataToView() {
        ProductImage image = product.getBgImage();
        if (image != null) {
            contentBinding.svProduct.setBackgroundResource(0);
            Bitmap loadedImage = BitmapFactory.decodeFile(image.getImageUrl());
            if (loadedImage != null) {
                Point screenSize = ScreenUtil.getScreenSize(this);
                Bitmap bitmap = BitmapUtils.scaleToCover(loadedImage, screenSize.x, screenSize.y);
                BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
                drawable.setTileModeXY(Shader.TileMode.CLAMP, Shader.TileMode.REPEAT); //根据drawable重置位图模式
                drawable.setDither(true); //设置抖动
                contentBinding.vgProductContent.setBackgroundDrawable(drawable);
            } else {
                LogUtil.logWarning("dev", "setDataToView 设置内容区域背景 loadedImage == null");
            }
        } else {
            String color = product.getBgColor();
            contentBinding.svProduct.setBackgroundColor(Color.parseColor(color));
            contentBinding.vgProductContent.setBackgroundColor(Color.parseColor(color));
        }

        image = product.getTitleBg();
        if (image != null) {
            // The title image fills the screen width, with its height kept at the stored aspect
            // ratio. Example: a 1000x300 image on a 1080 px wide screen is laid out at 1080x324.
            float screenWidth = ScreenUtil.getScreenWidthPx(this);
            float intrinsicWidth = image.getImageWidth();
            float intrinsicHeight = image.getImageHeight();
            float showHeight = screenWidth * intrinsicHeight / intrinsicWidth;
            ViewGroup.LayoutParams layoutParams = contentBinding.ivProductTitleBg.getLayoutParams();
            layoutParams.width = (int) screenWidth;
            layoutParams.height = (int) showHeight;
            contentBinding.ivProductTitleBg.setLayoutParams(layoutParams);
            contentBinding.ivProductTitleBg.setScaleType(ImageView.ScaleType.FIT_XY);
            contentBinding.ivProductTitleBg.setVisibility(View.VISIBLE);
            ImageLoader2.loadImageNoCache(this, contentBinding.ivProductTitleBg, image.getImageUrl());
        } else {
            contentBinding.ivProductTitleBg.setVisibility(View.GONE);
        }

        // The sections rebind, and the keyboard panel marks the product's template as selected, or
        // an empty id when there is none.
        ArrayList<ProductSection> sections = product.getSections();
        sectionListAdapter.setSections(sections);
        sectionListAdapter.notifyDataSetChanged();
        if (product.getTemplate() != null) {
            contentBinding.viewKeyboardOperation.setSelectedTemplateId(product.getTemplate().getId());
        } else {
            contentBinding.viewKeyboardOperation.setSelectedTemplateId("");
        }
    }

    /**
     * Adds each id only when it is non-empty, so the bundle lacks the key rather than holding an
     * empty string. bindBundleByQsPlugin reads the same two keys back.
     */
    public static void start(Context context,String fontId,String actId) {
        QsRoute qsRoute = QsRoute.withClass(ProductEditActivity.class);
        if(!TextUtils.isEmpty(fontId)){
            qsRoute.putString(EXTRA_FONT_ID, fontId);
        }
        if(!TextUtils.isEmpty(actId)){
            qsRoute.putString(EXTRA_ACT_ID, actId);
        }
        qsRoute.start(context);
    }
    public static void start(Context context,String fontId){
        start(context,fontId,null);
    }
    public static void start(Context context) {
        start(context,null,null);
    }

    @Override
    public void bindBundleByQsPlugin(Bundle bundle) {
        super.bindBundleByQsPlugin(bundle);
        // A null bundle leaves fontId, actId and product unset, and initData passes them to
        // openEditor as they are.
        if (bundle == null) return;
        fontId = ViewBindHelper.getString(bundle, "extra_font_id");
        actId = ViewBindHelper.getString(bundle, "act_id");
        product = (Product) ViewBindHelper.get(bundle, "product");
    }

    @Override
    public void bindEventByQsPlugin() {
        // Registers a ProductEditEventHandler for FontItemHolder events; unbindEventByQsPlugin
        // removes the registration.
        EventHelper.register(this, new EventHandler[]{new ProductEditEventHandler(this, FontItemHolder.class)});
    }

    @Override
    public Object createPresenter() {
        // Attaches this activity as the view of a new ProductEditPresenter before returning it.
        BasePresenter<ProductEditActivity> presenter = new ProductEditPresenter();
        presenter.attachView(this);
        return presenter;
    }

    @Override
    public boolean isOpenSlidingToClose() {
        return false;
    }

    @Override
    public void unbindEventByQsPlugin() {
        EventHelper.unregister(this);
    }

    public static final String EXTRA_FONT_ID = "extra_font_id";
    public static final String EXTRA_ACT_ID = "act_id";
    /**
     * Adapter callbacks that edit product.getSections() directly and then notify the adapter.
     * Positions are list indices, and inserts and removals also refresh the rows from that index
     * to the end, whose positions shift.
     */
    private final ProductSectionAdapter.SectionListener onSectionListener = new ProductSectionAdapter.SectionListener() {

        @Override
        public void onTextEdited() {
            // Any text edit empties the cached template states.
            LogUtil.logError(initTag(), "clearTemplateCache.........");
            applyClearTemplateCache();
        }

        @Override
        public void onEditFocusGained(ProductSection section, EditText inputView) {
            if (LogUtil.isDebuggable()) {
                LogUtil.logError(initTag(), "textSectionChange........." + "editText:" + inputView);
                LogUtil.logError(initTag(), "textSectionChange........." + section.toString());
            }
            // Later style callbacks from the keyboard panel act on the section and EditText bound
            // here.
            contentBinding.viewKeyboardOperation.bindSection(section, inputView);
        }

        @Override
        public void onImageSelected(ProductSection section, int position) {
            LogUtil.logError(initTag(), "clickImageSection........." + section.toString());
            applyClearTemplateCache();
        }

        @Override
        public void onImageDeleteRequested(ProductSection section, int position) {
            LogUtil.logError(initTag(), "deleteImageSection........." + section.toString());
            // The image path is read before the section is removed. The list change and
            // notifications happen at once, while the file is deleted on a worker thread. Rows
            // from position to the end are refreshed because their indices drop by one.
            applyClearTemplateCache();
            applyStatusChange(false);
            String path = section.getImage().getImageUrl();
            ArrayList<ProductSection> sections = product.getSections();
            sections.remove(position);
            sectionListAdapter.notifyItemRemoved(position);
            sectionListAdapter.notifyItemRangeChanged(position, sections.size() - position);
            //异步删除图片文件
            ThreadUtils.runOnWorkThread(() -> deleteImageFile(path));
        }

        private void deleteImageFile(String path) {
            // A missing file is ignored, and a failed delete is only logged.
            File file = new File(path);
            if (file.exists() ) {
                if(!file.delete()) {
                    LogUtil.logWarning(initTag(), "deleteImageSection fail.." + file.getAbsolutePath());
                }
            }
        }

        @Override
        public void onImageChangeRequested(ProductSection section, int position) {
            LogUtil.logError(initTag(), "changeImageSection........." + section.toString());
            // Saves the position for onActivityResult and opens the album under
            // RESULT_CODE_SECTION_IMAGE_CHANGE once permission is granted. A refused permission
            // leaves currentPosition set until the next non-OK result.
            applyClearTemplateCache();
            currentPosition = position;
            PermissionDialogHelper.requestPermission(ProductEditActivity.this, "请授予存储权限", "需要申请存储权限读取本地图库", new PermissionDialogHelper.PermissionCallback() {
                @Override
                public void onResult(boolean granted) {
                    if (granted) {
                        Intent intent = new Intent(ProductEditActivity.this, AlbumsActivity.class);
                        startActivityForResult(intent, RESULT_CODE_SECTION_IMAGE_CHANGE);
                    }
                }
            }, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        @Override
        public void onImageScaled(ProductSection section, int position, ProductSectionAdapter.ImageViewHolder holder, boolean needSave) {
            LogUtil.logError(initTag(), "scaleImageSection........." + section.toString());
            // Scaling only empties the template cache and pauses scrolling briefly.
            applyClearTemplateCache();
            applyStatusChange(false);
        }

        @Override
        public void onSectionRemoved(String addStr, int value) {
            // Removes the section at value. When the section above is type-3 text, addStr is
            // appended to its text and it is selected. Example: removing index 4 with "ab" moves
            // "ab" to the end of section 3's text and refreshes rows 3 to the end; removing index
            // 0 has no row above, so the whole list rebinds. A value at or past the end returns
            // before anything changes.
            LogUtil.logError(initTag(), "removeTextSection........." + addStr + ", position:" + value);
            // 删除段落并且把删除的文字添加到上面的文字段落中
            applyClearTemplateCache();
            ArrayList<ProductSection> sections = product.getSections();
            if(value >= sections.size()) return;
            int id = value - 1;
            if (id >= 0) {
                ProductSection section = sections.get(id);
                if (section.getSectionType() == 3) {
                    section.setTextInfo(section.getTextInfo() + addStr);
                    section.setSelected(true);
                }
            }
            sections.remove(value);
            sectionListAdapter.notifyItemRemoved(value);
            if (id >= 0) {
                sectionListAdapter.notifyItemRangeChanged(id, sections.size() - id);
            } else {
                sectionListAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onSectionUpdated(ProductSection imageSection, int value) {
            // Inserts the image section at value, styled by paragraph 3 of the current template
            // content, with no text section after it. The notifyDataSetChanged call after
            // notifyItemInserted rebinds every row.
            LogUtil.logError(initTag(), "addImageSection........." + imageSection.toString());
            applyClearTemplateCache();
            ArrayList<ProductSection> sections = product.getSections();
            ProductTemplateContent content = product.getTemplate().getContent();
            imageSection.applyStyle(imageSection, content.getParagraph(3));
            sections.add(value, imageSection);
            applyStatusChange(false);
            sectionListAdapter.notifyItemInserted(value);
            sectionListAdapter.notifyDataSetChanged();
        }

        @Override
        public void onImageEdited(ProductImage image, int value) {
            // Replaces the image object on the section at value and redraws that one row. value
            // must be a valid index into the list.
            LogUtil.logError(initTag(), "updateImageSection........." + image.toString());
            applyClearTemplateCache();
            applyStatusChange(false);
            product.getSections().get(value).setImage(image);
            sectionListAdapter.notifyItemChanged(value);
        }

        @Override
        public void onSectionChanged(ProductSection imageSection, int value) {
            // Inserts two rows: the image at value, styled by paragraph 3, and a new text section
            // at value+1, styled by paragraph 2 and given the product's font when it has one.
            // Example: value 2 in a list of 5 gives a list of 7 and refreshes rows 2 to 6.
            LogUtil.logError(initTag(), "addImageAndTextSection........." + imageSection.toString());
            applyClearTemplateCache();
            ArrayList<ProductSection> sections = product.getSections();
            ProductTemplateContent content = product.getTemplate().getContent();
            imageSection.applyStyle(imageSection, content.getParagraph(3));
            sections.add(value, imageSection);
            ProductSection textSection = ProductSection.generateDefaultSection(3);
            textSection.applyStyle(textSection, content.getParagraph(2));

            if (!TextUtils.isEmpty(product.getFontId())) {
                textSection.setFontId(product.getFontId());
            }
            // A null text becomes an empty string, so onSectionRemoved's concatenation and other
            // text reads get "" rather than null.
            if (TextUtils.isEmpty(textSection.getTextInfo())) {
                textSection.setTextInfo("");
            }

            sections.add(value + 1, textSection);
            sectionListAdapter.notifyItemInserted(value);
            sectionListAdapter.notifyItemInserted(value + 1);
            sectionListAdapter.notifyItemRangeChanged(value, sections.size() - value);
        }

        @Override
        public void onSectionInserted(ProductSection textSection, int value) {
            LogUtil.logError(initTag(), "addTextSection........." + textSection.toString());
            applyClearTemplateCache();
            ArrayList<ProductSection> sections = product.getSections();
            if (sections.size() >= MAX_SECTION_NUMBER) {
                ToastUtils.showText("添加段落已到上限");
                return;
            }
            textSection.applyStyle(textSection, product.getTemplate().getContent().getParagraph(ProductTemplateParagraph.TYPE_TEXT));
            textSection.setSelected(true);//创建新的段落是选中状态
            if (!TextUtils.isEmpty(product.getFontId())) {
                textSection.setFontId(product.getFontId());
            }
            if (TextUtils.isEmpty(textSection.getTextInfo())) {
                textSection.setTextInfo("");
            }

            sections.add(value, textSection);
            sectionListAdapter.notifyItemInserted(value);
            sectionListAdapter.notifyItemRangeChanged(value, sections.size() - value);
        }

        @Override
        public void onImageSelectionChanged(ProductSection section, int position, int action) {
            LogUtil.logError(initTag(), "clickTimeSection........." + section.toString());
            // Action 1 works on index size-2, the section before the last. If it is not text,
            // selected images are deselected and a new text section is inserted after it. If it is
            // empty text, it is selected. If it holds text, a new text section follows it.
            // Example: with 5 sections the new one goes to index 4. Action 3 deselects the given
            // section and turns off its date text; any other action does nothing.
            if (action == 1) {
                applyClearTemplateCache();
                ArrayList<ProductSection> sections = product.getSections();
                int lastIndex = sections.size() - 2;
                // With fewer than two sections there is no such index, so only the warning is
                // logged.
                if (lastIndex < 0) {
                    LogUtil.logWarning(ProductEditActivity.class.getSimpleName(), "clickTimeSection error , lastSectionIndex:" + lastIndex);
                    return;
                }

                ProductSection lastSection = sections.get(lastIndex);
                if (lastSection.getSectionType() != 3) {
                    for (int i = 0; i < sections.size(); i++) {
                        ProductSection sec = sections.get(i);
                        if (sec.getSectionType() == 4 &&
                                sec.isSelected()) {
                            sec.setSelected(false);
                            applyStatusChange(false);
                            sectionListAdapter.notifyItemChanged(i);
                        }
                    }
                    ProductSection newSection = ProductSection.generateDefaultSection(3);
                    onSectionInserted(newSection, lastIndex + 1);
                } else if (TextUtils.isEmpty(lastSection.getTextInfo())) {
                    ProductSection currentSection = getCurrentEditTextSection();
                    // If the focused field already edits that empty section, nothing changes.
                    if (currentSection != null && currentSection == lastSection) return;
                    //最后一个文字段落为空时直接选中它
                    for (int i = 0; i < sections.size(); i++) {
                        ProductSection sec = sections.get(i);
                        if (sec.getSectionType() == 4 &&
                                sec.isSelected()) {
                            sec.setSelected(false);
                            sectionListAdapter.notifyItemChanged(i);
                        }
                    }
                    lastSection.setSelected(true);
                    sectionListAdapter.notifyItemChanged(lastIndex);
                } else {
                    ProductSection newSection = ProductSection.generateDefaultSection(3);
                    onSectionInserted(newSection, lastIndex + 1);
                }
            } else if (action == 3) {
                section.setSelected(false);
                section.setNeedShowDateText(false);
                sectionListAdapter.notifyItemChanged(position);
            }
        }

        @Override
        public void onSectionAction(boolean hasSelection) {
            LogUtil.logError(initTag(), "statusChange........." + hasSelection);
            // Passes the adapter's flag to applyStatusChange; scrolling comes back after 200 ms
            // either way.
            applyStatusChange(hasSelection);
        }

        @Override
        public void onEditTextSelected(EditText inputView) {
            LogUtil.logError(initTag(), "keyboardOnBack........." + inputView);
            // Only pauses scrolling briefly; the EditText is used just for the log.
            applyStatusChange(false);
        }

        @Override
        public void onEditTextFocused(EditText inputView) {
            LogUtil.logError(initTag(), "requestKeyboard........." + inputView);
        }

        @Override
        public void onImageMoved(ProductSection image, int position, boolean upward) {
            LogUtil.logError(initTag(), "moveImageSection........." + image.toString());
            // Swaps the image with its neighbour above or below by setting both indices, then
            // reports the move and refreshes from the lower index to the end. Example: moving
            // index 3 up swaps it with 2 and refreshes rows 2 onward. The neighbour is read with
            // get(), so index 0 cannot move up and the last index cannot move down.
            applyClearTemplateCache();
            if (upward) {
                ArrayList<ProductSection> sections = product.getSections();
                int targetPosition = position - 1;
                ProductSection bean = sections.get(targetPosition);
                sections.set(targetPosition, image);
                sections.set(position, bean);
                sectionListAdapter.notifyItemMoved(position, targetPosition);
                sectionListAdapter.notifyItemRangeChanged(targetPosition, sections.size() - targetPosition);
            } else {
                ArrayList<ProductSection> sections = product.getSections();
                int targetPosition = position + 1;
                ProductSection bean = sections.get(targetPosition);
                sections.set(targetPosition, image);
                sections.set(position, bean);
                sectionListAdapter.notifyItemMoved(position, targetPosition);
                sectionListAdapter.notifyItemRangeChanged(position, sections.size() - position);
            }
        }
    };

    private EditText getCurrentEditText() {
        // Returns the window's focused view when it is an EditText, otherwise null; callers treat
        // null as no text section being edited.
        View view = getCurrentFocus();
        if (view instanceof EditText) {
            return (EditText) view;
        }
        return null;
    }

    private ProductSection getCurrentEditTextSection() {
        // Same focus check, but returns the ProductSection stored on the view under
        // item_section_text, or null when no EditText has focus.
        View view = getCurrentFocus();
        if (view instanceof EditText) {
            return (ProductSection) view.getTag(R.id.item_section_text);
        }
        return null;
    }
}
