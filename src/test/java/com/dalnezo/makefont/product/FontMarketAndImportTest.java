/*
 * Robolectric tests that drive the font market, a subject's font list and font import against a
 * live server, comparing what the screens show with answers fetched directly through
 * MainTestSupport.post. Every test first logs in with ProductTestSupport.startLoggedIn, and waits
 * go through MainTestSupport.waitUntil because the screens load asynchronously. List sizes are
 * read by reflection through count, which wraps adapterCount so it can be used inside waitUntil
 * lambdas. The import tests copy a system TrueType file into external storage's Download folder
 * and open FontImportActivity with an ACTION_VIEW intent for it. The first import test then
 * follows the font to the editor's font panel.
 */
package com.dalnezo.makefont.product;

import com.dalnezo.makefont.GenuineInstall;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.dalnezo.makefont.R;
import com.dalnezo.makefont.api.UserSession;
import com.dalnezo.makefont.commbean.FontSubjectBean;
import com.dalnezo.makefont.javaBean.ModelBaseFont;
import com.dalnezo.makefont.main.MainTestSupport;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/** The font market's subjects and a subject's fonts come from the server; a font file on the device is imported. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GenuineInstall.class, instrumentedPackages = "com.dalnezo.makefont.util.MarketUtils")
public class FontMarketAndImportTest {

    /**
     * getDeclaredField searches only the activity's own class, not its superclasses, so the
     * activity must declare a field named "adapter" itself; the cast assumes that field holds a
     * RecyclerView adapter.
     */
    private static int adapterCount(Object activity) throws Exception {
        Field f = activity.getClass().getDeclaredField("adapter");
        f.setAccessible(true);
        return ((RecyclerView.Adapter<?>) f.get(activity)).getItemCount();
    }

    /**
     * waitUntil lambdas cannot throw checked exceptions, so any reflection failure becomes an
     * AssertionError, which ends the test at once instead of being polled again.
     */
    private static int count(Object activity) {
        try {
            return adapterCount(activity);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void theMarketListsTheServersSubjectsAndASubjectListsItsFonts() throws Exception {
        ProductTestSupport.startLoggedIn();
        // The server's own subject list is the expected value, and requiring more than one subject
        // keeps a one-item screen from matching by chance.
        JsonArray subjects = MainTestSupport.post("mobile.php/Paybasic/get_zikusubject").getAsJsonArray("info");
        assertTrue(subjects.size() > 1);
        FontMarketActivity market = Robolectric.buildActivity(FontMarketActivity.class).setup().get();
        // This passes only when the adapter holds exactly as many items as the server returned,
        // within 10 s.
        assertTrue(MainTestSupport.waitUntil(() -> count(market) == subjects.size(), 10000));

        JsonObject first = subjects.get(0).getAsJsonObject();
        // The bean is filled by hand with just sub_id and sub_name, which is all this test passes
        // to the category screen through the "subject_bean" extra.
        FontSubjectBean subject = new FontSubjectBean();
        subject.sub_id = first.get("sub_id").getAsString();
        subject.sub_name = first.get("sub_name").getAsString();
        // Only page 1 of the subject's fonts is fetched, so the category list is expected to show
        // exactly that first page.
        JsonArray fonts = MainTestSupport.post("mobile.php/Paybasic/commodity_subject", "sub_id", subject.sub_id, "page", "1").getAsJsonArray("info");
        Intent intent = new Intent().putExtra("subject_bean", subject);
        FontCategoryActivity category = Robolectric.buildActivity(FontCategoryActivity.class, intent).setup().get();
        assertTrue(MainTestSupport.waitUntil(() -> count(category) == fonts.size(), 10000));
        assertEquals(subject.sub_name, ((TextView) category.findViewById(R.id.tv_market_title)).getText().toString());
    }

    @Test
    public void aFontFileOnTheDeviceIsImported() throws Exception {
        ProductTestSupport.startLoggedIn();
        // REPLACE_EXISTING lets a rerun overwrite a MyHand.ttf left by an earlier run.
        File download = new File(Environment.getExternalStorageDirectory(), "Download");
        download.mkdirs();
        File ttf = new File(download, "MyHand.ttf");
        Files.copy(new File("/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf").toPath(), ttf.toPath(), StandardCopyOption.REPLACE_EXISTING);

        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(ttf), "application/x-font-ttf");
        FontImportActivity activity = Robolectric.buildActivity(FontImportActivity.class, view).setup().get();
        TextView title = activity.findViewById(R.id.activity_font_import_title);
        // The title is filled in asynchronously after the file is read, and it is expected to
        // start with the font's family name rather than the file name MyHand.
        assertTrue(MainTestSupport.waitUntil(() -> title.getText().length() > 0, 5000));
        String name = title.getText().toString();
        assertTrue(name, name.startsWith("DejaVu Sans"));

        activity.findViewById(R.id.activity_font_import_button).performClick();
        // listFiles returns null while the import directory does not exist yet, hence the null
        // check; the import counts as done once the first .ttf there has the same byte length as
        // the source.
        File dir = new File(ModelBaseFont.getImportTypefaceDirPath());
        assertTrue(MainTestSupport.waitUntil(() -> {
            File[] files = dir.listFiles((d, n) -> n.endsWith(".ttf"));
            return files != null && files.length > 0 && files[0].length() == ttf.length();
        }, 10000));

        // the editor's font panel lists it once (its name picture beside it is no font)
        assertTrue(MainTestSupport.waitUntil(() -> new File(ModelBaseFont.getImportTypefaceNamePicPath(name)).exists(), 10000));
        ProductEditActivity editor = ProductEditActivityTest.openEditor();
        ProductEditActivityTest.focusBody(editor);
        editor.findViewById(R.id.iv_operation_font).performClick();
        Object home = ProductEditActivityTest.panel(editor);
        ((com.dalnezo.makefont.databinding.FontStyleMainBinding) ProductEditActivityTest.field(home, "contentBinding")).tvStyleLabel2.performClick();
        // A one-element array lets the lambda keep the pager it finds, since locals captured by a
        // lambda must be effectively final.
        com.dalnezo.makefont.base.fragment.SuperViewPagerFragment[] pager = new com.dalnezo.makefont.base.fragment.SuperViewPagerFragment[1];
        assertTrue(MainTestSupport.waitUntil(() -> (pager[0] = (com.dalnezo.makefont.base.fragment.SuperViewPagerFragment) ProductEditActivityTest.field(home, "typefaceFragment")) != null
                && pager[0].getViewPagerAdapter() != null && pager[0].getViewPagerAdapter().getCount() == 3, 10000));
        // The third page is the one this test reads for the imported font; passing false as the
        // second argument is expected to switch to it directly.
        pager[0].setIndex(2, false);
        com.dalnezo.makefont.product.keyboard.FontStyleTypefaceListFragment imported =
                (com.dalnezo.makefont.product.keyboard.FontStyleTypefaceListFragment) pager[0].getViewPagerAdapter().getModelPagers()[2].fragment;
        assertTrue(MainTestSupport.waitUntil(() -> imported.getData() != null && !imported.getData().isEmpty(), 10000));
        // The single entry must carry the name read from the import screen's title.
        assertEquals(1, imported.getData().size());
        assertEquals(name, imported.getData().get(0).data.fontName);
    }

    @Test
    public void importingAFileGoneSincePreviewSaysItFailed() throws Exception {
        ProductTestSupport.startLoggedIn();
        // Unlike the test above, the file is deleted after its preview has loaded, so the import
        // button is pressed for a file that no longer exists.
        File ttf = new File(Environment.getExternalStorageDirectory(), "Download/Gone.ttf");
        ttf.getParentFile().mkdirs();
        Files.copy(new File("/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf").toPath(), ttf.toPath(), StandardCopyOption.REPLACE_EXISTING);
        FontImportActivity activity = Robolectric.buildActivity(FontImportActivity.class,
                new Intent(Intent.ACTION_VIEW).setData(Uri.fromFile(ttf))).setup().get();
        TextView title = activity.findViewById(R.id.activity_font_import_title);
        assertTrue(MainTestSupport.waitUntil(() -> title.getText().length() > 0, 5000));
        assertTrue(ttf.delete());
        activity.findViewById(R.id.activity_font_import_button).performClick();
        // The latest toast is polled for up to 5 s because the import runs asynchronously.
        assertTrue(MainTestSupport.waitUntil(() -> "导入失败！".equals(ShadowToast.getTextOfLatestToast()), 5000));
    }

    @Test
    public void importingWhileLoggedOutAsksToLogIn() throws Exception {
        ProductTestSupport.startLoggedIn();
        // Clearing the user id to 0 after logging in leaves the session logged out; the toast is
        // checked right after setup() with no wait, and the file named in the intent is never
        // created.
        UserSession.getInstance().setUserId(0);
        Intent view = new Intent(Intent.ACTION_VIEW).setData(Uri.fromFile(new File("/sdcard/Download/x.ttf")));
        Robolectric.buildActivity(FontImportActivity.class, view).setup();
        assertEquals("请登录后再导入字体", ShadowToast.getTextOfLatestToast());
    }
}
