/*
 * Binds a list of ProductionBean items to reusable homepage_item rows and handles three taps per
 * row: zan, share and opening the product detail screen. getView reuses rows through a
 * ProductViewHolder kept as the view tag, sizes the preview image from the item's surface_size,
 * and wires click listeners that capture the current item. A zan tap goes through requestZan to
 * doZan on the HTTP thread, which calls likeProduction and then posts back to the row's icon. That
 * posted step updates the list item, refreshes the row if it still shows that item, and sends a
 * MessageEventRefresh. The zanInProgress flag is shared by every row, so only one zan request runs
 * at a time.
 */
package com.dalnezo.makefont.personal;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalnezo.makefont.LogUtil;
import com.dalnezo.makefont.MainApplication;
import com.dalnezo.makefont.R;
import com.dalnezo.makefont.api.FontApi;
import com.dalnezo.makefont.commbean.CommonResponse;
import com.dalnezo.makefont.commbean.ProductionBean;
import com.dalnezo.makefont.commbean.TypefaceBean;
import com.dalnezo.makefont.commview.ToastUtils;
import com.dalnezo.makefont.javaBean.FavourBean;
import com.dalnezo.makefont.main.event2.MessageEventRefresh;
import com.dalnezo.makefont.net.http.HttpClient;
import com.dalnezo.makefont.thread.ThreadUtils;
import com.dalnezo.makefont.product.ProductDetailActivityNew;
import com.dalnezo.makefont.util.AnimationUtil;
import com.dalnezo.makefont.util.DateUtils;
import com.dalnezo.makefont.util.ImageLoader2;
import com.dalnezo.makefont.util.NumberUtils;
import com.dalnezo.makefont.util.ScreenUtils;
import com.dalnezo.makefont.util.SystemUtil;
import com.garletix.qsbase.plugin.event.EventHelper;
import com.garletix.qsbase.plugin.threadpoll.SafeRunnable;

import java.util.ArrayList;
import java.util.List;

public class ProductListAdapter extends BaseAdapter {
    private Context context;
    /**
     * Held by reference, so the isGood and goodCount changes made in doZan land on the same
     * objects the caller's list holds.
     */
    private List<ProductionBean> productList;
    private ShareClickListener shareListener;
    /**
     * Screen width less 48dp, computed once in the constructor; every preview height is scaled
     * against it. For example, a 1080px screen where 48dp is 144px gives 936.
     */
    private int imageWidth;
    /**
     * Set when a zan request starts and cleared when doZan returns or fails; while it is true, zan
     * taps on any row are ignored.
     */
    private boolean zanInProgress;

    ProductListAdapter(Context context, List<ProductionBean> productList) {
        this.context = context;
        this.productList = productList;
        this.imageWidth = MainApplication.getInstance2().getScreenWidth()
                - ScreenUtils.dpToPxInt(48);
        zanInProgress = false;
    }

    @Override
    public int getCount() {
        return productList.size();
    }

    @Override
    public Object getItem(int i) {
        return productList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Ids are plain positions, so they change whenever the list is reordered.
        return i;
    }

    /**
     * Must be set before any share tap, because the share click calls the listener without a null
     * check.
     */
    void setShareListener(ShareClickListener l) {
        shareListener = l;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        final ProductViewHolder holder;
        View view;
        // New rows inflate homepage_item once and cache their child views in a holder; recycled
        // rows get that holder back from the tag.
        if (convertView == null) {
            holder = new ProductViewHolder();
            view = View.inflate(context, R.layout.homepage_item, null);

            holder.imageLayout = view.findViewById(R.id.homepage_item_image_layout);
            holder.fontLayout = (FrameLayout) view.findViewById(R.id.ll_font_product);
            // homepage_item is also used by TypefaceListAdapter, so the product frame is made
            // visible here.
            holder.fontLayout.setVisibility(View.VISIBLE);
            holder.fontImage = (ImageView) view.findViewById(R.id.font_generate_font_product_iv);
            holder.fontNameText = (TextView) view.findViewById(R.id.tv_used_font);
            holder.releaseTimeText = (TextView) view.findViewById(R.id.tv_release_time);
            holder.zanLayout = (LinearLayout) view.findViewById(R.id.ll_dian_zan_homepage);
            holder.shareLayout = (LinearLayout) view.findViewById(R.id.ll_share_homepage);
            holder.zanIcon = (ImageView) view.findViewById(R.id.iv_dian_zan_homepage);
            holder.zanCountText = (TextView) view.findViewById(R.id.tv_dian_zan_num_homepage);
            holder.shareCountText = (TextView) view.findViewById(R.id.tv_num_share_homepage);

            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ProductViewHolder) view.getTag();
        }
        // A null item gets no binding at all.
        if (productList.get(position) == null) {
            return view;
        }
        final ProductionBean production = productList.get(position);

