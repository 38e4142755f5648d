/*
 * Robolectric tests of the letter-paper screens against the test server, run by a user logged in
 * through ProductTestSupport. The server's paper types and papers, fetched with
 * MainTestSupport.post, are compared with what the category screen and its list fragments show.
 * The paper helper finds a paper by its templateName and turns it into the app's
 * ModelLetterPaperInfo, which the writing and pay screens are then opened with. The screens load
 * asynchronously, so each check polls with waitUntil and a timeout.
 */
package com.dalnezo.makefont.letter;

import com.dalnezo.makefont.GenuineInstall;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import org.robolectric.RuntimeEnvironment;

import com.dalnezo.makefont.AppConfig;
import com.dalnezo.makefont.R;
import com.dalnezo.makefont.api.UserSession;
import com.dalnezo.makefont.base.pager.ModelPager;
import com.dalnezo.makefont.commbean.ModelLetterPaperInfo;
import com.dalnezo.makefont.databinding.FragmentMainUseFontsHeaderBinding;
import com.dalnezo.makefont.main.ActivityMainNew;
import com.dalnezo.makefont.letter.fragment.LetterPaperSubListFragment;
import com.dalnezo.makefont.main.MainTestSupport;
import com.dalnezo.makefont.product.ProductTestSupport;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

