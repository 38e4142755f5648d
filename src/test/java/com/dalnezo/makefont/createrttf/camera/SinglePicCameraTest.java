/*
 * Robolectric tests of the single-character camera screen, run with native graphics and
 * Nv21JpegShadow so camera frames really encode to JPEG and stored pictures really decode. Before
 * each test, the test server starts, a fresh user signs in, a font and its character table are
 * created, camera permission is granted, and a back camera with orientation 90 is registered.
 * shootAndConfirm synthesizes a preview frame holding one dark bar, shoots, and confirms, and ink
 * then measures the bar in the stored picture. A correct cut and binarization keeps the bar's
 * shape.
 */
package com.dalnezo.makefont.createrttf.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.dalnezo.makefont.GenuineInstall;
import com.dalnezo.makefont.R;
import com.dalnezo.makefont.createrttf.database.FontDbHelper3;
import com.dalnezo.makefont.fontdetail.DetailTestSupport;
import com.dalnezo.makefont.login.AccountTestSupport;
import com.dalnezo.makefont.main.MainTestSupport;
import com.dalnezo.makefont.util.FontPaths;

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

import java.io.FileInputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Single character: a photo of one written character is taken, cut by the frame,
 * binarized, stored under its character's code and uploaded; the character is then marked written.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w600dp-h800dp", shadows = {GenuineInstall.class, Nv21JpegShadow.class}, instrumentedPackages = "com.dalnezo.makefont.util.MarketUtils")
public class SinglePicCameraTest {
    // Ids of the signed-in user and of the font made for them, both set before each test.
    private int user, font;

