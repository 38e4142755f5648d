/*
 * Decides which product the editor opens and which font it uses, then passes the product to the
 * view's startNow. openEditor picks one of three sources: an idle draft's stored product, a saved
 * draft the user chooses to continue or discard in a dialog, or a new default product. Font
 * resolution goes through loadFontItem, which runs findFontItem on the work thread, searches local
 * and imported fonts and checks that the typeface loads. When the font can't be used, the product
 * falls back to font "-1" with the default name, and checkFontAsync asks the server on the HTTP
 * thread whether to warn that the font was deleted. draftStore is created in onCreate and must
 * exist before a product with a non-empty actId is opened or created.
 */
package com.dalnezo.makefont.product.presenter;

import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.Log;

import com.dalnezo.makefont.LogUtil;
import com.dalnezo.makefont.UserConfig;
import com.dalnezo.makefont.api.FontApi;
import com.dalnezo.makefont.api.FontRepository;
import com.dalnezo.makefont.api.ProductRepository;
import com.dalnezo.makefont.api.UserSession;
import com.dalnezo.makefont.base.presenter.BasePresenter;
import com.dalnezo.makefont.commbean.CommonResponse;
import com.dalnezo.makefont.commbean.Product;
import com.dalnezo.makefont.commbean.ProductSection;
import com.dalnezo.makefont.commbean.ProductTemplate;
import com.dalnezo.makefont.commview.ToastUtils;
import com.dalnezo.makefont.commview.dialog.CommonDialog;
import com.dalnezo.makefont.createrttf.database.LocalFontDb;
import com.dalnezo.makefont.javaBean.FontItem;
import com.dalnezo.makefont.net.http.HttpClient;
import com.dalnezo.makefont.thread.ThreadUtils;
import com.dalnezo.makefont.product.ProductEditActivity;
import com.dalnezo.makefont.product.view.ColorFontDisableTipsDialog;
import com.dalnezo.makefont.util.FileUtils;
import com.dalnezo.makefont.util.ProductConfigStore;
import com.dalnezo.makefont.util.SystemUtil;
import com.dalnezo.makefont.util.TypefaceLoader;

import java.io.File;
import java.util.ArrayList;

public class ProductEditPresenter extends BasePresenter<ProductEditActivity> {
    /**
     * Used only to clear the current user's idle product id when an actId is attached to the
     * product being opened.
     */
    private ProductConfigStore draftStore;

    /**
     * Receives the resolved font, or null when the id is "-1", not found, not loadable, or a color
     * font refused on this system. It runs on the work thread when a lookup happens, and directly
     * on the caller's thread for "-1".
     */
    private interface FontCallback {
        void onResult(FontItem fontItem);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        draftStore = new ProductConfigStore(getContext());
    }

    /**
     * A null id is ignored. The server lookup runs on the HTTP thread, so the font result reaches
     * the callback without waiting for the network.
     */
    private void checkFontAsync(String fontId) {
        if (fontId == null) return;
        ThreadUtils.runOnHttpThread(() -> checkFontDeleted(fontId));
    }

    /**
     * The id "-1" stands for the default font and resolves to null with no lookup. Every other id,
     * null included, is searched on the work thread, so the callback usually runs off the main
     * thread.
     */
    public void loadFontItem(String fontId, FontCallback callback) {
        if ("-1".equals(fontId)) {
            callback.onResult(null);
            return;
        }
        ThreadUtils.runOnWorkThread(() -> findFontItem(fontId, callback));
    }

    /**
     * Prepares the template files, then resolves the product's stored font again, because that
     * font may no longer be installed or loadable. A non-empty actId that differs from the
     * product's replaces it and clears the idle product id for the user.
     */
    private void openProduct(Product product, String actId) {
        ProductRepository.prepareTemplateFiles(product);
        if (!TextUtils.isEmpty(actId) && !actId.equals(product.getActId())) {
            product.setActId(actId);
            draftStore.setIdleProductId(UserSession.getInstance().getUserId(), null);
        }

        String ttfId = product.getFontId();
        LogUtil.logError(getTag(), "检查所用字体是否存在fontId:" + ttfId);
        loadFontItem(ttfId, item -> applyFontToProduct(product, item));
    }

