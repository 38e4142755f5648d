/*
 * Collects the extra contract details a user must give before a font can be signed for sale: an
 * email, a contact address, bank account fields and two ID card photos. On start it asks the
 * server for the font's sign state. If a main card is already on record, it shows the finished
 * fragment; otherwise it shows the form bound to the shared info object. Picked photos are
 * re-encoded into a temp directory. On submit that directory is zipped and uploaded, and the
 * remote path is sent with the form fields in the sign request. Each private helper only schedules
 * a task through QsThreadPollHelper, and the public method of the same name with a _QsThread_
 * suffix carries the body.
 */
package com.dalnezo.makefont.applysign;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import com.dalnezo.makefont.AppConfig;
import com.dalnezo.makefont.LogUtil;
import com.dalnezo.makefont.R;
import com.dalnezo.makefont.api.FontOrderApi;
import com.dalnezo.makefont.api.UserSession;
import com.dalnezo.makefont.applysign.fragment.PersonalAccountInfoEditFinishFragment;
import com.dalnezo.makefont.base.SuperActivity;
import com.dalnezo.makefont.commbean.CommonResponse;
import com.dalnezo.makefont.commview.ToastUtils;
import com.dalnezo.makefont.databinding.FontInfoBinding;
import com.dalnezo.makefont.databinding.PersonalCardEditBinding;
import com.dalnezo.makefont.javaBean.PersonalCardInfo;
import com.dalnezo.makefont.javaBean.PersonalCardInfoSubmitted;
import com.dalnezo.makefont.net.http.HttpClient;
import com.dalnezo.makefont.util.ImageLoader2;
import com.dalnezo.makefont.upload.OssHelper;
import com.dalnezo.makefont.upload.UploadType;
import com.dalnezo.makefont.util.BitmapUtils;
import com.dalnezo.makefont.util.FileUtils;
import com.dalnezo.makefont.util.ZipUtil;
import com.garletix.qsbase.plugin.bind.ViewBindHelper;
import com.garletix.qsbase.plugin.threadpoll.QsThreadPollHelper;

import java.io.File;
import java.io.InputStream;

public class AccountInfoEditActivity extends SuperActivity {
    /**
     * Bundle key under which bindBundleByQsPlugin reads fontId; initData closes the screen if no
     * value arrives.
     */
    public static final String BK_FONT_ID = "font_id";
    /**
     * 身份证正面
     */
    private static final int REQUEST_CODE_PHOTO_GALLERY_FRONT = 1011;
    /**
     * 身份证背面
     */
    private static final int REQUEST_CODE_PHOTO_GALLERY_BACK = 1012;
    /**
     * Form model bound to the layout in refresh_QsThread_4; submitInfo_QsThread_1 validates and
     * sends its email, address and bank fields.
     */
    private PersonalCardInfo info = new PersonalCardInfo();
    private PersonalCardEditBinding binding;
    /**
     * Font whose sign state is queried and which is sent with the sign request; initData requires
     * it to be non-empty.
     */
    String fontId;
    /**
     * Set from the sign-state response and shown in the intro text; stays null if the response
     * carried no data.
     */
    private String fontName;
    /**
     * 正面证件照
     */
    private String idCardFrontPicPath;
    /**
     * 反面证件照
     */
    private String idCardBackPicPath;
    /**
     * Both card photos are saved here as card1.jpg and card2.jpg. On submit the whole directory is
     * zipped, and it is deleted once the sign request succeeds.
     */
    private String picCardParentTemp = AppConfig.beautyTempPath + "/cardTemp/";

    private void getState() {
        QsThreadPollHelper.runOnHttpThread(new AccountStateLoadTask(this));
    }

    /**
     * Passes every outcome to checkStateFinished; an exception is reported as a null response so
     * the UI side still runs and closes the screen.
     */
    public void getState_QsThread_0() {
        try {
            FontOrderApi fontOrderApi = HttpClient.createService(FontOrderApi.class);
            CommonResponse<PersonalCardInfoSubmitted> response = HttpClient.executeRequest(fontOrderApi.getSign(fontId));
            checkStateFinished(response);
        } catch (Exception e) {
            e.printStackTrace();
            checkStateFinished(null);
        }
    }

