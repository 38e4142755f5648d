/*
 * Screen that queries and submits the authorization state of the order whose number arrives in the
 * launch bundle. initData asks the server for the state on the HTTP thread, and the result is
 * handled through QsThreadPollHelper.post. Depending on the state, the screen shows a list for
 * picking sample images, submits at once without images, shows the finished fragment, or hands
 * over to AuthorizationShowActivity. Picked image paths are kept in pics, and refreshList cuts
 * them into three-slot rows with one add cell. submit re-encodes every image as a JPEG in the
 * cache directory, uploads each one to OSS, and sends the uploaded paths as Base64 JSON together
 * with the order number.
 */
package com.dalnezo.makefont.authorize;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import com.google.gson.Gson;
import com.dalnezo.makefont.LogUtil;
import com.dalnezo.makefont.R;
import com.dalnezo.makefont.authorize.adapter.AuthorizeAskAdapter;
import com.dalnezo.makefont.authorize.fragment.AuthorizationAskFinishFragment;
import com.dalnezo.makefont.api.FontOrderApi;
import com.dalnezo.makefont.base.SuperListActivity;
import com.dalnezo.makefont.base.baseadapter.ListAdapterItem;
import com.dalnezo.makefont.commbean.CommonResponse;
import com.dalnezo.makefont.commview.ToastUtils;
import com.dalnezo.makefont.databinding.FontInfoBinding;
import com.dalnezo.makefont.databinding.ItemBindingBase;
import com.dalnezo.makefont.databinding.ListPageBinding;
import com.dalnezo.makefont.databinding.TitleTextBinding;
import com.dalnezo.makefont.net.http.HttpClient;
import com.dalnezo.makefont.upload.OssHelper;
import com.dalnezo.makefont.util.BitmapUtils;
import com.dalnezo.makefont.util.FileUtils;
import com.dalnezo.makefont.util2.CharSequenceUtil;
import com.dalnezo.makefont.javaBean.AuthorizationStatus;
import com.dalnezo.makefont.javaBean.PicOssPaths;
import com.garletix.qsbase.plugin.bind.ViewBindHelper;
import com.garletix.qsbase.plugin.threadpoll.QsThreadPollHelper;

import java.io.File;
import java.util.ArrayList;

public class AuthorizationAskActivity extends SuperListActivity<String[]> {
    public static final String BK_ORDER_NUMBER = "order_number";
    private static final int REQUEST_CODE_PHOTO_GALLERY = 101; //相册

    private TitleTextBinding bindingHeader;
    private FontInfoBinding actionbarBinding;
    private ListPageBinding binding;

    /**
     * Filled from the bundle by bindBundleByQsPlugin; used both for the state query and for the
     * submission.
     */
    String orderNumber;

    /**
     * Local file paths or http URLs of the chosen images, in display order. addImage refuses an
     * entry already present, and the add-cell marker is never stored here.
     */
    private final ArrayList<String> pics = new ArrayList<>();

    @Override
    public void initData(Bundle bundle) {
        LogUtil.logError("AuthorizationAskActivity", "order number= "+orderNumber);
        getAuthorization(orderNumber);
    }

    @Override
    public View onCreateActionbarView(LayoutInflater inflater, ViewGroup container) {
        actionbarBinding = createDefaultActionbar(inflater, container);
        actionbarBinding.setSubtitle("状态查询中...");

        return actionbarBinding.getRoot();
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container) {
        binding = (ListPageBinding) DataBindingUtil.inflate(inflater, R.layout.activity_authorization_ask, container, false);
        binding.setViewHandler(this);
        return binding.getRoot();
    }

    @Override
    public View onCreateListHeaderView(LayoutInflater inflater) {
        bindingHeader = (TitleTextBinding) DataBindingUtil.inflate(inflater, R.layout.activity_authorization_ask_header, null, false);
        return bindingHeader.getRoot();
    }

    @Override
    public View onCreateListFooterView(LayoutInflater inflater) {
        ItemBindingBase footerBinding = (ItemBindingBase) DataBindingUtil.inflate(inflater, R.layout.activity_authorization_ask_footer, null, false);
        return footerBinding.getRoot();
    }

