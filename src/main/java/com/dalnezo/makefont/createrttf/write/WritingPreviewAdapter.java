/*
 * Binds a list of character records into grid cells for a RecyclerView. Each cell shows either the
 * character drawn in the font at fontUrl (type 0) or an image for that character. The owner sets
 * the items, layout mode, span count and selected code, then notifies the adapter, and
 * onBindViewHolder reads this shared state to size text, load images and pick a border. While
 * attached, each view holder also reapplies text size, image loading and the selection stroke on
 * every global layout, so a changed span count resizes cells without a rebind. Clicks pass a
 * fast-click guard and then go to the ItemListener.
 */
package com.dalnezo.makefont.createrttf.write;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.dalnezo.makefont.LogUtil;
import com.dalnezo.makefont.R;
import com.dalnezo.makefont.api.UserSession;
import com.dalnezo.makefont.commbean.ItemListener;
import com.dalnezo.makefont.commview.TtfFontTextView;
import com.dalnezo.makefont.util.ImageLoader2;
import com.dalnezo.makefont.image.load.transform.ScaleAndFitCenterTransform;
import com.dalnezo.makefont.util.ConfigPrefs;
import com.dalnezo.makefont.util.FileUtils;
import com.dalnezo.makefont.util.ScreenUtil;
import com.dalnezo.makefont.util.SystemUtil;

import java.io.File;
import java.util.ArrayList;

/**
 * 单个中文字列表适配器
 */
public class WritingPreviewAdapter extends RecyclerView.Adapter<WritingPreviewAdapter.ItemViewHolder> {
    /**
     * Taken from the parent in the first onCreateViewHolder. Binding and the tip preference depend
     * on it, and this works because a holder is created before it is bound.
     */
    private Context context;
    private ArrayList<FileUtils.CharRecord> items = new ArrayList<>();
    /**
     * Scale factors for ScaleAndFitCenterTransform, applied only when useBeautifyRatio is set and
     * both are positive.
     */
    private float ratioX;
    private float ratioY;
    private boolean useBeautifyRatio;
    private ItemListener<FileUtils.CharRecord> itemListener;
    /**
     * Mode 1 shows the name label with a top margin and a grey cell border. Any other value hides
     * the label, and mode 2 also enables image reloads on relayout.
     */
    private int layoutMode = 1;
    /**
     * Column count. It drives text size and selection stroke width through index = 9 - spanCount,
     * and is tagged on image cells so a later drop in columns can be detected.
     */
    private int spanCount = 4;

    private String baseDir;
    private boolean showFontText;
    private String selectedItemName;
    private String imageDir;
    private String fontUrl;

    /**
     * baseDir locates local glyph files, imageDir is the prefix for remote PNGs, and fontUrl is
     * handed to every text cell.
     */
    WritingPreviewAdapter(String baseDir, String imageDir, String fontUrl) {
        this.baseDir = baseDir;
        this.imageDir = imageDir;
        this.fontUrl = fontUrl;
    }

    /**
     * Replaces the contents in place without notifying, so the caller must notify the adapter
     * afterwards.
     */
    void setItems(ArrayList<FileUtils.CharRecord> array) {
        items.clear();
        items.addAll(array);
    }

    /**
     * Linear search by code. It returns 0 both when the first item matches and when nothing
     * matches, which includes a null selectedItemName.
     */
    int findSelectedPosition() {
        for (int i = 0; i < items.size(); i++) {
            FileUtils.CharRecord charRecord = items.get(i);
            if (charRecord.code.equals(selectedItemName)) {
                return i;
            }
        }
        return 0;
    }

    void setLayoutMode(int layoutMode) {
        this.layoutMode = layoutMode;
    }

    int getLayoutMode() {
        return layoutMode;
    }

    public int getSpanCount() {
        return spanCount;
    }

    public void setSpanCount(int spanCount) {
        this.spanCount = spanCount;
    }

    void setShowFontText(boolean showFontText) {
        this.showFontText = showFontText;
    }

    boolean isShowFontText() {
        return showFontText;
    }

    void setSelectedItemName(String selectedItemName) {
        this.selectedItemName = selectedItemName;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        FileUtils.CharRecord item = items.get(position);
        // The record is stored on the item view so that click and layout callbacks, which run
        // after this bind, read the record currently bound.
        holder.itemView.setTag(R.id.adapter_item_object, item);
        holder.nameView.setText(item.name);
        holder.nameView.setVisibility(layoutMode == 1 ? View.VISIBLE : View.GONE);
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) holder.effectView.getLayoutParams();
        // The margin applies only in mode 1, where the name label sits above the preview.
        params.topMargin = layoutMode == 1 ? context.getResources().getDimensionPixelOffset(R.dimen.width_8) : 0;
        // The params object was changed in place, so a layout request is needed for the new margin
        // to take effect.
        holder.effectView.requestLayout();

