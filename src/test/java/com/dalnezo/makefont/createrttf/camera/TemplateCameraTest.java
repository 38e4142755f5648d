/*
 * Robolectric tests of the template camera screen and of the camera detail screen that opens it.
 * Before each test, a fixed user and font get their character and page tables. The main test feeds
 * the screen a blank frame, which must be refused. It then feeds a page frame drawn around the
 * screen's own guide positions, read by reflection: three square marks, a QR page code and one
 * diagonal stroke per free cell. The test then expects all 16 characters of page one to be saved,
 * queued and named for upload. Further tests check the detail screen's take-picture button, its
 * menu search, mail sharing, and the camera closing on a missing font id.
 */
package com.dalnezo.makefont.createrttf.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.RuntimeEnvironment;

import com.dalnezo.makefont.R;
import com.dalnezo.makefont.api.UserSession;
import com.dalnezo.makefont.createrttf.database.FontDbHelper3;
import com.dalnezo.makefont.main.MainTestSupport;
import com.dalnezo.makefont.util.FontPaths;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.dalnezo.makefont.GenuineInstall;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A camera frame showing a template page (its three marks and its page code) is
 * accepted, cut into its characters, saved and queued; a frame without them is not.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w600dp-h800dp", shadows = GenuineInstall.class, instrumentedPackages = "com.dalnezo.makefont.util.MarketUtils")
public class TemplateCameraTest {
    /**
     * Fixed ids. No sign-in is needed because the main test only touches local tables and files.
     */
    private static final int USER = 7, FONT = 4321;
    /**
     * The 16 characters of template page one, one for each cell of the 4×4 grid.
     */
    private static final String PAGE_ONE = "啊阿埃挨哎唉哀皑癌蔼矮艾碍爱隘鞍";

    @Before
    public void aCameraFontWithItsTables() {
        UserSession.getInstance().setUserId(USER);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        FontDbHelper3.getInstance().createCharTable(USER, FONT);
        FontDbHelper3.getInstance().createPageTable(USER, FONT);
    }

    /**
     * Reads a private field declared on ActivityCameraTakeTemplatePic itself, so only that class's
     * fields can be reached.
     */
    private static Object field(Object o, String name) throws Exception {
        Field f = ActivityCameraTakeTemplatePic.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /** The raw (landscape) NV21 frame whose clockwise rotation is the given portrait luminance. */
    private static byte[] rawFrame(int[] luma, int w, int h) {
        // The landscape buffer swaps the dimensions. A 480×640 portrait makes a 640×480 raw frame
        // of 640 × 480 × 3 / 2 = 460800 bytes.
        int rawW = h, rawH = w;
        byte[] raw = new byte[rawW * rawH * 3 / 2];
        Arrays.fill(raw, (byte) 128);
        for (int j = 0; j < rawH; j++) {
            for (int i = 0; i < rawW; i++) {
                raw[j * rawW + i] = (byte) luma[i * w + (w - 1 - j)];
            }
        }
        return raw;
    }

    /**
     * Blackens the half-open rectangle [x0, x1) × [y0, y1). Nothing clips it, so callers keep it
     * inside the frame.
     */
    private static void fill(int[] luma, int w, int x0, int y0, int x1, int y1) {
        for (int y = y0; y < y1; y++) for (int x = x0; x < x1; x++) luma[y * w + x] = 0;
    }

    @Test
    public void aTemplatePageIsCutIntoItsCharactersAndAFrameWithoutMarksIsNot() throws Exception {
        // These are the extras the screen reads. save_path points at the page file for "000", and
        // the font id travels as a string.
        Intent intent = new Intent()
                .putExtra("font_id", String.valueOf(FONT)).putExtra("font_name", "春风字").putExtra("target", 100)
                .putExtra("save_path", FontPaths.getCameraPageFile(String.valueOf(FONT), "000"))
                .putExtra("input_ttf", false).putExtra("up_sc", "0").putExtra("new_ziku", true).putExtra("had_written_num", 0);
        ActivityCameraTakeTemplatePic screen = Robolectric.buildActivity(ActivityCameraTakeTemplatePic.class, intent).setup().get();
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) screen.findViewById(R.id.surfaceView)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback cb : new ArrayList<>(holder.getCallbacks())) cb.surfaceCreated(holder);
        // Lets the work posted on surface creation run before the camera is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        Camera camera = screen.camera;
        Camera.Size size = camera.getParameters().getPreviewSize();
        // Preview sizes are landscape, so the portrait width and height are swapped.
        int w = size.height, h = size.width;

        // a plain sheet: no marks, no code
        int[] blank = new int[w * h];
        Arrays.fill(blank, 230);
        shadowOf(camera).invokePreviewCallback(rawFrame(blank, w, h));
        shadowOf(Looper.getMainLooper()).idle();
        // A frame with no marks and no code leaves isTakeOk false.
        assertFalse((Boolean) field(screen, "isTakeOk"));