    private void checkStateFinished(CommonResponse<PersonalCardInfoSubmitted> response) {
        QsThreadPollHelper.post(new AccountCheckStateTask(this, response));
    }

    /**
     * A null or failed response shows the server message when there is one, else a fallback text,
     * and finishes the activity. A non-empty mainCard means the details were already submitted, so
     * the finish fragment replaces the form; otherwise the form opens with the font name from the
     * response.
     */
    public void checkStateFinished_QsThread_2(CommonResponse response) {
        if (response == null || !response.isResponseOK()) {
            ToastUtils.showText(response != null && !TextUtils.isEmpty(response.msg) ? response.msg : "数据查询失败，请重试");
            activityFinish();
        } else {
            PersonalCardInfoSubmitted data = (PersonalCardInfoSubmitted) response.data;
            if (data != null && !TextUtils.isEmpty(data.mainCard)) {
                showSubmitted();
            } else {
                if (data != null) {
                    fontName = data.fontName;
                }
                refresh(true);
            }
        }
    }

    private void refresh(boolean show) {
        QsThreadPollHelper.post(new AccountRefreshTask(this, show));
    }

    /**
     * Binds info and the font name into the form, redraws both photo slots from the current paths,
     * and focuses the first input when show is true.
     */
    public void refresh_QsThread_4(boolean show) {
        showContentView();
        binding.setPersonalCardInfo(info);
        binding.textOne.setText(String.format("恭喜你的字体「%s」即将在第三方渠道售卖，为了字体顺利上架和售后分成结算，请补充以下信息：", fontName));
        refreshIdFrontPic();
        refreshIdBackPic();
        if (show) {
            binding.limitEditText.requestFocus();
        }
    }

    private void refreshIdFrontPic() {
        QsThreadPollHelper.post(new IdFrontPicRefreshTask(this));
    }

    /**
     * imageTwo is the front slot and imageFour its remove button. Both caches are skipped because
     * every new front photo is written to the same card1.jpg path, so a cached bitmap would still
     * show the previous pick.
     */
    public void refreshIdFrontPic_QsThread_5() {
        if (TextUtils.isEmpty(idCardFrontPicPath)) {
            binding.imageFour.setVisibility(View.GONE);
            binding.imageTwo.setBackgroundResource(R.drawable.ic_add_card1);
            binding.imageTwo.setImageResource(R.drawable.ic_empty);
        } else {
            binding.imageFour.setVisibility(View.VISIBLE);
            binding.imageTwo.setBackgroundResource(R.drawable.ic_empty);
            ImageLoader2.ImageRequestBuilder builder = ImageLoader2.builder();
            builder.skipMemoryCache();
            builder.skipDiskCache();
            builder.load(new File(idCardFrontPicPath));
            builder.into(binding.imageTwo);
        }
    }

    private void refreshIdBackPic() {
        QsThreadPollHelper.post(new IdBackPicRefreshTask(this));
    }

    /**
     * Mirrors the front slot, with imageOne showing card2.jpg and imageThree as its remove button.
     */
    public void refreshIdBackPic_QsThread_6() {
        if (TextUtils.isEmpty(idCardBackPicPath)) {
            binding.imageThree.setVisibility(View.GONE);
            binding.imageOne.setBackgroundResource(R.drawable.ic_add_card2);
            binding.imageOne.setImageResource(R.drawable.ic_empty);
        } else {
            binding.imageThree.setVisibility(View.VISIBLE);
            binding.imageOne.setBackgroundResource(R.drawable.ic_empty);
            ImageLoader2.ImageRequestBuilder builder = ImageLoader2.builder();
            builder.skipMemoryCache();
            builder.skipDiskCache();
            builder.load(new File(idCardBackPicPath));
            builder.into(binding.imageOne);
        }

    }

    private void showSubmitted() {
        QsThreadPollHelper.post(new AccountSubmittedTask(this));
    }

    /**
     * Reached both when the server already holds the details and after a successful submit.
     */
    public void showSubmitted_QsThread_3() {
        showContentView();
        commitFragment(new PersonalAccountInfoEditFinishFragment());
    }

