/*
 * Calls ProductEditActivity.start twice from the application context and reads each started intent
 * from Robolectric's record. The first call passes two ids, which must arrive as extras. The
 * second passes an empty and a null id, which must leave both extras absent while the intent still
 * targets the same class.
 */
package com.garletix.qsbase.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import com.dalnezo.makefont.product.ProductEditActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * ProductEditActivity.start routes to its class through QsRoute, with the given ids as extras and
 * empty ones left out.
 */
@RunWith(RobolectricTestRunner.class)
public class QsRouteTest {

    @Test
    public void routeResolvesToItsClassWithExtras() {
        Application app = RuntimeEnvironment.getApplication();
        ProductEditActivity.start(app, "12", "34");
        // getNextStartedActivity takes the oldest recorded intent. Each read here therefore
        // returns the intent from the start call just before it.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(ProductEditActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("12", intent.getStringExtra(ProductEditActivity.EXTRA_FONT_ID));
        assertEquals("34", intent.getStringExtra(ProductEditActivity.EXTRA_ACT_ID));

        // Both "" and null must leave the extra out entirely, rather than store an empty value.
        ProductEditActivity.start(app, "", null);
        intent = shadowOf(app).getNextStartedActivity();
        assertEquals(ProductEditActivity.class.getName(), intent.getComponent().getClassName());
        assertFalse(intent.hasExtra(ProductEditActivity.EXTRA_FONT_ID));
        assertFalse(intent.hasExtra(ProductEditActivity.EXTRA_ACT_ID));
    }
}
