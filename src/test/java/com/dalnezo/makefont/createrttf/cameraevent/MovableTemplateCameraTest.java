/*
 * Drives the event-template flow end to end on Robolectric: a template list stores a template's
 * page strings in FontDbHelper2, the event camera screen receives drawn NV21 preview frames, and
 * the resulting font is named, cut into character PNGs and uploaded. The @Before method starts the
 * account server, signs in a new user and registers a back camera, and both tests rely on that.
 * Frames are drawn as portrait luminance arrays with fill and turned into landscape NV21 buffers
 * by rawFrame. Both tests call pickFirstTemplate first, and its stored page strings are what the
 * later asserts compare against.
 */
package com.dalnezo.makefont.createrttf.cameraevent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.dalnezo.makefont.GenuineInstall;
import com.dalnezo.makefont.R;
import com.dalnezo.makefont.createrttf.camera.Nv21JpegShadow;
import com.dalnezo.makefont.createrttf.camera.bean.FontInfo;
import com.dalnezo.makefont.createrttf.database.FontDbHelper2;
import com.dalnezo.makefont.fontdetail.DetailTestSupport;
import com.dalnezo.makefont.login.AccountTestSupport;
import com.dalnezo.makefont.main.MainTestSupport;
import com.dalnezo.makefont.util.FontPaths;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Movable template: picking an event's template stores its code pages; the event
 * camera then reads a photographed page (marks and page code), the new font is named, and the
 * page's characters are cut, stored under their codes and uploaded.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w600dp-h800dp", shadows = {GenuineInstall.class, Nv21JpegShadow.class}, instrumentedPackages = "com.dalnezo.makefont.util.MarketUtils")
public class MovableTemplateCameraTest {
    // Id returned by signIn; the asserts and the per-user table names below are keyed by it.
    private int user;

    @Before
    public void aSignedInUserWithoutFonts() throws Exception {
        AccountTestSupport.startServer();
        // The suffix is 10000000 plus nanoTime modulo 90000000, so for a non-negative nanoTime it
        // has eight digits and the login is eleven digits long and new on each run, leaving the
        // user with no fonts.
        user = AccountTestSupport.signIn("138" + (10000000 + System.nanoTime() % 90000000));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Camera id 0 is registered as back-facing so the camera screen has a camera to open under
        // Robolectric.
        ShadowCamera.addCameraInfo(0, back);
    }

    // Paints black (0) over the half-open rectangle x0..x1-1 by y0..y1-1 of a row-major array of
    // width w; there is no bounds check, so a rectangle past the right edge writes into the next
    // row and one past the end throws.
    private static void fill(int[] luma, int w, int x0, int y0, int x1, int y1) {
        for (int y = y0; y < y1; y++) for (int x = x0; x < x1; x++) luma[y * w + x] = 0;
    }

    /** The raw (landscape) NV21 frame whose clockwise rotation is the given portrait luminance. */
    private static byte[] rawFrame(int[] luma, int w, int h) {
        // NV21 holds w*h luma bytes followed by w*h/2 interleaved chroma bytes; filling everything
        // with 128 leaves the chroma neutral, and the loop then overwrites only the luma part.
        byte[] raw = new byte[w * h * 3 / 2];
        Arrays.fill(raw, (byte) 128);
        // Raw row j, column i takes portrait pixel (row i, column w-1-j), so the raw image is h
        // wide and w tall; with w=3, h=4 the raw pixel at row 0, column 0 is the portrait's
        // top-right pixel.
        for (int j = 0; j < w; j++) for (int i = 0; i < h; i++) raw[j * h + i] = (byte) luma[i * w + (w - 1 - j)];
        return raw;
    }

