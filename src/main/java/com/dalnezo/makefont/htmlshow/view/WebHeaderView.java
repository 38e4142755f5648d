/*
 * Header shown above a font's web page, with the owner's portrait, name, font type, update time
 * and a follow button. Callers fill it through setUserInfo, setFavorState, setFontType and
 * setUpdateTime, and the stored userId and favorState then drive clicks. A tap on the portrait or
 * name opens the owner's home page. A tap on the follow button either follows at once or, after a
 * confirm dialog, unfollows through RelationLogic. A successful change is posted as a type-3
 * MessageEventRefresh, and onMessageEvent turns such an event for this owner back into a button
 * state.
 */
package com.dalnezo.makefont.htmlshow.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.dalnezo.makefont.LogUtil;
import com.dalnezo.makefont.R;
import com.dalnezo.makefont.api.UserSession;
import com.dalnezo.makefont.base.dialog.BaseDialog;
import com.dalnezo.makefont.commbean.FavorStateBean;
import com.dalnezo.makefont.commview.dialog.CommonDialog;
import com.dalnezo.makefont.commview.ToastUtils;
import com.dalnezo.makefont.main.event2.MessageEventRefresh;
import com.dalnezo.makefont.main.social.RelationCallback;
import com.dalnezo.makefont.main.social.RelationLogic;
import com.dalnezo.makefont.personal.ActivityHomePage;
import com.dalnezo.makefont.util.DateUtils;
import com.dalnezo.makefont.util.ImageLoader2;
import com.dalnezo.makefont.util.NetworkState;
import com.dalnezo.makefont.util.StringUtils;
import com.dalnezo.makefont.util.SystemUtil;
import com.dalnezo.makefont.util2.CharSequenceUtil;
import com.garletix.qsbase.plugin.event.EventHelper;

public class WebHeaderView extends FrameLayout implements View.OnClickListener {

    /**
     * Owner id as a decimal string, set by setUserInfo. Click handlers return early while it is
     * empty, and it is parsed as an int to open the home page.
     */
    private String userId;
    /**
     * Last state passed to setFavorState. Only "0" makes the follow button request a follow
     * directly; any other value, null included, shows the unfollow dialog.
     */
    private String favorState;
    /**
     * Cast to Activity and to FragmentActivity on the callback and click paths, so the view must
     * be created with such an activity as its context.
     */
    private Context context;
    private ImageView relationIv;
    private ImageView portraitView;
    private TextView userNameView;
    private TextView fontTypeView;
    private TextView updateTimeView;
    private View infoLayout;
    private View dividerView;

    public WebHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WebHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {
        LayoutInflater.from(context).inflate(R.layout.web_header_layout, this);
        relationIv = findViewById(R.id.relation_iv);
        portraitView = findViewById(R.id.img_portrait);
        infoLayout = findViewById(R.id.lv_info);
        userNameView = findViewById(R.id.tv_user_name);

        fontTypeView = findViewById(R.id.tv_font_type);
        dividerView = findViewById(R.id.view_font_message_divide);
        updateTimeView = findViewById(R.id.tv_update_time);

        relationIv.setOnClickListener(this);
        portraitView.setOnClickListener(this);
        userNameView.setOnClickListener(this);
    }

