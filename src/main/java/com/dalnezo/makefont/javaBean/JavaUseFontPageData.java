/*
 * Holds the data for a font page: banners, recommended drafts and products, platform fonts, themed
 * channels, ads and templates. Each kind of entry has its own nested type. Most of them only carry
 * fields, and three contain logic. FontThemeChannel picks a theme path by device manufacturer.
 * FontRecomendInfo copies one image path into showImageUrlInList, so call getShowImageUrl before
 * reading that field. BannerInfo turns a banner click into navigation chosen by its type, and can
 * also send analytics events.
 */
package com.dalnezo.makefont.javaBean;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.dalnezo.makefont.commbean.ModelLetterPaperInfo;
import com.dalnezo.makefont.commview.ToastUtils;
import com.dalnezo.makefont.fontdetail.publicfonts.FontDetailPublicActivity;
import com.dalnezo.makefont.htmlshow.EventShowActivty;
import com.dalnezo.makefont.main.event.ActivityAwardEvent;
import com.dalnezo.makefont.main.event.ActivityBannerActive;
import com.dalnezo.makefont.main.event.ActivityBannerCard;
import com.dalnezo.makefont.main.event.ActivityBannerEvent;
import com.dalnezo.makefont.main.event.ActivityProductEvent;
import com.dalnezo.makefont.util.AnalyticsEvents;
import com.dalnezo.makefont.util.SystemUtil;
import com.dalnezo.makefont.util2.CharSequenceUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JavaUseFontPageData implements java.io.Serializable {
	public static final long serialVersionUID = -3483757251775039074L;
	public ArrayList<JavaUseFontPageData.BannerInfo> bannerList;
	public ArrayList<JavaUseFontPageData.FontDraftInfo> recommendDraftList;
	public ArrayList<JavaUseFontPageData.FontProductInfo> recommendProductionList;
	public ArrayList<FontRecomendInfo> fontExcellentListByPlatform;
	public ArrayList<FontThemeChannel> advertisingChannelList;
	public ArrayList<RecomendAd> advertisingList;
	public List<ModelLetterPaperInfo> templateList;

	@Override
	public String toString() {
		// Prints only the banner, draft and product lists; the other four lists are left out of
		// the output.
		return "JavaFontList{" +
				"banner=" + bannerList +
				", fontDrafts=" + recommendDraftList +
				", fontProducts=" + recommendProductionList +
				'}';
	}

	public static class FontThemeChannel implements Serializable {
		public String name;
		public String type;
		public String imagePath;
		/**
		 * Elements are the FontThemeChannelPath nested in JavaFontListHeader.FontThemeChannel, a
		 * different class from the FontThemeChannelPath declared inside this class.
		 */
		public ArrayList<JavaFontListHeader.FontThemeChannel.FontThemeChannelPath> channelPath;

		/**
		 * 根据渠道返回对应的主题链接
		 */
		public String getFontThemeUrl() {
			// Keys the paths by channel, so a repeated channel keeps the last path in list order;
			// a null or empty channelPath leaves the map empty and the result null.
			Map<String, String> channelMap = new HashMap<>();
			if (this.channelPath != null && this.channelPath.size() > 0) {
				for (JavaFontListHeader.FontThemeChannel.FontThemeChannelPath channel : this.channelPath) {
					channelMap.put(channel.channel, channel.path);
				}
			}

			String result = null;
			// Only four manufacturer types are matched, against the exact lowercase keys; any
			// other type, or a missing key, returns null. Example: paths [{oppo,a},{vivo,b}] give
			// b on a Vivo device and null on a XiaoMi one.
			switch (SystemUtil.getManufacturerType()) {
				case Oppo:
					result = channelMap.get("oppo");
					break;
				case Vivo:
					result = channelMap.get("vivo");
					break;
				case HuaWei:
					result = channelMap.get("huawei");
					break;
				case XiaoMi:
					result = channelMap.get("xiaomi");
					break;
				default:
					break;
			}

			return result;
		}

		/**
		 * One channel-to-path pair; channel must be written exactly as "oppo", "vivo", "huawei" or
		 * "xiaomi" for getFontThemeUrl to match it.
		 */
		public static class FontThemeChannelPath implements Serializable {
			public String channel;
			public String path;
		}
	}

	public static class RecomendAd implements java.io.Serializable {
		public String imagePath;
		public String name;
		public String type;
		public String path;
	}

	public static class FontRecomendInfo implements java.io.Serializable {
		public String fontName;
		public String previewPicture;
		public String coverPicture;
		public String price;
		public String fontId;
		public String creater;
		public String isDelete;
		public String listOrder;
		public String recommendOrder;
		public String platform;
		public String userId;
		public String fontNameImagePath;
		public String userName;

		public ArrayList<JavaFontListHotNew.JavaFontListHotNewItemImg> showImageList;
		public String showImage;
		/**
		 * Stays null until getShowImageUrl finds a matching image.
		 */
		public String showImageUrlInList;

		/** 取 fileType 为 25 的第一张图片路径作为列表展示图 */
		public void getShowImageUrl() {
			// The first image whose fileType is "25" wins. With no match or a null list the field
			// keeps its earlier value. Nothing is returned; the result is stored in
			// showImageUrlInList.
			if (showImageList != null) {
				for (JavaFontListHotNew.JavaFontListHotNewItemImg imgExt : showImageList) {
					if ("25".equals(imgExt.fileType)) {
						showImageUrlInList = imgExt.filePath;
						break;
					}
				}
			}
		}
	}

	public static class BannerInfo implements java.io.Serializable {
		public String bannerId;
		public String userId;
		public String bannerPic;
		/**
		 * Chooses the click target in performOnClicked, from 1 to 6. Any other value only shows a
		 * toast. The meaning of detail follows from it: a URL for 1 and 4, an activity id for 2, 5
		 * and 6, and the value passed to the font detail screen for 3.
		 */
		public int type;
		public String detail;
		public String userName;
		public String actName;
		public String title;
		public String content;
		public String doc_id;
		public String ttfUrl;
		public String ttfLevel;
		public String fontName;
		/**
		 * Read only for type 2: the value 1 opens ActivityBannerEvent, and every other value opens
		 * ActivityBannerActive.
		 */
		public int acttype;
		public String homePage;
		public String step;

		/**
		 * needReport controls only the analytics reports; navigation happens either way. clickIndex 0
		 * and 1 also select the final event name.
		 */
		public void performOnClicked(boolean needReport, int clickIndex, Activity activity) {
			// These early reports are sent before navigation; a clickIndex other than 0 or 1 sends
			// nothing here.
			if (needReport) {
				if (clickIndex == 0) {
					AnalyticsEvents.reportEvent(activity, null, 100);
				}
				if (clickIndex == 1) {
					AnalyticsEvents.reportEvent(activity, null, 101);
				}
			}
			// Stays empty for an unknown type, which suppresses the final click report.
			String clickEvent = "";
			// Any exception, such as a null activity, is printed and swallowed. A screen started
			// before the failure stays open.
			try {
				Log.e("zgy", "type=" + type);
				Intent intent;
				switch (type) {
					case 1:// h5
						clickEvent = "on_click_h5";
						// detail is passed on as the "url" extra for the web page.
						String shareUrl = detail;
						intent = new Intent(activity, EventShowActivty.class);
						intent.putExtra("url", shareUrl);
						intent.putExtra("content", content);
						intent.putExtra("title", title);
						activity.startActivity(intent);
						break;
					case 2:// 活动详情
						// This event under eventNames[203] is sent whatever needReport is; types 5
						// and 6 do the same with their own keys.
						HashMap event = new HashMap();
						event.put("on_click_font_event", "banner-" + actName);
						clickEvent = "on_click_font_event";
						MobclickAgent.onEvent(activity, AnalyticsEvents.eventNames[203], event);
						if (acttype != 1) {
							activity.startActivity(new Intent(activity, ActivityBannerActive.class)
									.putExtra("actID", detail).putExtra("actName", actName));
						} else {
							activity.startActivity(new Intent(activity, ActivityBannerEvent.class)
									.putExtra("actID", detail).putExtra("actName", actName));
						}
						break;
					case 3: // 打开字体详情页面
						clickEvent = "on_click_font_detail";
						FontDetailPublicActivity.start(activity, detail);
						break;
					case 4: // 打开分享卡片页面
						clickEvent = "on_click_banner_card";
						activity.startActivity(new Intent(activity, ActivityBannerCard.class)
								.putExtra("shareUrl", detail).putExtra("content", content).putExtra("title", title));
						break;
					case 5: // 打开产品活动页面
						// Reuses the raw map variable declared in case 2.
						event = new HashMap();
						event.put("on_click_product_event", "banner-" + actName);
						clickEvent = "on_click_product_event";
						MobclickAgent.onEvent(activity, AnalyticsEvents.eventNames[203], event);
						activity.startActivity(new Intent(activity, ActivityProductEvent.class)
								.putExtra("actID", detail).putExtra("actName", actName));
						break;
					case 6: // 打开领奖活动页面
						event = new HashMap();
						event.put("on_click_award_event", "banner-" + actName);
						clickEvent = "on_click_award_event";
						MobclickAgent.onEvent(activity, AnalyticsEvents.eventNames[203], event);
						activity.startActivity(new Intent(activity, ActivityAwardEvent.class)
								.putExtra("actID", detail).putExtra("actName", actName));
						break;
					// clickEvent is still empty here, so no click event follows the toast.
					default:
						// Shows a toast telling the user their version is too old for this
						// activity; no screen opens.
						ToastUtils.showWithDuration(activity, "您的版本过低，无法参与当前活动", ToastUtils.defaultShortDuration);
				}

				// Reports only when a known type was handled and needReport is true.
				if (!CharSequenceUtil.isEmpty(clickEvent) && needReport) {
					HashMap clickEventMap = new HashMap();
					clickEventMap.put(clickEvent, "banner-" + actName);
					// The event name comes from clickIndex + 257, so index 0 uses eventNames[257]
					// and 1 uses eventNames[258]. An index outside the array throws, and the catch
					// absorbs it after navigation has already happened.
					MobclickAgent.onEvent(activity, AnalyticsEvents.eventNames[clickIndex + 257], clickEventMap);

				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Counts, ids and the like flag are all strings here, unlike in FontDraftInfo.
	 */
	public static class FontProductInfo implements java.io.Serializable {
		public String fontName;
		public String imagePath;
		public String fontId;
		public String userHeadImage;
		public String date;
		public String fontDesc;
		public String fontCompleteCount;
		public String zanCount;
		public String shareCount;
		public String userId;
		public String userName;
		public String userFollowState;
		public String updateDate;
		public String isZan;
		public String dynamicId;
		public String activityId;
		public String hurl;
		public String productionId;
		public String backgroundImage;
		public String surfaceSize;
		public String type;
		public String activityName;
		public String fontType;
		public String score;
		public String userSign;
		public String isRecommend;

		/**
		 * True only for the exact string "1"; null or any other value gives false.
		 */
		public boolean isZan() {
			return "1".equals(isZan);
		}
	}

	/**
	 * Unlike FontProductInfo, fontCompleteCount, activityId and fontType are ints.
	 */
	public static class FontDraftInfo implements java.io.Serializable {
		public String userHeadImage;
		public String fontName;
		public String fontDesc;
		public String imagePath;
		public String fontId;
		public String date;
		public String orderNumber;
		public String[] smallImages;
		public int fontCompleteCount;
		public String zanCount;
		public String shareCount;
		public String userId;
		public String userName;
		public String userFollowState;
		public String updateDate;
		public String isZan;
		public String dynamicId;
		public int activityId;
		public String productionName;
		public String productionId;
		public String backgroundImage;
		public String surfaceSize;
		public String type;
		public String isHaveTtf;
		public int fontType;
		public String userSign;
		public String isRecommend;
		public String ziku_bgpic;
		public String activityName;

		public boolean isZan() {
			return "1".equals(isZan);
		}
	}
}
