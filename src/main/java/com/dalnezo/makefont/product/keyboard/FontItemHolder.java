/*
 * Binds one selectable font entry into a list row, with a name picture on the right and a download
 * or selection indicator on the left. bindData remembers the item and loads its picture from a
 * fixed drawable, a local file or a URL, then refreshDownloadState maps statusDownload (1, 2 or 3)
 * onto the left icon and the progress bar. A click reports a downloaded font to the adapter
 * through notifyAction, or starts a download that first fetches the font's details over HTTP and
 * then hands a FileDownload to the shared DownloadManager. The download callbacks change the row
 * only when the download id matches the currently bound font.
 */
package com.dalnezo.makefont.product.keyboard;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalnezo.makefont.R;
import com.dalnezo.makefont.api.FontApi;
import com.dalnezo.makefont.base.baseadapter.AdapterItem2;
import com.dalnezo.makefont.base.model.SelectableItem;
import com.dalnezo.makefont.commbean.CommonResponse;
import com.dalnezo.makefont.commbean.FileDownload;
import com.dalnezo.makefont.common.download.DownloadListener;
import com.dalnezo.makefont.common.download.DownloadManager;
import com.dalnezo.makefont.databinding.AbstractTypefaceItemBinding;
import com.dalnezo.makefont.javaBean.FontItem;
import com.dalnezo.makefont.net.http.HttpCallback;
import com.dalnezo.makefont.net.http.HttpClient;
import com.dalnezo.makefont.util.ImageLoader2;
import com.dalnezo.makefont.util.StringChecker;

import java.io.File;

public class FontItemHolder extends AdapterItem2<SelectableItem<FontItem>> implements DownloadListener<FileDownload> {
    private AbstractTypefaceItemBinding binding;
    /**
     * The item passed to the last bindData call, or null before the first bind, which is why every
     * callback checks it first. Clicks and download callbacks change its fields in place, so the
     * changes are seen by anything else holding the same SelectableItem.
     */
    private SelectableItem<FontItem>    currentItem;

    public FontItemHolder(LayoutInflater inflater, ViewGroup parent) {
        super(inflater, parent);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup parent) {
        binding = AbstractTypefaceItemBinding.inflate(inflater, parent, false);
        // Hands this holder to the layout as its view model, so the layout's binding expressions
        // can refer to it.
        binding.setViewModel(this);
        return binding.getRoot();
    }

    @Override
    protected void bindData(SelectableItem<FontItem> data, int position, int viewType) {
        currentItem = data;
        FontItem item = data.data;
        // The id "-1" marks a placeholder entry, which gets a fixed drawable instead of a loaded
        // picture.
        if ("-1".equals(item.fontId)) {
            binding.rightImage.setImageResource(R.drawable.product_edit_default_ttf_bg);
        } else if (item.isImportFont()) {
            ImageLoader2.ImageRequestBuilder builder = ImageLoader2.builder();
            builder.load(new File(item.getImportTypefaceNamePicPath()));
            builder.into(binding.rightImage);
        } else {
            String showNamePic = item.getShowNamePic();
            // With an empty path no load is issued.
            if (!StringChecker.isEmpty(showNamePic)) {
                // The prefix test also matches https URLs, and every other value is treated as a
                // local file path.
                if (showNamePic.startsWith("http")) { //服务器端传回来的
                    ImageLoader2.ImageRequestBuilder builder = ImageLoader2.builder();
                    builder.load(showNamePic);
                    builder.into(binding.rightImage);
                } else { //其余自定义的
                    File file = new File(showNamePic);
                    ImageLoader2.ImageRequestBuilder builder = ImageLoader2.builder();
                    builder.load(file);
                    builder.into(binding.rightImage);
                }
            }
        }
        // Runs after the image is set, so the indicator matches the item's current status.
        refreshDownloadState(data);
    }

