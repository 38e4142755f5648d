package com.dalnezo.makefont.base;

import static com.dalnezo.makefont.main.MainTestSupport.post;
import static com.dalnezo.makefont.main.MainTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.dalnezo.makefont.GenuineInstall;
import com.dalnezo.makefont.R;
import com.dalnezo.makefont.base.model.SelectableItem;
import com.dalnezo.makefont.base.widget.LoadingFooter;
import com.dalnezo.makefont.commbean.ModelMyLetterPaperList;
import com.dalnezo.makefont.letter.MyLetterPaperActivity;
import com.dalnezo.makefont.login.AccountTestSupport;
import com.dalnezo.makefont.net.http.HttpClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

/**
 * The pull-to-refresh list base with its presenter, on the app's "my letter papers" screen (opened from the
 * mine page): first page, pull refresh, next page at the list's end, empty and error views.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GenuineInstall.class, instrumentedPackages = "com.dalnezo.makefont.util.MarketUtils")
public class ListBasesTest {
    private String paperId;

    @Before
    public void setUp() throws Exception {
        AccountTestSupport.startServer();
        paperId = post("font/getLetterPaperList.json", "typeId", "").getAsJsonObject("data")
                .getAsJsonArray("TemplateList").get(0).getAsJsonObject().get("templateId").getAsString();
    }

    @After
    public void tearDown() {
        HttpClient.setProxy(null, 0);
    }

    /** Orders a letter paper on the server (unpaid) and returns the order number. */
    private String order(int userId) throws Exception {
        return post("font/order/createOrder.json", "userId", String.valueOf(userId), "commodityType", "3", "commodityId", paperId)
                .getAsJsonObject("data").get("orderNumber").getAsString();
    }

    private static List<String> shownOrders(MyLetterPaperActivity a) {
        List<String> l = new ArrayList<>();
        for (SelectableItem item : a.getData()) {
            l.add(((ModelMyLetterPaperList.PaperOrderInfo) item.data).orderNum);
        }
        return l;
    }

    /** The text of the state view (empty, error) the screen shows. */
    private static String stateText(MyLetterPaperActivity a) {
        ViewAnimator states = a.findViewById(R.id.qs_layout_container);
        return ActivityUtils.findViewByClass(TextView.class, states.getCurrentView()).getText().toString();
    }

    /** Scrolls to the list's end, where the base asks for the next page. */
    private static void scrollToEnd(MyLetterPaperActivity a) {
        ListView list = a.getListView();
        list.setSelection(list.getCount() - 1);
    }

    @Test
    public void pagesRefreshAndLoadMoreThroughThePresenter() throws Exception {
        int uid = AccountTestSupport.signIn("13800006201");
        List<String> orders = new ArrayList<>();
        for (int i = 0; i < 25; i++) {
            orders.add(0, order(uid)); // the server lists the newest first
        }
        MyLetterPaperActivity a = Robolectric.buildActivity(MyLetterPaperActivity.class).setup().get();
        assertTrue(waitUntil(() -> a.getData().size() >= 20, 10000));
        assertEquals(orders.subList(0, 20), shownOrders(a).subList(0, 20));

        scrollToEnd(a);
        assertTrue(waitUntil(() -> a.getData().size() == 25, 10000));
        assertEquals(orders, shownOrders(a));
        // the list's end stays in view: the next page comes back empty and the footer shows the end
        assertTrue(waitUntil(() -> a.getLoadingState() == LoadingFooter.FooterState.TheEnd, 10000));

        // a new order, then the pull-to-refresh frame's callback (its animation never ends on Robolectric's
        // paused looper): page 0 again, the new order on top, and the next page loads again at the end
        String newest = order(uid);
        PtrFrameLayout frame = a.getPtrFrameLayout();
        PtrHandler pull = ReflectionHelpers.getField(frame, "mPtrHandler");
        a.getListView().setSelection(0);
        assertTrue(waitUntil(() -> pull.checkCanDoRefresh(frame, a.getListView(), null), 5000));
        pull.onRefreshBegin(frame);
        assertTrue(waitUntil(() -> newest.equals(shownOrders(a).get(0)), 10000));
        scrollToEnd(a);
        assertTrue(waitUntil(() -> a.getData().size() == 26, 10000));
        assertEquals(1, a.currentViewState()); // the list
    }

    @Test
    public void unreachableServerShowsTheErrorViewAndReloadShowsTheEmptyView() throws Exception {
        AccountTestSupport.signIn("13800006202");
        try (ServerSocket closed = new ServerSocket(0)) {
            HttpClient.setProxy("127.0.0.1", closed.getLocalPort()); // the debug panel's proxy setting, to a closed port
        }
        MyLetterPaperActivity a = Robolectric.buildActivity(MyLetterPaperActivity.class).setup().get();
        assertTrue(waitUntil(() -> a.currentViewState() == 3, 10000));
        assertEquals("加载失败", stateText(a));

        HttpClient.setProxy(null, 0);
        a.findViewById(R.id.btn_reload).performClick();
        // a user without orders or papers: the empty view
        assertTrue(waitUntil(() -> a.currentViewState() == 2, 10000));
        assertEquals("暂无数据", stateText(a));
        assertEquals(0, a.getData().size());
    }
}
