/*
 * Reacts to connectivity-change broadcasts. The first matching broadcast seen by this receiver
 * instance is ignored. Later ones show a toast naming the connected network, with mobile checked
 * before Wi-Fi and each debounced under its own key. They then refresh the system config and sync
 * the shopping cart.
 */
package com.dalnezo.makefont.commservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dalnezo.makefont.commview.ToastUtils;
import com.dalnezo.makefont.shop.cart.ShoppingCartManager;
import com.dalnezo.makefont.util.SystemConfigLoader;
import com.dalnezo.makefont.util.SystemUtil;

public class NetChangeReceiver extends BroadcastReceiver {

	private int changeCount = 0;

	@Override
	public void onReceive(final Context context, Intent intent) {
		try {
			String action = intent.getAction();
			if (action != null && action.contains("CONNECTIVITY_CHANGE")) {
				ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo mobile = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
				NetworkInfo wifi = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				// The counter lives on this receiver instance, so the early return below applies
				// once per instance, not once per process.
				changeCount++;
				if (changeCount < 2) {
					return;
				}

				if (mobile != null && mobile.isConnected()) {
					// 移动网络
					if (SystemUtil.isFastClickWithinKey(2000, 10086)) {
						return;
					}
					ToastUtils.showText("您已切换移动网络");
				} else if (wifi.isConnected()) {
					if (SystemUtil.isFastClickWithinKey(2000, 10099)) {
						return;
					}
					ToastUtils.showText("您已切换WIFI网络");
				}
				//更新系统配置
				SystemConfigLoader.fetchSystemConfig(false);
				// 购物车同步
				ShoppingCartManager.getInstance().sync();
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
}