    @Before
    public void aSignedInUserWithACameraFont() throws Exception {
        AccountTestSupport.startServer();
        // A phone-style number that differs per run: for a non-negative nanoTime, 10000000 + n %
        // 90000000 lies between 10000000 and 99999999, giving "139" plus eight digits.
        user = AccountTestSupport.signIn("139" + (10000000 + System.nanoTime() % 90000000));
        font = Integer.parseInt(MainTestSupport.newFont(user, "单字体"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        FontDbHelper3.getInstance().createCharTable(user, font);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        // Registered as camera 0 with orientation 90, matching the portrait frames, which are
        // stored rotated in the raw buffer below.
        ShadowCamera.addCameraInfo(0, back);
    }

    /** Opens the screen as the character grid does, photographs a bar (across or upright) and confirms. */
    private ActivityCameraTakeSinglePic shootAndConfirm(String code, String ch, boolean across) throws Exception {
        // These are the extras the character grid sends. font_code is left out when the code is
        // null, which is the failure case under test.
        Intent intent = new Intent().putExtra("ziku_id", font).putExtra("font_char", ch).putExtra("page_num", "1").putExtra("new_ziku", true);
        if (code != null) intent.putExtra("font_code", code);
        ActivityCameraTakeSinglePic screen = Robolectric.buildActivity(ActivityCameraTakeSinglePic.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) screen.findViewById(R.id.sv_camera)).getFakeSurfaceHolder();
        // The fake holder calls no callbacks itself, so surfaceCreated is called by hand. The loop
        // runs over a copy so that callbacks added or removed meanwhile don't disturb it.
        for (SurfaceHolder.Callback cb : new ArrayList<>(holder.getCallbacks())) cb.surfaceCreated(holder);
        // Reads the view's private camera field through the reflection helper.
        Camera camera = DetailTestSupport.field(screen.findViewById(R.id.sv_camera), "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The preview size is landscape, so the portrait width is its height. The bar is w/4 long
        // and 2 × half = 6 pixels thick; for w = 480 that is 120 by 6, centred in the frame.
        int w = size.height, h = size.width, len = w / 4, half = 3;
        int[] luma = new int[w * h];
        Arrays.fill(luma, 230);
        for (int k = -len / 2; k < len / 2; k++)
            for (int t = -half; t < half; t++)
                luma[across ? (h / 2 + t) * w + w / 2 + k : (h / 2 + k) * w + w / 2 + t] = 20;
        byte[] raw = new byte[w * h * 3 / 2];
        // NV21 holds the w×h luma plane followed by interleaved chroma. Filling with 128 leaves
        // the chroma neutral, which is zero once the shadow subtracts 128.
        Arrays.fill(raw, (byte) 128);
        // Raw row j, column i takes portrait pixel (w-1-j, i). Turning the raw frame clockwise
        // therefore gives back the portrait image.
        for (int j = 0; j < w; j++) for (int i = 0; i < h; i++) raw[j * h + i] = (byte) luma[i * w + (w - 1 - j)];

        // Waits past the screen's one-second repeat-tap guard before shooting.
        Thread.sleep(1100);
        screen.findViewById(R.id.iv_camera_shoot).performClick();
        // The shot uses the next preview frame, so the synthetic frame is delivered right after
        // the click.
        shadowOf(camera).invokePreviewCallback(raw);
        // The matrix view appears once the shot has been cut and is ready to confirm.
        assertTrue(MainTestSupport.waitUntil(() -> screen.findViewById(R.id.matrix_camera).isShown(), 3000));
        screen.findViewById(R.id.tv_confirm).performClick();
        return screen;
    }

    /** The bounds of the ink (black pixels) of the stored picture of the code. */
    private int[] ink(String code) throws Exception {
        Bitmap b;
        // The stored file is named by the decimal code point of the hex code, so "4E00" reads
        // 19968.png.
        try (FileInputStream in = new FileInputStream(FontPaths.getCameraCharsDir(String.valueOf(font)) + Integer.parseInt(code, 16) + ".png")) {
            b = BitmapFactory.decodeStream(in);
        }
        // The box starts inverted (minimums at the picture size, maximums at -1), so the first
        // dark pixel sets all four bounds. The low byte is the blue channel, and after binarizing
        // it is below 128 only on ink.
        int[] box = {b.getWidth(), b.getHeight(), -1, -1};
        for (int y = 0; y < b.getHeight(); y++)
            for (int x = 0; x < b.getWidth(); x++)
                if ((b.getPixel(x, y) & 0xff) < 128) {
                    box[0] = Math.min(box[0], x); box[1] = Math.min(box[1], y);
                    box[2] = Math.max(box[2], x); box[3] = Math.max(box[3], y);
                }
        return new int[]{box[2] - box[0] + 1, box[3] - box[1] + 1};
    }

    @Test
    public void twoCharactersArePhotographedCutAndStoredEachForItself() throws Exception {
        // "一" is a horizontal stroke and "丨" an upright one, so the first gets the across bar and
        // the second the upright bar.
        String[][] chars = {{"4E00", "一"}, {"4E28", "丨"}};
        for (int c = 0; c < 2; c++) {
            ActivityCameraTakeSinglePic screen = shootAndConfirm(chars[c][0], chars[c][1], c == 0);
            assertTrue(MainTestSupport.waitUntil(screen::isFinishing, 15000));
            assertEquals("上传成功，鼓掌撒花！", AccountTestSupport.toast());
            assertTrue(FontDbHelper3.getInstance().isWritten(user, font, chars[c][0]));
        }
        int[] across = ink("4E00"), upright = ink("4E28");
        // Each bar must come back more than three times longer than it is thick and over 60 pixels
        // long. This proves the frame's rotation and the cut kept the bar's orientation.
        assertTrue(Arrays.toString(across), across[0] > 3 * across[1] && across[0] > 60);
        assertTrue(Arrays.toString(upright), upright[1] > 3 * upright[0] && upright[1] > 60);
    }

    @Test
    public void withoutItsCodeThePhotoIsNotSaved() throws Exception {
        // Without font_code the picture has no file name, so saving is refused and the screen
        // stays open.
        ActivityCameraTakeSinglePic screen = shootAndConfirm(null, "一", true);
        assertTrue(AccountTestSupport.waitToast("保存图片失败"));
        assertFalse(screen.isFinishing());
    }
}
