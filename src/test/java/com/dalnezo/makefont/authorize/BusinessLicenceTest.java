/*
 * Walks the business licence flow under Robolectric from the font pay screen's licence entry
 * through the choose, confirm and pay screens, then checks the server's order and the licence
 * state and file screens. Each screen is built by the test from the intent the previous one
 * started, because getNextStartedActivity only records that intent. Private bindings and lists are
 * read by reflection through field, and server answers are awaited with waitFor. The chosen items,
 * order request and price sit in the AuthorizeManager singleton, which the helper fills and later
 * steps read, so the helper runs first in every test.
 */
package com.dalnezo.makefont.authorize;

import static com.dalnezo.makefont.fontdetail.DetailTestSupport.field;
import static com.dalnezo.makefont.fontdetail.DetailTestSupport.pastTheTapGuard;
import static com.dalnezo.makefont.fontdetail.DetailTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dalnezo.makefont.UserConfig;
import com.dalnezo.makefont.api.UserSession;
import com.dalnezo.makefont.GenuineInstall;
import com.dalnezo.makefont.authorize.model.AuthorizeOrderCreateReq;
import com.dalnezo.makefont.commbean.ModelAuthorizeCategory;
import com.dalnezo.makefont.authorize.fragment.FontShareDialog;
import com.dalnezo.makefont.databinding.AuthorizeFontBaseBinding;
import com.dalnezo.makefont.databinding.AuthorizeOrderBinding;
import com.dalnezo.makefont.databinding.FontInfoBaseBinding;
import com.dalnezo.makefont.databinding.ListPageBinding;
import com.dalnezo.makefont.databinding.TitleListBinding;
import com.dalnezo.makefont.databinding.ViewAuthorizaChooseItemBinding;
import com.dalnezo.makefont.fontdetail.fontpay.ActivityFontPay;
import com.dalnezo.makefont.R;
import com.dalnezo.makefont.main.MainTestSupport;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Licence items chosen by category and duration are ordered and left unpaid; the licence stays refused. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GenuineInstall.class, instrumentedPackages = "com.dalnezo.makefont.util")
public class BusinessLicenceTest {
    /**
     * Kept as a string because MainTestSupport.post takes its parameters as strings.
     */
    private String uid;
    /**
     * The first id of the fonts storeFont puts on the server, sent to the pay screen as its
     * font_id extra.
     */
    private String fontId;

    @Before
    public void logIn() throws Exception {
        // Runs before each test, so every test gets a fresh user and its own order list.
        fontId = MainTestSupport.storeFont()[0];
        uid = String.valueOf(MainTestSupport.newUser("13800000301"));
        // The screens act for the session's user, so the id is set before any activity is built;
        // parseInt undoes the valueOf above.
        UserSession.getInstance().setUserId(Integer.parseInt(uid));
    }


    /**
     * Returns the order with the largest order_date from the user's order list, or null when the
     * list is empty; with >= a later entry wins a tie, so dates 5, 7, 7 pick the third entry.
     */
    private JsonObject newestOrder() throws Exception {
        JsonObject newest = null;
        for (JsonElement e : MainTestSupport.post("Paybasic/get_myorders", "user_id", uid).getAsJsonArray("info")) {
            JsonObject o = e.getAsJsonObject();
            if (newest == null || o.get("order_date").getAsLong() >= newest.get("order_date").getAsLong()) newest = o;
        }
        return newest;
    }

