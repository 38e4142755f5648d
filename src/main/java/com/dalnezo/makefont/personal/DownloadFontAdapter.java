/*
 * Binds a list of font entries to rows, each with a preview image and one action button. The
 * button's label and style depend on whether the font is built in, paid for and present on disk.
 * The host must call setFontList before the list is laid out, because getItemCount and binding
 * read the list directly, and setClickListener before any row is tapped. A tap is only reported
 * through OnItemActionListener as an action code. Checking whether a font is downloaded also
 * repairs the local record and file when they disagree.
 */
package com.dalnezo.makefont.personal;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dalnezo.makefont.LogUtil;
import com.dalnezo.makefont.R;
import com.dalnezo.makefont.UserConfig;
import com.dalnezo.makefont.api.UserSession;
import com.dalnezo.makefont.createrttf.database.LocalFontDb;
import com.dalnezo.makefont.javaBean.FontItem;
import com.dalnezo.makefont.javaBean.ProductionItem;
import com.dalnezo.makefont.util.ImageLoader2;
import com.dalnezo.makefont.util.NumberUtils;
import com.dalnezo.makefont.util.SystemUtil;

import java.io.File;
import java.util.List;

public class DownloadFontAdapter extends RecyclerView.Adapter<DownloadFontAdapter.ViewHolder> {

    /**
     * Receives the tapped font and the action code chosen in the row's click handler.
     */
    public interface OnItemActionListener{

        public void onItemAction(ProductionItem.ProductionItemFontInfo fontItem, int action);
    }

    private FragmentActivity activity = null;
    private List<ProductionItem.ProductionItemFontInfo> fontList;
    private OnItemActionListener clickListener;
    /**
     * Half the screen density, set in onCreateViewHolder and passed to loadRoundedImage for every
     * bound row.
     */
    private float density;


