/*
 * Runs the whole "generate my font" flow for one font. It checks how many characters have been
 * written, then asks the server about payment and shows the matching pay, free-chance, check-in or
 * edit prompt. After that, generateFont checks the network, deleted characters and phone binding,
 * uploads pending handwriting through UploadTaskQueue and finally requests creation with
 * createFontOnServer, beautifying and zipping local pictures first when coordinates were supplied.
 * The instance fields busy and dialogShowing keep repeated taps and stacked prompts from
 * restarting the flow; busy belongs to this instance, while dialogShowing is static and shared by
 * every instance. Price fields filled by fetchPayState feed the dialogs and the pay screen.
 * Results from the pay screen (188), the sale agreement (199) and phone binding (9998) come back
 * through the activity-result listener registered in the constructor.
 */
package com.dalnezo.makefont.createrttf.commpaylogic;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.dalnezo.makefont.AppConstants;
import com.dalnezo.makefont.AppConstants2;
import com.dalnezo.makefont.LogUtil;
import com.dalnezo.makefont.MainApplication;
import com.dalnezo.makefont.PersonalFontConfig;
import com.dalnezo.makefont.R;
import com.dalnezo.makefont.UserConfig;
import com.dalnezo.makefont.applysign.FontSaleAgreementActivity;
import com.dalnezo.makefont.applysign.view.AgreementAllowTipsDialog;
import com.dalnezo.makefont.api.FontRepository;
import com.dalnezo.makefont.api.ResultCallback;
import com.dalnezo.makefont.api.UserSession;
import com.dalnezo.makefont.base.BaseActivitySupport;
import com.dalnezo.makefont.base.OnActivityResultListener;
import com.dalnezo.makefont.base.SuperActivity;
import com.dalnezo.makefont.base.ViewClickHandler;
import com.dalnezo.makefont.commbean.PersonalFontCreatePostAliyunUploadInfoResult;
import com.dalnezo.makefont.commbean.UserTelBindStateResult;
import com.dalnezo.makefont.model.EmptyBean;
import com.dalnezo.makefont.model.FlagBean;
import com.dalnezo.makefont.model.KeyValueBean;
import com.dalnezo.makefont.model.RequestBean;
import com.dalnezo.makefont.pay.BuyType;
import com.dalnezo.makefont.pay.PayCallback;
import com.dalnezo.makefont.pay.PayChannel;
import com.dalnezo.makefont.pay.PayHelper;
import com.dalnezo.makefont.thread.ThreadUtils;
import com.dalnezo.makefont.commview.ToastUtils;
import com.dalnezo.makefont.commview.dialog.CommonDialog;
import com.dalnezo.makefont.createrttf.database.FontDbHelper3;
import com.dalnezo.makefont.createrttf.database.UserFontDatabase;
import com.dalnezo.makefont.createrttf.write.ActivityFontCreateWritingPic;
import com.dalnezo.makefont.createrttf.write.WritingDeleteTipHelper;
import com.dalnezo.makefont.createrttf.write.WritingPreviewActivity;
import com.dalnezo.makefont.createrttf.write.beautify.BeautifyFontController;
import com.dalnezo.makefont.createrttf.write.view.ProgressDialogFactory;
import com.dalnezo.makefont.javaBean.FontDir;
import com.dalnezo.makefont.javaBean.FontItem;
import com.dalnezo.makefont.javaBean.FontPayStatesBean;
import com.dalnezo.makefont.main.event2.MessageEventRefresh;
import com.dalnezo.makefont.main.event2.StringHolder;
import com.dalnezo.makefont.personal.ActivityForcedPhoneNumBinding;
import com.dalnezo.makefont.settings.SignInActivity;
import com.dalnezo.makefont.upload.OssHelper;
import com.dalnezo.makefont.upload.UploadListener;
import com.dalnezo.makefont.upload.UploadTask;
import com.dalnezo.makefont.upload.UploadTaskQueue;
import com.dalnezo.makefont.util.ActivityStack;
import com.dalnezo.makefont.util.AnalyticsEvents;
import com.dalnezo.makefont.util.BitmapUtils;
import com.dalnezo.makefont.util.ClickEventCode;
import com.dalnezo.makefont.util.ConfigPrefs;
import com.dalnezo.makefont.util.EventTracker;
import com.dalnezo.makefont.util.FileUtils;
import com.dalnezo.makefont.util.FontPaths;
import com.dalnezo.makefont.util.NetworkState;
import com.dalnezo.makefont.util.StringUtils;
import com.dalnezo.makefont.util.ZipUtil;
import com.dalnezo.makefont.util2.CharSequenceUtil;
import com.garletix.qsbase.plugin.event.EventHelper;

import java.io.File;
import java.util.ArrayList;

/**
 * Implements OnDismissListener so the prompts it shows can clear the shared dialogShowing guard
 * when they close.
 */
public class CreateFontHelper implements DialogInterface.OnDismissListener {

    private final ViewClickHandler pageHost;

    private final String fontId;

    private String fontName;

    private boolean newFontMode;

    /**
     * Re-entry guard for checkPhoneBound. It is set there, and failure paths, upload cancel, the
     * "not complete" outcomes and resetBusy clear it again; while it is true a new generate
     * attempt stops at the phone check.
     */
    private boolean busy;

    /**
     * Amount actually charged, set by fetchPayState: the discount price when a discount exists,
     * otherwise the plain font price.
     */
    private String priceText;

    /**
     * Pre-discount price shown next to priceText when a discount applies; null when there is none,
     * and then dialogs skip setPay.
     */
    private String salePriceText;

    /**
     * Price sent with the type 2 purchase (startPayActivity), taken from fontCommonPrice.
     */
    private String commonPrice;

    /**
     * Fallback picture-zip address that createFontOnServer uses when it is called without one.
     */
    private String cachedZipPath;

    /**
     * Static, so one open prompt blocks checkCreateConditions in every instance. It is set when a
     * check passes and cleared by dialog dismissal or by outcomes that end without a dialog.
     */
    private static boolean dialogShowing;

    /**
     * Upload progress dialog, created lazily in startUpload and reused on later uploads; failure,
     * cancel or a drained queue dismiss it.
     */
    private Dialog progressDialog;