/** Letter papers from the server; a letter written on a free paper is saved; a paid paper stays unpaid. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GenuineInstall.class, instrumentedPackages = "com.dalnezo.makefont.util.MarketUtils")
public class LetterPaperTest {
    /**
     * Logged-in user id, sent with every server query these tests make.
     */
    private String uid;

    @Before
    public void logIn() throws Exception {
        uid = ProductTestSupport.startLoggedIn();
    }

    /** The server's paper of that name, as the app reads it. */
    private ModelLetterPaperInfo paper(String name) throws Exception {
        // The whole list fetched with this typeId is searched, and the first paper whose
        // templateName equals the name is returned.
        JsonArray papers = MainTestSupport.post("font/getLetterPaperList.json", "userId", uid, "typeId", "")
                .getAsJsonObject("data").getAsJsonArray("TemplateList");
        for (int i = 0; i < papers.size(); i++) {
            JsonObject p = papers.get(i).getAsJsonObject();
            if (name.equals(p.get("templateName").getAsString())) {
                // Gson maps the JSON entry into the model class the app itself uses, so the extras
                // built from it match what the screens expect.
                return new Gson().fromJson(p, ModelLetterPaperInfo.class);
            }
        }
        // A paper that is not on the server fails the test at once, instead of passing null on.
        throw new AssertionError("no paper " + name);
    }

    @Test
    public void theCategoriesAndTheirPapersComeFromTheServer() throws Exception {
        JsonArray types = MainTestSupport.post("font/getLetterPaperType.json", "userId", uid)
                .getAsJsonObject("data").getAsJsonArray("TemplateTypeList");
        LetterPaperCategoryActivity activity = Robolectric.buildActivity(LetterPaperCategoryActivity.class).setup().get();
        // The adapter is ready only once it has one pager per server type; the first pager's title
        // must be that type's templateTypeName.
        assertTrue(MainTestSupport.waitUntil(() -> activity.getViewPagerAdapter() != null
                && activity.getViewPagerAdapter().getModelPagers().length == types.size(), 10000));
        ModelPager first = activity.getViewPagerAdapter().getModelPagers()[0];
        assertEquals(types.get(0).getAsJsonObject().get("templateTypeName").getAsString(), first.title);
        String typeId = types.get(0).getAsJsonObject().get("templateTypeId").getAsString();
        int papers = MainTestSupport.post("font/getLetterPaperList.json", "userId", uid, "typeId", typeId)
                .getAsJsonObject("data").getAsJsonArray("TemplateList").size();
        LetterPaperSubListFragment list = (LetterPaperSubListFragment) first.fragment;
        // two papers a row
        assertTrue(MainTestSupport.waitUntil(() -> list.getData() != null && list.getData().size() == (papers + 1) / 2, 10000));
    }

    @Test
    public void aLetterWrittenOnAFreePaperIsPreviewedAndSaved() throws Exception {
        // "Plain lines" is the free paper, opened directly with its id and name.
        ModelLetterPaperInfo free = paper("Plain lines");
        Intent intent = new Intent().putExtra("bk_letter_paper_id", free.templateId).putExtra("bk_letter_paper_name", free.templateName);
        LetterPaperWrittenActivity activity = Robolectric.buildActivity(LetterPaperWrittenActivity.class, intent).setup().get();
        EditText input = activity.findViewById(R.id.et_input);
        // the input box is placed on the paper once its background and edit area have loaded
        assertTrue(MainTestSupport.waitUntil(() -> input.getLayoutParams().width > 0, 15000));
        input.setText("见字如面\n展信舒颜");

        File dir = new File(AppConfig.getDCIMPath(), "Camera");
        // Counting the Camera folder first means the check below needs exactly one new file; a
        // missing folder counts as 0.
        int before = dir.exists() ? dir.list().length : 0;
        // The action bar's right button builds the preview, and the test waits until its image
        // view has a drawable before saving.
        activity.findViewById(R.id.tv_actionbar_right).performClick();
        assertTrue(MainTestSupport.waitUntil(() -> ((android.widget.ImageView) activity.findViewById(R.id.iv_preview)).getDrawable() != null, 5000));
        activity.findViewById(R.id.tv_save_image).performClick();
        assertTrue(MainTestSupport.waitUntil(() -> dir.exists() && dir.list().length == before + 1, 10000));
        // the toast follows once the picture is written
        assertTrue(MainTestSupport.waitUntil(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()), 5000));
    }

    @Test
    public void aPaperOpenedFromTheMainHeaderLiesUncoveredUntilItsPreview() throws Exception {
        ActivityMainNew main = Robolectric.buildActivity(ActivityMainNew.class).setup().get();
        // The first fragment's headerBinding is read by reflection; executePendingBindings makes
        // sure its views are bound before they are clicked.
        FragmentMainUseFontsHeaderBinding header = ReflectionHelpers.getField(main.getSupportFragmentManager().getFragments().get(0), "headerBinding");
        header.executePendingBindings();
        header.textFive.performClick(); // 信纸
        // waitForStart returns the intent started by the header click, and the category screen is
        // built from it.
        LetterPaperCategoryActivity category = Robolectric.buildActivity(LetterPaperCategoryActivity.class, MainTestSupport.waitForStart(main, 3000)).setup().get();
        assertTrue(MainTestSupport.waitUntil(() -> category.getViewPagerAdapter() != null, 10000));
        android.widget.ListView papers = ((LetterPaperSubListFragment) category.getViewPagerAdapter().getModelPagers()[0].fragment).getListView();
        assertTrue(MainTestSupport.waitUntil(() -> papers.getChildCount() > 0, 10000));
        // The storage permission is granted before the paper is opened.
        shadowOf(category.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // group_left is the left paper of the first row.
        papers.findViewById(R.id.group_left).performClick(); // the free paper
        LetterPaperWrittenActivity activity = Robolectric.buildActivity(LetterPaperWrittenActivity.class, MainTestSupport.waitForStart(category, 3000)).setup().get();
        EditText input = activity.findViewById(R.id.et_input);
        assertTrue(MainTestSupport.waitUntil(() -> input.getLayoutParams().width > 0, 15000));

        // the preview layer lies below the screen until 预览 brings it up over the whole page
        android.view.View layer = activity.findViewById(R.id.vg_preview), page = activity.findViewById(R.id.view_motion);
        // Before the preview, the layer's top is at or below the page's height, so it sits off the
        // page.
        assertTrue(layer.getTop() >= page.getHeight());
        activity.findViewById(R.id.tv_actionbar_right).performClick();
        // After 预览, the layer covers exactly the page: its top is 0 and its bottom equals the
        // page's height.
        assertTrue(MainTestSupport.waitUntil(() -> layer.getTop() == 0 && layer.getBottom() == page.getHeight(), 5000));
    }

    @Test
    public void theTraceTabsFreePaperOpensItsWritingPage() throws Exception {
        // Unlike the previous test, the main screen is made visible here before the header list is
        // waited on.
        ActivityMainNew main = Robolectric.buildActivity(ActivityMainNew.class).setup().visible().get();
        FragmentMainUseFontsHeaderBinding header = ReflectionHelpers.getField(main.getSupportFragmentManager().getFragments().get(0), "headerBinding");
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertTrue(MainTestSupport.waitUntil(() -> header.listThree.getChildCount() > 0, 10000));
        // The first item of the third header list is expected to be the free Plain lines paper, so
        // clicking it must start the writing page.
        header.listThree.getChildAt(0).findViewById(R.id.vg_container).performClick(); // Plain lines, free
        assertEquals(LetterPaperWrittenActivity.class.getName(), MainTestSupport.waitForStart(main, 3000).getComponent().getClassName());
    }

    @Test
    public void payingForAPaperStaysUnpaidAndOpensNoLetter() throws Exception {
        // "Grid" is a paid paper; the pay screen is opened with the whole model as its extra.
        ModelLetterPaperInfo paid = paper("Grid");
        Intent intent = new Intent().putExtra("bk_letter_paper_info", paid);
        LetterPaperPayActivity activity = Robolectric.buildActivity(LetterPaperPayActivity.class, intent).setup().get();
        assertTrue(MainTestSupport.waitUntil(() -> "Grid".contentEquals(((android.widget.TextView) activity.findViewById(R.id.tv_paper_name)).getText()), 5000));
        // The Alipay option is chosen first, and then pay is pressed.
        activity.findViewById(R.id.tv_ali_pay).performClick();
        activity.findViewById(R.id.tv_pay).performClick();
        // The condition is always false, so this is simply a 3000 ms wait for any reaction to the
        // payment.
        MainTestSupport.waitUntil(() -> false, 3000);
        assertNull(shadowOf(activity).getNextStartedActivity());
        JsonObject state = MainTestSupport.post("font/template/order/getTemplatePayStatus.json", "userId", uid, "templateId", paid.templateId)
                .getAsJsonObject("data");
        // With no activity started and payStatus still 0 on the server, the paper stays unpaid.
        assertEquals(0, state.get("payStatus").getAsInt());
    }

    @Test
    public void theWritingPageWithoutAPaperIdSaysSo() throws Exception {
        // An intent with no paper id makes the writing page show the toast checked below.
        Robolectric.buildActivity(LetterPaperWrittenActivity.class, new Intent()).setup();
        assertEquals("信纸id不可为空", ShadowToast.getTextOfLatestToast());
    }
}
