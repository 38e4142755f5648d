/*
 * Runs the font sale agreement screen, where the user reads the agreement, enters real name, ID
 * number and phone, and signs by hand before submitting. The bundle sets the font id and three int
 * flags, and initData asks the presenter to load the agreement. addAgreementView adds the
 * agreement views, then either requests the camera for OCR font types or offers the rename tip.
 * Submitting first gets storage permission, then validates the inputs and hides the controls. It
 * then posts the upload so the presenter receives layoutScreenshot in its submit-time state.
 * onUploadComplete closes the screen in one of two ways, depending on fromType.
 */
package com.dalnezo.makefont.applysign;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.databinding.DataBindingUtil;

import com.dalnezo.makefont.R;
import com.dalnezo.makefont.applysign.presenter.FontSaleAgreementPresenter;
import com.dalnezo.makefont.base.BaseActivity;
import com.dalnezo.makefont.base.presenter.BasePresenter;
import com.dalnezo.makefont.commview.dialog.CommonDialog;
import com.dalnezo.makefont.createrttf.ActivityEditFontInfo;
import com.dalnezo.makefont.databinding.FontInfoBinding;
import com.dalnezo.makefont.databinding.WriteSignBinding;
import com.dalnezo.makefont.javaBean.MainMakeFontItem;
import com.dalnezo.makefont.javaBean.ModelFontSaleAgreementInfo;
import com.dalnezo.makefont.login.dialog.ActivityPhoneCheckDialog;
import com.dalnezo.makefont.main.ActivityMainNew;
import com.dalnezo.makefont.util.ActivityStack;
import com.dalnezo.makefont.util.PermissionDialogHelper;
import com.garletix.qsbase.plugin.bind.ViewBindHelper;
import com.garletix.qsbase.plugin.permission.PermissionHelper;

import java.util.ArrayList;

/**
 * 字体售卖书写签名界面
 */
public class FontSaleAgreementActivity extends BaseActivity<FontSaleAgreementPresenter> {

    /**
     * Read from bk_font_id; the same id goes to the presenter for loading and camera setup, and to
     * the rename screen.
     */
    String fontId;
    /**
     * MainMakeFontItem.isOCRFontType on this value picks the subtitle, and whether
     * addAgreementView requests the camera or shows the rename tip.
     */
    int fontType;
    /**
     * A value of 1 makes a finished upload close every activity above ActivityMainNew; any other
     * value returns RESULT_OK to the caller.
     */
    int fromType;
    /**
     * Only the value 1 suppresses the rename tip dialog in showChangFontNameTipsIfNeed.
     */
    int hideTipDlg;
    /**
     * Matched in onActivityResult so only the phone check dialog's result updates the phone
     * fields.
     */
    private final int CODE_CHECK_PHONE = 100;
    /**
     * country and phoneNum change only together, in updatePhoneView when both are non-empty;
     * submit is refused while either is empty, and both prefill the phone check dialog.
     */
    private String country;
    private String phoneNum;

    private FontInfoBinding actionbarBinding;
    private WriteSignBinding contentBinding;

    @Override
    public void bindBundleByQsPlugin(Bundle bundle) {
        super.bindBundleByQsPlugin(bundle);
        // With no bundle the fields keep Java defaults: fontId null and the ints 0, so the tip
        // dialog can show and upload completion returns a result.
        if (bundle == null) return;
        fontId = ViewBindHelper.getString(bundle, "bk_font_id");
        fontType = ViewBindHelper.getInt(bundle, "bk_font_type");
        fromType = ViewBindHelper.getInt(bundle, "bk_from_type");
        hideTipDlg = ViewBindHelper.getInt(bundle, "bk_hide_tip");
    }

    @Override
    public boolean isOpenSlidingToClose() {
        return false;
    }

    @Override
    public boolean isOpenViewState() {
        return true;
    }

    @Override
    public View onCreateActionbarView(LayoutInflater inflater, ViewGroup actionbarLayout) {
        actionbarBinding = createDefaultActionbar(inflater, actionbarLayout);
        if (MainMakeFontItem.isOCRFontType(fontType)) {
            actionbarBinding.setSubtitle("签约售卖");
        } else {
            actionbarBinding.setSubtitle("独家授权协议");
        }
        return actionbarBinding.getRoot();
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup contentLayout) {
        contentBinding = (WriteSignBinding) DataBindingUtil.inflate(inflater, R.layout.activity_font_sale_agreement, contentLayout, false);
        contentBinding.setPresenter(this);
        return contentBinding.getRoot();
    }

