/*
 * Checks the generated data-binding layer under Robolectric. Every layout the app's mapper
 * registers is inflated through DataBindingUtil and inspected by reflection for final view or
 * binding fields left null. The sw600dp qualifier is shown to pick other binding classes, and the
 * mapper's tag check is hit with a foreign view. Two bindings are then driven with values to see
 * what their views show. The inflate helper builds a themed activity on each call and flushes
 * pending bindings before returning.
 */
package com.dalnezo.makefont.databinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.graphics.Color;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dalnezo.makefont.DataBinderMapperImpl;
import com.dalnezo.makefont.R;
import com.dalnezo.makefont.base.ViewClickHandler;
import com.dalnezo.makefont.commbean.InvoiceInfoResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/** The bound layouts inflate into the bindings the app's mapper names, and bound values show. */
@RunWith(RobolectricTestRunner.class)
public class BoundLayoutsTest {

    private static LayoutInflater inflater() {
        // A fresh activity with AppTheme set supplies the inflater, so the layouts resolve against
        // that theme rather than the application's context.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setTheme(R.style.AppTheme);
        return LayoutInflater.from(activity);
    }

    private static <T extends ViewDataBinding> T inflate(int layoutId) {
        T binding = DataBindingUtil.inflate(inflater(), layoutId, null, false);
        // Flushing applies the bindings at once; without it the views keep their XML values until
        // the next frame.
        binding.executePendingBindings();
        return binding;
    }

