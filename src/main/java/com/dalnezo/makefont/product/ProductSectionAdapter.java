/*
 * Binds a list of ProductSection records to a RecyclerView of editable rows. Section type 1 is a
 * title, 2 a nick line, 3 a body paragraph, 4 an image and 5 a time row. Each bind styles the row
 * from its section and tags its views with that section and its adapter position, so the shared
 * listeners can find them again later. One switchListener serves every SectionEditText: it tracks
 * focus, caps the total text length and turns newlines and start-of-text deletes into insert and
 * remove requests. Changes to the list itself go out through SectionListener; the adapter only
 * flips selection flags and asks for rows to be rebound. setSections, setListener and
 * setLayoutManager must be called before rows are bound or touched.
 */
package com.dalnezo.makefont.product;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalnezo.makefont.LogUtil;
import com.dalnezo.makefont.MainApplication;
import com.dalnezo.makefont.R;
import com.dalnezo.makefont.commbean.ProductImage;
import com.dalnezo.makefont.commbean.ProductSection;
import com.dalnezo.makefont.commview.BorderRelativeLayout;
import com.dalnezo.makefont.commview.ToastUtils;
import com.dalnezo.makefont.commview.dialog.CommonDialog;
import com.dalnezo.makefont.product.view.SectionEditText;
import com.dalnezo.makefont.util.ImageLoader2;
import com.dalnezo.makefont.util.KeyboardUtils;
import com.dalnezo.makefont.util.ScreenUtil;
import com.dalnezo.makefont.util.TypefaceLoader;

import java.util.ArrayList;

/**
 * onCreateViewHolder and onBindViewHolder both use the section type as the RecyclerView view type.
 * So a recycled holder is only ever rebound with a section of the same type.
 */
