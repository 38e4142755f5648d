/*
 * End-to-end Robolectric tests of the invoice flow against the test server. Before each test,
 * @Before creates a font, a user and an order for that font through MainTestSupport.post, and
 * keeps the uid and orderNumber. openForm goes from the order screen through the chooser to the
 * form. fragment waits for a fragment whose view exists, and next builds whichever activity the
 * previous one started, using that same intent. The tests fill in the form's binding and the
 * InvoiceManager singleton's InvoiceInfoResp, which the screens share, and click through to
 * confirmation; savedInvoice then reads back what the server stored.
 */
package com.dalnezo.makefont.invoice;

import static com.dalnezo.makefont.fontdetail.DetailTestSupport.field;
import static com.dalnezo.makefont.fontdetail.DetailTestSupport.pastTheTapGuard;
import static com.dalnezo.makefont.fontdetail.DetailTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dalnezo.makefont.api.UserSession;
import com.dalnezo.makefont.GenuineInstall;
import com.dalnezo.makefont.authorize.AuthorizeFontListActivity;
import com.dalnezo.makefont.commbean.InvoiceInfoResp;
import com.dalnezo.makefont.databinding.FontInfoBinding2;
import com.dalnezo.makefont.databinding.InvoiceApplyBinding;
import com.dalnezo.makefont.databinding.InvoiceBinding;
import com.dalnezo.makefont.databinding.InvoiceInfoBinding;
import com.dalnezo.makefont.databinding.SpecialInvoiceApplyBinding;
import com.dalnezo.makefont.invoice.fragment.NormalInvoiceApplyFragment;
import com.dalnezo.makefont.invoice.fragment.NormalInvoiceConfirmFragment;
import com.dalnezo.makefont.invoice.fragment.SpecialInvoiceApplyFragment;
import com.dalnezo.makefont.invoice.fragment.SpecialInvoiceConfirmFragment;
import com.dalnezo.makefont.javaBean.FontDetailInfo;
import com.dalnezo.makefont.main.MainTestSupport;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/** A normal and a special invoice are filled, checked, confirmed and saved on the server. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GenuineInstall.class, instrumentedPackages = "com.dalnezo.makefont.util")
public class InvoiceApplyTest {
    /**
     * Server user id as a string, because MainTestSupport.post takes string pairs.
     */
    private String uid;
    private String orderNumber;

    @Before
    public void anOrderOfTheUser() throws Exception {
        String fontId = MainTestSupport.storeFont()[0];
        uid = String.valueOf(MainTestSupport.newUser("13800000401"));
        // The session must hold the same user as the order, or the app's own invoice requests
        // would be made for another user.
        UserSession.getInstance().setUserId(Integer.parseInt(uid));
        // The order number is read from the data object of the createOrder response; the test
        // fails here if the server returns none.
        orderNumber = MainTestSupport.post("font/order/createOrder.json", "userId", uid, "payType", "0",
                "commodityType", "0", "commodityId", fontId).getAsJsonObject("data").get("orderNumber").getAsString();
    }

    @SuppressWarnings("unchecked")
    private static <F extends Fragment> F fragment(FragmentActivity activity, Class<F> type) throws Exception {
        // A one-element array lets the polling lambda hand back its match; the generic array cast
        // is unchecked, hence the annotation.
        F[] found = (F[]) new Fragment[1];
        assertTrue(waitFor(() -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                // Only a fragment whose view exists counts, because the tests then read its
                // contentBinding; if several match, the last one in the list wins.
                if (type.isInstance(f) && f.getView() != null) found[0] = (F) f;
            }
            return found[0] != null;
        }, 10000));
        return found[0];
    }

    private static <A extends Activity> A next(Activity from, Class<A> type) {
        // getNextStartedActivity takes the intent off the shadow's queue, so each started activity
        // can be taken only once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Rebuilding from the started intent carries its extras into the next screen, as a real
        // launch would.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The invoice form of the given type (0 normal, 1 special), opened from the order's screen as the order list does. */
    private InvoiceApplyActivity openForm(boolean normal) throws Exception {
        Bundle extras = new Bundle();
        // The order screen is given an empty font list and the order number; these are the extras
        // it is built with in this flow.
        extras.putSerializable("bk_font_list", new ArrayList<FontDetailInfo>());
        extras.putString("bk_order_number", orderNumber);
        AuthorizeFontListActivity order = Robolectric.buildActivity(AuthorizeFontListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AuthorizeFontListActivity.class).putExtras(extras)).setup().get();
        // startInvoiceApply starts the chooser from the order screen, which is then picked up with
        // next.
        InvoiceManager.getInstance().startInvoiceApply(order, orderNumber);
        InvoiceApplyMainActivity chooser = next(order, InvoiceApplyMainActivity.class);
        FontInfoBinding2 choices = field(chooser, "contentBinding");
        // the chooser shows the order's number ("订单号" + number) once the server's info arrived
        android.widget.TextView shown = field(choices, "orderNumberView");
        // The number is only shown after the server's invoice info has come back, so waiting for
        // it ensures the chooser is loaded before its choices are clicked.
        assertTrue(waitFor(() -> shown.getText().toString().endsWith(orderNumber), 10000));
        pastTheTapGuard();
        (normal ? choices.titleView : choices.subtitleView).performClick();
        return next(chooser, InvoiceApplyActivity.class);
    }

    private JsonObject savedInvoice() throws Exception {
        return MainTestSupport.post("font/invoice/getInvoiceInfoById.json", "orderNumber", orderNumber, "userId", uid).getAsJsonObject("data");
    }

    @Test
    public void aNormalInvoiceIsFilledConfirmedAndSaved() throws Exception {
        InvoiceApplyActivity form = openForm(true);
        InvoiceApplyBinding fields = field(fragment(form, NormalInvoiceApplyFragment.class), "contentBinding");
        fields.invoiceHeaderEdit.setText("晨星文化有限公司");
        InvoiceInfoResp invoice = InvoiceManager.getInstance().getInvoiceInfo();
        invoice.taxpayerNumber = "91310000MA1FL4AB2C";
        invoice.recipient = "王小明";
        invoice.phoneNumber = "13912345678";
        invoice.address = "上海市长宁区天山路8号";
        assertEquals("晨星文化有限公司", invoice.invoiceHeader);
        pastTheTapGuard();
        // Every click in these tests follows pastTheTapGuard, so no click lands right after
        // another.
        fields.applyButton.performClick();

        InvoiceConfirmActivity confirm = next(form, InvoiceConfirmActivity.class);
        InvoiceInfoBinding check = field(fragment(confirm, NormalInvoiceConfirmFragment.class), "contentBinding");
        pastTheTapGuard();
        // titleView on the confirm screen submits the invoice; peekNextStartedActivity waits
        // without consuming, so the next line can still take the intent.
        check.titleView.performClick();
        assertTrue(waitFor(() -> shadowOf(confirm).peekNextStartedActivity() != null, 10000));
        assertEquals(InvoiceApplySuccessActivity.class.getName(), shadowOf(confirm).getNextStartedActivity().getComponent().getClassName());

        JsonObject saved = savedInvoice();
        // invoiceType "0" is what the server stores for the normal path, and "1" for the special
        // path below.
        assertEquals("0", saved.get("invoiceType").getAsString());
        assertEquals("晨星文化有限公司", saved.get("invoiceHeader").getAsString());
        assertEquals("91310000MA1FL4AB2C", saved.get("taxpayerNumber").getAsString());
        assertEquals("13912345678", saved.get("phoneNumber").getAsString());
    }

    @Test
    public void aNormalInvoiceWithoutAHeaderIsRefused() throws Exception {
        InvoiceApplyActivity form = openForm(true);
        InvoiceApplyBinding fields = field(fragment(form, NormalInvoiceApplyFragment.class), "contentBinding");
        pastTheTapGuard();
        fields.applyButton.performClick();
        assertTrue(waitFor(() -> "请输入发票抬头".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertEquals(null, shadowOf(form).getNextStartedActivity());
    }

    @Test
    public void aSpecialInvoiceWithItsCertificateIsConfirmedAndSaved() throws Exception {
        InvoiceApplyActivity form = openForm(false);
        SpecialInvoiceApplyFragment special = fragment(form, SpecialInvoiceApplyFragment.class);
        SpecialInvoiceApplyBinding fields = field(special, "contentBinding");
        InvoiceInfoResp invoice = InvoiceManager.getInstance().getInvoiceInfo();
        invoice.companyName = "晨星文化有限公司";
        invoice.taxpayerNumber = "91310000MA1FL4AB2C";
        invoice.registerAddress = "上海市长宁区天山路8号";
        invoice.registerPhone = "021-62345678";
        invoice.bankName = "招商银行上海分行";
        invoice.bankNumber = "6225880212345678";
        invoice.recipient = "王小明";
        invoice.phoneNumber = "13912345678";
        invoice.address = "上海市长宁区天山路8号";

        // the certificate picture, picked from the gallery
        pastTheTapGuard();
        // imageSecond starts a gallery pick for a result.
        fields.imageSecond.performClick();
        Intent pick = shadowOf(form).getNextStartedActivityForResult().intent;
        // Robolectric lists a start-for-result among the started activities too, so it is consumed
        // here to keep the later next call from finding the pick instead of the confirm screen.
        shadowOf(form).getNextStartedActivity(); // the same start, listed among the started activities too
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "certificate.png");
        // A real 40×30 PNG is written to the cache so the returned file URI points at a readable
        // image.
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // The certificate field must hold a temporary path recognised by InvoiceManager before the
        // form is submitted.
        assertTrue(waitFor(() -> InvoiceManager.getInstance().isTempCertPath(special.taxCertificateField.get()), 10000));

        pastTheTapGuard();
        fields.textFirst.performClick();
        assertTrue(waitFor(() -> shadowOf(form).peekNextStartedActivity() != null, 15000));
        assertTrue(invoice.proveFile != null && !invoice.proveFile.isEmpty());
        InvoiceConfirmActivity confirm = next(form, InvoiceConfirmActivity.class);
        InvoiceBinding check = field(fragment(confirm, SpecialInvoiceConfirmFragment.class), "contentBinding");
        pastTheTapGuard();
        check.titleView.performClick();
        assertTrue(waitFor(() -> shadowOf(confirm).peekNextStartedActivity() != null, 10000));

        JsonObject saved = savedInvoice();
        assertEquals("1", saved.get("invoiceType").getAsString());
        assertEquals("晨星文化有限公司", saved.get("companyName").getAsString());
        assertEquals("6225880212345678", saved.get("bankNumber").getAsString());
        assertEquals(invoice.proveFile, saved.get("proveFile").getAsString());
    }

    @Test
    public void theSuccessScreenKeepsItsInvoiceWhenTheDeviceTurns() throws Exception {
        // Each pass opens a fresh form, one normal and one special, so the success screen is
        // checked after both kinds.
        for (boolean normal : new boolean[]{true, false}) {
            InvoiceApplyActivity form = openForm(normal);
            // Waiting for the form's fragment ensures the form is set up before the recipient is
            // written into the shared invoice info.
            if (normal) fragment(form, NormalInvoiceApplyFragment.class); else fragment(form, SpecialInvoiceApplyFragment.class);
            InvoiceManager.getInstance().getInvoiceInfo().recipient = "王小明";
            org.robolectric.android.controller.ActivityController<InvoiceApplySuccessActivity> success =
                    Robolectric.buildActivity(InvoiceApplySuccessActivity.class).setup();
            // recreate() mimics a configuration change such as a rotation; the screen must not
            // finish, and the shared recipient must still be there.
            success.recreate();
            org.junit.Assert.assertFalse(success.get().isFinishing());
            assertEquals("王小明", InvoiceManager.getInstance().getInvoiceInfo().recipient);
            // The success screen is torn down before the loop's next pass builds another one.
            success.pause().stop().destroy();
        }
    }
}
