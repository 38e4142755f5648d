/*
 * Binds one row of a font list and handles its three tap targets. bindData stores the item that
 * every handler reads, shows the top background only at position 0, and sets the cover, like,
 * signed and cart icons from the item. A like tap sends the request on the HTTP thread and, if the
 * response is for the font still bound, posts the new like state, the count and a refresh event to
 * the icon's thread. A container tap reports an analytics code chosen by isPublicList and then
 * opens the font detail. A cart tap adds the font through the shared cart manager.
 */
package com.dalnezo.makefont.main.items;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnezo.makefont.R;
import com.dalnezo.makefont.api.FontApi;
import com.dalnezo.makefont.base.baseadapter.AdapterItem;
import com.dalnezo.makefont.commbean.CommonResponse;
import com.dalnezo.makefont.throwanim.ThrowAnimHelper;
import com.dalnezo.makefont.net.http.HttpClient;
import com.dalnezo.makefont.thread.ThreadUtils;
import com.dalnezo.makefont.commview.ToastUtils;
import com.dalnezo.makefont.fontdetail.publicfonts.FontDetailPublicActivity;
import com.dalnezo.makefont.javaBean.FavourBean;
import com.dalnezo.makefont.javaBean.JavaFontListHotNew;
import com.dalnezo.makefont.main.event2.MessageEventRefresh;
import com.dalnezo.makefont.shop.cart.ShoppingCartManager;
import com.dalnezo.makefont.util.AnalyticsEvents;
import com.dalnezo.makefont.util.AnimationUtil;
import com.dalnezo.makefont.util.ImageLoader2;
import com.dalnezo.makefont.util2.CharSequenceUtil;
import com.garletix.qsbase.plugin.event.EventHelper;
import com.garletix.qsbase.plugin.threadpoll.SafeRunnable;

public class HotFontViewHolder extends AdapterItem<JavaFontListHotNew.JavaFontListHotNewItem> {
	TextView nameText;
	/**
	 * Chooses the analytics code a container tap reports: 116 when true, 117 when false.
	 */
	private final boolean isPublicList;
	ImageView showImage;
	ImageView favourIcon;
	ImageView signedIcon;
	ImageView shoppingIcon;


	/**
	 * Visible only on the row at position 0, as set in bindData.
	 */
	View topBg;

	private JavaFontListHotNew.JavaFontListHotNewItem item;

	public HotFontViewHolder(boolean isPublicList) {
		this.isPublicList = isPublicList;
	}

	private void zanAsync(final String fontId) {
		// An item already liked makes no request. There is no in-flight flag, so repeated taps are
		// limited only by the listener's 500 ms window.
		if (item.isZan()) {//已点赞
			return;
		}
		ThreadUtils.runOnHttpThread(() -> requestZan(fontId));
	}

	private void requestZan(final String fontId) {
		try {
			final CommonResponse response = HttpClient.executeRequest(HttpClient.createService(FontApi.class).likeFont(fontId));
			if (response != null && response.isResponseOK() && response.data != null) {
				if (((FavourBean) response.data).hasAlreadyZan()) {
					ToastUtils.showText("\u60A8\u5DF2\u8D5E\u8FC7");
				}
				// The response's fontId has to match the item bound now, so a holder rebound while
				// the request ran leaves the new item untouched.
				if (item == null || !((FavourBean) response.data).fontId.equals(item.fontId) || favourIcon == null) {
					return;
				}
				favourIcon.post(new SafeRunnable() {
					@Override
					protected void safeRun() {
						// The item and the icon are both updated inside the posted runnable, so
						// they change together on the view's thread.
						item.isZan = ((FavourBean) response.data).zanState;
						// zanCount is stored as text on the item, so the count from the response
						// is converted to its string form.
						item.zanCount = "" + ((FavourBean) response.data).zanCount;
						favourIcon.setImageResource(item.isZan() ? R.drawable.ic_fontitem_favour : R.drawable.ic_fontitem_unfavour);
						AnimationUtil.pulseImage(favourIcon);
						// The refresh event carries the fontId and a null productionId.
						EventHelper.eventPost(new MessageEventRefresh(2, fontId, null, ((FavourBean) response.data).zanCount));
					}
				});
			} else {
				ToastUtils.showResId(R.string.network_bad);
			}
		} catch (Exception e) {
			// Request and parse failures show the same network message as a response that is not
			// OK.
			e.printStackTrace();
			ToastUtils.showResId(R.string.network_bad);
		}

	}

