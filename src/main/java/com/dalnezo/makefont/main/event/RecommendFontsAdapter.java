/*
 * Lists recommended font cards in a list view with an author line and highlights the card matching
 * selectedId. On a tap it applies a downloaded font, or downloads the font first. A tap builds
 * .ttf and .zip paths under the download directory, rejects any that resolve outside it, and then
 * either applies a non-empty local .ttf or asks FontRepository for the font URL. downloadFile
 * saves the archive on a worker thread, unpacks it and renames the first extracted file to the
 * .ttf path. It then dismisses the loading dialog on the UI thread and records the selection via
 * MakeGreetingCardActivity.setSelectedFont. The context is cast to Activity for UI-thread posts.
 */
package com.dalnezo.makefont.main.event;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalnezo.makefont.LogUtil;
import com.dalnezo.makefont.R;
import com.dalnezo.makefont.UserConfig;
import com.dalnezo.makefont.api.FontRepository;
import com.dalnezo.makefont.api.ResultCallback;
import com.dalnezo.makefont.commbean.RecommendFontsItem;
import com.dalnezo.makefont.commview.PdfUrlLoadingDialog;
import com.dalnezo.makefont.commview.ToastUtils;
import com.dalnezo.makefont.javaBean.FontItem;
import com.dalnezo.makefont.util.ImageLoaderHelper;
import com.dalnezo.makefont.util.IoUtils;
import com.dalnezo.makefont.util.NetworkState;
import com.dalnezo.makefont.util.SystemUtil;
import com.dalnezo.makefont.util.ZipUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

