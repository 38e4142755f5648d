/*
 * Carries out what the main activity's launch intent and startup ask for: an imported font, a deep
 * link, a target user, a product id, a splash jump, a press-support check and a one-time
 * navigation screen. Each public dispatch method hands its handler to runOnWorkThread, and each
 * handler checks getView for null before starting anything from the view. handleSplash reads a
 * SplashBean extra and picks a destination by its n_type, logging an analytics event first for
 * some types. loginIfNeeded is the one method that runs directly on the caller's thread.
 */
package com.dalnezo.makefont.main.presenter;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.dalnezo.makefont.LogUtil;
import com.dalnezo.makefont.PersonalFontConfig;
import com.dalnezo.makefont.R;
import com.dalnezo.makefont.UserConfig;
import com.dalnezo.makefont.api.UserSession;
import com.dalnezo.makefont.applysign.ActivityMainApplySign;
import com.dalnezo.makefont.base.presenter.BasePresenter;
import com.dalnezo.makefont.commbean.FontDetailBean;
import com.dalnezo.makefont.commbean.FontListItem;
import com.dalnezo.makefont.commbean.ModelLetterPaperInfo;
import com.dalnezo.makefont.commbean.SplashBean;
import com.dalnezo.makefont.commview.ToastUtils;
import com.dalnezo.makefont.fontdetail.publicfonts.FontDetailPublicActivity;
import com.dalnezo.makefont.htmlshow.EventShowActivty;
import com.dalnezo.makefont.htmlshow.FontDraftDetailActivity;
import com.dalnezo.makefont.letter.LetterPaperWrittenActivity;
import com.dalnezo.makefont.main.ActivityMainNew;
import com.dalnezo.makefont.main.ActivityNavigation;
import com.dalnezo.makefont.main.event.ActivityAwardEvent;
import com.dalnezo.makefont.main.event.ActivityBannerActive;
import com.dalnezo.makefont.main.event.ActivityBannerEvent;
import com.dalnezo.makefont.main.event.ActivityProductEvent;
import com.dalnezo.makefont.main.secondpages.ActivityFontDraftList;
import com.dalnezo.makefont.main.social.FontEventCallback;
import com.dalnezo.makefont.main.social.FontEventLogic;
import com.dalnezo.makefont.personal.ActivityHomePage;
import com.dalnezo.makefont.product.ProductDetailActivityNew;
import com.dalnezo.makefont.product.ProductEditActivity;
import com.dalnezo.makefont.util.AnalyticsEvents;
import com.dalnezo.makefont.util.PermissionDialogHelper;
import com.dalnezo.makefont.util.TouchForceHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;

public class MainPresenter extends BasePresenter<ActivityMainNew> {


    public void dispatchImportFont() {
        runOnWorkThread(() -> {
            handleImportFont();
        });
    }

    public void dispatchDeepLink() {
        runOnWorkThread(() -> handleDeepLink());
    }

    public void dispatchTargetUser(Intent intent) {
        runOnWorkThread(() -> handleTargetUser(intent));
    }

    public void dispatchProductId(Intent intent) {
        runOnWorkThread(() -> handleProductId(intent));
    }

    public void dispatchSplash(Intent intent) {
        runOnWorkThread(() -> {
            handleSplashIntent(intent);
        });
    }

    /**
     * Logs UserConfig in only when the session has a positive user id and it is not already logged
     * in. The id is passed as a string, so user 42 becomes "42".
     */
    public void loginIfNeeded() {
        int userId = UserSession.getInstance().getUserId();
        if (userId > 0 && !UserConfig.isLogin()) {
            UserConfig.login(String.valueOf(userId));
        }
    }

    /**
     * Reads the font id from the activity's own intent rather than from a passed-in one. A missing
     * or empty id does nothing.
     */
    private void handleImportFont() {
        if (getView() == null || getView().getIntent() == null)
            return;
        Bundle bundle = getView().getIntent().getExtras();
        if (bundle != null) {
            String fontId = bundle.getString("bk_import_font_id");
            if (!TextUtils.isEmpty(fontId)) {
                ProductEditActivity.start(getActivity(), fontId);
            }
        }
    }