    @Override
    public ListAdapterItem<String[]> getListAdapterItem(int position) {
        return new AuthorizeAskAdapter();
    }

    @Override
    public void onReceiveAdapterItemEvent(int type, String[] objects, int childPosition) {
        super.onReceiveAdapterItemEvent(type, objects, childPosition);
        // Type 0 opens the gallery; type 1 removes the image in slot childPosition of the row
        // passed in.
        if (type == 0) {
            addSpecimen();
        } else if (type == 1) {
            String url = objects[childPosition];
            if (!CharSequenceUtil.isEmpty(url)) {
                deleteImage(url);
            }
        }
    }

    @Override
    public void onViewClick(View view) {
        super.onViewClick(view);
        // Once state 1 or state 4 needs images, the actionbar title acts as the submit button, and
        // tapping it submits with images.
        if (view == actionbarBinding.titleView) {
            submit(true);
        }
    }

    private void addSpecimen() {
        // Asks a gallery app for one image; the answer comes back in onActivityResult under
        // REQUEST_CODE_PHOTO_GALLERY.
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, REQUEST_CODE_PHOTO_GALLERY);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_PHOTO_GALLERY:
                    if (data == null) {
                        ToastUtils.showText("获取图片失败");
                    } else {
                        // Turns the returned content URI into a file path; an empty result is
                        // handled like a missing answer.
                        String path = FileUtils.getPathFromUri(this, data.getData());
                        if (CharSequenceUtil.isEmpty(path)) {
                            ToastUtils.showText("获取图片失败");
                        } else {
                            addImage(path);
                        }
                    }
                    break;

            }
        }
    }

    private void addImage(String url) {

        // Duplicates are found by exact string, so one image reached through two different paths
        // counts as two entries.
        if (pics.contains(url)) {
            ToastUtils.showText("重复添加");
        } else {
            pics.add(url);
            refreshList();
        }
    }

    private void deleteImage(String url) {
        // Removes only the first matching entry, and redraws the list even when nothing matched.
        int position = -1;
        for (int i = 0; i < pics.size(); i++) {
            if (pics.get(i).equals(url)) {
                position = i;
                break;
            }
        }
        if (position >= 0) {
            pics.remove(position);
        }
        refreshList();
    }

    private void refreshList() {
        ArrayList<String[]> list = new ArrayList<>();
        String[] creatorArr = null;
        // Every index divisible by 3 starts a new row; the other indexes fill slots 1 and 2 of the
        // current row.
        for (int i = 0; i < pics.size(); i++) {
            int j = i % 3;
            if (j == 0) {
                creatorArr = new String[3];
                creatorArr[0] = pics.get(i);
                list.add(creatorArr);
            } else {
                creatorArr[j] = pics.get(i);
            }
        }

        // the cache dir path marks the cell of the add button
        String addIcon = getCacheDir().getAbsolutePath();
        // The add cell goes into a new row when there are no images or the last row is full,
        // otherwise into the first empty slot. Example: 4 images give [p0,p1,p2] and
        // [p3,add,null]; 3 images give [p0,p1,p2] and [add,null,null]; no images give
        // [add,null,null].
        if ((creatorArr == null) || (!CharSequenceUtil.isEmpty(creatorArr[2]))) {
            creatorArr = new String[3];
            creatorArr[0] = addIcon;
            list.add(creatorArr);
        } else {
            for (int i = 0; i < 3; i++) {
                if (creatorArr[i] == null) {
                    creatorArr[i] = addIcon;
                    break;
                }
            }
        }
        setData(list);
    }

    void getAuthorization(final String number) {
        QsThreadPollHelper.runOnHttpThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Blocking call made on the HTTP thread. A null response leaves the page as it
                    // is, while an exception closes it through onAuthStateResultFailed.
                    CommonResponse response = HttpClient.executeRequest(HttpClient.createService(FontOrderApi.class).checkAuthState(number));

                    // The screen may have been destroyed while the request ran; in that case the
                    // result is dropped.
                    if (isViewDestroyed()) {
                        return;
                    }

                    if (response != null) {
                        onAuthStateResult((AuthorizationStatus) response.data);
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                    if (isViewDestroyed()) {
                        return;
                    }

                    onAuthStateResultFailed();

                }

            }
        });
    }

    void onAuthStateResult(final AuthorizationStatus authStatus) {
        QsThreadPollHelper.post(new Runnable() {
            @Override
            public void run() {
                if (authStatus == null) {
                    onAuthStateResultFailed();
                    return;
                }

                String state = authStatus.authState;
                if (state == null) {
                    onAuthStateResultFailed();
                    return;
                }

                // A state other than "1" to "4" changes nothing, so the querying subtitle stays in
                // place.
                switch (state) {
                    case "1": {
                        // In state 1 with needPic, the picker list is shown with a submit title;
                        // without needPic, the request is sent at once with no images and no list
                        // shown.
                        if (authStatus.needPic()) {
                            showContentView();
                            actionbarBinding.setSubtitle("获取商业授权书");
                            actionbarBinding.setTitle("提交");
                            actionbarBinding.setTextColor(0xFFFF762B);
                            refreshList();
                        } else {
                            actionbarBinding.setSubtitle("获取商业授权书");
                            submit(false);
                        }

                        break;
                    }
                    case "2": {
                        actionbarBinding.setSubtitle("提交成功");
                        actionbarBinding.setTitle(null);
                        commitFragment(new AuthorizationAskFinishFragment());
                        break;
                    }
                    case "3": {
                        Bundle bundle = new Bundle();
                        bundle.putString("auth_id", authStatus.authId);
                        // In state 3, authId is passed on to AuthorizationShowActivity and this
                        // screen closes.
                        intent2Activity(AuthorizationShowActivity.class, bundle);
                        activityFinish();
                        overridePendingTransition(R.anim.fast_alpha_in, R.anim.fast_alpha_out);
                        break;
                    }
                    case "4": {
                        // State 4 shows failReason. If images are needed, the earlier proofs are
                        // put back into pics so they can be edited and sent again; otherwise the
                        // list is hidden and only the reason is shown.
                        showContentView();
                        if (authStatus.needPic()) {
                            actionbarBinding.setSubtitle("请重新上传您的样张");
                            actionbarBinding.setTitle("提交");
                            actionbarBinding.setTextColor(0xFFFF762B);
                            bindingHeader.titleText.setText(String.format("【审核意见】 :\n %s", authStatus.failReason));
                            bindingHeader.titleText.setVisibility(View.VISIBLE);

                            if (authStatus.proofLists != null){
                                pics.addAll(authStatus.proofLists);
                            }
                            refreshList();
                        } else {
                            actionbarBinding.setSubtitle("审核驳回");
                            actionbarBinding.setTitle(null);
                            getListView().setVisibility(View.GONE);
                            binding.listTitle.setText(String.format("【审核意见】 :\n %s", authStatus.failReason));
                            binding.listTitle.setVisibility(View.VISIBLE);
                        }


                        break;
                    }
                }

            }
        });

    }

    void onAuthStateResultFailed() {
        QsThreadPollHelper.post(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showText("数据异常，请重试");
                activityFinish();
            }
        });
    }

    /**
     * The whole submission runs on the HTTP thread, and its outcome reaches the UI through
     * uploadFailed or uploadSuccess.
     */
    void submit(final boolean withImage) {

        QsThreadPollHelper.runOnHttpThread(new Runnable() {
            @Override
            public void run() {
                if (withImage) {
                    // A submission with images needs at least one picked image before anything is
                    // uploaded.
                    if (pics.size() <= 0) {
                        ToastUtils.showText("请添加设计样张");
                        return;
                    }
                }
                loading("提交中...", false);

                PicOssPaths picOssPaths = new PicOssPaths();
                picOssPaths.pics = new ArrayList<>();
                long time = System.currentTimeMillis();
                for (int i = 0; i < pics.size(); i++) {
                    try {
                        // Each image is written to a temporary JPEG named with the submission's
                        // start time in millis and its index, so names do not clash within one
                        // submission.
                        File picFile = new File(getCacheDir().getAbsolutePath() + "/" + time + "_" + i + ".jpg");
                        String path = pics.get(i);
                        // Entries starting with http, such as proofs restored in state 4, are
                        // downloaded and saved at quality 100; local files are decoded and saved
                        // at quality 80.
                        if (path.startsWith("http")) {
                            Bitmap bitmap = BitmapUtils.fetchBitmap(path);
                            BitmapUtils.saveAsJpeg(bitmap, picFile.getAbsolutePath(), 100);

                        } else {
                            Bitmap bitmap = BitmapFactory.decodeFile(path);
                            BitmapUtils.saveAsJpeg(bitmap, picFile.getAbsolutePath(), 80);
                        }

                        // An image whose JPEG was not written is skipped without a message. An
                        // empty OSS path, or any exception, aborts the whole submission.
                        if (picFile.exists()) {
                            String osspath = OssHelper.uploadToDefaultPath("/specimen", picFile.getName(), picFile.getAbsolutePath());
                            if (CharSequenceUtil.isEmpty(osspath)) {
                                ToastUtils.showText("文件上传失败，请重试");
                                loadingClose();
                                return;
                            } else {
                                picFile.delete();

                                PicOssPaths.PicOssPath ossPath = new PicOssPaths.PicOssPath();
                                ossPath.osspath = osspath;
                                picOssPaths.pics.add(ossPath);
                                LogUtil.logError("test", "样张上传：  " + picFile + "  -->  " + osspath);
                            }

                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtils.showText("文件上传失败，请重试");
                        loadingClose();
                        return;
                    }
                }

                // If images were required but none reached OSS, nothing is sent to the server.
                if (withImage && picOssPaths.pics.size() <= 0) {
                    ToastUtils.showText("文件上传失败，请退出重试");
                    loadingClose();
                    return;
                }

                try {
                    String path = new Gson().toJson(picOssPaths);
                    // Without images, proofs stays null and the request carries only the order
                    // number.
                    String proofs = null;
                    if (withImage) {
                        proofs = Base64.encodeToString(path.getBytes(), Base64.NO_WRAP);
                    }
                    CommonResponse response = HttpClient.executeRequest(HttpClient.createServiceForHost(FontOrderApi.class, true).saveAuthProof(proofs, orderNumber));
                    if (response == null || !response.isResponseOK()) {
                        String msg = "提交失败，请重试";
                        // A message from the server replaces the generic failure text when there
                        // is one.
                        if (response != null && !CharSequenceUtil.isEmpty(response.msg)) {
                            msg = response.msg;
                        }
                        uploadFailed(withImage, msg);
                    } else {
                        uploadSuccess();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    uploadFailed(withImage, "提交失败，请重试");
                }
            }
        });
    }

    void uploadFailed(final boolean withImage, final String msg) {
        QsThreadPollHelper.post(new Runnable() {
            @Override
            public void run() {
                loadingClose();
                ToastUtils.showText(msg);

                // A submission without images comes from state 1 without the list ever being
                // shown, so on failure the screen is closed instead of being left open for a
                // retry.
                if (!withImage) {
                    activityFinish();
                }
            }
        });
    }

    void uploadSuccess() {
        QsThreadPollHelper.post(new Runnable() {
            @Override
            public void run() {
                loadingClose();
                actionbarBinding.setSubtitle("提交成功");
                actionbarBinding.setTitle(null);
                commitFragment(new AuthorizationAskFinishFragment());
            }
        });
    }

    @Override
    public void bindBundleByQsPlugin(Bundle bundle) {
        super.bindBundleByQsPlugin(bundle);
        if (bundle == null) {
            return;
        }
        // Stores the order number found under BK_ORDER_NUMBER for the state query and the
        // submission.
        orderNumber = ViewBindHelper.getString(bundle, BK_ORDER_NUMBER);
    }
}