        if (item.type == 0) {//只显示文字
            holder.imageView.setVisibility(View.GONE);
            if (showFontText) {
                holder.fontTextView.setVisibility(View.VISIBLE);
                holder.fontTextView.setTtfURL(fontUrl);
                applyTextSize(holder.fontTextView);
                holder.fontTextView.setText(item.name);
            } else {
                holder.fontTextView.setVisibility(View.GONE);
            }
        } else {//显示图片
            holder.fontTextView.setVisibility(View.GONE);
            holder.imageView.setVisibility(View.VISIBLE);
            //在这里设置当前布局所支持的span count的个数，当设置图片界面的时候，使用的是这个span count；
            holder.itemView.setTag(R.id.adapter_item_span_count, spanCount);
            loadItemImage(holder.imageView, item);
        }

        holder.selectStatusView.setTag(R.id.adapter_item_object, item);
        // The selected cell gets a blue stroke scaled to the span count, and in mode 1 the other
        // cells get a 1dp grey border. Otherwise the background is cleared so a recycled view does
        // not keep a previous stroke.
        if (item.code.equals(selectedItemName)) {
            holder.selectStatusView.setBackground(createSelectedBackground());
        } else if (layoutMode == 1) {
            holder.selectStatusView.setBackground(createStrokeDrawable(1, "#666666"));
        } else {
            holder.selectStatusView.setBackground(null);
        }

