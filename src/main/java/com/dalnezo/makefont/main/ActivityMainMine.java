/*
 * Shows the signed-in user's profile screen: nickname, avatar, follower and like counters,
 * clock-in state, an unread-message badge and the remaining font-modification count. Each onResume
 * fills the views from the UserSession singleton, redraws the badge from per-user preference
 * counters, and then fetches fresh user info from the server, writes it back into UserSession and
 * redraws on the UI thread. bindViewByQsPlugin has to run before any of this, because the drawing
 * code uses the bound view fields without null checks. Clicks go through onViewClick, which
 * debounces and, for several targets, asks for storage permission in a dialog and then checks it
 * again before opening the target screen. A ConfigBean event triggers the same server refresh.
 */
package com.dalnezo.makefont.main;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.dalnezo.makefont.PersonalFontConfig;
import com.dalnezo.makefont.R;
import com.dalnezo.makefont.api.ResultCallback;
import com.dalnezo.makefont.api.UserApiClient;
import com.dalnezo.makefont.api.UserSession;
import com.dalnezo.makefont.applysign.FontSaleListActivity;
import com.dalnezo.makefont.base.BaseActivity;
import com.dalnezo.makefont.javaBean.UserItem;
import com.dalnezo.makefont.letter.MyLetterPaperActivity;
import com.dalnezo.makefont.main.message.ActivityMessage;
import com.dalnezo.makefont.main.myfont.MyFontActivity;
import com.dalnezo.makefont.main.myproduct.ActivityMyProduct;
import com.dalnezo.makefont.model.ConfigBean;
import com.dalnezo.makefont.personal.ActivityFavorAndFansMvvm;
import com.dalnezo.makefont.personal.ActivityHomePage;
import com.dalnezo.makefont.personal.orders.ActivityOrdersList;
import com.dalnezo.makefont.settings.ActivityLocalFont;
import com.dalnezo.makefont.settings.ActivitySettings;
import com.dalnezo.makefont.settings.ActivitySettingsAbout;
import com.dalnezo.makefont.settings.SignInActivity;
import com.dalnezo.makefont.util.ActivityStack;
import com.dalnezo.makefont.util.AnalyticsEvents;
import com.dalnezo.makefont.util.ConfigPrefs;
import com.dalnezo.makefont.util.ImageLoader2;
import com.dalnezo.makefont.util.NumberUtils;
import com.dalnezo.makefont.util.PermissionDialogHelper;
import com.dalnezo.makefont.util.SystemUtil;
import com.dalnezo.makefont.util2.CharSequenceUtil;
import com.garletix.qsbase.plugin.event.EventHandler;
import com.garletix.qsbase.plugin.event.EventHelper;
import com.garletix.qsbase.plugin.permission.PermissionHelper;
import com.garletix.qsbase.plugin.threadpoll.SafeRunnable;

public class ActivityMainMine extends BaseActivity {

    /**
     * View fields assigned in bindViewByQsPlugin; setData, setClockText and the clock-in animation
     * dereference them directly, so a layout missing any of these ids would throw there.
     */
    ImageView mImgHead;//用户头像
    TextView mTextNickName;//用户名称
    View unreadMsg; //message new point
    TextView tvFans;
    TextView tvFollow;
    TextView tvTotalZan;
    TextView tvTotalWrite;
    TextView tvClockIn;
    ImageView ivClockIn;
    ImageView ivClockInText;