    @Override
    public View onCreateActionbarView(LayoutInflater inflater, ViewGroup parent) {
        FontInfoBinding bd = createDefaultActionbar(inflater, parent);
        bd.setActionHandler(this);
        bd.setSubtitle("在线签约用户合同补充信息");
        return bd.getRoot();
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup parent) {
        binding = (PersonalCardEditBinding) DataBindingUtil.inflate(inflater, R.layout.activity_card_info, parent, false);
        binding.setClickHandler(this);
        return binding.getRoot();
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Without a font id there is nothing to query, so the screen closes at once.
        if (TextUtils.isEmpty(fontId)) {
            ToastUtils.showText("字体id不能为空");
            activityFinish();
        } else {
            getState();
        }
    }

    @Override
    public void onViewClick(View v) {
        super.onViewClick(v);
        // A photo slot opens the gallery only while it is empty; a filled slot must be cleared
        // with its remove button first. Clearing drops the path but leaves the file on disk, where
        // the next pick overwrites it.
        if (v == binding.textTwo) {
            submitInfo();
        } else if (v == binding.imageTwo) {
            if (TextUtils.isEmpty(idCardFrontPicPath)) {
                addPic(REQUEST_CODE_PHOTO_GALLERY_FRONT);
            }
        } else if (v == binding.imageOne) {
            if (TextUtils.isEmpty(idCardBackPicPath)) {
                addPic(REQUEST_CODE_PHOTO_GALLERY_BACK);
            }
        } else if (v == binding.imageFour) {
            idCardFrontPicPath = null;
            refreshIdFrontPic();
        } else if (v == binding.imageThree) {
            idCardBackPicPath = null;
            refreshIdBackPic();
        }
    }

    private void submitInfo() {
        QsThreadPollHelper.runOnHttpThread(new AccountSubmitTask(this));
    }

