/*
 * Backs a RecyclerView of font products, one per row, each with a preview image sized from its
 * "w_h" surfaceSize. Binding loads the images, sets the heart from isZan and attaches listeners. A
 * heart tap runs a like request on the HTTP thread, which updates isZan and then posts to the
 * heart view to switch the icon and broadcast a MessageEventRefresh. The requesting flag limits
 * the whole list to one like request at a time, and context comes from the first
 * onCreateViewHolder.
 */
package com.dalnezo.makefont.main.secondpages;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalnezo.makefont.MainApplication;
import com.dalnezo.makefont.R;
import com.dalnezo.makefont.api.FontApi;
import com.dalnezo.makefont.commbean.CommonResponse;
import com.dalnezo.makefont.commview.ToastUtils;
import com.dalnezo.makefont.main.event2.MessageEventRefresh;
import com.dalnezo.makefont.net.http.HttpClient;
import com.dalnezo.makefont.thread.ThreadUtils;
import com.dalnezo.makefont.util.AnimationUtil;
import com.dalnezo.makefont.util.ImageLoader2;
import com.dalnezo.makefont.util.SystemUtil;
import com.dalnezo.makefont.javaBean.FavourBean;
import com.dalnezo.makefont.javaBean.JavaUseFontPageData;
import com.dalnezo.makefont.personal.ActivityHomePage;
import com.dalnezo.makefont.product.ProductDetailActivityNew;
import com.garletix.qsbase.plugin.event.EventHelper;
import com.garletix.qsbase.plugin.threadpoll.SafeRunnable;

import java.util.ArrayList;

/**
 * 字体作品列表的适配器
 */
