/*
 * Drives the cart screen against the server's endpoints. Before each test, two fonts from the
 * market list are added to the cart of the user that ProductTestSupport.startLoggedIn logs in.
 * Each test then builds ShoppingListActivity under Robolectric and waits for both rows to load.
 * The tests read the activity's private view binding by reflection, so they can click the bar's
 * views and read the selection count. Because the list and server answers arrive asynchronously,
 * every check polls with MainTestSupport.waitUntil instead of asserting at once.
 */
package com.dalnezo.makefont.shop;

import com.dalnezo.makefont.GenuineInstall;
import com.dalnezo.makefont.R;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dalnezo.makefont.authorize.AuthorizeOrderPayActivity;
import com.dalnezo.makefont.authorize.NotAuthorizeOrderConfirmActivity;
import com.dalnezo.makefont.databinding.FontDetailBaseBinding;
import com.dalnezo.makefont.databinding.ListPageBinding2;
import com.dalnezo.makefont.javaBean.FontDetailInfo;
import com.dalnezo.makefont.main.MainTestSupport;
import com.dalnezo.makefont.product.ProductTestSupport;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import static org.robolectric.Shadows.shadowOf;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/** The cart lists the user's fonts with their prices from the server; a row is chosen with its check box and a deleted row leaves the server's cart. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GenuineInstall.class, instrumentedPackages = "com.dalnezo.makefont.util.MarketUtils")
public class ShoppingListActivityTest {
    /**
     * Set in fillTheCart and reused for every cart request. first and second hold the two font ids
     * added to the cart.
     */
    private String uid;
    private String first;
    private String second;

    @Before
    public void fillTheCart() throws Exception {
        // Asks for the first page of ten market fonts. At least two must come back, or the get(1)
        // below throws.
        JsonArray fonts = MainTestSupport.post("font/fontStore/searchFontMarketList.json", "pageNum", "1", "pageSize", "10")
                .getAsJsonObject("data").getAsJsonArray("fontMarketList");
        uid = ProductTestSupport.startLoggedIn();
        first = fonts.get(0).getAsJsonObject().get("fontId").getAsString();
        second = fonts.get(1).getAsJsonObject().get("fontId").getAsString();
        // Both fonts are on the server before any activity is built, so the activity's first load
        // must show exactly two rows.
        MainTestSupport.post("font/shopCar/addFontIdToShopCar.json", "userId", uid, "fontId", first);
        MainTestSupport.post("font/shopCar/addFontIdToShopCar.json", "userId", uid, "fontId", second);
    }

    /**
     * Reads the private binding field by reflection. This throws NoSuchFieldException if the field
     * is renamed, and ClassCastException if its type stops being ListPageBinding2.
     */
    private static ListPageBinding2 binding(ShoppingListActivity activity) throws Exception {
        Field f = ShoppingListActivity.class.getDeclaredField("binding");
        f.setAccessible(true);
        return (ListPageBinding2) f.get(activity);
    }

    /**
     * Asks the server for the user's cart afresh, apart from what the activity holds, so a delete
     * can be checked where it is stored.
     */
    private JsonArray cartOnServer() throws Exception {
        JsonObject data = MainTestSupport.post("font/shopCar/getFontIdListByUserId.json", "userId", uid).getAsJsonObject("data");
        return data.getAsJsonArray("fontIdList");
    }

    @Test
    public void listsTheCartAndARowIsChosenAndDeletedOnTheServer() throws Exception {
        // visible() attaches the window, so isShown can be true and the ListView lays out the
        // child rows that the clicks below need.
        ShoppingListActivity activity = Robolectric.buildActivity(ShoppingListActivity.class).setup().visible().get();
        // The cart loads asynchronously. waitUntil polls for up to 10000 ms, and the test fails if
        // both rows never arrive.
        assertTrue(MainTestSupport.waitUntil(() -> activity.getData().size() == 2, 10000));
        android.widget.TextView title = MainTestSupport.textView(activity.getWindow().getDecorView(), "字体清单");
        assertTrue(title.isShown() && android.graphics.Color.alpha(title.getCurrentTextColor()) == 255); // the bar's title, readable
        FontDetailInfo listed = activity.getData().get(0);
        // Row order is not checked, so the first row may be either of the two added fonts.
        assertTrue(listed.fontId.equals(first) || listed.fontId.equals(second));
        assertTrue(listed.getPrice() != null);
        ListPageBinding2 binding = binding(activity);
        // every on-sale font starts selected
        assertTrue(MainTestSupport.waitUntil(() -> "已选2款".contentEquals(binding.actionView.getText()), 5000));
        ListView list = activity.findViewById(android.R.id.list);
        // Header views come first among the ListView's children. The first data row therefore sits
        // at index getHeaderViewsCount(), and two rows need that count plus 2 children.
        assertTrue(MainTestSupport.waitUntil(() -> list.getChildCount() >= list.getHeaderViewsCount() + 2, 5000));
        View row = list.getChildAt(list.getHeaderViewsCount());

        ProductTestSupport.pause(1000);
        row.findViewById(R.id.iv_checkbox).performClick();
        // Unchecking that row's box lowers the count from 2 to 1.
        assertTrue(MainTestSupport.waitUntil(() -> "已选1款".contentEquals(binding.actionView.getText()), 5000));
        ProductTestSupport.pause(1000);
        // Deletes the same row that was just unchecked.
        row.findViewById(R.id.iv_delete).performClick();
        assertTrue(MainTestSupport.waitUntil(() -> activity.getData().size() == 1, 10000));
        JsonArray left = cartOnServer();
        // Exactly one font is left on the server. It matches the remaining row and is not the row
        // that was deleted.
        assertEquals(1, left.size());
        assertEquals(activity.getData().get(0).fontId, left.get(0).getAsString());
        assertTrue(!listed.fontId.equals(left.get(0).getAsString()));
    }

    @Test
    public void buyingWithNothingSelectedSaysSo() throws Exception {
        // Not made visible, because this test clicks only binding views directly and never list
        // rows.
        ShoppingListActivity activity = Robolectric.buildActivity(ShoppingListActivity.class).setup().get();
        assertTrue(MainTestSupport.waitUntil(() -> activity.getData().size() == 2, 10000));
        ListPageBinding2 binding = binding(activity);
        ProductTestSupport.pause(1000);
        binding.iconView.performClick(); // select-all off: clears both
        // With select-all toggled off, neither row stays selected, so the count reads 0.
        assertTrue(MainTestSupport.waitUntil(() -> "已选0款".contentEquals(binding.actionView.getText()), 5000));
        ProductTestSupport.pause(1000);
        // subtitleView acts as the buy button. With nothing selected, it answers with this toast.
        binding.subtitleView.performClick();
        assertEquals("未选择要购买的字体", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void buyingTheChosenFontsGoesOnFromTheConfirmedOrderToPaying() throws Exception {
        ShoppingListActivity activity = Robolectric.buildActivity(ShoppingListActivity.class).setup().get();
        assertTrue(MainTestSupport.waitUntil(() -> activity.getData().size() == 2, 10000));
        ProductTestSupport.pause(1000);
        // Both fonts are still selected from the start, so the buy click goes on to the order
        // confirmation screen.
        binding(activity).subtitleView.performClick();
        // Robolectric records the started intent instead of launching it, so the confirmation
        // activity is built by hand from that intent.
        Intent confirmIntent = shadowOf(activity).getNextStartedActivity();
        assertEquals(NotAuthorizeOrderConfirmActivity.class.getName(), confirmIntent.getComponent().getClassName());

        NotAuthorizeOrderConfirmActivity confirm = Robolectric.buildActivity(NotAuthorizeOrderConfirmActivity.class, confirmIntent).setup().get();
        // contentBinding is private and is read by reflection, in the same way as the cart's
        // binding.
        Field f = NotAuthorizeOrderConfirmActivity.class.getDeclaredField("contentBinding");
        f.setAccessible(true);
        FontDetailBaseBinding order = (FontDetailBaseBinding) f.get(confirm);
        // A price text starting with "¥ " shows that the order details have arrived from the
        // server.
        assertTrue(MainTestSupport.waitUntil(() -> order.subtitleView.getText().toString().startsWith("¥ "), 10000));
        ProductTestSupport.pause(1000);
        order.footerLayout.performClick(); // the box: "checked the data"
        ProductTestSupport.pause(1000);
        order.titleView.performClick(); // 提交订单
        // Submitting the confirmed order starts the payment screen.
        assertEquals(AuthorizeOrderPayActivity.class.getName(), shadowOf(confirm).getNextStartedActivity().getComponent().getClassName());
    }
}
