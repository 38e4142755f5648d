/*
 * Runs the personal "mine" tab. initView finds the views, attaches this fragment as the click
 * listener, and fills the nickname and avatar from UserSession, with zero follow and fan counts.
 * bindEventByQsPlugin registers a MineEventHandler for PersonalDetailInfo, and
 * unbindEventByQsPlugin removes it. onEventMainThread forwards profile data to
 * refreshPersonalInfo, which updates the avatar, nickname, counts and sign-in text, and writes the
 * nickname back to the session. onClick maps each tapped view id to an activity to start, and some
 * ids also send an analytics report.
 */
package com.dalnezo.makefont.main.olddeprecated;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnezo.makefont.R;
import com.dalnezo.makefont.alipay.OrderListActivity;
import com.dalnezo.makefont.api.UserSession;
import com.dalnezo.makefont.applysign.ActivityMainApplySign;
import com.dalnezo.makefont.base.fragment.BaseFragment;
import com.dalnezo.makefont.commbean.PersonalDetailInfo;
import com.dalnezo.makefont.main.ActivityMainMine;
import com.dalnezo.makefont.main.myfont.MyFontActivity;
import com.dalnezo.makefont.main.myproduct.ActivityMyProduct;
import com.dalnezo.makefont.personal.ActivityFavorAndFansMvvm;
import com.dalnezo.makefont.personal.ActivityHomePage;
import com.dalnezo.makefont.settings.ActivityLocalFont;
import com.dalnezo.makefont.settings.ActivitySettings;
import com.dalnezo.makefont.settings.ActivitySettingsAbout;
import com.dalnezo.makefont.settings.SignInActivity;
import com.dalnezo.makefont.util.AnalyticsEvents;
import com.dalnezo.makefont.util.ImageLoaderHelper;
import com.dalnezo.makefont.util.NumberUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garletix.qsbase.plugin.event.EventHandler;
import com.garletix.qsbase.plugin.event.EventHelper;

public class FragmentMainMine extends BaseFragment implements View.OnClickListener {
    private TextView favourite;
    private TextView fans; //粉丝
    private TextView mTextNickName; // 昵称
    /**
     * Shown only when the profile carries a common_count, and also clickable to open sign-in.
     */
    private TextView tvGetNum;
    private ImageView mImgHead;
    /**
     * Kept in step with the nickname label: it is set in initView and again in every non-null
     * refresh.
     */
    private String userName;    //暂存昵称

    @Override
    public int contentViewLayoutId() {
        return R.layout.fragment_main_mine;
    }

