/*
 * Drives the single-picture editor under Robolectric with a logged-in server user and a plain 400
 * by 240 PNG written into the app cache before each test. The crop test opens the editor with that
 * file's path, waits until the ratio list and crop panel are ready, picks the third ratio entry,
 * confirms, and reads the ProductImage returned in the result intent. The other test starts the
 * editor with an empty intent and checks the toast and that the activity is finishing once setup
 * returns.
 */
package com.dalnezo.makefont.product.image;

import com.dalnezo.makefont.GenuineInstall;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.dalnezo.makefont.R;
import com.dalnezo.makefont.commbean.ProductImage;
import com.dalnezo.makefont.main.MainTestSupport;
import com.dalnezo.makefont.product.ProductTestSupport;
import com.dalnezo.makefont.product.image.crop.CropImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/** A picture chosen in the album is cropped to a ratio and handed back to the product. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GenuineInstall.class, instrumentedPackages = "com.dalnezo.makefont.util.MarketUtils")
public class SinglePictureEditActivityTest {
    private File picture;

    @Before
    public void aPictureOnTheDevice() throws Exception {
        // Logging in also grants both storage permissions through the shadow application before
        // the picture is written.
        ProductTestSupport.startLoggedIn();
        Application app = RuntimeEnvironment.getApplication();
        picture = new File(app.getCacheDir(), "album_picture.png");
        // A 400 by 240 picture is wider than tall, so a square crop cannot be the whole frame, and
        // equal width and height in the result come from the chosen ratio rather than from the
        // source.
        ImageIO.write(new BufferedImage(400, 240, BufferedImage.TYPE_INT_RGB), "png", picture);
    }

    @Test
    public void croppingToOneToOneGivesASquarePicture() throws Exception {
        Intent intent = new Intent().putExtra(SinglePictureEditActivity.BK_IMAGE_PATH, picture.getPath());
        SinglePictureEditActivity activity = Robolectric.buildActivity(SinglePictureEditActivity.class, intent).setup().visible().get();
        RecyclerView ratios = activity.findViewById(R.id.ratio_list);
        CropImageView panel = activity.findViewById(R.id.crop_panel);
        // Waits for more than two ratio rows, since index 2 is tapped next, and for a crop
        // rectangle with a width before any geometry is asserted.
        assertTrue(MainTestSupport.waitUntil(() -> ratios.getChildCount() > 2 && panel.getCropRect().width() > 0, 5000));

        ratios.getChildAt(2).performClick(); // "1:1"
        assertEquals(View.VISIBLE, panel.getVisibility());
        // Width and height are compared with a tolerance of 1 rather than exactly.
        assertEquals(panel.getCropRect().width(), panel.getCropRect().height(), 1f);
        activity.findViewById(R.id.activity_single_picture_edit_complete).performClick();

        // The result is read only once the activity is finishing, polled for up to 10 seconds
        // after the complete button.
        assertTrue(MainTestSupport.waitUntil(activity::isFinishing, 10000));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The "imagePath" extra carries a serialized ProductImage, not a path string; its width
        // must equal its height and its image URL must name a file that exists.
        ProductImage image = (ProductImage) shadowOf(activity).getResultIntent().getSerializableExtra("imagePath");
        assertEquals(image.getImageWidth(), image.getImageHeight());
        assertTrue(new File(image.getImageUrl()).exists());
    }

    @Test
    public void withoutAPictureTheEditorSaysSoAndCloses() throws Exception {
        // No path extra at all; the toast and the finishing state are checked right after setup,
        // without any waiting.
        SinglePictureEditActivity activity = Robolectric.buildActivity(SinglePictureEditActivity.class, new Intent()).setup().get();
        assertEquals("未传入图片", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