    /**
     * Checks run in order and the first failure shows its prompt and returns before any loading
     * indicator appears.
     */
    public void submitInfo_QsThread_1() {
        if (TextUtils.isEmpty(info.email)) {
            ToastUtils.showText("请输入电子邮箱");
            return;
        }
        int indexAt = info.email.indexOf('@');

        // Rejects an address with no '@' (index -1), one starting with '@' (index 0) or one ending
        // with it. For example, in "a@b" the '@' is at 1 of length 3 and passes, while in "ab@" it
        // is at 2, which equals 3 - 1, so it fails.
        if (indexAt <= 0 || indexAt == info.email.length() - 1) {
            ToastUtils.showText("请输入正确的邮箱");
            return;
        }
        if (TextUtils.isEmpty(info.address)) {
            ToastUtils.showText("请输入联系地址");
            return;
        }
        if (TextUtils.isEmpty(info.bankUserName)) {
            ToastUtils.showText("请输入开户名");
            return;
        }
        if (TextUtils.isEmpty(info.bank)) {
            ToastUtils.showText("请输入开户行");
            return;
        }
        if (TextUtils.isEmpty(info.bankCardNumber)) {
            ToastUtils.showText("请输入开户行账号");
            return;
        }
        // Both photos are required because the whole temp directory is zipped.
        if (TextUtils.isEmpty(idCardBackPicPath) || TextUtils.isEmpty(idCardFrontPicPath)) {
            ToastUtils.showText("请添加身份证图片");
            return;
        }
        try {
            // From here every exit closes the loading indicator. The temp directory is zipped into
            // the cache directory under a millisecond-timestamp name, and the zip's last argument
            // is the Base64 text, with no line wrap, of the user id's decimal string.
            loading(false);
            //压缩并加密文件
            String outputZipPath = ZipUtil.zipFile(picCardParentTemp, getCacheDir().getAbsolutePath() + "/" + System.currentTimeMillis() + "_card.zip", false,
                    Base64.encodeToString(String.valueOf(UserSession.getInstance().getUserId()).getBytes(), Base64.NO_WRAP));
            // An empty returned path or a missing output file counts as a failed zip.
            if (TextUtils.isEmpty(outputZipPath) || !new File(outputZipPath).exists()) {
                loadingClose();
                ToastUtils.showText("文件压缩失败，请重试");
                return;
            }
            //上传
            String path = OssHelper.uploadToTypedPath(UploadType.TYPE_BACK_VIEW, "/sign", new File(outputZipPath).getName(), outputZipPath);
            // The returned remote path is passed to fullSign between the account number and the
            // email. An upload exception lands in the outer catch.
            LogUtil.logWarning("test", "outputZipPath=" + outputZipPath + "   osspath=" + path);
            //结束后删除文件
            new File(outputZipPath).delete();
            //申请签约
            try {
                // The local zip is deleted above whether or not this request succeeds. The card
                // photos are removed only on success, so a retry after a failure can zip them
                // again.
                FontOrderApi fontOrderApi = HttpClient.createService(FontOrderApi.class);
                CommonResponse starSignApplyResponse = HttpClient.executeRequest(fontOrderApi.fullSign(fontId, info.address, info.bankUserName, info.bank, info.bankCardNumber, path, info.email));
                if (starSignApplyResponse != null && starSignApplyResponse.isResponseOK()) {
                    FileUtils.deleteFile(new File(picCardParentTemp), true);
                    loadingClose();
                    showSubmitted();
                } else {
                    loadingClose();
                    ToastUtils.showText(starSignApplyResponse != null && !TextUtils.isEmpty(starSignApplyResponse.msg) ? starSignApplyResponse.msg : "提交失败，请重试");
                }
            } catch (Exception e) {
                // Failures of the sign request itself get the network message, kept apart from zip
                // and upload failures caught below.
                e.printStackTrace();
                loadingClose();
                ToastUtils.showResId(R.string.network_bad);
            }
        } catch (Exception e) {
            e.printStackTrace();
            loadingClose();
            ToastUtils.showText("程序异常，请重试");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful picks for the two card requests are handled; cancelled picks and other
        // codes get nothing beyond the base class call.
        if (resultCode == Activity.RESULT_OK
                && (requestCode == REQUEST_CODE_PHOTO_GALLERY_FRONT
                || requestCode == REQUEST_CODE_PHOTO_GALLERY_BACK)) {
            if (data == null) {
                ToastUtils.showWithDuration(this, "获取图片失败", ToastUtils.defaultDuration);
            } else {
                LogUtil.logError("test", "on activity result gallery=" + data.getData());
                savePic(requestCode, data.getData());
            }
        }
    }

    private void savePic(int requestCode, Uri uri) {
        QsThreadPollHelper.runOnWorkThread(new SavePicTask(this, requestCode, uri));
    }

    public void savePic_QsThread_7(int requestCode, Uri uri) {
        // The front request writes card1.jpg and any other code writes card2.jpg, so each side has
        // one fixed file that a new pick overwrites.
        String picPath = picCardParentTemp + (requestCode == REQUEST_CODE_PHOTO_GALLERY_FRONT ? "card1.jpg" : "card2.jpg");
        try {
            Bitmap bmp;
            try (InputStream in = getContentResolver().openInputStream(uri)) {
                bmp = BitmapFactory.decodeStream(in);
            }
            // The image is re-encoded as JPEG at quality 80 before the size check, so the limit
            // applies to the re-encoded file, not the picked original.
            BitmapUtils.saveAsJpeg(bmp, picPath, 80);
            // The limit is 3 * 1024 * 1024 = 3145728 bytes. Above it the path is not recorded, so
            // the slot keeps its add prompt and submit still asks for the photo.
            if (new File(picPath).length() > 3 * 1024 * 1024) {
                ToastUtils.showText("文件大于3M");
            } else {
                if (requestCode == REQUEST_CODE_PHOTO_GALLERY_FRONT) {
                    idCardFrontPicPath = picPath;
                    refreshIdFrontPic();
                } else {
                    idCardBackPicPath = picPath;
                    refreshIdBackPic();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showText("文件读取失败");
        }
    }

    private void addPic(int request) {
        // The request code passed through tells onActivityResult and savePic which card side the
        // pick is for.
        Intent intentFromGallery = new Intent(Intent.ACTION_PICK, null);
        intentFromGallery.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intentFromGallery, request);
    }

    @Override
    public void bindBundleByQsPlugin(Bundle savedInstanceState) {
        super.bindBundleByQsPlugin(savedInstanceState);
        // Without a bundle, fontId stays unset and initData closes the screen.
        if (savedInstanceState == null) return;
        fontId = ViewBindHelper.getString(savedInstanceState, BK_FONT_ID);
    }

    @Override
    public boolean isOpenViewState() {
        return true;
    }
}
