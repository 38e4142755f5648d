/*
 * Keeps the state of one invoice application in a process-wide singleton: the order number, the
 * editable invoice info and a temp file path for the proof image. startInvoiceApply sets the order
 * number and the temp path and opens the main page. updateInvoiceInfo then accepts only info whose
 * orderNumber matches. saveProveImage copies a picked image to the temp path, uploadProveImage
 * uploads it and stores the URL in proveFile, and submitInvoice sends the normal or special
 * request. A successful response replaces the stored info.
 */
package com.dalnezo.makefont.invoice;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.dalnezo.makefont.api.InvoiceApi;
import com.dalnezo.makefont.base.ViewClickHandler;
import com.dalnezo.makefont.commbean.CommonResponse;
import com.dalnezo.makefont.commbean.InvoiceInfoResp;
import com.dalnezo.makefont.commview.ToastUtils;
import com.dalnezo.makefont.net.http.HttpCallback;
import com.dalnezo.makefont.net.http.HttpClient;
import com.dalnezo.makefont.thread.ThreadUtils;
import com.dalnezo.makefont.upload.OssHelper;
import com.dalnezo.makefont.upload.UploadType;
import com.dalnezo.makefont.util.IoUtils;
import com.dalnezo.makefont.util2.CharSequenceUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * 发票申请管理类，以orderNumber为索引保存当前的发票信息，并负责提交发票申请、保存及上传证明图片
 */
public class InvoiceManager {
    /**
     * Created lazily by getInstance. clearInstance drops it, so the next call yields a manager
     * with null order number, info and temp path.
     */
    private static InvoiceManager instance;
    /**
     * 临时存放证明文件图片的路径
     */
    public String tempCertPath;
    /**
     * Set only by startInvoiceApply; it is the key that updateInvoiceInfo checks every incoming
     * info against.
     */
    private String orderNumber;

    // 临时保存的发票信息，修改后再提交到服务器
    private InvoiceInfoResp invoiceInfo;

    public static InvoiceManager getInstance() {
        if (instance == null) {
            synchronized (InvoiceManager.class) {
                if (instance == null) {
                    instance = new InvoiceManager();
                }
            }
        }
        return instance;
    }

    public static void clearInstance() {
        instance = null;
    }

    /**
     * 申请普通发票
     */
    private void applyNormalInvoice(final HttpCallback<CommonResponse<InvoiceInfoResp>> callback) {
        InvoiceApi invoiceApi = HttpClient.createService(InvoiceApi.class);
        InvoiceInfoResp invoiceInfoResp = invoiceInfo;
        // Success requires an OK response whose data matches the current order number; anything
        // else reaches the caller as onFailed("数据错误").
        HttpClient.enqueueRequest(invoiceApi.saveInvoiceInfo(invoiceInfoResp.invoiceType, invoiceInfoResp.orderNumber, invoiceInfoResp.invoiceHeader, invoiceInfoResp.taxpayerNumber, invoiceInfoResp.recipient, invoiceInfoResp.phoneNumber, invoiceInfoResp.address), new HttpCallback<CommonResponse<InvoiceInfoResp>>() {
            @Override
            public void onSuccess(CommonResponse<InvoiceInfoResp> resp) {
                if (resp != null && resp.isResponseOK() && InvoiceManager.this.updateInvoiceInfo(resp.data)) {
                    // 申请发票成功
                    callback.onSuccess(resp);
                } else {
                    // 数据错误
                    callback.onFailed("数据错误");
                }
            }

            @Override
            public void onFailed(String error) {
                callback.onFailed(error);
            }
        });
    }

    /**
     * 申请专用发票
     */
    private void applySpecialInvoice(final HttpCallback<CommonResponse<InvoiceInfoResp>> callback) {
        InvoiceApi invoiceApi = HttpClient.createService(InvoiceApi.class);
        InvoiceInfoResp invoiceInfoResp = invoiceInfo;
        // proveFile holds whatever uploadProveImage last stored, so a newly picked image must be
        // uploaded before this request is sent.
        HttpClient.enqueueRequest(invoiceApi.saveInvoiceInfoWithCompany(invoiceInfoResp.invoiceType, invoiceInfoResp.orderNumber, invoiceInfoResp.invoiceId, invoiceInfoResp.taxpayerNumber, invoiceInfoResp.recipient, invoiceInfoResp.phoneNumber, invoiceInfoResp.address, invoiceInfoResp.companyName, invoiceInfoResp.registerAddress, invoiceInfoResp.registerPhone, invoiceInfoResp.bankName, invoiceInfoResp.bankNumber, invoiceInfoResp.proveFile), new HttpCallback<CommonResponse<InvoiceInfoResp>>() {
            @Override
            public void onSuccess(CommonResponse<InvoiceInfoResp> resp) {
                if (resp != null && resp.isResponseOK() && InvoiceManager.this.updateInvoiceInfo(resp.data)) {
                    // 申请发票成功
                    callback.onSuccess(resp);

                    // 申请发票成功以后，将临时证明图片删除
                    if (tempCertPath != null) {
                        // The temp proof image is deleted only after a successful, matching
                        // response, and after the caller's callback has run.
                        File file = new File(tempCertPath);
                        if (file.exists()) {
                            file.delete();
                        }
                    }
                } else {
                    // 数据错误
                    callback.onFailed("数据错误");
                }
            }

            @Override
            public void onFailed(String error) {
                callback.onFailed(error);
            }
        });
    }

