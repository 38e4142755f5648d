/*
 * Renders one filter entry: the character being filtered plus a grid of its candidate glyph
 * pictures, four per inflated row, from which the user picks at most one. bindData stores the
 * filter and rebuilds the grid only when the selected character's code differs from the one tagged
 * on the container. Each candidate view is tagged with its picture file name. Tapping a picture
 * sets or clears filter.selectedChar.pic, reports action 0, and reapplies selection across the
 * cached views. Pictures load locally when a non-empty file exists, otherwise from the network,
 * and finished downloads are copied into the local directory.
 */
package com.dalnezo.makefont.createrttf.ocr.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalnezo.makefont.R;
import com.dalnezo.makefont.LogUtil;
import com.dalnezo.makefont.base.baseadapter.AdapterItem2;
import com.dalnezo.makefont.createrttf.ocr.model.FontIni;
import com.dalnezo.makefont.createrttf.ocr.model.FontIniFilter;
import com.dalnezo.makefont.createrttf.write.beautify.BeautifyPreviewImageView;
import com.dalnezo.makefont.databinding.OcrFilterItemBinding;
import com.dalnezo.makefont.javaBean.FontItem;
import com.dalnezo.makefont.util.FileUtils;
import com.dalnezo.makefont.util.FontPaths;
import com.dalnezo.makefont.util.NumberUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class OcrFilterGridAdapter extends AdapterItem2<FontIniFilter> {
    private OcrFilterItemBinding binding;

    private FontIniFilter filter;

    private FontItem fontItem;

    private LayoutInflater inflater;

    /**
     * bindCharItem fills both lists while the grid is built, and each rebuild replaces them;
     * refreshSelection walks them to show and highlight the picked picture.
     */
    private List<View> charViews;
    private List<View> selectedViews;

    public OcrFilterGridAdapter(LayoutInflater inflater, ViewGroup parent, FontItem fontItem) {
        super(inflater, parent);
        this.inflater = inflater;
        this.fontItem = fontItem;
    }


    private String buildImageUrl(String fileName) {
        return fontItem.ocrSmallImagePath + fileName;
    }

    private void onImageDownloaded(BeautifyPreviewImageView imageView, String url, File file) {
        if (file == null) {
            return;
        }
        String imageUrl = buildImageUrl((String) imageView.getTag());
        // The tag is read when the download finishes, so the copy happens only if this image view
        // still shows that picture; the same tag names the local file.
        if (imageUrl.equals(url)) {// 图片网址匹配
            String localPath = FontPaths.getOcrCharsDir(fontItem.fontId) + imageView.getTag();
            boolean isSuccess = FileUtils.copyFile(file, new File(localPath));
            LogUtil.logError(initTag(), "onDownloaded(" + isSuccess + ")......." + file.getAbsolutePath() + " ==>  " + localPath);
        }

    }

    private void onCharClick(View charView) {
        // With no character being filtered there is nothing to pick, so taps are ignored.
        if (filter.selectedChar == null) {
            return;
        }
        // Tapping the picture that is already picked clears the pick to an empty string; tapping
        // any other picture makes it the pick.
        if (!charView.getTag().equals(filter.selectedChar.pic)) {// 选择了一个字（位图）
            filter.selectedChar.pic = (String) charView.getTag();
        } else {// 取消选择
            filter.selectedChar.pic = "";
        }
        // 需要重新刷新数据
        notifyAction(0, filter, 0);


        refreshSelection();
    }

    /**
     * Fills one row cell for the candidate at index: its marker and container views are tagged
     * with the picture name and recorded for refreshSelection before the picture is loaded.
     */
    private void bindCharItem(int index, View parent, int previewImageId, int imageSelectedId, int containerId) {
        parent.setVisibility(View.VISIBLE);
        View charView = parent.findViewById(imageSelectedId);
        charView.setTag(filter.chars.get(index).pic);
        View selectedView = parent.findViewById(containerId);
        selectedView.setTag(filter.chars.get(index).pic);

        charViews.add(charView);
        selectedViews.add(selectedView);

        final BeautifyPreviewImageView previewImage = (BeautifyPreviewImageView) parent.findViewById(previewImageId);
        previewImage.setOnImageDownloadedListener((imgUrl, file) -> onImageDownloaded(previewImage, imgUrl, file));
        previewImage.setTag(filter.chars.get(index).pic);

        String localPath = FontPaths.getOcrCharsDir(fontItem.fontId) + filter.chars.get(index).pic;
        File localFile = new File(localPath);
        if (localFile.exists() && localFile.length() > 0) {
            LogUtil.logError(initTag(), "displayImageView(local)........" + localFile.getAbsolutePath());
            previewImage.setImageFromFile(0.0F, 0.0F, localFile.getAbsolutePath());
        } else {
            String url = buildImageUrl(filter.chars.get(index).pic);
            LogUtil.logError(initTag(), "displayImageView(network)........" + url);
            previewImage.setImageFromUrl(0.0F, 0.0F, url);
        }

        previewImage.setOnClickListener(v -> onCharClick(v));
    }

    private void refreshCharGrid() {
        // The container's tag holds the code of the last build, so rebinding the same character
        // returns early and keeps the current views. String.valueOf turns an unset tag into
        // "null", which forces the first build.
        if (!String.valueOf(binding.filterContainer.getTag()).equals(filter.selectedChar.code)) {
            binding.filterContainer.setTag(filter.selectedChar.code);
        } else {
            return;
        }
        // 移除所有的子控件
        binding.filterContainer.removeAllViews();
        charViews = new ArrayList<>();
        selectedViews = new ArrayList<>();

        View parent = null;
        for (int i = 0; i < filter.chars.size(); i++) {
            // With 6 candidates: i=0 inflates the first row, i=3 fills its fourth cell and adds
            // it, i=4 inflates a second row, and at i=5 (index 1, the last) the check below adds
            // that half-filled row.
            int index = i % 4;

            // A row is inflated only at each multiple of four, so the other branches always write
            // into the row created at the most recent index 0.
            if (index == 0) {
                parent = inflater.inflate(R.layout.item_ocr_filter_image_line, null);
                bindCharItem(i, parent.findViewById(R.id.vg1), R.id.iv1, R.id.iv_selected1, R.id.vg_iv1);
            } else if (index == 1) {
                bindCharItem(i, parent.findViewById(R.id.vg2), R.id.iv2, R.id.iv_selected2, R.id.vg_iv2);
            } else if (index == 2) {
                bindCharItem(i, parent.findViewById(R.id.vg3), R.id.iv3, R.id.iv_selected3, R.id.vg_iv3);
            } else {
                bindCharItem(i, parent.findViewById(R.id.vg4), R.id.iv4, R.id.iv_selected4, R.id.vg_iv4);
                // 添加到集合中
                binding.filterContainer.addView(parent);
            }
            // A full last row was already added in the index-3 branch, so only a partial row still
            // needs adding here; with no candidates the loop never runs and the grid stays empty.
            if (i == filter.chars.size() - 1) {
                if (index == 3) {// 刚好一行
                } else {// 多了一行且没有填满
                    binding.filterContainer.addView(parent);
                }
            }

        }

        refreshSelection();
    }

    private void refreshSelection() {
        if (charViews != null) {
            for (View charView : charViews) {
                // 是否显示此位图
                charView.setVisibility(String.valueOf(charView.getTag()).equals(filter.selectedChar.pic) ? View.VISIBLE : View.GONE);
            }
        }

        if (selectedViews != null) {
            for (View selectedView : selectedViews) {
                // 是否选中此位图
                selectedView.setSelected(String.valueOf(selectedView.getTag()).equals(filter.selectedChar.pic));
            }
        }
    }

    public String initTag() {
        return "OcrFilterGridAdapter";
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup parent) {
        binding = OcrFilterItemBinding.inflate(inflater, parent, false);
        binding.setPresenter(this);
        return binding.getRoot();
    }

    @Override
    protected void bindData(FontIniFilter data, int position, int totalCount) {
        filter = data;
        FontIni.FontIniItem selectedChar = filter.selectedChar;
        if (selectedChar == null) {
            return;
        }
        // Parsed in base 16, so a code of "41" gives 65 and the title shows "A".
        binding.filterTitleView.setText(String.valueOf((char) (int) NumberUtils.fromRadixString(selectedChar.code, 16)));

        // 刷新网格
        refreshCharGrid();
    }

}
