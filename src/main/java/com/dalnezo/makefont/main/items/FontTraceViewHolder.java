/*
 * Binds one card in a list of font products: a cover sized from the product's surfaceSize, the
 * author's name and avatar, and a like icon. A tap on the name or avatar opens the author's home
 * page, a tap on the cover opens the product detail, and a tap on the like icon sends a like
 * request on the HTTP thread. isRequesting and requestingProduct are set on the main thread and
 * read on the HTTP thread, so each holder has at most one like request in flight. The response
 * updates the bound product and the icon only while the holder still shows the product with that
 * productionId.
 */
package com.dalnezo.makefont.main.items;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.dalnezo.makefont.R;
import com.dalnezo.makefont.api.FontApi;
import com.dalnezo.makefont.base.baseadapter.BaseItemHolder;
import com.dalnezo.makefont.commbean.CommonResponse;
import com.dalnezo.makefont.net.http.HttpClient;
import com.dalnezo.makefont.thread.ThreadUtils;
import com.dalnezo.makefont.commview.ToastUtils;
import com.dalnezo.makefont.javaBean.FavourBean;
import com.dalnezo.makefont.javaBean.JavaUseFontPageData;
import com.dalnezo.makefont.main.event2.MessageEventRefresh;
import com.dalnezo.makefont.personal.ActivityHomePage;
import com.dalnezo.makefont.product.ProductDetailActivityNew;
import com.dalnezo.makefont.util.AnimationUtil;
import com.dalnezo.makefont.util.ImageLoader2;
import com.garletix.qsbase.plugin.event.EventHelper;
import com.garletix.qsbase.plugin.threadpoll.SafeRunnable;

public class FontTraceViewHolder extends BaseItemHolder<JavaUseFontPageData.FontProductInfo> {
    TextView nameText;
    ImageView coverImage;
    ImageView avatarImage;
    ImageView favourIcon;
    private JavaUseFontPageData.FontProductInfo productInfo;
    /**
     * Placeholder handed to the image loader for the cover; it is loaded once per holder in the
     * constructor.
     */
    private Drawable defaultCover;
    /**
     * Blocks a second like request. zanProduct sets it, and the HTTP thread clears it when the
     * request returns or throws.
     */
    private boolean isRequesting;
    /**
     * The product that was bound when the like was tapped; read by the HTTP thread.
     */
    private JavaUseFontPageData.FontProductInfo requestingProduct;

    public FontTraceViewHolder(LayoutInflater inflater, ViewGroup parent) {
        super(inflater, parent);
        defaultCover = parent.getResources().getDrawable(R.drawable.font_bg_discovery_default);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_font_trace_list;
    }

    @Override
    public void bindViewByQsPlugin(View view) {
        super.bindViewByQsPlugin(view);
        if (view == null) {
            return;
        }
        View oName = view.findViewById(R.id.tv_name);
        if (oName != null) {
            this.nameText = (TextView) oName;
        }
        View oCover = view.findViewById(R.id.iv_show);
        if (oCover != null) {
            this.coverImage = (ImageView) oCover;
        }
        View oAvatar = view.findViewById(R.id.iv_header);
        if (oAvatar != null) {
            this.avatarImage = (ImageView) oAvatar;
        }
        View oPublicUserNewView = view.findViewById(R.id.iv_favour);
        if (oPublicUserNewView != null) {
            this.favourIcon = (ImageView) oPublicUserNewView;
        }

        // All four views share one listener, so a tap on any of them starts the same 500 ms
        // debounce window.
        FontTraceClickListener listener = new FontTraceClickListener(this);
        if (oPublicUserNewView != null) {
            oPublicUserNewView.setOnClickListener(listener);
        }
        if (oName != null) {
            oName.setOnClickListener(listener);
        }
        if (oAvatar != null) {
            oAvatar.setOnClickListener(listener);
        }
        if (oCover != null) {
            oCover.setOnClickListener(listener);
        }
    }

    private void zanProduct() {
        if (productInfo == null) {
            return;
        }
        if (isRequesting) {
            return;
        }
        isRequesting = true;
        requestingProduct = productInfo;
        // requestZanProduct runs off the main thread, and isRequesting stays true until that
        // method clears it.
        ThreadUtils.runOnHttpThread(() -> requestZanProduct());
    }

    private void openUserHome() {
        if (productInfo == null) {
            return;
        }
        Intent intent = new Intent(getContext(), ActivityHomePage.class);
        // userId is held as a string and is sent to the home page as an int extra under
        // targetUserId.
        intent.putExtra("targetUserId", Integer.parseInt(productInfo.userId));
        getContext().startActivity(intent);
    }