public class ProductSectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * Held by reference and never copied. The sections are edited in place (text, selection flags,
     * image scale), so the caller's list sees every change.
     */
    private ArrayList<ProductSection> sections = new ArrayList<>();
    /**
     * Used to look up the row attached at a given position. The stub toggling and the stub click
     * handlers need it, so it must be set before any editor gains focus or any stub is tapped.
     */
    private LinearLayoutManager layoutManager;
    /**
     * May be null. Every call except the one in notifyEditFocused checks for null first; that
     * method is only posted when the listener was non-null.
     */
    private SectionListener listener;

    /**
     * Height in pixels, read once from a dimension resource when the adapter is built. scaleImage
     * refuses any scale step whose resulting image height would be at or below this value.
     */
    private final int minHeight = MainApplication.getInstance2().getResources().getDimensionPixelSize(R.dimen.width_152);//图片的最小高度

    /**
     * Set to true by the first bind of a title, nick or body row and never cleared here. So the
     * delayed focus notice and keyboard pop-up happen at most once per adapter.
     */
    private boolean focusScheduled;
    /**
     * Shared by every editor row. Each callback reads the section and position that
     * onBindViewHolder stored as tags on the EditText, so the tags must be set before this
     * listener is attached.
     */
    private final SectionEditText.OnSwitchListener switchListener = new SectionEditText.OnSwitchListener() {

        // Passes the editor on to onEditTextSelected unchanged; the adapter does nothing else with
        // a back press.
        @Override
        public void onBackPressed(EditText et) {

            if (listener != null) {
                listener.onEditTextSelected(et);
            }

        }

        // Shows or hides the focus border and the per-type delete button of the row that owns the
        // editor. After 50 ms it also toggles the delete stub on the row just above it.
        @Override
        public void onFocusChange(final EditText et, boolean hasFocus) {
            ProductSection section = (ProductSection) et.getTag(R.id.item_section_text);
            // Assumes the editor sits inside the edit layout, which sits inside the item root. The
            // grandparent is the item root, so findViewById can reach that row's border layout and
            // delete buttons.
            final View parentView = (View) et.getParent().getParent();
            final BorderRelativeLayout item_section_text_edit_layout = (BorderRelativeLayout) parentView.findViewById(R.id.item_section_text_edit_layout);

            if (hasFocus) {

                // When an editor gains focus, a selected time row at the end of the list is
                // deselected and rebound. This hides its border and delete button, so only one
                // thing at a time looks selected.
                int len = sections.size();

                ProductSection info = sections.get(len - 1);
                if (info.isSelected() && info.getSectionType() == 5) {
                    info.setSelected(false);
                    notifyItemChanged(len - 1);
                }

                // The delete button matching the section type is shown. Image and time rows have
                // no editor, so they never take this path.
                item_section_text_edit_layout.setShowBorder(true);
                if (section.getSectionType() == 1) {
                    parentView.findViewById(R.id.item_section_title_delete).setVisibility(View.VISIBLE);
                }
                if (section.getSectionType() == 2) {
                    parentView.findViewById(R.id.item_section_nick_delete).setVisibility(View.VISIBLE);
                }
                if (section.getSectionType() == 3) {
                    parentView.findViewById(R.id.item_section_text_delete).setVisibility(View.VISIBLE);
                }
                // Only gaining focus is reported to the listener; losing focus just restores the
                // row's look.
                if (listener != null) {
                    listener.onEditFocusGained(section, et);
                }
            } else {
                // Focus lost: the border and this row's delete button are hidden again, each type
                // using its own button id.
                item_section_text_edit_layout.setShowBorder(false);
                if (section.getSectionType() == 1) {
                    parentView.findViewById(R.id.item_section_title_delete).setVisibility(View.GONE);
                }
                if (section.getSectionType() == 2) {
                    parentView.findViewById(R.id.item_section_nick_delete).setVisibility(View.GONE);
                }
                if (section.getSectionType() == 3) {
                    parentView.findViewById(R.id.item_section_text_delete).setVisibility(View.GONE);
                }
            }

            // Targets the row above the focused one. For example, a focused row at position 3
            // toggles the stub of row 2. A focused row at position 1 or 0 gives a target below 1,
            // so row 0 never gets a stub.
            int cachePosition = (Integer) et.getTag(R.id.item_section_position);
            int position = cachePosition - 1;
            if (position < 1) {
                return;
            }
            // Delayed by 50 ms and looked up by position at run time, not by holding a view
            // reference. The row above may be rebound or detached in the meantime, and
            // toggleDeleteStub then simply finds nothing.
            parentView.postDelayed(() -> toggleDeleteStub(position, hasFocus), 50);
        }

        // Adds up the text length of every other title, nick and body section; image and time
        // sections are skipped. It then adds the new text and clamps the total to 2035 characters
        // before storing it in the section.
        @Override
        public void onTextChange(EditText et, String changed) {
            if (listener != null) {
                listener.onTextEdited();
            }
            ProductSection section = (ProductSection) et.getTag(R.id.item_section_text);
            // The edited section's stored text is left out because `changed` replaces it. Sections
            // with empty or null text add nothing.
            int length = 0;
            for (ProductSection item : sections) {
                if (item != section) {
                    if (item.getSectionType() == 4 || item.getSectionType() == 5) {
                        continue;
                    }
                    if (!TextUtils.isEmpty(item.getTextInfo())) {
                        length += item.getTextInfo().length();
                    }
                }
            }

            length += changed.length();
            // Example: the other sections hold 2000 characters and the new text has 50. The total
            // is 2050 and the surplus is 15, so only the first 35 characters are kept. They are
            // written back to the editor with the cursor at the end, a limit toast is shown, and
            // the listener has already been told of the edit.
            if (length > 2035) {
                int surplus = length - 2035;
                String newValue = changed.substring(0, changed.length() - surplus);
                section.setTextInfo(newValue);
                restoreText(et, section);
                ToastUtils.showText("文章输入已到上限");
                return;
            }

            // Under the cap the text is stored as typed; the listener was told before the length
            // check.
            section.setTextInfo(changed);
        }

        // Called when the user deletes at the very start of an editor. Only body sections react:
        // `changed` is the remaining text, and it goes to the listener together with this row's
        // position so it can be merged into the row above.
        @Override
        public void onDeleteAtStart(EditText et, String changed) {
            ProductSection section = (ProductSection) et.getTag(R.id.item_section_text);
            if (section.getSectionType() == 3) {
                int count = 0;
                for (ProductSection item : sections) {
                    if (item.getSectionType() == 3) {
                        count++;
                    }
                }
                // At least one body section must remain. When this is the only body section,
                // nothing is removed and a toast is shown instead.
                if (count == 1) {
                    ToastUtils.showText("正文内容不能为空");
                } else {
                    int position = (int) (et.getTag(R.id.item_section_position));

                    if (listener != null) {
                        listener.onSectionRemoved(changed, position);
                    }
                }
            }
        }

        // A newline in a title is folded back into the title itself. In any other editor it splits
        // off a new body section that holds the text after the break.
        @Override
        public void onNewline(EditText et, String changed) {
            ProductSection section = (ProductSection) et.getTag(R.id.item_section_text);

            if (section.getSectionType() == 1) {
                if (TextUtils.isEmpty(section.getTextInfo())) {
                    section.setTextInfo("");
                }
                // The old length is captured before appending, so the cursor lands where the
                // carried-over text begins. Example: title "Hello" with changed "World" becomes
                // "HelloWorld" with the cursor at 5.
                int length = section.getTextInfo().length();
                section.setTextInfo(section.getTextInfo() + changed);
                et.setText(section.getTextInfo());
                Editable editable = et.getText();
                if (editable != null) {
                    Selection.setSelection(editable, length);
                }
            } else {

                // The new body section goes directly below the current row.
                int position = (int) (et.getTag(R.id.item_section_position));
                position = position + 1;

                ProductSection newSection = ProductSection.generateDefaultSection(3);
                newSection.setTextInfo(changed);
                // focusTextEdit reads this flag and clears it, moving the cursor to the start of
                // the new paragraph instead of the end. The flag only has effect when that row is
                // bound while selected.
                newSection.setMoveSelectionFirst(true);

                if (listener != null) {
                    listener.onSectionInserted(newSection, position);
                }
            }

        }

        /**
         * 将文字恢复成数据源中的内容，并把光标移到末尾
         */
        private void restoreText(final EditText et, final ProductSection section) {
            et.setText(section.getTextInfo());
            Editable editable = et.getText();
            if (editable != null) {
                Selection.setSelection(editable, editable.length());
            }
        }

        /**
         * 显示和隐藏指定位置的删除stub
         */
        private void toggleDeleteStub(int position, boolean visible) {
            // findViewByPosition returns null for a row that is not currently attached, for
            // example one scrolled off screen. In that case the toggle is only logged.
            View itemView = layoutManager.findViewByPosition(position);
            if (itemView == null) {
                LogUtil.logWarning("jdoe", "editSwitch preItemView null");
                return;
            }
            ProductSection section = (ProductSection) itemView.getTag(R.id.item_section_text);
            View stubView;
            // Only nick, body and image rows have a stub. Title and time rows leave the toggle
            // without doing anything.
            if (section.getSectionType() == 2) {
                stubView = itemView.findViewById(R.id.item_section_nick_delete_stub);
            } else if (section.getSectionType() == 3) {
                stubView = itemView.findViewById(R.id.item_section_text_delete_stub);
            } else if (section.getSectionType() == 4) {
                stubView = itemView.findViewById(R.id.item_section_image_delete_stub);
            } else {
                return;
            }
            int stubVisibility = visible ? View.VISIBLE : View.GONE;
            stubView.setVisibility(stubVisibility);
        }
    };

    /**
     * Replaces the list reference only; no notify call is made here, so the caller must refresh
     * the view.
     */
    public void setSections(ArrayList<ProductSection> sections) {
        this.sections = sections;
    }

    void setListener(SectionListener listener) {
        this.listener = listener;
    }

    void setLayoutManager(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public int getItemCount() {
        return sections.size();
    }

    /**
     * The section type doubles as the view type. Types outside 1 to 5 still get a text holder from
     * onCreateViewHolder.
     */
    @Override
    public int getItemViewType(int position) {
        ProductSection section = sections.get(position);
        return section.getSectionType();
    }

    /**
     * Each case re-applies every layout, style and listener on the holder. This is needed because
     * holders are recycled across sections of the same type. The switch uses the holder's view
     * type, and every case here has a matching holder class from onCreateViewHolder.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ProductSection section = sections.get(position);
        switch (holder.getItemViewType()) {
            case 3:

                TextViewHolder tvh = (TextViewHolder) (holder);

                // The item root also carries the tags, so other rows' handlers can read this row's
                // section through findViewByPosition.
                tvh.itemView.setTag(R.id.item_section_text, section);
                tvh.itemView.setTag(R.id.item_section_position, position);

                // Only the first row gets the shared title top margin; a body paragraph further
                // down sits flush against the previous row.
                int marginTop = 0;
                if (position == 0) {
                    marginTop = ProductSection.titleMarginTop;
                }

                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tvh.editLayout.getLayoutParams();
                params.topMargin = ScreenUtil.dpToPx(marginTop);
                params.leftMargin = ScreenUtil.dpToPx(section.getMarginLeft());
                params.rightMargin = ScreenUtil.dpToPx(section.getMarginRight());
                tvh.editLayout.setLayoutParams(params);

                RelativeLayout.LayoutParams deleteParams = (RelativeLayout.LayoutParams) tvh.deleteButton.getLayoutParams();
                // The delete button sits 25 dp above the edit box. On the first row it is offset
                // from the title margin instead: titleMarginTop minus 25 dp.
                deleteParams.topMargin = ScreenUtil.dpToPx(position == 0 ? ProductSection.titleMarginTop - 25 : -25.0F);
                deleteParams.rightMargin = ScreenUtil.dpToPx(section.getMarginRight() - 18);
                tvh.deleteButton.setLayoutParams(deleteParams);

                RelativeLayout.LayoutParams stubParams = (RelativeLayout.LayoutParams) tvh.deleteStub.getLayoutParams();
                // The stub and the delete button are both pulled 18 dp past the right edge of the
                // text, so the two line up.
                stubParams.rightMargin = ScreenUtil.dpToPx(section.getMarginRight() - 18);
                tvh.deleteStub.setLayoutParams(stubParams);

                tvh.deleteStub.setOnClickListener(view -> onTextItemClick(tvh, view));

                tvh.editText.setTag(R.id.item_section_text, section);
                tvh.editText.setTag(R.id.item_section_position, position);
                // The switch listener is detached while the editor is restyled and filled, then
                // attached again after setText. Callbacks raised during this setup therefore never
                // reach switchListener.
                tvh.editText.setOnSwitchListener(null);
                tvh.editText.setTextSize(section.getFontSize());
                tvh.editText.setLineSpacing(0, getLineSpacingMultiplier());
                tvh.editText.setGravity(section.getTextViewGravity());
                tvh.editText.getPaint().setFakeBoldText((section.getIsBold() == 1));
                tvh.editText.setTextColor(Color.parseColor(section.getTextColor()));
                // A hint color of 0 is fully transparent, so placeholders are invisible in preview
                // mode.
                int textHintColorInt = section.isPreview() ? 0 : section.getTextHintColorInt();
                tvh.editText.setHintTextColor(textHintColorInt);

                // A font is looked up first from its local file path and then by id. If both
                // return null, the system default typeface is used, so a missing font never leaves
                // the previous row's typeface in place.
                if (TextUtils.isEmpty(section.getFontId())) {
                    tvh.editText.setTypeface(Typeface.DEFAULT);
                } else {
                    Typeface typeface = TypefaceLoader.loadTypefaceByPath(section.getFontLocalPath());
                    if (typeface == null) {
                        typeface = TypefaceLoader.loadTypefaceById(context, section.getFontId());
                    }
                    if (typeface != null) {
                        tvh.editText.setTypeface(typeface);
                    } else {
                        tvh.editText.setTypeface(Typeface.DEFAULT);
                    }
                }

                // A null text becomes an empty string, so the Spannable taken next is never null.
                String text = section.getTextInfo();
                if (TextUtils.isEmpty(text)) {
                    text = "";
                }
                tvh.editText.setText(text);

                // After binding, the cursor is placed at the end of the text.
                Spannable spanText = tvh.editText.getText();
                Selection.setSelection(spanText, spanText.length());
                tvh.editText.setOnSwitchListener(switchListener);

                // The delete button carries its own copy of the section and position, so
                // onTextDeleteClick needs no holder.
                tvh.deleteButton.setTag(R.id.item_section_text, section);
                tvh.deleteButton.setTag(R.id.item_section_position, position);
                tvh.deleteButton.setOnClickListener(this::onTextDeleteClick);

                // A selected flag is used once: it is cleared here, focus is requested, and 10 ms
                // later focusTextEdit places the cursor and reports the focus.
                if (section.isSelected()) {
                    section.setSelected(false);
                    tvh.editText.requestFocus();
                    tvh.editText.postDelayed(() -> focusTextEdit(section, tvh), 10);
                }

                // Only the first editor bound in the adapter's lifetime actually schedules
                // anything.
                scheduleEditFocus(section, tvh.editText);

                break;

            // Bound the same way as a body row, except that a bottom margin from the section is
            // added. A selected nick row only requests focus, with no delayed cursor placement.
            case 2:

                NickViewHolder nvh = (NickViewHolder) holder;

                nvh.itemView.setTag(R.id.item_section_text, section);
                nvh.itemView.setTag(R.id.item_section_position, position);

                int nickMarginTop = 0;
                if (position == 0) {
                    nickMarginTop = ProductSection.titleMarginTop;
                }

                RelativeLayout.LayoutParams nickEditParams = (RelativeLayout.LayoutParams) nvh.editLayout.getLayoutParams();
                nickEditParams.topMargin = ScreenUtil.dpToPx(nickMarginTop);
                nickEditParams.leftMargin = ScreenUtil.dpToPx(section.getMarginLeft());
                nickEditParams.rightMargin = ScreenUtil.dpToPx(section.getMarginRight());
                nickEditParams.bottomMargin = ScreenUtil.dpToPx(section.getMarginBottom());
                nvh.editLayout.setLayoutParams(nickEditParams);

                RelativeLayout.LayoutParams nickDeleteParams = (RelativeLayout.LayoutParams) nvh.deleteButton.getLayoutParams();
                nickDeleteParams.topMargin = ScreenUtil.dpToPx(position == 0 ? ProductSection.titleMarginTop - 25 : -25.0F);
                nickDeleteParams.rightMargin = ScreenUtil.dpToPx(section.getMarginRight() - 18);
                nvh.deleteButton.setLayoutParams(nickDeleteParams);

                RelativeLayout.LayoutParams nickStubParams = (RelativeLayout.LayoutParams) nvh.deleteStub.getLayoutParams();
                nickStubParams.rightMargin = ScreenUtil.dpToPx(section.getMarginRight() - 18);
                nvh.deleteStub.setLayoutParams(nickStubParams);
                nvh.deleteStub.setOnClickListener(view -> onNickItemClick(nvh, view));

                nvh.editText.setTag(R.id.item_section_text, section);
                nvh.editText.setTag(R.id.item_section_position, position);
                nvh.editText.setOnSwitchListener(null);
                nvh.editText.setTextSize(section.getFontSize());
                nvh.editText.setLineSpacing(0, getLineSpacingMultiplier());
                nvh.editText.setGravity(section.getTextViewGravity());
                nvh.editText.getPaint().setFakeBoldText((section.getIsBold() == 1));
                nvh.editText.setTextColor(Color.parseColor(section.getTextColor()));
                int nickHintColor = section.isPreview() ? 0 : section.getTextHintColorInt();
                nvh.editText.setHintTextColor(nickHintColor);
                if (TextUtils.isEmpty(section.getFontId())) {
                    nvh.editText.setTypeface(Typeface.DEFAULT);
                } else {
                    Typeface typeface = TypefaceLoader.loadTypefaceByPath(section.getFontLocalPath());
                    if (typeface == null) {
                        typeface = TypefaceLoader.loadTypefaceById(context, section.getFontId());
                    }
                    if (typeface != null) {
                        nvh.editText.setTypeface(typeface);
                    } else {
                        nvh.editText.setTypeface(Typeface.DEFAULT);
                    }
                }

                String nickText = section.getTextInfo();
                if (TextUtils.isEmpty(nickText)) {
                    nickText = "";
                }
                nvh.editText.setText(nickText);
                Spannable nickSpanText = nvh.editText.getText();
                Selection.setSelection(nickSpanText, nickSpanText.length());
                nvh.editText.setOnSwitchListener(switchListener);

                nvh.deleteButton.setTag(R.id.item_section_text, section);
                nvh.deleteButton.setTag(R.id.item_section_position, position);
                nvh.deleteButton.setOnClickListener(this::onNickDeleteClick);

                if (section.isSelected()) {
                    section.setSelected(false);
                    nvh.editText.requestFocus();
                }

                scheduleEditFocus(section, nvh.editText);

                break;

            // Title rows take their top margin from the section rather than the shared
            // titleMarginTop. The delete button's offset is worked out in pixels as that margin
            // minus 25 dp.
            case 1:
                final TitleViewHolder titleViewHolder = (TitleViewHolder) (holder);
                titleViewHolder.rootView.setTag(R.id.item_section_text, section);
                titleViewHolder.rootView.setTag(R.id.item_section_position, position);

                RelativeLayout.LayoutParams titleEditParams = (RelativeLayout.LayoutParams) titleViewHolder.editLayout.getLayoutParams();
                titleEditParams.leftMargin = ScreenUtil.dpToPx(section.getMarginLeft());
                titleEditParams.rightMargin = ScreenUtil.dpToPx(section.getMarginRight());
                titleEditParams.topMargin = ScreenUtil.dpToPx(section.getMarginTop());
                titleViewHolder.editLayout.setLayoutParams(titleEditParams);

                RelativeLayout.LayoutParams titleDeleteParams = (RelativeLayout.LayoutParams) titleViewHolder.deleteButton.getLayoutParams();
                titleDeleteParams.rightMargin = ScreenUtil.dpToPx(section.getMarginRight() - 18);
                titleDeleteParams.topMargin = ScreenUtil.dpToPx(section.getMarginTop()) - ScreenUtil.dpToPx(25);
                titleViewHolder.deleteButton.setLayoutParams(titleDeleteParams);

                RelativeLayout.LayoutParams titleStubParams = (RelativeLayout.LayoutParams) titleViewHolder.deleteStub.getLayoutParams();
                titleStubParams.rightMargin = ScreenUtil.dpToPx(section.getMarginRight() - 18);
                titleViewHolder.deleteStub.setLayoutParams(titleStubParams);
                titleViewHolder.deleteStub.setOnClickListener(view -> onTitleItemClick(titleViewHolder, view));

                titleViewHolder.editText.setTag(R.id.item_section_text, section);
                titleViewHolder.editText.setTag(R.id.item_section_position, position);
                titleViewHolder.editText.setOnSwitchListener(null);
                titleViewHolder.editText.setTextSize(section.getFontSize());
                titleViewHolder.editText.setLineSpacing(0, getLineSpacingMultiplier());
                titleViewHolder.editText.setGravity(section.getTextViewGravity());
                titleViewHolder.editText.getPaint().setFakeBoldText((section.getIsBold() == 1));
                titleViewHolder.editText.setTextColor(Color.parseColor(section.getTextColor()));
                int titleHintColor = section.isPreview() ? 0 : section.getTextHintColorInt();
                // In preview mode the title editor is also disabled, not just given a transparent
                // hint as the other editors are.
                titleViewHolder.editText.setEnabled(!section.isPreview());
                titleViewHolder.editText.setHintTextColor(titleHintColor);

                if (TextUtils.isEmpty(section.getFontId())) {
                    titleViewHolder.editText.setTypeface(Typeface.DEFAULT);
                } else {
                    Typeface typeface = TypefaceLoader.loadTypefaceByPath(section.getFontLocalPath());
                    if (typeface == null) {
                        typeface = TypefaceLoader.loadTypefaceById(context, section.getFontId());
                    }
                    if (typeface != null) {
                        titleViewHolder.editText.setTypeface(typeface);
                    } else {
                        titleViewHolder.editText.setTypeface(Typeface.DEFAULT);
                    }
                }

                String titleText = section.getTextInfo();
                if (TextUtils.isEmpty(titleText)) {
                    titleText = "";
                }
                titleViewHolder.editText.setText(titleText);
                Spannable titleSpanText = titleViewHolder.editText.getText();
                Selection.setSelection(titleSpanText, titleSpanText.length());
                titleViewHolder.editText.setOnSwitchListener(switchListener);

                titleViewHolder.deleteButton.setTag(R.id.item_section_text, section);
                titleViewHolder.deleteButton.setTag(R.id.item_section_position, position);
                titleViewHolder.deleteButton.setOnClickListener(this::onTitleDeleteClick);

                if (section.isSelected()) {
                    section.setSelected(false);
                    titleViewHolder.editText.requestFocus();
                }

                scheduleEditFocus(section, titleViewHolder.editText);
                break;
            // Image rows get no editor. Their selection, scale and move buttons are wired through
            // ImageViewHolder, which shares the adapter's sections list.
            case 4:
                ImageViewHolder ivh = (ImageViewHolder) holder;

                ivh.itemView.setTag(R.id.item_section_text, section);
                ivh.itemView.setTag(R.id.item_section_position, position);

                RelativeLayout.LayoutParams rootParams = (RelativeLayout.LayoutParams) ivh.contentLayout.getLayoutParams();
                rootParams.leftMargin = ScreenUtil.dpToPx(section.getMarginLeft());
                rootParams.rightMargin = ScreenUtil.dpToPx(section.getMarginRight());

                // Vertical spacing depends on the neighbour above. The first row uses
                // titleMarginTop. An image following another image gets 0 dp on top and 10 dp
                // below, so stacked images leave only one 10 dp gap. Any other row gets 10 dp on
                // both sides.
                if (position == 0) {
                    rootParams.topMargin = ScreenUtil.dpToPx(ProductSection.titleMarginTop);
                } else {
                    int preType = sections.get(position - 1).getSectionType();
                    if (preType == 4) {
                        rootParams.topMargin = ScreenUtil.dpToPx(0);
                        rootParams.bottomMargin = ScreenUtil.dpToPx(10);
                    } else {
                        rootParams.topMargin = ScreenUtil.dpToPx(10);
                        rootParams.bottomMargin = ScreenUtil.dpToPx(10);
                    }
                }

                ivh.contentLayout.setLayoutParams(rootParams);

                RelativeLayout.LayoutParams imageStubParams = (RelativeLayout.LayoutParams) ivh.deleteStub.getLayoutParams();
                imageStubParams.rightMargin = ScreenUtil.dpToPx(section.getMarginRight() - 18);
                ivh.deleteStub.setLayoutParams(imageStubParams);

                ivh.deleteStub.setOnClickListener(view -> {
                    onImageItemClick(ivh, view);
                });

                // bindState runs before setClickListeners. The click handlers read the tags that
                // bindState writes.
                boolean selected = section.isSelected();
                ivh.bindState(selected, section, position);
                // The holder keeps its own listener reference, refreshed on every bind.
                ivh.setListener(listener);
                ivh.setClickListeners();

                ProductImage image = section.getImage();

                // Without an image only the layout and buttons are bound. The image view keeps
                // whatever size and picture it had before.
                if (image != null) {
                float imageScale = ProductSection.correctImageScaleValue(image.getImageScale());
                ViewGroup.LayoutParams imageParams = ivh.imageView.getLayoutParams();

                // Before the first layout pass the content width is 0, so the screen width minus
                // both margins is used instead. Example: a 1080 px screen with two 48 px margins
                // at scale 0.5 gives (1080 - 96) × 0.5 = 492 px.
                int width = ivh.contentLayout.getWidth();
                imageParams.width = (int) ((width == 0
                        ? ScreenUtil.getScreenWidth(context) - ScreenUtil.dpToPx(section.getMarginLeft()) - ScreenUtil.dpToPx(section.getMarginRight())
                        : width) * imageScale);
                ivh.imageView.setLayoutParams(imageParams);

                // Only the width is set here; the image's stored pixel size is passed to the
                // loader with the URL.
                ImageLoader2.loadImageSized(context, ivh.imageView, image.getImageUrl(), image.getImageWidth(), image.getImageHeight());
                }

                // Binding a selected image row tells the listener, with a false argument, that an
                // action is pending.
                if (listener != null && section.isSelected()) {
                    listener.onSectionAction(false);
                }
                break;
            // Time rows show an optional full-width background image with a date label laid over
            // it. The label's place depends on the section's align type.
            case 5:

                TimeViewHolder timeViewHolder = (TimeViewHolder) holder;

                timeViewHolder.itemView.setTag(R.id.item_section_text, section);
                timeViewHolder.itemView.setTag(R.id.item_section_position, position);
                timeViewHolder.itemView.setOnClickListener(view -> {
                    onTimeItemClick(timeViewHolder, view);
                });

                FrameLayout.LayoutParams timeImageParams = (FrameLayout.LayoutParams) timeViewHolder.imageView.getLayoutParams();
                timeImageParams.topMargin = ScreenUtil.dpToPx(section.getMarginTop());
                timeViewHolder.imageView.setLayoutParams(timeImageParams);

                FrameLayout.LayoutParams timeLayoutParams = (FrameLayout.LayoutParams) timeViewHolder.timeLayout.getLayoutParams();

                timeLayoutParams.leftMargin = 0;
                timeLayoutParams.rightMargin = 0;
                // The label's top offset is the text margin plus the section margin, minus 35 dp.
                timeLayoutParams.topMargin = ScreenUtil.dpToPx(section.getTextMarginTop() + section.getMarginTop() - 25 - 10);
                // Align type 0 puts the label at the start with its own left margin. Type 2
                // centres it horizontally, nudged 9 dp to the right. Every other value puts it at
                // the end, 18 dp inside the right text margin.
                if (section.getAlignType() == 0) {
                    timeLayoutParams.gravity = Gravity.START;
                    timeLayoutParams.leftMargin = ScreenUtil.dpToPx(section.getTextMarginLeft());
                } else if (section.getAlignType() == 2) {
                    timeLayoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                    timeLayoutParams.rightMargin = ScreenUtil.dpToPx(-9);
                } else {
                    timeLayoutParams.rightMargin = ScreenUtil.dpToPx(section.getTextMarginRight() - 18);
                    timeLayoutParams.gravity = Gravity.END;
                }
                timeViewHolder.timeLayout.setLayoutParams(timeLayoutParams);

                timeViewHolder.timeText.setTextSize(section.getFontSize());
                timeViewHolder.timeText.getPaint().setFakeBoldText((section.getIsBold() == 1));
                timeViewHolder.timeText.setTextColor(Color.parseColor(section.getTextColor()));
                timeViewHolder.timeText.setHintTextColor(Color.parseColor(section.getTextHintColor()));

                if (TextUtils.isEmpty(section.getFontId())) {
                    timeViewHolder.timeText.setTypeface(Typeface.DEFAULT);
                } else {
                    Typeface typeface = TypefaceLoader.loadTypefaceByPath(section.getFontLocalPath());
                    if (typeface == null) {
                        typeface = TypefaceLoader.loadTypefaceById(context, section.getFontId());
                    }
                    if (typeface != null) {
                        timeViewHolder.timeText.setTypeface(typeface);
                    } else {
                        timeViewHolder.timeText.setTypeface(Typeface.DEFAULT);
                    }
                }

                String timeText = section.getTextInfo();
                ProductImage productImage = section.getImage();
                if (productImage != null) {
                    // The image fills the screen width and its height follows the image's aspect
                    // ratio. Example: a 750 × 1334 image on a 1080 px screen gives a height of
                    // 1334 × 1080 / 750 = 1920.96, truncated to 1920 px. FIT_XY then stretches the
                    // picture to exactly that box.
                    float itemWidth = ScreenUtil.getScreenWidth(context);
                    float imageWidth = productImage.getImageWidth();
                    float imageHeight = productImage.getImageHeight();
                    float shownWidth = itemWidth;
                    float shownHeight = (imageHeight * shownWidth) / imageWidth;
                    ViewGroup.LayoutParams timeImageSizeParams = timeViewHolder.imageView.getLayoutParams();
                    timeImageSizeParams.width = (int) shownWidth;
                    timeImageSizeParams.height = (int) shownHeight;
                    timeViewHolder.imageView.setLayoutParams(timeImageSizeParams);
                    timeViewHolder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    timeViewHolder.imageView.setVisibility(View.VISIBLE);
                    ImageLoader2.loadImageWithDefault(timeViewHolder.imageView, productImage.getImageUrl());
                } else {
                    timeViewHolder.imageView.setVisibility(View.GONE);
                }

                // An empty or null time text clears the label instead of leaving a recycled row's
                // text in it.
                if (!TextUtils.isEmpty(timeText)) {
                    timeViewHolder.timeText.setText(timeText);
                } else {
                    timeViewHolder.timeText.setText("");
                }

                // These lambdas capture the position at bind time, while the item-row click reads
                // the position back from the tag. Both stay current only until the row is rebound.
                timeViewHolder.timeText.setOnClickListener(view -> {
                    onTimeTextClick(section, timeViewHolder, position, view);
                });

                timeViewHolder.deleteButton.setOnClickListener(view -> {
                    onTimeDeleteClick(section, position, view);
                });

                // The border and delete button follow the selected flag. Unlike the editor rows,
                // the flag is not cleared when it is bound.
                if (section.isSelected()) {
                    timeViewHolder.borderLayout.setShowBorder(true);
                    timeViewHolder.deleteButton.setVisibility(View.VISIBLE);
                } else {
                    timeViewHolder.borderLayout.setShowBorder(false);
                    timeViewHolder.deleteButton.setVisibility(View.GONE);
                }
                // The date label is hidden as a whole when the section says not to show it.
                timeViewHolder.timeLayout.setVisibility(section.isNeedShowDateText() ? View.VISIBLE : View.GONE);
                break;
        }
    }

    /**
     * Picks the layout and holder class for each section type.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        // The context is taken from the first parent seen and kept. confirmDeleteSection later
        // casts it to FragmentActivity to show its dialog.
        if (context == null) {
            context = parent.getContext();
        }
        LayoutInflater layoutInflater = LayoutInflater.from(context);

        switch (viewType) {
            case 3:
                viewHolder = new TextViewHolder(layoutInflater.inflate(R.layout.item_section_text, parent, false));
                break;
            case 2:
                viewHolder = new NickViewHolder(layoutInflater.inflate(R.layout.item_section_nick, parent, false));
                break;
            case 1:
                viewHolder = new TitleViewHolder(layoutInflater.inflate(R.layout.item_section_title, parent, false));
                break;
            case 4:
                viewHolder = new ImageViewHolder(layoutInflater.inflate(R.layout.item_section_image, parent, false));
                break;
            case 5:
                viewHolder = new TimeViewHolder(layoutInflater.inflate(R.layout.item_section_time, parent, false));
                break;

            // Any type outside 1 to 5 is inflated as a body row. The bind switch has no case for
            // such a type, so the row is shown but not filled.
            default:
                viewHolder = new TextViewHolder(layoutInflater.inflate(R.layout.item_section_text, parent, false));
                break;
        }
        return viewHolder;
    }

    /**
     * A stub is only shown on the row above a focused editor, so a tap here is about the row below
     * (position + 1). If that row is a body paragraph whose delete button is showing, its deletion
     * is confirmed. Otherwise this row's stub is just hidden.
     */
    private void onImageItemClick(final ImageViewHolder holder, View view) {

        View item = holder.itemView;

        int position = (int) (item.getTag(R.id.item_section_position));
        position = position + 1;

        // When the row below is not attached, the tap does nothing and the stub stays visible.
        View stubView = layoutManager.findViewByPosition(position);

        if (stubView == null) {
            return;
        }

        ProductSection section = (ProductSection) stubView.getTag(R.id.item_section_text);

        // The delete button being visible is used as the sign that the row below has focus,
        // because onFocusChange shows that button only while focused.
        if (section.getSectionType() == 3) {
            View textDeleteButton = stubView.findViewById(R.id.item_section_text_delete);
            int visible = textDeleteButton.getVisibility();
            if (visible == View.VISIBLE) {
                confirmDeleteSection(section, position);
            } else {
                stubView = holder.deleteStub;
                stubView.setVisibility(View.GONE);
            }
        } else {
            stubView = holder.deleteStub;
            stubView.setVisibility(View.GONE);
        }

    }

    /**
     * Tapping the time row outside its label deselects it and hides its border and delete button.
     * The listener is then told with code 1. Without a listener the tap changes nothing.
     */
    private void onTimeItemClick(final TimeViewHolder holder, View view) {
        ProductSection section = (ProductSection) holder.itemView.getTag(R.id.item_section_text);
        int position = (int) (holder.itemView.getTag(R.id.item_section_position));

        if (listener != null) {
            section.setSelected(false);
            holder.borderLayout.setShowBorder(false);
            holder.deleteButton.setVisibility(View.GONE);
            listener.onImageSelectionChanged(section, position, 1);
        }
    }

    /**
     * Tapping the date label selects this time row and reports code 2.
     */
    private void onTimeTextClick(ProductSection section, final TimeViewHolder holder, final int position, final View view) {

        // Only the first other selected section is cleared and rebound; the loop stops there, on
        // the basis that at most one section is selected at a time.
        for (int i = 0; i < sections.size(); i++) {
            ProductSection productSection = sections.get(i);
            if (productSection != section && productSection.isSelected()) {
                productSection.setSelected(false);
                notifyItemChanged(i);
                break;
            }
        }

        // This row is updated in place instead of being rebound, so its border shows at once.
        section.setSelected(true);
        holder.borderLayout.setShowBorder(true);
        holder.deleteButton.setVisibility(View.VISIBLE);
        if (listener != null) {
            listener.onImageSelectionChanged(section, position, 2);
        }
    }

    /**
     * The time row's delete button is reported with code 3; the removal itself is left to the
     * listener.
     */
    private void onTimeDeleteClick(final ProductSection section, final int position, final View view) {

        if (listener != null) {
            listener.onImageSelectionChanged(section, position, 3);
        }

    }

    /**
     * Holds the views of a body paragraph row, looked up once by id when the holder is created.
     */
    static class TextViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout editLayout;
        SectionEditText editText;
        View deleteButton;
        View deleteStub;

        TextViewHolder(View itemView) {
            super(itemView);
            editLayout = (RelativeLayout) itemView.findViewById(R.id.item_section_text_edit_layout);
            editText = (SectionEditText) itemView.findViewById(R.id.item_section_text_edit);
            deleteButton = itemView.findViewById(R.id.item_section_text_delete);
            deleteStub = itemView.findViewById(R.id.item_section_text_delete_stub);
        }
    }

    /**
     * Same rule as the image stub: the tap deletes the focused body paragraph just below, or else
     * hides this row's own stub.
     */
    private void onTextItemClick(final TextViewHolder holder, View view) {
        View item = holder.itemView;

        int position = (int) (item.getTag(R.id.item_section_position));
        position = position + 1;

        View stubView = layoutManager.findViewByPosition(position);

        if (stubView == null) {
            return;
        }

        ProductSection section = (ProductSection) stubView.getTag(R.id.item_section_text);

        if (section.getSectionType() == 3) {
            View textDeleteButton = stubView.findViewById(R.id.item_section_text_delete);
            int visible = textDeleteButton.getVisibility();
            if (visible == View.VISIBLE) {
                confirmDeleteSection(section, position);
            } else {
                stubView = holder.deleteStub;
                stubView.setVisibility(View.GONE);
            }
        } else {
            stubView = holder.deleteStub;
            stubView.setVisibility(View.GONE);
        }
    }

    /**
     * Reads the section and position that bind stored on the delete button itself and passes them
     * to the shared confirmation step.
     */
    private void onTextDeleteClick(final View view) {
        ProductSection section = (ProductSection) view.getTag(R.id.item_section_text);
        int position = (int) (view.getTag(R.id.item_section_position));
        confirmDeleteSection(section, position);
    }

    /**
     * Reports the editor as focused and then opens the soft keyboard for it. Runs 500 ms after the
     * first bind.
     */
    private void notifyEditFocused(ProductSection section, EditText editText) {
        listener.onEditFocusGained(section, editText);
        KeyboardUtils.showKeyboardForView(editText);
    }

    /**
     * 首次绑定编辑框时，延迟通知一次获得焦点并弹出键盘
     */
    private void scheduleEditFocus(ProductSection section, EditText editText) {
        // The flag is set even when no listener is present. In that case the single chance passes
        // without any focus notice or keyboard.
        if (!focusScheduled) {
            focusScheduled = true;
            if (listener != null) {
                editText.postDelayed(() -> notifyEditFocused(section, editText), 500);
            }
        }
    }

    /**
     * @param itemView 当前操作的条目
     * @param view     需要隐藏的删除按钮
     */
    private void updateDeleteStub(View itemView, View view) {
        // Shared by the title row; the body, nick and image handlers inline the same logic. The
        // item passed in supplies the position, and the row below it is checked. The `view`
        // argument is what gets hidden when that row is not a focused body paragraph.
        int position = (int) (itemView.getTag(R.id.item_section_position));
        position = position + 1;

        View stubView = layoutManager.findViewByPosition(position);

        if (stubView == null) {
            return;
        }

        ProductSection section = (ProductSection) stubView.getTag(R.id.item_section_text);

        if (section.getSectionType() == 3) {
            View textDeleteButton = stubView.findViewById(R.id.item_section_text_delete);
            int visible = textDeleteButton.getVisibility();
            if (visible == View.VISIBLE) {
                confirmDeleteSection(section, position);
            } else {
                view.setVisibility(View.GONE);
            }
        } else {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Checks whether a section may be removed and asks the user if needed. Body paragraphs cannot
     * be removed while they are the only one. An empty section is removed at once, and one with
     * text needs confirmation in a non-cancellable dialog.
     */
    private void confirmDeleteSection(ProductSection section, int position) {
        if (section.getSectionType() == 3) {
            int count = 0;
            for (ProductSection item : sections) {
                if (item.getSectionType() == 3) {
                    count++;
                }
            }
            if (count == 1) {
                ToastUtils.showText("正文内容不能为空");
                return;
            }
        }

        // Removal passes an empty content string, so nothing is carried into another row, unlike
        // the delete-at-start path.
        if (TextUtils.isEmpty(section.getTextInfo())) {
            if (listener != null) {
                listener.onSectionRemoved("", position);
            }
        } else {
            // Button id 1 means delete and 2 means keep. onDeleteConfirmed acts only on id 1.
            CommonDialog dialog = new CommonDialog();
            dialog.setTitle(R.string.tip_dlg_title)
                    .setMessage("是否删除本段内容?")
                    .setPositiveButton(1, "删除")
                    .setNegativeButton(2, "哦NO")
                    .setOnClickListener(which -> onDeleteConfirmed(position, which))
                    .setCancelAble(false);
            // The dialog needs a FragmentActivity, so the context captured in onCreateViewHolder
            // must be one.
            dialog.show((FragmentActivity) context);
        }
    }

    /**
     * Removes the row only for the positive button. The position was captured when the dialog
     * opened and is used as it was then.
     */
    private void onDeleteConfirmed(int position, int which) {
        if (which == 1) {
            if (listener != null) {
                listener.onSectionRemoved("", position);
            }
        }
    }

    /**
     * The title row passes its root view and its own stub to the shared stub logic.
     */
    private void onTitleItemClick(TitleViewHolder holder, View view) {
        View stubView = holder.deleteStub;
        updateDeleteStub(holder.rootView, stubView);
    }

    /**
     * Reads the tags from the title's delete button and asks for confirmation like the other
     * delete buttons.
     */
    private void onTitleDeleteClick(View view) {
        ProductSection section = (ProductSection) view.getTag(R.id.item_section_text);
        int position = (int) (view.getTag(R.id.item_section_position));
        confirmDeleteSection(section, position);
    }

    /**
     * Runs 10 ms after a selected body row is bound. A new paragraph split off by a newline gets
     * its cursor moved to the start, once, and then the listener is told which editor has focus.
     */
    private void focusTextEdit(ProductSection section, TextViewHolder tvh) {
        if (section.isMoveSelectionFirst()) {
            section.setMoveSelectionFirst(false);
            tvh.editText.setSelection(0);
        }

        if (listener != null) {
            listener.onEditTextFocused(tvh.editText);
        }
    }

    /**
     * A fixed multiplier used for the title, nick and body editors alike, with no extra spacing
     * added.
     */
    private float getLineSpacingMultiplier() {
        return 1.318f;
    }

    /**
     * The nick row reuses the body row's edit layout id, which lets onFocusChange find its border
     * with one lookup. Its editor, delete button and stub have their own ids.
     */
    static class NickViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout editLayout;
        SectionEditText editText;
        View deleteButton;
        View deleteStub;

        NickViewHolder(View itemView) {
            super(itemView);
            editLayout = (RelativeLayout) itemView.findViewById(R.id.item_section_text_edit_layout);
            editText = (SectionEditText) itemView.findViewById(R.id.item_section_nick_edit);
            deleteButton = itemView.findViewById(R.id.item_section_nick_delete);
            deleteStub = itemView.findViewById(R.id.item_section_nick_delete_stub);
        }
    }

    /**
     * Same rule as the body and image stubs, applied to a nick row.
     */
    private void onNickItemClick(final NickViewHolder nvh, View view) {
        View item = nvh.itemView;

        int position = (int) (item.getTag(R.id.item_section_position));
        position = position + 1;

        View stubView = layoutManager.findViewByPosition(position);

        if (stubView == null) {
            return;
        }

        ProductSection section = (ProductSection) stubView.getTag(R.id.item_section_text);

        if (section.getSectionType() == 3) {
            View textDeleteButton = stubView.findViewById(R.id.item_section_text_delete);
            int visible = textDeleteButton.getVisibility();
            if (visible == View.VISIBLE) {
                confirmDeleteSection(section, position);
            } else {
                stubView = nvh.deleteStub;
                stubView.setVisibility(View.GONE);
            }
        } else {
            stubView = nvh.deleteStub;
            stubView.setVisibility(View.GONE);
        }
    }

    /**
     * Delete button of a nick row; it follows the same confirmation path as the other editor rows.
     */
    private void onNickDeleteClick(View view) {
        ProductSection section = (ProductSection) view.getTag(R.id.item_section_text);
        int position = (int) (view.getTag(R.id.item_section_position));
        confirmDeleteSection(section, position);
    }

    /**
     * rootView is the item view itself and is the view that bind tags. The title's stub handler
     * reads the position from it.
     */
    static class TitleViewHolder extends RecyclerView.ViewHolder {
        View rootView;
        RelativeLayout editLayout;
        SectionEditText editText;
        View deleteButton;
        View deleteStub;

        TitleViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            editLayout = (RelativeLayout) itemView.findViewById(R.id.item_section_text_edit_layout);
            editText = (SectionEditText) itemView.findViewById(R.id.item_section_title_edit);
            deleteButton = itemView.findViewById(R.id.item_section_title_delete);
            deleteStub = itemView.findViewById(R.id.item_section_title_delete_stub);
        }
    }

    /**
     * Time rows keep a separate border layout for the selected look and a delete button that is
     * shown only while selected.
     */
    static class TimeViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout timeLayout;
        BorderRelativeLayout borderLayout;
        ImageView imageView;
        TextView timeText;
        ImageView deleteButton;

        TimeViewHolder(View itemView) {
            super(itemView);
            timeLayout = (RelativeLayout) itemView.findViewById(R.id.item_section_time_layout);
            borderLayout = (BorderRelativeLayout) itemView.findViewById(R.id.item_section_border_layout);
            imageView = (ImageView) itemView.findViewById(R.id.item_section_time_iv);
            timeText = (TextView) itemView.findViewById(R.id.item_section_time_tv);
            deleteButton = (ImageView) itemView.findViewById(R.id.item_section_time_delete);
        }
    }

    /**
     * A non-static inner class, because its handlers read the adapter's sections list and call
     * notifyItemChanged.
     */
    class ImageViewHolder extends RecyclerView.ViewHolder {
        /**
         * Shadows the adapter's listener field. onBindViewHolder copies the adapter's listener
         * here on every bind.
         */
        private SectionListener listener;
        ViewGroup contentLayout;
        ImageView imageView;
        ViewGroup operationContainer;
        View changeButton;
        View scaleUpButton;
        View scaleDownButton;
        View deleteButton;
        View upButton;
        View downButton;
        View deleteStub;

        ImageViewHolder(View itemView) {
            super(itemView);
            contentLayout = (ViewGroup) itemView.findViewById(R.id.item_section_image_layout);
            imageView = (ImageView) itemView.findViewById(R.id.item_section_image_iv);
            operationContainer = (ViewGroup) itemView.findViewById(R.id.vg_operation_container);
            changeButton = itemView.findViewById(R.id.item_section_image_change);
            scaleUpButton = itemView.findViewById(R.id.item_section_image_scale_up);
            scaleDownButton = itemView.findViewById(R.id.item_section_image_scale_down);
            deleteButton = itemView.findViewById(R.id.item_section_image_delete);
            upButton = itemView.findViewById(R.id.item_section_image_up);
            downButton = itemView.findViewById(R.id.item_section_image_down);
            deleteStub = itemView.findViewById(R.id.item_section_image_delete_stub);
        }

        /**
         * Tags are stored under the image key, not the text key. A null section leaves the old
         * tags in place.
         */
        private void bindTags(View v, ProductSection productSection, int position) {
            if (productSection != null) {
                v.setTag(R.id.item_section_image, productSection);
                v.setTag(R.id.item_section_position, position);
            }
        }

        /**
         * Tapping an image makes it the only selected section. The previous selection is cleared,
         * both rows are rebound so their button bars change, and the listener is told.
         */
        private void onItemSelectClick(final View view) {
            ProductSection section = (ProductSection) view.getTag(R.id.item_section_image);
            int position = (int) (view.getTag(R.id.item_section_position));
            if (section.isSelected()) {
                //已选中再次点击， 无操作
                return;
            }

            // Only the first other selected section found is cleared, as in onTimeTextClick.
            ProductSection info;
            int len = sections.size();
            for (int i = 0; i < len; i++) {
                info = sections.get(i);
                if (info != section) {
                    if (info.isSelected()) {
                        info.setSelected(false);
                        notifyItemChanged(i);
                        break;
                    }
                }
            }

            // The selected flag is read again when the row is rebound, and bindState then shows
            // the operation bar.
            section.setSelected(true);
            notifyItemChanged(position);

            if (listener != null) {
                listener.onSectionAction(false);
                listener.onImageSelected(section, position);
            }
        }

        /**
         * The change request carries the section and position from this button's tags.
         */
        private void onChangeClick(final View view) {
            ProductSection section = (ProductSection) view.getTag(R.id.item_section_image);
            int position = (int) (view.getTag(R.id.item_section_position));
            if (listener != null) {
                listener.onImageChangeRequested(section, position);
            }
        }

        /**
         * Both scale buttons read their own tags rather than the holder's bind state.
         */
        private void onScaleUpClick(final View view) {
            this.scaleImage((ProductSection) view.getTag(R.id.item_section_image), (int) (view.getTag(R.id.item_section_position)), true);
        }

        private void onScaleDownClick(final View view) {
            this.scaleImage((ProductSection) view.getTag(R.id.item_section_image), (int) (view.getTag(R.id.item_section_position)), false);
        }

        /**
         * Deleting an image goes straight to the listener, with no confirmation dialog, unlike
         * text rows.
         */
        private void onDeleteClick(final View view) {
            ProductSection section = (ProductSection) view.getTag(R.id.item_section_image);
            int position = (int) (view.getTag(R.id.item_section_position));
            if (this.listener != null) {
                this.listener.onImageDeleteRequested(section, position);
            }

        }

        /**
         * The up and down buttons report the direction as a boolean; bindState decides whether
         * they are enabled.
         */
        private void onUpClick(final View view) {
            ProductSection section = (ProductSection) view.getTag(R.id.item_section_image);
            int position = (int) (view.getTag(R.id.item_section_position));
            if (this.listener != null) {
                this.listener.onImageMoved(section, position, true);
            }
        }

        private void onDownClick(final View view) {
            ProductSection section = (ProductSection) view.getTag(R.id.item_section_image);
            int position = (int) view.getTag(R.id.item_section_position);
            if (this.listener != null) {
                this.listener.onImageMoved(section, position, false);
            }
        }

        /**
         * Steps the image scale one notch up or down and sizes the image to the current content
         * width times the new scale. The step is cancelled if the image would become too short.
         */
        private void scaleImage(final ProductSection section, final int position, final boolean isUp) {
            ProductImage image = section.getImage();
            float scale = ProductSection.correctImageScaleValue(image.getImageScale());
            if (isUp) {
                scale = ProductSection.findImageNextScaleUpValue(scale);
            } else {
                scale = ProductSection.findImageNextScaleDownValue(scale);
            }

            float imageWidth = image.getImageWidth();
            float imageHeight = image.getImageHeight();
            // The height check works from the content width and the image's stored pixel size.
            // Example: content 1000 px at scale 0.5 with an 800 × 600 image gives 500 × 375 px.
            float itemWidth = contentLayout.getWidth() * scale;
            float newHeight = itemWidth * imageHeight / imageWidth;

            LogUtil.logError("SelectionListAdapter", "scale....." + "[" + imageWidth + ","
                    + imageHeight + "]" + " -> " + "[" + itemWidth + ", " + newHeight + "]" + " , minHeight:" + minHeight);

            // The check runs for both directions. A step is refused whenever the resulting height
            // is at or below minHeight, including when the content width is still 0.
            if (newHeight <= minHeight) {
                ToastUtils.showText("图片已是最小尺寸，无法再缩小");
                return;
            }
            // The buttons are updated before the scale is stored; both use the new value.
            updateScaleButtons(scale);

            image.setImageScale(scale);
            ViewGroup.LayoutParams imageParams = imageView.getLayoutParams();
            imageParams.width = (int) (contentLayout.getWidth() * image.getImageScale());
            imageView.setLayoutParams(imageParams);
            if (listener != null) {
                listener.onImageScaled(section, position, this, true);
            }
        }

        /**
         * Treats the first and last entries of IMAGE_SCALE_RANGE as the minimum and maximum scale.
         * At either end, the button that would go further is disabled.
         */
        private void updateScaleButtons(float scale) {
            float maxScale = ProductSection.IMAGE_SCALE_RANGE[ProductSection.IMAGE_SCALE_RANGE.length - 1];
            float minScale = ProductSection.IMAGE_SCALE_RANGE[0];
            scaleUpButton.setEnabled(scale < maxScale);
            scaleDownButton.setEnabled(scale > minScale);
        }

        /**
         * Resets both move buttons and then disables them where a move is not allowed. Also sets
         * the scale buttons, tags every clickable view and shows the operation bar only when the
         * row is selected.
         */
        void bindState(final boolean isSelected, final ProductSection productSection, final int position) {
            upButton.setEnabled(true);
            downButton.setEnabled(true);
            // At position 0 the up move is disabled. At positions 1 and 2 it is disabled when the
            // row above is a title or nick, so an image cannot move above the header rows.
            if (position <= 2 && position - 1 >= 0) {
                ProductSection info = sections.get(position - 1);
                if (info.getSectionType() == 1 ||
                        info.getSectionType() == 2) {
                    upButton.setEnabled(false);
                }
            } else if (position - 1 < 0) {
                upButton.setEnabled(false);
            }
            // The down move is disabled on the second-to-last row. Example: with 6 sections, an
            // image at index 4 cannot move down.
            if (position == sections.size() - 2) {
                downButton.setEnabled(false);
            }
            // Without an image there is no scale to change, so both scale buttons are disabled.
            if (productSection.getImage() != null) {
                updateScaleButtons(ProductSection.correctImageScaleValue(productSection.getImage().getImageScale()));
            } else {
                scaleUpButton.setEnabled(false);
                scaleDownButton.setEnabled(false);
            }
            // The item view and every button get the same section and position, so each click
            // handler is independent of the holder.
            bindTags(itemView, productSection, position);
            bindTags(imageView, productSection, position);
            bindTags(changeButton, productSection, position);
            bindTags(scaleUpButton, productSection, position);
            bindTags(scaleDownButton, productSection, position);
            bindTags(deleteButton, productSection, position);
            bindTags(upButton, productSection, position);
            bindTags(downButton, productSection, position);
            // The button bar is shown only for the selected row and hidden on every other bind.
            operationContainer.setVisibility(isSelected ? View.VISIBLE : View.GONE);
        }

        /**
         * Set on every bind, just before the click listeners are attached.
         */
        void setListener(final SectionListener listener) {
            this.listener = listener;
        }

        /**
         * Attached again on every bind; each handler reads its tags at click time, so rebinding
         * keeps them current.
         */
        void setClickListeners() {
            itemView.setOnClickListener(view -> onItemSelectClick(view));
            changeButton.setOnClickListener(view -> onChangeClick(view));
            scaleUpButton.setOnClickListener(view -> onScaleUpClick(view));
            scaleDownButton.setOnClickListener(view -> onScaleDownClick(view));
            deleteButton.setOnClickListener(view -> onDeleteClick(view));
            upButton.setOnClickListener(view -> onUpClick(view));
            downButton.setOnClickListener(view -> onDownClick(view));
        }
    }

    /**
     * Callbacks from the adapter to its host. Structural changes such as insert, remove, move and
     * scale are applied by the implementer; the adapter only asks for them.
     */
    public interface SectionListener {
        void onImageSelected(ProductSection productSection, int position);

        void onImageDeleteRequested(ProductSection productSection, int position);

        /**
         * Receives this holder, so the implementer can act on the row that has just been resized.
         */
        void onImageScaled(ProductSection productSection, int position, ImageViewHolder viewHolder, boolean notifyImageView);

        void onImageMoved(ProductSection productSection, int position, boolean isMoveUp);

        /**
         * type is 1 when a time row is tapped outside its label, 2 when its label is tapped and 3
         * when its delete button is pressed.
         */
        void onImageSelectionChanged(ProductSection productSection, int position, int type);

        void onImageChangeRequested(ProductSection productSection, int position);

        void onImageEdited(ProductImage image, int position);

        void onSectionUpdated(ProductSection productSection, int position);

        void onSectionInserted(ProductSection productSection, int position);

        void onSectionChanged(ProductSection productSection, int position);

        /**
         * content is the text left in a body section deleted from its start, or an empty string
         * when a delete button or the dialog removed it.
         */
        void onSectionRemoved(String content, int position);

        void onTextEdited();

        /**
         * Fired by onFocusChange on every focus gain and once more, 500 ms after the first editor
         * bind, with the keyboard shown.
         */
        void onEditFocusGained(ProductSection section, EditText editText);

        void onEditTextSelected(EditText editText);

        void onEditTextFocused(EditText editText);

        /**
         * 一些需要处理的操作
         */
        void onSectionAction(boolean isFont);
    }

}
