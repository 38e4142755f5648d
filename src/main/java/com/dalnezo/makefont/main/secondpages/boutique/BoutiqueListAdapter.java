/*
 * Binds FontItem rows for the boutique list and handles three taps on each row: like, open the
 * font detail, and add to cart. A like goes through BoutiquePresenter.requestFavour, whose
 * callback arrives off the main thread. The adapter then posts back to the view, marks every row
 * with that font id as liked, and posts a type 2 MessageEventRefresh. Cart state is read from
 * ShoppingCartManager on each bind, so notifyDataSetChanged refreshes the cart marks.
 */
package com.dalnezo.makefont.main.secondpages.boutique;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import com.dalnezo.makefont.R;
import com.dalnezo.makefont.base.BaseActivitySupport;
import com.dalnezo.makefont.base.baseadapter.BaseListAdapter;
import com.dalnezo.makefont.base.baseadapter.BaseViewHolder;
import com.dalnezo.makefont.commview.ToastUtils;
import com.dalnezo.makefont.fontdetail.publicfonts.FontDetailPublicActivity;
import com.dalnezo.makefont.api.ResultCallback;
import com.dalnezo.makefont.util.AnimationUtil;
import com.dalnezo.makefont.util.SystemUtil;
import com.dalnezo.makefont.javaBean.FavourBean;
import com.dalnezo.makefont.javaBean.FontItem;
import com.dalnezo.makefont.databinding.FontItemBinding;
import com.dalnezo.makefont.main.event2.MessageEventRefresh;
import com.dalnezo.makefont.shop.cart.ShoppingCartManager;
import com.garletix.qsbase.plugin.event.EventHelper;
import com.garletix.qsbase.plugin.threadpoll.SafeRunnable;

/**
 * 精品Adapter
 */
public class BoutiqueListAdapter extends BaseListAdapter<FontItem> {

    private BaseActivitySupport activity;
    private BoutiquePresenter presenter;

    BoutiqueListAdapter(BaseActivitySupport activity, BoutiquePresenter presenter) {
        this.activity = activity;
        this.presenter = presenter;
    }

    /**
     * Any key other than "0" (case ignored) gives the liked icon. A null key throws because
     * equalsIgnoreCase is called on it.
     */
    public Drawable getFavourDrawable(String key) {
        if (key.equalsIgnoreCase("0")) {
            return activity.getResources().getDrawable(R.drawable.ic_fontitem_unfavour);
        } else {
            return activity.getResources().getDrawable(R.drawable.ic_fontitem_favour);
        }
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // There is one row layout for all positions; viewType is not used.
        return new BoutiqueListAdapter.ItemViewHolder(parent, R.layout.item_boutique);
    }

    @Override
    public long getItemId(int position) {
        // Ids are row positions, so they follow position rather than the item.
        return position;
    }

    private class ItemViewHolder extends BaseViewHolder<FontItem, FontItemBinding> {

        ItemViewHolder(ViewGroup root, int resLayout) {
            super(root, resLayout);
        }

        @Override
        public void bindData(FontItem item, int position) {
            if (item != null) {
                binding.setFontItem(item);
                binding.setCategory(BoutiqueListAdapter.this);
                // Only items for sale show the cart mark, and its icon shows whether the font is
                // already in the cart.
                if (item.isForSaled()) {
                    binding.ivFontMark.setVisibility(View.VISIBLE);
                    binding.ivFontMark.setImageResource(
                        ShoppingCartManager.getInstance().isInCart(item.fontId) ?
                            R.drawable.ic_fontitem_shopping_added : R.drawable.ic_fontitem_shopping_add);
                } else {
                    binding.ivFontMark.setVisibility(View.GONE);
                }
                binding.ivFontCover.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // An already liked item only shows a toast; no request is sent.
                        if (item.getIsZan().equalsIgnoreCase("1")) {
                            ToastUtils.showText("您已赞过");
                            return;
                        }
                        favourItem(item.getFontId(), position);
                    }
                });
                binding.ivFontBadge.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A fast repeat tap is ignored, so the detail screen is not opened twice.
                        if (SystemUtil.isFastClick()) return;
                        FontDetailPublicActivity.start(activity, item.getFontId());
                    }
                });
                binding.ivFontMark.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // If the font is not in the cart, a loading dialog is shown and an add
                        // request is sent. If the activity is not finishing, the result closes the
                        // dialog and shows the toast on the UI thread. A font already in the cart
                        // only gets a toast.
                        if (!ShoppingCartManager.getInstance().isInCart(item.fontId)) {
                            activity.loading(false);
                            ShoppingCartManager.getInstance().addToCart(item.fontId, new ShoppingCartManager.ShoppingCartCallback() {
                                @Override
                                public void onResult(boolean success, String msg, String toastStr) {
                                    if (activity != null && !activity.isFinishing()) {
                                        activity.runOnUiThread(new SafeRunnable() {
                                            @Override
                                            protected void safeRun() {
                                                activity.loadingClose();
                                                ToastUtils.showText(toastStr);
                                            }
                                        });
                                    }
                                }
                            });
                        } else {
                            ToastUtils.showText("已添加");
                        }
                    }
                });
            }
        }

        /**
         * The callback receives the server's FavourBean. Its fontId and zanCount go into the
         * posted event.
         */
        private void favourItem(String fontId, final int position) {
            presenter.requestFavour(fontId, new ResultCallback<FavourBean>() {
                @Override
                public void onSuccess(final FavourBean bean) {
                    if (binding.ivFontCover != null) {
                        // onSuccess arrives on the HTTP thread, so the view and list updates are
                        // posted to the cover view. The rows holding this font id are marked
                        // liked, then a type 2 event carries the new like count.
                        binding.ivFontCover.post(new SafeRunnable() {
                            @Override
                            protected void safeRun() {
                                for (FontItem it : getDataList()) {
                                    if (it != null && fontId.equals(it.getFontId())) {
                                        it.setIsZan("1");
                                    }
                                }
                                binding.ivFontCover.setImageResource(R.drawable.ic_fontitem_favour);
                                AnimationUtil.pulseImage(binding.ivFontCover);
                                EventHelper.eventPost(
                                    new MessageEventRefresh(2, bean.fontId, null, bean.zanCount));
                            }
                        });
                    }
                }

                @Override
                public void onFailure(String message) {
                }
            });
        }
    }
}