    /**
     * Builds four sections. Types 1, 2 and 3 come from ProductSection defaults, with type 2
     * prefilled with the user's name; type 5 is built by hand. When the default template has no
     * content, this shows a toast, deletes the default template file and finishes the activity,
     * then returns null, so callers must check for null.
     */
    private Product createDefaultProduct(String fontId, String userFontName) {
        Product product = new Product();

        ArrayList<ProductSection> sections = product.getSections();
        ProductSection mainSection = ProductSection.generateDefaultSection(1, fontId);
        sections.add(mainSection);

        ProductSection grandSection = ProductSection.generateDefaultSection(2, fontId);
        Log.e("cyl", "nickSection setTextInfo :" + UserSession.getInstance().getUserName());
        grandSection.setTextInfo(UserSession.getInstance().getUserName());
        sections.add(grandSection);

        ProductSection dateSection = ProductSection.generateDefaultSection(3, fontId);
        sections.add(dateSection);
        ProductSection signSection = new ProductSection();
        signSection.setSectionType(5);
        signSection.setAlignType(0);
        signSection.setFontSize(18);
        signSection.setTextColor("#FF202020");
        signSection.setTextHintColor("#FF999999");
        signSection.setFontId(fontId);
        sections.add(signSection);

        ProductTemplate template = ProductRepository.createDefaultTemplate(getContext());
        if (template.getContent() == null) {
            ToastUtils.showText("获取默认模板失败,界面退出");
            FileUtils.deleteFile(new File(ProductRepository.getDefaultTemplatePath()));
            getView().activityFinish();
            return null;
        }
        product.setTemplate(template);

        // The font loop runs after applyTemplate, so each section present at that point, except
        // type 4, ends up with fontId and userFontName.
        product.applyTemplate(template);
        product.setFontId(fontId);
        for (ProductSection section : product.getSections()) {
            if (section.getSectionType() != 4) {
                section.setFontId(fontId);
                section.setFontName(userFontName);
            }
        }
        return product;
    }

    /**
     * With no idle draft, a saved draft is offered in a dialog that can't be cancelled by tapping
     * outside, so the choice arrives through onDraftChoice. Without a saved draft, a new product
     * is created with productFontId. With an idle draft, its stored product is reopened.
     */
    public void openEditor(String productFontId, String actId, Product idleDraft) {
        if (idleDraft == null) {
            Product draftProduct = ProductRepository.getInstance().loadDraft();
            if (draftProduct != null) {
                CommonDialog dialog = new CommonDialog();
                dialog.setTitle("字说草稿").setMessage("您上次编辑的内容未发布，是否继续编辑？")
                        .setNegativeButton(0, "哦NO")
                        .setPositiveButton(1, "继续编辑")
                        .setCancelAble(false)
                        .setOnClickListener(button ->
                                onDraftChoice(productFontId, actId, draftProduct, button));
                dialog.setCloseIconVisibility(true);
                dialog.show(getView());
            } else {
                createNewProductWithFont(productFontId, actId);
            }
        } else {
            // The idle draft's product id is the name under which the product is stored, and the
            // loaded product is given that name as its id before opening.
            String productName = idleDraft.getProductId();
            Product idleProduct = ProductRepository.getInstance().loadProductByName(productName);

            idleProduct.setProductId(productName);
            openProduct(idleProduct, actId);
        }
    }

    /**
     * The new product gets id "-1", the same id a continued draft gets in onDraftChoice. When
     * createDefaultProduct returned null, nothing more happens here, because the activity is
     * already finishing.
     */
    public void createProductAndEdit(String fontId, String userFontName, String actId) {
        Product newProduct = createDefaultProduct(fontId, userFontName);
        if (newProduct != null) {
            newProduct.setFontName(userFontName);
            newProduct.setProductId("-1");
            if (!TextUtils.isEmpty(actId)) {
                newProduct.setActId(actId);
                draftStore.setIdleProductId(UserSession.getInstance().getUserId(), null);
            }
            newProduct.setCreateFrom("2");
            startEdit(newProduct);
        }
    }

    /**
     * which is the dialog's button code. 1 continues the draft with id "-1"; 0 deletes the draft
     * folder under the product directory and then creates a new product; -1 finishes the activity.
     * Any other value does nothing.
     */
    private void onDraftChoice(String fontId, String actId, Product product, int which) {
        switch (which) {
            case 1:
                product.setProductId("-1");
                openProduct(product, actId);
                break;
            case 0:
                String draftProductFilesDir = UserConfig.getInstance().getProductDirPath()
                        + File.separator + "draft" + File.separator;
                FileUtils.deleteFile(new File(draftProductFilesDir));
                createNewProductWithFont(fontId, actId);
                break;
            case -1:
                getView().activityFinish();
                break;
        }
    }

    /**
     * An empty or null fontId skips the lookup and uses the default font "-1" with the default
     * name.
     */
    private void createNewProductWithFont(String fontId, String actId) {
        if (TextUtils.isEmpty(fontId)) {
            createProductAndEdit("-1", "不仅仅是喜欢", actId);
        } else {
            loadFontItem(fontId, item -> onFontForNewProduct(fontId, actId, item));
        }
    }

    /**
     * A null fontItem means the requested font was not usable, so the product uses "-1" and the
     * default name instead of fontId.
     */
    private void onFontForNewProduct(String fontId, String actId, FontItem fontItem) {
        if (fontItem != null) {
            createProductAndEdit(fontId, fontItem.fontName, actId);
        } else {
            createProductAndEdit("-1", "不仅仅是喜欢", actId);
        }
    }

