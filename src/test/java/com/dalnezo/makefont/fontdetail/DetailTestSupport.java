package com.dalnezo.makefont.fontdetail;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dalnezo.makefont.util.SystemUtil;
import com.dalnezo.makefont.util.TouchForceHelper;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Test helpers of the font detail, purchase, licence and invoice tests. */
public final class DetailTestSupport {
    private DetailTestSupport() {
    }

    /**
     * Runs the main looper, moving its clock on frame by frame (bindings rebind on frames), until the condition holds;
     * background answers arrive meanwhile.
     */
    public static boolean waitFor(BooleanSupplier condition, long millis) throws InterruptedException {
        for (long waited = 0; waited < millis; waited += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) return true;
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        return condition.getAsBoolean();
    }

    /**
     * Lets the screens' double-tap guards pass, as after a pause of the user: the guards keep their last tap in
     * statics, which outlive a test, while the looper clock starts again in every test.
     */
    public static void pastTheTapGuard() {
        setStatic(SystemUtil.class, "lastClickTime", 0L);
        setStatic(TouchForceHelper.class, "lastCheckTime", 0L);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
    }

    private static void setStatic(Class<?> owner, String name, Object value) {
        try {
            Field f = owner.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** A private field of a screen (its bindings and state). */
    @SuppressWarnings("unchecked")
    public static <T> T field(Object owner, String name) {
        try {
            Field f = owner.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return (T) f.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