    /**
     * Copied from the latest checkCreateConditions call; when a purchase is needed it makes
     * fetchPayState show the "continue pay" wording instead of the plain pay prompt.
     */
    private boolean agreementFlag;

    /**
     * Written-character count from the latest check. It is passed to the edit screen and used for
     * the queue wait message; in createMode 3 the check is skipped, so it keeps its earlier value.
     */
    private int writtenNum;

    /**
     * Set by startCreateWithPoints. submitFont beautifies only when this is non-null and the first
     * or second value is non-zero, and it passes those two values to BeautifyFontController.
     */
    private float[] coordinates;

    /**
     * Directory prefix for fallback PNGs that beautifyLocalPics copies from when a character's
     * local file is missing or empty.
     */
    private String picDirPath;

    /**
     * Only used in createMode 3, where submitFont hands control to it instead of creating the font
     * on the server.
     */
    private UploadCallback callback;

    /**
     * Selects the path: 3 skips the 100-character check and the sign-for-free button and delegates
     * submission to callback; 0 adds the deleted-character check and the upload step; other values
     * go straight to submit after the phone check.
     */
    private final int createMode;

    /**
     * With null coordinates, forceRefresh becomes true, so fetchPayState shows the free-chance
     * prompt whenever neither a purchase nor check-in is required.
     */
    public void startCreateWithPoints(float[] coorfs, String dirPath) {
        this.coordinates = coorfs;
        this.picDirPath = dirPath;
        checkCreateConditions(false, false, coorfs == null, null, null);
    }

    /**
     * The newMode choice stays in the field, so later checks also count characters from
     * UserFontDatabase rather than FontDbHelper3.
     */
    public void startCreateWithNewMode(boolean agreement, boolean newMode) {
        this.newFontMode = newMode;
        checkCreateConditions(agreement, false, false, null, null);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        LogUtil.logWarning("test", "onDismiss");
        // Releasing the static guard lets the next checkCreateConditions call show a prompt again.
        dialogShowing = false;
    }

    public interface UploadCallback {

        /**
         * Called by submitFont in createMode 3 after the loading dialog appears, so the caller
         * performs the creation itself.
         */
        void onCreateReady();
    }

    public void startCreateFromItem(FontItem item, UploadCallback callback) {
        this.callback = callback;
        checkCreateConditions(false, false, false, item, null);
    }

    /**
     * With a non-null item this shows the edit prompt first, and the code is handed to the preview
     * screen if the user chooses to edit.
     */
    public void startCreateForEdit(boolean agreement, FontItem item, String code) {
        checkCreateConditions(agreement, true, false, item, code);
    }

    /**
     * Entry gate for every public start method. It enforces the minimum count, a single open
     * prompt, and then either the edit prompt or the pay-state lookup.
     */
    private void checkCreateConditions(boolean agreement, boolean isEdit, boolean forceRefresh, FontItem item, String code) {
        this.agreementFlag = agreement;
        if (createMode != 3) {
            if (newFontMode) {
                writtenNum = UserFontDatabase.getInstance().countWritten(UserSession.getInstance().getUserId(), Integer.parseInt(fontId));
            } else {
                writtenNum = FontDbHelper3.getInstance().countWrittenChars(UserSession.getInstance().getUserId(), Integer.parseInt(fontId));
            }
            // Example: 87 written gives the toast "13 characters left" and returns without
            // touching dialogShowing, so the next attempt can run the check again.
            if (writtenNum < 100) {
                ToastUtils.showText(String.format("距离可生成字体还剩%s字", String.valueOf((100 - writtenNum))));
                return;
            }
        }
        // A prompt is already up, possibly from another instance, so the call is dropped silently.
        if (dialogShowing) {
            return;
        }
        dialogShowing = true;
        // An agreement-driven start posts a RequestBean event before any prompt appears.
        if (agreement) {
            EventHelper.eventPost(new RequestBean());
        }
        // Both edit-prompt buttons go to onEditDialogClick; the dismiss listener clears the guard
        // when the prompt closes.
        if (isEdit && item != null) {
            CommonDialog dialog = new CommonDialog();
            dialog.setTitle("批量编辑").setMessage("哇哦，恭喜你达到造字标准，是否需要对写过的字进行调整？")
                    .setNegativeButton(0, "不用了，谢谢")
                    .setPositiveButton(1, "去编辑")
                    .setCancelAble(false);
            dialog.setOnClickListener(result -> {
                onEditDialogClick(item, code, forceRefresh, result);
            });
            dialog.setOnDismissListener(this);
            dialog.show(pageHost.getActivity());
        } else {
            // Without an edit prompt the flow goes straight to the server pay-state lookup.
            fetchPayState(forceRefresh);
        }
    }

    /**
     * Has the dismiss-listener signature so onNameDialogClick can pass it as a method reference;
     * it ignores the dialog. An OK result for request 199 continues to startAliPay.
     */
    private void openSaleAgreement(DialogInterface dialog) {
        Intent intent = new Intent(pageHost.getActivity(), FontSaleAgreementActivity.class);
        intent.putExtra("bk_font_id", fontId);
        intent.putExtra("bk_hide_tip", 1);
        pageHost.getActivity().startActivityForResult(intent, 199);
    }

    /**
     * Buttons return 0 (keep writing), 1 (pay) and 555 (sign for free, shown only outside
     * createMode 3); onPayDialogChoice handles them.
     */
    private void showPayDialog() {
        PayFontCreateDialog dialog = new PayFontCreateDialog();
        dialog.setTitle("造字提示").setMessage("是否现在生成字体？").setPrice(priceText)
                .setShowSignForFree(createMode != 3)
                .setNegativeButton(0, "继续书写")
                .setPositiveButton(1, "去支付").setCancelAble(true);
        dialog.setOnClickListener(result -> {
            onPayDialogChoice(result);
        });
        // When a discount exists, setPay also shows the pre-discount price.
        if (this.salePriceText != null) {
            dialog.setPay(salePriceText);
        }
        dialog.setOnDismissListener(this);
        dialog.show(pageHost.getActivity());
    }

