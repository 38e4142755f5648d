package com.dalnezo.makefont.personal;

import static com.dalnezo.makefont.login.AccountTestSupport.signIn;
import static com.dalnezo.makefont.login.AccountTestSupport.waitToast;
import static com.dalnezo.makefont.main.MainTestSupport.post;
import static com.dalnezo.makefont.main.MainTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dalnezo.makefont.R;
import com.dalnezo.makefont.login.AccountTestSupport;
import com.dalnezo.makefont.GenuineInstall;
import com.dalnezo.makefont.main.MainTestSupport;
import com.dalnezo.makefont.personal.orders.ActivityOrdersList;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Job 2 (personal): the user's info saved on the server, e-mail, the home page with fonts and fans, orders. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GenuineInstall.class, instrumentedPackages = "com.dalnezo.makefont.util.MarketUtils")
public class PersonalJobTest {

    @Before
    public void setUp() throws Exception {
        AccountTestSupport.startServer();
    }

    private static JsonObject userInfo(int id) throws Exception {
        return post("font/getUserInfo.json", "userId", String.valueOf(id)).getAsJsonObject("data");
    }

    @Test
    public void anEmptyNameIsRefusedAndEditedInfoIsSavedOnTheServer() throws Exception {
        int id = signIn("13800002001");
        ActivityPersonal a = Robolectric.buildActivity(ActivityPersonal.class).setup().get();
        AccountTestSupport.pause();
        EditText name = a.findViewById(R.id.text_personal_nickename);
        waitUntil(() -> name.getText().length() > 0, 5000);
        name.setText("  ");
        a.findViewById(R.id.personal_right_save_rl).performClick();
        assertTrue(waitToast("昵称不能为空"));

        AccountTestSupport.pause();
        name.setText("小明");
        ((EditText) a.findViewById(R.id.text_personal_homwtown)).setText("杭州");
        ((EditText) a.findViewById(R.id.mine_introduce_et)).setText("每天写字");
        a.findViewById(R.id.personal_right_save_rl).performClick();
        assertTrue(waitToast("更新用户信息成功"));
        JsonObject u = userInfo(id);
        assertEquals("小明", u.get("userName").getAsString());
        assertEquals("杭州", u.get("userAddress").getAsString());
        assertEquals("每天写字", u.get("userSign").getAsString());
    }

    @Test
    public void eMailIsChangedOnTheServerAndAWrongOneIsRefused() throws Exception {
        int id = signIn("13800002002");
        ActivityEditInfoChangeEmail a = Robolectric.buildActivity(ActivityEditInfoChangeEmail.class).setup().get();
        AccountTestSupport.pause();
        EditText mail = a.findViewById(R.id.edit_change_email_new);
        mail.setText("not-an-address");
        a.findViewById(R.id.email_change_save_tv).performClick();
        assertTrue(waitToast(a.getString(R.string.persinal_change_email_errorformat)));

        mail.setText("xiaoming@mail.example");
        a.findViewById(R.id.email_change_save_tv).performClick();
        assertTrue(waitToast(a.getString(R.string.persinal_change_email_success)));
        assertEquals("xiaoming@mail.example", userInfo(id).get("userEmail").getAsString());
    }

    @Test
    public void homePageShowsTheUsersFansAndFonts() throws Exception {
        int owner = MainTestSupport.newUser("13800002003");
        finishedFont(owner, "行书一");
        finishedFont(owner, "行书二");
        MainTestSupport.newFont(owner, "行书三"); // still being written: the page counts made fonts only
        int viewer = signIn("13800002004");
        post("mobile.php?c=Friend&a=follow", "user_id", String.valueOf(viewer), "target_id", String.valueOf(owner), "state", "1");

        ActivityHomePage a = Robolectric.buildActivity(ActivityHomePage.class,
                new Intent().putExtra("targetUserId", owner)).setup().get();
        AccountTestSupport.pause();
        TextView fans = a.findViewById(R.id.tv_fans);
        assertTrue(waitUntil(() -> a.getString(R.string.mine_fans, "1").contentEquals(fans.getText()), 8000));
        ViewGroup tabs = a.findViewById(R.id.home_page_top_indicator);
        boolean shown = waitUntil(() -> tabs.getChildCount() > 1
                && a.getString(R.string.home_page_typeface, "2").contentEquals(((TextView) tabs.getChildAt(1)).getText()), 8000);
        StringBuilder texts = new StringBuilder();
        for (int i = 0; i < tabs.getChildCount(); i++) {
            texts.append(tabs.getChildAt(i) instanceof TextView ? ((TextView) tabs.getChildAt(i)).getText() : tabs.getChildAt(i).getClass().getSimpleName()).append(',');
        }
        assertTrue(texts.toString(), shown);
    }

    @Test
    public void ordersListShowsTheUsersOrder() throws Exception {
        int id = signIn("13800002005");
        int seller = MainTestSupport.newUser("13800002006");
        String font = MainTestSupport.newFont(seller, "楷书样张");
        String number = post("font/order/createOrder.json", "userId", String.valueOf(id), "fontId", font, "commodityType", "1")
                .getAsJsonObject("data").get("orderNumber").getAsString();
        ActivityOrdersList a = Robolectric.buildActivity(ActivityOrdersList.class).setup().get();
        AccountTestSupport.pause();
        assertTrue(waitUntil(() -> contains(a.getWindow().getDecorView(), number), 8000));
        assertTrue(contains(a.getWindow().getDecorView(), "楷书样张"));
    }

    /** A font of the user with written chars, made (its TTF generated) by the free trial path. */
    private static void finishedFont(int owner, String name) throws Exception {
        String font = MainTestSupport.newFont(owner, name);
        post("mobile.php?c=Handziku&a=update_dzziku", "ziku_id", font, "ziku_num", "4e00,4e8c", "imgcontent", "a.png,b.png");
        post("mobile.php?c=Handziku&a=update_experience", "ziku_id", font);
    }

    private static boolean contains(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (contains(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