    @Override
    public Object createPresenter() {
        BasePresenter<FontSaleAgreementActivity> presenter = new FontSaleAgreementPresenter();
        presenter.attachView(this);
        return presenter;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // The listener reports the stroke count; showStrokeHint switches between the clear button
        // and the hint at zero versus positive counts.
        contentBinding.signView.setOnWrittenListener(this::showStrokeHint);
        // The content view is only revealed later, by the showContentView call at the end of
        // addAgreementView.
        getPresenter().loadAgreement(fontId, fontType);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result carrying data updates the phone; a cancelled dialog keeps the
        // previous values.
        if (resultCode == RESULT_OK) {
            if (requestCode == CODE_CHECK_PHONE && data != null) {
                String country = data.getStringExtra("country");
                String number = data.getStringExtra("number");
                updatePhoneView(country, number);
            }
        }
    }

    /**
     * If either part is empty, the phone row stays visible for entry and the previously stored
     * country and number stay as they were. For example, country "1" and number "555" show as "+1 555".
     */
    private void updatePhoneView(String country, String number) {
        if (TextUtils.isEmpty(country) || TextUtils.isEmpty(number)) {
            contentBinding.layoutPhone.setVisibility(View.VISIBLE);
            return;
        }
        this.country = country;
        this.phoneNum = number;
        String show = "+" + country + " " + phoneNum;
        contentBinding.tvPhone.setText(show);
        contentBinding.layoutPhone.setVisibility(View.VISIBLE);
    }

    public void addAgreementView(ArrayList<View> list) {
        for (View view : list) {
            if (view instanceof ImageView) {
                // Images are scaled to the container's measured width, keeping their aspect ratio:
                // with width 1080, a 600x800 drawable gets height 1080*800/600 = 1440.
                int w = contentBinding.layoutAgreement.getMeasuredWidth();
                ImageView imageView = (ImageView) view;
                int w2 = imageView.getDrawable().getIntrinsicWidth();
                int h2 = imageView.getDrawable().getIntrinsicHeight();
                if (h2 > 0) {
                    ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                    // Multiplying before dividing keeps integer precision; only the height is
                    // changed, and the width is left to the layout params as given.
                    layoutParams.height = w * h2 / w2;
                }
            }
            contentBinding.layoutAgreement.addView(view);
        }

        // For OCR types the presenter gets layoutOcr only if the camera is granted; other types
        // are offered the rename tip instead.
        if (MainMakeFontItem.isOCRFontType(fontType)) {
            PermissionDialogHelper.requestPermission(this, "请授予拍照权限", "需要通过拍照获取图像", (isGranted) -> {
                if (isGranted) getPresenter().requestCameraPermission(fontId, contentBinding.layoutOcr);
            }, Manifest.permission.CAMERA);
        } else {
            showChangFontNameTipsIfNeed();
        }
        // Reached whatever the permission outcome, so the agreement is shown even if the camera is
        // refused.
        showContentView();
    }

    public void showChangFontNameTipsIfNeed() {
        if (hideTipDlg != 1) {
            CommonDialog dialog = new CommonDialog();
            // Button id 0 keeps the current name and id 1 opens the editor; openEditFontInfo acts
            // only on 1.
            dialog.setTitle("温馨提示").setMessage("申请售卖后，字体名称不可修改，现在是否修改字体名称？").setPositiveButton(0, "不修改").setNegativeButton(1, "去修改");
            dialog.setOnClickListener(this::openEditFontInfo);
            // Not cancelable, so the dialog only closes through one of its two buttons.
            dialog.setCancelAble(false);
            dialog.show(this);
        }
    }

    private void openEditFontInfo(int i) {
        if (i == 1) {
            Intent intent = new Intent(getContext(), ActivityEditFontInfo.class);
            // The font id is passed under the key fontID.
            intent.putExtra("fontID", fontId);
            startActivity(intent);
        }
    }

    /**
     * Empty phone fields leave the phone row open for entry instead of showing a partial number.
     */
    public void updateView(ModelFontSaleAgreementInfo saleAuthInfo) {
        updatePhoneView(saleAuthInfo.phoneCountryCode, saleAuthInfo.phoneNumber);
        contentBinding.etRealName.setText(saleAuthInfo.userRealName);
        contentBinding.etIdNumber.setText(saleAuthInfo.idNumber);
    }

