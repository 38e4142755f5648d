package com.dalnezo.makefont.applysign;

import static com.dalnezo.makefont.fontdetail.DetailTestSupport.field;
import static com.dalnezo.makefont.login.AccountTestSupport.pause;
import static com.dalnezo.makefont.login.AccountTestSupport.signIn;
import static com.dalnezo.makefont.login.AccountTestSupport.waitToast;
import static com.dalnezo.makefont.main.MainTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dalnezo.makefont.GenuineInstall;
import com.dalnezo.makefont.R;
import com.dalnezo.makefont.applysign.fragment.CarryNextStepFragment;
import com.dalnezo.makefont.applysign.fragment.PersonalAccountInfoEditFinishFragment;
import com.dalnezo.makefont.databinding.ActivityCarryBinding;
import com.dalnezo.makefont.databinding.CarryNextStepBinding;
import com.dalnezo.makefont.databinding.HeaderFontSaleListBinding;
import com.dalnezo.makefont.databinding.PersonalCardEditBinding;
import com.dalnezo.makefont.login.AccountTestSupport;
import com.dalnezo.makefont.main.MainTestSupport;
import com.dalnezo.makefont.main.message.ActivityMessage;
import com.dalnezo.makefont.main.message.ActivityMsgCollection;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The account form of a font's sale (its checks, then the form recorded on the server), and
 * withdrawing money (carry). The server stand-in holds no money (nothing pays), and the SMS stand-in verifies no
 * code, so a withdrawal never reaches the server: the tests show the code's own answers to both.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GenuineInstall.class, instrumentedPackages = "com.dalnezo.makefont.util.MarketUtils")
public class SaleAccountAndCarryTest {

    @Before
    public void setUp() throws Exception {
        AccountTestSupport.startServer();
    }

