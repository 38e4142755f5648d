/*
 * Exercises the OCR screens on Robolectric. One test feeds an album image through a content
 * provider answering for the media store, strokes it, rotates it by dragging the seek bar and
 * checks the saved black-and-white crop pixel by pixel. Others write a FontIni as JSON to the
 * font's OCR config file and read it back through OcrPreviewActivity and OcrFilterActivity, run a
 * drawn page through recognition in PicPreviewActivity and retake one character, upload the ini
 * with FontSyncUtil, and replay a camera result on a recreated PicPreviewActivity. Private state
 * is read through field, and open dialogs are found in the fragment manager by dialog.
 */
package com.dalnezo.makefont.createrttf.ocr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.dalnezo.makefont.GenuineInstall;
import com.dalnezo.makefont.R;
import com.dalnezo.makefont.api.UserSession;
import com.dalnezo.makefont.createrttf.ocr.model.FontIni;
import com.dalnezo.makefont.createrttf.ocr.model.FontIniFilter;
import com.dalnezo.makefont.databinding.AbstractOcrFilterBinding;
import com.dalnezo.makefont.databinding.OcrPreviewBinding;
import com.dalnezo.makefont.databinding.OcrPreviewHeaderBinding;
import com.dalnezo.makefont.javaBean.FontItem;
import com.dalnezo.makefont.login.AccountTestSupport;
import com.dalnezo.makefont.main.MainTestSupport;
import com.dalnezo.makefont.util.FontPaths;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/**
 * An album image is rotated, written on, binarized and saved (OcrSinglePicCameraActivity);
 * a font's recognized characters are previewed (OcrPreviewActivity) and filtered (OcrFilterActivity).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h700dp-mdpi", shadows = GenuineInstall.class, instrumentedPackages = "com.dalnezo.makefont.util.MarketUtils")
public class OcrAlbumEditTest {

    /** The system's media store as the gallery's answer reads it: one image, its file in the DATA column. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Set by the test before any query; static because Robolectric creates the provider
         * instance itself.
         */
        static String path;
        @Override public boolean onCreate() { return true; }
        /**
         * Every uri, projection and selection gets the same one-row cursor, so the picked image's
         * id does not matter.
         */
        @Override public Cursor query(Uri uri, String[] projection, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            c.addRow(new Object[]{path});
            return c;
        }
        @Override public String getType(Uri uri) { return "image/png"; }
        /**
         * Writes do nothing: insert returns null, and delete and update report 0 rows.
         */
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * Sends one event with equal down and event times and no meta state straight to the view's
     * dispatchTouchEvent, so the view's own touch handling runs.
     */
    private static void touch(View v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    /**
     * Only fields declared on the object's own class are found; a field inherited from a
     * superclass throws NoSuchFieldException.
     */
    private static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the picture is really drawn, rotated and thresholded
    public void anAlbumImageIsRotatedWrittenOnAndSavedInBlackAndWhite() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the album image: 800x600 grey paper with a dark horizontal line, 24 px thick, through its middle
        Bitmap paper = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
        // Light grey paper; the band drawn next covers rows 288 to 311, 24 rows centred on row 300
        // of 600.
        paper.eraseColor(0xFFDDDDDD);
        for (int y = 288; y < 312; y++) for (int x = 0; x < 800; x++) paper.setPixel(x, y, 0xFF202020);
        File album = new File(app.getCacheDir(), "album.png");
        // PNG is lossless, so both colours reach the screen unchanged and the exact-pixel checks
        // later can hold.
        try (FileOutputStream out = new FileOutputStream(album)) { paper.compress(Bitmap.CompressFormat.PNG, 100, out); }
        MediaStoreProvider.path = album.getAbsolutePath();
        Robolectric.buildContentProvider(MediaStoreProvider.class).create("media");

        OcrSinglePicCameraActivity screen = Robolectric.buildActivity(OcrSinglePicCameraActivity.class).setup().get();
        View albumButton = screen.findViewById(R.id.tv_open_album);
        albumButton.performClick();                                   // no gallery app on the device
        assertEquals("没有找到系统相册，无法从相册导入", ShadowToast.getTextOfLatestToast());

        Intent pick = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        ResolveInfo gallery = new ResolveInfo();
        gallery.activityInfo = new ActivityInfo();
        gallery.activityInfo.packageName = "com.example.gallery";
        gallery.activityInfo.name = "com.example.gallery.Pick";
        // From now on a pick intent resolves, so the next click starts the gallery instead of
        // showing the toast.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(pick, gallery);
        // Waits past the fast-click interval, as the first click was just made.
        Thread.sleep(1100);
        albumButton.performClick();
        Intent asked = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, asked.getAction());
        // Delivers image id 1; the provider answers every uri with the same file.
        shadowOf(screen).receiveResult(asked, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1")));
        // The condition is never true, so this is a plain 300 ms wait whose result is ignored.
        MainTestSupport.waitUntil(() -> false, 300);                  // lays the picture out under the cut frame

        View image = screen.findViewById(R.id.matrix_camera);
        View cut = screen.findViewById(R.id.iv_cut_rect);
        assertEquals(View.VISIBLE, image.getVisibility());
        // Reset stays disabled until the picture has been edited.
        assertFalse(screen.findViewById(R.id.iv_reset_edit).isEnabled());
        // cx, cy is the cut frame's centre; the stroke and the pixel checks below work around it.
        float cx = cut.getLeft() + cut.getWidth() / 2f, cy = cut.getTop() + cut.getHeight() / 2f;
        touch(image, MotionEvent.ACTION_DOWN, cx, cy);                // a stroke over the picture
        touch(image, MotionEvent.ACTION_MOVE, cx + 30, cy);
        touch(image, MotionEvent.ACTION_UP, cx + 30, cy);
        // The stroke counts as an edit, so reset is now enabled.
        assertTrue(screen.findViewById(R.id.iv_reset_edit).isEnabled());

        View seekBar = screen.findViewById(R.id.sb_camera_rotate);    // drag the rotation to 90 of 0..100
        // The touch point is the track's start plus 90% of its length; the reflected fields are
        // unboxed to float.
        float x90 = (float) field(seekBar, "trackStartX") + 0.9f * (float) field(seekBar, "trackLength");
        touch(seekBar, MotionEvent.ACTION_DOWN, x90, seekBar.getHeight() / 2f);
        // Down and up at the same spot act as a tap on the track.
        touch(seekBar, MotionEvent.ACTION_UP, x90, seekBar.getHeight() / 2f);
        assertEquals("90.0˚", ((TextView) screen.findViewById(R.id.tv_camera_rotate)).getText().toString());
        Bitmap shown = Bitmap.createBitmap(image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888);
        image.draw(new android.graphics.Canvas(shown));               // the user sees the picture turned as it is saved
        // After the turn the dark band runs vertically through the centre, so a point just inside
        // the cut frame's top edge on the centre column is ink.
        assertEquals(0xFF202020, shown.getPixel((int) cx, cut.getTop() + 5));
        // A point just inside the left edge on the centre row is paper; the screen still shows the
        // original grey values, while the saved picture below is black and white.
        assertEquals(0xFFDDDDDD, shown.getPixel(cut.getLeft() + 5, (int) cy));

        screen.findViewById(R.id.tv_confirm).performClick();
        // Waits up to 15 s for the screen to finish after saving.
        assertTrue(MainTestSupport.waitUntil(screen::isFinishing, 15000));
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The result intent carries the saved file's path in pic_path.
        Bitmap saved = BitmapFactory.decodeFile(shadowOf(screen).getResultIntent().getStringExtra("pic_path"));

        // the cut frame's size; the line, 24 * 400/800 = 12 px thick, now runs top to bottom through the middle
        assertEquals(cut.getWidth(), saved.getWidth());
        assertEquals(cut.getHeight(), saved.getHeight());
        // mid is the centre column the vertical band should straddle.
        int w = saved.getWidth(), mid = w / 2;
        for (int y = 0; y < saved.getHeight(); y++) {
            int black = 0;
            for (int x = 0; x < w; x++) {
                int p = saved.getPixel(x, y);
                // Every pixel must be pure black or pure white after binarizing.
                assertTrue("only black and white", p == 0xFF000000 || p == 0xFFFFFFFF);
                if (p == 0xFF000000) {
                    black++;
                    // Ink may lie at most 10 columns from the centre; a 12-column band centred
                    // there spans about mid-6 to mid+5.
                    assertTrue("row " + y + " ink at " + x, Math.abs(x - mid) <= 10);
                }
            }
            // Each row must hold 8 to 16 black pixels, a margin of 4 either side of the expected
            // 12 for scaling and thresholding at the edges.
            assertTrue("row " + y + " has " + black, black >= 8 && black <= 16);
        }
    }

    @Test
    public void theCharactersArePreviewedAndTheirDoublesFiltered() throws Exception {
        // Sets a fixed user id; the config file below is found by the font id alone.
        UserSession.getInstance().setUserId(9031);
        String fontId = "93101";
        // recognized characters: the first 99 common Hanzi (GB 2312 level 1), one of level 2 (亍),
        // and 啊 twice more, 阿 once more, each on its own picture
        FontIni ini = new FontIni();
        ini.chars = new ArrayList<>();
        for (int i = 0; i < 99; i++) {
            // The i-th character comes from GB2312 bytes, row 0xB0 + i/94 and cell 0xA1 + i%94, so
            // i = 0..93 fill row 0xB0 and i = 94..98 give cells 0xA1..0xA5 of row 0xB1; i = 0 is
            // 啊, code 554A, which the filter asserts.
            String ch = new String(new byte[]{(byte) (0xB0 + i / 94), (byte) (0xA1 + i % 94)}, Charset.forName("GB2312"));
            ini.chars.add(item(ch, "c" + i + ".png"));
        }
        // 99 + 1 + 3 = 103 items with 100 distinct characters; as the filter asserts, 啊 ends up on
        // 3 pictures and 阿 on 2.
        ini.chars.add(item("亍", "level2.png"));
        ini.chars.add(item("啊", "a2.png"));
        ini.chars.add(item("啊", "a3.png"));
        ini.chars.add(item("阿", "b2.png"));
        File conf = new File(FontPaths.getOcrConfFile(fontId));
        conf.getParentFile().mkdirs();
        // Written with Gson to the font's OCR config path, the file the preview loads.
        try (FileWriter out = new FileWriter(conf)) { out.write(new Gson().toJson(ini)); }

        FontItem font = new FontItem();
        font.fontId = fontId;
        font.fontName = "手迹体";
        OcrPreviewActivity preview = Robolectric.buildActivity(OcrPreviewActivity.class,
                new Intent().putExtra("font_info", font)).setup().get();
        // The header and content bindings are private, so they are read reflectively.
        OcrPreviewHeaderBinding header = (OcrPreviewHeaderBinding) field(preview, "headerBinding");
        OcrPreviewBinding content = (OcrPreviewBinding) field(preview, "contentBinding");
        // Waiting on the count covers the file's loading: 100 distinct characters, each repeat
        // counted once.
        assertTrue(MainTestSupport.waitUntil(() -> "100".contentEquals(header.tvWrittenCount.getText()), 15000));
        // getData keeps every picture, repeats included, hence 103.
        assertEquals(103, preview.getData().size());
        assertEquals("从字稿共采集103个字，经过筛选可提交造字数为100个。", header.tvWrittenTip.getText().toString());
        assertEquals("/6886", header.tvTotalCount.getText().toString());
        assertTrue(content.tvNext.isEnabled());                     // 100 distinct Hanzi of GB 2312

        content.tvNext.performClick();
        // The next button starts the filter screen, and its intent is replayed to build it.
        Intent next = shadowOf(preview).getNextStartedActivity();
        OcrFilterActivity filter = Robolectric.buildActivity(OcrFilterActivity.class, next).setup().get();
        // Only characters with more than one picture become groups, here 啊 and 阿.
        assertTrue(MainTestSupport.waitUntil(() -> filter.getData().size() == 2, 15000));
        List<FontIniFilter> groups = filter.getData();                // only characters with more than one picture
        // The groups follow the characters' order in the file, and each group's selected picture
        // is its first, c0.png for 啊.
        assertEquals("554A", groups.get(0).selectedChar.code);
        assertEquals(3, groups.get(0).chars.size());
        assertEquals("c0.png", groups.get(0).selectedChar.pic);
        assertEquals("963F", groups.get(1).selectedChar.code);
        assertEquals(2, groups.get(1).chars.size());

        // keeping one picture each leaves 99 common Hanzi (亍 is no level-1 character): too few to make a font
        Thread.sleep(1100);                                           // taps closer than a second are dropped
        ((AbstractOcrFilterBinding) field(filter, "contentBinding")).emptyView.performClick();
        assertTrue(MainTestSupport.waitUntil(() -> "所选字稿不足100张，请继续添加字稿".equals(ShadowToast.getTextOfLatestToast()), 15000));
        // The filter screen stays open after refusing.
        assertFalse(filter.isFinishing());

        // 继续添加 on the preview asks the server for the user's OCR times: none left, so it offers to pay first
        server.AppServer.start();
        // Another wait past the fast-click interval before the next tap.
        Thread.sleep(1100);
        content.tvContinueAdd.performClick();
        assertTrue(MainTestSupport.waitUntil(() -> AccountTestSupport.dialogTexts(preview).contains("支付1元再来3次"), 10000));
    }

    /**
     * A photographed page of three written marks is recognized (the server stand-in finds three dark
     * regions and names them 啊 阿 埃), cut and saved; one of them is then photographed again and saved.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the page is really cut into character pictures
    public void aPageIsRecognizedAndSavedThenOneCharacterIsRetaken() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        int user = MainTestSupport.newUser("13800000721");
        UserSession.getInstance().setUserId(user);
        com.dalnezo.makefont.UserConfig.login("" + user);
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA);
        // A font of type 3 is created on the server; its returned fontId keys the local OCR
        // config.
        String fontId = MainTestSupport.post("font/createFont.json", "userId", String.valueOf(user), "fontName", "墨迹体", "type", "3")
                .getAsJsonObject("data").get("fontId").getAsString();
        Bitmap page = Bitmap.createBitmap(600, 300, Bitmap.Config.ARGB_8888);
        page.eraseColor(0xFFF4F4F4);
        android.graphics.Canvas canvas = new android.graphics.Canvas(page);
        android.graphics.Paint ink = new android.graphics.Paint();
        ink.setColor(0xFF101010);
        ink.setStrokeWidth(14);
        // Each cross is a 60-pixel horizontal stroke at y=150 and an 80-pixel vertical stroke
        // through its middle, 14 px wide, leaving 140-pixel gaps with no ink between crosses.
        for (int x : new int[]{70, 270, 470}) { // three crosses, each one mark
            canvas.drawLine(x, 150, x + 60, 150, ink);
            canvas.drawLine(x + 30, 110, x + 30, 190, ink);
        }
        File photo = new File(app.getCacheDir(), "page.jpg");
        // JPEG at quality 95; this file is what the screen recognises and later deletes.
        try (FileOutputStream out = new FileOutputStream(photo)) { page.compress(Bitmap.CompressFormat.JPEG, 95, out); }

        PicPreviewActivity preview = Robolectric.buildActivity(PicPreviewActivity.class, new Intent()
                .putExtra(PicPreviewActivity.BK_FONT_ID, fontId).putExtra(PicPreviewActivity.BK_PIC_PATH, photo.getAbsolutePath())).setup().get();
        // Waits past the fast-click interval before tapping the header action.
        Thread.sleep(1100);
        ((com.dalnezo.makefont.databinding.ItemHeaderBinding) field(preview, "binding")).tvAction.performClick();
        // the main thread keeps up with the page's work as on a device: that work goes on only once the main thread has
        // put its loading view on the screen
        for (long end = System.currentTimeMillis() + 10000; photo.exists() && System.currentTimeMillis() < end; ) {
            // Loops on wall-clock time, idling the main looper each pass, until the photo
            // disappears or 10 s elapse.
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        // On failure the message is the latest toast the screens showed.
        assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()), MainTestSupport.waitUntil(() -> !photo.exists(), 30000)); // saved: the photo is dropped
        FontIni ini = new Gson().fromJson(new String(java.nio.file.Files.readAllBytes(new File(FontPaths.getOcrConfFile(fontId)).toPath()), "UTF-8"), FontIni.class);
        List<String> codes = new ArrayList<>();
        for (FontIni.FontIniItem i : ini.chars) codes.add(i.code);
        // The saved config lists the three codes in the marks' left-to-right order.
        assertEquals(java.util.Arrays.asList("554A", "963F", "57C3"), codes);

        FontItem font = new FontItem();
        font.fontId = fontId;
        font.fontName = "墨迹体";
        OcrPreviewActivity chars = Robolectric.buildActivity(OcrPreviewActivity.class, new Intent().putExtra("font_info", font)).setup().get();
        // The preview must list exactly the three saved characters.
        assertTrue(MainTestSupport.waitUntil(() -> chars.getData() != null && chars.getData().size() == 3, 15000));
        // The first character's picture file before the retake.
        String before = ini.chars.get(0).pic;
        // Calls the adapter-item handler directly with the first item instead of tapping a row.
        chars.onReceiveAdapterItemEvent(1, chars.getData().get(0), 0); // the first character tapped: retake it
        assertTrue(MainTestSupport.waitUntil(() -> dialog(chars) != null, 5000));
        dialog(chars).getView().findViewById(R.id.tv_neutral).performClick(); // "拍摄"
        // The retake opens OcrSinglePicCameraActivity for a result.
        Intent camera = shadowOf(chars).getNextStartedActivityForResult().intent;
        assertEquals(OcrSinglePicCameraActivity.class.getName(), camera.getComponent().getClassName());
        File single = new File(app.getCacheDir(), "single.png");
        // A PNG of the same page is handed back as that screen's picture.
        try (FileOutputStream out = new FileOutputStream(single)) { page.compress(Bitmap.CompressFormat.PNG, 100, out); }
        shadowOf(chars).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("pic_path", single.getAbsolutePath()));
        // The returned picture file is deleted once saved into the font.
        assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()), MainTestSupport.waitUntil(() -> !single.exists(), 15000)); // saved
        String after = new Gson().fromJson(new String(java.nio.file.Files.readAllBytes(new File(FontPaths.getOcrConfFile(fontId)).toPath()), "UTF-8"), FontIni.class).chars.get(0).pic;
        // The first character now points at a different picture file.
        assertFalse(before.equals(after));
    }

    /** Making the font uploads the recognized characters' ini to the font's OCR config, leaving its written-page config alone. */
    @Test
    public void theOcrIniGoesToTheFontsOcrConfig() throws Exception {
        // Starts the app server the upload talks to.
        server.AppServer.start();
        int user = MainTestSupport.newUser("13800000723");
        UserSession.getInstance().setUserId(user);
        com.dalnezo.makefont.UserConfig.login("" + user);
        String fontId = MainTestSupport.post("font/createFont.json", "userId", String.valueOf(user), "fontName", "笔迹体", "type", "3")
                .getAsJsonObject("data").get("fontId").getAsString();
        FontIni ini = new FontIni();
        ini.chars = new ArrayList<>();
        ini.chars.add(item("啊", "a1.png"));
        String json = new Gson().toJson(ini);
        File conf = new File(FontPaths.getOcrConfFile(fontId));
        conf.getParentFile().mkdirs();
        try (FileWriter out = new FileWriter(conf)) { out.write(json); }
        // The local upload folder is the oss.local.dir system property when set, otherwise
        // files/oss under the app; the font's files sit under app-files/fonts/<user>/<fontId>
        // there.
        File font = new File(System.getProperty("oss.local.dir", new File(RuntimeEnvironment.getApplication().getFilesDir(), "oss").getPath()),
                "app-files/fonts/" + user + "/" + fontId);
        new File(font, "ini").delete();                               // the stand-in's folder outlives a run
        new File(font, "ocrini").delete();
        // The upload runs on a separate single thread, get() blocks until it returns, and its
        // boolean result must be true.
        assertTrue(java.util.concurrent.Executors.newSingleThreadExecutor().submit(() -> com.dalnezo.makefont.createrttf.ocr.fontsync.FontSyncUtil.uploadIniFile(fontId)).get());
        // The ocrini file must hold exactly the JSON written above.
        assertEquals(json, new String(java.nio.file.Files.readAllBytes(new File(font, "ocrini").toPath()), "UTF-8"));
        // No ini file may appear, as both files were deleted beforehand.
        assertFalse(new File(font, "ini").exists());
    }

    /** A photo taken while the system recreated the page (the camera app in front) still replaces the page's picture. */
    @Test
    public void aPhotoTakenWhileThePageWasRecreatedIsKept() throws Exception {
        // The file provider is created before the camera call below.
        Robolectric.buildContentProvider(cn.finalteam.galleryfinal.utils.AppFileProvider.class).create(); // the manifest's file provider
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "first.jpg");
        // The page starts with a one-byte picture file.
        java.nio.file.Files.write(photo.toPath(), new byte[]{1});
        org.robolectric.android.controller.ActivityController<PicPreviewActivity> page = Robolectric.buildActivity(PicPreviewActivity.class, new Intent()
                .putExtra(PicPreviewActivity.BK_FONT_ID, "93102").putExtra(PicPreviewActivity.BK_PIC_PATH, photo.getAbsolutePath())).setup();
        // Calls the camera-start method directly; it sets cameraPicFileTemp, which is read next.
        page.get().startCameraTake_QsPermission_0();
        File taken = (File) field(page.get(), "cameraPicFileTemp");
        // recreate replaces the activity instance, as the system does while the camera app is in
        // front; page.get() now returns the new one.
        page.recreate();
        java.nio.file.Files.write(taken.toPath(), new byte[]{2});     // the camera app writes the photo
        java.lang.reflect.Method result = PicPreviewActivity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
        result.setAccessible(true);
        // onActivityResult is protected, so it is invoked reflectively on the new instance with
        // request code 111, RESULT_OK and no data intent.
        result.invoke(page.get(), 111, Activity.RESULT_OK, null);
        // The new instance must still know the temp file and take it as the page's picture.
        assertEquals(taken.getAbsolutePath(), field(page.get(), "picPath"));
    }

    /**
     * Returns the first CommonDialog that has a view, or null if none is shown.
     */
    private static com.dalnezo.makefont.commview.dialog.CommonDialog dialog(androidx.fragment.app.FragmentActivity a) {
        for (androidx.fragment.app.Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof com.dalnezo.makefont.commview.dialog.CommonDialog && f.getView() != null) return (com.dalnezo.makefont.commview.dialog.CommonDialog) f;
        }
        return null;
    }

    private static FontIni.FontIniItem item(String ch, String pic) {
        FontIni.FontIniItem i = new FontIni.FontIniItem();
        // The code is the first UTF-16 unit as four upper-case hex digits, e.g. 啊 gives "554A";
        // only charAt(0) is used, so a character beyond the BMP would be coded by its high
        // surrogate.
        i.code = String.format("%04X", (int) ch.charAt(0));
        i.pic = pic;
        return i;
    }
}
