/*
 * Imports a font file that another app opens or shares. On create, it rejects signed-out users,
 * resolves the intent's Uri to a local path (copying content Uris into a temp folder), and, once
 * storage permission is granted, shows a preview of the font and its name. Tapping import copies
 * the file on a background thread to the FontItem's import path and renders a name image. Back on
 * the main thread, it posts a FontItemHolder event and offers a dialog that routes to the product
 * editor. ttfPath and fontDetailItem are the shared state: initData sets ttfPath,
 * setDataToView_QsPermission_0 fills fontDetailItem's name and id, and copyFile reads both.
 */
package com.dalnezo.makefont.product;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dalnezo.makefont.LogUtil;
import com.dalnezo.makefont.R;
import com.dalnezo.makefont.api.UserSession;
import com.dalnezo.makefont.base.BaseActivitySupport;
import com.dalnezo.makefont.commview.ToastUtils;
import com.dalnezo.makefont.commview.dialog.CommonDialog;
import com.dalnezo.makefont.javaBean.FontItem;
import com.dalnezo.makefont.javaBean.ModelBaseFont;
import com.dalnezo.makefont.main.ActivityMainNew;
import com.dalnezo.makefont.main.SplashActivity;
import com.dalnezo.makefont.main.event2.FontItemHolder;
import com.dalnezo.makefont.main.event2.FontItemRequest;
import com.dalnezo.makefont.util.ActivityStack;
import com.dalnezo.makefont.util.AnalyticsEvents;
import com.dalnezo.makefont.util.BitmapUtils;
import com.dalnezo.makefont.util.FontNameReader;
import com.dalnezo.makefont.util.PermissionDialogHelper;
import com.dalnezo.makefont.util.ProductConfigStore;
import com.dalnezo.makefont.util.TypefaceLoader;
import com.garletix.qsbase.plugin.event.EventHelper;
import com.garletix.qsbase.plugin.permission.PermissionHelper;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FontImportActivity extends BaseActivitySupport implements View.OnClickListener{
    /**
     * Bundle keys used when ActivityMainNew has to be started carrying the imported font's id and
     * name.
     */
    public static final String BK_IMPORT_FONT_ID = "bk_import_font_id";
    public static final String BK_IMPORT_FONT_NAME = "bk_import_font_name";
    /**
     * Local path of the font to import. It stays null when the intent carries nothing usable, and
     * setDataToView_QsPermission_0 then treats that as a failed import.
     */
    private String ttfPath;
    /**
     * Filled once the font is parsed. It is then read by the copy thread, the posted events and
     * the editor navigation.
     */
    private final FontItem fontDetailItem = new FontItem();
    private TextView fontTitle;
    private TextView contentTitle;
    private TextView content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With user id 0 the user is sent to SplashActivity, and this screen closes before any
        // file is read or copied.
        if (UserSession.getInstance().getUserId() == 0) {
            ToastUtils.showTextWithDuration("请登录后再导入字体", ToastUtils.defaultDuration);
            startActivity(new Intent(this, SplashActivity.class));
            onBackPressed();
            return;
        }

        // Both must run before the permission request, because its callback reads ttfPath and
        // writes to the views.
        initData();
        initView();

        PermissionDialogHelper.requestPermission(getActivity(), "请授予存储权限", "需要读取导入的字体文件",
                new PermissionDialogHelper.PermissionCallback() {
                    @Override
                    public void onResult(boolean agreed) {
                        // Only a granted answer continues. Otherwise no font is loaded into the
                        // screen.
                        if (agreed) setDataToView(ttfPath);
                    }
                }, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private void initData() {
        Intent intent = getIntent();
        String intentAction = intent.getAction();
        // A null action is replaced by empty text because switching on a null String throws
        // NullPointerException. Any action other than VIEW or SEND leaves ttfPath unset.
        if (intentAction == null) intentAction = "";
        switch (intentAction) {
            case Intent.ACTION_VIEW:
                Uri uri = intent.getData();
                if (!checkData(uri)) return;
                if (uri == null) return;

                // A content Uri has no usable file path, so its bytes are copied to a temp file.
                // Other schemes use the Uri's path after resolveExternalPath checks it.
                if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
                    copyTemp(uri);
                } else {
                    ttfPath = resolveExternalPath(uri);
                }
                break;
            case Intent.ACTION_SEND:
                // ACTION_SEND carries the file in EXTRA_STREAM rather than as the data Uri.
                // Without that extra, ttfPath stays unset.
                if (intent.hasExtra(Intent.EXTRA_STREAM)) {
                    Uri file = intent.getParcelableExtra(Intent.EXTRA_STREAM);
                    if (!checkData(file)) return;

                    if (ContentResolver.SCHEME_CONTENT.equals(file.getScheme())) {
                        copyTemp(file);
                    } else {
                        ttfPath = resolveExternalPath(file);
                    }
                }
                break;
        }
    }

    private void initView() {
        setContentView(R.layout.activity_font_import);
        fontTitle = findViewById(R.id.activity_font_import_title);
        contentTitle = findViewById(R.id.activity_font_import_content_title);
        content = findViewById(R.id.activity_font_import_content);

        findViewById(R.id.activity_font_import_back).setOnClickListener(this);
        findViewById(R.id.activity_font_import_button).setOnClickListener(this);
    }

    /**
     * Checks both storage permissions again. If either is missing, the request is handed to
     * FontImportPermissionCallback along with the same path.
     */
    private void setDataToView(String ttfPath) {
        final String[] ALL = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        if (PermissionHelper.isPermissionGranted(ALL)) {
            setDataToView_QsPermission_0(ttfPath);
        } else {
            PermissionHelper.getInstance().startRequestPermission(new FontImportPermissionCallback(this, ttfPath), false, "未打开相应权限", ALL);
        }
    }

    public void setDataToView_QsPermission_0(String ttfPath) {
        // A null or empty path ends the import with a toast.
        if (TextUtils.isEmpty(ttfPath)) {
            ToastUtils.showText("字体文件导入失败");
            finish();
            return;
        }

        final File file = new File(ttfPath);
        if (file.exists()) {
            try {
                Typeface typeface = TypefaceLoader.loadFileTypeface(ttfPath);
                contentTitle.setTypeface(typeface);
                content.setTypeface(typeface);

                FontNameReader fontNameReader = new FontNameReader();
                fontNameReader.load(ttfPath);
                String fontName = fontNameReader.getName();
                // With no name embedded in the font, the file name minus its extension is used;
                // e.g. "MyFont.ttf" gives "MyFont". A name with no dot makes substring throw,
                // which the catch below turns into the parse-failure toast.
                if (TextUtils.isEmpty(fontName)) {
                    fontName = file.getName().substring(0, file.getName().lastIndexOf("."));
                    LogUtil.logWarning("cyl", "没有解析到字体名，使用文件名");
                }
                fontDetailItem.fontName = fontName;
                // The id is set here, before any copy, because copyFile's destination and the
                // later events are read from this item.
                fontDetailItem.fontId = fontDetailItem.generateImportFontId();
                fontTitle.setText(fontName);

            } catch (Exception e) {
                ToastUtils.showText("字体文件解析失败");
                finish();
            }
        } else {
            ToastUtils.showText("字体文件导入失败");
            finish();
        }
    }

    /**
     * Copies a content Uri's bytes into a new .ttf named by the current time in the temp folder,
     * then points ttfPath at it. On any error, ttfPath keeps its previous value.
     */
    private void copyTemp(Uri uri) {
        if (!ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) return;

        File tempDir = new File(ModelBaseFont.getImportTypefaceDirPath() + "/temp");
        // An existing temp folder is emptied first, so only the current import is kept. A null
        // from listFiles aborts the copy with a toast.
        if (!tempDir.exists()) {
            tempDir.mkdirs();
        } else {
            File[] files = tempDir.listFiles();
            if (files == null) {
                ToastUtils.showText("导入失败！");
                return;
            }

            for (File file : files) {
                file.delete();
            }
        }

        File file = new File(tempDir, (System.currentTimeMillis() + ".ttf"));
        if (file.exists()) file.delete();

        FileOutputStream os = null;
        InputStream inputStream = null;
        try {
            inputStream = getContentResolver().openInputStream(uri);
            if (inputStream == null) {
                ToastUtils.showText("导入失败！");
                return;
            }

            os = new FileOutputStream(file);
            byte[] bytes = new byte[1024];
            int len = 0;
            // read returns -1 at end of stream. Each pass moves at most 1024 bytes.
            while ((len = inputStream.read(bytes)) > 0) {
                os.write(bytes, 0, len);
            }

            // ttfPath is set only after the whole stream is written, so a copy that fails partway
            // never becomes the import path.
            ttfPath = file.getAbsolutePath();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Both streams are closed on every path; close skips the ones still null.
            close(inputStream, os);
        }
    }

    /**
     * Returns the canonical path, with ".." and symbolic links resolved, or null when that path is
     * this app's data directory or inside it. The separator check keeps a sibling such as
     * "/data/data/app2" from matching "/data/data/app". Example: with dataDir "/data/data/app",
     * "/data/data/app/files/x.ttf" gives null, while "/sdcard/x.ttf" is returned. An empty path or
     * an IOException also gives null.
     */
    private String resolveExternalPath(Uri uri) {
        String path = uri.getPath();
        if (TextUtils.isEmpty(path)) return null;
        try {
            String canonical = new File(path).getCanonicalPath();
            String dataDir = new File(getApplicationInfo().dataDir).getCanonicalPath();
            if (canonical.equals(dataDir) || canonical.startsWith(dataDir + File.separator)) {
                return null;
            }
            return canonical;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * A null Uri shows a toast and finishes the activity. finish does not stop the calling method,
     * so callers must return when this gives false.
     */
    private boolean checkData(Uri uri) {
        if (uri == null) {
            ToastUtils.showText("导入失败");
            finish();
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_font_import_button:
                AnalyticsEvents.reportEvent(this, null, 197);

                // The loading state opened here is closed by loadingClose in onImportFinished once
                // the copy reports back.
                loading(false);
                copyFile(ttfPath);
                break;
            case R.id.activity_font_import_back:
                onBackPressed();
                break;
        }
    }

    private void copyFile(final String srcPath) {
        // With no path the copy is skipped.
        if (TextUtils.isEmpty(srcPath)) return;
        // The copy runs on a plain thread. The outcomes it catches are reported through
        // onCopyFileComplete, which moves back to the UI thread.
        new Thread() {
            public void run() {
                File srcFile = new File(srcPath);
                if (!srcFile.exists()) {
                    onCopyFileComplete(false);
                    return;
                }

                // The destination comes from fontDetailItem, so that item must already hold the
                // parsed name and id. A file already at that path is replaced.
                String destPath = fontDetailItem.getImportTypefacePath();
                File destFile = new File(destPath);
                File dir = destFile.getParentFile();
                if (!dir.exists()) dir.mkdirs();
                if (destFile.exists()) destFile.delete();

                FileInputStream is = null;
                FileOutputStream os = null;
                try {
                    is = new FileInputStream(srcPath);
                    os = new FileOutputStream(destFile);

                    // 复制文件
                    byte[] bytes = new byte[1024];
                    int byteCount = 0;
                    while ((byteCount = is.read(bytes)) > 0) {
                        os.write(bytes, 0, byteCount);
                    }

                    // 创建字体名控件截图保存文件
                    createFontNameImage(FontImportActivity.this, fontDetailItem);

                    // 标记下载成功
                    fontDetailItem.statusDownload = 2;

                    LogUtil.logError(initTag(), fontDetailItem.toString());

                    // Success is reported only after both the copy and the name image.
                    // createFontNameImage catches its own save errors, so they do not reach this
                    // catch.
                    onCopyFileComplete(true);
                } catch (FileNotFoundException e) {
                    onCopyFileComplete(false);
                    e.printStackTrace();
                } catch (IOException e) {
                    onCopyFileComplete(false);
                    e.printStackTrace();
                } finally {
                    close(is, os);
                }
            }
        }.start();
    }

    /**
     * Closes each non-null argument and logs any IOException instead of throwing it, so one failed
     * close does not skip the rest.
     */
    public static void close(Closeable... closeables) {
        if (closeables != null) {
            for (Closeable closeable : closeables) {
                if (closeable != null) {
                    try {
                        closeable.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Views and dialogs must be touched on the main thread, so the copy thread's result is posted
     * there.
     */
    private void onCopyFileComplete(final boolean success) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onImportFinished(success);
            }
        });
    }

    private void onImportFinished(boolean success) {
        loadingClose();
        if (success) {
            initTag();
            // The event carries this same FontItem, so listeners see the name, id and
            // statusDownload 2 set during the import.
            EventHelper.eventPost(new FontItemHolder(fontDetailItem));
            showUseFontDialog();
        } else {
            ToastUtils.showText("导入失败！");
        }
    }

    private void showUseFontDialog() {
        new CommonDialog().setTitle("字体导入成功")
                .setMessage("可以使用该字体发布「字说」了")
                .setPositiveButton(0, "使用字体").setCloseIconVisibility(true)
                .setOnClickListener(which -> openFontEditor(which))
                .show(this);
    }

    /**
     * The which value from the dialog is not read. The method moves this user's font tip status
     * from 0 to 1. If ProductEditActivity is running, it brings it to the front and sends it a
     * FontItemRequest. Otherwise, if the main screen is running, it closes the screens above it
     * and starts the editor with the font id. Failing both, it starts the main screen with the id
     * and name in a bundle.
     */
    private void openFontEditor(int which) {
        ProductConfigStore productUtil = new ProductConfigStore(this);
        int userId = UserSession.getInstance().getUserId();
        if (productUtil.getFontTipStatus(userId) == 0) {
            productUtil.setFontTipStatus(userId, 1);
        }
        if (ActivityStack.isRunning(ProductEditActivity.class)) { // 字说页面已经打开
            LogUtil.logError(initTag(), "........字说页已打开，发送事件到字说页");
            intent2Activity(ProductEditActivity.class);
            EventHelper.eventPost(new FontItemRequest(fontDetailItem));
        } else if (ActivityStack.isRunning(ActivityMainNew.class)) {// 主页面已经打开
            LogUtil.logError(initTag(), ".........应用已打开，携带参数并打开字说页");
            ActivityStack.finishAbove(ActivityMainNew.class);
            ProductEditActivity.start(getActivity(), fontDetailItem.generateImportFontId());
            activityFinish();
        } else {
            LogUtil.logError(initTag(), ".........应用未启动，携带参数并打开首页");
            Bundle bundle = new Bundle();
            bundle.putString(BK_IMPORT_FONT_ID, fontDetailItem.generateImportFontId());
            bundle.putString(BK_IMPORT_FONT_NAME, fontDetailItem.fontName);

            intent2Activity(ActivityMainNew.class, bundle);
            activityFinish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // 清除临时目录
        File tempDir = new File(ModelBaseFont.getImportTypefaceDirPath() + "/temp");
        if (tempDir.exists()) tempDir.delete();
    }

    /**
     * 创建导入字体的名字截图。
     *
     * @param context      上下文
     * @param fontDetailItem 字体信息
     * @return 字体名字的截图路径，参考{@link ModelBaseFont#getImportTypefaceNamePicPath()}
     */
    public static String createFontNameImage(Context context, FontItem fontDetailItem) {
        String fontName = fontDetailItem.fontName;
        String typefacePath = fontDetailItem.getImportTypefacePath();
        String savePath = fontDetailItem.getImportTypefaceNamePicPath();

        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.import_font_name, null, false);
        TextView fontName1 = view.findViewById(R.id.import_font_name_1);
        TextView fontName2 = view.findViewById(R.id.import_font_name_2);

        // A missing or unreadable font leaves the default typeface, and the image is still
        // produced.
        if (!TextUtils.isEmpty(typefacePath)) {
            try {
                Typeface typeface = TypefaceLoader.loadFileTypeface(typefacePath);
                fontName1.setTypeface(typeface);
                fontName2.setTypeface(typeface);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The text size shrinks as the name gets longer: fewer than 6 characters get 28, 6 to 7
        // get 20, and 8 to 10 get 16. At 11 or more, the first 10 characters go on line one and
        // the rest go on a second, visible line. Example: a 14-character name shows 10 characters,
        // then 4.
        int length = fontName.length();
        if (length < 6) {
            fontName1.setTextSize(28);
            fontName1.setText(fontName);
        } else if (length < 8) {
            fontName1.setTextSize(20);
            fontName1.setText(fontName);
        } else if (length < 11) {
            fontName1.setTextSize(16);
            fontName1.setText(fontName);
        } else {
            fontName1.setTextSize(16);
            fontName1.setText(fontName.substring(0, 10));
            fontName2.setVisibility(View.VISIBLE);
            fontName2.setTextSize(16);
            fontName2.setText(fontName.substring(10, length));
        }

        int width = context.getResources().getDimensionPixelOffset(R.dimen.width_172);
        int height = context.getResources().getDimensionPixelOffset(R.dimen.width_79);
        // The view is never attached to a window, so it is measured and laid out by hand. The
        // width is exact and the height is capped at the given dimension; it is then laid out
        // again at the measured size so captureView gets real bounds.
        view.layout(0, 0, width, height);// layout view
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());

        // A null bitmap skips the save. savePath is returned either way, so the return value alone
        // does not show whether the file was written.
        Bitmap bmp = BitmapUtils.captureView(view, view.getWidth(), view.getHeight());
        if (bmp != null) {
            try {
                BitmapUtils.savePngToPath(bmp, savePath, 100);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return savePath;
    }
}