    /** The licence confirm screen reached from the pay screen's business licence entry, with two items chosen. */
    private AuthorizeOrderConfirmActivity chooseWebThreeYearsAndVideoOneYear() throws Exception {
        // The extras are the ones the font pay screen is opened with; only font_id ties the
        // licence to the stored font.
        Intent payIntent = new Intent(RuntimeEnvironment.getApplication(), ActivityFontPay.class)
                .putExtra("type", "0").putExtra("price", "8").putExtra("font_name", "字体").putExtra("font_id", fontId);
        ActivityFontPay pay = Robolectric.buildActivity(ActivityFontPay.class, payIntent).setup().get();
        pay.findViewById(R.id.vg_auth_business).performClick();
        // The click starts nothing under Robolectric; the recorded intent carries the extras the
        // choose screen needs, so it is reused to build that screen.
        Intent chooseIntent = shadowOf(pay).getNextStartedActivity();
        assertEquals(AuthorizeChooseActivity.class.getName(), chooseIntent.getComponent().getClassName());

        AuthorizeChooseActivity choose = Robolectric.buildActivity(AuthorizeChooseActivity.class, chooseIntent).setup().get();
        // The category list is filled after a server answer; field throws while it is not there
        // yet, which counts as not ready, and the wait gives up after 10000 ms.
        assertTrue(waitFor(() -> {
            try {
                List<?> l = field(choose, "categoryBindingList");
                return l != null && l.size() == 3;
            } catch (Exception e) {
                return false;
            }
        }, 10000));
        // Index 1 and 2 are the Web and Video categories, and a child's index picks its duration;
        // the ids checked below, 203 and 301, follow from these taps.
        List<ViewAuthorizaChooseItemBinding> categories = field(choose, "categoryBindingList");
        categories.get(1).autoChangeLineLayout.getChildAt(1).performClick(); // Web, 3 years
        categories.get(2).autoChangeLineLayout.getChildAt(0).performClick(); // Video, 1 year
        TitleListBinding content = field(choose, "contentBinding");
        pastTheTapGuard();
        content.titleView.performClick();
        Intent confirmIntent = shadowOf(choose).getNextStartedActivity();
        assertEquals(AuthorizeOrderConfirmActivity.class.getName(), confirmIntent.getComponent().getClassName());
        List<String> chosen = new ArrayList<>();
        // The choose screen hands its selection over through the singleton, so the ids are read
        // there in the order they were tapped.
        for (ModelAuthorizeCategory.ItemInfo item : AuthorizeManager.getInstance().getItemInfoList()) chosen.add(item.typeItemId);
        assertEquals(Arrays.asList("203", "301"), chosen);

        // The confirm screen asks the server for the price of the chosen items, and the answer
        // lands in the singleton.
        AuthorizeOrderConfirmActivity confirm = Robolectric.buildActivity(AuthorizeOrderConfirmActivity.class, confirmIntent).setup().get();
        // the price of the chosen items for the font, asked of the server: 600 + 300
        assertTrue(waitFor(() -> "900".equals(AuthorizeManager.getInstance().getOrderNumber()), 10000));
        return confirm;
    }

