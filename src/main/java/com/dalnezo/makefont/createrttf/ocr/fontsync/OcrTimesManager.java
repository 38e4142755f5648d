/*
 * Holds the user's OCR usage counts and free-quota flag as reported by the server.
 * fetchRemoteTimes and recordUsage make blocking requests off the main thread and pass the
 * returned values to applyTimes, which stores them and posts an OcrCountEvent. getTimes checks the
 * network first, and refreshAsync runs the fetch on the HTTP thread.
 */
package com.dalnezo.makefont.createrttf.ocr.fontsync;

import android.os.Looper;

import com.dalnezo.makefont.MainApplication;
import com.dalnezo.makefont.api.UserApi;
import com.dalnezo.makefont.commbean.CommonResponse;
import com.dalnezo.makefont.model.OcrCountEvent;
import com.dalnezo.makefont.net.http.HttpClient;
import com.dalnezo.makefont.thread.ThreadUtils;
import com.dalnezo.makefont.javaBean.ModelUserOcrTimes;
import com.dalnezo.makefont.util.NetworkState;
import com.garletix.qsbase.plugin.event.EventHelper;
import com.garletix.qsbase.plugin.threadpoll.SafeRunnable;

public class OcrTimesManager {
	private static OcrTimesManager instance = null;


	// 本地记录的新次数
	private int[] counts = new int[2];

	//免费次数是否用完
	private boolean freeIsOver;

	public static OcrTimesManager getInstance() {
		if (instance == null) {
			instance = new OcrTimesManager();
		}

		return instance;
	}

	private OcrTimesManager() {
	}

	/**
	 * Returns the server data after applying it, or null on failure, in which case the cached
	 * values are left unchanged.
	 */
	private ModelUserOcrTimes fetchRemoteTimes() {
		if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
			throw new IllegalStateException("uploadFontCharacters()不能在UI线程执行!");
		}

		try {
			UserApi userApi = HttpClient.createService(UserApi.class);
			CommonResponse<ModelUserOcrTimes> r = HttpClient.executeRequest(userApi.getOcrInfo());
			if (r != null && r.data != null) {
				applyTimes(r.data.ocrRemainingCount, r.data.ocrAmountCount, r.data.ocrFreeIsOver);
				return r.data;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}



	/**
	 * 第一个值为剩余次数，第二值为已使用次数
	 */
	public int[] getCounts() {
		// Returns the live array, so later applyTimes calls are visible through a reference taken
		// earlier.
		return counts;
	}



	/**
	 * 免费用完了吗
	 */
	public boolean isFreeOver() {
		return freeIsOver;
	}

	/**
	 * Returns null without a request when there is no network; otherwise it must be called off the
	 * main thread.
	 */
	public ModelUserOcrTimes getTimes() {
		//是否有网络
		if (!NetworkState.isNetworkAvailable(MainApplication.getInstance2())) {
			return null;
		}
		return fetchRemoteTimes();
	}


	/**
	 * Sends an OCR error code and message to the server and applies the counts it returns;
	 * failures are only printed.
	 */
	public void recordUsage(String errorCode, String errorMsg) {
		// 异常处理
		if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
			throw new IllegalStateException("uploadFontCharacters()不能在UI线程执行!");
		}

		try {
			UserApi userApi = HttpClient.createService(UserApi.class);
			CommonResponse<ModelUserOcrTimes> r = HttpClient.executeRequest(userApi.addOcrErrorCount(errorCode, errorMsg));
			if (r != null && r.data != null) {
				applyTimes(r.data.ocrRemainingCount, r.data.ocrAmountCount, r.data.ocrFreeIsOver);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void refreshAsync() {
		ThreadUtils.runOnHttpThread(new SafeRunnable() {
			@Override
			protected void safeRun() {
				fetchRemoteTimes();
			}
		});
	}

	/**
	 * 应用剩余次数
	 */
	public void applyTimes(int remainingCnt, int usedCnt, int freeOver) {
		counts[0] = remainingCnt;
		counts[1] = usedCnt;
		// Only a value of 1 marks the free quota as used up; any other value clears it.
		freeIsOver = (freeOver == 1);
		EventHelper.eventPost(new OcrCountEvent(counts[0], counts[1], freeIsOver));//发送用于改变剩余次数
	}

}
