/*
 * Binds a list of font product cards in a RecyclerView, each with a cover image, owner name,
 * avatar and like button. Items are copied into the adapter's own list by setProducts, and
 * onBindViewHolder reads that list by position. The cover's aspect ratio comes from the product's
 * size string, and taps open the owner's home page or the product detail screen. A like tap sends
 * its request on the HTTP thread, gated by one adapter-wide flag, then posts the UI change and a
 * refresh event back through the tapped view.
 */
package com.dalnezo.makefont.product;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.dalnezo.makefont.R;
import com.dalnezo.makefont.api.FontApi;
import com.dalnezo.makefont.commbean.CommonResponse;
import com.dalnezo.makefont.commview.ToastUtils;
import com.dalnezo.makefont.main.event2.MessageEventRefresh;
import com.dalnezo.makefont.net.http.HttpClient;
import com.dalnezo.makefont.thread.ThreadUtils;
import com.dalnezo.makefont.util.AnimationUtil;
import com.dalnezo.makefont.util.ImageLoader2;
import com.dalnezo.makefont.util2.CharSequenceUtil;
import com.dalnezo.makefont.javaBean.FavourBean;
import com.dalnezo.makefont.javaBean.JavaUseFontPageData;
import com.dalnezo.makefont.personal.ActivityHomePage;
import com.garletix.qsbase.plugin.event.EventHelper;
import com.garletix.qsbase.plugin.threadpoll.SafeRunnable;

import java.util.ArrayList;

