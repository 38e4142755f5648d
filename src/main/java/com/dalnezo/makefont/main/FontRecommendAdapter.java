/*
 * Shows recommended fonts two to a row in a RecyclerView and opens a font's detail page when a
 * cell is tapped. setFontList pairs the incoming list into two-slot arrays kept in fontRows, and
 * getItemCount and onBindViewHolder read those rows, hiding the right cell when its slot is null.
 * The context field is taken from the parent in the first onCreateViewHolder, so binding and
 * openFontDetail depend on that call having happened. A tap passes a fast-click check, reports an
 * analytics event, asks for storage permission through the FragmentActivity, and starts the detail
 * activity with the font id only if permission is granted.
 */
package com.dalnezo.makefont.main;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dalnezo.makefont.R;
import com.dalnezo.makefont.fontdetail.publicfonts.FontDetailPublicActivity;
import com.dalnezo.makefont.javaBean.JavaUseFontPageData.FontRecomendInfo;
import com.dalnezo.makefont.util.ImageLoader2;
import com.dalnezo.makefont.util.AnalyticsEvents;
import com.dalnezo.makefont.util.PermissionDialogHelper;
import com.dalnezo.makefont.util.SystemUtil;

import java.util.ArrayList;

public class FontRecommendAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private FragmentActivity activity;
    private Context context;
    /**
     * Each entry is one adapter row of two fonts; the second slot stays null when a font is left
     * over at the end.
     */
    private ArrayList<FontRecomendInfo[]> fontRows = new ArrayList<>();


    public FontRecommendAdapter(FragmentActivity activity) {
        this.activity = activity;
    }

    @Override public int getItemCount() {
        return fontRows.size();
    }

    // 每两个字体组成一行，末尾落单的字体单独成行
    public void setFontList(ArrayList<FontRecomendInfo> fontList) {
        fontRows.clear();
        fontRows = new ArrayList<>();

        int i = 0;
        FontRecomendInfo fontRecomendInfo[] = null;
        // An empty list leaves fontRows empty, so the adapter shows no rows.
        for (FontRecomendInfo f : fontList) {
            // An even index starts a new pair. With 5 fonts, indexes 0–1 and 2–3 are added when
            // the odd index fills slot 1, and index 4 is added alone because it is the last one,
            // giving 3 rows.
            if (i % 2 == 0) {
                fontRecomendInfo = new FontRecomendInfo[2];
                fontRecomendInfo[0] = f;
                // Only a final font at an even index is added here; every other even-index pair
                // waits for its partner in the else branch.
                if (i == (fontList.size() - 1)) {
                    fontRows.add(fontRecomendInfo);
                }
            } else {
                fontRecomendInfo[1] = f;
                fontRows.add(fontRecomendInfo);
            }
            i++;


        }

    }

    @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Any exception, such as a null font field, is printed and leaves the row only partly
        // bound.
        try {
            // The adapter position indexes fontRows directly, one row per item.
            FontRecomendInfo[] fonts = fontRows.get(position);
            // context is the one saved in onCreateViewHolder, which runs before any bind.
            ImageLoader2.loadImageWithPlaceholder(context, ((FontRecommendViewHolder) holder).headerOne, fonts[0].coverPicture, R.drawable.font_bg_main_default);
            ImageLoader2.loadImageWithPlaceholder(context, ((FontRecommendViewHolder) holder).showOne, fonts[0].showImageUrlInList, R.drawable.font_bg_fontlist_default_two);
            ((FontRecommendViewHolder) holder).nameOne.setText(fonts[0].fontName);
            ((FontRecommendViewHolder) holder).itemOne.setOnClickListener((view) -> {
                onLeftFontClick(position, fonts, view);
            });

            ((FontRecommendViewHolder) holder).itemTwo.setOnClickListener((view) -> {
                onRightFontClick(position, fonts, view);
            });
            // INVISIBLE rather than GONE keeps the empty right cell's space in the layout, so a
            // lone left cell keeps its usual width and place.
            if (fonts[1] == null) {
                ((FontRecommendViewHolder) holder).itemTwo.setVisibility(View.INVISIBLE);
            } else {
                ((FontRecommendViewHolder) holder).itemTwo.setVisibility(View.VISIBLE);
                ImageLoader2.loadImageWithPlaceholder(context, ((FontRecommendViewHolder) holder).headerTwo, fonts[1].coverPicture, R.drawable.font_bg_main_default);
                ImageLoader2.loadImageWithPlaceholder(context, ((FontRecommendViewHolder) holder).showTwo, fonts[1].showImageUrlInList, R.drawable.font_bg_fontlist_default_two);
                ((FontRecommendViewHolder) holder).nameTwo.setText(fonts[1].fontName);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onLeftFontClick(int position, FontRecomendInfo[] fonts, View view) {
        // isFastClick drops a tap that comes too soon after another, so a double tap cannot open
        // the detail page twice.
        if (SystemUtil.isFastClick()) {
            return;
        } else {
            openFontDetail(position, fonts[0]);
        }
    }

    private void onRightFontClick(int position, FontRecomendInfo[] fonts, View view) {
        if (SystemUtil.isFastClick()) {
            return;
        } else {
            openFontDetail(position, fonts[1]);
        }
    }

    @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The context is taken from the first parent only and reused for every later view holder,
        // bind and click.
        if (context == null) {
            context = parent.getContext();
        }
        LayoutInflater inflater = LayoutInflater.from(context);
        return new FontRecommendViewHolder(inflater.inflate(R.layout.item_main_fonts_header_list, parent, false));
    }

    static class FontRecommendViewHolder extends RecyclerView.ViewHolder {
        View itemOne;
        View itemTwo;
        ImageView headerOne;
        ImageView showOne;
        ImageView headerTwo;
        ImageView showTwo;
        TextView nameOne;
        TextView nameTwo;

        FontRecommendViewHolder(View itemView) {
            super(itemView);
            ViewGroup vg = (ViewGroup) itemView.findViewById(R.id.vg_container);
            itemOne = itemView.findViewById(R.id.lv_one);
            itemTwo = itemView.findViewById(R.id.lv_two);
            headerOne = (ImageView) itemView.findViewById(R.id.iv_font_header_one);
            showOne = (ImageView) itemView.findViewById(R.id.iv_font_show_one);
            headerTwo = (ImageView) itemView.findViewById(R.id.iv_font_header_two);
            showTwo = (ImageView) itemView.findViewById(R.id.iv_font_show_two);
            nameOne = (TextView) itemView.findViewById(R.id.tv_font_name_one);
            nameTwo = (TextView) itemView.findViewById(R.id.tv_font_name_two);
            itemView.findViewById(R.id.v_line);

        }
    }



    private void openFontDetail(int position, FontRecomendInfo fontInfo) {
        // The event id is offset by the row position, so row 0 reports 264 and row 3 reports 267;
        // both cells in a row report the same id.
        AnalyticsEvents.reportEvent(context, null, position + 264);
        // The detail page opens only from the callback when granted is true; a denial does nothing
        // further.
        PermissionDialogHelper.requestPermission(activity, "请授予存储权限", "查看字体详情需要读取本地文件预览字形", new PermissionDialogHelper.PermissionCallback() {
            @Override public void onResult(boolean granted) {
                if (granted) {
                    Intent fontDetail = new Intent(context, FontDetailPublicActivity.class);
                    // The detail activity receives only the font id, under the "font_id" key.
                    fontDetail.putExtra("font_id", fontInfo.fontId);
                    context.startActivity(fontDetail);
                }
            }
        }, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }
}
