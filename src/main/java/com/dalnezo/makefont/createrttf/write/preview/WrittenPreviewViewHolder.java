/*
 * Binds one SelectableItem<CharRecord> to a preview cell, which shows the character as a stored
 * image, a downloaded image, typeface-rendered text or nothing, depending on the item's flags.
 * bindData records the item and index, sets the selection frame and label, then calls updateView.
 * onViewClick, reached through the debounced listener on the word container, and onImageDownloaded
 * both read that recorded state. onImageDownloaded copies a finished download to the item's local
 * path so later binds load it from disk. The host WritingPreviewActivity supplies scale, typeface
 * path and beautify ratios; with any other host the ratios stay zero and the text is hidden.
 */
package com.dalnezo.makefont.createrttf.write.preview;

import android.content.Intent;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.dalnezo.makefont.LogUtil;
import com.dalnezo.makefont.R;
import com.dalnezo.makefont.UserConfig;
import com.dalnezo.makefont.base.model.SelectableItem;
import com.dalnezo.makefont.base.baseadapter.BaseItemHolder;
import com.dalnezo.makefont.commview.TtfFontTextView;
import com.dalnezo.makefont.createrttf.write.ActivityFontCreateWritingPic;
import com.dalnezo.makefont.createrttf.write.WritingPreviewActivity;
import com.dalnezo.makefont.createrttf.write.beautify.BeautifyPreviewImageView;
import com.dalnezo.makefont.util.FileUtils;
import com.dalnezo.makefont.util.FileUtils.CharRecord;
import com.dalnezo.makefont.javaBean.FontItem;

import java.io.File;

public class WrittenPreviewViewHolder extends BaseItemHolder<SelectableItem<CharRecord>> {

    TextView indicatorView;
    BeautifyPreviewImageView wordImageView;
    TtfFontTextView wordTextView;
    View selectedView;

    /**
     * Item from the latest bindData call; null before the first bind, which onViewClick and
     * onImageDownloaded check for.
     */
    private SelectableItem<CharRecord> itemState;

    private final FontItem fontItem;
    /**
     * Sent to ActivityFontCreateWritingPic as "char_index" when the cell is clicked.
     */
    private int charIndex;

    public WrittenPreviewViewHolder(LayoutInflater inflater, ViewGroup parent, FontItem fontItem) {
        super(inflater, parent);
        this.fontItem = fontItem;
        getItemView();
        // wordImageView is dereferenced here, so the view fields must already be bound when this
        // line runs.
        wordImageView.setOnImageDownloadedListener((imageUrl, file) -> onImageDownloaded(fontItem, imageUrl, file));
    }

