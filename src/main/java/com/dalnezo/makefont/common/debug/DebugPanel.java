/*
 * Static hub for the in-app debug tools. init gets the page provider from the application and
 * reapplies the saved proxy setting. attachDebugButton puts a draggable "D" button on an
 * activity's decor view that opens or closes DebugFragment. addLog and clearLogs keep a
 * newest-first list of at most 1000 messages shared with LogcatListFragment. These features
 * require a debuggable build and a non-null provider, so they do nothing until init has found a
 * provider.
 */
package com.dalnezo.makefont.common.debug;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dalnezo.makefont.LogUtil;
import com.dalnezo.makefont.MainApplication;
import com.dalnezo.makefont.R;
import com.dalnezo.makefont.base.BaseActivitySupport;
import com.dalnezo.makefont.base.ISuperActivity;
import com.dalnezo.makefont.base.fragment.ISuperFragment;
import com.dalnezo.makefont.commview.ToastUtils;
import com.dalnezo.makefont.net.http.HttpClient;

import java.util.LinkedList;
import java.util.List;

public class DebugPanel {
    /**
     * Single listener slot: setting a new one replaces the old one, and null stops notifications.
     */
    private static LogListener logListener;
    private static DebugPageProvider pageProvider;
    /**
     * Newest first. Access is guarded by synchronizing on the list itself, which
     * LogcatListFragment also does when copying it.
     */
    private static final LinkedList<LogMessage> logs = new LinkedList<>();

    public static void init() {
        pageProvider = MainApplication.getInstance2().createDebugHelper();
        // The saved proxy is reapplied only when the parameters tab, where it is edited, is
        // enabled.
        if (pageProvider != null && pageProvider.isParamsEnabled()) {
            DebugParams params = DebugParams.getInstance();
            if (params.enabled) {
                logProxyEnabled(params.host, params.port);
            } else {
                logProxyDisabled();
            }
        }
    }

