/*
 * Binds font search results to a RecyclerView in which position 0 is a header row and every later
 * position is a font row. The header shows an optional no-result tip built from keyWord and
 * shortened to fit the screen. It also shows a list tip that uses displayKeyWord for normal
 * results or a recommendation message otherwise. Font rows show the name and a preview image whose
 * height scales with screen width. Tapping the image opens the font's detail page.
 */
package com.dalnezo.makefont.main.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalnezo.makefont.MainApplication;
import com.dalnezo.makefont.R;
import com.dalnezo.makefont.fontdetail.publicfonts.FontDetailPublicActivity;
import com.dalnezo.makefont.util.ImageLoader2;
import com.dalnezo.makefont.util.ScreenUtil;
import com.dalnezo.makefont.util.SystemUtil;
import com.dalnezo.makefont.util2.CharSequenceUtil;
import com.dalnezo.makefont.javaBean.SearchResultFonts;

import java.util.List;

public class SearchFontResultAdapter
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<SearchResultFonts.SearchResultFont> fontList;
    /**
     * Search text quoted in the header's no-result tip. It must be non-null whenever the header
     * entry has showNoFontTip set, since its length is read.
     */
    private String keyWord;
    private String displayKeyWord;

    private int itemPadding;
    private int screenWidth;
    private int contentWidth;

    SearchFontResultAdapter(Context context) {
        this.context = context;

        // itemPadding serves as the assumed width of one character when shortening the tip.
        // contentWidth is the fixed width given to each font name.
        itemPadding = (int) context.getResources().getDimension(R.dimen.size_16);
        screenWidth = ScreenUtil.getScreenWidth(context);
        contentWidth = screenWidth - (int) context.getResources().getDimension(R.dimen.width_180);
    }


    void setFontList(List<SearchResultFonts.SearchResultFont> fontList) {
        this.fontList = fontList;
    }

    void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    void setDisplayKeyWord(String displayKeyWord) {
        this.displayKeyWord = displayKeyWord;
    }

    @Override
    public int getItemCount() {
        return fontList == null ? 0 : fontList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (context == null) {
            context = parent.getContext();
        }
        RecyclerView.ViewHolder holder = null;
        LayoutInflater inflater = LayoutInflater.from(context);
        // View types come from getItemViewType; any other value leaves the holder null.
        switch (viewType) {
            case 1:
                View header = inflater.inflate(R.layout.search_header_item, parent, false);
                holder = new HeaderViewHolder(header);
                break;
            case 2:
                View itemView = inflater.inflate(R.layout.search_font_item, parent, false);
                holder = new FontItemViewHolder(itemView);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final SearchResultFonts.SearchResultFont font = fontList.get(position);
        if (holder instanceof HeaderViewHolder) {
            HeaderViewHolder headerHolder = (HeaderViewHolder) holder;
            if (font.showNoFontTip) {
                headerHolder.tvNoData.setVisibility(View.VISIBLE);
                String tip = keyWord;
                // The tip fits when itemPadding times (keyword length + 12) is within the screen
                // width; otherwise the keyword is cut to screenWidth / itemPadding - 13
                // characters. Example: width 1080, padding 48 and an 11-character keyword give
                // 1104 > 1080, so 1080 / 48 - 13 = 9 characters plus "..." are kept.
                if (screenWidth < itemPadding * (keyWord.length() + 12)) {
                    int maxEndIndex = (screenWidth / itemPadding) - 13;
                    tip = keyWord.substring(0, maxEndIndex) + "...";
                }
                headerHolder.tvNoData.setText(context.getString(R.string.search_no_data_tips, tip, "字体"));
            } else {
                headerHolder.tvNoData.setVisibility(View.GONE);
            }

            // The list tip shows only when rows follow the header.
            headerHolder.tvListDataTips.setVisibility(getItemCount() != 1 ? View.VISIBLE : View.GONE);
            if (font.isNormalData) {
                headerHolder.tvListDataTips
                        .setText(context.getString(R.string.search_font_data_tips, "字体", displayKeyWord));
            } else {
                headerHolder.tvListDataTips
                        .setText(context.getString(R.string.search__data_recommend_tips));
            }
        } else if (holder instanceof FontItemViewHolder) {
            FontItemViewHolder fontHolder = (FontItemViewHolder) holder;

            if (!CharSequenceUtil.isEmpty(font.fontName)) {
                fontHolder.tvUserName.setText(font.fontName);
            } else {
                fontHolder.tvUserName.setText("");
            }

            // Resetting to the placeholder first means a reused holder starts from the default
            // image rather than the previous font's.
            fontHolder.ivFontFace.setImageResource(R.drawable.font_bg_fontlist_default_two);
            ImageLoader2.loadImageWithPlaceholder(context, fontHolder.ivFontFace, font.fontImage, R.drawable.font_bg_fontlist_default_two);
            fontHolder.ivFontFace.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (SystemUtil.isFastClick()) {
                        return;
                    }
                    FontDetailPublicActivity.start(context, String.valueOf(font.fontId));
                }
            });
        }


    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an id stays with a position rather than following a font when
        // the list changes.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is always the header (type 1) and every other position a font row (type 2),
        // so the list must carry a header entry at index 0.
        return position == 0 ? 1 : 2;
    }

    class HeaderViewHolder
            extends RecyclerView.ViewHolder {

        TextView tvNoData;
        TextView tvListDataTips;

        HeaderViewHolder(View itemView) {
            super(itemView);

            tvNoData = itemView.findViewById(R.id.tv_no_data);
            tvListDataTips = itemView.findViewById(R.id.tv_list_data_tips);
        }
    }

    class FontItemViewHolder
            extends RecyclerView.ViewHolder {

        ImageView ivFontFace;
        TextView tvUserName;

        FontItemViewHolder(View itemView) {
            super(itemView);

            ivFontFace = itemView.findViewById(R.id.iv_font_face);
            tvUserName = itemView.findViewById(R.id.tv_user_name);
            ViewGroup.LayoutParams layoutParams = tvUserName.getLayoutParams();
            // Name width is fixed to the screen width minus width_180, computed once in the
            // adapter constructor.
            layoutParams.width = contentWidth;
            tvUserName.setLayoutParams(layoutParams);

            int rightBorder = MainApplication.getInstance2().getScreenWidth() - (int) context.getResources().getDimension(R.dimen.width_100);
            // Image height is 40/295 of the screen width minus width_100, using integer division:
            // a 780 px remainder gives 31200 / 295 = 105 px.
            int itemViewWidth = (rightBorder * 40) / 295;
            ViewGroup.LayoutParams layout = ivFontFace.getLayoutParams();
            layout.height = itemViewWidth;
            ivFontFace.requestLayout();
        }
    }
}