public class RecommendFontsAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<RecommendFontsItem> fonts;
    /**
     * Matched case-insensitively against each item's ziku_id. Only applySelectedFont changes it.
     */
    private String selectedId;
    /**
     * Percent of the archive written so far. It is set and read only by the download thread to
     * decide completion.
     */
    private int downloadProgress;

    public RecommendFontsAdapter(Context context, List<RecommendFontsItem> data, String id) {
        this.context = context;
        this.fonts = data;
        this.selectedId = id;
        this.inflater = LayoutInflater.from(context);
    }

    // Adapter所需重载函数
    @Override
    public int getCount() {
        return fonts == null ? 0 : fonts.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the list item.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LogUtil.logWarning("", "position=" + position);
        RecommendFontViewHolder viewHolder = null;

        // A missing recycled view and a view without a holder tag both lead to a fresh inflation
        // below.
        if (convertView == null) {
            viewHolder = null;
        } else {
            viewHolder = (RecommendFontViewHolder) convertView.getTag();
        }

        if (viewHolder == null) {
            LogUtil.logDebug("", "why viewHolder is null ?, position=" + position);
            viewHolder = new RecommendFontViewHolder();
            // Inflated with no parent, so this call does not apply layout parameters from the
            // card's XML root.
            convertView = inflater.inflate(R.layout.item_card_recommend_fonts, null);
            viewHolder.cardLayout = (RelativeLayout) convertView.findViewById(R.id.card_fonts_layout);
            viewHolder.selectLayout = (RelativeLayout) convertView.findViewById(R.id.rl_card_font_select);

            ImageView iv = (ImageView) convertView.findViewById(R.id.iv_card_selected);

            viewHolder.fontImage = (ImageView) convertView.findViewById(R.id.text_item_fontname);
            viewHolder.authorText = (TextView) convertView.findViewById(R.id.tv_card_author);

            convertView.setTag(viewHolder);
        }

        final RecommendFontsItem item = fonts.get(position);
        // Only the matching card shows the selection overlay, and recycled views are reset for the
        // rest.
        if (item.getZiku_id().equalsIgnoreCase(selectedId)) {
            viewHolder.selectLayout.setVisibility(View.VISIBLE);
        } else {
            viewHolder.selectLayout.setVisibility(View.GONE);
        }

        // A null or empty background image URL skips loading.
        if (item.getZiku_bgpic() != null && item.getZiku_bgpic().length() > 0) {
            ImageLoader.getInstance().displayImage(item.getZiku_bgpic(), viewHolder.fontImage, ImageLoaderHelper.getInstance().getStubThumbOptions());
        }

        // The author line shows only for a non-null, non-empty name. For example, "abc" renders
        // after the author prefix, while "" hides the line.
        if (item.getUsername() != null && !item.getUsername().equalsIgnoreCase("")) {
            viewHolder.authorText.setVisibility(View.VISIBLE);
            viewHolder.authorText.setText("作者：" + item.getUsername());
        } else {
            viewHolder.authorText.setVisibility(View.GONE);
        }
        // The listener is set again on each call, so a tap acts on this position's item.
        viewHolder.cardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onFontClick(item);
            }
        });
        return convertView;
    }

    protected static class RecommendFontViewHolder {
        RelativeLayout cardLayout;
        RelativeLayout selectLayout;
        ImageView fontImage;
        TextView authorText;
    }

    private void onFontClick(final RecommendFontsItem item) {
        // Fast repeated taps are dropped before any file or network work.
        if (SystemUtil.isFastClick()) {
            return;
        }

        // Both paths are the download directory plus name-id. For example, name "A" with id "7"
        // gives A-7.ttf and A-7.zip, and the archive is written to the .zip path.
        final String ttfPath = UserConfig.getInstance().getDownloadTTFDirPath() + item.getZiku_name() + "-" + item.getZiku_id() + ".ttf";
        final String zipUrl = UserConfig.getInstance().getDownloadTTFDirPath() + item.getZiku_name() + "-" + item.getZiku_id() + ".zip";
        // Names or ids that resolve outside the download directory, for example through "../",
        // make the tap do nothing.
        if (!isInsideDownloadDir(ttfPath) || !isInsideDownloadDir(zipUrl)) {
            return;
        }
        File file = new File(ttfPath);
        // A zero-length file counts as missing and is downloaded again.
        if (file.exists() && file.length() > 0) {
            applySelectedFont(context, item.getZiku_id());
        } else {
            fetchFontAndDownload(item, ttfPath, zipUrl);
        }
    }

    /**
     * Compares canonical paths, with a trailing separator on the base so a sibling such as /a/ttf2
     * does not pass for /a/ttf. An IOException counts as outside.
     */
    private static boolean isInsideDownloadDir(String path) {
        try {
            String base = new File(UserConfig.getInstance().getDownloadTTFDirPath()).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    private void fetchFontAndDownload(final RecommendFontsItem recommendItem, final String ttfPath, final String zipUrl) {
        // Without a network no dialog is shown; only a toast appears.
        if (NetworkState.isNetworkAvailable(context)) {
            PdfUrlLoadingDialog.getInstance().show(context, String.format("字体下载中…"), false, false, null, null);
            FontRepository.getInstance().fetchFontById(recommendItem.getZiku_id(), new ResultCallback<FontItem>() {
                @Override
                public void onFailure(String errorInfo) {
                    PdfUrlLoadingDialog.getInstance().dismiss();
                    ToastUtils.showResIdWithDuration(context, R.string.network_bad, ToastUtils.defaultDuration);
                }

                // Stores the returned URL on the item as a single string and starts the download.
                // The dialog stays up until downloadFile posts back.
                @Override
                public void onSuccess(FontItem item) {
                    recommendItem.setTtfurl(item.getTtfPath());

                    downloadFile(item.getTtfPath(), ttfPath, zipUrl, recommendItem.getZiku_id());
                }
            });
        } else {
            ((Activity)context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.showResIdWithDuration(context, R.string.network_bad, ToastUtils.defaultDuration);
                }
            });
        }
    }

    /**
     * Moves the highlight to the new card and passes the id to the greeting-card screen. It
     * notifies the list, so it runs on the UI thread.
     */
    private void applySelectedFont(Context context, String id) {
        this.selectedId = id;
        notifyDataSetChanged();

        LogUtil.logWarning("qhp", "set font successed");

        MakeGreetingCardActivity.setSelectedFont(context, id);
    }

    /**
     * Each call starts its own thread. Failures anywhere inside are caught and reported on the UI
     * thread.
     */
    public void downloadFile(final String url, final String ttfPath, final String zipPath, final String fontId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                RandomAccessFile oSavedFile = null;
                InputStream input = null;
                HttpURLConnection conn = null;
                try {
                    byte[] b = new byte[1024*4];
                    URL aUrl = new URL(url);
                    conn = (HttpURLConnection) aUrl.openConnection();
                    conn.setRequestProperty("Referer", "https://fonts.example");
                    // Allows 15 s to connect and 30 s between reads. Exceeding either throws into
                    // the outer catch.
                    conn.setConnectTimeout(15000);
                    conn.setReadTimeout(30000);
                    conn.connect();
                    // Creates the download directory before the archive file is opened in it.
                    File dir = new File(UserConfig.getInstance().getDownloadTTFDirPath());
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    // In "rwd" mode, every write of file content goes to storage synchronously.
                    oSavedFile = new RandomAccessFile(zipPath, "rwd");
                    input = conn.getInputStream();
                    // This is -1 when the server sends no length.
                    int length = conn.getContentLength();
                    int readCount = 0;
                    int totalReadCount = 0;
                    downloadProgress = 0;
                    while ((readCount = input.read(b)) != -1) {
                        oSavedFile.write(b, 0, readCount);
                        totalReadCount += readCount;
                        // Stays 0 when the length is unknown. Otherwise it is a long-computed
                        // percent, so 2,048 of 4,096 bytes gives 50 without int overflow on large
                        // files.
                        downloadProgress = length > 0 ? (int) ((long) totalReadCount * 100 / length) : 0;
                    }
                    // An unknown length is treated as complete. Otherwise only 100 percent passes.
                    if (length <= 0 || downloadProgress > 99) {
                        // the whole archive is written: unpack it and rename the font file
                        try {
                            // Unpacks into the download directory, and only the first returned
                            // file is moved to the .ttf path.
                            File[] files = ZipUtils.extractZipPath(zipPath, UserConfig.getInstance().getDownloadTTFDirPath(), "", true);
                            if (files != null && files.length > 0) {
                                File file = new File(ttfPath);
                                // The boolean from renameTo is not read, so the UI step below
                                // follows whatever the rename returns.
                                files[0].renameTo(file);
                            }
                        } catch (net.lingala.zip4j.exception.ZipException e) {
                            e.printStackTrace();
                            // Rethrown so the outer catch shows the network toast and dismisses
                            // the dialog instead of applying the font.
                            throw e;
                        }
                        ((Activity)context).runOnUiThread(new Runnable() {
                             @Override
                             public void run() {
                                  PdfUrlLoadingDialog.getInstance().dismiss();
                                  applySelectedFont(context, fontId);
                             }
                        });
                    }
                } catch(Exception e){
                    e.printStackTrace();
                    LogUtil.logWarning("qhp", "下载错误：" + e.toString());
                    ((Activity)context).runOnUiThread(new Runnable() {
                         @Override
                         public void run() {
                                ToastUtils.showResIdWithDuration(context, R.string.network_bad, ToastUtils.defaultDuration);
                                PdfUrlLoadingDialog.getInstance().dismiss();
                         }
                    });
                } finally {
                    // Closes the file and the stream and drops the connection on every exit from
                    // the try.
                    IoUtils.closeQuietly(oSavedFile);
                    IoUtils.closeQuietly(input);
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        }).start();
    }

}
