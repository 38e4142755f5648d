/*
 * Loads, saves, packages and publishes products, which are page layouts made from a template and
 * an ordered list of sections, and wraps the server requests used around them. A product on disk
 * is a directory holding content.ini, the template's mould.ini and image files. Loading copies
 * such a directory into a per-user cache directory and rebuilds a Product; saving and createNote
 * write it back. Downloaded product zips go through unzipProduct and then open the editor. Some
 * requests are enqueued on Retrofit; others run synchronously on a new thread and post their
 * result through mainHandler.
 */
package com.dalnezo.makefont.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.sdk.android.oss.common.OSSLog;
import com.google.gson.Gson;
import com.dalnezo.makefont.AppConstants;
import com.dalnezo.makefont.LogUtil;
import com.dalnezo.makefont.MainApplication;
import com.dalnezo.makefont.R;
import com.dalnezo.makefont.UserConfig;
import com.dalnezo.makefont.base.dialog.BaseDialog;
import com.dalnezo.makefont.commbean.CheckWordContent;
import com.dalnezo.makefont.commbean.CheckWordContentResult;
import com.dalnezo.makefont.commbean.CheckWordResponse;
import com.dalnezo.makefont.commbean.CommRequestResponse;
import com.dalnezo.makefont.commbean.CommonResponse;
import com.dalnezo.makefont.commbean.EventBean;
import com.dalnezo.makefont.commbean.FontDetailItemPHP;
import com.dalnezo.makefont.commbean.FontSubjectBean;
import com.dalnezo.makefont.commbean.Product;
import com.dalnezo.makefont.commbean.ProductContent;
import com.dalnezo.makefont.commbean.ProductImage;
import com.dalnezo.makefont.commbean.ProductIni;
import com.dalnezo.makefont.commbean.ProductSection;
import com.dalnezo.makefont.commbean.ProductTemplate;
import com.dalnezo.makefont.commbean.ProductTemplateCategory;
import com.dalnezo.makefont.commbean.ProductTemplateContent;
import com.dalnezo.makefont.commbean.ProductTemplateParagraph;
import com.dalnezo.makefont.commbean.ResultInfo;
import com.dalnezo.makefont.commbean.TypefaceBean;
import com.dalnezo.makefont.commview.PdfUrlLoadingDialog;
import com.dalnezo.makefont.commview.ToastUtils;
import com.dalnezo.makefont.commview.dialog.CommonDialog;
import com.dalnezo.makefont.createrttf.database.LocalFontDb;
import com.dalnezo.makefont.javaBean.FontItem;
import com.dalnezo.makefont.javaBean.MainMyFontsWrittenItem;
import com.dalnezo.makefont.javaBean.ModelBaseFont;
import com.dalnezo.makefont.javaBean.ProductionItem;
import com.dalnezo.makefont.net.http.EncryptionInterceptor;
import com.dalnezo.makefont.personal.PersonalCallback;
import com.dalnezo.makefont.personal.PersonalRequests;
import com.dalnezo.makefont.product.ProductEditActivity;
import com.dalnezo.makefont.upload.OssHelper;
import com.dalnezo.makefont.util.BitmapUtils;
import com.dalnezo.makefont.util.ChannelHelper;
import com.dalnezo.makefont.util.ConfigPrefs;
import com.dalnezo.makefont.util.DeviceInfoUtil;
import com.dalnezo.makefont.util.FileUtils;
import com.dalnezo.makefont.util.HashUtils;
import com.dalnezo.makefont.util.HttpApi;
import com.dalnezo.makefont.util.NetworkState;
import com.dalnezo.makefont.util.NumberUtils;
import com.dalnezo.makefont.util.ProductImageCreator;
import com.dalnezo.makefont.util.SystemUtil;
import com.dalnezo.makefont.util.ZipUtils;
import com.dalnezo.makefont.util2.CharSequenceUtil;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloader;

import retrofit2.converter.gson.GsonConverterFactory;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide singleton. It owns two Retrofit instances built once in the constructor and a
 * main-thread Handler. All file layout rules (template dir, product dir, cache dir) are shared by
 * its static and instance methods, so the directory names used here must stay consistent with one
 * another.
 */
public class ProductRepository {

    /**
     * Lazily created by getInstance. Every path in this class that needs the repository, including
     * the download listener and the worker threads, goes through that method rather than keeping
     * its own copy.
     */
    private static ProductRepository instance;
    private static final Object lock = new Object();

    /**
     * Posts worker-thread results back to the main thread, and serves as the callback executor of
     * every Retrofit built here. Field initializers run before the constructor body, so this
     * Handler already exists when the constructor passes mainHandler::post to the builders. A
     * main-looper Handler can be created from any thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Builds apiRetrofit with Retrofit's default client and a Gson converter. fontRetrofit gets
     * its own OkHttp client with an EncryptionInterceptor plus an RxJava2 call adapter. Only
     * enqueue callbacks go through callbackExecutor; execute() still returns on the calling
     * thread, which is why the threaded methods below post through mainHandler themselves.
     */
    private ProductRepository() {
        retrofit2.Retrofit.Builder builder = new retrofit2.Retrofit.Builder();
        builder.baseUrl("https://hw.primary-host.example/");
        builder.addConverterFactory(GsonConverterFactory.create());
        builder.callbackExecutor(mainHandler::post); // answers on the main thread, as Retrofit does on a device
        apiRetrofit = builder.build();

        // Turns on the object storage SDK's logging once, when the singleton is first created.
        OSSLog.enableLog();
        retrofit2.Retrofit.Builder fontBuilder = new retrofit2.Retrofit.Builder();
        okhttp3.OkHttpClient.Builder okclientbuilder = new okhttp3.OkHttpClient.Builder();
        // Every request sent through fontRetrofit passes through this interceptor. In this class
        // only fetchProductionDetail uses fontRetrofit.
        okclientbuilder.addInterceptor(new EncryptionInterceptor(false, false));
        fontBuilder.baseUrl("https://hw.secondary-host.example/");
        fontBuilder.addCallAdapterFactory(retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory.create());
        fontBuilder.addConverterFactory(GsonConverterFactory.create());
        fontBuilder.client(okclientbuilder.build());
        fontBuilder.callbackExecutor(mainHandler::post); // answers on the main thread, as Retrofit does on a device
        fontRetrofit = fontBuilder.build();
    }

