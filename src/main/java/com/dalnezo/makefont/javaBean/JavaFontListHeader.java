/*
 * Carries the header data of the font list screen: banners, recommended fonts, ads, theme channels
 * and recommendation settings, each as a nested serializable type. BannerInfo turns a banner tap
 * into navigation, choosing the target screen by its type and reporting analytics events around
 * it. FontRecomendInfo picks its list image from its image entries, and FontThemeChannel picks a
 * theme link by the device manufacturer.
 */
package com.dalnezo.makefont.javaBean;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.dalnezo.makefont.commview.ToastUtils;
import com.dalnezo.makefont.fontdetail.publicfonts.FontDetailPublicActivity;
import com.dalnezo.makefont.htmlshow.EventShowActivty;
import com.dalnezo.makefont.util.AnalyticsEvents;
import com.dalnezo.makefont.util.SystemUtil;
import com.dalnezo.makefont.util2.CharSequenceUtil;
import com.dalnezo.makefont.main.event.ActivityAwardEvent;
import com.dalnezo.makefont.main.event.ActivityBannerActive;
import com.dalnezo.makefont.main.event.ActivityBannerCard;
import com.dalnezo.makefont.main.event.ActivityBannerEvent;
import com.dalnezo.makefont.main.event.ActivityProductEvent;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class JavaFontListHeader implements Serializable {

	public ArrayList<BannerInfo> bannerList;

	public ArrayList<FontRecomendInfo> fontExcellentListByPlatform;

	public ArrayList<FontDetailInfo> fontStoreRecommendList;

	public ArrayList<RecomendAd> advertisingList;

	public ArrayList<FontThemeChannel> advertisingChannelList;

	public RecomendHtml fontRecommendSettings;

	/**
	 * Shows only the banner and recommended-font lists; the other lists are left out of the text.
	 */
	@Override
	public String toString() {
		return "JavaFontList{" + "bannerList=" + bannerList
				+ ", fontExcellentListByPlatform=" + fontExcellentListByPlatform
				+ '}';
	}

	public static class BannerInfo implements Serializable {

		public String actName;
		public int acttype;
		public int type;
		public String ttfUrl;

		public String doc_id;

		public String bannerId;

		public String bannerPic;

		public String detail;

		public String homePage;

		public String userId;

		public String userName;

		public String step;

		public String title;

		public String content;

		public String ttfLevel;

		public String fontName;

		/**
		 * detail means something different for each type: the page URL for type 1, the activity id
		 * for types 2, 5 and 6, the font id for type 3 and the share URL for type 4. index is the
		 * banner position, and only positions 0 and 1 send the first report.
		 */
		public void performOnClicked(boolean needReport, int index, Activity
				activity) {
			if (needReport) {
				if (index == 0) {
					AnalyticsEvents.reportEvent(activity,null,100);
				}
				if (index == 1) {
					AnalyticsEvents.reportEvent(activity, null,101);
				}
			}
			try {
				Log.e("zgy","type=" + this.type);

				// event stays empty for unknown types, so the final report is skipped when the
				// toast is shown instead.
				String event = "";
				HashMap<String, String> map = new HashMap<String, String>();
				switch (this.type) {
					case 1:
						event = "on_click_h5";
						String url = detail;
						Intent intent = new Intent(activity,
								EventShowActivty.class);
						intent.putExtra("url", url);

						intent.putExtra("content", content);
						intent.putExtra("title", title);
						activity.startActivity(intent);

						break;
					case 2: {
						event = "on_click_font_event";
						HashMap<String, String> eventMap = new HashMap<String, String>();
						eventMap.put("on_click_font_event", "banner-" + this.actName);
						// Types 2, 5 and 6 send this event even when needReport is false.
						MobclickAgent.onEvent
								(activity, AnalyticsEvents.eventNames[203], eventMap);
						// Any acttype other than 1 opens ActivityBannerActive, and both screens
						// get the same actID and actName extras.
						if (acttype != 1) {
							activity.startActivity(new Intent(activity,
									ActivityBannerActive.class).putExtra
									("actID", this.detail).putExtra("actName",
									this.actName));
						} else {
							// 手写活动跳转逻辑
							activity.startActivity(new Intent(activity,
									ActivityBannerEvent.class).putExtra
									("actID", this.detail).putExtra("actName",
									this.actName));
						}
						break;
					}
					case 3:
						event = "on_click_font_detail";
						FontDetailPublicActivity.start(activity, this.detail);
						break;
					case 4:
						event = "on_click_banner_card";
						activity.startActivity(new Intent(activity,
								ActivityBannerCard.class).putExtra("shareUrl",
								this.detail).putExtra("content", content)
								.putExtra("title", title));
						break;
					case 5: {
						event = "on_click_product_event";
						HashMap<String, String> eventMap = new HashMap<String, String>();
						eventMap.put("on_click_product_event", "banner-" + this
								.actName);
						MobclickAgent.onEvent
								(activity, AnalyticsEvents.eventNames[203], eventMap);
						activity.startActivity(new Intent(activity,
								ActivityProductEvent.class).putExtra("actID",
								this.detail).putExtra("actName", this.actName));
						break;
					}

					case 6: {
						event = "on_click_award_event";
						HashMap<String, String> eventMap = new HashMap<String, String>();
						eventMap.put("on_click_award_event", "banner-" + this
								.actName);
						MobclickAgent.onEvent
								(activity, AnalyticsEvents.eventNames[203], eventMap);
						activity.startActivity(new Intent(activity,
								ActivityAwardEvent.class).putExtra("actID",
								this.detail).putExtra("actName", this.actName));
						break;
					}

					default:
						ToastUtils.showWithDuration(activity,"您的版本过低，无法参与当前活动", ToastUtils
								.defaultShortDuration);
						break;
				}
				// Sent only when a known type was handled and reporting is on. The event name
				// index grows with the banner position, e.g. index 0 uses entry 257 and index 1
				// uses entry 258.
				if (!CharSequenceUtil.isEmpty(event)&& needReport) {
					map.put(event, "banner-" + this.actName);
					MobclickAgent.onEvent
							(activity, AnalyticsEvents.eventNames[257 + index],
									map);
				}
			} catch (Exception e) {
				// Exceptions thrown while starting a screen or reporting, such as an index outside
				// the event name table, are printed here and not passed to the caller.
				e.printStackTrace();
			}
		}
	}

	public static class RecomendAd implements Serializable {
		public String name;
		public String path;
		public String imagePath;
		public String type;
	}

	public static class RecomendHtml implements Serializable {
		public String contentPath;
		public String coverPic;
		public String name;
		public String shareContent;
		public String type;
		public String typeValue;
	}

	public static class FontRecomendInfo implements Serializable {

		public String fontId;
		public String userId;
		public String userName;
		public String fontName;
		public String platform;
		public String showImage;
		public String recommendOrder;
		public String price;
		public String isDelete;
		public String creater;
		public String listOrder;

		public String fontNameImagePath;

		public String coverPicture;

		public String previewPicture;

		public ArrayList<JavaFontListHotNew.JavaFontListHotNewItemImg>
				showImageList;

		//图片类型为25，字体推荐列表，竖版图
		public String showImageUrlInList;

		/**
		 * Copies the path of the first type "25" image into showImageUrlInList and returns
		 * nothing. With a null list or no match, the field keeps its previous value.
		 */
		public void getShowImageUrl() {
			if (showImageList != null) {
				for (JavaFontListHotNew.JavaFontListHotNewItemImg item : showImageList) {
					if ("25".equals(item.fileType)) {
						showImageUrlInList = item.filePath;
						break;
					}
				}
			}
		}
	}

	public static class FontThemeChannel implements Serializable {
		public String type;
		public String name;
		public String imagePath;
		public ArrayList<FontThemeChannelPath> channelPath;

		public static class FontThemeChannelPath implements Serializable{
			public String channel;
			public String path;
		}


		/**
		 * Builds a channel-to-path map first, so when two entries share a channel the later path
		 * wins.
		 */
		public String getFontThemeUrl(){
			HashMap<String, String > map = new HashMap<>();

			if (this.channelPath != null && this.channelPath.size() > 0){
				for (FontThemeChannelPath item: channelPath){
					map.put(item.channel, item.path);
				}
			}

			// Only the four listed manufacturers get a link, looked up by the lowercase channel
			// names. Any other manufacturer, or a missing channel entry, gives null.
			switch (SystemUtil.getManufacturerType()){
				case Oppo:
					return map.get("oppo");
				case Vivo:
					return map.get("vivo");
				case HuaWei:
					return map.get("huawei");
				case XiaoMi:
					return map.get("xiaomi");
			}
			return null;

		}

	}
}