    /**
     * Same dialog as showPayDialog with different wording, chosen when agreementFlag is set;
     * onPayFontCreateClick maps the results the same way.
     */
    private void showContinuePayDialog() {
        PayFontCreateDialog dialog = new PayFontCreateDialog();
        dialog.setTitle("造字提示").setMessage("您已完成造字所需的最低字数，现在就可以生成字体。").setPrice(priceText)
                .setShowSignForFree(createMode != 3).setNegativeButton(0, "继续书写")
                .setPositiveButton(1, "去支付").setCancelAble(true);
        dialog.setOnClickListener(result -> onPayFontCreateClick(result));
        if (this.salePriceText != null) {
            dialog.setPay(salePriceText);
        }
        dialog.setOnDismissListener(this);
        dialog.show(pageHost.getActivity());
    }

    private void showChangeNameDialog() {
        // Cannot be cancelled. Result 0 goes straight to the sale agreement; result 999 reports a
        // successful rename and goes through a tip first (see onNameDialogClick).
        SignAlertChangeFontNameDialog dialog = new SignAlertChangeFontNameDialog();
        dialog.setTitle("温馨提示").setFontName(fontName).setFontId(fontId)
                .setMessage("申请售卖后字体名称不可修改").setPositiveButton(0, "不修改")
                .setNegativeButton(1, "修改").setOnClickListener(result -> onNameDialogClick(result)).setCancelAble(false);
        dialog.show(pageHost.getActivity());
    }

    private void showFreeChanceDialog(boolean agreement) {
        // Only result 1 moves on, generating with the loading dialog shown.
        CommonDialog dialog = new CommonDialog();
        dialog.setTitle("造字提示").setMessage("您拥有一次免费造字服务机会，是否现在生成字体？")
                .setNegativeButton(0, "暂不生成").setPositiveButton(1, "立刻生成")
                .setCancelAble(false);
        dialog.setOnClickListener(result -> onGenerateDialogClick(result));
        dialog.setOnDismissListener(this);
        dialog.show(pageHost.getActivity());
    }

    /**
     * 打卡
     */
    private void showCheckInDialog() {
        // The negative button buys the modification service as a type 2 purchase; the positive
        // button opens SignInActivity, which returns no result.
        CommonDialog dialog = new CommonDialog();
        dialog.setTitle("造字提示").setMessage(
                "您已用完字体修改次数，现在去打卡、分享获得免费字体修改次数。\n也可以直接购买修改字体服务。")
                .setNegativeButton(0, "购买修改服务").setPositiveButton(1, "去打卡").setCancelAble(false);
        dialog.setOnClickListener(result -> onPhoneBindDialogClick(result));
        dialog.setOnDismissListener(this);
        dialog.show(pageHost.getActivity());
    }

    /**
     * Only these two host types can forward results back; with any other host, onActivityResult is
     * never reached and the pay or binding outcome is not picked up.
     */
    private void registerActivityResult() {
        OnActivityResultListener listener = (activity, requestCode, resultCode, data) -> onActivityResult(activity, requestCode, resultCode, data);
        if (pageHost.getActivity() instanceof BaseActivitySupport) {
            ((BaseActivitySupport) pageHost.getActivity()).setOnActivityResultListener(listener);
        } else if (pageHost.getActivity() instanceof SuperActivity) {
            ((SuperActivity) pageHost.getActivity()).setOnActivityResultListener(listener);
        }
    }

    /**
     * Registers the result listener right away, because the pay, agreement and binding screens may
     * be started from any later step.
     */
    public CreateFontHelper(ViewClickHandler activity, int createMode, String fontIdString, String fontName) {
        this.fontName = fontName;
        this.fontId = fontIdString;
        this.pageHost = activity;
        this.createMode = createMode;
        registerActivityResult();
    }

