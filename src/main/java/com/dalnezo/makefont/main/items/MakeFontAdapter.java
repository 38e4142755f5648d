/*
 * Feeds a RecyclerView with font cards. Items with viewType 0 become header cards showing a font's
 * name, method, status tag and collection progress, and viewType 1 becomes a tappable empty card.
 * Tapping a header shows an explanatory storage dialog and then checks the system permission
 * again. After that, startCreateFont reads the font stored in the view's tag, loads it through the
 * dispatcher and remembers it in currentItem. Tapping the empty card runs the same dialog and
 * check before asking the fragment's presenter to create a font. refreshPendingItem later updates
 * the remembered font's count, redraws the list and clears the pending font.
 */
package com.dalnezo.makefont.main.items;

import android.Manifest;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.dalnezo.makefont.MainApplication;
import com.dalnezo.makefont.R;
import com.dalnezo.makefont.base.model.SelectableItem;
import com.dalnezo.makefont.createrttf.FontCreateDispatcher;
import com.dalnezo.makefont.javaBean.MainMakeFontItem;
import com.dalnezo.makefont.main.fragment.MakeFontFragment;
import com.dalnezo.makefont.main.presenter.MakeFontPresenter;
import com.dalnezo.makefont.util.AnalyticsEvents;
import com.dalnezo.makefont.util.PermissionDialogHelper;
import com.dalnezo.makefont.util.StringUtils;
import com.dalnezo.makefont.util.SystemUtil;
import com.garletix.qsbase.plugin.permission.PermissionHelper;

import java.util.ArrayList;
import java.util.List;