    /**
     * A status other than 1, 2 or 3 leaves both views as they were. For example, status 2 on a
     * selected item shows the orange check and hides the progress bar, while status 2 on an
     * unselected item hides both.
     */
    private void refreshDownloadState(SelectableItem<FontItem> data) {
        FontItem item = data.data;
        switch (item.statusDownload) {
            case 1://初始状态
                binding.leftImage.setVisibility(View.VISIBLE);
                binding.leftImage.setImageResource(R.drawable.ic_download_gray);
                binding.progressBar.setVisibility(View.GONE);
                break;
            case 2://下载完成-待使用
                if (data.selected) {
                    binding.leftImage.setVisibility(View.VISIBLE);
                    binding.leftImage.setImageResource(R.drawable.ic_checked_orange);
                } else {
                    binding.leftImage.setVisibility(View.GONE);
                }
                binding.progressBar.setVisibility(View.GONE);
                break;
            case 3://下载中
                binding.leftImage.setVisibility(View.GONE);
                binding.progressBar.setVisibility(View.VISIBLE);
                binding.progressBar.setProgress(item.progress);
                break;
        }
    }

    @Override
    public void onViewClick(View view) {
        super.onViewClick(view);
        if (view == binding.container) {
            // Clicks on the already selected row are ignored, so it is not reported again.
            if (currentItem.selected) return;

            FontItem item = currentItem.data;
            if (item.statusDownload == 2) { //下载完成 待使用 去选中
                // Reports this item to the adapter with action 0, passing -1 as the position.
                notifyAction(0, currentItem, -1);
            } else if (!DownloadManager.forType(FileDownload.class).isDownloading(item.getFontId())) { //去下载
                startDownload(currentItem);
            }
        }
    }

    @Override
    public void onDownloadFinished(FileDownload fileDownload) {
        if (currentItem == null) return;
        if (fileDownload.getId().equals(currentItem.data.getFontId())) {
            currentItem.data.statusDownload = 2; //下载完成-待使用
            refreshDownloadState(currentItem);
        }
    }

    @Override
    public void onDownloadFailed(FileDownload fileDownload, String reason) {
        if (currentItem == null) return;
        if (fileDownload.getId().equals(currentItem.data.getFontId())) {
            currentItem.data.statusDownload = 1; //下载失败
            refreshDownloadState(currentItem);
        }
    }

    @Override
    public void onDownloadStarted(FileDownload fileDownload) {
        if (currentItem == null) return;
        if (fileDownload.getId().equals(currentItem.data.getFontId())) {
            currentItem.data.statusDownload = 3; //下载中...
            refreshDownloadState(currentItem);
        }
    }

    @Override
    public void onDownloadProgress(FileDownload fileDownload, long downloadSize, long totalSize) {
        if (currentItem == null) return;
        if (fileDownload.getId().equals(currentItem.data.getFontId())) {
            // The long multiplication runs before the division, so large byte counts do not
            // overflow int. For example, 512 of 2048 bytes gives 512 * 100 / 2048 = 25.
            currentItem.data.progress = (int) (downloadSize * 100 / totalSize);//下载中...
            refreshDownloadState(currentItem);
        }
    }

    /**
     * 开始下载
     **/
    public void startDownload(final SelectableItem<FontItem> item) {
        // Status 3 is set before the request so that a rebind during the request shows the
        // progress state. The visible row is not refreshed here.
        final FontItem fontItem = item.data;
        fontItem.statusDownload = 3; //下载中...
        HttpClient.enqueueRequest(HttpClient.createService(FontApi.class).getFontDetailByFontId(fontItem.fontId),
                new HttpCallback<CommonResponse<FontItem>>() {
            @Override
            public void onSuccess(CommonResponse<FontItem> response) {
                // If the adapter's view is gone the response is dropped and statusDownload stays
                // at 3.
                if (getAdapter().isViewDestroyed()) {
                    return;
                }

                if (response != null && response.isResponseOK() && response.data != null) {
                    FontItem updateFont = response.data;
                    // Copies the server's ttfPath onto the list item, while the FileDownload is
                    // built from the server copy. Later state changes arrive through the
                    // DownloadListener callbacks, matched by id.
                    fontItem.ttfPath = updateFont.ttfPath;
                    FileDownload fileDownload = new FileDownload(updateFont);
                    DownloadManager.forType(FileDownload.class).start(fileDownload);
                } else {
                    fontItem.statusDownload = 1; //点击重新下载
                    refreshDownloadState(item);
                }
            }

            @Override
            public void onFailed(String error) {
                if (getAdapter().isViewDestroyed()) {
                    return;
                }

                fontItem.statusDownload = 1; //点击重新下载
                refreshDownloadState(item);
            }
        });
    }
}
