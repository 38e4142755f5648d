/*
 * Presents sharing options for a Product received in the "product" intent extra. onCreate runs
 * initData to build the title, the hashtag text, a signed share link and the image path; if
 * anything there throws, the screen finishes. Otherwise initView lays out a double-width button
 * strip whose two screen-wide pages, share type and channel, are swapped by sliding.
 * createShareImage then starts a worker thread that draws a share card from the product screenshot
 * and the user avatar and writes it to shareImagePath. Choosing link or picture sets isShareUrl;
 * each channel button then checks the network, reports an analytics event and shares either the
 * link with the square cover or the saved card, calling shareProductSuccess from its listener.
 */
package com.dalnezo.makefont.product;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dalnezo.makefont.LogUtil;
import com.dalnezo.makefont.MainApplication;
import com.dalnezo.makefont.R;
import com.dalnezo.makefont.api.ShareManager;
import com.dalnezo.makefont.api.StringListener;
import com.dalnezo.makefont.api.UserSession;
import com.dalnezo.makefont.base.BaseActivitySupport;
import com.dalnezo.makefont.commbean.CommRequestResponse;
import com.dalnezo.makefont.commbean.Product;
import com.dalnezo.makefont.commbean.ProductImage;
import com.dalnezo.makefont.commview.ToastUtils;
import com.dalnezo.makefont.javaBean.FontItem;
import com.dalnezo.makefont.personal.PersonalCallback;
import com.dalnezo.makefont.personal.PersonalRequests;
import com.dalnezo.makefont.util.AnalyticsEvents;
import com.dalnezo.makefont.util.BitmapUtils;
import com.dalnezo.makefont.util.DateUtils;
import com.dalnezo.makefont.util.DeviceInfoUtil;
import com.dalnezo.makefont.util.FileUtils;
import com.dalnezo.makefont.util.HashUtils;
import com.dalnezo.makefont.util.NetworkState;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.HashMap;