    /***
     * 在页面上添加可拖动的调试按钮，点击后打开或关闭调试页
     *
     * @param activity 当前页面
     */
    public static void attachDebugButton(final Activity activity) {
        // Only ISuperActivity pages qualify, because opening the panel uses its fragment commit.
        if (!isDebugEnabled() || !(activity instanceof ISuperActivity)) {
            return;
        }
        final ISuperActivity iSuperActivity = (ISuperActivity) activity;
        if (iSuperActivity.isViewDestroyed()) {
            return;
        }

        // The screen size bounds the drag and is captured once, when the button is attached.
        DisplayMetrics d = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(d); //获取屏幕宽高数据
        final int screenWidth = d.widthPixels;
        final int screenHeight = d.heightPixels;
        final View button = createDebugButton(iSuperActivity);
        attachView(iSuperActivity.getActivity(), button);

        button.setOnTouchListener(new View.OnTouchListener() {
            private float lastRawX;
            private float lastRawY;
            private float downRawX;
            private float downRawY;

            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent e) {

                switch (e.getAction()) {
                    // Both the last and the down positions are recorded: the last drives
                    // incremental moves, and the down decides at release whether the touch was a
                    // tap.
                    case MotionEvent.ACTION_DOWN:   //手指按下
                        lastRawX = e.getRawX();
                        downRawX = lastRawX;
                        lastRawY = e.getRawY();
                        downRawY = lastRawY;
                        break;
                    case MotionEvent.ACTION_MOVE:  //移动时
                        float x = e.getRawX();
                        float y = e.getRawY();
                        float tx = button.getX() + x - lastRawX;
                        float ty = button.getY() + y - lastRawY;

                        // Clamped so the button stays fully on screen. For example, a screen width
                        // of 1080 and a 150px button cap tx at 930.
                        tx = tx < 0 ? 0 : (tx + button.getWidth() > screenWidth ? screenWidth - button.getWidth() : tx);
                        ty = ty < 0 ? 0 : (ty + button.getHeight() > screenHeight ? screenHeight - button.getHeight() : ty);

                        button.setX(tx);
                        button.setY(ty);
                        lastRawX = x;
                        lastRawY = y;
                        break;

                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        // Movement under the touch slop on both axes counts as a tap; anything
                        // larger was a drag and does nothing more.
                        int touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
                        float deltaX = Math.abs(e.getRawX() - downRawX);
                        float deltaY = Math.abs(e.getRawY() - downRawY);
                        if (deltaX < touchSlop && deltaY < touchSlop) {
                            // Pages whose contentViewLayoutId is 0 get a toast instead of the
                            // panel.
                            if (activity instanceof BaseActivitySupport && (((BaseActivitySupport) activity).contentViewLayoutId() == 0)) {
                                ToastUtils.showText("页面太老带不动");
                                return true;
                            }
                            // Tapping toggles the panel. If no fragment is found under
                            // DebugFragment's simple class name as tag, a new one is committed
                            // with bottom slide animations. Otherwise its onBackPressed slides it
                            // away.
                            Fragment fragment = iSuperActivity.getActivity().getSupportFragmentManager().findFragmentByTag(DebugFragment.class.getSimpleName());
                            if (fragment == null) {
                                iSuperActivity.commitFragment(new DebugFragment(), R.anim.bottom_in, R.anim.bottom_out);
                            } else if (fragment instanceof ISuperFragment) {
                                ((ISuperFragment) fragment).onBackPressed();
                            }
                        }
                        break;
                }
                // Returning true consumes every event, so the button's own click handling never
                // runs.
                return true;
            }
        });
    }

    static DebugPageProvider getPageProvider() {
        return pageProvider;
    }

    static List<LogMessage> getLogs() {
        return logs;
    }

    static void setLogListener(LogListener listener) {
        logListener = listener;
    }

    private static boolean isDebugEnabled() {
        return LogUtil.isDebuggable() && pageProvider != null;
    }

    private static View createDebugButton(ISuperActivity activity) {
        Activity act = activity.getActivity();
        DisplayMetrics metrics = act.getResources().getDisplayMetrics();
        // A 50dp square placed 2.5 sizes in from the right edge and half a size below the top.
        int size = (int) (metrics.density * 50);

        View button;
        TextView tv = new TextView(act);
        button = tv;

        tv.setText("D");
        tv.setGravity(Gravity.CENTER);
        tv.setLayoutParams(new ViewGroup.LayoutParams(size, size));
        tv.setTextSize(14);
        tv.setTextColor(Color.WHITE);
        tv.setBackgroundResource(R.drawable.shape_circle_red_with_shadow);
        tv.setX(metrics.widthPixels - size * 2.5f);
        tv.setY(size * 0.5f);

        return button;
    }

    private static void attachView(final Activity activity, final View view) {
        View decorView = activity.getWindow().getDecorView();
        // Added straight into the decor view, so it floats above the activity's content.
        ViewGroup content = (ViewGroup) decorView;
        if (view.getParent() == null) {
            content.addView(view);
        }
    }

    public static void addLog(LogMessage msg) {
        if (!isDebugEnabled()) {
            return;
        }
        // Null messages are dropped, and nothing is kept when the Logcat tab is off.
        if (msg != null && pageProvider.isLogcatEnabled()) {
            synchronized (logs) {
                logs.addFirst(msg);
                // Caps the list at 1000 entries by evicting the oldest one at the tail.
                if (logs.size() > 1000) {
                    logs.removeLast();
                }
            }

            // The field is read into a local once, so a concurrent setLogListener(null) cannot
            // null it between the check and the call.
            LogListener listener = logListener;
            if (listener != null) {
                listener.onLogAdded(msg);
            }
        }
    }

    static void clearLogs() {
        if (!isDebugEnabled()) {
            return;
        }
        // Uses the same gating and single-listener notification as addLog, but empties the whole
        // list.
        if (pageProvider.isLogcatEnabled()) {
            synchronized (logs) {
                logs.clear();
            }

            LogListener listener = logListener;
            if (listener != null) {
                listener.onLogsCleared();
            }
        }
    }

    public static void logProxyEnabled(String host, int port) {
        // Every proxy change also logs a message. That message is kept only when debugging and the
        // Logcat tab are enabled.
        HttpClient.setProxy(host, port);
        addLog(new LogMessage(4, "已开启网络代理\nhost:" + host + "\nport:" + port));
    }

    public static void logProxyDisabled() {
        HttpClient.setProxy(null, 0);
        addLog(new LogMessage(4, "已关闭网络代理"));
    }
}