    /** The event's templates screen: picking the first stores its two code pages. */
    private static void pickFirstTemplate() throws Exception {
        ActivityMovableTemplate templates = Robolectric.buildActivity(ActivityMovableTemplate.class, new Intent().putExtra("actID", 1)).setup().get();
        ListView list = templates.findViewById(R.id.listview_mode);
        // Waits for the two templates of event 1 to arrive in the list before any row is touched.
        assertTrue(MainTestSupport.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2, 5000));
        // Lays out the list's rows so getChildAt(0) returns a view.
        shadowOf(list).populateItems();
        // Lets more than a second pass before the click, the spacing the other taps in these tests
        // keep.
        Thread.sleep(1100);
        list.getChildAt(0).findViewById(R.id.model_gain_tv).performClick();
        // Done once both page strings of template 1 are stored in the database.
        assertTrue(MainTestSupport.waitUntil(() -> FontDbHelper2.getInstance().getPageChars(1).size() == 2, 5000));
    }

    @Test
    public void aPickedTemplatesPhotographedPageIsCutIntoItsCharacters() throws Exception {
        pickFirstTemplate();
        assertEquals(Arrays.asList("永和九年", "岁在癸丑"), FontDbHelper2.getInstance().getPageChars(1));

        // the event camera, as the event page opens it
        Intent intent = new Intent().putExtra("actID", 1).putExtra("actName", "春日").putExtra("modelInfo", "1_Template 1");
        ActivityPersonalFontCreateActiveTakePic screen = Robolectric.buildActivity(ActivityPersonalFontCreateActiveTakePic.class, intent).setup().get();
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) screen.findViewById(R.id.surfaceView)).getFakeSurfaceHolder();
        // The callbacks are copied first so a callback that changes the holder's list during
        // surfaceCreated cannot break the iteration.
        for (SurfaceHolder.Callback cb : new ArrayList<>(holder.getCallbacks())) cb.surfaceCreated(holder);
        // Runs the main-looper work posted by the surface callback before the camera parameters
        // are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        Camera.Size size = screen.camera.getParameters().getPreviewSize();
        // The preview size is landscape, so its height is the portrait width and its width the
        // portrait height, matching rawFrame's orientation.
        int w = size.height, h = size.width;
        int[] blank = new int[w * h];
        Arrays.fill(blank, 230);
        // A plain light frame (luma 230) goes through the preview callback before the guide
        // positions are read from the screen.
        shadowOf(screen.camera).invokePreviewCallback(rawFrame(blank, w, h));

        // page 1 of template 1: marks in the three guides, its code, a stroke in each of its 4 cells
        int[] lt = DetailTestSupport.field(screen, "pointOri0"), rb = DetailTestSupport.field(screen, "pointOri2");
        int[] lb = DetailTestSupport.field(screen, "pointOri1");
        // s is the side of each printed mark, three fifths of the guide size and at least 8: d=40
        // gives 24, d=10 gives 6, raised to 8.
        int d = DetailTestSupport.<Integer>field(screen, "mDistanceCamera"), s = Math.max(8, d * 3 / 5);
        int[] page = new int[w * h];
        Arrays.fill(page, 235);
        // g + d/2 is a guide's centre, and each mark is an s-by-s black square centred there, in
        // the top-left, bottom-left and bottom-right guides.
        for (int[] g : new int[][]{lt, lb, rb}) fill(page, w, g[0] + d / 2 - s / 2, g[1] + d / 2 - s / 2, g[0] + d / 2 + s / 2, g[1] + d / 2 + s / 2);
        // The 4x4 grid starts s past the top-left mark's centre and ends s short of the
        // bottom-right one; with lt=(20,30), rb=(420,630), d=40, s=24 this gives left=64, top=74,
        // cw=88, ch=138.
        int left = lt[0] + d / 2 + s, top = lt[1] + d / 2 + s, cw = (rb[0] + d / 2 - s - left) / 4, ch = (rb[1] + d / 2 - s - top) / 4;
        // Only the top row's four cells get a stroke: a 3-pixel-thick diagonal from a fifth to
        // four fifths of the cell's width, dropping three fifths of the cell's height.
        for (int c = 0; c < 4; c++)
            for (int k = cw / 5; k < cw * 4 / 5; k++) fill(page, w, left + c * cw + k, top + ch / 5 + k * (ch * 3 / 5) / cw, left + c * cw + k + 3, top + ch / 5 + k * (ch * 3 / 5) / cw + 3);
        // Width and height 0 make the writer return its smallest matrix, one cell per module.
        BitMatrix code = new QRCodeWriter().encode("00000000V9", BarcodeFormat.QR_CODE, 0, 0);
        // The code is scaled to fit two cells wide and one tall, 8 pixels less each way, and
        // placed 4 pixels inside column 1 of row 2; with cw=88, ch=138 and a 29-cell matrix,
        // module = min(168, 130) / 29 = 4.
        int module = Math.max(2, Math.min(2 * cw - 8, ch - 8) / code.getWidth()), qx = left + cw + 4, qy = top + 2 * ch + 4;
        for (int y = 0; y < code.getHeight(); y++)
            for (int x = 0; x < code.getWidth(); x++)
                if (code.get(x, y)) fill(page, w, qx + x * module, qy + y * module, qx + (x + 1) * module, qy + (y + 1) * module);
        // Lets real time pass between the blank frame and the printed one.
        Thread.sleep(600);
        shadowOf(screen.camera).invokePreviewCallback(rawFrame(page, w, h));

        // no font of the user for this template yet: it is named in the create dialog, an empty name first
        assertTrue(MainTestSupport.waitUntil(() -> screen.createDialog != null && screen.createDialog.isShowing(), 10000));
        Dialog create = screen.createDialog;
        // Confirming with the name field still empty must not go on; only the resulting toast is
        // checked.
        create.findViewById(R.id.positiveButton).performClick();
        assertEquals(screen.getString(R.string.personalfont_fontcreate_fontname_null), AccountTestSupport.toast());
        ((EditText) create.findViewById(R.id.font_name_et)).setText("春风");
        create.findViewById(R.id.positiveButton).performClick();

        // Waits up to 20 s for the upload-success toast before the stored results are read.
        assertTrue(MainTestSupport.waitUntil(() -> "上传成功，鼓掌撒花！".equals(AccountTestSupport.toast()), 20000));
        assertEquals(4, FontDbHelper2.getInstance().countWritten(user, screen.fontID, 1));
        // Page "001" of template 1 must end in state 4 once its characters are stored.
        assertEquals(4, FontDbHelper2.getInstance().getPageInfo(user, screen.fontID, 1, "001").getState());
        assertEquals("永和九年", DetailTestSupport.field(screen, "splitCharString")); // the characters sent to the server
        for (char c : "永和九年".toCharArray()) {
            // Each character's PNG is named by its decimal code point, e.g. 永 (U+6C38) is
            // 27704.png.
            assertTrue(new File(FontPaths.getCameraCharsDir(String.valueOf(screen.fontID)) + (int) c + ".png").exists());
        }
    }

    @Test
    public void aFontsDetailShowsEachTemplatePageWithItsCharacters() throws Exception {
        // Stores template 1's page strings, which the detail screen's pages are compared with
        // below.
        pickFirstTemplate();
        // font 7's own tables, copied from template 1 as a new font's are
        assertTrue(FontDbHelper2.getInstance().copyFontTable("tb_font_acitve_" + user + "_7_1", 1));
        // The table names join the user id, font 7 and event 1, the same ids the detail screen is
        // given next.
        assertTrue(FontDbHelper2.getInstance().copyPageTable("tb_font_active_page_info_" + user + "_7_1", 1));

        ActivityPersonalFontCreateActiveDetailNew detail = Robolectric.buildActivity(ActivityPersonalFontCreateActiveDetailNew.class,
                new Intent().putExtra("font_id", 7).putExtra("modelID", 1).putExtra("actID", 1).putExtra("modelName", "Template 1")).setup().get();
        // Reads the pager adapter's private pages list, one FontInfo list per template page.
        List<ArrayList<FontInfo>> pages = DetailTestSupport.field(((ViewPager) detail.findViewById(R.id.camera_page_view_vp)).getAdapter(), "pages");
        // The adapter holds one page for each page status the screen loaded.
        assertEquals(detail.mPageStatusList.size(), pages.size());
        // The page indicator starts on the first of two pages.
        assertEquals("1/2", ((TextView) detail.findViewById(R.id.current_page_show_tv)).getText().toString());
        for (int p = 0; p < 2; p++) {
            StringBuilder chars = new StringBuilder();
            for (FontInfo info : pages.get(p)) chars.append(info.getText());
            // Joining a page's FontInfo texts in order must give that page's stored string.
            assertEquals(Arrays.asList("永和九年", "岁在癸丑").get(p), chars.toString());
        }
    }
}