    public DownloadFontAdapter(FragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public DownloadFontAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.download_font_item, parent, false);
        // Example: a screen density of 3.0 stores 1.5 here; the value is recomputed each time a
        // holder is created.
        density = activity.getResources().getDisplayMetrics().density /2;
        return new DownloadFontAdapter.ViewHolder(view);
    }

    /**
     * Reports whether a font can be used without downloading it, and tidies storage as it goes.
     * Built-in fonts count as ready. A database record counts only if the .ttf file named after
     * fontName exists and the server date is not newer than the stored one. Otherwise the record,
     * and any stale file, is deleted and false is returned. With no record, any leftover file of
     * that name is deleted, so calling this during binding or on a tap can change what is on disk.
     */
    private boolean isFontDownloaded(final ProductionItem.ProductionItemFontInfo fontInfo) {
        //是否内置字体
        if (fontInfo.isBuildIn) {
            return true;
        }
        //判断是否已下载
        String fileDest = UserConfig.getInstance().getDownloadTTFDirPath() + fontInfo.fontName + ".ttf";
        String userID = UserSession.getInstance().getUserId() + "";
        String fontID = fontInfo.fontId + "";
        FontItem localFont = LocalFontDb.getInstance().getLocalFont(userID, fontID);
        if (localFont != null) {
            LogUtil.logWarning("cyl", "updateFontFileStatus 数据库已记录" + " localFont:" + localFont.toString());
            try {
                if (new File(fileDest).exists()) {
                    long dateLast = localFont.getTTFUpdateDate();
                    // A stored date of 0 also forces deletion. Example: server date 200 against
                    // stored 150 takes this branch, while 150 against 150 keeps the file.
                    if (NumberUtils.parseLongOrZero(fontInfo.date) > dateLast || dateLast == 0) {
                        LogUtil.logWarning("cyl", "updateFontFileStatus 数据库已记录 但服务器已更新文件，执行删除记录" +
                                ",fontInfo.getDate():" + NumberUtils.parseLongOrZero(fontInfo.date) + ",dateLast:" + dateLast);
                        LocalFontDb.getInstance().deleteLocalFont("" + UserSession.getInstance().getUserId(), localFont.fontId);
                        File file = new File(fileDest);
                        if (file.exists()) {
                            if (!file.delete()) {
                                LogUtil.logWarning("cyl", "updateFontFileStatus delete error");
                            }
                        }
                        return false;
                    }
                } else {
                    LogUtil.logWarning("cyl", "updateFontFileStatus 数据库已记录 但文件不存在，执行删除记录" + ",fileDest:" + fileDest);
                    LocalFontDb.getInstance().deleteLocalFont("" + UserSession.getInstance().getUserId(), localFont.fontId);
                    return false;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
            return true;
        } else {
            LogUtil.logWarning("cyl", "updateFontFileStatus 数据库未记录" + ",fileDest:" + fileDest);
            File file = new File(fileDest);
            // A file with no matching record is removed, so the font reads as not downloaded and a
            // tap asks for a download again.
            if (file.exists()) {
                if (!file.delete()) {
                    LogUtil.logWarning("cyl", "updateFontFileStatus delete error");
                }
            }
            return false;
        }
    }

    private void showDownloadButton(final ViewHolder holder,final String text){
        // Progress is reset in both button states so a recycled holder does not keep an earlier
        // row's progress.
        holder.progressBar.setProgress(0);
        holder.downloadText.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.bg_download_font_one));
        holder.downloadText.setText(text);
        holder.downloadText.setTextColor(activity.getResources().getColor(R.color.comm_red));
    }

    private void showUseButton(final ViewHolder holder){
        holder.progressBar.setProgress(0);
        holder.downloadText.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.bg_download_font_two));
        holder.downloadText.setText("使用");
        holder.downloadText.setTextColor(activity.getResources().getColor(R.color.white));
    }

    @Override
    public void onBindViewHolder(final DownloadFontAdapter.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        final ProductionItem.ProductionItemFontInfo fontItem = fontList.get(position);
        // All three views are made visible or hidden again first, because a recycled holder may
        // come from a row that showed the not-found text.
        holder.fontImageView.setVisibility(View.VISIBLE);
        holder.downloadLayout.setVisibility(View.VISIBLE);
        holder.notFoundText.setVisibility(View.GONE);

        if (fontItem.isBuildIn) {
            holder.fontImageView.setImageDrawable(activity.getResources().getDrawable(R.drawable.lucency_bg_default_font));
        } else {
            String fontId = fontItem.fontId;
            // A null id or the id -2 leaves only the not-found text visible, and binding stops
            // here, so no button state or click listener is set for this row.
            if (fontId == null || fontId.equalsIgnoreCase("-2")) {
                holder.fontImageView.setVisibility(View.GONE);
                holder.downloadLayout.setVisibility(View.GONE);
                holder.notFoundText.setVisibility(View.VISIBLE);
                return;
            }

            ImageLoader2.loadRoundedImage(activity, holder.fontImageView, fontItem.fontImage, 0,density, fontItem.fontName);
        }

        // Example: a paid font with isPay "1" that is on disk shows the use button; the same font
        // unpaid shows the price label whatever is on disk.
        if (fontItem.isBuyFont()) {
            // 字体需要付费
            if ("1".equals(fontItem.isPay)) {
                // 已经付费，显示使用，已下载或者下载按钮
                if (isFontDownloaded(fontItem)) {
                    showUseButton(holder);
                } else {
                    showDownloadButton(holder,"下载");
                }
            } else {
                // 显示付费按钮
                showDownloadButton(holder,activity.getString(R.string.downlaod_price, fontItem.price + ""));
            }
        } else {
            if (isFontDownloaded(fontItem)) {
                showUseButton(holder);
            } else {
                showDownloadButton(holder,"下载");
            }
        }


        holder.downloadLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemUtil.isFastClick()) {
                    return;
                }

                // 1 下载，2 付费，3 使用
                if(fontItem.isBuyFont() && !"1".equals(fontItem.isPay)){
                    clickListener.onItemAction(fontItem,2);
                }else if (isFontDownloaded(fontItem)){
                    clickListener.onItemAction(fontItem,3);
                }else{
                    clickListener.onItemAction(fontItem,1);
                }

            }
        });

    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getItemCount() {
        return fontList.size();
    }

    void setFontList(List<ProductionItem.ProductionItemFontInfo> fontList) {
        this.fontList = fontList;
    }

    void setClickListener(OnItemActionListener clickListener) {
        this.clickListener = clickListener;
    }

    class ViewHolder extends RecyclerView.ViewHolder{

        private ImageView fontImageView;
        private FrameLayout downloadLayout;
        private ProgressBar progressBar;
        private TextView downloadText;
        private TextView notFoundText;

        ViewHolder(View itemView) {
            super(itemView);

            fontImageView = (ImageView)itemView.findViewById(R.id.iv_font_pic);
            downloadLayout = (FrameLayout) itemView.findViewById(R.id.fl_download);
            progressBar = (ProgressBar) itemView.findViewById(R.id.download_font_progress);
            downloadText = (TextView) itemView.findViewById(R.id.iv_download);
            notFoundText = (TextView) itemView.findViewById(R.id.tv_font_not_found);
        }

    }
}
