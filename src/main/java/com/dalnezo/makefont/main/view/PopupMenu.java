/*
 * A menu shown at the bottom of the activity. show builds one centred TextView per item on a
 * worker thread. Then, on the UI thread, it configures the window, shows it against the decor view
 * and slides the item container up. Every close path goes through animateDismiss, which slides the
 * container down by the computed items height and only then calls dismiss. A click on the last
 * item, a back key or a tap above the items closes the menu without notifying the listener.
 */
package com.dalnezo.makefont.main.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalnezo.makefont.LogUtil;
import com.dalnezo.makefont.MainApplication;
import com.dalnezo.makefont.R;
import com.dalnezo.makefont.thread.ThreadUtils;

public class PopupMenu extends PopupWindow {

    private OnItemClickListener itemClickListener;
    /**
     * This must be an Activity, because show casts it to post UI work and to reach the decor view.
     */
    private Context context;
    private View contentView;
    private MenuItem2[] items;
    /**
     * The slide distance for both animations is set in show and stays 0 until show has run.
     */
    private int itemsHeight;
    private boolean dismissing;
    private LinearLayout itemContainer;

    public PopupMenu(Context context) {
        super(context);
        this.context = context;
        initView(context);
    }

    private void animateDismiss() {
        // The window's animation style is cleared before the container's own slide, so only the
        // slide plays on the way out.
        setAnimationStyle(R.style.style_popmenu_null);
        // A second call returns while a slide-down is running. The flag is set when the animation
        // starts and cleared just before dismiss.
        if (dismissing) return;
        Animation.AnimationListener l = new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                dismissing = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                dismissing = false;
                PopupMenu.this.dismiss();
            }
        };
        TranslateAnimation animation = new TranslateAnimation(0, 0, 0, itemsHeight);
        animation.setDuration(200);
        // fillAfter holds the container at its slid-down position until dismiss removes the
        // window.
        animation.setFillAfter(true);
        animation.setAnimationListener(l);
        itemContainer.startAnimation(animation);
    }

    private void animateShow() {
        Animation.AnimationListener l = new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // After the slide-in ends, the window animation style is applied with update().
                // The backdrop view is then shown and faded from 0.1 to full alpha over 200 ms.
                setAnimationStyle(R.style.style_popmenu);
                update();
                contentView.findViewById(R.id.view_popup_back).setVisibility(View.VISIBLE);
                AlphaAnimation alphaAnimation = new AlphaAnimation(0.1f, 1.0f);
                alphaAnimation.setDuration(200);
                alphaAnimation.setFillAfter(true);
                contentView.findViewById(R.id.view_popup_back).startAnimation(alphaAnimation);
            }
        };
        // The container starts itemsHeight below its final place and decelerates up to it.
        TranslateAnimation animation = new TranslateAnimation(0, 0, itemsHeight, 0);
        animation.setDuration(200);
        animation.setFillAfter(true);
        animation.setInterpolator(new DecelerateInterpolator());
        animation.setAnimationListener(l);
        itemContainer.startAnimation(animation);
    }

    private int getStatusBarHeight() {
        int statusBarHeight = 0;
        try {
            // The framework's status_bar_height dimen is looked up by name. The height stays 0 if
            // the resource is missing or the lookup throws.
            Resources res = MainApplication.getInstance2().getResources();
            int resourceId = res.getIdentifier("status_bar_height", "dimen",
                    "android");
            if (resourceId != 0) {
                statusBarHeight = res.getDimensionPixelSize(resourceId);
            }
        } catch (Exception e) {
        }
        return statusBarHeight;
    }

    @SuppressLint("InflateParams")
    private void initView(Context context) {
        contentView = LayoutInflater.from(context).inflate(R.layout.popup_menu, null);
        itemContainer = (LinearLayout) contentView.findViewById(R.id.layout_popmenus);
    }

    public void setItems(MenuItem2[] items) {
        this.items = items;
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void show(final View anchor) {
        // A null or empty item array makes show do nothing.
        if (items == null || items.length <= 0) return;
        ThreadUtils.runOnWorkThread(new Runnable() {
            @Override
            public void run() {
                // The height is 60 dp per item plus 20 dp, in pixels. For example, three items at
                // density 2 give (3*60+20)*2 = 400 px.
                itemsHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, items.length *
                        60 + 20, MainApplication.getInstance2().getResources().getDisplayMetrics());
                LogUtil.logWarning("", "mAboutItemsHeight=" + itemsHeight);
                // One params object with 5 dp margins on every side is shared by all rows.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, MainApplication.getInstance2().getResources().getDisplayMetrics());
                params.setMargins(margin, margin, margin, margin);

                // Rows from an earlier show are cleared so items do not pile up on repeated calls.
                itemContainer.removeAllViews();
                for (int i = 0; i < items.length; i++) {
                    final int index = i;
                    final MenuItem2 item = items[index];
                    TextView tv = new TextView(context);
                    tv.setLayoutParams(params);
                    tv.setText(item.title);
                    tv.setGravity(Gravity.CENTER);
                    // That one title is shown in red and all others in black.
                    if(item.title.equals("删除字体")){
                        tv.setTextColor(Color.RED);
                    } else {
                        tv.setTextColor(Color.BLACK);
                    }
                    tv.setBackgroundResource(R.drawable.selector_btn_menu_bg);
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, MainApplication.getInstance2()
                            .getResources().getDimensionPixelSize(R.dimen.size_20));
                    tv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Every click starts the slide-down. The listener is told only for
                            // items other than the last.
                            animateDismiss();
                            if (PopupMenu.this.itemClickListener != null && index != items.length - 1) {
                                PopupMenu.this.itemClickListener.onItemClick(item);
                            }
                        }
                    });
                    itemContainer.addView(tv);
                }
                contentView.findViewById(R.id.layout_popup_menu_main).setOnKeyListener(new View.OnKeyListener() {

                    @Override
                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                        LogUtil.logWarning("", "on key down");
                        // Back-key down closes the menu with the animation. Returning true
                        // consumes every key event on this view, including other keys.
                        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                            animateDismiss();
                        }
                        return true;
                    }
                });
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Window setup and showing run on the UI thread through the activity,
                        // after the rows are built on the worker thread.
                        setContentView(contentView);
                        setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
                        setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
                        setFocusable(true);
                        // A colour of 0 gives a fully transparent window background.
                        ColorDrawable dw = new ColorDrawable(0);
                        setBackgroundDrawable(dw);
                        contentView.setOnTouchListener(new View.OnTouchListener() {
                            @SuppressLint("ClickableViewAccessibility")
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                // A release whose y is above the top of the item container, on the
                                // backdrop, closes the menu. Every touch on the content is
                                // consumed.
                                int height = contentView.findViewById(R.id.layout_popmenus).getTop();
                                int y = (int) event.getY();
                                if (event.getAction() == MotionEvent.ACTION_UP) {
                                    if (y < height) {
                                        animateDismiss();
                                    }
                                }
                                return true;
                            }
                        });

                        View parent = ((Activity) context).getWindow().getDecorView();
                        // The window is pinned to the bottom centre, with the status bar height as
                        // the y offset.
                        showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, getStatusBarHeight());

                        animateShow();

                    }
                });
            }
        });
    }

    public interface OnItemClickListener {
        void onItemClick(MenuItem2 item);
    }

    /**
     * Only title is read here: it is shown and compared. actionType is carried for the listener.
     */
    public static class MenuItem2 {
        public String title;
        public int actionType;
    }
}
