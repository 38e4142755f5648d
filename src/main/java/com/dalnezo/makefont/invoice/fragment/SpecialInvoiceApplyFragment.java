/*
 * Collects a special invoice request, including a picked tax certificate image, and leads on to
 * InvoiceConfirmActivity. The chosen picture's path is kept in taxCertificateField, seeded from
 * the info's proveFile. A gallery pick comes back through onActivityResult, and a work thread has
 * InvoiceManager save the image. setCurrentPicPath then stores the path and posts the preview
 * update to the view. On submit the form is checked, and a path InvoiceManager reports as
 * temporary is uploaded on the HTTP thread before moving on; any other path moves on directly.
 */
package com.dalnezo.makefont.invoice.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.ObservableField;

import com.dalnezo.makefont.R;
import com.dalnezo.makefont.LogUtil;
import com.dalnezo.makefont.base.fragment.SuperFragment;
import com.dalnezo.makefont.commbean.InvoiceInfoResp;
import com.dalnezo.makefont.commview.ToastUtils;
import com.dalnezo.makefont.databinding.SpecialInvoiceApplyBinding;
import com.dalnezo.makefont.invoice.InvoiceConfirmActivity;
import com.dalnezo.makefont.invoice.InvoiceManager;
import com.dalnezo.makefont.util.StringChecker;

import androidx.databinding.DataBindingUtil;

public class SpecialInvoiceApplyFragment extends SuperFragment {
    /**
     * Matched in onActivityResult to recognise the result of the gallery pick.
     */
    private static final int REQUEST_CODE_PHOTO_GALLERY = 996;

    private SpecialInvoiceApplyBinding contentBinding;
    /**
     * Path of the current certificate image, null when none is chosen; an ObservableField notifies
     * its listeners on each set.
     */
    public final ObservableField<String> taxCertificateField = new ObservableField<>();

    private void addAlbum() {
        // ACTION_PICK on the external images collection with any image type opens a gallery
        // picker, whose result returns to onActivityResult under REQUEST_CODE_PHOTO_GALLERY.
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, REQUEST_CODE_PHOTO_GALLERY);
    }

    private void processPickedImage(Intent intent) {
        // Runs on the work thread; a null path from saveProveImage leaves the current picture
        // unchanged.
        String path = InvoiceManager.getInstance().saveProveImage(this, intent.getData());
        if (path != null) {
            setCurrentPicPath(path);
        }
    }

    private void updatePreview(String picPath) {
        // Both views are shown when a path is set and hidden when it is null; e.g. after
        // setCurrentPicPath(null) both are GONE.
        contentBinding.imageFirst.setVisibility(picPath == null ? View.GONE : View.VISIBLE);
        contentBinding.imageThird.setVisibility(picPath != null ? View.VISIBLE : View.GONE);
    }

    private void onProveUploaded(String path) {
        // Called on the HTTP thread; only a true result moves on, while false just closes the
        // loading indicator opened by uploadData.
        if (InvoiceManager.getInstance().uploadProveImage(path)) {
            intent2Activity(InvoiceConfirmActivity.class);
        }
        loadingClose();
    }

    private String getCurrentPicPath() {
        return taxCertificateField.get();
    }

    private void setCurrentPicPath(String picPath) {
        taxCertificateField.set(picPath);
        // Posted through imageFirst so the visibility change runs on the UI thread, even when this
        // is called from the work thread after a pick.
        contentBinding.imageFirst.post(() -> updatePreview(picPath));
    }

    private void uploadData() {
        String currentPath = getCurrentPicPath();
        // Only a path InvoiceManager treats as temporary is uploaded; otherwise confirmation opens
        // with no upload.
        if (InvoiceManager.getInstance().isTempCertPath(currentPath)) {
            loading();
            // currentPath is captured now, so clearing the picture during the upload does not
            // change what is sent.
            runOnHttpThread(() -> onProveUploaded(currentPath));
        } else {
            intent2Activity(InvoiceConfirmActivity.class);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks are ignored without a message.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_CODE_PHOTO_GALLERY) {
            // An OK result carrying no Intent gets a toast instead of a pick.
            if (data == null) {
                ToastUtils.showTextWithDuration("获取图片失败", ToastUtils.DEFAULT_DURATION);
                return;
            }
            LogUtil.logError(initTag(), "on activity result, data:" + data.getData());
            // Saving the image is handed to the work thread; data is effectively final, so the
            // lambda can capture it.
            runOnWorkThread(() -> processPickedImage(data));
        }
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container) {
        InvoiceInfoResp invoiceInfo = InvoiceManager.getInstance().getInvoiceInfo();

        contentBinding = (SpecialInvoiceApplyBinding) DataBindingUtil.inflate(inflater,
                R.layout.fragment_special_invoice, container, true);
        contentBinding.setHandler(this);
        contentBinding.setInvoiceInfo(invoiceInfo);

        // Seeds the path from the info's proveFile, so a certificate set before this view was
        // created shows again; null keeps the preview hidden.
        setCurrentPicPath(invoiceInfo.proveFile);

        return contentBinding.getRoot();
    }

    @Override
    public void onViewClick(View v) {
        super.onViewClick(v);
        // The add view opens the gallery only while no picture is set; with one set, the tap does
        // nothing.
        if (v == contentBinding.imageSecond) {
            if (getCurrentPicPath() == null) {
                addAlbum();
            }
        } else if (v == contentBinding.imageFirst) {
            // Tapping the preview removes the picture, after which imageSecond can pick another.
            setCurrentPicPath(null);
        } else if (v == contentBinding.textFirst) {
            // Checks run in order and stop at the first empty field with a single toast; the
            // picture is checked last.
            InvoiceInfoResp invoiceInfoNew = InvoiceManager.getInstance().getInvoiceInfo();
            if (StringChecker.isEmpty(invoiceInfoNew.companyName)) {
                ToastUtils.showText("请输入公司名称");
                return;
            } else if (StringChecker.isEmpty(invoiceInfoNew.taxpayerNumber)) {
                ToastUtils.showText("请输入纳税人识别号");
                return;
            } else if (StringChecker.isEmpty(invoiceInfoNew.registerAddress)) {
                ToastUtils.showText("请输入注册地址");
                return;
            } else if (StringChecker.isEmpty(invoiceInfoNew.registerPhone)) {
                ToastUtils.showText("请输入注册电话");
                return;
            } else if (StringChecker.isEmpty(invoiceInfoNew.bankName)) {
                ToastUtils.showText("请输入开户行");
                return;
            } else if (StringChecker.isEmpty(invoiceInfoNew.bankNumber)) {
                ToastUtils.showText("请输入开户行帐号");
                return;
            } else if (StringChecker.isEmpty(invoiceInfoNew.recipient)) {
                ToastUtils.showText("请输入收件人");
                return;
            } else if (StringChecker.isEmpty(invoiceInfoNew.phoneNumber)) {
                ToastUtils.showText("请输入联系电话");
                return;
            } else if (invoiceInfoNew.phoneNumber.length() != 11) {
                ToastUtils.showText("请输入正确的联系电话");
                return;
            } else if (StringChecker.isEmpty(invoiceInfoNew.address)) {
                ToastUtils.showText("请输收件地址");
                return;
            } else if (getCurrentPicPath() == null) {
                ToastUtils.showText("请导入一般纳税人证明图片");
                return;
            }

            // Reached only when every field and the picture are present.
            uploadData();
        }
    }

    @Override
    public void initData(Bundle savedInstanceState) {

    }

    @Override
    public boolean isOpenViewState() {
        return false;
    }
}
