/*
 * Robolectric tests for the app's shared dialogs and widgets. Each test builds one widget by hand
 * in a bare, themed activity, acts on it the way a user would, and asserts on the views it shows
 * or the listeners it calls. The tab strip, shadow group and swipe menu tests also depend on
 * measuring, layout or the main looper running, so that posted work and scrolling can finish. The
 * swipe-menu test also covers SwipeMenuLayout's static open-menu state, and it ends with that
 * state cleared.
 */
package com.dalnezo.makefont.commview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dalnezo.makefont.R;
import com.dalnezo.makefont.commview.shadow.ShadowGroup;
import com.dalnezo.makefont.commview.swipeDelMenu.SwipeMenuLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The shared dialogs and widgets open and answer their listeners. */
@RunWith(RobolectricTestRunner.class)
public class CommonViewsTest {

    /**
     * Starts a plain Activity through its whole lifecycle, then applies the app theme so that
     * views created later with this context resolve the theme's attributes.
     */
    private static Activity activity() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setTheme(R.style.AppTheme);
        return activity;
    }

    @Test
    public void loadingDialogShowsItsMessageUntilDismissed() {
        Activity activity = activity();
        // LoadingDialog is reached through a single shared instance, so the dismiss below goes to
        // the same object that showed the dialog.
        LoadingDialog.getInstance().show(activity, "正在生成字体…", false, true, null, null);
        // The latest dialog Robolectric recorded is the one the shared instance just opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("正在生成字体…", ((TextView) dialog.findViewById(R.id.text_progressdlg_msg)).getText().toString());

        // Dismissing through the shared instance, not through the Dialog, proves that the instance
        // kept a reference to the dialog it showed.
        LoadingDialog.getInstance().dismiss();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void protocolDialogAnswersBothButtonsAndStaysOpenOnBack() {
        List<String> answers = new ArrayList<>();
        ProtocolDialog dialog = new ProtocolDialog.ProtocolDialogBuilder(activity())
                .setPositiveListener((d, which) -> answers.add("agree"))
                .setNegativeListener((d, which) -> answers.add("disagree"))
                .create();
        // No show() is called here: create() itself leaves the dialog on screen.
        assertTrue(dialog.isShowing());
        // Clicking negative before positive makes the order of the list prove that each button
        // calls its own listener. The isShowing check after Back also shows that neither click
        // closed the dialog.
        dialog.findViewById(R.id.tv_main_protocol_negative).performClick();
        dialog.findViewById(R.id.tv_main_protocol_positive).performClick();
        assertEquals("[disagree, agree]", answers.toString());
        // not cancelable by default: Back leaves the agreement on screen
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
    }

    @Test
    public void twoButtonDialogPassesItsButtonsAndFallsBackToTheDefaultTitle() {
        List<Integer> which = new ArrayList<>();
        // The empty title is the case under test: the assertion on the title view expects the
        // default "温馨提示" instead.
        TwoButtonDialog dialog = new TwoButtonDialog.Builder(activity())
                .setTitle("")
                .setMessage("确定删除这款字体吗？", android.view.Gravity.CENTER)
                .setPositiveButton("删除", (d, w) -> which.add(w))
                .setNegativeButton("取消", (d, w) -> which.add(w))
                .create();
        dialog.show();
        assertEquals("温馨提示", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        assertEquals("删除", ((TextView) dialog.findViewById(R.id.tv_positive)).getText().toString());
        // The clicks go to the button containers, not to their text views, and each listener gets
        // the DialogInterface constant for its side as its which argument.
        dialog.findViewById(R.id.positiveButton).performClick();
        dialog.findViewById(R.id.negativeButton).performClick();
        assertEquals(DialogInterface.BUTTON_POSITIVE, (int) which.get(0));
        assertEquals(DialogInterface.BUTTON_NEGATIVE, (int) which.get(1));
    }

    @Test
    public void tabStripFollowsItsPagerBothWays() {
        Activity activity = activity();
        ViewPager pager = new ViewPager(activity);
        String[] titles = {"推荐", "手写", "书法"};
        // A minimal adapter in which each page is an empty TextView. Only getCount and
        // getPageTitle matter to the strip, which makes one tab per title.
        pager.setAdapter(new PagerAdapter() {
            @Override public int getCount() {
                return titles.length;
            }

            @Override public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull @Override public Object instantiateItem(@NonNull ViewGroup container, int position) {
                TextView page = new TextView(container.getContext());
                container.addView(page);
                return page;
            }

            @Override public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }

            @Override public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        PagerSlidingTabStrip strip = new PagerSlidingTabStrip(activity);
        strip.setViewPager(pager);
        // The strip's first child holds the tabs. Tab i is a TextView carrying title i, so index 2
        // is "书法".
        LinearLayout tabs = (LinearLayout) strip.getChildAt(0);
        assertEquals(3, tabs.getChildCount());
        assertEquals("书法", ((TextView) tabs.getChildAt(2)).getText().toString());

        // A click on a tab moves the pager, and a call to setCurrentItem moves the selected state
        // back to the matching tab. Together these check both directions of the link.
        tabs.getChildAt(2).performClick();
        assertEquals(2, pager.getCurrentItem());
        assertTrue(tabs.getChildAt(2).isSelected());
        pager.setCurrentItem(0);
        assertTrue(tabs.getChildAt(0).isSelected());
        assertFalse(tabs.getChildAt(2).isSelected());
    }

    @Test
    public void labelsListedTwiceAfterBeingShownGetAChipEach() {
        // Built with a null AttributeSet, so only the layout's defaults apply.
        AutoChangeLineLayout labels = new AutoChangeLineLayout(activity(), null);
        AutoChangeLineLayout.ListItem label = new AutoChangeLineLayout.ListItem();
        label.id = "7";
        label.text = "楷书";
        labels.setData(java.util.Collections.singletonList(label));
        // the store's labels come back holding the shown one twice
        labels.setData(java.util.Arrays.asList(label, label));
        assertEquals(2, labels.getChildCount());
        assertTrue(labels.getChildAt(0) != labels.getChildAt(1));
    }

    @Test
    public void shadowGroupCoversTheViewsItReferences() {
        Activity activity = activity();
        ConstraintLayout layout = new ConstraintLayout(activity);
        TextView top = new TextView(activity);
        TextView below = new TextView(activity);
        top.setId(View.generateViewId());
        below.setId(View.generateViewId());
        // The top view is 100×40 at the origin, and the lower one is 60×40, constrained under the
        // top view.
        layout.addView(top, new ConstraintLayout.LayoutParams(100, 40));
        ConstraintLayout.LayoutParams belowParams = new ConstraintLayout.LayoutParams(60, 40);
        belowParams.topToBottom = top.getId();
        layout.addView(below, belowParams);
        ShadowGroup group = new ShadowGroup(activity, null);
        group.setReferencedIds(new int[]{top.getId(), below.getId()});
        // The group goes in at index 0 with 0×0 params, so its size can come only from the views
        // it references.
        layout.addView(group, 0, new ConstraintLayout.LayoutParams(0, 0));
        activity.setContentView(layout);
        // Running the main looper lets the layout pass that sizes the group happen.
        shadowOf(Looper.getMainLooper()).idle();
        // The group covers the union of both views: width max(100, 60) = 100, height 40 + 40 = 80.
        assertEquals(100, group.getWidth());
        assertEquals(80, group.getHeight());
    }

    @Test
    public void onlyOneSwipeMenuStaysOpen() {
        Activity activity = activity();
        SwipeMenuLayout first = new SwipeMenuLayout(activity);
        SwipeMenuLayout second = new SwipeMenuLayout(activity);
        // Each row gets a 300-wide content view and a 120-wide menu view, and is laid out at
        // 300×60, so the menu sits past the right edge until the row scrolls.
        for (SwipeMenuLayout row : new SwipeMenuLayout[]{first, second}) {
            row.addView(new TextView(activity), new ViewGroup.LayoutParams(300, 60));
            row.addView(new TextView(activity), new ViewGroup.LayoutParams(120, 60));
            row.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(60, View.MeasureSpec.EXACTLY));
            row.layout(0, 0, 300, 60);
        }
        first.setOpened(true);
        assertTrue(first.isExpanded());
        // Opening a laid-out row scrolls it by exactly the menu's width, 120, with no looper time
        // needed.
        assertEquals(120, first.getScrollX());
        // The open state is static, shared by every SwipeMenuLayout.
        assertTrue(SwipeMenuLayout.hasOpenedMenu());

        // opening the second row starts closing the first one
        second.setOpened(true);
        // Advancing the looper clock by one second lets the first row's closing scroll run out.
        // computeScroll then applies its final position, so isExpanded reads false.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        first.computeScroll();
        assertFalse(first.isExpanded());
        assertTrue(second.isExpanded());
        // quickClose on the only open row clears the static open state.
        second.quickClose();
        assertFalse(SwipeMenuLayout.hasOpenedMenu());
    }
}
