/*
 * Drives the font sale agreement screen. It fetches the sign status, builds the agreement text as
 * views, renders the laid-out agreement into a one-page PDF, uploads it and submits the signing
 * request. OCR font types also need a handwritten sign photo. That photo moves through steps 0 to
 * 3 (idle, previewing, photo taken, photo uploaded), kept in stepState and mirrored into the
 * camera binding. loadAgreement must run first, because it sets fontId, fontType and fontNumber
 * for later use. Network and file work runs on worker threads, and view changes are posted back
 * through postIfViewAlive.
 */
package com.dalnezo.makefont.applysign.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.pdf.PdfDocument;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewStubProxy;

import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.dalnezo.makefont.LogUtil;
import com.dalnezo.makefont.R;
import com.dalnezo.makefont.api.OssApi;
import com.dalnezo.makefont.api.WithdrawApi;
import com.dalnezo.makefont.applysign.FontSaleAgreementActivity;
import com.dalnezo.makefont.applysign.view.AgreementAllowTipsDialog;
import com.dalnezo.makefont.base.presenter.BasePresenter;
import com.dalnezo.makefont.commbean.CommonResponse;
import com.dalnezo.makefont.commview.ToastUtils;
import com.dalnezo.makefont.model.TextBean;
import com.dalnezo.makefont.agreement.AgreementItem;
import com.dalnezo.makefont.agreement.AgreementParser;
import com.dalnezo.makefont.net.http.HttpCallback;
import com.dalnezo.makefont.net.http.HttpClient;
import com.dalnezo.makefont.upload.OssHelper;
import com.dalnezo.makefont.upload.UploadCallback;
import com.dalnezo.makefont.util.StringUtils;
import com.dalnezo.makefont.util.TypefaceLoader;
import com.dalnezo.makefont.util2.CharSequenceUtil;
import com.dalnezo.makefont.javaBean.MainMakeFontItem;
import com.dalnezo.makefont.javaBean.ModelFontSaleAgreementInfo;
import com.dalnezo.makefont.databinding.CameraBinding;
import com.garletix.qsbase.plugin.event.EventHelper;
import com.garletix.qsbase.plugin.permission.PermissionHelper;
import com.garletix.qsbase.plugin.threadpoll.SafeRunnable;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class FontSaleAgreementPresenter extends BasePresenter<FontSaleAgreementActivity> {
    /**
     * Current sign-photo step, 0 to 3. SurfaceListener reads it, and it changes only through
     * setStep.
     */
    private final AtomicInteger stepState = new AtomicInteger(0);
    /**
     * Binding of the inflated camera stub. It is null until initSignView inflates it, and every
     * step change needs it.
     */
    private CameraBinding binding;
    /**
     * JPEG bytes of the last successful capture, uploaded when the hint is tapped in step 2.
     */
    private byte[] signBytes;
    /**
     * OSS object key of the uploaded sign photo. Null means there is no photo yet, which blocks
     * submission for OCR font types.
     */
    private String signObjectKey;
    private String fontNumber;
    private String fontId;
    private int fontType;

    /**
     * Stores fontId and fontType for later use, then asks the server for sign info. A missing
     * response or an empty fontNumber shows the error view. The isSigned, isSignIng and canSigned
     * states each close the screen, show a toast and post a TextBean carrying the font id. Any
     * other state updates the view and starts building the agreement views.
     */
    public void loadAgreement(String fontId, int fontType) {
        this.fontId = fontId;
        this.fontType = fontType;
        HttpClient.enqueueCommonRequest(
            HttpClient.createService(WithdrawApi.class).getFontSignInfo(fontId), new HttpCallback<ModelFontSaleAgreementInfo>() {
                @Override
                public void onSuccess(ModelFontSaleAgreementInfo modelFontSaleAgreementInfo) {
                    if (isViewDestroyed()) return;

                    if (modelFontSaleAgreementInfo != null && CharSequenceUtil.isNotEmpty(modelFontSaleAgreementInfo.fontNumber)) {
                        if (modelFontSaleAgreementInfo.isSigned()) {
                            getView().activityFinish();
                            ToastUtils.showText("您已签约");
                            EventHelper.eventPost(new TextBean(fontId));
                        } else if (modelFontSaleAgreementInfo.isSignIng()) {
                            getView().activityFinish();
                            ToastUtils.showText("签约审核中");
                            EventHelper.eventPost(new TextBean(fontId));
                        } else if (modelFontSaleAgreementInfo.canSigned()) {
                            getView().activityFinish();
                            ToastUtils.showText("不允许签约");
                            EventHelper.eventPost(new TextBean(fontId));
                        } else {
                            postIfViewAlive(() -> {
                                //更新界面
                                updateAgreementView(modelFontSaleAgreementInfo);
                            });

                            // Saved here because writePdfAndUpload names the PDF after it.
                            fontNumber = modelFontSaleAgreementInfo.fontNumber;
                            loadAgreementView(modelFontSaleAgreementInfo.fontNumber);
                        }
                    } else {
                        getView().showErrorView();
                    }

                }

                private void updateAgreementView(ModelFontSaleAgreementInfo modelFontSaleAgreementInfo) {
                    getView().updateView(modelFontSaleAgreementInfo);
                }

                @Override
                public void onFailed(String errorMsg) {
                    if (isViewDestroyed()) return;
                    getView().showErrorView();
                }
            });

    }

    /**
     * Checks the OCR sign photo first. It then renders targetView into a PDF page on the calling
     * thread and hands the document to a worker for writing, upload and submission. A view not yet
     * measured returns with no feedback. Below KitKat, where PdfDocument is unavailable, only a
     * toast is shown.
     */
    public void submitAgreement(final ViewGroup targetView, String editor, String fontName, String entityName, String contact) {
        if (MainMakeFontItem.isOCRFontType(fontType) && signObjectKey == null) {
            ToastUtils.showText("未拍照验证文案");
            return;
        }

        if (targetView.getWidth() <= 0 || targetView.getHeight() <= 0) return;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            LogUtil.logError(getTag(), "requestUpload........开始生产PDF文件");
            final long startMills = System.currentTimeMillis();
            showLoadingWithFlag(false);
            final PdfDocument document = new PdfDocument();
            // The page is drawn before switching threads, so only the finished document crosses to
            // the worker.
            drawPage(document, targetView);

            runOnWorkThread(new Runnable() {
                @Override
                public void run() {
                    writePdfAndUpload(document, startMills, editor, fontName, entityName, contact);
                }
            });
        } else {
            ToastUtils.showText("当前手机系统版本太低");
        }
    }

    /**
     * 模板页面转pdfPage
     */
    private void drawPage(PdfDocument document, View targetView) {
        int width = targetView.getWidth();
        int height = targetView.getHeight();
        LogUtil.logError(getTag(), "createPdfPageNew......size:" + width + ", " + height);
        // One page the size of the view in pixels. For example, a 1080 x 4000 view gives a 1080 x
        // 4000 page with a matching content rect, numbered 1.
        PdfDocument.PageInfo.Builder builder = new PdfDocument.PageInfo.Builder(width, height, 1);
        builder.setContentRect(new Rect(0, 0, width, height));
        PdfDocument.Page page = document.startPage(builder.create());
        targetView.draw(page.getCanvas());
        document.finishPage(page);
    }

    /**
     * Runs on a worker. It writes the PDF to memory, uploads it synchronously to OSS, requests the
     * ACL change, then submits the sign request. An ACL failure is only logged and submission
     * still goes on. An empty object key stops with a toast. Any exception shows a failure toast,
     * and the document and stream are closed on every path.
     */
    private void writePdfAndUpload(PdfDocument document, long startMills, String editor, String fontName,
                                   String entityName, String contact) {
        ByteArrayOutputStream bos = null;
        try {
            bos = new ByteArrayOutputStream();
            document.writeTo(bos);
            byte[] pdfBytes = bos.toByteArray();
            String folder = "/sign";
            // For fontNumber "F0123" this gives "sign-F0123.pdf" under "/sign".
            String fileName = "sign-" + fontNumber + ".pdf";
            String objectKey = OssHelper.uploadBytesToDefaultPath(folder, fileName, pdfBytes);
            if (CharSequenceUtil.isNotEmpty(objectKey)) {
                OssApi api = createApi(OssApi.class);
                CommonResponse<Object> response = executeRequest(api.setObjectAcl(objectKey));
                if (response == null || !response.isResponseOK()) {
                    LogUtil.logWarning(getTag(), "requestUpload.....文件私有化失败, path:" + objectKey);
                }
                //提交操作
                boolean success = submitSign(editor, fontName, entityName, contact, objectKey);
                // Only a successful submit posts the refresh event and shows the success dialog;
                // submitSign has already toasted any failure.
                if (success) {
                    EventHelper.eventPost(new TextBean(fontId));
                    notifySubmitSuccess();
                }
            } else {
                ToastUtils.showText("协议文件上传失败");
            }
            hideLoading();
        } catch (Exception ev) {
            ev.printStackTrace();
            ToastUtils.showText("提交失败");
            hideLoading();
        } finally {
            document.close();
            try {
                if (bos != null) bos.close();
            } catch (IOException ev) {
                ev.printStackTrace();
            }
        }
    }

    private void notifySubmitSuccess() {
        // Called from the worker, so the dialog is posted to the view and dropped if the view is
        // gone.
        postIfViewAlive(() -> {
            showSuccessDialog();
        });
    }

    private void showSuccessDialog() {
        final AgreementAllowTipsDialog dialog = new AgreementAllowTipsDialog();
        dialog.setImage(R.drawable.ic_allow_orange);
        dialog.setText("提交成功!");
        // Dismissing this dialog is what tells the view the upload is complete.
        dialog.setOnDismissListener(dialog1 -> {
            onSuccessDialogDismissed(dialog1);
        });
        dialog.show(getActivity());
    }

    private void onSuccessDialogDismissed(DialogInterface dialog) {
        if (isViewDestroyed()) return;
        getView().onUploadComplete();
    }

    /**
     * 直接提交
     */
    private boolean submitSign(String editor, String fontName, String entityName, String contact, String path) {
        //如果需要上传文案图片，确认已上传
        if (MainMakeFontItem.isOCRFontType(fontType) && signObjectKey == null) {
            // Checked again because resetSign or initSignView can clear signObjectKey after
            // submitAgreement's own check.
            ToastUtils.showText("未拍照验证文案");
            return false;
        }

        // A blocking call on the worker. The method returns true only for an OK response;
        // otherwise it toasts the server message, or a generic failure when there is none.
        WithdrawApi withdrawApi = createApi(WithdrawApi.class);

        //上传签约合同
        CommonResponse<Object> response = executeRequest(withdrawApi.updateSignTreaty(fontId,
            editor, fontName, entityName, contact, path, signObjectKey));
        if (response != null && response.isResponseOK()) {
            return true;
        } else {
            if (response != null && CharSequenceUtil.isNotEmpty(response.msg)) {
                ToastUtils.showText(response.msg);
            } else {
                ToastUtils.showText("提交失败");
            }
        }
        return false;
    }

    /**
     * Needs camera permission, or the screen is closed. The stub is inflated once. On that first
     * inflation the surface listener is attached and the step reset to 0. Later calls keep the
     * current step and only rebind the click handlers.
     */
    public void initSignView(String fontName, ViewStubProxy viewStub) {
        if (!PermissionHelper.isPermissionGranted("android.permission.CAMERA")) {
            getView().activityFinish();
            return;
        }
        this.signObjectKey = null;
        if (!viewStub.isInflated()) {
            if (viewStub.getViewStub() == null) {
                return;
            }
            viewStub.getViewStub().inflate();
            binding = (CameraBinding) viewStub.getBinding();
            if (binding == null) return;
            binding.cameraView.setSurfaceListener(new SurfaceListener(this));
            setStep(0);
        }
        // The hint either starts capturing or uploads the taken photo, depending on the step; the
        // capture icon takes the picture.
        binding.tvHint.setOnClickListener(v -> onCaptureClick(fontName, v));
        binding.ivCapture.setOnClickListener(this::onUploadClick);
    }

    /**
     * Step 0 moves to capturing (step 1). Step 2 uploads signBytes under a per-font folder with a
     * millisecond file name, then stores the key and moves to step 3. A failed upload stays in
     * step 2 so it can be retried. Taps in steps 1 and 3 do nothing.
     */
    private void onCaptureClick(String fontName, View v) {
        switch (getStep()) {
            case 0:
                setStep(1);
                break;
            case 2:
                if (signBytes != null) {
                    getView().loading();
                    OssHelper.uploadBytesAsync("/ocrFont/" + fontName + "/handwriteSign", System.currentTimeMillis() + ".jpg", signBytes, new UploadCallback() {
                        @Override
                        public void onSuccess(PutObjectRequest putObjectRequest, PutObjectResult putObjectResult) {
                            setStep(3);
                            signObjectKey = putObjectRequest.getObjectKey();
                            LogUtil.logError(getTag(), "upload ocr sign file success:" + signObjectKey);
                            getView().loadingClose();
                        }

                        @Override
                        public void onFailure(PutObjectRequest putObjectRequest, String failMessage) {
                            ToastUtils.showText(failMessage);
                            getView().loadingClose();
                        }
                    });
                }
                break;
        }
    }

    private void onUploadClick(View v) {
        // Only step 1 takes a picture, so extra taps after a capture are ignored until the step
        // returns to 1.
        if (getStep() == 1) {
            binding.cameraView.takePicture(FontSaleAgreementPresenter.this::onPictureTaken);
        }
    }

    /**
     * A failed capture stays in step 1.
     */
    private void onPictureTaken(boolean takeSuccess, byte[] jpegBytes) {
        if (takeSuccess) {
            // Stored before entering step 2 so the upload in onCaptureClick finds the bytes.
            this.signBytes = jpegBytes;
            setStep(2);
            getView().setActionbarRightButtonShowing(true);
            LogUtil.logError(getTag(), "take Picture success....byte size:" + jpegBytes.length);
        }
    }

    final int getStep() {
        return stepState.get();
    }

    /**
     * Without a binding nothing changes, not even stepState. The right action bar button shows
     * only in step 2. Step 1 unblurs the preview; step 3 stops the preview and may prompt about
     * the font name.
     */
    final void setStep(int step) {
        if (binding != null) {
            binding.setState(step);
            stepState.set(step);
            getView().setActionbarRightButtonShowing(step == 2);
            if (step == 1) {
                binding.cameraView.setBlurPreview(false);
            }
            if (step == 3) {
                binding.cameraView.stopPreview();
                getView().showChangFontNameTipsIfNeed();
            }
        }
    }

    private void loadAgreementView(String fontNumber) {
        // On a worker, parses the agreement asset and builds one ImageView or TextView per item,
        // in order, then posts the list to the view. It returns silently if the context or
        // activity is gone, and any exception while building shows the error view.
        runOnWorkThread(new SafeRunnable() {
            @Override
            protected void safeRun() {
                Context appContext = getContext();
                if (appContext == null) return;
                ArrayList<AgreementItem> list = AgreementParser.loadAgreement("agreement/font_sale_agreement.txt");
                Typeface typeface = TypefaceLoader.loadAssetTypeface(appContext.getAssets(), "fonts/方正楷体_YS.TTF");
                Activity activity = getActivity();
                if (activity == null) return;

                try {
                    DisplayMetrics displayM = activity.getResources().getDisplayMetrics();
                    float density = displayM.density;
                    final ArrayList<View> views = new ArrayList<>(list.size());
                    for (AgreementItem item : list) {
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                        // Item margins are in dp. For example, a topMargin of 8 at density 2.75
                        // becomes (int) 22.0 = 22 px.
                        lp.topMargin = (int) (item.topMargin * density);
                        lp.bottomMargin = (int) (item.bottomMargin * density);
                        if (item.isImage()) {
                            ImageView iv = new ImageView(activity);
                            try (InputStream in = activity.getAssets().open(item.imageAssetsPath)) {
                                Bitmap bitmap = BitmapFactory.decodeStream(in);
                                iv.setImageBitmap(bitmap);
                            }
                            iv.setLayoutParams(lp);
                            views.add(iv);
                        } else {
                            TextView tv = new TextView(activity);
                            if (typeface != null) {
                                tv.setTypeface(typeface);
                            }
                            String result = item.text;
                            try {
                                // Puts fontNumber into the text's format placeholder; text with no
                                // placeholder comes back unchanged.
                                result = String.format(item.text, fontNumber);
                            } catch (Exception exc) {
                                // keep the unformatted text
                            }

                            tv.setText(StringUtils.fromHtmlCompat(result));
                            if (item.isTitle()) {
                                tv.setTextSize(18);//sp
                                tv.getPaint().setFakeBoldText(true);
                            } else {
                                tv.setTextSize(14);//sp
                            }
                            tv.setTextColor(0xff252525);

                            tv.setLayoutParams(lp);
                            views.add(tv);
                        }
                    }
                    if (isViewDestroyed()) return;
                    postIfViewAlive(() -> addAgreementViews(views));
                } catch (Exception ev) {
                    if (!isViewDestroyed()) getView().showErrorView();
                }
            }

            private void addAgreementViews(ArrayList<View> views) {
                getView().addAgreementView(views);
            }
        });
    }

    /**
     * 显示不允许签约原因
     *
     * @param reason message
     */
    public void showNotAllowDialog(String reason) {
        // Has no dismiss listener, so closing it triggers nothing further.
        final AgreementAllowTipsDialog dialog = new AgreementAllowTipsDialog();
        dialog.setImage(R.drawable.ic_not_allow_orange);
        dialog.setText(reason);
        dialog.show(getActivity());
    }

    public void requestCameraPermission(String fontName, ViewStubProxy viewStub) {
        String[] permissions = {"android.permission.CAMERA"}; // 字体签约拍照需要额外获取相机权限
        // When the camera permission is missing, PermissionResultHandler calls initSignView after
        // the request, and initSignView closes the screen if it is still denied.
        if (PermissionHelper.isPermissionGranted(permissions)) {
            initSignView(fontName, viewStub);
        } else {
            PermissionHelper.getInstance().startRequestPermission(new PermissionResultHandler(this, fontName, viewStub), false, "未打开相应权限", permissions);
        }
    }

    /**
     * Drops the uploaded photo key and returns to capturing with a live preview. The camera is
     * left alone if the stub is not inflated.
     */
    public void resetSign() {
        signObjectKey = null;
        if (binding != null) {
            setStep(1);
            binding.cameraView.startPreview();
        }
    }
}