    /**
     * Set while a clock-in animation cycle is in flight so that repeated setData calls (every
     * onResume and every server refresh) do not start overlapping loops; cleared 800 ms after each
     * GIF playback completes.
     */
    private boolean mGifAnimRunning;
    /**
     * Request code used when opening SignInActivity, so onActivityResult can tell that result
     * apart and refresh the clock-in views.
     */
    private static final int CLOCK_IN_REQUEST_NUM = 9999;
    TextView tv_generate_font_count;

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
    }

    /**
     * Handles the return from SignInActivity whatever the resultCode, redrawing the clock text
     * from the session's login-name value, which holds the consecutive clock-in count.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CLOCK_IN_REQUEST_NUM) {
            setClockText(tvClockIn,UserSession.getInstance().getLoginName());
            String verify = UserSession.getInstance().getVerifyStatus();
            // Only a verify status of "1" (case-insensitive) counts as clocked in; an empty or
            // null value leaves the GIF and its text in place.
            if (!CharSequenceUtil.isEmpty(verify) && verify.equalsIgnoreCase("1")) {
                tvClockIn.setBackground(getResources().getDrawable(R.drawable.bg_main_mine_clocked));
                ivClockInText.clearAnimation();
                ivClockInText.setVisibility(View.GONE);
                ivClockIn.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after super so this fade-in and slide-out-right pair replaces the default
        // transition for the finish.
        overridePendingTransition(R.anim.fast_alpha_in, R.anim.slide_out_right);
    }
    /**
     * Stops the GifDrawable kept as a tag on ivClockIn under R.id.adapter_item_object, if there is
     * one and it is running; a wrong tag type makes the cast throw, which is caught and logged.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            GifDrawable drawable = (GifDrawable) ivClockIn.getTag(R.id.adapter_item_object);
            if (drawable != null && drawable.isRunning()) {
                drawable.stop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Local session data is drawn first so the screen shows something at once;
        // refreshPersonalInfo then replaces it when the server answers.
        setData();
        setUnreadMsg();
        refreshPersonalInfo();
    }

    @Override
    protected View initView(LayoutInflater inflater) {
        // The tips are checked here with the freshly created content view, before it can be found
        // through the activity; later calls pass null and search the activity instead.
        View contentView = super.initView(inflater);
        showFontSaleTipsIfNeed(contentView);
        return contentView;
    }
    /**
     * Draws everything from UserSession; the counter fields are reused, so the fans count is read
     * through getCity, follows through getProvince, likes through getArea and written characters
     * through getCardNo, matching how refreshPersonalInfo stores them.
     */
    private void setData() {
        mTextNickName.setText(UserSession.getInstance().getUserName());
        setTextContent(tvFans, UserSession.getInstance().getCity());
        setTextContent(tvFollow, UserSession.getInstance().getProvince());
        setTextContent(tvTotalZan, UserSession.getInstance().getArea());
        setTextContent(tvTotalWrite, UserSession.getInstance().getCardNo());
        setClockText(tvClockIn,UserSession.getInstance().getLoginName());
        // Shows the user-type value as the number of remaining font modifications, for example
        // "剩余修改字体次数 3 次" when getUserType returns "3".
        String residueModifyCount = "剩余修改字体次数 " + UserSession.getInstance().getUserType() + " 次" ;
        tv_generate_font_count.setText(residueModifyCount);
        // Verified users get the plain clocked text badge and the GIF is hidden; otherwise the
        // text badge is hidden and the animated GIF plus its popping label are shown and started.
        if (UserSession.getInstance().isVerified()) {
            tvClockIn.setVisibility(View.VISIBLE);
            tvClockIn.setBackground(getResources().getDrawable(R.drawable.bg_main_mine_clocked));
            ivClockIn.setVisibility(View.GONE);
            ivClockInText.clearAnimation();
            ivClockInText.setVisibility(View.GONE);
        } else {
            tvClockIn.setVisibility(View.GONE);
            ivClockIn.setVisibility(View.VISIBLE);
            ivClockInText.setVisibility(View.VISIBLE);
            runClockInGifAnim();
        }
        // Skipped while finishing so the image load does not start for an activity that is going
        // away; the avatar URL comes from the real-name session field.
        if (!isFinishing())
            ImageLoader2.loadImageWithPlaceholder(this,mImgHead, UserSession.getInstance().getRealName(), R.drawable.bg_onlineimg_default_userportrait);
    }

    /**
     * An empty string or "0" shows the plain clock-in label; any other value must parse as an int,
     * since Integer.parseInt throws NumberFormatException otherwise.
     */
    private void setClockText(TextView tv, String number) {
        if (CharSequenceUtil.isEmpty(number)||number.equalsIgnoreCase("0")) {
            tv.setText("打卡");
        } else {
            // For example "12" becomes NumberUtils.formatCount(12), inserted into the
            // main_mine_clock_in_continue_day string.
            tv.setText(getResources().getString(R.string.main_mine_clock_in_continue_day, NumberUtils.formatCount(Integer.parseInt(number))));
        }
    }

    /**
     * Runs one cycle: the label grows from nothing over 1500 ms, starts shrinking at 2500 ms,
     * finishes at 4000 ms and is then hidden, while the GIF plays once; 800 ms after the GIF
     * completes the cycle restarts itself.
     */
    private void runClockInGifAnim() {
        // The loop ends here once the activity is finishing, a cycle is already running, or
        // setData or onActivityResult has hidden the GIF.
        if (isFinishing() || mGifAnimRunning || ivClockIn.getVisibility() == View.GONE) return;
        if (ActivityStack.isActivityAlive(this)) {
            if (ivClockIn.getVisibility() == View.GONE) {
                ivClockInText.clearAnimation();
                ivClockInText.setVisibility(View.GONE);
                mGifAnimRunning = false;
                return;
            }
            mGifAnimRunning = true;
            try {
                // Scales from 0 to full size about the view's center, using RELATIVE_TO_SELF
                // pivots of 0.5.
                ScaleAnimation scaleAnimation = new ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                scaleAnimation.setDuration(1500);
                ivClockInText.setVisibility(View.VISIBLE);
                ivClockInText.startAnimation(scaleAnimation);

                // Each delayed runnable is posted on the label view, so it runs on the UI thread.
                ivClockInText.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ScaleAnimation shrinkAnimation = new ScaleAnimation(1f,  0f, 1f, 0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                        shrinkAnimation.setDuration(1500);
                        ivClockInText.startAnimation(shrinkAnimation);
                        ivClockInText.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ivClockInText.setVisibility(View.GONE);
                            }
                        }, 1500);
                    }
                }, 2500);
                // The completion callback is what drives the repeat; if the GIF load never reports
                // completion, mGifAnimRunning stays true and no later call starts a new cycle.
                ImageLoader2.loadGifWithCallback(this,R.drawable.gif_clock_in, ivClockIn, new ImageLoader2.CompleteListener() {
                    @Override
                    public void onComplete() {
                        ivClockIn.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The flag is cleared before recursing so the guard at the top
                                // lets the next cycle through.
                                mGifAnimRunning = false;
                                runClockInGifAnim();
                            }
                        }, 800);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same rule as setClockText: empty or "0" shows "0", anything else is parsed and formatted,
     * for example "1500" becomes NumberUtils.formatCount(1500).
     */
    private void setTextContent(TextView tv, String content) {
        if (CharSequenceUtil.isEmpty(content)|| content.equalsIgnoreCase("0")) {
            tv.setText("0");
        } else {
            tv.setText(NumberUtils.formatCount(Integer.parseInt(content)));
        }
    }

    /**
     * Adds four per-user new-message counters from ConfigPrefs; the keys end with the user id, so
     * user 42 reads "msg_like_new_count42" and so on, with 0 for missing keys.
     */
    private void setUnreadMsg() {
        int id = UserSession.getInstance().getUserId();
        int assistantTotal = ConfigPrefs.getInt(this,"msg_assistant_new_count" + id,0);
        int fontMakeTotal = ConfigPrefs.getInt(this,"msg_font_make_new_count" + id,0);
        int likeTotal = ConfigPrefs.getInt(this,"msg_like_new_count" + id,0);
        int followTotal = ConfigPrefs.getInt(this,"msg_follow_new_count" + id,0);
        int total = assistantTotal + fontMakeTotal + likeTotal + followTotal;
        // Any total above zero shows the badge; zero or a negative sum hides it.
        unreadMsg.setVisibility(total <= 0? View.GONE : View.VISIBLE);
    }

    private void jumpLetterPaper() {
        intent2Activity(MyLetterPaperActivity.class);
    }
    /**
     * Second permission check after the dialog in onViewClick: if storage is already granted it
     * navigates at once, otherwise it asks again through PermissionHelper with a listener given
     * this activity.
     */
    private void jumpToHome() {
        String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if(PermissionHelper.isPermissionGranted(permissions)) {
            jumpToHome_QsPermission_0();
        }
        else {
            PermissionHelper.getInstance().startRequestPermission(new HomePermissionListener(this), false, "未打开相应权限",permissions);
        }
    }
    /**
     * Opens the user's own home page by passing their id as targetUserId.
     */
    public void jumpToHome_QsPermission_0() {
        startActivity(new Intent(this, ActivityHomePage.class).putExtra("targetUserId",UserSession.getInstance().getUserId()));
    }

    private void jumpToSettings() {
        String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if(PermissionHelper.isPermissionGranted(permissions)) {
            jumpToSettings_QsPermission_1();
        }
        else {
            PermissionHelper.getInstance().startRequestPermission(new SettingsPermissionListener(this), false, "未打开相应权限",permissions);
        }
    }
    public void jumpToSettings_QsPermission_1() {
        startActivity(new Intent(this, ActivitySettings.class));
    }

    private void jumpMyFont() {
        String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if(PermissionHelper.isPermissionGranted(permissions)) {
            jumpMyFont_QsPermission_2();
        }
        else {
            PermissionHelper.getInstance().startRequestPermission(new MyFontPermissionListener(this), false, "未打开相应权限",permissions);
        }
    }
    public void jumpMyFont_QsPermission_2() {
        startActivity(new Intent(this, MyFontActivity.class));
    }

    private void jumpSign() {
        String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if(PermissionHelper.isPermissionGranted(permissions)) {
            jumpSign_QsPermission_3();
        }
        else {
            PermissionHelper.getInstance().startRequestPermission(new SignPermissionListener(this), false, "未打开相应权限",permissions);
        }
    }
    public void jumpSign_QsPermission_3() {
        // Started for a result so onActivityResult can refresh the clock-in badge when the sign-in
        // screen closes.
        intent2Activity(SignInActivity.class, CLOCK_IN_REQUEST_NUM);
    }

    private void jumpLocalFont() {
        String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if(PermissionHelper.isPermissionGranted(permissions)) {
            jumpLocalFont_QsPermission_4();
        }
        else {
            // Unlike the other jump methods, this one hands the request to
            // MainMinePermissionListener.
            PermissionHelper.getInstance().startRequestPermission(new MainMinePermissionListener(this), false, "未打开相应权限",permissions);
        }
    }
    public void jumpLocalFont_QsPermission_4() {
        startActivity(new Intent(this, ActivityLocalFont.class));
    }

    private void jumpProduct() {
        startActivity(new Intent(this, ActivityMyProduct.class));
    }

    private void jumpToAbout() {
        startActivity(new Intent(this, ActivitySettingsAbout.class));
    }

    private void jumpFontSale() {
        intent2Activity(FontSaleListActivity.class);
    }

    private void jumpToOrders() {
        startActivity(new Intent(this, ActivityOrdersList.class));
    }

    /**
     * Fans and follows share one screen; isFans true selects the fans list and targetUserId is the
     * user's own id.
     */
    private void jumpToFuns() {
        startActivity(new Intent(this, ActivityFavorAndFansMvvm.class).putExtra("isFans", true).putExtra("targetUserId", UserSession.getInstance().getUserId()));
    }

    private void jumpToFavours() {
        startActivity(new Intent(this, ActivityFavorAndFansMvvm.class).putExtra("isFans", false).putExtra("targetUserId", UserSession.getInstance().getUserId()));
    }

    private void jumpToMessage() {
        startActivity(new Intent(this, ActivityMessage.class));
    }

    @Override
    public void onViewClick(View view) {
        // Drops rapid repeated taps before any analytics or navigation happen.
        if (SystemUtil.isFastClick()) return;
        switch (view.getId()) {
            case R.id.layout_my_production:
                AnalyticsEvents.reportEvent(this, null, 163);
                jumpProduct();
                break;
            case R.id.layout_others_font:
                // The dialog path only navigates when granted is true; a denial leaves the user on
                // this screen with nothing else done.
                PermissionDialogHelper.requestPermission(this, "请授予存储权限", "进入下载字体，需要存储权限读取本地记录的字体等信息", new PermissionDialogHelper.PermissionCallback() {
                    @Override
                    public void onResult(boolean granted) {
                        if (granted) {
                            jumpLocalFont();
                        }
                    }
                }, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                break;
            case R.id.tv_main_mine_favor:
            case R.id.tv_main_mine_follow_num:
                AnalyticsEvents.reportEvent(this, null, 272);
                jumpToFavours();
                break;
            case R.id.tv_main_mine_fans:
            case R.id.tv_main_mine_fans_num:
                AnalyticsEvents.reportEvent(this, null, 273);

                jumpToFuns();
                break;
            case R.id.iv_clock_in:
            // The image and the text badge both open the clock-in flow, after the analytics event
            // and the storage permission dialog.
            case R.id.tv_clock_in:// 打卡
                AnalyticsEvents.reportEvent(this, null, 184);
                PermissionDialogHelper.requestPermission(this, "请授予存储权限", "进入打卡页面需要存储权限生成打卡图片", new PermissionDialogHelper.PermissionCallback() {
                    @Override
                    public void onResult(boolean granted) {
                        if (granted)
                            jumpSign();
                    }
                }, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                break;
            case R.id.layout_my_order:
                AnalyticsEvents.reportEvent(this, null, 182);
                jumpToOrders();
                break;
            case R.id.img_mine_head:// 点击头像进入个人主页
            case R.id.text_mine_name:
                PermissionDialogHelper.requestPermission(this, "请授予存储权限", "进入个人中心需要存储权限读取本地记录的字体等信息", new PermissionDialogHelper.PermissionCallback() {
                    @Override
                    public void onResult(boolean granted) {
                        if (granted) {
                            jumpToHome();
                        }
                    }
                }, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                break;
            case R.id.layout_mine_font:
                PermissionDialogHelper.requestPermission(this, "请授予存储权限", "进入我的字体，需要存储权限读取本地记录的字体等信息", new PermissionDialogHelper.PermissionCallback() {
                    @Override
                    public void onResult(boolean granted) {
                        if (granted) {
                            jumpMyFont();
                        }
                    }
                }, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                break;
            case R.id.layout_mine_setting:
                // Same permission flow as the other cases, written as a lambda that forwards to
                // handleSettingsPermission.
                PermissionDialogHelper.requestPermission(this, "请授予存储权限", "进入设置页需要存储权限读取本地缓存文件大小，便于您清理缓存", granted -> {
                    handleSettingsPermission(granted);
                }, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                break;
            case R.id.iv_main_mine_cancel:
                onBackPressed();
                break;
            case R.id.iv_main_mine_message:
                AnalyticsEvents.reportEvent(this, null, 271);
                jumpToMessage();
                break;
            case R.id.layout_mine_about:
                jumpToAbout();
                break;
            case R.id.layout_apply_sign:
                AnalyticsEvents.reportEvent(this, null, 222);
                jumpFontSale();
                break;
            case R.id.tv_my_letter_paper:
                jumpLetterPaper();
                break;
            default:
                break;
        }
    }

    /**
     * Opens settings only when the permission dialog reported a grant.
     */
    private void handleSettingsPermission(boolean granted) {
        if (granted) {
            jumpToSettings();
        }
    }

    /**
     * Fetches the current user from the server and copies the result into UserSession, then
     * redraws; a failed request keeps whatever was already shown.
     */
    public void refreshPersonalInfo() {
        // Without a positive user id there is nothing to fetch, so the cached session values stay
        // as drawn.
        if (UserSession.getInstance().getUserId() <= 0) {
            return;
        }
        UserApiClient client = UserApiClient.getInstance();
        client.fetchUserInfo(UserSession.getInstance().getUserIdString(), new ResultCallback<UserItem>() {
            @Override
            public void onSuccess(UserItem item) {
                // The reply can come after the activity is gone; in that case the session is not
                // updated and nothing is drawn.
                if (!ActivityStack.isActivityAlive(ActivityMainMine.this)) return;
                try {
                    UserSession.getInstance().setUserName(item.userName);
                    UserSession.getInstance().setRealName(item.userHeadImage);
                    UserSession.getInstance().setHeadImage(item.userSign);
                    UserSession.getInstance().setAddress(item.fontCount);
                    UserSession.getInstance().setWechatId(item.productionCount);
                    UserSession.getInstance().setShopId(item.userTab);
                    // Server counters are stored in reused session fields: followed count into
                    // city (fans), follow count into province, total likes into area, written
                    // characters into card number and consecutive sign count into login name;
                    // setData reads them back from the same fields.
                    UserSession.getInstance().setCity(item.userFollowedCount);//fans
                    UserSession.getInstance().setProvince(item.userFollowCount);//follow
                    UserSession.getInstance().setArea(item.userTotalZanCount);//tol like
                    UserSession.getInstance().setCardNo(item.totalWriteFontCount);//tol write font
                    UserSession.getInstance().setLoginName(item.continueSignCount);//clock in total
                    UserSession.getInstance().setVerifyStatus(item.signStatue);
                    UserSession.getInstance().setUserType(item.userCreateFontCommonCount);
                    // Whether the font-sale tips should appear is saved as the authorized flag,
                    // which showFontSaleTipsIfNeed reads.
                    UserSession.getInstance().setAuthorized(item.shouldShowFontSaleTips());
                    // Redraws on the UI thread, and checks the tips with null so the stub is
                    // looked up through the activity's window.
                    runOnUiThread(new SafeRunnable() {
                        @Override
                        protected void safeRun() {
                            setData();
                            showFontSaleTipsIfNeed(null);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String error) {
                //nothing
            }
        });
    }

    /**
     * Shows a one-time tips overlay next to the apply-sign entry for an authorized user;
     * PersonalFontConfig remembers per user id that it was shown.
     */
    private void showFontSaleTipsIfNeed(View contentView) {
        if(PersonalFontConfig.getInstance().isShowFontSaleTips(UserSession.getInstance().getUserIdString())){
            return;
        }
        if (UserSession.getInstance().isAuthorized()){
            try {
                // The shown flag is set before inflating, so even if inflation or lookup throws,
                // the tips are not tried again for this user; ViewStub.inflate works only once per
                // stub.
                PersonalFontConfig.getInstance().setShowFontSaleTips(UserSession.getInstance().getUserIdString(), true);
                // With a null contentView both views are found through the activity, which needs
                // the content already attached to the window.
                final View anchorView = contentView == null ? findViewById(R.id.layout_apply_sign) : contentView.findViewById(R.id.layout_apply_sign);
                ViewStub vsStub = (ViewStub) (contentView == null ? findViewById(R.id.vs_font_sale_tips) : contentView.findViewById(R.id.vs_font_sale_tips));
                final View tipsView = vsStub.inflate();
                final ImageView ivTips = tipsView.findViewById(R.id.iv_font_sale_tips);
                // Hidden until positioned, because the image has no measured height until after
                // layout.
                ivTips.setAlpha(0.0f);
                ivTips.postDelayed(() ->{
                    int tipsHeight = ivTips.getHeight();
                    int viewHeight = anchorView.getHeight();
                    int[] location = new int[2];
                    anchorView.getLocationInWindow(location);
                    int itemTop = location[1];
                    // Lines up the tip's bottom with the anchor's bottom: anchor top 800, anchor
                    // height 120 and tips height 200 give y = 800 - 200 + 120 = 720, so the tip
                    // spans 720 to 920.
                    ivTips.setY(itemTop - tipsHeight + viewHeight);
                    ivTips.setAlpha(1.0f);
                   }, 200);
                // A tap anywhere on the inflated tips hides them; they are not shown again because
                // of the flag.
                tipsView.setOnClickListener(v ->{
                    tipsView.setVisibility(View.GONE);
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public int actionbarLayoutId() {
        return R.layout.actionbar_main_mine;
    }

    @Override
    public int contentViewLayoutId() {
        return R.layout.activity_main_mine;
    }

    /**
     * Lets the user close this screen by sliding, as handled by BaseActivity.
     */
    @Override
    public boolean isOpenSlidingToClose() {
        return true;
    }

    /**
     * Binds every view by id, skipping any id the layout lacks; the casts assume each id points to
     * the matching TextView or ImageView.
     */
    @Override
    public void bindViewByQsPlugin(View parentView) {
        super.bindViewByQsPlugin(parentView);
        if (parentView == null) {
            return;
        }
        View textMineName = parentView.findViewById(R.id.text_mine_name);
        if (textMineName != null) {
            mTextNickName = (TextView) textMineName;
        }
        View imgMineHead = parentView.findViewById(R.id.img_mine_head);
        if (imgMineHead != null) {
            mImgHead = (ImageView) imgMineHead;
        }

        View tvFans = parentView.findViewById(R.id.tv_main_mine_fans_num);
        if (tvFans != null) {
            this.tvFans = (TextView) tvFans;
        }
        View tvFollow = parentView.findViewById(R.id.tv_main_mine_follow_num);
        if (tvFollow != null) {
            this.tvFollow = (TextView) tvFollow;
        }
        View tvTotalZan = parentView.findViewById(R.id.tv_main_mine_like_num);
        if (tvTotalZan != null) {
            this.tvTotalZan = (TextView) tvTotalZan;
        }
        View tvTotalWrite = parentView.findViewById(R.id.tv_main_mine_written_num);
        if (tvTotalWrite != null) {
            this.tvTotalWrite = (TextView) tvTotalWrite;
        }
        View tvClockIn = parentView.findViewById(R.id.tv_clock_in);
        if (tvClockIn != null) {
            this.tvClockIn = (TextView) tvClockIn;
        }

        View generateFontCount = parentView.findViewById(R.id.tv_generate_font_count);
        if (generateFontCount != null) {
            this.tv_generate_font_count = (TextView) generateFontCount;
        }

        View ivClockIn = parentView.findViewById(R.id.iv_clock_in);
        if (ivClockIn != null) {
            this.ivClockIn = (ImageView) ivClockIn;
        }

        View ivClockInText = parentView.findViewById(R.id.iv_clock_in_text);
        if (ivClockInText != null) {
            this.ivClockInText = (ImageView) ivClockInText;
        }

        View unreadMsg = parentView.findViewById(R.id.tv_unread_message);
        if (unreadMsg != null) {
            this.unreadMsg = unreadMsg;
        }

        //set Listener
        MainMineClickListener clickListener = new MainMineClickListener(this);
        // One shared MainMineClickListener, built with this activity, is set on every clickable
        // view.
        View ivCancel = parentView.findViewById(R.id.iv_main_mine_cancel);
        if (ivCancel != null) {
            ivCancel.setOnClickListener(clickListener);
        }

        View ivMessage = parentView.findViewById(R.id.iv_main_mine_message);
        if (ivMessage != null) {
            ivMessage.setOnClickListener(clickListener);
        }

        View laySetting = parentView.findViewById(R.id.layout_mine_setting);
        if (laySetting != null) {
            laySetting.setOnClickListener(clickListener);
        }

        View layFont = parentView.findViewById(R.id.layout_mine_font);
        if (layFont != null) {
            layFont.setOnClickListener(clickListener);
        }

        View layProduction = parentView.findViewById(R.id.layout_my_production);
        if (layProduction != null) {
            layProduction.setOnClickListener(clickListener);
        }

        View layApplySign = parentView.findViewById(R.id.layout_apply_sign);
        if (layApplySign != null) {
            layApplySign.setOnClickListener(clickListener);
        }

        View layOrder = parentView.findViewById(R.id.layout_my_order);
        if (layOrder != null) {
            layOrder.setOnClickListener(clickListener);
        }

        View layOthersFont = parentView.findViewById(R.id.layout_others_font);
        if (layOthersFont != null) {
            layOthersFont.setOnClickListener(clickListener);
        }

        View layAbout = parentView.findViewById(R.id.layout_mine_about);
        if (layAbout != null) {
            layAbout.setOnClickListener(clickListener);
        }

        View tv_my_letter_paper = parentView.findViewById(R.id.tv_my_letter_paper);
        if (tv_my_letter_paper != null) {
            tv_my_letter_paper.setOnClickListener(clickListener);
        }

        // These checks use the local lookups, which shadow the fields of the same names; a
        // non-null local means the field was set to the same view above.
        if (tvFans != null) {
            tvFans.setOnClickListener(clickListener);
        }
        View tvFan = parentView.findViewById(R.id.tv_main_mine_fans);
        if (tvFan != null) {
            tvFan.setOnClickListener(clickListener);
        }

        if (tvFollow != null) {
            tvFollow.setOnClickListener(clickListener);
        }
        View tvFavor = parentView.findViewById(R.id.tv_main_mine_favor);
        if (tvFavor != null) {
            tvFavor.setOnClickListener(clickListener);
        }
        if (tvClockIn != null) {
            tvClockIn.setOnClickListener(clickListener);
        }
        if (ivClockIn != null) {
            ivClockIn.setOnClickListener(clickListener);
        }
        if (textMineName != null) {
            textMineName.setOnClickListener(clickListener);
        }
        if (imgMineHead != null) {
            imgMineHead.setOnClickListener(clickListener);
        }
    }

    /**
     * Registers a handler for ConfigBean events so onEvent is called when one arrives;
     * unbindEventByQsPlugin removes it.
     */
    @Override
    public void bindEventByQsPlugin() {
        EventHelper.register(this, new EventHandler[]{new MainMineEventHandler(this, ConfigBean.class)});
    }

    @Override
    public void unbindEventByQsPlugin() {
        EventHelper.unregister(this);
    }

    /**
     * Receive config event
     *
     */
    public void onEvent(ConfigBean config) {
        // A config event only triggers another server fetch of the user's info; the event's
        // contents are not used.
        refreshPersonalInfo();
    }

}
