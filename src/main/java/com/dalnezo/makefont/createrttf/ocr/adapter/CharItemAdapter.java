/*
 * Renders one selectable OCR character cell. bindData shows the character decoded from its
 * hexadecimal code and loads the glyph picture from the font's local chars directory if a
 * non-empty file is there, otherwise from a URL built from the font's small-image path. When a
 * download finishes, onImageDownloaded copies the file into that directory, so later binds take
 * the local branch. Clicks go out through notifyAction: action 0 for the title, 1 for opening a
 * cell, and 2 for toggling selection in select mode.
 */
package com.dalnezo.makefont.createrttf.ocr.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalnezo.makefont.LogUtil;
import com.dalnezo.makefont.base.baseadapter.AdapterItem2;
import com.dalnezo.makefont.base.model.SelectableItem;
import com.dalnezo.makefont.createrttf.ocr.model.FontIni;
import com.dalnezo.makefont.databinding.OcrPreviewItemBinding;
import com.dalnezo.makefont.javaBean.FontItem;
import com.dalnezo.makefont.util.DeviceUtils;
import com.dalnezo.makefont.util.FileUtils;
import com.dalnezo.makefont.util.FontPaths;
import com.dalnezo.makefont.util.NumberUtils;
import com.dalnezo.makefont.util2.CharSequenceUtil;

import java.io.File;

public class CharItemAdapter extends AdapterItem2<SelectableItem<FontIni.FontIniItem>> {

    private OcrPreviewItemBinding binding;
    private SelectableItem<FontIni.FontIniItem> item;
    private final FontItem fontItem;

    public CharItemAdapter(LayoutInflater inflater, ViewGroup parent, FontItem fontItem) {
        super(inflater, parent);
        this.fontItem = fontItem;
    }

    private String buildImageUrl() {
        if (item == null) {
            return "";
        }
        return fontItem.ocrSmallImagePath + item.data.pic;
    }

    private void onImageDownloaded(String url, File file) {
        if (item == null || item.data == null) {
            return;
        }
        if (file == null) {
            return;
        }
        String imageUrl = buildImageUrl();
        // The view can be rebound to another item before a download ends, so the file is copied
        // only when the URL still matches the current item's picture.
        if (imageUrl.equals(url)) {// 图片网址匹配
            String localPath = FontPaths.getOcrCharsDir(fontItem.fontId) + item.data.pic;
            boolean isSuccess = FileUtils.copyFile(file, new File(localPath));
            LogUtil.logError(initTag(), "onDownloaded(" + isSuccess + ")......." + file.getAbsolutePath() + " ==>  " + localPath);
        }
    }

    public String initTag() {
        return "CharItemAdapter";
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup parent) {
        binding = OcrPreviewItemBinding.inflate(inflater, parent, false);
        binding.setPresenter(this);
        binding.previewImage.setOnImageDownloadedListener((imgUrl, file) -> onImageDownloaded(imgUrl, file));
        return binding.getRoot();
    }

    @Override
    protected void bindData(SelectableItem<FontIni.FontIniItem> data, int position, int totalCount) {
        this.item = data;
        // Items with an empty code keep their place in the grid but are hidden with INVISIBLE
        // rather than GONE, and onViewClick ignores them.
        if (CharSequenceUtil.isEmpty(data.data.code)) {
            binding.container.setVisibility(View.INVISIBLE);
        } else {
            binding.container.setVisibility(View.VISIBLE);
            // The code is read in base 16, so "41" gives 65, which is shown as "A".
            binding.titleView.setText(String.valueOf((char) (int) NumberUtils.fromRadixString(item.data.code, 16)));

            // The tag records which picture the view shows, so a rebind with the same picture
            // skips reloading; the selection highlight below is still refreshed on every bind.
            if(binding.previewImage.getTag()==null
                    || !(binding.previewImage.getTag().equals(item.data.pic))){
                binding.previewImage.setTag(item.data.pic);
                String localPath = FontPaths.getOcrCharsDir(fontItem.fontId) + item.data.pic;

                File localFile = new File(localPath);
                // A zero-length file counts as absent, so the picture is fetched from the URL
                // again.
                if (localFile.exists() && localFile.length() > 0) {
                    LogUtil.logError(initTag(), "displayImageView(local)........" + localFile.getAbsolutePath());
                    binding.previewImage.setImageFromFile(0.0F, 0.0F, localFile.getAbsolutePath());
                } else {
                    String url = buildImageUrl();
                    LogUtil.logError(initTag(), "displayImageView(network)........" + url);
                    binding.previewImage.setImageFromUrl(0.0F, 0.0F, url);
                }
            }
            // The highlight shows only in select mode, even when item.selected is still true from
            // an earlier selection.
            binding.squareContainer.setSelected(item.selected && fontItem.isSelectMode);
        }
    }

    @Override
    public void onViewClick(View v) {
        if (item == null || CharSequenceUtil.isEmpty(item.data.code)) {
            return;
        }
        if (v == binding.titleView) {

            notifyAction(0, item, 0);

        } else if (v == binding.squareContainer) {
            if (fontItem.isSelectMode) {
                // Flips the item's flag and the view highlight in one step, then reports action 2
                // so the owner sees the new state.
                binding.squareContainer.setSelected(item.selected = !item.selected);
                notifyAction(2, item, 0);
            } else {
                // Taps that DeviceUtils.isFastClick flags are dropped, so action 1 is not reported
                // twice for a quick double tap.
                if (DeviceUtils.isFastClick()) {
                    return;
                }
                notifyAction(1, item, 0);
            }
        }
    }
}