        // the page: marks inside the three guides, the code of template 2 page 001, a stroke per cell
        int[] lt = (int[]) field(screen, "pointOri0"), lb = (int[]) field(screen, "pointOri1"), rb = (int[]) field(screen, "pointOri2");
        // The mark side is 3/5 of the guide and at least 8 pixels: d = 50 gives 30, and d = 10
        // gives 8.
        int d = (Integer) field(screen, "mDistanceCamera"), s = Math.max(8, d * 3 / 5);
        int[] page = new int[w * h];
        Arrays.fill(page, 235);
        for (int[] g : new int[][]{lt, lb, rb}) {
            int cx = g[0] + d / 2, cy = g[1] + d / 2;
            fill(page, w, cx - s / 2, cy - s / 2, cx + s / 2, cy + s / 2);
        }
        // The grid starts one mark side inside the left-top mark's centre and ends the same
        // distance before the right-bottom one's. It is cut into 4 × 4 cells; for example, a
        // left-top corner at (40, 60) with d = 50 and s = 30 gives left = 95 and top = 115.
        int left = lt[0] + d / 2 + s, top = lt[1] + d / 2 + s, cw = (rb[0] + d / 2 - s - left) / 4, ch = (rb[1] + d / 2 - s - top) / 4;
        for (int c = 0; c < 16; c++) {
            // Cells 1 and 2 of the first row are left empty because the QR code is drawn across
            // them.
            if (c == 1 || c == 2) continue;
            int x = left + (c % 4) * cw, y = top + (c / 4) * ch;
            // Lays 3×3 dots along a diagonal from 1/5 to 4/5 of the cell's width, falling by 3/5
            // of the cell's height over that span.
            for (int k = cw / 5; k < cw * 4 / 5; k++) fill(page, w, x + k, y + ch / 5 + k * (ch * 3 / 5) / cw, x + k + 3, y + ch / 5 + k * (ch * 3 / 5) / cw + 3);
        }
        // A requested size of 0×0 lets the writer use its smallest matrix, one cell per module,
        // which is scaled up by module below.
        BitMatrix code = new QRCodeWriter().encode("10000001UH", BarcodeFormat.QR_CODE, 0, 0);
        // The module is sized so the code fits two cells wide and one cell tall, less 8 pixels,
        // with at least 2 pixels per module. For cw = 100, ch = 110 and a 29-wide matrix: min(192,
        // 102) / 29 = 3.
        int module = Math.max(2, Math.min(2 * cw - 8, ch - 8) / code.getWidth()), qx = left + cw + 4, qy = top + 4;
        for (int y = 0; y < code.getHeight(); y++)
            for (int x = 0; x < code.getWidth(); x++)
                if (code.get(x, y)) fill(page, w, qx + x * module, qy + y * module, qx + (x + 1) * module, qy + (y + 1) * module);
        Thread.sleep(600);
        shadowOf(camera).invokePreviewCallback(rawFrame(page, w, h));