public class FontProductListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Preview width, 338/375 of the screen width; a 750-pixel screen gives 676.
     */
    private int imageWidth;
    /**
     * Cap on preview height, 250/375 of the screen width; 500 on a 750-pixel screen.
     */
    private int maxImageHeight;
    private ArrayList<JavaUseFontPageData.FontProductInfo> productList = new ArrayList<JavaUseFontPageData.FontProductInfo>();
    private Context context;
    /**
     * One like request at a time for all rows: set on tap, cleared on the HTTP thread when the
     * call returns or throws.
     */
    private boolean requesting;

    public FontProductListAdapter() {
        imageWidth = MainApplication.getInstance2().getScreenWidth() * 338 / 375;
        maxImageHeight = MainApplication.getInstance2().getScreenWidth() * 250 / 375;
    }

    @Override
    public int getItemViewType(int position) {
        return 1;
    }

    @Override
    public int getItemCount() {
        return productList.size();
    }

    /**
     * 初始化
     */
    public void setData(ArrayList<JavaUseFontPageData.FontProductInfo> list) {
        // Copies the items into the existing list, replacing any earlier data.
        productList.clear();
        productList.addAll(list);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // These two lines sit outside the try, so an exception from them is not caught here.
        final JavaUseFontPageData.FontProductInfo info = productList.get(position);
        final ProductViewHolder viewHolder = (ProductViewHolder) holder;
        try {
            // Sizing runs first; the user name and image path go into the log message if
            // surfaceSize cannot be parsed.
            adjustSurfaceSize(info.surfaceSize, viewHolder.showImage, "" + info.userName + ":" + info.imagePath);

            // emptyView and topBg show only on the first row.
            viewHolder.emptyView.setVisibility((position == 0 ? View.VISIBLE : View.GONE));
            viewHolder.topBg.setVisibility((position == 0 ? View.VISIBLE : View.GONE));
            viewHolder.nameText.setText(info.userName);
            // The default picture is set before loading, so a recycled holder does not keep the
            // previous product's image while the new one loads.
            viewHolder.showImage.setImageResource(R.drawable.font_bg_discovery_default);
            ImageLoader2.loadImageWithTag(context, viewHolder.showImage, info.imagePath,
                    MainApplication.getInstance2().getResources().getDrawable(R.drawable.font_bg_discovery_default));
            ImageLoader2.loadImageWithPlaceholder(context, viewHolder.headerImage, info.userHeadImage, R.drawable.font_owner_avatar_default);
            viewHolder.favourImage.setImageResource(info.isZan() ? R.drawable.ic_fontitem_favour : R.drawable.ic_fontitem_unfavour);
            // The tag lets the like callback check that this heart still shows this product after
            // recycling.
            viewHolder.favourImage.setTag(info);

            viewHolder.favourImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (info.isZan()) {
                        ToastUtils.showText("您已赞过");
                        return;
                    }
                    // Another like is in flight, so this tap is dropped.
                    if (requesting) {
                        return;
                    }
                    requesting = true;
                    startZanRequest(viewHolder, info);
                }
            });
            viewHolder.layoutMain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Quick repeated taps on the row are ignored; the name and avatar handlers
                    // below open the user page without this check.
                    if (SystemUtil.isFastClick()) {
                        return;
                    }
                    context.startActivity(new Intent(context, ProductDetailActivityNew.class).putExtra("production_id", info.productionId));
            }
        });
            viewHolder.nameText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openUserHome(info);
                }
        });
            viewHolder.headerImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openUserHome(info);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 打开用户主页
     */
    private void openUserHome(JavaUseFontPageData.FontProductInfo info) {
        // userId must parse as an int; Integer.parseInt throws on anything else, including null.
        Intent intent = new Intent(context, ActivityHomePage.class);
        intent.putExtra("targetUserId", Integer.parseInt(info.userId));
        context.startActivity(intent);
    }

    /**
     * 赞
     */
    private void startZanRequest(final ProductViewHolder viewHolder, final JavaUseFontPageData.FontProductInfo info) {
        // The request runs on the HTTP thread; requestZan clears requesting when it finishes.
        ThreadUtils.runOnHttpThread(new Runnable() {
            @Override
            public void run() {
                requestZan(info, viewHolder);
            }
        });
    }

    /**
     * 赞
     */
    private void requestZan(final JavaUseFontPageData.FontProductInfo info, final ProductViewHolder viewHolder) {
        try {
            FontApi api = HttpClient.createService(FontApi.class);
            final CommonResponse response = HttpClient.executeRequest(api.likeProduction(info.productionId));
            // Cleared before the response is checked, so the bad-response return also frees the
            // flag.
            requesting = false;
            if (response == null || !response.isResponseOK() || response.data == null) {
                ToastUtils.showResId(R.string.network_bad);
                return;
            } else {
                // An already-liked answer adds a toast but still goes on to the updates below.
                if (((FavourBean) response.data).hasAlreadyZan()) {
                    ToastUtils.showText("您已赞过");
                }
            }
            // isZan takes the server's zanState here on the HTTP thread, before the post, so any
            // later bind of this product shows that state.
            info.isZan = ((FavourBean) response.data).zanState;
            if (viewHolder.favourImage != null) {
                viewHolder.favourImage.post(new SafeRunnable() {
                    @Override
                    protected void safeRun() {
                        // The icon switches to liked whatever zanState holds, if the holder still
                        // shows this product.
                        if (viewHolder.favourImage.getTag() == info) {
                            viewHolder.favourImage.setImageResource(R.drawable.ic_fontitem_favour);
                            AnimationUtil.pulseImage(viewHolder.favourImage);
                        }
                        FavourBean favourBean = (FavourBean) response.data;
                        // Code 2 goes out with no font id, plus the production id and new count
                        // from the response. FontProductEventHandler forwards this event type to
                        // its fragment.
                        MessageEventRefresh bus = new MessageEventRefresh(2, null, favourBean.productionId, favourBean.zanCount);
                        EventHelper.eventPost(bus);
                    }
                });
            }
        } catch (Exception e) {
            // Network and parse errors end here with a toast, and the flag is freed.
            e.printStackTrace();
            ToastUtils.showResId(R.string.network_bad);
            requesting = false;
        }
    }

    /**
     * 按 "宽_高" 格式的尺寸调整图片大小，高度不超过最大值
     */
    private void adjustSurfaceSize(String surfaceSize, ImageView imageView, String errorLog) {
        // surfaceSize is "w_h". The height keeps that aspect ratio at imageWidth and is capped at
        // maxImageHeight. With 676 and 500, "1920_1080" gives 676*1080/1920 = 380, while
        // "1080_1920" gives 1201 and is capped to 500.
        try {
            String[] array = surfaceSize.split("_");
            int w = Integer.parseInt(array[0]);
            int h = Integer.parseInt(array[1]);
            int height = imageWidth * h / w;
            if (height < maxImageHeight) {
                ViewGroup.LayoutParams params = imageView.getLayoutParams();
                params.height = height;
                params.width = imageWidth;
                imageView.requestLayout();
            } else {
                ViewGroup.LayoutParams params = imageView.getLayoutParams();
                params.height = maxImageHeight;
                params.width = imageWidth;
                imageView.requestLayout();
            }
        } catch (Exception e) {
            // A null string, a missing part, a non-number or a zero width lands here, and the
            // image falls back to imageWidth by maxImageHeight.
            Log.e("error", "surface_size error=" + surfaceSize + "   log=" + errorLog);
            e.printStackTrace();
            ViewGroup.LayoutParams params = imageView.getLayoutParams();
            params.height = maxImageHeight;
            params.width = imageWidth;
            imageView.requestLayout();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Context from the first parent is kept and used by every later bind and click.
        if (context == null) {
            context = parent.getContext();
        }
        LayoutInflater inflater = LayoutInflater.from(context);
        return new ProductViewHolder(inflater.inflate(R.layout.item_main_use_font_product, parent, false));
    }

    /**
     * Caches the views of one product row so binds avoid repeated findViewById calls.
     */
    class ProductViewHolder extends RecyclerView.ViewHolder {
        View emptyView;
        View layoutMain;
        View topBg;
        View layoutBottom;
        TextView nameText;
        ImageView headerImage;
        ImageView favourImage;
        ImageView showImage;

        public ProductViewHolder(View itemView) {
            super(itemView);
            emptyView = itemView.findViewById(R.id.v_empty);
            layoutMain = itemView.findViewById(R.id.lv_main);
            layoutBottom = itemView.findViewById(R.id.lv_bottom);
            nameText = (TextView) itemView.findViewById(R.id.tv_name);
            headerImage = (ImageView) itemView.findViewById(R.id.iv_header);
            favourImage = (ImageView) itemView.findViewById(R.id.iv_favour);
            showImage = (ImageView) itemView.findViewById(R.id.iv_show);
            topBg = itemView.findViewById(R.id.v_top_bg);
            // The bottom bar is set to imageWidth so it matches the preview's width.
            if (layoutBottom.getWidth() != imageWidth) {
                ViewGroup.LayoutParams params = layoutBottom.getLayoutParams();
                params.width = imageWidth;
                layoutBottom.requestLayout();
            }
        }
    }
}