    /**
     * Merges local fonts first, then imported fonts, and takes the first entry whose fontId equals
     * the requested id. A match is dropped when it is a color font (ttfType "1") on a system
     * before KitKat, after showing a tips dialog. It is also dropped when its typeface loads as
     * null, which starts the deleted-font check; the check also runs when nothing matches. The
     * callback gets the result on every path, null included.
     */
    private void findFontItem(String fontId, FontCallback callback) {
        FontItem targetFont = null;
        ArrayList<FontItem> merged = new ArrayList<>();
        ArrayList<FontItem> localFonts = LocalFontDb.getInstance().getAllLocalFonts();
        ArrayList<FontItem> importedFonts = FontRepository.getInstance().loadImportedFonts(getContext());

        if (localFonts != null && localFonts.size() > 0) merged.addAll(localFonts);
        if (importedFonts != null && importedFonts.size() > 0) {
            merged.addAll(importedFonts);
            // The import tips show only while the UserConfig flag is false. The flag is set before
            // the tips are shown, so later lookups skip them.
            if (!UserConfig.getInstance().isShowProductEditImportFontTips) {
                UserConfig.getInstance().isShowProductEditImportFontTips = true;
                getView().showImportFontTips();
            }
        }

        for (FontItem item : merged) {
            // Every merged item needs a non-null fontId, since equals is called on it.
            if (item.fontId.equals(fontId)) {
                targetFont = item;
                break;
            }
        }
        if (targetFont != null) {
            if ("1".equals(targetFont.ttfType) && !SystemUtil.isKitKatOrLater()) {
                new ColorFontDisableTipsDialog().show(getView());
                targetFont = null;
            } else {
                Typeface tf = TypefaceLoader.loadTypefaceById(getContext(), fontId);
                LogUtil.logError(getTag(), "checkTypeface....." + tf);
                if (tf == null) {
                    checkFontAsync(fontId);
                    targetFont = null;
                }
            }
        } else {
            checkFontAsync(fontId);
        }
        callback.onResult(targetFont);
    }

    /**
     * Opens the editor on the main thread: directly when already there, otherwise posted through
     * postIfViewAlive. If startNow throws, a toast is shown and the activity finishes.
     */
    private void startEdit(Product product) {
        if (ThreadUtils.isMainThread()) {
            try {
                getView().startNow(product);
            } catch (Exception e) {
                ToastUtils.showText("编辑字说异常，请卸载后重试");
                getView().activityFinish();
            }
        } else {
            postIfViewAlive(() -> startEditSafely(product));
        }
    }

    private void startEditSafely(Product product) {
        try {
            getView().startNow(product);
        } catch (Exception e) {
            ToastUtils.showText("编辑字说异常，请卸载后重试");
            getView().activityFinish();
        }
    }

    /**
     * With a null fontItem, the product falls back to "-1" and the default name. For example, a
     * product saved with a font that no longer loads opens with fontId "-1". Type 4 sections keep
     * their font fields, as in createDefaultProduct.
     */
    private void applyFontToProduct(Product product, FontItem fontItem) {
        String fontId = "-1";
        String fontName = "不仅仅是喜欢";

        if (fontItem != null) {
            fontId = fontItem.fontId;
            fontName = fontItem.fontName;
        }
        product.setFontId(fontId);
        product.setFontName(fontName);
        for (ProductSection section : product.getSections()) {
            if (section.getSectionType() != 4) {
                section.setFontId(fontId);
                section.setFontName(fontName);
            }
        }
        startEdit(product);
    }

    /**
     * Runs on the HTTP thread. When the font detail response marks the font deleted and the view
     * is alive, it shows a dialog whose choice goes to onFontDeletedChoice. Any exception, network
     * failure included, is printed and ignored, and the editor stays on the fallback font already
     * applied.
     */
    private void checkFontDeleted(String fontId) {
        try {
            String lastUseFontId = fontId;
            FontApi fontApi = HttpClient.createService(FontApi.class);
            CommonResponse common = HttpClient.executeRequest(fontApi.getFontDetailWithImages(lastUseFontId));

            if (common != null && common.isFontDeleted() && isViewAlive()) {
                new CommonDialog().setTitle("提示")
                        .setMessage("您上次使用字体已被用户删除，使用默认字体代替")
                        .setPositiveButton(1, "好的").setNegativeButton(0, "退出")
                        .setOnClickListener(type -> onFontDeletedChoice(type)).show(getView());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only button code 0 finishes the activity. Code 1 leaves the editor open on the default font
     * that findFontItem already fell back to.
     */
    private void onFontDeletedChoice(int type) {
        if (type == 0) {
            getView().activityFinish();
        }
    }
}