        List<String> codes = new ArrayList<>();
        // Each code is four uppercase hex digits of the code point; U+554A, for example, becomes
        // "554A".
        for (char ch2 : PAGE_ONE.toCharArray()) codes.add(String.format("%04X", (int) ch2));
        // Waits up to 20 seconds for all 16 characters to reach status two in the character table,
        // then checks that they are exactly page one's codes.
        assertTrue(MainTestSupport.waitUntil(() -> FontDbHelper3.getInstance().getStatusTwoCodes(USER, FONT).size() == 16, 20000));
        assertTrue(FontDbHelper3.getInstance().getStatusTwoCodes(USER, FONT).containsAll(codes));
        assertEquals(PAGE_ONE, field(screen, "splitCharString")); // the characters sent to the server
        for (char ch2 : PAGE_ONE.toCharArray()) {
            // Each character's picture is stored under its decimal code point.
            assertTrue(new File(FontPaths.getCameraCharsDir(String.valueOf(FONT)) + (int) ch2 + ".png").exists());
        }
    }

    /** The camera detail of a new-table font with the page menu (which opens with the screen) closed again. */
    private static ActivityCameraDetail openCameraDetail(String fontId) throws Exception {
        com.dalnezo.makefont.javaBean.FontItem font = new com.dalnezo.makefont.javaBean.FontItem();
        font.fontId = fontId;
        font.fontName = "春风字";
        font.isNewFont = "1";
        font.goalCount = "100";
        // Passes the FontItem as the serializable "font_info" extra the detail screen reads.
        ActivityCameraDetail detail = Robolectric.buildActivity(ActivityCameraDetail.class, new Intent().putExtra("font_info", font)).setup().get();
        // The page menu opens by itself with the screen. The wait gives it up to 3 seconds, and
        // toggle closes it only if it did open.
        MainTestSupport.waitUntil(() -> detail.getSlidingMenu().isMenuShowing(), 3000);
        if (detail.getSlidingMenu().isMenuShowing()) detail.toggle();
        // One second of looper time lets the closing menu finish before the test touches the
        // screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return detail;
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void takePicOnTheCameraDetailIsOnScreenAndStartsTheCamera() throws Exception {
        com.dalnezo.makefont.login.AccountTestSupport.startServer();
        ActivityCameraDetail detail = openCameraDetail(String.valueOf(FONT));
        android.view.View takePic = detail.findViewById(R.id.take_pic_rl);
        android.graphics.Rect onScreen = new android.graphics.Rect();
        assertTrue(takePic.getGlobalVisibleRect(onScreen));
        // On a 360×640 dp screen, the take-picture row must be visible, at least 40 dp tall, and
        // end inside the window.
        assertTrue(onScreen.height() >= 40 * detail.getResources().getDisplayMetrics().density);
        assertTrue(onScreen.bottom <= detail.getWindow().getDecorView().getHeight());
        com.dalnezo.makefont.login.AccountTestSupport.pause();
        takePic.performClick();
        Intent camera = shadowOf(detail).getNextStartedActivity();
        assertEquals(ActivityCameraTakeTemplatePic.class.getName(), camera.getComponent().getClassName());
        // The camera screen must be started with this font's id, as a string, under "font_id".
        assertEquals(String.valueOf(FONT), camera.getStringExtra("font_id"));
    }

    /** Robolectric's activity answers no focus unless told: here it answers its window's, as on a device. */
    @org.robolectric.annotation.Implements(android.app.Activity.class)
    public static class WindowFocus extends org.robolectric.shadows.ShadowActivity {
        @org.robolectric.annotation.RealObject private android.app.Activity activity;

        @org.robolectric.annotation.Implementation
        protected android.view.View getCurrentFocus() {
            // Returns the focused view found in the activity's window tree.
            return activity.getWindow().getDecorView().findFocus();
        }
    }

    @Test
    @Config(shadows = WindowFocus.class)
    public void theMenuSearchTurnsToAPageAndToACharactersPageAndCloses() throws Exception {
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().setInTouchMode(true);    // a user's taps
        ActivityCameraDetail detail = openCameraDetail(String.valueOf(FONT));
        androidx.viewpager.widget.ViewPager pages = detail.findViewById(R.id.camera_page_view_vp);
        android.widget.EditText search = detail.findViewById(R.id.selected_page_num_et);
        // Each search mode is paired with an input and the page it should land on. Page "3" shows
        // item 2, since items count from zero, and "阿" is a character of page 1, so it shows item
        // 0.
        int[] modes = {R.id.tv_search_by_page, R.id.tv_search_by_word}, shown = {2, 0};
        String[] inputs = {"3", "阿"};    // a page number, then a character of page 1
        for (int i = 0; i < 2; i++) {
            detail.findViewById(R.id.guide_pages_rl).performClick();    // the menu opens
            detail.findViewById(modes[i]).performClick();
            search.requestFocus();    // a tap on the field
            search.setText(inputs[i]);
            detail.findViewById(R.id.search_mark_iv).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(shown[i], pages.getCurrentItem());
            // After a search the menu must be both closed and set to GONE.
            assertFalse(detail.getSlidingMenu().isMenuShowing());
            assertEquals(android.view.View.GONE, detail.getSlidingMenu().getVisibility());
        }
    }

    @Test
    public void theTemplateIsSharedByMailToAUserWhoFirstGivesAnAddress() throws Exception {
        com.dalnezo.makefont.login.AccountTestSupport.startServer();
        // Signs in a fresh user under a number built as in the other tests, so the user has no
        // mail address yet.
        int user = com.dalnezo.makefont.login.AccountTestSupport.signIn("137" + (10000000 + System.nanoTime() % 90000000));
        ActivityCameraDetail detail = openCameraDetail(MainTestSupport.newFont(user, "春风字"));
        com.dalnezo.makefont.login.AccountTestSupport.pause();
        detail.findViewById(R.id.head_right_layout).performClick();    // 分享: the template's address, then the share sheet
        assertTrue(MainTestSupport.waitUntil(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
                && org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.layout_popmenus_share_email) != null, 5000));
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.layout_popmenus_share_email).performClick();
        // Because the new user has no address, choosing mail opens the email-edit screen instead
        // of sending.
        Intent next = MainTestSupport.waitForStart(detail, 5000);            // no address yet: it is asked for first
        assertEquals(com.dalnezo.makefont.personal.ActivityEditInfoChangeEmail.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void withoutAFontIdTheCameraCloses() {
        // Only onCreate runs, with no extras, so the screen finishes there and toasts "传值错误".
        ActivityCameraTakeTemplatePic screen = Robolectric.buildActivity(ActivityCameraTakeTemplatePic.class).create().get();
        assertTrue(screen.isFinishing());
        assertEquals("传值错误", ShadowToast.getTextOfLatestToast());
    }
}