public class ProductEditShareActivity extends BaseActivitySupport implements View.OnClickListener{
	private Product product;
	private Bitmap detailBitmap;
	private String shareUrl;
	private Bitmap userPhotoBitmap;
	/**
	 * Local file that the worker thread writes the share card to; channel buttons in picture mode
	 * check that it exists before sharing.
	 */
	private String shareImagePath;
	private String productDesc;
	private String  title;
	private LinearLayout shareButtonLayout;
	private ImageView backButton;
	/**
	 * Set by saveToCameraByException when no share card could be made; it blocks the picture
	 * option.
	 */
	private boolean isTooLarge;
	private Bitmap bitmapShare ;
	/**
	 * Chooses link or picture mode for the channel buttons; it stays false until the link option
	 * is tapped, so picture mode is the default.
	 */
	private boolean isShareUrl;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// initView and createShareImage both rely on product and on the paths that initData fills
		// in, so they run only when it returned true.
		if(initData()){
			initView();
			createShareImage();
		}else{
			activityFinish();
		}

	}
	private boolean initData(){
		try {
			Intent intent = getIntent();
			product = (Product) intent.getSerializableExtra("product");

			title = "来自" + UserSession.getInstance().getUserName();
			StringBuilder sbuilder 	= new StringBuilder();

			// The text becomes hashtags: description "A" plus one font named "B" gives "#A##B#".
			// An empty description adds nothing, fonts with fontId "-1" or "-2" are left out, and
			// fonts follow HashMap iteration order, which is unspecified.
			String desc	= product.getProductDesc();
			if(!TextUtils.isEmpty(desc)){
				sbuilder.append("#");
				sbuilder.append(desc);
				sbuilder.append("#");
			}
			HashMap<String, FontItem> fonts = product.getFonts();
			for(String key : fonts.keySet()){
				FontItem fontItem = fonts.get(key);
				if(!"-1".equals(fontItem.fontId) && !"-2".equals(fontItem.fontId)){
					sbuilder.append("#");
					sbuilder.append(fontItem.fontName);
					sbuilder.append("#");
				}
			}
			productDesc = sbuilder.toString();

			// One timestamp string feeds both the token hash and the t parameter, so both describe
			// the same moment.
			String dateInterval = "" + DateUtils.getCurrentSecondsMillis();
			int userId = UserSession.getInstance().getUserId();
			// The int userId concatenates with the inner hash and the product id as text, e.g.
			// user 7 gives hash("7" + inner + productId), so the token depends on user, OS
			// version, time and product.
			String user_agent 	= HashUtils.hash(userId + HashUtils.hash(DeviceInfoUtil.getOsVersion() + dateInterval) + product.getProductId());
			// Parameters are appended starting with '&', so the product's share URL must already
			// carry a query string.
			shareUrl         		= product.getShareUrl() + "&user_id=" + userId + "&production_id=" + product.getProductId() + "&t=" +
					dateInterval + "&sys=" + DeviceInfoUtil.getOsVersion() + "&token=" + user_agent;
			// Plain concatenation, so getLocalPath must end with a path separator.
			shareImagePath = product.getLocalPath() + "shareImage.jpeg";

			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Any exception above, such as a missing "product" extra leading to NullPointerException,
		// ends up here and makes onCreate finish the activity.
		return false;
	}
	/**
	 * 初始化布局
	 */
	private void initView(){
		setContentView(R.layout.activity_product_edit_share);
		findViewById(R.id.activity_note_edit_share_goto_detail).setOnClickListener(this);
		backButton = (ImageView)findViewById(R.id.activity_note_edit_share_show_more);
		backButton.setOnClickListener(this);
		//按钮组的总panel，用于整体平移
		shareButtonLayout = (LinearLayout) findViewById(R.id.activity_note_edit_share_button_layout);
		//按照共享类型，分3个区阈
		LinearLayout shareButtonCategoryLayout = (LinearLayout) findViewById(R.id.activity_note_edit_share_button_category_layout);
		((View)findViewById(R.id.note_edit_share_picture)).setOnClickListener(this);
		((View)findViewById(R.id.note_edit_share_link)).setOnClickListener(this);
		((View)findViewById(R.id.note_edit_share_save_picture)).setOnClickListener(this);
		//分享到渠道的区域
		LinearLayout shareButtonChannelLayout = (LinearLayout) findViewById(R.id.activity_note_edit_share_button_channel_layout);
		((LinearLayout)findViewById(R.id.share_wechat_ll)).setOnClickListener(this);
		((LinearLayout)findViewById(R.id.share_friend_ll)).setOnClickListener(this);
		((LinearLayout)findViewById(R.id.share_qq_ll)).setOnClickListener(this);
		((LinearLayout)findViewById(R.id.share_qq_heaven_ll)).setOnClickListener(this);

		// The strip is twice the screen width and holds two screen-wide pages, category first and
		// channels second, so a translationX of minus one screen width shows the channels.
		ViewGroup.LayoutParams layoutParams = shareButtonLayout.getLayoutParams();
		layoutParams.width = MainApplication.getInstance2().getScreenWidth() * 2;
		shareButtonLayout.setLayoutParams(layoutParams);
		ViewGroup.LayoutParams shareButtonCategoryLayoutLP = shareButtonCategoryLayout.getLayoutParams();
		shareButtonCategoryLayoutLP.width = MainApplication.getInstance2().getScreenWidth();
		shareButtonCategoryLayout.setLayoutParams(shareButtonCategoryLayoutLP);
		ViewGroup.LayoutParams shareButtonChannelLayoutLP = shareButtonChannelLayout.getLayoutParams();
		shareButtonChannelLayoutLP.width = MainApplication.getInstance2().getScreenWidth();
		shareButtonChannelLayout.setLayoutParams(shareButtonChannelLayoutLP);
		
		((View)findViewById(R.id.activity_note_edit_share_close)).setOnClickListener(this);
	}

	/**
	 * 更改共享渠道按钮组的panel与代表"更多"的ImageView按钮的状态
	 * @param showMore true 显示更多的按钮组，false显示代表"更多"的按钮
	 * @param shareButtonLayout 显示更多的按钮组
	 * @param backButton 代表"更多"的按钮
	 */
	public void changeShareState(Boolean showMore, LinearLayout shareButtonLayout, View backButton) {
		// true slides the strip from minus one screen width back to 0, revealing the category page
		// and hiding the more button. false slides it the other way to the channel page and shows
		// the button so the user can return.
		if(showMore){
			ObjectAnimator animator = ObjectAnimator.ofFloat(shareButtonLayout, "translationX", -MainApplication.getInstance2().getScreenWidth(), 0);  
			animator.setDuration(300);   
			animator.start();
			backButton.setVisibility(View.GONE);
		}else {
			ObjectAnimator animator = ObjectAnimator.ofFloat(shareButtonLayout, "translationX", 0, -MainApplication.getInstance2().getScreenWidth());  
			animator.setDuration(300);   
			animator.start();
			backButton.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
		case R.id.activity_note_edit_share_close:
			onBackPressed();
			break;
		// Opens the new detail screen with production_id, then closes this one via onBackPressed.
		case R.id.activity_note_edit_share_goto_detail:{
			Intent intent = new Intent(this, ProductDetailActivityNew.class);
			intent.putExtra("production_id", product.getProductId());
			startActivity(intent);
			onBackPressed();
		}
		break;
		case R.id.activity_note_edit_share_show_more:
			changeShareState(true, shareButtonLayout, backButton);
			break;
		case R.id.note_edit_share_link:
			changeShareState(false, shareButtonLayout, backButton);
			isShareUrl = true;
			break;
		// Picture mode is refused when no share card could be built, because the screenshot was
		// already saved to the gallery by saveToCameraByException.
		case R.id.note_edit_share_picture:
			if(isTooLarge){
				ToastUtils.showWithDuration(ProductEditShareActivity.this, "由于图片过大无法分享，已将图片保存到您的相册", ToastUtils.defaultShortDuration);
				return;
			}
			changeShareState(false, shareButtonLayout, backButton);
			isShareUrl = false;
			break;
		case R.id.note_edit_share_save_picture:
			AnalyticsEvents.reportEvent(this, null, 151);
			// Saves the screenshot file itself, not the composed card, and reports the boolean
			// result as a toast.
			ToastUtils.showText(BitmapUtils.saveToGallery(product.getScreenshot().getImageUrl()) ? "保存成功" : "保存失败");
			break; 
		case R.id.share_friend_ll:
			// Every channel checks connectivity first and returns with a toast when offline,
			// leaving the mode unchanged.
			if (!NetworkState.isNetworkAvailable(ProductEditShareActivity.this)) {
				ToastUtils.showResIdWithDuration(ProductEditShareActivity.this, R.string.network_bad, ToastUtils.defaultShortDuration);
				return;
			}
			// Link mode sends shareUrl with the square cover image; picture mode sends the local
			// card file with an empty URL. Each branch reports its own event number.
			if (isShareUrl) {
				AnalyticsEvents.reportEvent(this, null, 158);
				ShareManager.getInstance().shareToPlatform(this, "WechatMoments", title, productDesc, shareUrl, product.getSquareCover().getImageUrl(), true, true, true, new StringListener() {

					@Override
					public void onError(String message) {
						shareProductSuccess();
						ToastUtils.showWithDuration(ProductEditShareActivity.this, "分享成功", ToastUtils.defaultShortDuration);
					}
				});
			}else {
				AnalyticsEvents.reportEvent(this, null, 154);
				// The card is written by the worker thread, so a tap before it finishes, or after
				// it failed, finds no file and the user is told to retry.
				if (!new File(shareImagePath).exists()) {
					ToastUtils.showText("正在生成分享图片，请稍后再试");
					return;
				}
				ShareManager.getInstance().shareToPlatform(this, "WechatMoments", title, productDesc, "", shareImagePath, true, false, false, new StringListener() {

					@Override
					public void onError(String message) {
						shareProductSuccess();
						ToastUtils.showWithDuration(ProductEditShareActivity.this, "分享成功", ToastUtils.defaultShortDuration);
					}
				});
			}

			break;
		case R.id.share_wechat_ll:
			if (!NetworkState.isNetworkAvailable(ProductEditShareActivity.this)) {
				ToastUtils.showResIdWithDuration(ProductEditShareActivity.this, R.string.network_bad, ToastUtils.defaultShortDuration);
				return;
			}
			try {
				if (isShareUrl) {
					AnalyticsEvents.reportEvent(this, null, 157);
					ShareManager.getInstance().shareToPlatform(this, "Wechat", title, productDesc, shareUrl, product.getSquareCover().getImageUrl(), true, true, true, new StringListener() {

						@Override
						public void onError(String message) {
							shareProductSuccess();
							ToastUtils.showWithDuration(ProductEditShareActivity.this, "分享成功", ToastUtils.defaultShortDuration);
						}
					});
				}else {
					AnalyticsEvents.reportEvent(this, null, 153);
					if (!new File(shareImagePath).exists()) {
						ToastUtils.showText("正在生成分享图片，请稍后再试");
						return;
					}
					ShareManager.getInstance().shareToPlatform(this, "Wechat", title, productDesc, "", shareImagePath, true, false, false, new StringListener() {

						@Override
						public void onError(String message) {
							shareProductSuccess();
							ToastUtils.showWithDuration(ProductEditShareActivity.this, "分享成功", ToastUtils.defaultShortDuration);
						}
					});
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.share_qq_ll:
			if (!NetworkState.isNetworkAvailable(ProductEditShareActivity.this)) {
				ToastUtils.showResIdWithDuration(ProductEditShareActivity.this, R.string.network_bad, ToastUtils.defaultShortDuration);
				return;
			}
			if (isShareUrl) {
				AnalyticsEvents.reportEvent(this, null, 156);
				ShareManager.getInstance().shareToQq(this, true, title,productDesc, product.getSquareCover().getImageUrl(), shareUrl, true, true, new StringListener() {

					@Override
					public void onError(String message) {
						shareProductSuccess();
						ToastUtils.showWithDuration(ProductEditShareActivity.this, "分享成功", ToastUtils.defaultShortDuration);
					}
				});
			}else {
				AnalyticsEvents.reportEvent(this, null, 152);
				if (!new File(shareImagePath).exists()) {
					ToastUtils.showText("正在生成分享图片，请稍后再试");
					return;
				}
				// Unlike link mode, the image and URL arguments swap places here: image path
				// first, empty URL second.
				ShareManager.getInstance().shareToQq(this, false, title, productDesc, shareImagePath, "", true, false, new StringListener() {

					@Override
					public void onError(String message) {
						shareProductSuccess();
						ToastUtils.showWithDuration(ProductEditShareActivity.this, "分享成功", ToastUtils.defaultShortDuration);
					}
				});
			}
			break;
		case R.id.share_qq_heaven_ll:
			if (!NetworkState.isNetworkAvailable(ProductEditShareActivity.this)) {
				ToastUtils.showResIdWithDuration(ProductEditShareActivity.this, R.string.network_bad, ToastUtils.defaultShortDuration);
				return;
			}
			if (isShareUrl) {
				AnalyticsEvents.reportEvent(this, null, 159);
				ShareManager.getInstance().shareToQZone(false, false, title, productDesc, product.getSquareCover().getImageUrl(), shareUrl, true, true, new StringListener() {

					@Override
					public void onError(String message) {
						shareProductSuccess();
						ToastUtils.showWithDuration(ProductEditShareActivity.this, "分享成功", ToastUtils.defaultShortDuration);
					}
				});
			}else {
				AnalyticsEvents.reportEvent(this, null, 155);
				if (!new File(shareImagePath).exists()) {
					ToastUtils.showText("正在生成分享图片，请稍后再试");
					return;
				}
				ShareManager.getInstance().shareToQZone(true, false, title, productDesc, shareImagePath, "", true, false, new StringListener() {

					@Override
					public void onError(String message) {
						shareProductSuccess();
						ToastUtils.showWithDuration(ProductEditShareActivity.this, "分享成功", ToastUtils.defaultShortDuration);
					}
				});
			}
			break;
		}
	}
	
	/**
	 * 创建分享图片
	 */
	private void createShareImage() {
		// Runs off the UI thread because it may download the avatar synchronously and it decodes
		// and compresses large bitmaps.
		new Thread(){

			@Override
			public void run() {
				System.gc();
				ProductImage detailImage = product.getScreenshot();
				// Estimate in MB with integer division: a 1080 by 1920 screenshot gives
				// 1080*1920*8 = 16588800 bytes, and /1024/1024 gives 15. With the 0.8 factor, the
				// card is skipped when less than 18.75 MB is available.
				int size = detailImage.getImageWidth() * detailImage.getImageHeight() * 2 * 4 / 1024 / 1024;//M
				double availableMemoryMb = MainApplication.getInstance2().getAvailableMemoryMb();
				if(availableMemoryMb * 0.8 < size){
					saveToCameraByException(detailImage);
					return;
				}else{
					try {
						// The value from getRealName serves as the avatar URL; an empty value
						// skips loading and falls through to the default avatar.
						String headImageUrl = UserSession.getInstance().getRealName();
						File headFile;
						String userName = UserSession.getInstance().getUserName();
						if (!TextUtils.isEmpty(headImageUrl)) {
							// A cached file is decoded directly; otherwise loadImageSync fetches
							// the image, blocking this worker thread.
							headFile = ImageLoader.getInstance().getDiskCache().get(headImageUrl);
							if (!headFile.exists()) {
								userPhotoBitmap = ImageLoader.getInstance().loadImageSync(headImageUrl);
							}else {
								userPhotoBitmap = BitmapFactory.decodeFile(headFile.getAbsolutePath());
							}
						}
						// Also covers a failed decode or download, which leaves the bitmap null.
						if (null == userPhotoBitmap) {
							Drawable drawable = getResources().getDrawable(R.drawable.font_owner_avatar_default);
							userPhotoBitmap = ((BitmapDrawable)drawable).getBitmap();
						}
						// Crops the avatar to a circle and scales it to the width_42 dimension
						// before it is drawn on the card.
						userPhotoBitmap = BitmapUtils.scaleToWidth(BitmapUtils.toCircle(userPhotoBitmap), getResources().getDimensionPixelSize(R.dimen.width_42));
						detailBitmap = BitmapFactory.decodeFile(detailImage.getImageUrl());
						bitmapShare = BitmapUtils.createShareCard(ProductEditShareActivity.this, detailBitmap, userPhotoBitmap, userName);

						// Source bitmaps are recycled and nulled before the JPEG is compressed,
						// lowering peak memory while the card bitmap is still held.
						userPhotoBitmap.recycle();
						userPhotoBitmap = null;
						detailBitmap.recycle();
						detailBitmap = null;
						System.gc();

						// Picture-mode shares find the file at shareImagePath only after this
						// write completes.
						BitmapUtils.saveCompressedJpeg(bitmapShare, FileUtils.createFile(shareImagePath));
						bitmapShare.recycle();
						bitmapShare = null;

					} catch (Exception e) {
						LogUtil.logWarning("dev", "createShareImage error");
						System.gc();
						// Any exception while composing or saving, such as one caused by a null
						// bitmap left by a failed decode, takes the same fallback as the
						// low-memory case.
						saveToCameraByException(detailImage);
					}
				}

			}

		}.start();
	}

	/**
	 * Called from the worker thread: it flags isTooLarge, copies the original screenshot to the
	 * gallery on that thread, and posts the toast to the UI thread with runOnUiThread.
	 */
	private void saveToCameraByException(ProductImage detailImage) {
		isTooLarge = true;
		BitmapUtils.saveToGallery(detailImage.getImageUrl());
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ToastUtils.showText("由于图片过大无法分享，已将图片保存到您的相册");
			}
		});
	}

	/**
	 * 分享成功
	 */
	private void shareProductSuccess() {
		// Reports the share to the server for this product id; the callback body is empty, so the
		// outcome is not used.
		PersonalRequests.getInstance().shareProduction(product.getProductId(), new PersonalCallback() {
			@Override
			public void onProductionShared(boolean success, CommRequestResponse resp) {
			}
		});
	}
}