    @Override
    public boolean isOpenViewState() {
        return false;
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container) {
        View view = super.initView(inflater, container);
        ImageView imgClockIn = view.findViewById(R.id.iv_clock_in);
        tvGetNum = view.findViewById(R.id.tv_get_number);
        imgClockIn.setOnClickListener(this);
        tvGetNum.setOnClickListener(this);
        mImgHead = view.findViewById(R.id.img_mine_head);
        mTextNickName = view.findViewById(R.id.text_mine_name);
        //编辑
        view.findViewById(R.id.fragment_main_mine_header_title).setOnClickListener(this);
        // Until the profile data arrives, the name comes from the session, so it is the last value
        // refreshPersonalInfo stored there.
        mTextNickName.setText(UserSession.getInstance().getUserName());
        userName = UserSession.getInstance().getUserName();

        favourite = view.findViewById(R.id.fragment_main_mine_favourite);
        fans = view.findViewById(R.id.fragment_main_mine_fans);
        // Both counts read "0" until refreshPersonalInfo supplies real values.
        favourite.setText(getString(R.string.mine_favor, "0"));
        fans.setText(getString(R.string.mine_fans, "0"));
        favourite.setOnClickListener(this);
        fans.setOnClickListener(this);

        // The avatar URI is the session's real name, and the empty-string concatenation means a
        // String object is always passed.
        ImageLoader.getInstance().displayImage("" + UserSession.getInstance().getRealName(),
                mImgHead, ImageLoaderHelper.getInstance().getPortraitOptions());

        //个人中心
        view.findViewById(R.id.layout_mine_head).setOnClickListener(this);

        //设置
        view.findViewById(R.id.layout_mine_setting).setOnClickListener(this);

        //我的字体
        view.findViewById(R.id.layout_mine_font).setOnClickListener(this);

        //我的作品
        view.findViewById(R.id.layout_my_production).setOnClickListener(this);

        //申请签名
        view.findViewById(R.id.layout_apply_sign).setOnClickListener(this);

        //我的订单
        view.findViewById(R.id.layout_my_order).setOnClickListener(this);

        //签收字体
        view.findViewById(R.id.layout_others_font).setOnClickListener(this);

        //关于
        view.findViewById(R.id.layout_mine_about).setOnClickListener(this);

        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Only delegates; it adds no visibility handling of its own.
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void unbindEventByQsPlugin() {
        EventHelper.unregister(this);
    }

    @Override
    public void bindEventByQsPlugin() {
        // Pairs with unbindEventByQsPlugin, which removes this registration for the same fragment.
        EventHelper.register(this, new EventHandler[]{new MineEventHandler(this, PersonalDetailInfo.class)});
    }

    public void onEventMainThread(PersonalDetailInfo personalInfo) {
        // Data is handed straight on, so a null profile ends as a no-op in refreshPersonalInfo.
        refreshPersonalInfo(personalInfo);
    }

    @Override
    public void onClick(View v) {
        // A view id with no matching case is ignored.
        switch (v.getId()) {
            case R.id.fragment_main_mine_header_title:
                startActivity(new Intent(getActivity(), ActivityMainMine.class));
                break;
            case R.id.fragment_main_mine_favourite:
                // Favourites and fans open the same activity; the isFans extra picks the list, and
                // both pass the current user's id as targetUserId.
                startActivity(new Intent(getActivity(), ActivityFavorAndFansMvvm.class).
                        putExtra("isFans", false).putExtra("targetUserId", UserSession.getInstance().getUserId()));
                break;
            case R.id.fragment_main_mine_fans:
                startActivity(new Intent(getActivity(), ActivityFavorAndFansMvvm.class).
                        putExtra("isFans", true).putExtra("targetUserId", UserSession.getInstance().getUserId()));
                break;

            //个人中心
            case R.id.layout_mine_head:
                // The home page is opened for the current user's own id.
                startActivity(new Intent(getActivity(), ActivityHomePage.class)
                        .putExtra("targetUserId", UserSession.getInstance().getUserId()));
                break;

            //设置
            case R.id.layout_mine_setting:
                startActivity(new Intent(getActivity(), ActivitySettings.class));
                break;

            //我的字体
            case R.id.layout_mine_font:
                startActivity(new Intent(getActivity(), MyFontActivity.class));
                break;

            //我的作品
            case R.id.layout_my_production:
                startActivity(new Intent(getActivity(), ActivityMyProduct.class));
                AnalyticsEvents.reportEvent(getActivity(), null, 163);
                break;

            //申请签名
            case R.id.layout_apply_sign:
                AnalyticsEvents.reportEvent(getActivity(), null, 222);
                startActivity(new Intent(getActivity(), ActivityMainApplySign.class));
                break;

            //我的订单
            case R.id.layout_my_order:
                startActivity(new Intent(getActivity(), OrderListActivity.class));
                AnalyticsEvents.reportEvent(getActivity(), null, 182);
                break;

            //签收字体
            case R.id.layout_others_font:
                startActivity(new Intent(getActivity(), ActivityLocalFont.class));
                break;

            //关于
            case R.id.layout_mine_about:
                startActivity(new Intent(getActivity(), ActivitySettingsAbout.class));
                break;

            case R.id.iv_clock_in:
            // The clock-in icon and the count text share one path: the same report, then
            // SignInActivity.
            case R.id.tv_get_number:
                AnalyticsEvents.reportEvent(getActivity(), null, 184);
                startActivity(new Intent(getContext(), SignInActivity.class));
                break;
        }
    }

    /**
     * 设置个人信息，显示在ui上
     */
    public void refreshPersonalInfo(PersonalDetailInfo personalInfo) {
        // A null profile leaves every view as it was.
        if (null != personalInfo) {
            // The avatar is reloaded from the session's real name, not from a field of
            // personalInfo.
            ImageLoader.getInstance().displayImage("" + UserSession.getInstance().getRealName(),
                    mImgHead, ImageLoaderHelper.getInstance().getPortraitOptions());

            mTextNickName.setText(personalInfo.user_name);
            userName = personalInfo.user_name; // 暂时保存当前设置的昵称
            // Writing the nickname back to the session makes the next initView show it before any
            // new data arrives.
            UserSession.getInstance().setUserName(personalInfo.user_name);

            // follow_count must not be null and must be a decimal integer: "0" is shown literally,
            // while for example "1500" goes through Integer.parseInt and NumberUtils.formatCount,
            // and text that is not a number throws NumberFormatException.
            if (personalInfo.follow_count.equalsIgnoreCase("0")) {    //收藏
                 favourite.setText(getString(R.string.mine_favor, "0"));
            } else {
                favourite.setText(getString(R.string.mine_favor, "" + NumberUtils.formatCount(Integer.parseInt(personalInfo.follow_count))));
            }

            // The same rules as the follow count apply to fensi_count.
            if (personalInfo.fensi_count.equalsIgnoreCase("0")) {     //粉丝
                 fans.setText(getString(R.string.mine_fans, "0"));
            } else {
                fans.setText(getString(R.string.mine_fans, "" + NumberUtils.formatCount(Integer.parseInt(personalInfo.fensi_count))));
            }
            // A null common_count hides the label. "0" selects the tomorrow message, and any other
            // value is put unparsed into the today message.
            if (personalInfo.common_count != null) {
                tvGetNum.setVisibility(View.VISIBLE);
                if (personalInfo.common_count.equalsIgnoreCase("0")) {
                    tvGetNum.setText(getResources().getString(R.string.clock_in_get_tomorrow_number));
                } else {
                    tvGetNum.setText(getResources()
                            .getString(R.string.clock_in_get_today_number, personalInfo.common_count));
                }
            } else {
                tvGetNum.setVisibility(View.GONE);
            }
        }
    }
}