    /**
     * Sends the relation change between the current user and the target user. A targetState of "0"
     * requests a follow and "1" an unfollow, as chosen in onClick. Without a network, only a toast
     * is shown.
     */
    private void requestFavor(final String userId, final String targetState) {
        if (NetworkState.isNetworkAvailable(context)) {
            int currentUserId = UserSession.getInstance().getUserId();
            RelationLogic.getInstance().updateRelationShip(currentUserId + "", userId, targetState, new RelationCallback() {
                // The callback may arrive off the main thread, so the event or toast is handled on
                // the UI thread.
                @Override
                public void onFavorState(final boolean success, final FavorStateBean bean) {
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Success needs all three: the callback flag, a non-null bean and a
                            // result code of 0. The posted event carries the server's gz_state.
                            if (success && (bean != null) && (bean.result == 0)) {
                                EventHelper.eventPost(new MessageEventRefresh(3, userId, bean.gz_state));
                            } else {
                                // The failure message depends on the requested action, not on the
                                // response.
                                if (targetState.equalsIgnoreCase("0")) {
                                    ToastUtils.showResIdWithDuration(context, R.string.to_favor_failed, ToastUtils.defaultShortDuration);
                                } else {
                                    ToastUtils.showResIdWithDuration(context, R.string.to_cancel_favor_failed, ToastUtils.defaultShortDuration);
                                }
                            }
                        }
                    });

                }

            });
        } else {
            ToastUtils.showResIdWithDuration(context, R.string.network_bad, ToastUtils.defaultShortDuration);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    public void onMessageEvent(MessageEventRefresh event) {
        // Only type-3 events, the kind requestFavor posts, are handled. userId must already be set
        // when one arrives, since it is dereferenced.
        if (event.getType() == 3) {
            LogUtil.logWarning("test", "mUserId=" + userId + "     event.getTarget_id()=" + event.getTarget_id() + "    state=" + event.getGz_state());
            if (userId.equals(event.getTarget_id())) {
                // Maps the event state to a button state: 1 becomes 0 and 0 becomes 1. A -1 is
                // first set to 1 and so also ends as 0. Any other value, such as 2, passes through
                // unchanged.
                int curState = event.getGz_state();
                if (curState == -1) {
                    curState = 1;
                }
                if (curState == 1) {
                    curState = 0;
                } else if (curState == 0) {
                    curState = 1;
                }

                setFavorState(String.valueOf(curState));
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Same effect as setInfoVisible(false).
     */
    public void hideInfo() {
        infoLayout.setVisibility(GONE);
    }

    /** Puts the header in its first state: info shown, follow button shown. */
    public void init() {
        setInfoVisible(true);
        relationIv.setVisibility(VISIBLE);
    }

    /** Shows or hides the info bar (hidden while the page is captured as a picture). */
    public void setInfoVisible(boolean visible) {
        infoLayout.setVisibility(visible ? VISIBLE : GONE);
    }

    /** After a capture, puts the views hidden for it back. */
    public void setViewsRestored(boolean restored) {
        // Passing false changes nothing, and the follow button's visibility is not touched here.
        if (restored) {
            setInfoVisible(true);
        }
    }

    public void setFavorState(String state) {
        // The state is stored even when it matches no case, and then the icon stays as it was. A
        // null state throws, because a switch on a null String does.
        this.favorState = state;
        switch (state) {
            case "0":
                relationIv.setImageResource(R.drawable.add_favor_pic);
                break;
            case "1":
                relationIv.setImageResource(R.drawable.concern_favor_pic);
                break;
            case "2":
                relationIv.setImageResource(R.drawable.mutul_concern_pic);
                break;
        }
    }

    /**
     * Types "1" and "3" get their own labels. Any other value, null included, gets the third
     * label.
     */
    public void setFontType(String type) {
        if ("1".equals(type)) {
            fontTypeView.setText("纸写扫描");
        } else if ("3".equals(type)) {
            fontTypeView.setText("任意字稿");
        } else {
            fontTypeView.setText("屏幕手写");
        }
    }

    /**
     * 控制关注按钮的可见性
     */
    public void setRelationVisible(boolean visible) {
        relationIv.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setUpdateTime(String updateTime) {

        // updateTime must be epoch milliseconds as a decimal string. A null or non-numeric value
        // throws inside the try, is caught here and leaves the views as they were.
        try {
            updateTimeView.setText(DateUtils.formatDateSmart(Long.parseLong(updateTime)) + "更新");
            // When the relative day code is 2 or more, both texts shrink to 12sp and the divider
            // height is set from width_12. Nothing here restores the larger sizes on a later call.
            if (DateUtils.getRelativeDayCode(Long.parseLong(updateTime)) >= 2) {
                updateTimeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                fontTypeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                ViewGroup.LayoutParams params = dividerView.getLayoutParams();
                params.height = (int) getResources().getDimension(R.dimen.width_12);
                dividerView.requestLayout();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * userId must not be null, because equals is called on it below.
     */
    public void setUserInfo(String userId, String userName, String portraitUrl) {
        this.userId = userId;
        ImageLoader2.loadImageWithPlaceholder(context, portraitView, portraitUrl,
                R.drawable.font_owner_avatar_default);
        userNameView.setText(StringUtils.truncateToWidth(userName, 20));

        // The current user's numeric id is compared as a string. On the user's own font the follow
        // button is hidden, and this method has no branch that shows it again.
        if (this.userId.equals(UserSession.getInstance().getUserId() + "")) {
            relationIv.setVisibility(GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Repeated taps inside SystemUtil's fast-click window are dropped.
        if (SystemUtil.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.img_portrait:
            case R.id.tv_user_name:
                if (CharSequenceUtil.isEmpty(userId)) {
                    return;
                }
                Intent intent = new Intent(context, ActivityHomePage.class);
                // userId must parse as an int here, or parseInt throws NumberFormatException.
                intent.putExtra("targetUserId", Integer.parseInt(userId));
                context.startActivity(intent);
                break;
            case R.id.relation_iv:
                if (CharSequenceUtil.isEmpty(userId)) {
                    return;
                }
                // Set before either branch runs, so it is set even when the unfollow dialog is
                // then cancelled.
                ActivityHomePage.needRefreshInfo = true;
                if ("0".equalsIgnoreCase(favorState)) {
                    requestFavor(userId, "0");
                } else {
                    // Unfollowing needs confirmation. Only the positive button, result 1, sends
                    // the request, and the dialog cannot be cancelled without pressing a button.
                    final CommonDialog dialog = new CommonDialog();
                    dialog.setTitle(R.string.tip_dlg_title).
                            setMessage("您确定要取消关注吗？").
                            setPositiveButton(1, "确定")
                            .setNegativeButton(2, "取消")
                            .setOnClickListener(new BaseDialog.ClickListener() {
                                @Override
                                public void onClick(int result) {
                                    switch (result) {
                                        case 1:
                                            requestFavor(userId, "1");
                                            break;
                                    }
                                }
                            })
                            .setCancelAble(false);
                    dialog.show(((FragmentActivity) context));
                }
                break;
            default:
                break;
        }
    }
}