    /**
     * Added to the shared UploadTaskQueue by startUpload. Callbacks carry user and font ids
     * because the queue can also report for other users or fonts.
     */
    private UploadListener uploadListener = new UploadListener() {
        @Override
        public void onFailure(int userId, int fontId, int speed, String m) {
            LogUtil.logWarning("Aliyun Upload", "onFailure");
            // The queue reset and the UI toast run for any failure; busy is cleared on the UI
            // thread only when the failure matches this user and font.
            onUploadFailed();
            if (userId == UserSession.getInstance().getUserId() &&
                    fontId == Integer.parseInt(CreateFontHelper.this.fontId)) {
                pageHost.getActivity().runOnUiThread(() -> clearBusy());
            }
        }

        @Override
        public void onSuccess(int userId, int fontId) {
            if (userId == UserSession.getInstance().getUserId() &&
                    fontId == Integer.parseInt(CreateFontHelper.this.fontId)) {
                LogUtil.logError("test", "upload pics success ----->>>>>");
                UploadTask task = UploadTaskQueue.getInstance().getCurrentTask();
                String pageNamesStr = StringUtils.joinRecent(task.pageNames);
                int reason = ConfigPrefs.getInt(MainApplication.getInstance2(),
                        AppConstants2.newWrittenCharsNumKey
                                + "_" + CreateFontHelper.this.fontId, 0);

                // Example: 3 extra files and 20 pages give a rewriteNum of 23.
                int rewriteNum = (task.extraFiles.size() + task.pageNames.size());
                FontRepository.getInstance().createPersonalFont(UserConfig.getInstance()
                                .userId, CreateFontHelper.this.fontId,
                        pageNamesStr,
                        rewriteNum, 1, reason,
                        new ResultCallback<PersonalFontCreatePostAliyunUploadInfoResult>() {
                            @Override
                            public void onFailure(String errBean) {
                                busy = false;
                                if (!ActivityStack.isActivityAlive(pageHost.getActivity())) {
                                    return;
                                }
                                onUploadFailed();
                            }

                            @Override
                            public void onSuccess(PersonalFontCreatePostAliyunUploadInfoResult bean) {
                                if (!ActivityStack.isActivityAlive(pageHost.getActivity())) {
                                    return;
                                }

                                // Result "0" means the server accepted the upload. The stored
                                // counters are cleared, the server date is recorded, the pages'
                                // status is updated, and the finished task is removed.
                                if (bean.getResult() != null && (bean
                                        .getResult()
                                        .equalsIgnoreCase("0"))) {
                                    ConfigPrefs.putInt(MainApplication.getInstance2(),
                                            AppConstants2.newWrittenCharsNumKey
                                                    + "_" + CreateFontHelper.this.fontId, 0);
                                    ConfigPrefs.putString(MainApplication.getInstance2(),
                                            "new_written_chars_" + CreateFontHelper.this.fontId, "");
                                    PersonalFontConfig.getInstance().setUpdateTime(UserConfig.getInstance().userId, CreateFontHelper.this.fontId,
                                            bean.getDate());
                                    UploadTask task = UploadTaskQueue.getInstance().getCurrentTask();
                                    if (task != null) {
                                        FontDbHelper3.getInstance().updateCharStatus(task.ownerId, task.fontId, 1, 2, task.pageNames);
                                        UploadTaskQueue.getInstance().removeTask(task);
                                        // Tasks chain one after another. Only when the queue is
                                        // empty does the flow re-check local counts and possibly
                                        // submit.
                                        UploadTask nextTask = UploadTaskQueue.getInstance().getCurrentTask();
                                        if (nextTask != null) {
                                            UploadTaskQueue.getInstance().startTaskUpload(nextTask);
                                        } else {
                                            int writeNum = FontDbHelper3.getInstance().countWrittenChars(UserSession.getInstance().getUserId(), Integer.parseInt(CreateFontHelper.this.fontId));
                                            int unuploadCount = FontDbHelper3.getInstance().countPendingChars(UserSession.getInstance().getUserId(), Integer.parseInt(CreateFontHelper.this.fontId));
                                            // Same rule as generateAfterAgreement: nothing pending
                                            // and at least 100 written means submit. Otherwise the
                                            // toast depends on whether characters are still
                                            // pending, and busy is released.
                                            if (unuploadCount == 0 && writeNum >= 100) {
                                                ActivityFontCreateWritingPic.changeSomething = false;
                                                if(progressDialog != null && progressDialog.isShowing()) {
                                                    progressDialog.dismiss();
                                                }
                                                submitFont();
                                            } else {
                                                if (progressDialog != null && progressDialog.isShowing()) {
                                                    progressDialog.dismiss();
                                                }
                                                busy = false;
                                                ToastUtils.showResId(unuploadCount > 0 ? R.string
                                                        .personalfont_fontcreate_upload_info_less_than
                                                        : R.string.personalfont_fontcreate_upload_info_not_complete);
                                            }
                                        }
                                    }
                                } else {
                                    busy = false;
                                    onUploadFailed();
                                }
                            }
                        });
            }else{
                onUploadFailed();
            }
        }

        private void clearBusy() {
            busy = false;
        }

    };