    @Test
    public void chosenItemsAreOrderedAtTheirPriceAndTheOrderStaysUnpaidAndRefused() throws Exception {
        AuthorizeOrderConfirmActivity confirm = chooseWebThreeYearsAndVideoOneYear();
        // The licensee fields are set on the shared request directly instead of through the form,
        // so submitting sees them filled.
        AuthorizeOrderCreateReq req = AuthorizeManager.getInstance().getOrderReq();
        req.authorizedParty = "晨星文化有限公司";
        req.userName = "王小明";
        req.userPhone = "13912345678";
        req.userEmail = "wang@example.com";
        AuthorizeOrderBinding form = field(confirm, "contentBinding");
        pastTheTapGuard();
        form.layoutFourth.performClick(); // "checked the data"
        pastTheTapGuard();
        // With the data box ticked and the party set, this submit starts the order pay screen
        // instead of showing a toast.
        form.textContent.performClick();
        Intent payIntent = shadowOf(confirm).getNextStartedActivity();
        assertEquals(AuthorizeOrderPayActivity.class.getName(), payIntent.getComponent().getClassName());

        // Set before the pay screen is built so it finds the service agreement already accepted.
        UserConfig.getInstance().isUserServerAgreementChecked = true;
        AuthorizeOrderPayActivity pay = Robolectric.buildActivity(AuthorizeOrderPayActivity.class, payIntent).setup().get();
        FontInfoBaseBinding payBinding = field(pay, "binding");
        pastTheTapGuard();
        payBinding.leftLayout.performClick(); // Alipay
        pastTheTapGuard();
        payBinding.priceText.performClick();
        // The cancelled-payment toast is what the pay screen shows after the payment comes back
        // unpaid; up to 15000 ms is allowed.
        assertTrue(waitFor(() -> "已取消支付".equals(ShadowToast.getTextOfLatestToast()), 15000));

        JsonObject order = newestOrder();
        assertNotNull(order);
        // Status 0 is the unpaid order.
        assertEquals(0, order.get("n_status").getAsInt());
        // compareTo ignores scale, so a pay_amount of "900.00" still matches 900 where
        // BigDecimal.equals would not.
        assertEquals(0, new java.math.BigDecimal("900").compareTo(new java.math.BigDecimal(order.get("pay_amount").getAsString())));
        String orderNumber = order.get("ordernum").getAsString();

        // the licence state, as the order list opens it: refused, with the server's reason
        Intent ask = new Intent(RuntimeEnvironment.getApplication(), AuthorizationAskActivity.class)
                .putExtra(AuthorizationAskActivity.BK_ORDER_NUMBER, orderNumber);
        // Built as the order list opens it, with only the order number as extra.
        AuthorizationAskActivity state = Robolectric.buildActivity(AuthorizationAskActivity.class, ask).setup().get();
        ListPageBinding page = field(state, "binding");
        // The title starts with the review prefix once the server's reason is in, and that reason
        // must mention the unpaid order.
        assertTrue(waitFor(() -> page.listTitle.getText().toString().startsWith("【审核意见】"), 10000));
        assertTrue(page.listTitle.getText().toString().contains("not paid"));

        // the licence file: the server has none for an unpaid order, so the screen closes
        String authId = MainTestSupport.post("font/business/auth/checkAuthState.json", "orderNumber", orderNumber, "userId", uid)
                .getAsJsonObject("data").get("authId").getAsString();
        // authId comes from the server's auth state for the order, the same key the file screen is
        // opened with.
        Intent show = new Intent(RuntimeEnvironment.getApplication(), AuthorizationShowActivity.class).putExtra("auth_id", authId);
        AuthorizationShowActivity file = Robolectric.buildActivity(AuthorizationShowActivity.class, show).setup().get();
        // With no licence file for the order the screen finishes itself; waiting on isFinishing
        // covers its asynchronous load.
        assertTrue(waitFor(file::isFinishing, 10000));
    }

    @Test
    public void theSuccessPagesFontsOpenTheLicensedFontListAndItsCardTheSendSheet() throws Exception {
        // Run for the priced order it leaves in the singleton; the confirm screen it returns is
        // not used.
        chooseWebThreeYearsAndVideoOneYear();
        // paying can't succeed here (Alipay answers unpaid): the page opens as the pay screen's success opens it
        AuthorizeOrderPaySuccessActivity done = Robolectric.buildActivity(AuthorizeOrderPaySuccessActivity.class).setup().get();
        AuthorizeFontBaseBinding page = field(done, "contentBinding");
        pastTheTapGuard();
        page.footerLayout.performClick(); // the font rows
        Intent next = shadowOf(done).getNextStartedActivity();
        // The null check turns a missing launch into an assertion failure instead of a
        // NullPointerException.
        assertEquals(AuthorizeFontListActivity.class.getName(), next == null ? null : next.getComponent().getClassName());
        pastTheTapGuard();
        page.shadowLayout.performClick();
        // The send sheet is a fragment added to this screen, so its arrival is awaited among the
        // fragment manager's fragments.
        assertTrue(waitFor(() -> done.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof FontShareDialog), 3000));
    }

    @Test
    public void confirmingWithoutTheLicensedPartyIsRefused() throws Exception {
        // The licensee fields of the shared request stay unset here, which is what the submit must
        // refuse.
        AuthorizeOrderConfirmActivity confirm = chooseWebThreeYearsAndVideoOneYear();
        AuthorizeOrderBinding form = field(confirm, "contentBinding");
        pastTheTapGuard();
        form.textContent.performClick();
        assertTrue(waitFor(() -> "请输入被授权方信息".equals(ShadowToast.getTextOfLatestToast()), 5000));
        // A refused submit starts no screen.
        assertEquals(null, shadowOf(confirm).getNextStartedActivity());
    }
}