	@Override
	public void bindViewByQsPlugin(View view) {
		super.bindViewByQsPlugin(view);
		if (view == null) {
			return;
		}
		View oFavour = view.findViewById(R.id.iv_favour);
		if (oFavour != null) {
			favourIcon = (ImageView) oFavour;
		}
		View oName = view.findViewById(R.id.tv_name);
		if (oName != null) {
			nameText = (TextView) oName;
		}
		View oShow = view.findViewById(R.id.iv_show);
		if (oShow != null) {
			showImage = (ImageView) oShow;
		}
		View oSigned = view.findViewById(R.id.iv_signed);
		if (oSigned != null) {
			signedIcon = (ImageView) oSigned;
		}
		View oShopping = view.findViewById(R.id.iv_shopping);
		if (oShopping != null) {
			shoppingIcon = (ImageView) oShopping;
		}
		View oTopBg = view.findViewById(R.id.v_top_bg);
		if (oTopBg != null) {
			topBg = oTopBg;
		}

		// All three views share one listener, so a tap on any of them starts the same 500 ms
		// debounce window.
		HotFontClickListener clickListener = new HotFontClickListener(this);
		if (oShopping != null) {
			oShopping.setOnClickListener(clickListener);
		}
		if (oFavour != null) {
			oFavour.setOnClickListener(clickListener);
		}
		View oContainer = view.findViewById(R.id.vg_container);
		if (oContainer != null) {
			oContainer.setOnClickListener(clickListener);
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.item_main_fonts_bottom;
	}

	@Override
	protected void bindData(JavaFontListHotNew.JavaFontListHotNewItem item, int position, int index) {
		this.item = item;
		// Rows other than the first set GONE explicitly, so a recycled holder that last showed
		// position 0 is reset.
		topBg.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
		nameText.setText(item.fontName);
		// The default image is set first, so a recycled row never shows the previous font's image;
		// an empty URL keeps the default and does not call the loader.
		showImage.setImageResource(R.drawable.font_bg_fontlist_default_two);
		if (!CharSequenceUtil.isEmpty(item.showImageUrlInList)) {
			ImageLoader2.loadImageWithError(showImage, R.drawable.font_bg_fontlist_default_two, item.showImageUrlInList);
		} else {
			showImage.setImageResource(R.drawable.font_bg_fontlist_default_two);
		}
		favourIcon.setImageResource(item.isZan() ? R.drawable.ic_fontitem_favour : R.drawable.ic_fontitem_unfavour);
		signedIcon.setVisibility(item.isSigned() ? View.VISIBLE : View.GONE);
		if (item.isForSale()) {
			shoppingIcon.setVisibility(View.VISIBLE);
			// The cart icon shows the cart state at bind time, and the add request below does not
			// update it.
			shoppingIcon.setImageResource(ShoppingCartManager.getInstance().isInCart(item.fontId) ?
					R.drawable.ic_fontitem_shopping_added : R.drawable.ic_fontitem_shopping_add);
		} else
			shoppingIcon.setVisibility(View.GONE);
	}

	@Override
	public void onViewClick(View view) {
		// Taps that arrive before the first bind are ignored because no item is stored.
		if (item == null) return;
		switch (view.getId()) {
			case R.id.iv_favour:
				zanAsync(item.fontId);
				break;
			case R.id.vg_container:
				AnalyticsEvents.reportEvent(getContext(), null, isPublicList ? 116 : 117);
				FontDetailPublicActivity.start(getContext(), item.fontId);
				break;
			case R.id.iv_shopping:
				if (ShoppingCartManager.getInstance().isInCart(item.fontId)) {
					ToastUtils.showText("\u5DF2\u6DFB\u52A0");
				} else {
					// The loading state is closed in the callback, unless the activity is null or
					// finishing by the time the result arrives.
					loading(false);
					// The throw animation runs from the row's cart icon toward the view with id
					// vg_shopping_font_list, before the add request has a result.
					ThrowAnimHelper.showThrowAnim(getActivity(), shoppingIcon, R.id.vg_shopping_font_list);
					ShoppingCartManager.getInstance().addToCart(item.fontId, new ShoppingCartManager.ShoppingCartCallback() {
						@Override
						public void onResult(boolean success, String msg, String desc) {
							if (getActivity() == null || getActivity().isFinishing()) {
								return;
							}
							loadingClose();
							if (!success) {
								ToastUtils.showText(desc);
							}
						}
					});
				}
				break;
			default:
				break;
		}
	}
}