public class FontProductAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    static class ProductViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;
        public ImageView showImage;
        public ImageView headerImage;
        public ImageView favourImage;

        ProductViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView)itemView.findViewById(R.id.tv_name);
            showImage = (ImageView)itemView.findViewById(R.id.iv_show);
            headerImage= (ImageView)itemView.findViewById(R.id.iv_header);
            favourImage = (ImageView)itemView.findViewById(R.id.iv_favour);
        }
    }
    private Drawable placeholderDrawable;
    private ArrayList<JavaUseFontPageData.FontProductInfo> products = new ArrayList<>();
    /**
     * Shared by every row: while one like request is running, taps on any row's like button are
     * ignored.
     */
    private boolean zanInProgress;

    /**
     * Does nothing for a null or empty id; otherwise the id must be a decimal integer string,
     * since Integer.parseInt throws on anything else.
     */
    private void openUserHome(String userId){
        if(CharSequenceUtil.isEmpty(userId)){
            return;
        }
        Intent intent = new Intent(context, ActivityHomePage.class);
        intent.putExtra("targetUserId", Integer.parseInt(userId));
        context.startActivity(intent);
    }

    /**
     * Reads a size string of the form width_height; wide images keep their own ratio and the rest
     * get a fixed 335:250. With "600_300", 300*375/250 = 450 is below 600, so the ratio is
     * 600:300; with "300_400", 600 is not below 300, so it falls back to 335:250.
     */
    private void applyImageRatio(String coverSize, ImageView imageView){
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) imageView.getLayoutParams();
        try {
            String[] size = coverSize.split("_");
            int w = Integer.parseInt(size[0]);
            int h = Integer.parseInt(size[1]);
            if(h*375/250 < w){
                layoutParams.dimensionRatio = w + ":" + h;
            }else{
                layoutParams.dimensionRatio = "335:250";
            }
            imageView.requestLayout();
        } catch (Exception e) {
            layoutParams.dimensionRatio = "335:250";
            imageView.requestLayout();
        }
    }

    @Override
    public int getItemCount() {
        return products.size();
    }

    /**
     * Replaces the contents instead of keeping the caller's list; it does not notify observers
     * itself.
     */
    public void setProducts(ArrayList<JavaUseFontPageData.FontProductInfo> products) {
        this.products.clear();
        this.products.addAll(products);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Any failure while binding is only logged, so the row may be left partly bound.
        try {
            JavaUseFontPageData.FontProductInfo productInfo = products.get(position);
            applyImageRatio(productInfo.surfaceSize, ((ProductViewHolder) holder).showImage);
            ((ProductViewHolder) holder).nameText.setText(productInfo.userName);
            ((ProductViewHolder) holder).showImage.setImageResource(R.drawable.font_bg_discovery_default);
            ImageLoader2.loadImageWithTag(context,
                    ((ProductViewHolder) holder).showImage,
                    productInfo.imagePath, placeholderDrawable);
            ImageLoader2.loadImageWithPlaceholder(context,
                    ((ProductViewHolder) holder).headerImage,
                    productInfo.userHeadImage, R.drawable.font_owner_avatar_default);
            ((ProductViewHolder) holder).favourImage.setImageResource(productInfo.isZan() ?
                    R.drawable.ic_fontitem_favour : R.drawable.ic_fontitem_unfavour);
            final JavaUseFontPageData.FontProductInfo product = productInfo;

            ((ProductViewHolder) holder).favourImage.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if(zanInProgress){
                        return;
                    }
                    zanInProgress = true;
                    final View view = v;
                    // The network call cannot run on the main thread, so it is handed to the HTTP
                    // thread; the view is kept so the result can be posted back to it.
                    ThreadUtils.runOnHttpThread(() -> zanProduction(product,view));
                }

                private void zanProduction(JavaUseFontPageData.FontProductInfo info,View v) {
                    try {
                        CommonResponse response = HttpClient.executeRequest(
                                HttpClient.createService(FontApi.class)
                                        .likeProduction(info.productionId)
                        );
                        // Cleared as soon as the request returns and before the response is
                        // checked, so a failed or rejected answer still unlocks the button.
                        zanInProgress = false;
                        if ((response == null) || !response.isResponseOK() || null == response.data) {
                            ToastUtils.showResId(R.string.network_bad);
                            return;
                        }
                        // An already-liked answer only adds a toast; the state update below still
                        // runs.
                        if(((FavourBean) response.data).hasAlreadyZan()){
                            ToastUtils.showText("您已赞过");
                        }
                        // Applies the result only when the returned production id matches the
                        // tapped product.
                        if (null != info
                                && null != info.productionId
                                && info.productionId.equals(((FavourBean) response.data).productionId)) {
                            if (null != v) {
                                // This method runs on the HTTP thread, so the model and image
                                // changes are posted to the view's UI thread.
                                v.post(new SafeRunnable() {
                                    @Override
                                    protected void safeRun() {
                                        info.isZan = ((FavourBean) response.data).zanState;
                                        ((ImageView) v).setImageResource(R.drawable.ic_fontitem_favour);
                                        AnimationUtil.pulseImage(((ImageView) v));

                                        // Sends the returned id and like count to subscribers of
                                        // this event type so they can update their copies.
                                        EventHelper.eventPost(new MessageEventRefresh(2,null,((FavourBean) response.data).productionId,((FavourBean) response.data).zanCount));
                                    }
                                });
                            }
                        }
                    } catch (Exception e) {
                        // Exceptions from the request also clear the flag, so the button does not
                        // stay locked.
                        e.printStackTrace();
                        ToastUtils.showResId(R.string.network_bad);
                        zanInProgress = false;
                    }
                }
            });
            ((ProductViewHolder) holder).nameText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openUserHome(product.userId);
                }
            });
            ((ProductViewHolder) holder).headerImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openUserHome(product.userId);
                }
            });

            ((ProductViewHolder) holder).showImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the product's production id under the key production_id.
                    Intent intent = new Intent(context, ProductDetailActivityNew.class);
                    intent.putExtra("production_id", product.productionId);
                    context.startActivity(intent);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The context and placeholder are taken from the first parent and reused for every later
        // holder and bind, and onBindViewHolder depends on both being set here.
        if (context == null) {
            context = parent.getContext();
        }

        if (placeholderDrawable == null) {
            placeholderDrawable = parent.getResources().getDrawable(R.drawable.font_bg_discovery_default);
        }

        LayoutInflater inflater = LayoutInflater.from(context);
        View rootView = inflater.inflate(R.layout.item_font_trace_list, parent, false);
        return new ProductViewHolder(rootView);
    }

}