public class MakeFontAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final MakeFontFragment fragment;
    /**
     * Owned copy of the rows, replaced wholesale by setItems. Each row's viewType picks both its
     * holder and its binding branch.
     */
    private final List<SelectableItem<MainMakeFontItem>> items = new ArrayList<>();
    /**
     * Created once with the fragment's context at construction time and reused for every font
     * load.
     */
    private final FontCreateDispatcher rttfCreator;
    /**
     * Font chosen by the latest startCreateFont call. It stays null until a header is tapped, and
     * refreshPendingItem consumes and clears it.
     */
    private MainMakeFontItem currentItem;

    /**
     * Reads the fragment's context on every call instead of storing it.
     */
    private Context getContext() {
        return fragment.getContext();
    }

    public MakeFontAdapter(MakeFontFragment fragment) {
        this.fragment = fragment;
        rttfCreator = new FontCreateDispatcher(fragment.getContext());
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).viewType;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view;
        RecyclerView.ViewHolder viewHolder;
        // Any viewType other than 1, including unknown ones, inflates the header layout, because
        // default shares the case 0 branch.
        switch (viewType) {
            default:
            case 0:
                view = inflater.inflate(R.layout.item_main_make_font_header, parent, false);
                viewHolder = new HeaderViewHolder(view);
                break;
            case 1:
                view = inflater.inflate(R.layout.item_main_make_font_header_empty, parent, false);
                viewHolder = new EmptyViewHolder(view);
                break;
        }
        return viewHolder;
    }

    /**
     * The fast-click check and an explanatory dialog come first. Only a positive answer moves on
     * to the system permission check in requestPermissionThenStartCreate.
     */
    private void onHeaderClick(View view) {
        if (SystemUtil.isFastClick()) {
            return;
        }
        PermissionDialogHelper.requestPermission(fragment.getPresenter().getActivity(),
                "请授予存储权限", "需要读取本地已保存的字体相关信息", new PermissionDialogHelper.PermissionCallback() {
                    @Override
                    public void onResult(boolean granted) {
                        if (granted) {
                            requestPermissionThenStartCreate(view);
                        }
                    }
                }, Manifest.permission.WRITE_EXTERNAL_STORAGE);

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The row's data is called italic here, and every header branch below reads from it.
        SelectableItem<MainMakeFontItem> item = items.get(position);
        MainMakeFontItem italic = item.data;
        switch (item.viewType) {
            case 0:
                HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;

                // Holders are recycled, so every size, margin and background is set again on each
                // bind, in all three position cases.
                ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) headerViewHolder.contentView.getLayoutParams();
                ConstraintLayout.LayoutParams iconParams = (ConstraintLayout.LayoutParams) headerViewHolder.tagIcon.getLayoutParams();
                // Content is 69/75 of screen width with integer division: on a 1080 px screen,
                // 74520 / 75 gives 993.
                params.width = MainApplication.getInstance2().getScreenWidth() * 69 / 75;
                int backId;
                // When there is a single row, the first-row branch wins over the last-row branch.
                // Edge rows get 70/75 width (1008 on 1080 px) plus their own background and
                // margins, and middle rows get 69/75.
                if (position == 0) {
                    backId = R.drawable.item_main_make_font_writing_left_bg;
                    layoutParams.width = MainApplication.getInstance2().getScreenWidth() * 70 / 75;
                    layoutParams.height = getContext().getResources().getDimensionPixelOffset(R.dimen.width_178);
                    params.leftMargin = getContext().getResources().getDimensionPixelOffset(R.dimen.width_10);
                    iconParams.rightMargin = getContext().getResources().getDimensionPixelOffset(R.dimen.width_3);
                } else if (position == items.size() - 1) {
                    backId = R.drawable.item_main_make_font_writing_right_bg;
                    layoutParams.width = MainApplication.getInstance2().getScreenWidth() * 70 / 75;
                    layoutParams.height = getContext().getResources().getDimensionPixelOffset(R.dimen.width_178);
                    params.leftMargin = getContext().getResources().getDimensionPixelOffset(R.dimen.width_5);
                    iconParams.rightMargin = getContext().getResources().getDimensionPixelOffset(R.dimen.width_8);
                } else {
                    backId = R.drawable.item_main_make_font_writing_middle_bg;
                    layoutParams.width = MainApplication.getInstance2().getScreenWidth() * 69 / 75;
                    layoutParams.height = getContext().getResources().getDimensionPixelOffset(R.dimen.width_178);
                    params.leftMargin = getContext().getResources().getDimensionPixelOffset(R.dimen.width_5);
                    iconParams.rightMargin = getContext().getResources().getDimensionPixelOffset(R.dimen.width_3);
                }
                // The layout params were changed in place, so each view must request layout for
                // the new sizes to apply.
                headerViewHolder.tagIcon.requestLayout();
                headerViewHolder.contentView.requestLayout();
                holder.itemView.requestLayout();
                holder.itemView.setBackgroundResource(backId);
                // Positions 0 to 4 map to icons 1 to 5, and position 5 and later reuse icon 1.
                int iconId = 1;
                if (position < 5) {
                    iconId = position + 1;
                }
                // The drawable is looked up by name at run time, so a name with no matching
                // drawable in the package resolves to id 0.
                headerViewHolder.bgIcon.setImageResource(getContext().getResources().getIdentifier
                        ("item_main_make_font_writing_bg_icon_" + iconId, "drawable", getContext().getPackageName()));
                // startCreateFont reads this tag back from the clicked item view, so it must be
                // set before any click on this holder.
                headerViewHolder.itemView.setTag(R.id.adapter_item_object, italic);

                // Reset to visible first, because a recycled holder may have been hidden by an
                // earlier bind.
                headerViewHolder.tagIcon.setVisibility(View.VISIBLE);
                // Putting the literal first in equals lets a null state fall through to the
                // hidden-tag branch instead of throwing.
                if ("3".equals(italic.getTtf_state())) {//generate fail
                    headerViewHolder.tagIcon.setImageResource(R.drawable.tag_header_font_fail);
                } else if ("1".equals(italic.getTtf_state())) {//generating
                    headerViewHolder.tagIcon.setImageResource(R.drawable.tag_header_font_wait);
                } else if ("2".equals(italic.getTtf_state())) {// generated
                    headerViewHolder.tagIcon.setImageResource(R.drawable.tag_header_font_available);
                } else if ("0".equals(italic.getTtf_state())) {
                    if (italic.getMethod() == 3) {
                        if (italic.canCreateFont()) {
                            headerViewHolder.tagIcon.setImageResource(R.drawable.tag_header_font_available);
                        } else {
                            headerViewHolder.tagIcon.setVisibility(View.GONE);
                        }
                    } else {
                        if (italic.getComplete_count() >= StringUtils.parseIntOrZero(italic.getGoalNum())) {
                            headerViewHolder.tagIcon.setImageResource(R.drawable.tag_header_font_available);
                        } else {
                            headerViewHolder.tagIcon.setVisibility(View.GONE);
                        }
                    }

                } else {//no action
                    headerViewHolder.tagIcon.setVisibility(View.GONE);
                }

                headerViewHolder.nameText.setText(italic.getZiku_name());
                // Method 3 and method 0 each have their own label, and every other method value
                // gets the third label.
                if (italic.getMethod() == 3) {
                    headerViewHolder.typeText.setText("任意字稿");
                } else {
                    headerViewHolder.typeText.setText(italic.getMethod() == 0 ? "屏幕手写" : "纸写扫描");
                }

                int num = italic.getComplete_count();//已采集字数
                int total = StringUtils.parseIntOrZero(italic.getGoalNum()); //需采集字数
                // Once the goal is met, the total shows as 6886; for example, 500 collected of a
                // goal of 500 reads 500 of 6886. A goal of 0 triggers this for any non-negative
                // count.
                if (num >= total) {//书写完成默认为6886个字
                    total = 6886;
                }
                // The span bounds assume the formatted string begins with the count. For num 123,
                // the first 3 characters get the large dark style and the rest get the small grey
                // one.
                SpannableString spString = new SpannableString(getContext().getString(R.string.mian_font_progress1, num, total));
                spString.setSpan(new AbsoluteSizeSpan(getContext().getResources().getDimensionPixelOffset(R.dimen.size_30)),
                        0, String.valueOf(num).length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                spString.setSpan(new ForegroundColorSpan(Color.parseColor("#222222"))
                        , 0, String.valueOf(num).length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                spString.setSpan(new AbsoluteSizeSpan(getContext().getResources().getDimensionPixelOffset(R.dimen.size_12)),
                        String.valueOf(num).length(), spString.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                spString.setSpan(new ForegroundColorSpan(Color.parseColor("#404040"))
                        , String.valueOf(num).length(), spString.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                headerViewHolder.numberText.setText(spString);
                // The bar's max uses the adjusted total, so a met goal below 6886 shows a partly
                // filled bar rather than a full one.
                headerViewHolder.progressBar.setMax(total);
                headerViewHolder.progressBar.setProgress(num);

                break;
            case 1:
                EmptyViewHolder emptyViewHolder = (EmptyViewHolder) holder;
                // Height keeps a 178:355 ratio to screen width: a 1080 px screen gives 192240 /
                // 355, truncated to 541.
                emptyViewHolder.contentView.getLayoutParams().height = MainApplication.getInstance2().getScreenWidth() * 178 / 355;
                emptyViewHolder.contentView.requestLayout();

                // A positive count picks the alternate empty icon, and zero or less uses the
                // default one.
                emptyViewHolder.bgIcon.setImageResource(item.count > 0 ? R.drawable.item_main_make_font_header_empty_icon_notonly :
                        R.drawable.item_main_make_font_header_empty_icon);
                break;

        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * This is the end point of the empty-card path and of FontStoragePermissionListener. It
     * returns without creating when SystemUtil.isFastClick reports true; otherwise the presenter
     * does the creation.
     */
    public void writeFontAfterPermission() {
        if (SystemUtil.isFastClick()) {
            return;
        }
        fragment.getPresenter().createFont();
    }

    /**
     * Only a remembered item with a font id gets its local count refreshed and the list redrawn.
     * The pending item is cleared in every case, so a later call does nothing until another header
     * is tapped.
     */
    public void refreshPendingItem() {
        if (currentItem != null && !currentItem.isFontIdEmpty()) {
            currentItem.updateLocalCompleteCount();
            notifyDataSetChanged();
        }
        currentItem = null;
    }

    /**
     * Copies the given rows into the owned list but sends no change notification, so callers must
     * notify the adapter themselves.
     */
    public void setItems(List<SelectableItem<MainMakeFontItem>> items) {
        this.items.clear();
        this.items.addAll(items);
    }

    /**
     * Holds the header card's views. Its click listener is attached once here, on the whole item
     * view, rather than on each bind.
     */
    private class HeaderViewHolder extends RecyclerView.ViewHolder {
        View contentView;
        ImageView bgIcon;
        ImageView tagIcon;
        TextView nameText;
        TextView typeText;
        TextView numberText;
        ProgressBar progressBar;

        HeaderViewHolder(@NonNull View itemView) {
            super(itemView);
            // The clicked view is the item view, which carries the bound font tag that
            // startCreateFont reads.
            itemView.setOnClickListener(v -> {
                onHeaderClick(v);
            });
            contentView = itemView.findViewById(R.id.item_main_make_font_header_content);
            itemView.findViewById(R.id.item_main_make_font_header_divider);
            bgIcon = itemView.findViewById(R.id.item_main_make_font_header_bg_icon);
            tagIcon = itemView.findViewById(R.id.main_make_font_header_tag);
            nameText = itemView.findViewById(R.id.item_main_make_font_header_name);
            typeText = itemView.findViewById(R.id.item_main_make_font_header_type);
            numberText = itemView.findViewById(R.id.item_main_make_font_header_number);
            progressBar = itemView.findViewById(R.id.item_main_make_font_header_progress);

        }

    }

    /**
     * Reached directly after a granted check or through CreateFontPermissionListener. v must be a
     * header item view that has been bound, since its tag supplies the font id to load.
     */
    public void startCreateFont(View v) {
        currentItem = (MainMakeFontItem) v.getTag(R.id.adapter_item_object);
        rttfCreator.loadFontById(currentItem.getZiku_id());
        AnalyticsEvents.reportEvent(v.getContext(), null, 1);
    }

    /**
     * Holder for the empty card, whose click starts the storage-permission path that ends in
     * writeFontAfterPermission.
     */
    private class EmptyViewHolder extends RecyclerView.ViewHolder {
        View contentView;
        ImageView bgIcon;

        EmptyViewHolder(@NonNull View itemView) {
            super(itemView);
            contentView = itemView.findViewById(R.id.item_main_make_font_header_empty_content);
            bgIcon = itemView.findViewById(R.id.item_main_make_font_header_empty_bg_icon);
            itemView.setOnClickListener(v -> {
                showStoragePermissionDialog(v);
            });
        }

        /**
         * A positive dialog result only leads to requestWritePermission, which checks the system
         * permission again before creating.
         */
        private void showStoragePermissionDialog(View v) {
            PermissionDialogHelper.requestPermission(((MakeFontPresenter) fragment.getPresenter()).getActivity(),
                    "请授予存储权限", "需要保存字体相关信息", new PermissionDialogHelper.PermissionCallback() {
                        @Override
                        public void onResult(boolean granted) {
                            if (granted) {
                                requestWritePermission();
                            }
                        }
                    }, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }

    /**
     * Creates straight away when storage is already granted. Otherwise it asks through
     * PermissionHelper, and FontStoragePermissionListener resumes on a grant.
     */
    private void requestWritePermission() {
        String[] permission = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (PermissionHelper.isPermissionGranted(permission)) {
            writeFontAfterPermission();
        } else {
            PermissionHelper.getInstance().startRequestPermission(new FontStoragePermissionListener(this),
                    false, "未打开相应权限", permission);
        }
    }

    /**
     * Same pattern for the header path: if storage is granted, startCreateFont runs now; otherwise
     * CreateFontPermissionListener keeps v and calls it after the grant.
     */
    private void requestPermissionThenStartCreate(View v) {
        String[] permission = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (PermissionHelper.isPermissionGranted(permission)) {
            startCreateFont(v);
        } else {
            PermissionHelper.getInstance().startRequestPermission(new CreateFontPermissionListener(this, v),
                    false, "未打开相应权限", permission);
        }
    }
}