    /** Names the view and included-binding fields of the binding that found nothing in the layout. */
    private static List<String> missingViews(ViewDataBinding binding) throws IllegalAccessException {
        List<String> missing = new ArrayList<>();
        // Walks from the concrete binding class up to, but not including, ViewDataBinding, so
        // fields of both the generated subclass and its generated base are checked.
        for (Class<?> c = binding.getClass(); c != ViewDataBinding.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                // Only final fields of a View or binding type count; a null one names a view or
                // include that the layout did not provide.
                if ((View.class.isAssignableFrom(field.getType()) || ViewDataBinding.class.isAssignableFrom(field.getType()))
                        && java.lang.reflect.Modifier.isFinal(field.getModifiers())) {
                    field.setAccessible(true);
                    if (field.get(binding) == null) {
                        missing.add(c.getSimpleName() + "." + field.getName());
                    }
                }
            }
        }
        return missing;
    }

    @Test
    public void everyLayoutTheMapperKnowsInflatesIntoItsBinding() throws Exception {
        DataBinderMapperImpl mapper = new DataBinderMapperImpl();
        LayoutInflater inflater = inflater();
        List<String> failures = new ArrayList<>();
        int count = 0;
        // Every layout id in R is tried; only those the mapper maps back from the key
        // layout/<name>_0 to the same id are bound layouts, and the rest are skipped.
        for (Field field : R.layout.class.getFields()) {
            int layoutId = field.getInt(null);
            if (mapper.getLayoutId("layout/" + field.getName() + "_0") != layoutId) {
                continue;
            }
            count++;
            // Failures are collected instead of thrown, so one run reports every broken layout at
            // once.
            try {
                ViewDataBinding binding = DataBindingUtil.inflate(inflater, layoutId, null, false);
                // The root must hand back the same binding instance, which shows the binding was
                // attached to its root during inflation.
                assertSame(binding, DataBindingUtil.getBinding(binding.getRoot()));
                List<String> missing = missingViews(binding);
                assertTrue("not in the layout: " + missing, missing.isEmpty());
            } catch (Throwable t) {
                // Unwraps to the innermost cause, so the failure text names the underlying error
                // rather than its wrappers.
                while (t.getCause() != null) {
                    t = t.getCause();
                }
                failures.add(field.getName() + ": " + t);
            }
        }
        // Pins how many layouts the mapper knows; adding or removing a bound layout means changing
        // 87.
        assertEquals(87, count);
        assertEquals(String.valueOf(failures), 0, failures.size());
        // the two layouts with a wide-screen copy get their default binding here
        assertEquals(LetterPaperBindingImpl.class, inflate(R.layout.activity_fontdetailpublic_footer).getClass());
        assertEquals(MainPageBinding.class, inflate(R.layout.fragment_main_use_fonts_header).getClass());
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void wideScreensGetTheWideBindings() {
        // With sw600dp the same layout ids resolve to the wide copies, so the classes differ from
        // the default test.
        assertEquals(LetterPaperBinding.class, inflate(R.layout.activity_fontdetailpublic_footer).getClass());
        assertEquals(MainPageBinding2.class, inflate(R.layout.fragment_main_use_fonts_header).getClass());
    }

    @Test
    public void aViewFromAnotherLayoutIsRefusedWithTheMappersMessage() {
        View view = new FrameLayout(RuntimeEnvironment.getApplication());
        // The tag claims a different layout than the id passed below, and that mismatch is what
        // the mapper rejects.
        view.setTag("layout/actionbar_font_detail_0");
        try {
            // The component is null; the call must throw IllegalArgumentException with exactly the
            // message asserted, and reaching fail() means it did not.
            new DataBinderMapperImpl().getDataBinder(null, view, R.layout.actionbar_base);
            fail();
        } catch (IllegalArgumentException e) {
            assertEquals("The tag for actionbar_base is invalid. Received: layout/actionbar_font_detail_0", e.getMessage());
        }
    }

    @Test
    public void actionbarShowsItsTitleStatusAndColourAndPassesClicks() {
        FontInfoBinding actionbar = inflate(R.layout.actionbar_base);
        List<View> clicked = new ArrayList<>();
        // A dynamic proxy implements the handler interface, records the view of each onViewClicked
        // call and returns null for every method.
        actionbar.setClickHandler((ViewClickHandler) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{ViewClickHandler.class}, (proxy, method, args) -> {
                    if (method.getName().equals("onViewClicked")) {
                        clicked.add((View) args[0]);
                    }
                    return null;
                }));
        actionbar.setTitle("我的字体");
        actionbar.setSubtitle("共3款");
        actionbar.setTextColor(Color.RED);
        actionbar.setStatus(R.drawable.ic_empty);
        // The setters only schedule a rebind; this flush makes the four values visible before the
        // assertions.
        actionbar.executePendingBindings();

        assertEquals("我的字体", actionbar.titleView.getText().toString());
        assertEquals("共3款", actionbar.subtitleView.getText().toString());
        assertEquals(Color.RED, actionbar.titleView.getCurrentTextColor());
        assertEquals(View.VISIBLE, actionbar.rightIcon.getVisibility());
        actionbar.leftIcon.performClick();
        actionbar.rightIcon.performClick();
        // Left then right both reach the handler, and the second recorded view being the right
        // icon shows the order is kept.
        assertEquals(2, clicked.size());
        assertSame(actionbar.rightIcon, clicked.get(1));

        // no title and status 0: the binding hides the title and the right icon
        actionbar.setTitle(null);
        actionbar.setStatus(0);
        actionbar.executePendingBindings();
        assertEquals(View.GONE, actionbar.titleView.getVisibility());
        assertEquals(View.GONE, actionbar.rightIcon.getVisibility());
    }

    @Test
    public void theConfirmPageHandsItsInvoiceToTheIncludedInfoBlock() {
        // The binding is typed generically and cast to InvoiceBinding to take the invoice.
        ViewDataBinding confirm = inflate(R.layout.fragment_special_invoice_confirm);
        InvoiceInfoResp invoice = new InvoiceInfoResp();
        invoice.companyName = "杭州字迹科技有限公司";
        invoice.taxpayerNumber = "91330100MA2ABCDE1X";
        invoice.bankName = "工商银行西湖支行";
        invoice.phoneNumber = "13900000001";
        ((InvoiceBinding) confirm).setInvoiceInfo(invoice);
        confirm.executePendingBindings();

        // The included block is checked through its own binding, fetched from the include's root
        // view.
        InvoiceDetailBase info = DataBindingUtil.getBinding(confirm.getRoot().findViewById(R.id.included_invoice_info));
        assertEquals("杭州字迹科技有限公司", info.companyNameView.getText().toString());
        assertEquals("91330100MA2ABCDE1X", info.taxpayerNumberView.getText().toString());
        assertEquals("工商银行西湖支行", info.bankNameView.getText().toString());
        assertEquals("13900000001", info.phoneNumberView.getText().toString());

        // without an invoice the block is cleared rather than keeping the old text
        ((InvoiceBinding) confirm).setInvoiceInfo(null);
        confirm.executePendingBindings();
        assertEquals("", info.companyNameView.getText().toString());
    }
}