    /**
     * Only the first path segment is used, as the activity id. For example, a path /123/x gives
     * actID "123". The started activity gets FLAG_ACTIVITY_NEW_TASK.
     */
    private void handleDeepLink() {
        if (getView() == null || getView().getIntent() == null || getView().getIntent().getData() == null)
            return;
        Uri uri = getView().getIntent().getData();
        List<String> params = uri.getPathSegments();
        if (params != null && !params.isEmpty()) {
            Intent intent = new Intent(getView(), ActivityBannerEvent.class);
            intent.putExtra("actID", params.get(0)).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getView().startActivity(intent);
        }
    }

    private void handleTargetUser(Intent intent) {
        if (getView() == null || intent == null) return;
        // The extra is parsed with Integer.parseInt, so a value that is not a number throws
        // NumberFormatException on the work thread.
        String targetUid = intent.getStringExtra("target_id");
        if (targetUid != null) {
            getView().startActivity(new Intent(getView(), ActivityHomePage.class).putExtra("targetUserId", Integer.parseInt(targetUid)));
        }
    }

    private void handleProductId(Intent intent) {
        if (getView() == null || intent == null) return;
        // The id is passed on unchanged as a string.
        String productionId = intent.getStringExtra("production_id");
        if (productionId != null) {
            Intent i = new Intent(getView(), ProductDetailActivityNew.class);
            i.putExtra("production_id", productionId);
            getView().startActivity(i);
        }
    }

    private void handleSplashIntent(Intent intent) {
        handleSplash(intent);
    }

