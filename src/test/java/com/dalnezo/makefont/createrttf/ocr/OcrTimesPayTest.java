package com.dalnezo.makefont.createrttf.ocr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.dalnezo.makefont.api.UserSession;
import com.dalnezo.makefont.databinding.OcrTimesPayBinding;
import com.dalnezo.makefont.main.MainTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/** Issue 9, job 3 (paid step): more OCR times need the agreement, and the unpaid payment closes the page without a result. */
@RunWith(RobolectricTestRunner.class)
public class OcrTimesPayTest {

    @Test
    public void theAgreementIsRequiredAndTheUnpaidPaymentClosesThePage() throws Exception {
        UserSession.getInstance().setUserId(Integer.parseInt(MainTestSupport.storeFont()[1]));
        Intent intent = new Intent().putExtra("font_id", "4321");
        OcrTimesPayActivity page = Robolectric.buildActivity(OcrTimesPayActivity.class, intent).setup().get();
        Field f = OcrTimesPayActivity.class.getDeclaredField("contentBinding");
        f.setAccessible(true);
        OcrTimesPayBinding binding = (OcrTimesPayBinding) f.get(page);

        binding.layoutOne.performClick();          // pay by Alipay
        binding.tvFirst.performClick();            // pay, agreement not yet accepted
        assertEquals("请阅读协议并同意", ShadowToast.getTextOfLatestToast());
        assertFalse(page.isFinishing());

        binding.ivBack.performClick();             // accept the agreement
        binding.tvFirst.performClick();
        assertTrue(MainTestSupport.waitUntil(page::isFinishing, 10000));
        assertEquals(Activity.RESULT_CANCELED, shadowOf(page).getResultCode());
    }
}