    private void updateView(SelectableItem<CharRecord> itemState) {

        CharRecord charRecord = itemState.data;
        if (charRecord.hasImage()) {
            wordImageView.setVisibility(View.VISIBLE);
            wordTextView.setVisibility(View.INVISIBLE);

            // Zero ratios are passed when the item isn't a beautify item or the host isn't a
            // WritingPreviewActivity.
            float ratioX = 0;
            float ratioY = 0;
            if (isBeautifyType(itemState)) {
                FragmentActivity activity = getActivity();
                if (activity instanceof WritingPreviewActivity) {
                    WritingPreviewActivity previewActivity = (WritingPreviewActivity) activity;
                    ratioX = previewActivity.getBeautifyRatioX();
                    ratioY = previewActivity.getBeautifyRatioY();
                }
            }

            String filePath = charRecord.getImagePath(fontItem.fontId);
            File file = new File(filePath);
            // The local copy is used only if it exists and is non-empty; a zero-length file falls
            // through to the network URL.
            if (file.exists() && file.length() > 0) {
                LogUtil.logError(initTag(), "displayImageView(local)........" + file.getAbsolutePath());
                wordImageView.setImageFromFile(ratioX, ratioY, file.getAbsolutePath());

            } else {
                String url = getSmallImageUrl(charRecord);
                LogUtil.logError(initTag(), "displayImageView(network)........" + url);

                // When the download listener reports this URL, onImageDownloaded saves the file to
                // filePath, so a later bind takes the local branch.
                wordImageView.setImageFromUrl(ratioX, ratioY, url);
            }

        } else if (isBeautifyType(itemState)) {
            wordImageView.setVisibility(View.INVISIBLE);
            wordTextView.setVisibility(View.INVISIBLE);

        } else {
            wordImageView.setVisibility(View.INVISIBLE);

            // Text is drawn only when typefaceMode is 1 and the host can supply the typeface path
            // and scale.
            if (isLoadTTF(itemState)) {
                FragmentActivity fragmentActivity = getActivity();
                if (fragmentActivity instanceof WritingPreviewActivity) {
                    WritingPreviewActivity previewActivity = (WritingPreviewActivity) fragmentActivity;
                    int scaleSize = previewActivity.getScaleSize();
                    String typefacePath = previewActivity.getTypefacePath();
                    wordTextView.setTtfURL(typefacePath);
                    wordTextView.setText(charRecord.text);
                    float fontSizeSp = calcFontSize(scaleSize);
                    wordTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSizeSp);
                    wordTextView.setVisibility(View.VISIBLE);
                } else {
                    wordTextView.setVisibility(View.INVISIBLE);
                }


            } else {
                wordTextView.setVisibility(View.INVISIBLE);
            }
        }
    }

    private String getSmallImageUrl(CharRecord charRecord) {
        // The hex code becomes a decimal file name: "4e00" gives 19968, so the URL ends in
        // "19968.png"; a code that isn't valid hex throws NumberFormatException.
        return fontItem.smallImagePath + Integer.parseInt(charRecord.hexCode, 16) + ".png";
    }

    private boolean isBeautifyType(SelectableItem<CharRecord> itemState) {
        return itemState.type == 1;
    }

    private boolean isLoadTTF(SelectableItem<CharRecord> itemState) {
        return itemState.typefaceMode == 1;
    }

    private boolean isPreview(SelectableItem<CharRecord> itemState) {
        return itemState.previewMode == 1;
    }

    /**
     * The holder is reused for other items, so the file is copied only if the finished URL matches
     * the item bound now; a late download for an earlier item is ignored.
     */
    private void onImageDownloaded(FontItem fontItem, String imageUrl, File imageFile) {
        if (itemState != null && imageFile != null) {
            if (getSmallImageUrl(itemState.data).equals(imageUrl)) {
                String filePath = itemState.data.getImagePath(fontItem.fontId);
                FileUtils.copyFile(imageFile, new File(filePath));
            }
        }
    }

    /**
     * Gives the host the left edge of selectedView and its vertical centre, in window coordinates,
     * with 0 as the first argument to showTips.
     */
    private void showPreviewTips() {
        int[] location = new int[2];
        selectedView.getLocationInWindow(location);
        int x = location[0];
        float y = location[1] + selectedView.getHeight() / 2.0f;

        FragmentActivity fragmentActivity = getActivity();
        if (fragmentActivity instanceof WritingPreviewActivity) {
            WritingPreviewActivity pxWritingPreviewActivity = (WritingPreviewActivity) fragmentActivity;
            pxWritingPreviewActivity.showTips(0, x, y);
        }
    }

    @Override
    public void onViewClick(View v) {
        // Only type 0 items open the writing screen; a click before the first bind or on any other
        // type does nothing.
        if (itemState != null && itemState.type == 0) {
            Intent intent = new Intent(getContext(), ActivityFontCreateWritingPic.class);
            intent.putExtra("char_index", charIndex);
            intent.putExtra("font_bean", fontItem);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            getContext().startActivity(intent);
        }
    }

    @Override
    protected void bindData(SelectableItem<CharRecord> itemState, int charIndex, int position) {
        this.itemState = itemState;
        this.charIndex = charIndex;

        LogUtil.logError(initTag(), "onBindItemData........"
                + "isBeautifyType:" + isBeautifyType(itemState)
                + ", isPreview:" + isPreview(itemState)
                + ", isLoadTTF:" + isLoadTTF(itemState));


        CharRecord charRecord = itemState.data;

        // The frame is hidden only for an unselected item in preview mode; otherwise it stays
        // visible and setSelected carries the state.
        selectedView.setVisibility(!itemState.selected && isPreview(itemState) ? View.INVISIBLE : View.VISIBLE);
        selectedView.setSelected(itemState.selected);

        // GONE rather than INVISIBLE, so in preview mode the label takes no space.
        indicatorView.setVisibility(isPreview(itemState) ? View.GONE : View.VISIBLE);
        indicatorView.setText(charRecord.text);

        updateView(itemState);

        // 提示手写
        if (itemState.type == 0) {
            // The flag is set and committed before the tip is posted, so later binds of selected
            // cells skip the tip.
            if (itemState.selected && !UserConfig.getInstance().isShowWritingPreviewTips0) {
                UserConfig.getInstance().isShowWritingPreviewTips0 = true;
                UserConfig.getInstance().commit();
                // Posted rather than called directly, so selectedView's position and height are
                // read after this bind has returned.
                selectedView.post(() -> WrittenPreviewViewHolder.this.showPreviewTips());
            }
        }
    }

    public String initTag() {
        return "WrittenPreviewViewHolder";
    }

    /**
     * Eight sp per scale step with an 18 sp floor, then scale 9 adds 20 and scale 10 triples:
     * scale 2 gives 18, 5 gives 40, 9 gives 92 and 10 gives 240.
     */
    private float calcFontSize(int scaleSize) {
        float fontSizeSp = 8f * scaleSize;
        if (fontSizeSp < 18f) {
            fontSizeSp = 18f;
        }
        if (scaleSize == 9) {
            fontSizeSp += 20f;
        }
        if (scaleSize == 10) {
            fontSizeSp = fontSizeSp * 3;
        }
        return fontSizeSp;
    }

    @Override
    public void bindViewByQsPlugin(View convertView) {
        super.bindViewByQsPlugin(convertView);
        if (convertView == null) {
            return;
        }
        // Each field is assigned only when its id is found, so a layout without one leaves that
        // field unchanged, possibly null.
        View v_indicator = convertView.findViewById(R.id.tv_indicator);
        if (v_indicator != null) {
            indicatorView = (TextView) v_indicator;
        }

        View v_wordImage = convertView.findViewById(R.id.iv_word);
        if (v_wordImage != null) {
            wordImageView = (BeautifyPreviewImageView) v_wordImage;
        }

        View v_wordText = convertView.findViewById(R.id.tv_word);
        if (v_wordText != null) {
            wordTextView = (TtfFontTextView) v_wordText;
        }

        View v_selected = convertView.findViewById(R.id.view_selected);
        if (v_selected != null) {
            selectedView = v_selected;
        }

        DebouncedClickListener clickListener = new DebouncedClickListener(this);

        // Clicks are taken on the vg_word container, not on the image or text views, and pass
        // through the 500 ms debounce.
        View v_wordContainer = convertView.findViewById(R.id.vg_word);
        if (v_wordContainer != null) {
            v_wordContainer.setOnClickListener(clickListener);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_written_preview;
    }
}