    private void requestZanProduct() {
        try {
            // The product captured at tap time is used, so a rebind before this line does not
            // change which product is liked.
            final CommonResponse response = HttpClient.executeRequest(HttpClient.createService(FontApi.class).likeProduction(requestingProduct.productionId));
            // The flag is cleared as soon as the call returns, before the result is checked, so a
            // new like can start while this result is still being applied.
            isRequesting = false;
            if (response != null && response.isResponseOK() && response.data != null) {
                // The already-liked toast does not return, so the stored state and the icon are
                // still updated below.
                if (((FavourBean) response.data).hasAlreadyZan()) {
                    ToastUtils.showText("\u60A8\u5DF2\u8D5E\u8FC7");
                }
                // A late response is dropped when the holder has since been rebound to a product
                // with a different productionId, so it cannot mark another card as liked.
                if (response.data == null || productInfo == null || productInfo.productionId == null || !productInfo.productionId.equals(((FavourBean) response.data).productionId)) {
                    return;
                }
                // isZan is written on the HTTP thread, while the icon change below is posted to
                // the view's thread.
                productInfo.isZan = ((FavourBean) response.data).zanState;
                if (favourIcon != null) {
                    favourIcon.post(new SafeRunnable() {
                        @Override
                        protected void safeRun() {
                            favourIcon.setImageResource(R.drawable.ic_fontitem_favour);
                            AnimationUtil.pulseImage(favourIcon);
                            // The refresh event carries the productionId and the new zanCount with
                            // a null font id, while HotFontViewHolder sends its font id and a null
                            // productionId.
                            EventHelper.eventPost(new MessageEventRefresh(2, null, ((FavourBean) response.data).productionId, ((FavourBean) response.data).zanCount));
                        }
                    });
                }
            } else {
                ToastUtils.showResId(R.string.network_bad);
            }
        } catch (Exception e) {
            // Any exception from building or running the request ends here; isRequesting is
            // cleared so the like can be tried again.
            e.printStackTrace();
            ToastUtils.showResId(R.string.network_bad);
            isRequesting = false;
        }
    }

    /**
     * Sets the cover's ConstraintLayout ratio from surfaceSize in the form width_height, using
     * integer arithmetic. An image wider than 1.5 times its height keeps its own ratio, and any
     * other image uses 335:250. Example: 800_400 gives 400*375/250 = 600, which is less than 800,
     * so the ratio is 800:400; 300_400 gives 600, which is not less than 300, so 335:250.
     */
    private void applyCoverSize(String surfaceSize, final ImageView show) {
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) show.getLayoutParams();
        try {
            String[] split = surfaceSize.split("_");
            int width = Integer.parseInt(split[0]);
            int height = Integer.parseInt(split[1]);
            if (height * 375 / 250 < width) {
                params.dimensionRatio = width + ":" + height;
            } else {
                params.dimensionRatio = "335:250";
            }
            show.requestLayout();
        } catch (Exception e) {
            params.dimensionRatio = "335:250";
            show.requestLayout();
        }
    }

    @Override
    public void onViewClick(View view) {
        super.onViewClick(view);
        switch (view.getId()) {
            case R.id.iv_favour:
                //已点赞则只提示
                if (productInfo != null && productInfo.isZan()) {
                    ToastUtils.showText("\u60A8\u5DF2\u8D5E\u8FC7");
                    return;
                }
                zanProduct();
                break;
            case R.id.tv_name:
            case R.id.iv_header:
                openUserHome();
                break;
            case R.id.iv_show:
                Intent intent = new Intent(getContext(), ProductDetailActivityNew.class);
                // Unlike the like, name and avatar cases, this reads productInfo without a null
                // check, so it relies on bindData having run.
                intent.putExtra("production_id", productInfo.productionId);
                getContext().startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    protected void bindData(JavaUseFontPageData.FontProductInfo bean, int position, int index) {
        this.productInfo = bean;
        // The ratio is applied before the image loads, so the card already has its final shape
        // while it shows the placeholder.
        applyCoverSize(bean.surfaceSize, coverImage);
        nameText.setText(bean.userName);
        // The default cover is set first, so a recycled holder does not show the previous
        // product's image while the new one loads.
        coverImage.setImageResource(R.drawable.font_bg_discovery_default);
        ImageLoader2.loadImageWithTag(getContext(), coverImage, bean.imagePath, defaultCover);
        ImageLoader2.loadImageWithPlaceholder(getContext(), avatarImage, bean.userHeadImage, R.drawable.font_owner_avatar_default);
        favourIcon.setImageResource(bean.isZan() ? R.drawable.ic_fontitem_favour : R.drawable.ic_fontitem_unfavour);
    }
}