    /**
     * The method is synchronized and also locks on lock, so the constructor runs at most once and
     * both Retrofit instances are built exactly once per process.
     */
    public static synchronized ProductRepository getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new ProductRepository();
                }
            }
        }
        return instance;
    }

    /**
     * Declared without initializers, so the values assigned in the constructor are not
     * overwritten. apiRetrofit serves every MobileApi call here except fetchOrderDetail, which
     * builds a Retrofit of its own.
     */
    private retrofit2.Retrofit apiRetrofit;
    private retrofit2.Retrofit fontRetrofit;

    /**
     * Per-user scratch directory, for example <cacheDir>/product/42/-100/ for user 42. The result
     * always ends with a separator, and the code that appends file names such as "bgImage.jpg"
     * relies on that. loadProductByName wipes this directory, while createNote and
     * prepareTemplateFiles read and write it, so these must not run at the same time for one user.
     */
    public static String getProductCacheDir() {
        return MainApplication.getInstance2().getCacheDir().getAbsolutePath() + File.separator + "product" + File.separator + UserSession.getInstance().getUserId() + File.separator + "-100" + File.separator;
    }

    /**
     * Directory of the built-in template. Its id "-1" matches the id set in createDefaultTemplate,
     * so saveDraftAsync and createNote find this same directory through AppConstants.templatePath
     * + id.
     */
    public static String getDefaultTemplatePath() {
        return AppConstants.templatePath + "-1" + File.separator;
    }

    /**
     * Builds the template with id "-1". It has no remote image, status 2 and a local path pointing
     * at the unpacked asset directory. The content is then read from that directory's mould.ini,
     * so ensureDefaultTemplate must run before loadTemplateContent.
     */
    public static ProductTemplate createDefaultTemplate(Context context) {
        ProductTemplate template = new ProductTemplate();
        template.setId("-1");
        template.setImageUrl(null);
        template.setTemplateName("默认模板");
        template.setStatus(2);
        template.setLocalPath(ensureDefaultTemplate(context));
        loadTemplateContent(template);
        return template;
    }

    // Unpacks the bundled default template from assets on first use
    private static String ensureDefaultTemplate(Context context) {
        // Only the directory's existence is checked, so once it is present the asset is never
        // unpacked again. If extraction throws, the stack trace is printed and the path is still
        // returned. The zip is copied next to the directory under templatePath as "-1.zip".
        String path = getDefaultTemplatePath();
        if (!new File(path).exists()) {
            FileUtils.createDir(path);
            String zipPath = AppConstants.templatePath + "-1.zip";
            FileUtils.copyAssetToFile(context, "product_template_default.zip", zipPath);
            try {
                ZipUtils.extractZipPath(zipPath, path, "", true);
            } catch (net.lingala.zip4j.exception.ZipException e) {
                e.printStackTrace();
            }
        }
        return path;
    }

    /**
     * Parses mould.ini as JSON into ProductTemplateContent and stores it on the template. If the
     * text does not yield an object, the content stays null, and loadProductFromDir treats a null
     * content as a failed load.
     */
    public static void loadTemplateContent(ProductTemplate template) {
        String mouldIni = FileUtils.readFileToString(template.getLocalPath() + "/mould.ini");
        Gson gson = new Gson();
        template.setContent(gson.fromJson(mouldIni, ProductTemplateContent.class));
    }

    /**
     * Gives a product whose template files live only in the cache directory its own template
     * directory, templatePath/<templateId>/. saveDraftAsync and createNote both fail unless that
     * directory exists. Nothing is copied when the directory is already there, and each of the
     * four files is copied only if it exists in the cache.
     */
    public static void prepareTemplateFiles(Product product) {
        String destPath = AppConstants.templatePath + product.getTemplate().getId() + File.separator;
        if (!new File(destPath).exists()) {
            FileUtils.createDir(destPath);
            String sourcePath = getProductCacheDir();

            String mouldIniSrc = sourcePath + "mould.ini";
            String bgtopSrc = sourcePath + "bgtop.png";
            String bgtailSrc = sourcePath + "bgtail.png";
            String bgImageSrc = sourcePath + "bgImage.jpg";

            if (new File(mouldIniSrc).exists()) {
                FileUtils.copyFile(mouldIniSrc, destPath + "mould.ini");
            }
            if (new File(bgtopSrc).exists()) {
                FileUtils.copyFile(bgtopSrc, destPath + "bgtop.png");
            }
            if (new File(bgtailSrc).exists()) {
                FileUtils.copyFile(bgtailSrc, destPath + "bgtail.png");
            }
            if (new File(bgImageSrc).exists()) {
                FileUtils.copyFile(bgImageSrc, destPath + "bgImage.jpg");
            }
        }
    }

    /**
     * Rebuilds a Product from <localPath>/content.ini together with the already loaded template
     * content. It returns false when the directory is missing, when content.ini does not parse, or
     * when the template has no content. Sections are appended to the product's existing list, so
     * callers pass a fresh Product.
     */
    private static boolean loadProductFromDir(Product product) {
        ProductTemplate template = product.getTemplate();
        String path = product.getLocalPath();
        String content = FileUtils.readFileToString(path + "/content.ini");
        if (!new File(path).exists()) return false;
        Gson gson = new Gson();
        ProductIni ini = gson.fromJson(content, ProductIni.class);
        if (ini == null) return false;
        template.setId(ini.getMouldId());
        product.setActId(ini.getActId());
        product.setCreateFrom(ini.getCreateFrom());

        ArrayList<ProductSection> sections = product.getSections();
        ArrayList<ProductTemplateParagraph> paragraphInfoList = ini.getParagraphInfo();
        // Each paragraph becomes one section, in file order, and keeps the section order the
        // editor saved. Any title section found also sets the product's title name.
        for (ProductTemplateParagraph para : paragraphInfoList) {
            ProductSection section = new ProductSection();
            section.convertByParagraph(para, path);
            sections.add(section);
            if (section.getSectionType() == ProductSection.TYPE_TITLE) {
                product.setTitleName(section.getTextInfo());
            }
        }

        ProductTemplateContent mouldCfg = template.getContent();
        if (mouldCfg == null) return false;
        product.setBgColor(mouldCfg.getBgColor());

        ProductImage bgImage = null;
        // A background image exists only when the template gives it a positive height. The width
        // always comes from the template width, so mouldWidth 750 and bgImageHeight 1200 give a
        // 750x1200 image at <localPath>bgImage.jpg. That path has no separator between its parts,
        // so the local path must end with one.
        if (mouldCfg.getBgImageHeight() > 0) {
            bgImage = new ProductImage();
            bgImage.setImageUrl(template.getLocalPath() + "bgImage.jpg");
            bgImage.setImageWidth(mouldCfg.getMouldWidth());
            bgImage.setImageHeight(mouldCfg.getBgImageHeight());
        }
        product.setBgImage(bgImage);
        ProductImage titleBg = null;
        // The top background follows the same rule, using bgTopHeight and bgtop.png. A height of
        // zero or less leaves titleBg null.
        if (mouldCfg.getBgTopHeight() > 0) {
            titleBg = new ProductImage();
            titleBg.setImageUrl(template.getLocalPath() + "bgtop.png");
            titleBg.setImageWidth(mouldCfg.getMouldWidth());
            titleBg.setImageHeight(mouldCfg.getBgTopHeight());
        }
        product.setTitleBg(titleBg);

        // The time section is not stored as a paragraph in content.ini. It is always rebuilt and
        // appended last, with its style from the template and its font and visibility from
        // dateTypefaceId and needShowDateText. A value of 0 means the date text is shown, matching
        // how saveDraftAsync and createNote encode it.
        ProductSection timeSection = new ProductSection();
        timeSection.setSectionType(ProductSection.TYPE_TIME);
        product.applyTimeStyle(template, timeSection);
        timeSection.setFontId(ini.getDateTypefaceId());
        timeSection.setNeedShowDateText(ini.getNeedShowDateText() == 0);
        sections.add(timeSection);

        // The product's own font id is taken from the date typeface id in content.ini.
        product.setFontId(ini.getDateTypefaceId());

        // This sets a static field on ProductSection from the template's first paragraph, so it
        // applies to every section in the process, not only to this product.
        ProductTemplateParagraph para = mouldCfg.getParagraph(0);
        if (para != null) ProductSection.titleMarginTop = para.getMarginTop();
        return true;
    }

    /**
     * "draft" is the same directory name that saveDraftAsync writes and that createNote deletes
     * after a successful publish.
     */
    public Product loadDraft() {
        return loadProductByName("draft");
    }

    /**
     * Copies <productDir>/<name>/ into a freshly wiped cache directory. It then builds a template
     * whose local path is that cache directory (its id is filled in later from content.ini) and
     * fills a Product from it. It returns null if the source directory is absent or the load
     * fails. On a failed load both the cache copy and the source directory are deleted, so an
     * unreadable saved product is removed for good.
     */
    public Product loadProductByName(String name) {
        Product product = null;
        String draftDir = UserConfig.getInstance().getProductDirPath() + File.separator + name + File.separator;
        if (new File(draftDir).exists()) {
            String path = getProductCacheDir();
            FileUtils.deleteRecursively(new File(path));
            FileUtils.createDir(path);
            FileUtils.copyDirectory(draftDir, path);

            Product localProduct = new Product();
            localProduct.setLocalPath(path);
            ProductTemplate template = new ProductTemplate();
            template.setStatus(2);
            template.setLocalPath(path);
            loadTemplateContent(template);
            localProduct.setTemplate(template);

            if (!loadProductFromDir(localProduct)) {
                FileUtils.deleteRecursively(new File(path));
                FileUtils.deleteRecursively(new File(draftDir));
            } else {
                product = localProduct;
            }
        }
        return product;
    }

    /**
     * Runs on a new thread and replaces <productDir>/draft/ with the template files, the section
     * images and a new content.ini. Both outcomes are posted to the main thread. onSuccess always
     * receives null and onFailure receives either "templatePath not exists" or null.
     */
    public void saveDraftAsync(Product product, final ResultCallback<ProductContent> callback) {
        new Thread() {
            @Override
            public void run() {
                String destPath = UserConfig.getInstance().getProductDirPath() + File.separator + "draft" + File.separator;
                // The old draft is deleted before anything else, so a failure later in this method
                // leaves no draft, or only a partly written one.
                FileUtils.deleteRecursively(new File(destPath));
                FileUtils.createDir(destPath);

                String modelId = product.getTemplate().getId();
                String srcPath = AppConstants.templatePath + modelId + File.separator;
                // The template directory must already exist, for example from the assets, from
                // prepareTemplateFiles or from a download. Without it the empty draft directory is
                // removed again and the call fails.
                if (!new File(srcPath).exists()) {
                    FileUtils.deleteRecursively(new File(destPath));
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure("templatePath not exists");
                        }
                    });
                    return;
                }

                FileUtils.copyDirectory(srcPath, destPath);
                ArrayList<ProductSection> sections = product.getSections();
                for (ProductSection section : sections) {
                    if (section.getSectionType() == ProductSection.TYPE_IMAGE) {
                        String fileName = section.getImage().getImageUrl();
                        // The file name is the part after the last "/", so "/data/x/img_3.jpg"
                        // becomes destPath + "img_3.jpg". Two image sections whose files share a
                        // name end up as one file in the draft.
                        FileUtils.copyFile(fileName, destPath + fileName.substring(fileName.lastIndexOf("/") + 1));
                    }
                }

                ProductIni productIni = new ProductIni();
                productIni.setMouldId(modelId);
                productIni.setMouldSortId(product.getTemplate().getCategoryId());
                ArrayList<ProductTemplateParagraph> paragraphInfoList = productIni.getParagraphInfo();
                ProductTemplateParagraph para = null;
                // Each section except the time section becomes a paragraph, in list order, which
                // loadProductFromDir reads back in the same order. The time section instead sets
                // dateTypefaceId and needShowDateText, with shown stored as 0. The description
                // becomes the first non-empty text among title, nickname and text sections in
                // section order, and it is set on the product as a side effect.
                for (ProductSection section : sections) {
                    para = new ProductTemplateParagraph();
                    para.convertByNoteSection(section);
                    if (section.getSectionType() != ProductSection.TYPE_TIME) {
                        paragraphInfoList.add(para);
                    }
                    if (section.getSectionType() == ProductSection.TYPE_TIME) {
                        productIni.setDateTypefaceId(section.getFontId());
                        productIni.setNeedShowDateText(section.isNeedShowDateText() ? 0 : 1);
                        para = new ProductTemplateParagraph();
                        para.convertByNoteSection(section);
                    } else if (section.getSectionType() == ProductSection.TYPE_TITLE) {
                        product.setTitleName(section.getTextInfo());
                        if (TextUtils.isEmpty(product.getProductDesc())) product.setProductDesc(section.getTextInfo());
                    } else if (section.getSectionType() == ProductSection.TYPE_NICK) {
                        product.setNickName(section.getTextInfo());
                        if (TextUtils.isEmpty(product.getProductDesc())) product.setProductDesc(section.getTextInfo());
                    } else if (section.getSectionType() == ProductSection.TYPE_TEXT) {
                        if (TextUtils.isEmpty(product.getProductDesc())) product.setProductDesc(section.getTextInfo());
                    }
                }
                // actId and createFrom are written only when non-empty, so loadProductFromDir
                // reads whatever ProductIni leaves for absent fields.
                if (!TextUtils.isEmpty(product.getActId())) {
                    productIni.setActId(product.getActId());
                }
                if (!TextUtils.isEmpty(product.getCreateFrom())) {
                    productIni.setCreateFrom(product.getCreateFrom());
                }
                // Gson output is re-read through JSONObject before it is written. If that throws
                // JSONException, failure is posted with a null message and the draft directory is
                // left as written so far.
                try {
                    Gson gson = new Gson();
                    String contentIniStr = gson.toJson(productIni);
                    JSONObject jObject = new JSONObject(contentIniStr);
                    FileUtils.writeStringToFile(destPath + "content.ini", jObject.toString());
                } catch (JSONException e) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure(null);
                        }
                    });
                    return;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(null);
                    }
                });
            }
        }.start();
    }

    /**
     * Wipes <productDir>/<productId>/ and extracts the zip into it. It returns true only when at
     * least one file comes out; a ZipException or an empty archive returns false. The previous
     * contents are gone in every case.
     */
    public boolean unzipProduct(String productId, String zipPath) {
        String targetDir = UserConfig.getInstance().getProductDirPath() + File.separator + productId + File.separator;
        FileUtils.deleteRecursively(new File(targetDir));
        try {
            File[] files = ZipUtils.extractZipPath(zipPath, targetDir, "", true);
            if (files != null && files.length > 0) return true;
        } catch (net.lingala.zip4j.exception.ZipException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Runs syncLocalFontFile for every font of a production. Its result is only logged, so the
     * useful effect is the clean-up of stale database records and .ttf files. A null or empty list
     * does nothing.
     */
    public void checkLocalFontsExist(ArrayList<ProductionItem.ProductionItemFontInfo> fontInfos) {
        if (fontInfos == null || fontInfos.size() == 0) {
            return;
        }
        for (ProductionItem.ProductionItemFontInfo fontInfo : fontInfos) {
            if (syncLocalFontFile(fontInfo.fontId, fontInfo.fontName, NumberUtils.parseLongOrZero(fontInfo.date))) {
                LogUtil.logWarning("cyl", "jumpToEditProduction isLocalFontExist : " + true);
            }
        }
    }

    /**
     * Same clean-up as checkLocalFontsExist, but reads id, name and server date from TypefaceBean.
     */
    public void checkTypefacesExist(ArrayList<TypefaceBean> typefaceBeanList) {
        if (typefaceBeanList == null || typefaceBeanList.size() == 0) return;
        for (TypefaceBean typefaceBean : typefaceBeanList) {
            if (syncLocalFontFile(typefaceBean.getZikuId(), typefaceBean.getZikuName(), typefaceBean.getDate())) {
                LogUtil.logWarning("cyl", "jumpToEditProduction isLocalFontExist : " + true);
            }
        }
    }

    /**
     * Returns true only when the database has a record for this user and font, the file
     * <downloadTTFDir><fontName>.ttf exists, the recorded date is non-zero and the server date is
     * not newer. A record without a file loses the record. A stale record loses both record and
     * file. A file without a record is deleted. Every other outcome, including any exception,
     * returns false.
     */
    private boolean syncLocalFontFile(String fontId, String fontName, long date) {
        String fileDest = UserConfig.getInstance().getDownloadTTFDirPath() + fontName + ".ttf";
        // The record is keyed by the current user id as a string plus the font id, so fonts of
        // another signed-in user are not seen here.
        FontItem localFont = LocalFontDb.getInstance()
                .getLocalFont(UserSession.getInstance().getUserId() + "", fontId);
        if (localFont != null) {
            LogUtil.logWarning("cyl", "updateFontFileStatus " + "数据库已记录 localFont  " + localFont.toString() + "  \n"
                    + "fileDest=" + fileDest);
            try {
                File file = new File(fileDest);
                // 如果文件不存在，需要删除数据库中的数据
                if (!file.exists()) {
                    LogUtil.logWarning("cyl", "updateFontFileStatus " + "数据库已记录 但文件不存在，执行删除记录" + ",fileDest:" + fileDest);
                    LocalFontDb.getInstance().deleteLocalFont(UserSession.getInstance().getUserId() + "", localFont.fontId);
                } else {
                    // 如果文件存在，判断数据库中的记录是否需要更新
                    long dateLast = localFont.getTTFUpdateDate();
                    // A recorded date of 0 counts as stale. For example, server date 1700 against
                    // recorded 1600 deletes the record and the file, server date 1600 against
                    // recorded 1600 keeps both, and server 1600 against recorded 0 deletes them.
                    if (date > dateLast || dateLast == 0) {
                        LogUtil.logWarning("cyl", "updateFontFileStatus " + "数据库已记录 但服务器已更新文件，执行删除记录" +
                                ",fontInfo.getDate():" + date +
                                ",dateLast:" + dateLast);
                        LocalFontDb.getInstance().deleteLocalFont(UserSession.getInstance().getUserId() + "", localFont.fontId);
                        //删除文件
                        if (file.exists()) {
                            LogUtil.logWarning("cyl", "delete file=" + fileDest);
                            if (!file.delete()) {
                                LogUtil.logWarning("cyl", "updateFontFileStatus " + "delete error");
                            }
                        } else {
                            LogUtil.logWarning("cyl", "delete file=" + fileDest);
                        }
                        return false;
                    } else {
                        return true;
                    }
                }
                return false;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            LogUtil.logWarning("cyl", "updateFontFileStatus " + "数据库未记录" + ",fileDest:" + fileDest);
            File existFile = new File(fileDest);
            if (existFile.exists()) {
                if (!existFile.delete()) {
                    LogUtil.logWarning("cyl", "updateFontFileStatus " + "delete error");
                }
            }
            return false;
        }
        return false;
    }

    /**
     * Publishes a product on a new thread. It checks title, nickname and body text for flagged
     * words, assembles the cache directory, zips it, makes cover and screenshot images, registers
     * the product, uploads the files, updates metadata and moves the directory to
     * <productDir>/<id>/. Callbacks run directly on this worker thread, not through mainHandler.
     * Failure codes are 1 for local files, 2 for network or update errors, 3 for flagged words, 4
     * for a word-check server error, 6 for an id error and 7 for a timed block.
     */
    public void createNote(final Product product, final String productionId, final CreateNoteCallback callback) {
        new Thread() {
            @Override
            public void run() {
                StringBuilder texts = new StringBuilder();
                String title = "";
                String nickName = "";
                // When several sections share a type, the last title and the last nickname win.
                // All non-empty text sections are joined with no separator into one string for a
                // single check.
                for (ProductSection section : product.getSections()) {
                    String text = section.getTextInfo();
                    if (section.getSectionType() == ProductSection.TYPE_TITLE) {
                        title = text;
                    } else if (section.getSectionType() == ProductSection.TYPE_NICK) {
                        nickName = text;
                    } else if (section.getSectionType() == ProductSection.TYPE_TEXT) {
                        if (!TextUtils.isEmpty(text)) {
                            texts.append(text);
                        }
                    }
                }
                // Title, nickname and body are checked in that order, and the first problem stops
                // the call. A null list means the request failed (code 2), a list starting with
                // the marker string means a server-side error (code 4), and any other non-empty
                // list is a set of flagged words (code 3). An empty field passes without a
                // request.
                ArrayList<String> sensitiveWords = checkSensitiveWords(title);
                if (sensitiveWords == null) {
                    callback.onFailure(2, "checkTitleResult network");
                    return;
                } else if (sensitiveWords.size() > 0) {
                    if (("!@error_&code_)server").equals(sensitiveWords.get(0))) {
                        callback.onFailure(4, "!@error_&code_)server");
                    } else {
                        callback.onFailure(3, buildSensitiveWarning("标题", sensitiveWords));
                    }
                    return;
                }
                sensitiveWords = checkSensitiveWords(nickName);
                if (sensitiveWords == null) {
                    callback.onFailure(2, "checkNickResult network");
                    return;
                } else if (sensitiveWords.size() > 0) {
                    if (("!@error_&code_)server").equals(sensitiveWords.get(0))) {
                        callback.onFailure(4, "!@error_&code_)server");
                    } else {
                        callback.onFailure(3, buildSensitiveWarning("昵称", sensitiveWords));
                    }
                    return;
                }
                sensitiveWords = checkSensitiveWords(texts.toString());
                if (sensitiveWords == null) {
                    callback.onFailure(2, "checkContentResult network");
                    return;
                } else if (sensitiveWords.size() > 0) {
                    if (("!@error_&code_)server").equals(sensitiveWords.get(0))) {
                        callback.onFailure(4, "!@error_&code_)server");
                    } else {
                        callback.onFailure(3, buildSensitiveWarning("正文", sensitiveWords));
                    }
                    return;
                }

                // The cache directory is created if needed but not cleared here. Files already in
                // it, such as those copied by loadProductByName, stay and are packed into the zip.
                String destPath = getProductCacheDir();
                FileUtils.createDir(destPath);
                String modelId = product.getTemplate().getId();
                String srcPath = AppConstants.templatePath + modelId + File.separator;
                // The template directory must exist, exactly as in saveDraftAsync, otherwise the
                // call fails with code 1 before anything is copied.
                if (!new File(srcPath).exists()) {
                    callback.onFailure(1, "templatePath not exists");
                    return;
                }

                FileUtils.copyDirectory(srcPath, destPath);
                ArrayList<ProductSection> sections = product.getSections();
                for (ProductSection section : sections) {
                    if (section.getSectionType() == ProductSection.TYPE_IMAGE) {
                        String srcFile = section.getImage().getImageUrl();
                        String dstFile = destPath + srcFile.substring(srcFile.lastIndexOf("/") + 1);
                        // An image that already lives in the cache directory, for example one
                        // loaded from a draft, has the same source and destination path and is not
                        // copied.
                        if (!dstFile.equals(srcFile)) {
                            FileUtils.copyFile(srcFile, dstFile);
                        }
                    }
                }

                // content.ini is built the same way as in saveDraftAsync, with two differences.
                // The nickname does not feed the description, and actId and createFrom are not
                // written to the file; they travel as request parameters instead.
                ProductIni productIni = new ProductIni();
                productIni.setMouldId(modelId);
                productIni.setMouldSortId(product.getTemplate().getCategoryId());
                ArrayList<ProductTemplateParagraph> paragraphInfoList = productIni.getParagraphInfo();
                ProductTemplateParagraph para = null;
                for (ProductSection section : sections) {
                    para = new ProductTemplateParagraph();
                    para.convertByNoteSection(section);
                    if (section.getSectionType() != ProductSection.TYPE_TIME) {
                        paragraphInfoList.add(para);
                    }
                    if (section.getSectionType() == ProductSection.TYPE_TIME) {
                        productIni.setDateTypefaceId(section.getFontId());
                        productIni.setNeedShowDateText(section.isNeedShowDateText() ? 0 : 1);
                        para = new ProductTemplateParagraph();
                        para.convertByNoteSection(section);
                    } else if (section.getSectionType() == ProductSection.TYPE_TITLE) {
                        product.setTitleName(section.getTextInfo());
                        if (TextUtils.isEmpty(product.getProductDesc())) product.setProductDesc(section.getTextInfo());
                    } else if (section.getSectionType() == ProductSection.TYPE_NICK) {
                        product.setNickName(section.getTextInfo());
                    } else if (section.getSectionType() == ProductSection.TYPE_TEXT) {
                        if (TextUtils.isEmpty(product.getProductDesc())) product.setProductDesc(section.getTextInfo());
                    }
                }
                // If the JSON round trip throws, the call fails with code 1 and no request has
                // been sent yet.
                try {
                    Gson gson = new Gson();
                    String contentIniStr = gson.toJson(productIni);
                    JSONObject jObject = new JSONObject(contentIniStr);
                    FileUtils.writeStringToFile(destPath + "content.ini", jObject.toString());
                } catch (JSONException e) {
                    callback.onFailure(1, "create content.ini fail");
                    return;
                }
                // The zip is written inside the same directory it packs. Any earlier product.zip
                // is deleted first, and if that deletion fails the call stops with code 1.
                String zipPath = destPath + "product.zip";
                File zipFile = new File(zipPath);
                if (zipFile.exists()) {
                    if (!zipFile.delete()) {
                        callback.onFailure(1, "zipFile delete fail");
                        return;
                    }
                }
                ZipUtils.compressToZip(destPath, zipPath, false, null);

                // The screenshot is copied into the cache directory and the product is pointed at
                // the copy, so the upload and the later move to the product directory both use
                // this file.
                String screenshotPath = destPath + "screenshot.jpeg";
                FileUtils.copyFile(product.getScreenshot().getImageUrl(), screenshotPath);
                product.getScreenshot().setImageUrl(screenshotPath);

                // The square tile is made from the rectangle tile's file, so the rectangle must be
                // created first. Both tiles must exist on disk before any request is sent,
                // otherwise the call fails with code 1.
                ProductImage rectangle = ProductImageCreator.createRectangleTile(destPath, product);
                product.setRectangleCover(rectangle);

                ProductImage square = ProductImageCreator.createSquareTile(destPath, rectangle.getImageUrl());
                product.setSquareCover(square);

                if (!new File(rectangle.getImageUrl()).exists() || square == null || !new File(square.getImageUrl()).exists()) {
                    callback.onFailure(1, "rectangleImage or squareImage create fail");
                    return;
                }

                // The H5 screenshot is cut to at most 2140 pixels in height
                ProductImage screenshotH5 = new ProductImage();
                screenshotH5.setImageUrl(destPath + "screenshotH5.jpeg");
                // Only the stored height picks the branch. A 1080x5000 screenshot is decoded as
                // the region from (0,0) to (1080,2140) and saved as a quality-100 JPEG of
                // 1080x2140. A 1080x1800 screenshot is copied unchanged with its own size. Region
                // decoding reads only the top strip, not the whole tall image.
                if (product.getScreenshot().getImageHeight() > 2140) {
                    BitmapRegionDecoder decoder = null;
                    try {
                        decoder = BitmapRegionDecoder.newInstance(screenshotPath, false);
                        Rect rect = new Rect();
                        rect.right = decoder.getWidth();
                        rect.bottom = 2140;
                        Bitmap bitmap = decoder.decodeRegion(rect, new BitmapFactory.Options());
                        BitmapUtils.saveAsJpeg(bitmap, screenshotH5.getImageUrl(), 100);
                        screenshotH5.setImageWidth(bitmap.getWidth());
                        screenshotH5.setImageHeight(bitmap.getHeight());
                        decoder.recycle();
                    } catch (Exception e) {
                        // On any exception during the cut, the decoder is released and the call
                        // ends with code 1.
                        if (decoder != null) decoder.recycle();
                        callback.onFailure(1, "ScreenshotH5 create fail");
                        return;
                    }
                } else {
                    FileUtils.copyFile(product.getScreenshot().getImageUrl(), screenshotH5.getImageUrl());
                    screenshotH5.setImageWidth(product.getScreenshot().getImageWidth());
                    screenshotH5.setImageHeight(product.getScreenshot().getImageHeight());
                }
                product.setScreenshotH5(screenshotH5);

                // First request, run synchronously on this thread. The token is hashString(userId
                // + hashString(sys + t)), with t being the same millisecond string that is sent.
                // production_id marks an update of an existing production; act_id is sent only
                // when there is no production id.
                MobileApi api = apiRetrofit.create(MobileApi.class);
                Map<String, Object> params = new HashMap<>();
                String sys = DeviceInfoUtil.getOsVersion();
                String t = System.currentTimeMillis() + "";
                int userId = UserSession.getInstance().getUserId();
                params.put("sys", sys);
                params.put("user_id", userId);
                params.put("t", t);
                params.put("token", HashUtils.hashString(userId + HashUtils.hashString(sys + t)));
                params.put("cpid", ChannelHelper.getChannelCode());
                params.put("clientSW", SystemUtil.getVersionName(MainApplication.getInstance2()));
                params.put("ptype", DeviceInfoUtil.getBuildInfo());
                if (!TextUtils.isEmpty(productionId)) {
                    params.put("production_id", productionId);
                } else if (!TextUtils.isEmpty(product.getActId())) {
                    params.put("act_id", product.getActId());
                }
                if (!TextUtils.isEmpty(product.getCreateFrom())) {
                    params.put("create_from", product.getCreateFrom());
                }
                retrofit2.Call<ProductContent> request = api.saveProduction(params);
                try {
                    retrofit2.Response<ProductContent> response = request.execute();
                    ProductContent pageResultInfo = response.body();
                    if (pageResultInfo != null) {
                        // Result "0" means the server assigned an id and returned target paths.
                        // onIdReady fires before the uploads, so a caller may hold an id even when
                        // the call later ends in onFailure.
                        if ("0".equals(pageResultInfo.getResult())) {
                            callback.onIdReady(pageResultInfo.getId());
                            // Each local file goes to the path the server named. The zip goes to
                            // zip_url, the full screenshot to big_pic, the at-most-2140 cut to
                            // thumb_pic, the rectangle tile to surface_pic and the square tile to
                            // square_pic. The result of these calls is not read here.
                            OssHelper.uploadFile(pageResultInfo.getZip_url(), zipPath);
                            OssHelper.uploadFile(pageResultInfo.getBig_pic(), product.getScreenshot().getImageUrl());
                            OssHelper.uploadFile(pageResultInfo.getThumb_pic(), product.getScreenshotH5().getImageUrl());
                            OssHelper.uploadFile(pageResultInfo.getSurface_pic(), product.getRectangleCover().getImageUrl());
                            OssHelper.uploadFile(pageResultInfo.getSquare_pic(), product.getSquareCover().getImageUrl());

                            // Second request, sending the metadata. Its token is built like the
                            // first one but with the new id appended after the inner hash, and it
                            // uses a new timestamp.
                            Map<String, Object> params2 = new HashMap<>();
                            String sys2 = DeviceInfoUtil.getOsVersion();
                            String t2 = System.currentTimeMillis() + "";
                            String id = pageResultInfo.getId();
                            params2.put("sys", sys2);
                            params2.put("user_id", userId);
                            params2.put("t", t2);
                            params2.put("token", HashUtils.hashString(userId + HashUtils.hashString(sys2 + t2) + id));
                            params2.put("production_id", id);
                            // A description made only of whitespace is not sent at all. One longer
                            // than 20 characters is cut to its first 20 characters plus "……", so a
                            // 25-character title sends 20 characters and the ellipsis.
                            String desc = product.getProductDesc();
                            if (!TextUtils.isEmpty(desc)) {
                                if (desc.trim().length() == 0) {
                                    desc = null;
                                } else if (desc.length() > 20) {
                                    desc = desc.substring(0, 20) + "……";
                                }
                            }
                            if (!TextUtils.isEmpty(desc)) {
                                params2.put("s_name", desc);
                            }
                            if (!TextUtils.isEmpty(product.getNickName())) {
                                params2.put("s_author", product.getNickName());
                            }
                            params2.put("model_id", product.getTemplate().getId());
                            ProductImage screenshot = product.getScreenshot();
                            params2.put("s_size", screenshot.getImageWidth() + "_" + screenshot.getImageHeight());
                            screenshot = product.getRectangleCover();
                            params2.put("surface_size", screenshot.getImageWidth() + "_" + screenshot.getImageHeight());
                            // An empty font id is sent as "-1". Any id that
                            // ModelBaseFont.isImportFont accepts is sent as "-2", so imported
                            // fonts never reach the server under their own id.
                            String fontId = product.getFontId();
                            if (TextUtils.isEmpty(fontId)) fontId = "-1";
                            if (ModelBaseFont.isImportFont(fontId)) {
                                fontId = "-2";
                            }
                            params2.put("ziku_list", fontId);
                            params2.put("is_upthumb", 1);
                            params2.put("clientSW", SystemUtil.getVersionName(MainApplication.getInstance2()));
                            params2.put("ptype", DeviceInfoUtil.getBuildInfo());
                            retrofit2.Call<ProductContent> updateRequest = api.updateProduction(params2);
                            retrofit2.Response<ProductContent> result = updateRequest.execute();
                            ProductContent pageResultInfo2 = result.body();
                            // Only result "0" from the update counts as published. Any other
                            // answer, including a null body, ends with code 2 after the uploads
                            // have already run.
                            if (pageResultInfo2 != null && pageResultInfo2.getResult().equals("0")) {
                                // The cache directory is copied into <productDir>/<id>/ and then
                                // deleted, and the image paths are repointed there. The tile file
                                // names are fixed here, so they must match the names
                                // ProductImageCreator writes into the directory.
                                String targetPath = UserConfig.getInstance().getProductDirPath() + File.separator + pageResultInfo.getId() + File.separator;
                                product.setLocalPath(targetPath);
                                FileUtils.deleteRecursively(new File(targetPath));
                                FileUtils.copyDirectory(destPath, targetPath);
                                FileUtils.deleteRecursively(new File(destPath));
                                product.getScreenshot().setImageUrl(targetPath + "screenshot.jpeg");
                                product.getRectangleCover().setImageUrl(targetPath + "rectangleTileImage.png");
                                product.getSquareCover().setImageUrl(targetPath + "squareTileImage.png");

                                // After publishing, the saved draft and the whole image cache
                                // directory are deleted.
                                String draftPath = UserConfig.getInstance().getProductDirPath() + File.separator + "draft" + File.separator;
                                FileUtils.deleteRecursively(new File(draftPath));
                                FileUtils.deleteRecursively(new File(AppConstants.imageCachePath));
                                product.setShareUrl(pageResultInfo2.getH_url());
                                // Rebuilds the product's font map with one entry per distinct font
                                // id among non-image sections, the time section included. "-1"
                                // gets a fixed built-in name, "-2" takes the section's own font
                                // name, and any other id is looked up in LocalFontDb for this user
                                // and skipped if no record is found.
                                HashMap<String, FontItem> fonts = product.getFonts();
                                fonts.clear();
                                for (ProductSection section : product.getSections()) {
                                    if (section.getSectionType() != ProductSection.TYPE_IMAGE && !fonts.containsKey(section.getFontId())) {
                                        if ("-1".equals(section.getFontId())) {
                                            FontItem fontItem = new FontItem();
                                            fontItem.fontId = "-1";
                                            fontItem.fontName = "不仅仅是喜欢";
                                            fonts.put(section.getFontId(), fontItem);
                                        } else if ("-2".equals(section.getFontId())) {
                                            FontItem font = new FontItem();
                                            font.fontId = "-2";
                                            font.fontName = section.getFontName();
                                            fonts.put(section.getFontId(), font);
                                        } else {
                                            FontItem font = LocalFontDb.getInstance().getLocalFont(UserSession.getInstance().getUserId() + "", section.getFontId());
                                            if (font != null) {
                                                fonts.put(section.getFontId(), font);
                                            }
                                        }
                                    }
                                }
                                callback.onSuccess(pageResultInfo);
                            } else {
                                callback.onFailure(2, "updateNote onFailure");
                            }
                        } else {
                            // A result other than "0": "6" maps to code 6, "7" to code 7 with a
                            // time message, and anything else also to code 6.
                            if ("6".equals(pageResultInfo.getResult())) {
                                callback.onFailure(6, "createNote id error");
                            } else if ("7".equals(pageResultInfo.getResult())) {
                                StringBuilder sb = new StringBuilder();
                                sb.append("你被管理员请喝茶呢");
                                String dateStr = pageResultInfo.getDate();
                                if (!TextUtils.isEmpty(dateStr)) {
                                    // The server date is read as milliseconds. Remaining time =
                                    // date - now, split into whole minutes and seconds, so a date
                                    // 125000 ms ahead yields 2 and 5. A past date gives negative
                                    // numbers.
                                    long remain = Long.valueOf(dateStr) - System.currentTimeMillis();
                                    int min = (int) (remain / 1000 / 60);
                                    int sec = (int) (remain / 1000 % 60);
                                    sb.append("，还有");
                                    sb.append(min);
                                    sb.append("分钟");
                                    sb.append(sec);
                                    sb.append("秒结束");
                                }
                                callback.onFailure(7, sb.toString());
                            } else {
                                callback.onFailure(6, "createNote other code id error");
                            }
                        }
                    } else {
                        callback.onFailure(2, "createNote network error");
                    }
                } catch (Exception e) {
                    callback.onFailure(2, "createNote network error");
                }
            }
        }.start();
    }

    /**
     * Shows a confirm dialog that cannot be cancelled. Button id 1 sends the delete request, and
     * button id 2 only closes the dialog without any callback. The request result is switched to
     * the UI thread through the activity. onSuccess receives productId back, and every failure
     * passes an empty message.
     */
    public void confirmDeleteFont(final FragmentActivity activity, final String productId, final int type, final ResultCallback<String> callback) {
        CommonDialog dialog = new CommonDialog();
        dialog.setTitle(R.string.tip_dlg_title)
                .setMessage("确认要删除字说么？一旦删除，不可找回哦")
                .setPositiveButton(1, "给我用力删")
                .setNegativeButton(2, "哦NO")
                .setOnClickListener(new BaseDialog.ClickListener() {
                    @Override
                    public void onClick(int which) {
                        if (which == 1) {
                            PersonalRequests.getInstance().deleteProduction(type, productId,
                                    new PersonalCallback() {
                                        @Override
                                        public void onProductionDeleted(final boolean success, final CommRequestResponse response) {
                                            super.onProductionDeleted(success, response);
                                            activity.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // Success requires the success flag, a response with
                                                    // a non-null result and isSuccess() all at once. Any
                                                    // one of them missing takes the failure path.
                                                    if (!success || response == null || response.result == null) {
                                                        callback.onFailure("");
                                                    } else {
                                                        if (response.isSuccess()) {
                                                            callback.onSuccess(productId);
                                                        } else {
                                                            callback.onFailure("");
                                                        }
                                                    }
                                                }
                                            });
                                        }
                                    });
                        }
                    }
                })
                .setCancelAble(false);
        dialog.show(activity);
    }

    /**
     * Contract for createNote. Every method runs on createNote's worker thread, so callers must
     * switch to the main thread themselves before touching views.
     */
    public interface CreateNoteCallback {

        void onSuccess(ProductContent pageResultInfo);

        /**
         * Called once the server has assigned an id, before the uploads and the metadata update.
         * It may be followed by either onSuccess or onFailure.
         */
        void onIdReady(String id);

        /**
         * errorCode is one of 1, 2, 3, 4, 6 or 7, as listed on createNote. For code 3 the message
         * is the user-facing warning built by buildSensitiveWarning.
         */
        void onFailure(int errorCode, String errorMessage);
    }

    // Returns the flagged words, an empty list when clean, or null when the request failed
    private ArrayList<String> checkSensitiveWords(String content) {
        // Empty text passes without a request, so a product without a title or nickname is not
        // blocked by the check.
        if (TextUtils.isEmpty(content)) {
            return new ArrayList<>();
        }
        MobileApi api = apiRetrofit.create(MobileApi.class);
        String sys = DeviceInfoUtil.getOsVersion();
        String t = System.currentTimeMillis() + "";
        Map<String, Object> params = new HashMap<>();
        params.put("content", content);
        params.put("sys", sys);
        params.put("t", t);
        String flag = "test_words";
        // This token has no user id. It hashes the fixed flag followed by hashString(sys + t),
        // with the same t sent as a parameter.
        params.put("token", HashUtils.hashString(flag + HashUtils.hashString(sys + t)));
        params.put("clientSW", SystemUtil.getVersionName(MainApplication.getInstance2()));
        params.put("ptype", DeviceInfoUtil.getBuildInfo());
        retrofit2.Call<CheckWordResponse> request = api.checkWords(params);
        try {
            retrofit2.Response<CheckWordResponse> response = request.execute();
            CheckWordResponse pageResultInfo = response.body();
            if (pageResultInfo != null) {
                // With code 200, an entry is flagged unless its first result has label "normal"
                // and suggestion "pass". Entries with no results or a null first result are
                // skipped as if passed. If two of three entries fail, their two content strings
                // are returned. Any other code returns a single marker element, which createNote
                // maps to code 4.
                if (pageResultInfo.getCode() == 200) {
                    ArrayList<CheckWordContent> contents = pageResultInfo.getData();
                    if (contents == null || contents.size() == 0) {
                        return new ArrayList<>();
                    }
                    ArrayList<String> resultContent = null;
                    for (CheckWordContent content1 : contents) {
                        ArrayList<CheckWordContentResult> results = content1.getResults();
                        if (results == null || results.size() <= 0) continue;
                        CheckWordContentResult result = results.get(0);
                        if (result == null) {
                            continue;
                        }
                        if ("normal".equals(result.getLabel()) && "pass".equals(result.getSuggestion())) {
                            continue;
                        }
                        if (resultContent == null) {
                            resultContent = new ArrayList<>();
                        }
                        resultContent.add(content1.getContent());
                    }
                    return resultContent == null ? new ArrayList<>() : resultContent;
                } else {
                    ArrayList<String> resultContent = new ArrayList<>();
                    resultContent.add("!@error_&code_)server");
                    return resultContent;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached on a null body or an IOException, and createNote reads null as a network failure
        // with code 2.
        return null;
    }

    /**
     * Joins the flagged words with "、" between curly quotes after a prefix naming the field. For
     * example, pre "标题" and ["a", "b"] give 输入标题中含有敏感词“a、b”. An empty list gives an empty pair of
     * quotes, but createNote only calls this with at least one word.
     */
    private String buildSensitiveWarning(String pre, ArrayList<String> result) {
        StringBuilder sb = new StringBuilder();
        sb.append("输入");
        sb.append(pre);
        sb.append("中含有敏感词");
        sb.append("“");
        for (int i = 0; i < result.size(); i++) {
            sb.append(result.get(i));
            if (i != result.size() - 1) {
                sb.append("、");
            }
        }
        sb.append("”");
        return sb.toString();
    }

    /**
     * Reuses <productDir>/<productId>.zip only when it exists, is not empty, and the given date is
     * positive and no later than the date stored after the last download. A date of 0 therefore
     * always downloads again. When a download is needed and noteUrl is empty, nothing happens;
     * without a network only a toast is shown.
     */
    public void downloadProduct(Activity activity, String productId, long date, String noteUrl) {
        String zipFile = UserConfig.getInstance().getProductDirPath() + "/" + productId + ".zip";
        File localZip = new File(zipFile);
        long dateLast = ConfigPrefs.getLong(activity, "product_update_date_" + productId, 0L);
        // Example: with stored date 500, date 500 and an existing file, the zip opens directly.
        // Date 600 starts a fresh download, which stores 600 when it completes.
        if (localZip.exists() && localZip.length() > 0 && 0 < date && date <= dateLast) {
            openProductEditor(activity, zipFile, productId);
        } else {
            if (!CharSequenceUtil.isEmpty(noteUrl)) {
                if (NetworkState.isNetworkAvailable(activity)) {
                    // The loading dialog is closed only by ProductDownloadListener, on completion
                    // or error.
                    PdfUrlLoadingDialog.getInstance().show(activity, "字说配置下载中…", false, false, null, null);
                    FileDownloader.getImpl().create(noteUrl)
                            .addHeader("Referer", "https://zz.primary-host.example")
                            .setPath(zipFile)
                            .setForceReDownload(true)
                            .setListener(new ProductDownloadListener(activity, productId, date))
                            .start();
                } else {
                    ToastUtils.showResId(R.string.network_bad);
                }
            }
        }
    }

    /**
     * Holds the activity weakly so a running download does not keep it alive. If the activity is
     * gone when the download ends, nothing runs: the date is not stored and the loading dialog is
     * not dismissed.
     */
    private static class ProductDownloadListener extends DownloadListener {

        WeakReference<Activity> activityRef;
        String productId;
        long updateDate;

        ProductDownloadListener(Activity activity, String productId, long updateDate) {
            activityRef = new WeakReference<>(activity);
            this.productId = productId;
            this.updateDate = updateDate;
        }

        @Override
        protected void completed(BaseDownloadTask task) {
            Activity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            // The date is saved before the editor opens, so the next downloadProduct call with
            // this date or an older one reuses the zip even if unzipping fails.
            ConfigPrefs.putLong(activity, "product_update_date_" + productId, updateDate);
            PdfUrlLoadingDialog.getInstance().dismiss();
            ProductRepository.getInstance().openProductEditor(activity, task.getPath(), productId);
        }

        @Override
        protected void error(BaseDownloadTask task, Throwable e) {
            Activity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            ToastUtils.showResId(R.string.network_bad);
            PdfUrlLoadingDialog.getInstance().dismiss();
        }
    }

    /**
     * Extracts the zip into the product's own directory and starts ProductEditActivity with a
     * Product that carries only the product id. If extraction yields nothing, a toast is shown
     * instead.
     */
    public void openProductEditor(Activity activity, String zipPath, String productId) {
        ProductRepository repository = ProductRepository.getInstance();
        if (repository.unzipProduct(productId, zipPath)) {
            Product product = new Product();
            product.setProductId(productId);
            Intent intent = new Intent(activity, ProductEditActivity.class);
            intent.putExtra("product", product);
            activity.startActivity(intent);
        } else {
            ToastUtils.showText("处理失败，请过一会儿再试");
        }
    }

    /**
     * Builds a separate Retrofit for each call, with a ResponseDecryptInterceptor, and encrypts
     * the parameters through HttpApi.encryptParams. The token is also stored in the static
     * AppConstants.cacheKey before the request, so a later call replaces it. Because of
     * callbackExecutor, both callbacks run on the main thread.
     */
    public void fetchOrderDetail(String userId, String orderNum, final ResultCallback<MainMyFontsWrittenItem> callback) {
        okhttp3.OkHttpClient.Builder okclientbuilder = new okhttp3.OkHttpClient.Builder();
        okclientbuilder.addInterceptor(new ResponseDecryptInterceptor());

        retrofit2.Retrofit.Builder builder = new retrofit2.Retrofit.Builder();
        builder.baseUrl("https://hw.primary-host.example/");
        builder.addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create());
        builder.client(okclientbuilder.build());
        builder.callbackExecutor(mainHandler::post); // answers on the main thread, as Retrofit does on a device
        retrofit2.Retrofit retrofit = builder.build();
        MobileApi api = retrofit.create(MobileApi.class);
        String sys = DeviceInfoUtil.getOsVersion();
        String t = System.currentTimeMillis() + "";
        String cacheKey = HashUtils.hashString(userId + HashUtils.hashString(sys + t) + "get_orderdetail");
        AppConstants.cacheKey = cacheKey;
        Map<String, Object> params = new HashMap<>();
        params.put("user_id", userId);
        params.put("sys", sys);
        params.put("clientSW", SystemUtil.getVersionName(MainApplication.getInstance2()));
        params.put("ptype", DeviceInfoUtil.getBuildInfo());
        params.put("t", t);
        params.put("ordernum", orderNum);
        params.put("token", cacheKey);
        retrofit2.Call<ResultInfo<ArrayList<MainMyFontsWrittenItem>>> result = api.getNewOrderDetail(HttpApi.encryptParams(false, params));
        result.enqueue(new retrofit2.Callback<ResultInfo<ArrayList<MainMyFontsWrittenItem>>>() {
            @Override
            public void onFailure(retrofit2.Call<ResultInfo<ArrayList<MainMyFontsWrittenItem>>> call, Throwable t) {
                callback.onFailure(t.getMessage());
            }

            @Override
            public void onResponse(retrofit2.Call<ResultInfo<ArrayList<MainMyFontsWrittenItem>>> call, retrofit2.Response<ResultInfo<ArrayList<MainMyFontsWrittenItem>>> response) {
                ResultInfo<ArrayList<MainMyFontsWrittenItem>> resultInfo = response.body();
                if (resultInfo != null) {
                    ArrayList<MainMyFontsWrittenItem> arrayList = resultInfo.getInfo();
                    // Only the first item is used. Its single ttf url is wrapped in a list, and
                    // the order date, user id, user name and level label are copied into the
                    // fields other screens read. A missing or empty list passes the server message
                    // to onFailure.
                    if (arrayList != null && arrayList.size() > 0 && arrayList.get(0) != null) {
                        MainMyFontsWrittenItem orderItem = arrayList.get(0);
                        ArrayList<String> ttfUrl = new ArrayList<>();
                        ttfUrl.add(orderItem.getTtf_url());
                        orderItem.setTtfurl(ttfUrl);
                        orderItem.setOrderTime(orderItem.getOrder_date());
                        orderItem.setCreateUserId(orderItem.getUser_id());
                        orderItem.setAuthor(orderItem.getUser_name());
                        orderItem.setZiku_state(zikuStateName(orderItem.getTtf_level()));
                        callback.onSuccess(orderItem);
                    } else {
                        callback.onFailure(resultInfo.getMsg());
                    }
                } else {
                    callback.onFailure("resultInfo=null");
                }
            }
        });
    }

    /**
     * Maps levels 1 to 6 onto fixed labels, for example 4 to "体验1级". Any other value, 0 and
     * negatives included, gets "活动字体".
     */
    private String zikuStateName(int ziku_level) {
        String zikuLevel;
        switch (ziku_level) {
            case 1:
                zikuLevel = "初级";
                break;
            case 2:
                zikuLevel = "中级";
                break;
            case 3:
                zikuLevel = "高级";
                break;
            case 4:
                zikuLevel = "体验1级";
                break;
            case 5:
                zikuLevel = "体验2级";
                break;
            case 6:
                zikuLevel = "体验3级";
                break;
            default:
                zikuLevel = "活动字体";
        }
        return zikuLevel;
    }

    /**
     * Runs on a new thread because fetchServerTime and execute() block. The local clock is used
     * when the server time cannot be read. The token hashes userId + hashString(sys + timestamp +
     * subjectId) + "commodity_subject". Only an OK result with a non-null list reaches onSuccess;
     * everything else posts onFailure("") to the main thread.
     */
    public void fetchSubjectFonts(final String userId, final String subjectId, final int page, final ResultCallback<ArrayList<FontDetailItemPHP>> callback) {
        new Thread() {
            @Override
            public void run() {
                long timestamp = ProductRepository.getInstance().fetchServerTime();
                if (timestamp == -1) {
                    timestamp = System.currentTimeMillis();
                }
                MobileApi api = apiRetrofit.create(MobileApi.class);
                String sys = DeviceInfoUtil.getOsVersion();
                Map<String, Object> params = new HashMap<>();
                params.put("c", "Paybasic");
                params.put("a", "commodity_subject");
                params.put("sys", sys);
                params.put("t", timestamp);
                params.put("user_id", userId);
                params.put("sub_id", subjectId);
                params.put("page", page + "");
                String token = HashUtils.hashString(userId + HashUtils.hashString(sys + timestamp + subjectId) + "commodity_subject");
                params.put("token", token);
                params.put("clientSW", SystemUtil.getVersionName(MainApplication.getInstance2()));
                params.put("ptype", DeviceInfoUtil.getBuildInfo());
                retrofit2.Call<ResultInfo<ArrayList<FontDetailItemPHP>>> request = api.getFontDetails(params);
                try {
                    retrofit2.Response<ResultInfo<ArrayList<FontDetailItemPHP>>> response = request.execute();
                    ResultInfo<ArrayList<FontDetailItemPHP>> pageResultInfo = response.body();
                    if (pageResultInfo != null && pageResultInfo.isResultOk()) {
                        final ArrayList<FontDetailItemPHP> orders = pageResultInfo.getInfo();
                        if (orders != null) {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onSuccess(orders);
                                }
                            });
                            return;
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailure("");
                    }
                });
            }
        }.start();
    }

    /**
     * Same threading, fallback and posting as fetchSubjectFonts. The token here has no user id and
     * puts the action name first: hashString("get_zikusubject" + hashString(sys + timestamp)).
     */
    public void fetchFontSubjects(final ResultCallback<ArrayList<FontSubjectBean>> callback) {
        new Thread() {
            @Override
            public void run() {
                long timestamp = ProductRepository.getInstance().fetchServerTime();
                if (timestamp == -1) {
                    timestamp = System.currentTimeMillis();
                }
                MobileApi api = apiRetrofit.create(MobileApi.class);
                String sys = DeviceInfoUtil.getOsVersion();
                Map<String, Object> params = new HashMap<>();
                params.put("c", "Paybasic");
                params.put("a", "get_zikusubject");
                params.put("sys", sys);
                params.put("t", timestamp);
                String token = HashUtils.hashString("get_zikusubject" + HashUtils.hashString(sys + timestamp));
                params.put("token", token);
                params.put("clientSW", SystemUtil.getVersionName(MainApplication.getInstance2()));
                params.put("ptype", DeviceInfoUtil.getBuildInfo());
                retrofit2.Call<ResultInfo<ArrayList<FontSubjectBean>>> request = api.getFontSubjects(params);
                try {
                    retrofit2.Response<ResultInfo<ArrayList<FontSubjectBean>>> response = request.execute();
                    ResultInfo<ArrayList<FontSubjectBean>> pageResultInfo = response.body();
                    if (pageResultInfo != null && pageResultInfo.isResultOk()) {
                        final ArrayList<FontSubjectBean> subjects = pageResultInfo.getInfo();
                        if (subjects != null) {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onSuccess(subjects);
                                }
                            });
                            return;
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailure("");
                    }
                });
            }
        }.start();
    }

    /**
     * Same pattern again. page is sent as an int, and the token ends with the action name
     * "get_myorders". An OK result with a null list is treated as a failure.
     */
    public void fetchMyOrders(final int page, final String userId, final ResultCallback<ArrayList<MainMyFontsWrittenItem>> callback) {
        new Thread() {
            @Override
            public void run() {
                long timestamp = ProductRepository.getInstance().fetchServerTime();
                if (timestamp == -1) {
                    timestamp = System.currentTimeMillis();
                }
                MobileApi api = apiRetrofit.create(MobileApi.class);
                String sys = DeviceInfoUtil.getOsVersion();
                Map<String, Object> params = new HashMap<>();
                params.put("page", page);
                params.put("user_id", userId);
                params.put("sys", sys);
                params.put("t", timestamp);
                String token = HashUtils.hashString(userId + HashUtils.hashString(sys + timestamp) + "get_myorders");
                params.put("token", token);
                params.put("clientSW", SystemUtil.getVersionName(MainApplication.getInstance2()));
                params.put("ptype", DeviceInfoUtil.getBuildInfo());
                retrofit2.Call<ResultInfo<ArrayList<MainMyFontsWrittenItem>>> request = api.getMyOrders(params);
                try {
                    retrofit2.Response<ResultInfo<ArrayList<MainMyFontsWrittenItem>>> response = request.execute();
                    ResultInfo<ArrayList<MainMyFontsWrittenItem>> pageResultInfo = response.body();
                    if (pageResultInfo != null) {
                        final ArrayList<MainMyFontsWrittenItem> orders = pageResultInfo.getInfo();
                        if (orders != null && pageResultInfo.isResultOk()) {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onSuccess(orders);
                                }
                            });
                            return;
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailure("");
                    }
                });
            }
        }.start();
    }

    /**
     * The only user of fontRetrofit. The TreeMap keeps keys in sorted order. Common parameters are
     * added before signing, so the signature covers them, and the signed map is then encrypted. A
     * failing server code is passed to onFailure as its string form; transport failures and empty
     * bodies pass "".
     */
    public void fetchProductionDetail(String productionId, final ResultCallback<ProductionItem> callback) {
        FontApi api = fontRetrofit.create(FontApi.class);
        TreeMap<String, Object> params = new TreeMap<>();
        params.put("userId", UserSession.getInstance().getUserId() + "");
        params.put("productionId", productionId);
        HttpApi.addCommonParams(params);
        HttpApi.signParams(params);
        retrofit2.Call<CommonResponse<ProductionItem>> result = api.getProductionDetail(HttpApi.encryptParams(true, params));
        result.enqueue(new retrofit2.Callback<CommonResponse<ProductionItem>>() {
            @Override
            public void onFailure(retrofit2.Call<CommonResponse<ProductionItem>> call, Throwable t) {
                callback.onFailure("");
            }

            @Override
            public void onResponse(retrofit2.Call<CommonResponse<ProductionItem>> call, retrofit2.Response<CommonResponse<ProductionItem>> t) {
                CommonResponse<ProductionItem> response = t.body();
                if (response != null) {
                    if (response.isConnectionOk()) {
                        callback.onSuccess(response.data);
                    } else {
                        callback.onFailure(response.code + "");
                    }
                } else {
                    callback.onFailure("");
                }
            }
        });
    }

    /**
     * No token is sent, and numeric ids go as strings. Success depends only on a non-null info
     * object, not on the result status, and otherwise the server message is passed on.
     */
    public void fetchEvents(int userId, int actId, String lastId, String lastDate, int type, final ResultCallback<EventBean> callback) {
        MobileApi api = apiRetrofit.create(MobileApi.class);
        Map<String, Object> params = new HashMap<>();
        params.put("user_id", "" + userId);
        params.put("act_id", "" + actId);
        params.put("last_id", lastId);
        params.put("last_date", lastDate);
        params.put("type", "" + type);
        params.put("sys", DeviceInfoUtil.getOsVersion());
        params.put("clientSW", SystemUtil.getVersionName(MainApplication.getInstance2()));
        params.put("ptype", DeviceInfoUtil.getBuildInfo());
        params.put("t", System.currentTimeMillis() + "");
        retrofit2.Call<ResultInfo<EventBean>> request = api.getActivityProducts(params);
        request.enqueue(new retrofit2.Callback<ResultInfo<EventBean>>() {
            @Override
            public void onFailure(retrofit2.Call<ResultInfo<EventBean>> call, Throwable t) {
                callback.onFailure(t.getMessage());
            }

            @Override
            public void onResponse(retrofit2.Call<ResultInfo<EventBean>> call, retrofit2.Response<ResultInfo<EventBean>> t) {
                ResultInfo<EventBean> result = t.body();
                if (result != null) {
                    EventBean data = result.getInfo();
                    if (data != null) {
                        callback.onSuccess(data);
                    } else {
                        callback.onFailure(result.getMsg());
                    }
                } else {
                    callback.onFailure("");
                }
            }
        });
    }

    /**
     * Blocking call that must run off the main thread; the threaded fetch methods above call it
     * first. The token is a hash of a fixed action name only. It returns -1 on a failed request, a
     * not-OK result or an empty value. Only IOException is handled here, so other exceptions reach
     * the caller.
     */
    long fetchServerTime() {
        MobileApi api = apiRetrofit.create(MobileApi.class);
        Map<String, Object> params = new HashMap<>();
        String t = HashUtils.hashString("get_msectime");
        params.put("token", t);
        retrofit2.Call<ResultInfo<String>> request = api.getServerTime(params);
        try {
            retrofit2.Response<ResultInfo<String>> response = request.execute();
            ResultInfo<String> result = response.body();
            if (result != null && result.isResultOk()) {
                String serverTime = result.getInfo();
                if (!TextUtils.isEmpty(serverTime)) {
                    return Long.valueOf(serverTime);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * The token hashes "g_subject_model" + hashString(sys + t) + subjectId. An OK result with null
     * data reports the server message, and any other failure reports "".
     */
    public void fetchSubjectTemplates(String subjectId, final ResultCallback<ArrayList<ProductTemplate>> callback) {
        MobileApi api = apiRetrofit.create(MobileApi.class);
        String sys = DeviceInfoUtil.getOsVersion();
        String t = System.currentTimeMillis() + "";
        String flag = "g_subject_model";
        Map<String, Object> params = new HashMap<>();
        params.put("sys", sys);
        params.put("t", t);
        params.put("sub_id", subjectId);
        params.put("token", HashUtils.hashString(flag + HashUtils.hashString(sys + t) + subjectId));
        params.put("clientSW", SystemUtil.getVersionName(MainApplication.getInstance2()));
        params.put("ptype", DeviceInfoUtil.getBuildInfo());
        retrofit2.Call<ResultInfo<ArrayList<ProductTemplate>>> request = api.getSubjectModels(params);
        request.enqueue(new retrofit2.Callback<ResultInfo<ArrayList<ProductTemplate>>>() {
            @Override
            public void onFailure(retrofit2.Call<ResultInfo<ArrayList<ProductTemplate>>> call, Throwable t) {
                callback.onFailure("");
            }

            @Override
            public void onResponse(retrofit2.Call<ResultInfo<ArrayList<ProductTemplate>>> call, retrofit2.Response<ResultInfo<ArrayList<ProductTemplate>>> t) {
                ResultInfo<ArrayList<ProductTemplate>> result = t.body();
                if (result != null && result.isResultOk()) {
                    ArrayList<ProductTemplate> data = result.getInfo();
                    if (data != null) {
                        callback.onSuccess(data);
                    } else {
                        callback.onFailure(result.getMsg());
                    }
                } else {
                    callback.onFailure("");
                }
            }
        });
    }

    /**
     * Same handling as fetchSubjectTemplates, with the token hashString("g_subject" +
     * hashString(sys + t)) and no subject id.
     */
    public void fetchTemplateCategories(final ResultCallback<ArrayList<ProductTemplateCategory>> callback) {
        MobileApi api = apiRetrofit.create(MobileApi.class);
        String sys = DeviceInfoUtil.getOsVersion();
        String t = System.currentTimeMillis() + "";
        String flag = "g_subject";
        Map<String, Object> params = new HashMap<>();
        params.put("sys", sys);
        params.put("t", t);
        params.put("token", HashUtils.hashString(flag + HashUtils.hashString(sys + t)));
        params.put("clientSW", SystemUtil.getVersionName(MainApplication.getInstance2()));
        params.put("ptype", DeviceInfoUtil.getBuildInfo());
        retrofit2.Call<ResultInfo<ArrayList<ProductTemplateCategory>>> request = api.getSubjectCategories(params);
        request.enqueue(new retrofit2.Callback<ResultInfo<ArrayList<ProductTemplateCategory>>>() {
            @Override
            public void onFailure(retrofit2.Call<ResultInfo<ArrayList<ProductTemplateCategory>>> call, Throwable t) {
                callback.onFailure("");
            }

            @Override
            public void onResponse(retrofit2.Call<ResultInfo<ArrayList<ProductTemplateCategory>>> call, retrofit2.Response<ResultInfo<ArrayList<ProductTemplateCategory>>> t) {
                ResultInfo<ArrayList<ProductTemplateCategory>> result = t.body();
                if (result != null && result.isResultOk()) {
                    ArrayList<ProductTemplateCategory> data = result.getInfo();
                    if (data != null) {
                        callback.onSuccess(data);
                    } else {
                        callback.onFailure(result.getMsg());
                    }
                } else {
                    callback.onFailure("");
                }
            }
        });
    }
}
