/*
 * Drives a font purchase end to end against the server: a signed-in user picks a payment method,
 * ticks the policy and pays, the payment comes back with the cancel toast, and the test then
 * checks that exactly one new order exists on the server for the font's price, and that the order
 * list and order detail screens show it. logIn runs before each test and sets the shared fields.
 * Every test compares the user's server-side order count before and after, so a refused payment is
 * shown to add no order. findText searches view trees for rows that only exist after a manual
 * layout pass.
 */
package com.dalnezo.makefont.alipay;

import static com.dalnezo.makefont.fontdetail.DetailTestSupport.field;
import static com.dalnezo.makefont.fontdetail.DetailTestSupport.pastTheTapGuard;
import static com.dalnezo.makefont.fontdetail.DetailTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dalnezo.makefont.R;
import com.dalnezo.makefont.api.UserSession;
import com.dalnezo.makefont.GenuineInstall;
import com.dalnezo.makefont.commbean.TypefaceBean;
import com.dalnezo.makefont.fontdetail.fontpay.ActivityFontPay;
import com.dalnezo.makefont.main.MainTestSupport;
import com.google.gson.JsonArray;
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

/** Buying a font makes an order on the server; the payment stand-in answers unpaid, the order is listed and opened. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GenuineInstall.class, instrumentedPackages = "com.dalnezo.makefont.util")
public class FontPurchaseTest {
    /**
     * Set by logIn before each test and read by the helpers; uid stays a string because myOrders
     * posts it as a form value.
     */
    private String uid;
    private String fontId;
    private String fontName;
    private String price;

    @Before
    public void logIn() throws Exception {
        // The first id storeFont returns.
        fontId = MainTestSupport.storeFont()[0];
        // Name and price come from the server's own detail answer, so the screen labels and the
        // order amount are checked against the same data the app reads.
        JsonObject font = MainTestSupport.post("font/getFontDetailByFontId.json", "fontId", fontId).getAsJsonObject("data");
        fontName = font.get("fontName").getAsString();
        price = font.get("price").getAsString();
        // A fresh user per test run, so the order list starts from a known count.
        uid = String.valueOf(MainTestSupport.newUser("13800000201"));
        // Puts the app's session on that user, so the pay screen's requests create orders under
        // this uid.
        UserSession.getInstance().setUserId(Integer.parseInt(uid));
    }

    /** The pay screen as the font detail's buy button opens it. */
    private ActivityFontPay openPayScreen() {
        // The extras the buy button passes; type "0" is the value used for a font purchase here.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityFontPay.class)
                .putExtra("type", "0").putExtra("price", price).putExtra("font_name", fontName).putExtra("font_id", fontId);
        // setup() runs create, start and resume, so the views are inflated and filled before the
        // test reads them.
        return Robolectric.buildActivity(ActivityFontPay.class, intent).setup().get();
    }

    /**
     * Falls back to an empty array when "info" is missing or not an array, so a user with no
     * orders counts as 0 rather than failing.
     */
    private JsonArray myOrders() throws Exception {
        JsonElement info = MainTestSupport.post("Paybasic/get_myorders", "user_id", uid).get("info");
        return info != null && info.isJsonArray() ? info.getAsJsonArray() : new JsonArray();
    }

    /**
     * Depth-first, pre-order search that returns the first TextView with the id, or null when none
     * is found; the root itself is checked before its children.
     */
    private static TextView findText(View root, int id) {
        if (root.getId() == id && root instanceof TextView) return (TextView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) root).getChildAt(i), id);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void anOrderIsMadeLeftUnpaidListedAndOpened() throws Exception {
        int before = myOrders().size();
        ActivityFontPay pay = openPayScreen();
        // The pay screen shows the font name in tv_pay_type and the price string unchanged in
        // tv_price.
        assertEquals(fontName, ((TextView) pay.findViewById(R.id.tv_pay_type)).getText().toString());
        assertEquals(price, ((TextView) pay.findViewById(R.id.tv_price)).getText().toString());

        // Chooses the payment row and ticks the policy; pastTheTapGuard comes only after these two
        // clicks and before the pay tap.
        pay.findViewById(R.id.lv_ali_pay).performClick();
        pay.findViewById(R.id.ic_check_policy).performClick();
        pastTheTapGuard();
        pay.findViewById(R.id.tv_pay).performClick();
        // Polls for up to 15 s for the cancel toast; the screen stays open afterwards rather than
        // finishing.
        assertTrue(waitFor(() -> "支付取消".equals(ShadowToast.getTextOfLatestToast()), 15000));
        assertFalse(pay.isFinishing());

        JsonArray orders = myOrders();
        // Exactly one order is added by the attempt, even though it was not paid.
        assertEquals(before + 1, orders.size());
        JsonObject order = null;
        // Keeps the order with the largest order_date; with >=, a later entry in the array wins a
        // tie.
        for (JsonElement e : orders) {
            JsonObject o = e.getAsJsonObject();
            if (order == null || o.get("order_date").getAsLong() >= order.get("order_date").getAsLong()) order = o;
        }
        // The new order's n_status must be 0, the state this test treats as unpaid.
        assertEquals(0, order.get("n_status").getAsInt());
        // BigDecimal.compareTo ignores scale, so a price of "9.9" and an amount of "9.90" compare
        // equal where equals would not.
        assertEquals(0, new java.math.BigDecimal(price).compareTo(new java.math.BigDecimal(order.get("pay_amount").getAsString())));
        String orderNumber = order.get("ordernum").getAsString();

        OrderListActivity list = Robolectric.buildActivity(OrderListActivity.class).setup().get();
        View rv = list.findViewById(R.id.activity_order_list_rv);
        TextView[] code = new TextView[1];
        // Each poll measures and lays out the list at 1080×1920 so the RecyclerView binds rows; it
        // retries for up to 10 s until an order code view appears.
        assertTrue(waitFor(() -> {
            rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            rv.layout(0, 0, 1080, 1920);
            code[0] = findText(rv, R.id.item_order_list_order_code);
            return code[0] != null;
        }, 10000));
        // The code view's parent is taken as the row; the unpaid order's status reads 交易关闭.
        View row = (View) code[0].getParent();
        assertEquals("交易关闭", findText(row, R.id.item_order_list_order_status).getText().toString());
        // A row click starts OrderDetailActivity with the order number in "order_num", and does
        // nothing else the test can see.
        row.performClick();
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertNotNull(detail);
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        String listed = detail.getStringExtra("order_num");
        assertEquals(orderNumber, listed); // the newest order is listed first
        // contains rather than equals, so the row may add text around the number.
        assertTrue(code[0].getText().toString().contains(listed));

        // Built from the same intent the list started, so the detail screen gets exactly the
        // listed extras.
        OrderDetailActivity opened = Robolectric.buildActivity(OrderDetailActivity.class, detail).setup().get();
        TextView state = opened.findViewById(R.id.tv_order_state);
        // The detail loads its status asynchronously, hence the poll.
        assertTrue(waitFor(() -> "交易关闭".contentEquals(state.getText()), 10000));
        assertEquals(listed, ((TextView) opened.findViewById(R.id.tv_order_num)).getText().toString());
        // The detail's date starts with yyyy.MM.dd in the default locale, e.g. 2024.05.01 for 1
        // May.
        String today = new java.text.SimpleDateFormat("yyyy.MM.dd", java.util.Locale.getDefault()).format(new java.util.Date());
        assertTrue(((TextView) opened.findViewById(R.id.tv_order_date)).getText().toString().startsWith(today)); // dated today
    }

    @Test
    public void payingWithoutTheAgreementIsRefusedAndMakesNoOrder() throws Exception {
        // Same screen, but the policy box is never ticked before paying.
        int before = myOrders().size();
        ActivityFontPay pay = openPayScreen();
        pastTheTapGuard();
        pay.findViewById(R.id.tv_pay).performClick();
        // The refusal toast 请阅读协议并同意 appears, and the server order count does not change.
        assertTrue(waitFor(() -> "请阅读协议并同意".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertEquals(before, myOrders().size());
    }

    @Test
    public void theAlipayCheckoutRefusesAnUnagreedPayAndMarksTheBox() throws Exception {
        int before = myOrders().size();
        // The bean carries the font id, name and price that the checkout reads from the
        // "typefaceBean" extra.
        TypefaceBean bean = new TypefaceBean(); // as the font market's buy opens the checkout
        bean.setZikuId(fontId);
        bean.setZikuName(fontName);
        bean.setFontPrice(price);
        // visible() attaches the window, so the checkbox's state-driven background is resolved.
        ActivityPayment pay = Robolectric.buildActivity(ActivityPayment.class,
                new Intent().putExtra("typefaceBean", bean)).setup().visible().get();
        CheckBox box = pay.findViewById(R.id.cb_agreement);
        box.performClick(); // ticked by default: the user unticks it
        // getCurrent() is the drawable for the box's current state; after the refused pay it must
        // be a different object.
        Drawable plain = box.getBackground().getCurrent();
        pastTheTapGuard();
        pay.findViewById(R.id.tv_alipay_pay).performClick();
        assertEquals("请阅读协议并同意", ShadowToast.getTextOfLatestToast());
        assertNotSame(plain, box.getBackground().getCurrent()); // the box shows it is what's missing
        assertEquals(before, myOrders().size());
    }
}