        ViewGroup.LayoutParams layoutParams = holder.fontImage.getLayoutParams();
        // surface_size holds width_height, and the height keeps that ratio at imageWidth. For
        // example, "600_800" with imageWidth 936 gives 800*936/600 = 1248. A zero width or a null
        // or empty value falls back to WRAP_CONTENT, and a part that is not an integer makes
        // parseInt throw.
        String surfaceSize = production.surface_size;
        if (surfaceSize != null && !surfaceSize.equalsIgnoreCase("")) {
            String[] widthHeight = production.surface_size.split("_");
            int bgWidth = Integer.parseInt(widthHeight[0]);
            if (bgWidth != 0) {
                int realHeight = Integer.parseInt(widthHeight[1]) * imageWidth / bgWidth;
                layoutParams.height = realHeight;
                LogUtil.logWarning("qHp", "height = " + layoutParams.height);
            } else {
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
        } else {
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        // The params object was changed in place rather than set again, so a layout pass has to be
        // requested explicitly.
        holder.fontImage.requestLayout();
        ImageLoader2.loadImageWithSignature(context, holder.fontImage, production.getProductionPic(), R.drawable.font_bg_discovery_default, production.date);

        // Builds the tag line from s_name and then each typeface name, each wrapped in #. For
        // example, s_name "Ink" with fonts A and B gives "#Ink##A##B#".
        final StringBuilder builder = new StringBuilder();

        String bgName = production.s_name;
        if (bgName != null && !bgName.equalsIgnoreCase("")) {
            builder.append("#");
            builder.append(production.s_name);
            builder.append("#");
        }
        ArrayList<TypefaceBean> zikuList = production.zikulist;
        if (zikuList != null && zikuList.size() > 0) {
            for (TypefaceBean zikuInfo : production.zikulist) {
                builder.append("#").append(zikuInfo.getZikuName()).append("#");
            }
        }
        if (builder.toString().length() > 0) {
            holder.fontNameText.setText(builder.toString());
        } else {
            holder.fontNameText.setText("");
        }
        if (production.getDate() != null) {
            holder.releaseTimeText.setText(DateUtils.formatDateSmart(production.getDate().longValue()));
        } else {
            holder.releaseTimeText.setText("");
        }
        // isGood "0" marks the item as already zanned and shows a selected icon; null or any other
        // value leaves it unselected.
        if (production.getIsGood() != null && production.getIsGood().equalsIgnoreCase("0")) {
            holder.zanIcon.setSelected(true);
        } else {
            holder.zanIcon.setSelected(false);
        }
        holder.zanCountText.setText(NumberUtils.formatCount(production.getGoodCount()));
        holder.shareCountText.setText(NumberUtils.formatCount(production.getShareCount()));
        // Tagging the icon with this item lets doZan check later whether the recycled row still
        // shows it.
        holder.zanIcon.setTag(production);

        holder.zanLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SystemUtil.isFastClick()) {
                    return;
                }
                // Only items whose isGood is not "0" send a request, so a tap on a selected icon
                // does nothing.
                if (production.getIsGood() != null && !production.getIsGood().equalsIgnoreCase("0")) {
                    if (zanInProgress) {
                        return;
                    }
                    // Set on the UI thread before the request starts, so a second tap on any row
                    // is dropped until doZan clears the flag.
                    zanInProgress = true;
                    requestZan(holder, production.getProductionId(), position);
                }
            }
        });

        holder.shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SystemUtil.isFastClick()) {
                    return;
                }
                shareListener.share(production);
            }
        });

        holder.imageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SystemUtil.isFastClick()) {
                    return;
                }
                try {
                    startProductDetail(context, production.getProductionId());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        return view;
    }

    /**
     * Moves the network call off the UI thread; holder and position travel with it so doZan can
     * update the right item and row.
     */
    private void requestZan(final ProductViewHolder holder, final String productId, final int position) {
        ThreadUtils.runOnHttpThread(() -> doZan(productId, holder, position));
    }

    ////////////////////////////////////////////////////
    //工具方法
    ////////////////////////////////////////////////////
    private void startProductDetail(Context context, String productId) {
        // Opens the detail screen with the product id and a "from" extra of product_list; a
        // failure to start is printed and swallowed.
        try {
            Intent i = new Intent(context, ProductDetailActivityNew.class);
            i.putExtra("from", "product_list");
            i.putExtra("production_id", productId);
            context.startActivity(i);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Runs on the HTTP thread and clears zanInProgress as soon as the call returns. A null, failed
     * or empty response shows the network-bad toast. On success, the list and views are changed
     * only inside a runnable posted to the icon, so those updates run on the UI thread.
     */
    private void doZan(String productId, ProductViewHolder holder, final int position) {
        try {
            final CommonResponse<FavourBean> response = HttpClient.executeRequest(
                    HttpClient.createService(FontApi.class).likeProduction(productId));
            zanInProgress = false;
            if (response == null || !response.isResponseOK() || response.data == null) {
                ToastUtils.showResId(R.string.network_bad);
                return;
            }

            // An already-zanned reply still goes on to sync the state and count below.
            if (response.data.hasAlreadyZan()) {
                ToastUtils.showText("您已赞过");
            }

            if (holder.zanIcon != null) {
                holder.zanIcon.post(new SafeRunnable() {
                    @Override
                    protected void safeRun() {
                        // A server zanState of "1" is stored as isGood "0", which matches the
                        // selected-icon rule in getView; any other state stores "1".
                        productList.get(position).setIsGood("1".equals(response.data.zanState) ? "0" : "1");
                        productList.get(position).setGoodCount(response.data.zanCount);
                        // The row views are only updated while they are still bound to this item.
                        if (holder.zanIcon.getTag() == productList.get(position)) {
                            holder.zanCountText.setText(NumberUtils.formatCount(response.data.zanCount));
                            // The icon follows the server's zanState.
                            holder.zanIcon.setSelected("1".equals(response.data.zanState));
                            AnimationUtil.pulseImage(holder.zanIcon);
                        }
                        // The event carries type 2, the product id in the third slot and the new
                        // count. It is posted even when the row has since been rebound.
                        EventHelper.eventPost(new MessageEventRefresh(2, null, productId, response.data.zanCount));
                    }
                });
            }
        } catch (Exception e) {
            // Any exception, including one from the request, shows the network-bad toast and
            // clears the flag so later taps still work.
            e.printStackTrace();
            ToastUtils.showResId(R.string.network_bad);
            zanInProgress = false;
        }
    }

    /**
     * Receives the tapped item when its share area is clicked.
     */
    public interface ShareClickListener {
        void share(ProductionBean info);
    }

    /**
     * Only zanIcon and zanCountText are touched from the runnable that doZan posts.
     */
    class ProductViewHolder {
        private FrameLayout fontLayout;
        private View imageLayout;
        private ImageView fontImage;
        private TextView fontNameText;
        private TextView releaseTimeText;
        private LinearLayout zanLayout;
        private LinearLayout shareLayout;
        public ImageView zanIcon;
        public TextView zanCountText;
        private TextView shareCountText;
    }
}