    /**
     * 复制快递单号
     */
    public void copyExpressNumber(Context context) {
        if (context == null) {
            return;
        }
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cmb == null) {
            return;
        }
        // Reads expressNumber from the stored info, so info must have been loaded first.
        cmb.setPrimaryClip(ClipData.newPlainText("快递号", invoiceInfo.expressNumber));
        ToastUtils.showText("复制成功");
    }

    public InvoiceInfoResp getInvoiceInfo() {
        return invoiceInfo;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    /**
     * 保存选中的证明文件
     */
    public String saveProveImage(ViewClickHandler handler, Uri sourceFileUri) {
        // Returns null without showing loading when startInvoiceApply has not set tempCertPath.
        if (handler == null || sourceFileUri == null || tempCertPath == null) {
            return null;
        }
        long currentTime = System.currentTimeMillis();
        handler.loading();

        ContentResolver resolver = handler.getContext().getContentResolver();
        FileOutputStream fos = null;
        InputStream inputStream = null;
        try {
            fos = new FileOutputStream(tempCertPath);

            inputStream = resolver.openInputStream(sourceFileUri);
            if (inputStream != null) {
                // Above 3 MiB (3,145,728 bytes) the image is decoded and re-encoded as JPEG at
                // quality 90 to shrink it.
                if (inputStream.available() > 3 * 1024 * 1024) {
                    Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                    File file = new File(tempCertPath);
                    // If the re-encoded file is still over 3 MiB, the method toasts and falls
                    // through to return null.
                    if (file.length() > 3 * 1024 * 1024) {
                        ToastUtils.showText("图片不能大于3MB");
                    } else {
                        return tempCertPath;
                    }
                } else {
                    IoUtils.closeQuietly(fos);
                    // The temp file is reopened and the source bytes are copied unchanged.
                    fos = new FileOutputStream(tempCertPath);
                    IoUtils.copy(inputStream, fos);
                    return tempCertPath;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(inputStream);
            IoUtils.closeQuietly(fos);

            // 无论成功还是失败，loading 至少显示 300ms
            long costTime = System.currentTimeMillis() - currentTime;
            if (costTime < 300) {
                // Keeps loading visible for at least 300 ms. For example, a save that takes 120 ms
                // closes the loading after a further 180 ms.
                ThreadUtils.postDelayed(handler::loadingClose, 300 - costTime);
            } else {
                handler.loadingClose();
            }
        }
        return null;
    }

    public boolean updateInvoiceInfo(InvoiceInfoResp infoResp) {
        // Rejects null info, a manager with no order number, and info for a different order; the
        // stored info is then left unchanged.
        if (infoResp == null || orderNumber == null || !orderNumber.equals(infoResp.orderNumber)) {
            return false;
        }

        invoiceInfo = infoResp;
        return true;
    }

    public boolean isTempCertPath(String path) {
        // Tells the local temp image apart from any other path, such as a proof file that is
        // already uploaded.
        return path != null && path.equals(tempCertPath);
    }

    public void startInvoiceApply(ViewClickHandler handler, String orderNumber) {
        if (handler == null || CharSequenceUtil.isEmpty(orderNumber)) {
            return;
        }
        // Uses a fixed file name in the cache dir, so each application overwrites the same temp
        // image.
        tempCertPath = handler.getContext().getCacheDir() + "/tax_certificate_temp.jpg";
        this.orderNumber = orderNumber;
        handler.intent2Activity(InvoiceApplyMainActivity.class);
    }

    public void submitInvoice(HttpCallback<CommonResponse<InvoiceInfoResp>> callback) {
        // 申请发票
        if (getInvoiceInfo().isNormalType()) {
            applyNormalInvoice(callback);
        } else {
            applySpecialInvoice(callback);
        }
    }

    /**
     * 上传证明图片
     *
     * @return 上传失败时返回false
     */
    public boolean uploadProveImage(String tempPhotoPath) {
        // Paths other than the temp image return true and leave proveFile unchanged.
        if (isTempCertPath(tempPhotoPath)) {
            // 只有临时证明图片的路径才需要上传
            String url;
            try {
                // Uploads under "/tax" with a millisecond-timestamp name. If it throws, proveFile
                // keeps its old value and false is returned.
                url = OssHelper.uploadToTypedPath(UploadType.TYPE_DEFAULT, "/tax",
                        System.currentTimeMillis() + ".jpg", tempPhotoPath);
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtils.showText("图片上传失败");
                return false;
            }
            invoiceInfo.proveFile = url;
        }
        return true;
    }
}