    private void handleSplash(Intent intent) {

        // Returns without action when there is no view, no intent, no SplashBean extra, or when
        // n_status is "-1".
        if (getView() == null || intent == null) return;

        SplashBean splashBean = (SplashBean) intent.getSerializableExtra("splashBean");
        if (null == splashBean)
            return;
        if ("-1".equals(splashBean.getN_status())) {
            return;
        }

        // Type 1 opens the web page at adurl. A title is added only when it is non-empty.
        if (splashBean.getN_type() == 1) {// 1.引导跳转h5
            String adurl = splashBean.getAdurl();
            Intent i = new Intent(getView(), EventShowActivty.class);
            i.putExtra("url", adurl);
            if (!TextUtils.isEmpty(splashBean.getTitle())) {
                i.putExtra("title", splashBean.getTitle());
            }
            getView().startActivity(i);

        } else if (splashBean.getN_type() == 2) { // 跳转活动

            // jumpType 0 logs a click event that holds the activity name after a fixed prefix.
            // Types 2, 5 and 6 all use the same eventNames entry.
            if (splashBean.getJumpType() == 0) { // 活动

                HashMap<String, String> map = new HashMap<>();
                map.put("on_click_font_event", "闪屏页-" + splashBean.getAct_name());
                MobclickAgent.onEvent(getView(), AnalyticsEvents.eventNames[203], map);
            }
            // adurl is used as the activity id. act_type 1 and 2 pick different screens, and any
            // other act_type opens nothing.
            if (splashBean.getAct_type() == 1) {
                getView().startActivity(new Intent(getView(), ActivityBannerEvent.class).putExtra("actID", splashBean.getAdurl()).putExtra("actName", splashBean.getAct_name()));
            } else if (splashBean.getAct_type() == 2) {
                getView().startActivity(new Intent(getView(), ActivityBannerActive.class).putExtra("actID", splashBean.getAdurl()).putExtra("actName", splashBean.getAct_name()));
            }
        } else if (splashBean.getN_type() == 3) { // 跳转一个字库

            // For type 3, adurl is a font id and the user id is sent as a string. The detail
            // screen opens with the returned ziku_id only on success; a failure is silent.
            FontEventLogic.getInstance().getFontDetailInfo(UserSession.getInstance().getUserId() + "", splashBean.getAdurl(), new FontEventCallback() {
                @Override
                public void onFontDetail(boolean success, FontDetailBean bean) {
                    super.onFontDetail(success, bean);
                    if (success && bean != null) {
                        FontListItem mFontInfo = bean.getInfo();
                        FontDetailPublicActivity.start(getView(), mFontInfo.ziku_id);
                    }
                }


            });

        } else if (splashBean.getN_type() == 4) {
            // Type 4 is only logged and opens nothing.
            LogUtil.logError("ActivityMainNew", "splashBean.getN_type() == 4");
        } else if (splashBean.getN_type() == 5) { // 跳转商品
            if (splashBean.getJumpType() == 0) { // 活动

                HashMap<String, String> map = new HashMap<>();
                map.put("on_click_product_event", "闪屏页-" + splashBean.getAct_name());
                MobclickAgent.onEvent(getView(), AnalyticsEvents.eventNames[203], map);
            }
            // jumpType 1 opens the product detail with adurl as the production id, unless adurl is
            // null. Every other jumpType opens the product event screen, so jumpType 0 both logs
            // and opens it.
            if (splashBean.getJumpType() == 1) {
                String adurl = splashBean.getAdurl();
                if (adurl != null) {
                    Intent i = new Intent(getView(), ProductDetailActivityNew.class);
                    i.putExtra("production_id", adurl);
                    getView().startActivity(i);
                }
            } else { //跳转商品活动
                getView().startActivity(new Intent(getView(), ActivityProductEvent.class).putExtra("actID", splashBean.getAdurl()).putExtra("actName", splashBean.getAct_name()));


            }
        } else if (splashBean.getN_type() == 6) {   //跳转颁奖活动

            if (splashBean.getJumpType() == 0) { // 活动

                HashMap<String, String> map = new HashMap<>();
                map.put("on_click_award_event", "闪屏页-" + splashBean.getAct_name());
                MobclickAgent.onEvent(getView(), AnalyticsEvents.eventNames[203], map);

            }
            // Type 6 opens the award event screen whatever jumpType is.
            getView().startActivity(new Intent(getView(), ActivityAwardEvent.class).putExtra("actID", splashBean.getAdurl()).putExtra("actName", splashBean.getAct_name()));


        } else if (splashBean.getN_type() == 10) { //跳转自签名页面

            getView().startActivity(new Intent(getView(), ActivityMainApplySign.class));
        } else if (splashBean.getN_type() == 11) { // 跳转一个字帖详情

            // Any exception from starting the draft detail is printed and swallowed, so a bad
            // adurl does not crash the work thread.
            try {
                FontDraftDetailActivity.start(getView(), splashBean.getAdurl());

            } catch (Exception e) {
                e.printStackTrace();

            }

        } else if (splashBean.getN_type() == 13) {

            getView().startActivity(new Intent(getContext(), ActivityFontDraftList.class));
        } else if (splashBean.getN_type() == 14) {// 信纸

            // Type 14 needs write-storage permission first. When it is granted, the letter paper
            // screen opens with a ModelLetterPaperInfo whose templateId is adurl. A denial opens
            // nothing.
            PermissionDialogHelper.requestPermission(
                    getActivity(),
                    "请授予存储权限",
                    "需要申请存储权限读取本地信纸状态",
                    new PermissionDialogHelper.PermissionCallback() {
                        @Override
                        public void onResult(boolean result) {
                            if (result) {
                                ModelLetterPaperInfo info = new ModelLetterPaperInfo();
                                info.templateId = splashBean.getAdurl();
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("bk_letter_paper_info", info);
                                getView().intent2Activity(LetterPaperWrittenActivity.class, bundle);

                            }

                        }
                    }, Manifest.permission.WRITE_EXTERNAL_STORAGE
            );
        } else {
            // Catches every n_type not handled above, such as 7 or 12, and shows a toast saying
            // the app version is too low for this activity.
            ToastUtils.showWithDuration(getView(), "您的版本过低，无法参与当前活动", ToastUtils.defaultShortDuration);
        }

    }


    public void dispatchStatistics() {
        // Runs the press-support check off the caller's thread; nothing comes back to the view.
        runOnWorkThread(() -> TouchForceHelper.getInstance().checkPressSupport());
    }

    public void dispatchNavigation() {
        runOnWorkThread(() -> {
            showNavigation();
        });
    }

    private void showNavigation() {
        if (getView() == null) return;
        boolean navigationShown = PersonalFontConfig.getInstance().isPersonalNavigationShown();
        if (!navigationShown) {
            // The flag is stored before the screen starts, so the navigation screen appears at
            // most once even if starting it fails. The custom animation pair replaces the default
            // transition.
            PersonalFontConfig.getInstance().setPersonalNavigationShown(true);
            getView().startActivity(new Intent(getView(), ActivityNavigation.class));
            getView().overridePendingTransition(R.anim.slide_in_right, R.anim.slowly_alpha_out);
        }

    }
}
