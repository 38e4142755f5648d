package com.dalnezo.makefont.main.myfont;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;

import com.dalnezo.makefont.GenuineInstall;
import com.dalnezo.makefont.api.UserSession;
import com.dalnezo.makefont.main.MainTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Job 5: my fonts lists the user's fonts still being written apart from the generated ones. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GenuineInstall.class, instrumentedPackages = "com.dalnezo.makefont.util.MarketUtils")
public class MyFontActivityTest {

    private static <T extends Fragment> T find(MyFontActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        return null;
    }

    @Test
    public void theUsersWritingFontsAreListed() throws Exception {
        int me = MainTestSupport.newUser("13900000201");
        MainTestSupport.newFont(me, "Spring hand");
        MainTestSupport.newFont(me, "Autumn hand");
        UserSession.getInstance().setUserId(me);

        MyFontActivity activity = Robolectric.buildActivity(MyFontActivity.class).setup().get();
        assertTrue(MainTestSupport.waitUntil(() -> {
            MyFontWritingFragment writing = find(activity, MyFontWritingFragment.class);
            return writing != null && writing.getData() != null && writing.getData().size() == 2;
        }, 10000));
        MyFontWrittenFragment written = find(activity, MyFontWrittenFragment.class);
        assertTrue(written == null || written.getData() == null || written.getData().isEmpty());
        java.util.Set<String> names = new java.util.HashSet<>();
        for (com.dalnezo.makefont.base.model.SelectableItem<com.dalnezo.makefont.javaBean.MainMakeFontItem> item : find(activity, MyFontWritingFragment.class).getData()) {
            names.add(item.data.getZiku_name());
        }
        assertEquals(new java.util.HashSet<>(java.util.Arrays.asList("Spring hand", "Autumn hand")), names);
    }
}