        // The guide tip appears only on the fifth cell in mode 1, until markTipShown stores the
        // current user's flag.
        holder.tipView.setVisibility(layoutMode == 1 && position == 4 && !ConfigPrefs.getBoolean(context, guideWriteListItemTipKey(), false) ? View.VISIBLE : View.GONE);
    }

    /**
     * strokeWidth is in dp and is converted to pixels. color must be a string Color.parseColor
     * accepts, or it throws.
     */
    private GradientDrawable createStrokeDrawable(int strokeWidth, String color) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setStroke(ScreenUtil.dpToPx(strokeWidth), Color.parseColor(color));
        return gradientDrawable;
    }

    private GradientDrawable createSelectedBackground() {
        // Fewer columns give a larger index and a thicker stroke: spanCount 8 gives index 1 and
        // 1dp, spanCount 4 gives index 5 and 2dp, and spanCount 2 gives index 7 and 4dp.
        int index = 9 - spanCount;
        int stroke;
        if (index <= 2) {
            stroke = 1;
        } else if (index <= 6) {
            stroke = 2;
        } else if (index <= 8) {
            stroke = 4;
        } else if (index <= 10) {
            stroke = 6;
        } else {
            stroke = 4;
        }
        return createStrokeDrawable(stroke, "#FF5796CC");
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (context == null) {
            context = parent.getContext();
        }
        // Inflated without attaching, because RecyclerView adds the view to the parent itself.
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_writing_draft, parent, false);
        return new ItemViewHolder(itemView);
    }

    public void setBeautifyRatio(float ratioX, float ratioY) {
        LogUtil.logError(logTag(), "setBeautifyRatio.....ratioX:" + ratioX + ", ratioY:" + ratioY);
        this.ratioX = ratioX;
        this.ratioY = ratioY;
        // Rebinds every cell so image loads pick up the new transform ratios.
        notifyDataSetChanged();
    }

    public void setImageCutUseBeautifyRatio(boolean b) {
        this.useBeautifyRatio = b;
    }

    public void setItemListener(ItemListener<FileUtils.CharRecord> itemListener) {
        this.itemListener = itemListener;
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView;
        private View effectView;
        private ImageView imageView;
        private TtfFontTextView fontTextView;
        private View selectStatusView;
        private View tipView;
        /**
         * Held as a single final instance so that exactly this object can be removed again on
         * detach.
         */
        private final ViewTreeObserver.OnGlobalLayoutListener layoutListener = () -> {
            onImageLayout(itemView);
            onFontTextLayout();
            onSelectStatusLayout();
        };

        ItemViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.item_writing_draft_name);
            effectView = itemView.findViewById(R.id.item_writing_draft_effect);
            imageView = itemView.findViewById(R.id.item_writing_draft_image);
            // The listener is registered only while attached, because the tree observer belongs to
            // the current window. Each layout pass then rechecks the image, the text size and the
            // selection stroke.
            itemView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    v.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    v.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
                }
            });
            fontTextView = itemView.findViewById(R.id.item_writing_draft_text);
            selectStatusView = itemView.findViewById(R.id.item_writing_draft_select_status);
            tipView = itemView.findViewById(R.id.item_writing_draft_tip);
            itemView.setOnClickListener((v) -> onItemClick(itemView, v));
        }

        private void onImageLayout(View itemView) {
            if (imageView.getWidth() != 0 &&
                    imageView.getVisibility() == View.VISIBLE &&
                    layoutMode == 2) {
                // Reloads only when the column count has dropped by two or more since the last
                // load. For example, an image loaded at 6 columns and now shown at 4 gives 2, so
                // the tag becomes 4 and the image is fetched again for the larger cell. A null tag
                // means the cell was never bound as an image.
                Integer lastSpanCount = (Integer) itemView.getTag(R.id.adapter_item_span_count);
                FileUtils.CharRecord charRecord = (FileUtils.CharRecord) itemView.getTag(R.id.adapter_item_object);
                if (charRecord == null || charRecord.type == 0) {
                    return;
                } else if (lastSpanCount == null) {
                    return;
                } else if (lastSpanCount - spanCount >= 2) {
                    itemView.setTag(R.id.adapter_item_span_count, spanCount);
                    loadItemImage(imageView, charRecord);
                }
            }
        }

        private void onFontTextLayout() {
            if (fontTextView.getWidth() != 0) {
                applyTextSize(fontTextView);
            }
        }

        private void onSelectStatusLayout() {
            if (selectStatusView.getWidth() != 0) {
                // Reapplies only the selected stroke; unselected borders stay as they were set
                // during bind.
                FileUtils.CharRecord charRecord = (FileUtils.CharRecord) selectStatusView.getTag(R.id.adapter_item_object);
                if (charRecord != null && charRecord.code.equals(selectedItemName)) {
                    selectStatusView.setBackground(createSelectedBackground());
                }
            }
        }

        private void onItemClick(View itemView, View v) {
            if (SystemUtil.isFastClick()) return;

            // Any click hides the tip and stores the flag for this user, even when no listener is
            // set.
            markTipShown(this);
            if (itemListener != null) {
                FileUtils.CharRecord item = (FileUtils.CharRecord) itemView.getTag(R.id.adapter_item_object);
                itemListener.onClick(item);
            }
        }
    }


    private void applyTextSize(TextView tv) {
        // The size in sp is 8 per index, with a minimum of 18. spanCount 4 gives 40, and spanCount
        // 7 gives 16, raised to 18. Index 9 (spanCount 0) adds 20 for 92, and index 10 triples 80
        // to 240.
        int index = 9 - spanCount;
        float size;
        size = index * 8;
        if (size < 18) size = 18;
        if (index == 9) {
            size += 20;
        }
        if (index == 10) {
            size *= 3;
        }
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }


    private void loadItemImage(ImageView imageView, FileUtils.CharRecord charRecord) {
        Object res;
        // Prefers a non-empty local file. Otherwise it builds a remote path from the code read as
        // hexadecimal and written in decimal, so code "4E00" becomes imageDir + "19968.png". A
        // code that is not valid hex makes parseInt throw.
        File localFile = new File(charRecord.getFilePath(baseDir));
        if (localFile.exists() && localFile.length() > 0) {
            res = localFile;
        } else {
            res = imageDir + Integer.parseInt(charRecord.code, 16) + ".png";
        }
        // Both branches skip the disk and memory caches, so each load reads the source again; only
        // the transform differs.
        if (useBeautifyRatio && ratioX > 0 && ratioY > 0) {
            ImageLoader2.Builder loader = ImageLoader2.builder();
            loader.load(res);
            loader.setUsePlaceholder(false);
            loader.skipDiskCache();
            loader.skipMemoryCache();
            loader.transform(new ScaleAndFitCenterTransform(ratioX, ratioY));
            loader.into(imageView);
        } else {
            ImageLoader2.Builder loader = ImageLoader2.builder();
            loader.load(res);
            loader.setUsePlaceholder(false);
            loader.skipDiskCache();
            loader.skipMemoryCache();
            loader.into(imageView);
        }
    }

    private void markTipShown(ItemViewHolder holder) {
        holder.tipView.setVisibility(View.GONE);
        ConfigPrefs.putBoolean(context, guideWriteListItemTipKey(), true);
    }


    private String guideWriteListItemTipKey() {
        // Keyed by user id, so each account sees the tip once.
        return "guide_write_list_item_tip_" + UserSession.getInstance().getUserId();
    }

    private String logTag() {
        return "WritingPreviewAdapter";
    }

}