    /**
     * Resets the queue before checking the activity, so queued work is dropped even when the page
     * is gone. The dialog work is posted to the UI thread, and the toast appears only if the
     * progress dialog was still showing.
     */
    private void onUploadFailed() {
        UploadTaskQueue.getInstance().reset();
        if (!ActivityStack.isActivityAlive(pageHost.getActivity())) {
            return;
        }
        pageHost.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    ToastUtils.showResId(R.string.network_bad);
                }
            }
        });
    }

    /**
     * OK from the pay screen (188) or phone binding (9998) restarts generateFont with loading; OK
     * from the agreement (199) starts the Alipay purchase. Any other result clears busy, and a
     * failed 188 with extras reopens the pay prompt using the type and prices the pay screen
     * returned.
     */
    private void onActivityResult(androidx.fragment.app.FragmentActivity activity, int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 188 || requestCode == 9998) {
                generateFont(true);
            } else if (requestCode == 199) {
                startAliPay();
            }
        } else {
            resetBusy();
            if (requestCode == 188) {
                if (data != null && data.getExtras() != null) {
                    String preStr = null;
                    if (data.getExtras().containsKey("price_pre")) {
                        preStr = data.getExtras().getString("price_pre");
                    }
                    showPayFailedDialog(data.getExtras().getInt("type"), data.getExtras().getString("price"),
                            preStr);
                }
            }
        }
    }

    /**
     * 0 reports analytics event 299, 1 opens the type 1 pay screen, and 555 (tracked as the
     * sign-for-sale click) opens the rename prompt that leads to the sale agreement.
     */
    private void onPayFontCreateClick(int result) {
        if (result == 0) {
            AnalyticsEvents.reportEvent(MainApplication.getInstance2(), null, 299);
        } else if (result == 1) {
            openPayActivity();
            EventTracker.trackEvent(ClickEventCode.造字_支付);

        } else if (result == 555) {
            EventTracker.trackEvent(ClickEventCode.造字_签约售卖);
            showChangeNameDialog();
        }
    }

    /**
     * "No thanks" continues to the pay-state lookup and keeps the guard set, since the flow goes
     * on. "Edit" clears the guard and opens the preview screen with the item, count, show type 1
     * and the selected code.
     */
    private void onEditDialogClick(FontItem item, String code, boolean forceRefresh, int result) {
        if (result == 0) {
            fetchPayState(forceRefresh);
            EventTracker.trackEvent(ClickEventCode.造字美化_不用了谢谢);
        } else if (result == 1) {
            dialogShowing = false;
            EventTracker.trackEvent(ClickEventCode.造字美化_去编辑);
            Bundle bd = new Bundle();
            bd.putSerializable("bk_font_data", item);
            bd.putInt("bk_written_num", writtenNum);
            bd.putInt("bk_show_type", 1);
            bd.putString("bk_selected_code", code);
            pageHost.intent2Activity(WritingPreviewActivity.class, bd);
        }
    }

    /**
     * Result 0 opens the sale agreement for request 199. Result 999 shows a success tip and opens
     * the same agreement only when that tip is dismissed.
     */
    private void onNameDialogClick(int result) {
        //click sign agreement
        if (result == 0) {
            Intent intent = new Intent(pageHost.getActivity(), FontSaleAgreementActivity.class);
            intent.putExtra("bk_font_id", fontId);
            intent.putExtra("bk_hide_tip", 1);
            pageHost.getActivity().startActivityForResult(intent, 199);
        } else if (result == 999) {//success
            AgreementAllowTipsDialog pos = new AgreementAllowTipsDialog();
            pos.setImage(R.drawable.ic_allow_orange);
            pos.setText("修改成功!");
            pos.setOnDismissListener(this::openSaleAgreement);
            pos.show(pageHost.getActivity());
        }
    }

    /**
     * Generating from here shows the loading dialog and posts FlagBean(true); declining only
     * reports analytics.
     */
    private void onGenerateDialogClick(int result) {
        if (result == 0) {
            AnalyticsEvents.reportEvent(MainApplication.getInstance2(), null, 303);
        } else if (result == 1) {
            generateFont(true);
            EventHelper.eventPost(new FlagBean(true));
            AnalyticsEvents.reportEvent(MainApplication.getInstance2(), null, 302);
        }
    }

    //购买修改服务、去打卡
    private void onPhoneBindDialogClick(int result) {
        // 0 starts the type 2 purchase priced at commonPrice; 1 opens the sign-in screen.
        if (result == 0) {
            startPayActivity();
        } else if (result == 1) {
            pageHost.getActivity().startActivity(new Intent(pageHost.getActivity(), SignInActivity.class));
        }
    }

    /**
     * Same mapping as onPayFontCreateClick, used by showPayDialog.
     */
    private void onPayDialogChoice(int which) {
        if (which == 0) {
            AnalyticsEvents.reportEvent(MainApplication.getInstance2(), null, 299);
        } else if (which == 1) {
            openPayActivity();
            EventTracker.trackEvent(ClickEventCode.造字_支付);
        } else if (which == 555) {
            EventTracker.trackEvent(ClickEventCode.造字_签约售卖);
            showChangeNameDialog();
        }
    }

    /**
     * Retries the purchase type that failed: type 1 is font creation with the discount price, type
     * 2 is the modification service. 555 opens the rename prompt instead.
     */
    private void onPayFailedChoice(int payType, int result) {
        if (result == 1) {
            if (payType == 1) {
                openPayActivity();
            } else if (payType == 2) {
                startPayActivity();
            }
        } else if (result == 555) {
            showChangeNameDialog();
        }
    }

    /**
     * "Continue" stores 2 through setStatusBarHeight, and generateAfterAgreement reads that value
     * back to upload on mobile data without asking again. "Not now" stores 1, so the prompt
     * returns next time, and releases busy.
     */
    private void onWifiDialogChoice(int result) {
        if (result == 1) {
            MainApplication.getInstance2().setStatusBarHeight(2);
            startUpload();
        } else if (result == 2) {
            MainApplication.getInstance2().setStatusBarHeight(1);
            busy = false;
        }
    }

    /**
     * Pauses the queue rather than resetting it as onUploadFailed does, then releases busy so the
     * user can retry.
     */
    private void onUploadCancel() {
        progressDialog.dismiss();
        UploadTaskQueue.getInstance().pause();
        busy = false;
        ToastUtils.showResId(R.string.personalfont_fontcreate_upload_cancel);
    }

    /**
     * Updates the name shown in the rename prompt before the sale agreement.
     */
    public void setFontName2(String fontNameStr) {
        this.fontName = fontNameStr;
    }

    /**
     * Runs on a worker thread started by submitFont. It makes sure each written character has a
     * local picture, requires at least 80 usable ones, beautifies the characters directory into a
     * temp folder, zips it, uploads the zip and then calls createFontOnServer with the returned
     * address.
     */
    private void beautifyLocalPics() {
        try {
            ArrayList<FileUtils.CharRecord> writtenList = FontDbHelper3.getInstance().getWrittenCharsUpTo(Integer.parseInt(UserConfig.getInstance().userId), Integer.parseInt(fontId), "6886");
            if (writtenList == null) {
                ToastUtils.showText("批量美化失败，请重试");
                pageHost.loadingClose();
                return;
            }
            // waitNum counts records whose local file existed or was restored; errCount counts
            // failed restores.
            int waitNum = 0;
            int errCount = 0;
            for (FileUtils.CharRecord r : writtenList) {
                String filePath = r.getLocalPath(fontId);
                File f = new File(filePath);
                if (!f.exists() || f.length() <= 0) {
                    try {
                        // A missing file is rebuilt from picDirPath plus the decimal value of the
                        // hex code. Example: code "4e00" reads picDirPath + "19968.png" and saves
                        // it at quality 100.
                        BitmapUtils.savePngToPath(BitmapUtils.fetchBitmap(picDirPath + Integer.parseInt(r.code, 16) + ".png"), f.getAbsolutePath(), 100);
                    } catch (Exception e) {
                        errCount++;
                        // The first four copy failures are logged and that character is skipped;
                        // the fifth aborts the whole run.
                        if (errCount < 5) {
                            e.printStackTrace();
                        } else {
                            ToastUtils.showText("批量美化失败，请重试");
                            pageHost.loadingClose();
                            return;
                        }
                        continue;
                    }
                }
                waitNum++;
            }
            // Example: 79 usable pictures out of 100 aborts before any beautifying starts.
            if (waitNum < 80) {
                ToastUtils.showText("批量美化失败，本地图片数量小于80，请重试");
                pageHost.loadingClose();
                return;
            }
            final String outputPath = AppConstants.beautyTempPath + fontId;
            final String outputZipPath = AppConstants.beautyTempPath + fontId + ".zip";
            // The temp folder is emptied first so leftovers from an earlier run are not zipped
            // with this font.
            FileUtils.clearDirectory(new File(AppConstants.beautyTempPath), false);
            BeautifyFontController.beautifyFonts(coordinates[0], coordinates[1], FontPaths.getCharsDir(fontId), outputPath, new com.dalnezo.makefont.createrttf.write.beautify.ResultCallback() {

                @Override
                public void onFailed(String result) {
                    ToastUtils.showText("批量美化失败，请重试");
                    pageHost.loadingClose();
                }

                @Override
                public void onSuccess() {
                    String zipPath = ZipUtil.zipFile(outputPath, outputZipPath, false, null);
                    // An empty return or a missing file counts as a zip failure and ends the flow
                    // with loading closed.
                    if (CharSequenceUtil.isEmpty(zipPath) || !(new File(zipPath)).exists()) {
                        ToastUtils.showText("文件压缩失败，请重试");
                        pageHost.loadingClose();
                        return;
                    }
                    String remoteZipUrl = "";
                    // Upload exceptions are only logged; the empty-address check below turns them
                    // into the failure toast.
                    try {
                        remoteZipUrl = OssHelper.uploadToDefaultPath("/picZip", fontId + ".zip", zipPath);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (CharSequenceUtil.isEmpty(remoteZipUrl)) {
                        ToastUtils.showText("文件上传失败，请重试");
                        pageHost.loadingClose();
                        return;
                    }
                    LogUtil.logWarning("test", "outputZipPath=" + outputZipPath);
                    // Temp output is removed once the zip is on the server, before the creation
                    // request.
                    FileUtils.clearDirectory(new File(AppConstants.beautyTempPath), false);
                    createFontOnServer(remoteZipUrl);
                }
            });
        } catch (final Exception e) {
            ToastUtils.showText("批量美化失败，请重试");
            pageHost.loadingClose();
        }
    }

    /**
     * The sign-for-free button and the pre-discount price appear only for a failed type 1
     * purchase, and sign-for-free only outside createMode 3.
     */
    private void showPayFailedDialog(int payType, String priceStr, String preStr) {
        PayFontCreateDialog payD = new PayFontCreateDialog();
        payD.setTitle("支付失败").setPrice(priceStr)
                .setNegativeButton(0, "继续书写")
                .setShowSignForFree(payType == 1 && createMode != 3)
                .setPositiveButton(1, "去支付")
                .setCancelAble(true);
        payD.setOnClickListener(result -> onPayFailedChoice(payType, result));
        LogUtil.logWarning("test", "setpay=" + preStr + "bugType=" + payType);
        if (payType == 1 && preStr != null) {
            payD.setPay(preStr);
        }
        payD.show(pageHost.getActivity());
    }

    /**
     * Asks the server for this font's pay state and picks the next step in order: purchase needed,
     * check-in needed, free chance (no free orders and no TTF, or forceRefresh), otherwise
     * generate directly. Outcomes that open no dialog clear dialogShowing themselves, because no
     * dismiss listener will run.
     */
    private void fetchPayState(boolean forceRefresh) {
        pageHost.loading(false);
        FontRepository.getInstance().fetchFontPayStatus(fontId, new ResultCallback<FontPayStatesBean>() {
            @Override
            public void onFailure(String errCode) {
                dialogShowing = false;

                try {
                    pageHost.loadingClose();
                    ToastUtils.showResId(R.string.network_bad);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSuccess(FontPayStatesBean bean) {
                try {
                    if (!ActivityStack.isActivityAlive(pageHost.getActivity())) {
                        dialogShowing = false;
                        return;
                    }
                    commonPrice = StringUtils.formatTwoDecimals(StringUtils.parseFloatSafe(bean.fontCommonPrice));
                    // With a discount, salePriceText takes fontPrice and priceText takes
                    // fontDiscountPrice; without one, only priceText is set, from fontPrice.
                    if (bean.hasNoDiscount()) {
                        salePriceText = null;
                        priceText = StringUtils.formatTwoDecimals(StringUtils.parseFloatSafe(bean.fontPrice));
                    } else {
                        salePriceText = StringUtils.formatTwoDecimals(StringUtils.parseFloatSafe(bean.fontPrice));
                        priceText = StringUtils.formatTwoDecimals(StringUtils.parseFloatSafe(bean.fontDiscountPrice));
                    }
                    if (bean.needBuy()) {
                        pageHost.loadingClose();
                        //已经指定售卖，直接购买
                        if (bean.isForSaled()) {
                            dialogShowing = false;
                            startAliPay();
                            return;
                        }

                        if (agreementFlag) {
                            showContinuePayDialog();
                            return;
                        }
                        showPayDialog();
                    } else if (bean.needGetCreateTime()) {
                        pageHost.loadingClose();
                        showCheckInDialog();
                    } else if (bean.freeFontOrderCount <= 0 && !bean.hasTTF() || forceRefresh) {
                        pageHost.loadingClose();
                        showFreeChanceDialog(agreementFlag);
                    } else {
                        dialogShowing = false;
                        // Generates without a new loading dialog; the lookup's loading dialog is
                        // still open.
                        generateFont(false);
                    }
                } catch (Exception e) {
                    pageHost.loadingClose();
                    ToastUtils.showResId(R.string.network_bad);
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * @param alertFlag 是否显示加载框
     */
    public void generateFont(boolean alertFlag) {
        // Callers coming from a prompt pass true; callers that already show loading pass false.
        if (alertFlag) {
            pageHost.loading();
        }
        if (!NetworkState.isNetworkAvailable(MainApplication.getInstance2())) {
            pageHost.loadingClose();
            ToastUtils.showResId(R.string.network_bad);
            return;
        }
        // Only mode 0 checks for deleted characters before the phone-binding step.
        if (createMode == 0) {
            checkWritingValid();
        } else {
            checkPhoneBound();
        }
    }

    /**
     * Blocks generation while the helper returns a non-empty tip, shown to the user as a toast.
     */
    private void checkWritingValid() {
        // 返回非空时为不能提交的提示
        String tip = WritingDeleteTipHelper.buildDeletedCharsTip(pageHost.getActivity(), UserSession.getInstance().getUserId(), Integer.parseInt(fontId));
        if (!CharSequenceUtil.isEmpty(tip)) {
            pageHost.loadingClose();
            ToastUtils.showText(tip);
            return;
        }
        checkPhoneBound();
    }

    /**
     * Sets busy before the request so repeated taps become no-ops. Unbound users go to the binding
     * screen for request 9998, bound users continue to generateAfterAgreement, and any other state
     * releases busy with a toast.
     */
    private void checkPhoneBound() {
        if (busy) {
            return;
        }
        busy = true;
        FontRepository.getInstance().checkTelBindState(UserSession.getInstance().getUserId(), new ResultCallback<UserTelBindStateResult>() {
            @Override
            public void onFailure(String errCode) {
                if (!ActivityStack.isActivityAlive(pageHost.getActivity())) {
                    return;
                }
                pageHost.loadingClose();
                ToastUtils.showText("无法验证手机号是否绑定，请稍候再试");
                busy = false;
            }

            @Override
            public void onSuccess(UserTelBindStateResult bean) {
                LogUtil.logWarning(CreateFontHelper.class.getSimpleName(), "getUserBindPhone  result");
                if (!ActivityStack.isActivityAlive(pageHost.getActivity())) {
                    LogUtil.logWarning(CreateFontHelper.class.getSimpleName(), "getUserBindPhone  return");
                    return;
                }
                if (bean.isNotBinded()) {
                    pageHost.loadingClose();
                    pageHost.getActivity().startActivityForResult(new Intent(pageHost.getActivity(),
                            ActivityForcedPhoneNumBinding.class), 9998);
                } else if (bean.isBinded()) {
                    generateAfterAgreement();
                } else {
                    pageHost.loadingClose();
                    ToastUtils.showText("无法验证手机号是否绑定，请稍候再试");
                    busy = false;
                }
            }
        });
    }

    /**
     * Shows the long submitting message. createMode 3 stops at the callback; otherwise pictures
     * are beautified on a worker thread when coordinates are set, or the server request goes out
     * with no address, which falls back to cachedZipPath.
     */
    private void submitFont() {
        pageHost.loading("正在提交造字，请您耐心等待", false);
        if (createMode == 3) {
            if (callback != null) {
                callback.onCreateReady();
            }
            return;
        }
        if (coordinates != null && (coordinates[0] != 0.0F || coordinates[1] != 0.0F)) {
            ThreadUtils.execute(() -> beautifyLocalPics());
        } else {
            createFontOnServer(null);
        }
    }

    /**
     * Path for modes other than 0, which have no upload step: re-check the network and submit.
     */
    private void generateAfterCameraAgreement() {
        LogUtil.logWarning(CreateFontHelper.class.getSimpleName(), "generateTTFAfterAgreementShowedCamera");
        if (!NetworkState.isNetworkAvailable(MainApplication.getInstance2())) {
            pageHost.loadingClose();
            ToastUtils.showResId(R.string.network_bad_null_refresh);
            busy = false;
        } else {
            submitFont();
        }
    }

    /**
     * For mode 0, decides from local counts. Example: 120 written with 0 pending submits; 90
     * written with 0 pending shows "not complete"; any pending count uploads first.
     */
    public void generateAfterAgreement() {
        LogUtil.logWarning(CreateFontHelper.class.getSimpleName(), "generateTTFAfterAgreementShowed");
        if (!NetworkState.isNetworkAvailable(MainApplication.getInstance2())) {
            pageHost.loadingClose();
            busy = false;
            ToastUtils.showResId(R.string.network_bad);
        } else {
            if (createMode != 0) {
                generateAfterCameraAgreement();
                return;
            }
            int hadWrittenNum = FontDbHelper3.getInstance().countWrittenChars(UserSession.getInstance().getUserId(), Integer.parseInt(fontId));
            int unUploadCount = FontDbHelper3.getInstance().countPendingChars(UserSession.getInstance().getUserId(), Integer.parseInt(fontId));
            LogUtil.logWarning("test", "unUploadCount = " + unUploadCount + "  hadWrittenNum" +
                    " = " + hadWrittenNum);
            if (unUploadCount == 0 && hadWrittenNum >= 100) {
                ActivityFontCreateWritingPic.changeSomething = false;
                submitFont();
            } else if (unUploadCount == 0) {
                pageHost.loadingClose();
                busy = false;
                ToastUtils.showResId(R.string.personalfont_fontcreate_upload_info_not_complete);
            } else if (unUploadCount > 0) {
                pageHost.loadingClose();

                // Both remote paths are needed for the upload. If either is empty, the font
                // directory is fetched and saved before uploading.
                if (PersonalFontConfig.getInstance().getWritingConfAliyunPath(UserConfig.getInstance().userId, fontId).length() > 0 &&
                        PersonalFontConfig.getInstance().getHandWritingAliyunPath(UserConfig.getInstance().userId, fontId).length() > 0) {
                    // The shared queue is busy with other work, so this attempt backs out instead
                    // of adding to it.
                    if (UploadTaskQueue.getInstance().isUploading()) {
                        busy = false;
                        ToastUtils.showText("后台有任务正在上传，请稍后再试");
                        return;
                    }

                    if (NetworkState.isWifiConnectingOrConnected(MainApplication
                            .getInstance2())) {
                        startUpload();
                    } else if (NetworkState.isMobileDataConnected(MainApplication
                            .getInstance2())) {
                        // Stored values 0 or 1 mean ask before using mobile data; 2 means the user
                        // already agreed.
                        if (MainApplication.getInstance2().getStatusBarHeight() == 0
                                || MainApplication.getInstance2().getStatusBarHeight() == 1) {
                            CommonDialog dialog = new CommonDialog();
                            dialog.setTitle("流量提醒").setMessage("当前网络无wifi，写字过程中可能\n会被运营商收取流量费用。")
                                    .setPositiveButton(1, "继续使用")
                                    .setNegativeButton(2, "暂不使用")
                                    .setOnClickListener(result -> onWifiDialogChoice(result)).setCancelAble(false);
                            dialog.show(pageHost.getActivity());
                        } else if (MainApplication.getInstance2().getStatusBarHeight() == 2) {
                            startUpload();
                        }
                    }
                } else {
                    //重新从服务器获取字体目录
                    FontRepository.getInstance().fetchFontDir(fontId, new ResultCallback<FontDir>() {
                        @Override
                        public void onFailure(String errMsg) {
                            if (!ActivityStack.isActivityAlive(pageHost.getActivity())) {
                                return;
                            }
                            pageHost.loadingClose();
                            busy = false;
                            ToastUtils.showResId(R.string.network_bad_null_refresh);
                        }

                        @Override
                        public void onSuccess(FontDir data) {
                            if (!ActivityStack.isActivityAlive(pageHost.getActivity())) {
                                return;
                            }
                            if (data != null) {
                                data.saveDirs();
                            }
                            startUpload();
                        }
                    });
                }
            }
        }
    }

    /**
     * The progress dialog cannot be closed with back; its cancel action calls onUploadCancel. The
     * listener is registered before the upload starts, and completion arrives at
     * uploadListener.onSuccess, which leads to submitFont.
     */
    private void startUpload() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialogFactory().createProgressDialog(pageHost.getActivity(),
                    2, true, () -> onUploadCancel());
            progressDialog.setCancelable(false);
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }

        UploadTaskQueue.getInstance().addListener(uploadListener);

        UploadTaskQueue.getInstance().addAndUpload(
                UserSession.getInstance().getUserId(),
                Integer.parseInt(fontId),
                PersonalFontConfig.getInstance().getHandWritingAliyunPath(UserConfig.getInstance()
                        .userId, fontId + ""),
                PersonalFontConfig.getInstance().getWritingConfAliyunPath(UserConfig.getInstance()
                        .userId, fontId + ""),
                PersonalFontConfig.getInstance().getWritingPicAliyunPath(UserConfig.getInstance()
                        .userId, fontId + ""),
                FontPaths.getCharsDir(fontId),
                FontPaths.getConfFile(fontId),
                FontPaths.getWritingDir(fontId), false);
    }

    /**
     * Type 1 purchase at priceText, with price_pre only when a discount exists. Request 188
     * returns to onActivityResult, which on failure reads type, price and price_pre back.
     */
    public void openPayActivity() {
        Intent i = new Intent(pageHost.getActivity(), ActivityCreateFontPay.class);
        i.putExtra("type", 1);
        i.putExtra("price", priceText);
        if (!CharSequenceUtil.isEmpty(salePriceText)) {
            i.putExtra("price_pre", salePriceText);
        }
        i.putExtra("font_id", fontId);
        pageHost.getActivity().startActivityForResult(i, 188);
    }

    /**
     * Type 2 purchase at commonPrice, with no pre-discount price.
     */
    public void startPayActivity() {
        Intent i = new Intent(pageHost.getActivity(), ActivityCreateFontPay.class);
        i.putExtra("type", 2);
        i.putExtra("price", commonPrice);
        i.putExtra("font_id", fontId);
        pageHost.getActivity().startActivityForResult(i, 188);
    }

    /**
     * Lets the host release the guard when it ends the flow by its own means.
     */
    public void resetBusy() {
        busy = false;
    }

    public static String getQueueMessage(int writtenNum){
        return "您的字体已排队等待制作，" + getWaitTimeText(writtenNum) + "制作结束将以消息通知您，请您及时关注进展。";
    }

    /**
     * Wait time comes from PersonalFontConfig for the written count. Example: 0 or below gives no
     * wait text, 120 reads as 2 hours, 90 as 1.5 hours, and 45 reads as 45 minutes.
     */
    private static String getWaitTimeText(int writtenNum) {
        int num = PersonalFontConfig.getInstance().getWordNumThreshold(writtenNum);
        String waitTimeText;
        if (num <= 0) {
            waitTimeText = "";
        } else if (num == 120) {
            waitTimeText = "预计需要等待2小时，";
        } else if (num == 90) {
            waitTimeText = "预计需要等待1.5小时，";
        } else {
            waitTimeText = "预计需要等待" + num + "分钟，";
        }
        return waitTimeText;
    }

    /**
     * 生成字体服务请求，及接收状态验证
     */
    public void createFontOnServer(String picZipUrl) {
        // 未传入压缩包地址时使用缓存的地址
        if (CharSequenceUtil.isEmpty(picZipUrl)
                && !CharSequenceUtil.isEmpty(cachedZipPath)) {
            picZipUrl = cachedZipPath;
        }
        // Sends the creation request with the picture-zip address.
        FontRepository.getInstance().updateFontSmallImage("" + fontId, picZipUrl, new ResultCallback<FontItem>() {
            @Override
            public void onFailure(String errCode) {
                if (!ActivityStack.isActivityAlive(pageHost.getActivity())) {
                    return;
                }
                pageHost.loadingClose();
                busy = false;
                // Error "513" is treated as "already generating": besides the toast, it posts the
                // same refresh events as success so lists update.
                if ("513".equals(errCode)) {
                    ToastUtils.showText("字体已经处于生成中，请勿重复点击");
                    AppConstants.isInitialized = true;
                    EventHelper.eventPost(new EmptyBean());
                    String rowId = fontId;
                    EventHelper.eventPost(new MessageEventRefresh(9, rowId, "1", ""));
                } else {
                    ToastUtils.showResId(R.string.network_bad);
                }
            }

            @Override
            public void onSuccess(FontItem data) {
                // Refresh events are posted before the activity check, so listeners elsewhere
                // update even after this page has closed.
                AppConstants.isInitialized = true;
                EventHelper.eventPost(new EmptyBean());
                EventHelper.eventPost(new StringHolder(String.valueOf(fontId)));
                String rowId = fontId;
                EventHelper.eventPost(new MessageEventRefresh(9, rowId, "1", ""));
                if (!ActivityStack.isActivityAlive(pageHost.getActivity())) {
                    return;
                }
                pageHost.loadingClose();
                // The queue message uses writtenNum from the latest check, and is posted with the
                // server's sale status.
                String comStr = getQueueMessage(writtenNum);
                EventHelper.eventPost(new KeyValueBean(comStr, data.saleStatus));
            }
        });
    }

    /**
     * Pays for the creation service through Alipay. Success re-enters generateFont without a new
     * loading dialog, since this method already showed one; cancel and failure only close it.
     */
    public void startAliPay() {
        pageHost.loading(false);
        PayHelper.getInstance().payByCommodityId(pageHost.getActivity(), PayChannel.ALI_PAY, BuyType.CREATE_FONT_SERVER, fontId, new PayCallback() {
            @Override
            public void onCancel() {
                pageHost.loadingClose();
            }

            @Override
            public void onFailed(String result) {
                pageHost.loadingClose();
                ToastUtils.showText("服务器异常，请重试");
            }

            @Override
            public void onSuccess(String result) {
                generateFont(false);
            }
        });
    }
}