    @Override
    public void onViewClick(View v) {
        super.onViewClick(v);
        // The right actionbar text is the retake label set in setActionbarRightButtonShowing;
        // tapping it lets the presenter reset the signing state.
        if (v == actionbarBinding.tvRight) {
            getPresenter().resetSign();
        } else if (v == contentBinding.tvClearSign) {
            contentBinding.signView.clear();
        } else if (v == contentBinding.layoutPhone || v == contentBinding.tvPhone) {
            Bundle bundle = new Bundle();
            // The current values, which may be null, prefill the dialog; its answer comes back
            // through onActivityResult with CODE_CHECK_PHONE.
            bundle.putString("country", country);
            bundle.putString("number", phoneNum);
            intent2Activity(ActivityPhoneCheckDialog.class, bundle, CODE_CHECK_PHONE);
        } else if (v == contentBinding.btnSubmit) {
            // The agreement file is generated only after storage is granted; on denial nothing
            // further happens.
            PermissionDialogHelper.requestPermission(this, "请授予存储权限", "生成协议文件需要存储权限", (isGranted) -> {
                if (isGranted) checkDataThenUpload();
            }, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }

    private void checkDataThenUpload() {
        String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Checked again here; if still not granted, PermissionHelper requests it with
        // FontSaleAgreementPermissionListener.
        if (PermissionHelper.isPermissionGranted(permissions)) {
            checkDataThenUploadAfterPermission();
        } else {
            PermissionHelper.getInstance().startRequestPermission(new FontSaleAgreementPermissionListener(this), false, "未打开相应权限", permissions);
        }
    }

    public void checkDataThenUploadAfterPermission() {
        // Checks run in a fixed order and stop at the first failure with a single message:
        // checkbox, real name, ID number, phone, then at least one stroke. Names are not trimmed,
        // so whitespace-only text passes.
        if (!contentBinding.cbAgree.isChecked()) {
            getPresenter().showNotAllowDialog("请勾选同意协议");
            return;
        }
        String realName = contentBinding.etRealName.getText().toString();
        if (TextUtils.isEmpty(realName)) {
            getPresenter().showNotAllowDialog("请输入真实姓名");
            return;
        }
        String idNumber = contentBinding.etIdNumber.getText().toString();
        if (TextUtils.isEmpty(idNumber)) {
            getPresenter().showNotAllowDialog("请输入身份证号");
            return;
        }

        if (TextUtils.isEmpty(phoneNum) || TextUtils.isEmpty(country)) {
            getPresenter().showNotAllowDialog("请输入手机号");
            return;
        }

        int strokeCount = contentBinding.signView.getStrokeCount();
        if (strokeCount < 1) {
            getPresenter().showNotAllowDialog("请在手写签名区域签名");
            return;
        }

        // Hiding the controls and disabling the text fields, then posting the upload, lets the
        // visibility change reach layout before the presenter gets layoutScreenshot.
        hideViewForScreenShoot(true);
        contentBinding.layoutScreenshot.post(() -> uploadAgreement(realName, idNumber));
    }

    private void uploadAgreement(final String realName, final String idNumber) {
        getPresenter().submitAgreement(contentBinding.layoutScreenshot, realName, idNumber, country, phoneNum);
        // The controls come back as soon as submitAgreement returns, so any capture of
        // layoutScreenshot made after that would include them.
        hideViewForScreenShoot(false);
    }

    private void hideViewForScreenShoot(boolean hide) {
        contentBinding.cbAgree.setVisibility(hide ? View.GONE : View.VISIBLE);
        contentBinding.btnSubmit.setVisibility(hide ? View.GONE : View.VISIBLE);
        contentBinding.layoutPhone.setVisibility(hide ? View.GONE : View.VISIBLE);
        contentBinding.tvClearSign.setVisibility(hide ? View.GONE : View.VISIBLE);
        contentBinding.etRealName.setEnabled(!hide);
        contentBinding.etIdNumber.setEnabled(!hide);
    }

    public void onUploadComplete() {
        // fromType 1 clears the stack down to ActivityMainNew; otherwise the caller receives
        // RESULT_OK.
        if (fromType == 1) {
            ActivityStack.finishAbove(ActivityMainNew.class);
        } else {
            setResult(RESULT_OK);
            activityFinish();
        }
    }

    public void setActionbarRightButtonShowing(boolean isShowing) {
        if (isShowing) {
            actionbarBinding.setRightText("重新拍摄");
            // The color is set only when showing; hiding clears just the text.
            actionbarBinding.setRightTextColor(getResources().getColor(R.color.orange_FF762B));
        } else {
            actionbarBinding.setRightText(isShowing ? "" : null);
        }
    }

    private void showStrokeHint(int num) {
        // Zero strokes show the hint and hide the clear button; any stroke does the reverse.
        contentBinding.tvClearSign.setVisibility(num > 0 ? View.VISIBLE : View.GONE);
        contentBinding.tvSignHint.setVisibility(num > 0 ? View.GONE : View.VISIBLE);
    }
}