    @Test
    public void accountFormChecksItsFieldsThenTheServerRecordsIt() throws Exception {
        int id = signIn("13800004011");
        String fontId = MainTestSupport.newFont(id, "行书丙");
        // the sale agreement sent (as its submit sends it): the assistant's message in 消息 opens the account form
        MainTestSupport.post("font/sign/updateSignTreaty.json", "userId", String.valueOf(id), "fontId", fontId, "userRealName", "张三", "idNumber", "320102199001011234");
        ActivityMessage center = Robolectric.buildActivity(ActivityMessage.class).setup().get();
        center.findViewById(R.id.msg_row_assistant).performClick();
        ActivityMsgCollection assistant = Robolectric.buildActivity(ActivityMsgCollection.class, shadowOf(center).getNextStartedActivity()).setup().get();
        TextView[] message = new TextView[1];
        assertTrue(waitUntil(() -> (message[0] = MainTestSupport.textView(assistant.getWindow().getDecorView(), "Agreement of 行书丙 received: fill in your account to sell it")) != null, 8000));
        pause();
        ((RecyclerView) assistant.findViewById(R.id.xrv_message)).findContainingItemView(message[0]).performClick();
        AccountInfoEditActivity a = Robolectric.buildActivity(AccountInfoEditActivity.class, MainTestSupport.waitForStart(assistant, 3000)).setup().get();
        PersonalCardEditBinding b = field(a, "binding");
        assertTrue(waitUntil(() -> b.textOne.getText().toString().contains("「行书丙」"), 8000));

        pause();
        b.textTwo.performClick();
        assertTrue(waitToast("请输入电子邮箱"));
        type(b, "zhang.example.com", "江苏省南京市中山路1号", "张三", "招商银行南京分行", "6225880112345678");
        pause();
        b.textTwo.performClick();
        assertTrue(waitToast("请输入正确的邮箱"));
        b.limitEditText.setText("zhang@example.com");
        pause();
        b.textTwo.performClick();
        assertTrue(waitToast("请添加身份证图片"));

        pickPicture(a, b.imageTwo);
        pickPicture(a, b.imageOne);
        assertTrue(waitUntil(() -> b.imageFour.getVisibility() == View.VISIBLE && b.imageThree.getVisibility() == View.VISIBLE, 8000));
        pause();
        b.textTwo.performClick();
        assertTrue(waitUntil(() -> a.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof PersonalAccountInfoEditFinishFragment), 15000));
        // the result lies above the form: the form's fields take no more taps
        TextView payee = field(b, "mboundView3");
        tap(a, payee);
        assertFalse(payee.hasFocus());
        JsonObject sign = MainTestSupport.post("font/sign/getSign.json", "userId", String.valueOf(id), "fontId", fontId)
                .getAsJsonObject("data");
        assertEquals("招商银行南京分行", sign.get("accountBank").getAsString());
        assertEquals("6225880112345678", sign.get("accountNumber").getAsString());
        assertEquals("江苏省南京市中山路1号", sign.get("address").getAsString());
        assertTrue(sign.get("mainCard").getAsString().endsWith("_card.zip"));
    }

    @Test
    public void withdrawingChecksTheFormAndTheSmsCodeStopsTheRequest() throws Exception {
        int id = signIn("13800004012");
        String fontId = MainTestSupport.newFont(id, "楷书丁");
        // the font is on sale: its account form was sent (the route the form above uses)
        MainTestSupport.post("font/sign/fullSign.json", "userId", String.valueOf(id), "fontId", fontId, "accountName", "张三");
        // the sale list, as the personal page opens it: the server's amounts (it holds no money)
        FontSaleListActivity list = Robolectric.buildActivity(FontSaleListActivity.class).setup().get();
        HeaderFontSaleListBinding header = field(list, "headerBinding");
        assertTrue(waitUntil(() -> header.tvCanWithdrawAmount.getText().length() > 0, 8000));
        assertEquals(0, Double.parseDouble(header.tvCanWithdrawAmount.getText().toString()), 0);
        assertEquals(list.getString(com.dalnezo.makefont.R.string.in_sale_font_cnt_rep, "1"), header.tvInSaleFontCount.getText().toString()); // its one signed font
        pause();
        header.tvWithdrawStatus.performClick(); // the withdrawal status row opens its detail
        assertEquals(CarryDetailActivity.class.getName(), MainTestSupport.waitForStart(list, 3000).getComponent().getClassName());
        pause();
        header.btnWithdraw.performClick();
        Intent carry = MainTestSupport.waitForStart(list, 3000);
        ActivityCarryBinding empty = field(Robolectric.buildActivity(CarryActivity.class, carry).setup().get(), "contentBinding");
        assertEquals("0.00", empty.textView3.getText().toString());
        assertFalse(empty.textView2.isEnabled());

        // the amounts as the list hands them on when there is money to withdraw (given here as the screen's extras)
        CarryActivity a = Robolectric.buildActivity(CarryActivity.class, new Intent(carry).putExtra("canWithdrawAmount", "35.00")
                .putExtra("realAmount", "30.00").putExtra("taxAmount", "5.00")).setup().get();
        ActivityCarryBinding cb = field(a, "contentBinding");
        assertEquals("30.00", cb.textView3.getText().toString());
        assertEquals("5.00", cb.textView4.getText().toString());
        pause();
        cb.textView2.performClick();
        assertTrue(waitUntil(() -> nextStep(a) != null, 3000));
        CarryNextStepBinding f = field(nextStep(a), "contentBinding");
        // the next step lies above the amounts: a tap where 下一步 was reaches the form, and each field takes a tap
        pause();
        tap(a, cb.textView2);
        for (EditText e : new EditText[]{f.etName, f.etIdNumber, f.etBankNum, f.etBankName, f.etPhone, f.etCode}) {
            tap(a, e);
            assertTrue(e.hasFocus());
        }
        assertEquals(1, a.getSupportFragmentManager().getFragments().stream().filter(x -> x instanceof CarryNextStepFragment).count());
        pause();
        f.tvStepTitle.performClick();
        assertTrue(waitToast("请输入姓名"));
        f.etName.setText("张三");
        f.etIdNumber.setText("320102199001011234");
        f.etBankNum.setText("6225880112345678");
        f.etBankName.setText("招商银行南京分行");
        f.etPhone.setText("13800004012");
        pause();
        f.tvStepHint.performClick();
        assertTrue(waitToast("验证码发送失败，请重试"));
        assertTrue(waitUntil(() -> "获取验证码".contentEquals(f.tvStepHint.getText()) && f.tvStepHint.isEnabled(), 5000));
        f.etCode.setText("123456");
        pause();
        f.tvStepTitle.performClick();
        assertTrue(waitToast("验证码错误"));
        assertFalse(a.isFinishing());

        // nothing reached the server: the records list is empty
        CarryRecordListActivity records = Robolectric.buildActivity(CarryRecordListActivity.class).setup().get();
        waitUntil(records::isShowEmptyView, 8000);
        assertEquals(2, records.currentViewState());
    }

    @Test
    public void withdrawTappedBeforeTheAmountsArriveOpensNothing() throws Exception {
        signIn("13800004013");
        FontSaleListActivity list = Robolectric.buildActivity(FontSaleListActivity.class).create().get();
        HeaderFontSaleListBinding header = field(list, "headerBinding");
        header.executePendingBindings();
        org.robolectric.util.ReflectionHelpers.setStaticField(com.dalnezo.makefont.util.TouchForceHelper.class, "lastCheckTime", 0L);
        header.btnWithdraw.performClick(); // the server's amounts not shown yet
        assertEquals(null, shadowOf(list).getNextStartedActivity());
    }

    /** Types the e-mail, address, payee, bank and account number (the form's fields, in this order). */
    private static void type(PersonalCardEditBinding b, String... values) {
        b.limitEditText.setText(values[0]);
        for (int i = 1; i < values.length; i++) {
            TextView v = field(b, "mboundView" + (i + 1));
            v.setText(values[i]);
        }
    }

    /** Taps the window where {@code v} lies, as a finger would: the view on top there gets the touch. */
    private static void tap(Activity a, View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        a.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        a.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Fragment nextStep(CarryActivity a) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof CarryNextStepFragment && f.getView() != null) return f;
        }
        return null;
    }

    /** Taps an ID card slot and answers the gallery pick with a small photo. */
    private static void pickPicture(Activity a, View slot) throws Exception {
        pause();
        slot.performClick();
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File photo = File.createTempFile("card", ".jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 25, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
    }
}
