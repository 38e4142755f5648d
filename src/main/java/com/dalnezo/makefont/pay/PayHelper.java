/*
 * Runs a purchase end to end through Alipay or WeChat Pay. A public entry point validates the
 * commodity input, then a work-thread task creates the order on the server. An already-paid order
 * is reported at once; otherwise the provider SDK is started. Alipay answers synchronously and is
 * resolved in place, while WeChat replies later through handleWxResponse, which finds the pending
 * PayRecord by prepay id in the activity-keyed map. Outcomes other than cancel or error are
 * confirmed by querying the server, and results reach the callback through the notify helpers.
 */
package com.dalnezo.makefont.pay;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;
import com.dalnezo.makefont.LogUtil;
import com.dalnezo.makefont.api.FontApi;
import com.dalnezo.makefont.authorize.model.AuthorizeOrderCreateReq;
import com.dalnezo.makefont.net.http.HttpCallback;
import com.dalnezo.makefont.net.http.HttpClient;
import com.dalnezo.makefont.model.TypedBean;
import com.dalnezo.makefont.thread.ThreadUtils;
import com.dalnezo.makefont.javaBean.PayOrderBean;
import com.dalnezo.makefont.util.SystemUtil;
import com.dalnezo.makefont.util2.CharSequenceUtil;
import com.garletix.qsbase.LifecycleCallbacksAdapter;
import com.garletix.qsbase.plugin.event.EventHelper;
import com.garletix.qsbase.plugin.threadpoll.SafeRunnable;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PayHelper {
    private static PayHelper instance;

    /**
     * Holds pending WeChat payments keyed by the activity that started them. There is one record
     * per activity, so a second WeChat payment from the same activity replaces the first.
     */
    private final HashMap<Activity, PayRecord> activityRecords = new HashMap<>();
    /**
     * Registered with the Application on each WeChat payment. When a tracked activity is
     * destroyed, it unregisters itself and drops that activity's record, so a later WeChat reply
     * for that activity finds no match.
     */
    private final LifecycleCallbacksAdapter lifecycleCallback = new LifecycleCallbacksAdapter() {
        @Override
        public void onActivityDestroyed(Activity activity) {
            if (activityRecords.containsKey(activity)) {
                activity.getApplication().unregisterActivityLifecycleCallbacks(this);
                activityRecords.remove(activity);
            }
        }
    };

    private PayHelper() {
    }

    /**
     * Creates the single instance lazily, re-checking for null under the class lock so concurrent
     * first calls build only one object.
     */
    public static PayHelper getInstance() {
        if (instance == null) {
            synchronized (PayHelper.class) {
                if (instance == null) {
                    instance = new PayHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Calls onCancel directly when already on the main thread and otherwise hands it to
     * ThreadUtils.post. A null callback is ignored.
     */
    private void notifyCancel(final PayCallback callback) {
        if (callback != null) {
            if (ThreadUtils.isMainThread()) {
                callback.onCancel();
            } else {
                ThreadUtils.post(new SafeRunnable() {
                    @Override
                    protected void safeRun() {
                        callback.onCancel();
                    }
                });
            }
        }
    }

    /**
     * Reports an immediate failure by passing a delay of zero, so the call runs inline on the main
     * thread or is posted.
     */
    private void notifyFailed(PayCallback callback, String msg) {
        postFailed(callback, msg, 0);
    }

    /**
     * A positive delay always goes through postDelayed, even on the main thread. Callers use 500
     * ms for failures raised before any order is created.
     */
    private void postFailed(final PayCallback callback, final String msg, int delay) {
        if (callback != null) {
            if (delay > 0) {
                ThreadUtils.postDelayed(new SafeRunnable() {
                    @Override
                    protected void safeRun() {
                        callback.onFailed(msg);
                    }
                }, delay);
            } else if (ThreadUtils.isMainThread()) {
                callback.onFailed(msg);
            } else {
                ThreadUtils.post(new SafeRunnable() {
                    @Override
                    protected void safeRun() {
                        callback.onFailed(msg);
                    }
                });
            }
        }
    }

    /**
     * Delivers onSuccess and then posts a TypedBean of the channel and scene codes on the event
     * bus. With a null callback, neither happens.
     */
    private void notifySuccess(final PayCallback callback, final String orderNumber, final int channelType, final int sceneType) {
        if (callback != null) {
            if (ThreadUtils.isMainThread()) {
                callback.onSuccess(orderNumber);
                EventHelper.eventPost(new TypedBean(channelType, sceneType));
            } else {
                ThreadUtils.post(new SafeRunnable() {
                    @Override
                    protected void safeRun() {
                        callback.onSuccess(orderNumber);
                        EventHelper.eventPost(new TypedBean(channelType, sceneType));
                    }
                });
            }
        }
    }

    /**
     * Runs on the work thread that createAliPayOrder starts, because payV2 blocks until the Alipay
     * flow returns its result map.
     */
    private void payByAlipay(Activity activity, PayOrderBean order, PayCallback callback, int type, int subType) {
        PayTask alipay = new PayTask(activity);
        Map<String, String> result = alipay.payV2(order.aliPayInformation, true);
        LogUtil.logError("PayHelper", "requestAliPay.....result:" + result.toString());
        // A missing status is null, which matches neither code and so falls through to a server
        // query.
        String resultStatus = result.get("resultStatus");
        // 6001: cancelled by the user, 4000: payment failed, otherwise confirm with the server
        if ("6001".equals(resultStatus)) {
            notifyCancel(callback);
        } else if ("4000".equals(resultStatus)) {
            notifyFailed(callback, "支付失败");
        } else {
            queryOrder(order.orderNumber, callback, type, subType);
        }
    }

    /**
     * Records the pending payment under the activity, then sends a PayReq built from the server's
     * signed order fields. The result arrives later through handleWxResponse.
     */
    private void payByWechat(Activity activity, PayOrderBean order, PayCallback callback, int type, int subType) {
        try {
            if (!SystemUtil.isAppInstalled("com.tencent.mm")) {
                // Delayed by 500 ms, like the validation failures in pay.
                postFailed(callback, "支付异常，请先安装微信", 500);
                return;
            }
            // The record must be stored before sendReq so that the reply can be matched. A
            // finishing activity returns here without any callback.
            synchronized (PayHelper.class) {
                if (activity.isFinishing()) return;
                activity.getApplication().registerActivityLifecycleCallbacks(lifecycleCallback);
                PayRecord payRecord = new PayRecord(order.prepayId, order.orderNumber, callback, type, subType);
                activityRecords.put(activity, payRecord);
            }

            IWXAPI iwxapi = WXAPIFactory.createWXAPI(activity, null);
            // If registration fails, the record stays in the map until its activity is destroyed.
            boolean wxRegister = iwxapi.registerApp("WX_APP_ID_PLACEHOLDER");
            if (wxRegister) {
                PayReq req = new PayReq();
                req.appId = "WX_APP_ID_PLACEHOLDER";
                req.partnerId = order.partnerId;
                req.prepayId = order.prepayId;
                req.packageValue = order.packageStr;
                req.nonceStr = order.nonceStr;
                req.timeStamp = order.timeStamp;
                req.sign = order.sign;
                iwxapi.sendReq(req);
            } else {
                notifyFailed(callback, "支付异常");
            }
        } catch (Exception e) {
            notifyFailed(callback, "支付异常");
            e.printStackTrace();
        }
    }

    /**
     * Matches a WeChat PayResp to the first record whose prepay id equals the response's and stops
     * there, leaving that record in the map. Responses without a prepay id are ignored.
     */
    public void handleWxResponse(PayResp resp) {
        if (resp == null || resp.prepayId == null) return;
        for (Activity activity : activityRecords.keySet()) {
            PayRecord payRecord = activityRecords.get(activity);
            if (payRecord != null) {
                if (payRecord.prepayId != null && payRecord.prepayId.equals(resp.prepayId)) {
                    PayCallback callback = payRecord.callback;
                    if (callback != null) {
                        // -2: cancelled by the user, -1: error, otherwise confirm with the server
                        if (resp.errCode == -2) {
                            notifyCancel(callback);
                        } else {
                            if (resp.errCode == -1) {
                                notifyFailed(callback, "支付失败");
                            } else {
                                // For example, errCode 0 on a record made with WX_PAY for
                                // OCR_TIMES queries that order, and on success posts TypedBean(1,
                                // 7).
                                queryOrder(payRecord.orderNumber, callback, payRecord.channelType, payRecord.sceneType);
                            }
                        }
                    }
                    break;
                }
            }
        }
    }

    /**
     * Creates the order on the work thread. A non-null idListReq selects the id-list endpoint;
     * otherwise the commodity id is used.
     */
    private void createAliPayOrder(final Activity activity, final int type, final int subType, final String commodityId, final AuthorizeOrderCreateReq idListReq, final PayCallback callback) {
        ThreadUtils.runOnWorkThread(new SafeRunnable() {
            @Override
            protected void safeRun() {
                FontApi api = HttpClient.createService(FontApi.class);
                PayOrderBean order = null;
                try {
                    if (idListReq != null) {
                        order = HttpClient.executeCommonRequest(api.createOrderByIdList(type, subType, idListReq.generateRequestText()));
                    } else {
                        order = HttpClient.executeCommonRequest(api.createOrderByCommodity(type, subType, commodityId));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    notifyFailed(callback, "创建订单失败");
                    return;
                }
                // Checked after the blocking request so that Alipay is not launched on a closing
                // activity. No callback fires in this case.
                if (activity.isFinishing()) return;

                if (order != null) {
                    if (order.isOrderSuccess()) {
                        // order already paid
                        notifySuccess(callback, order.orderNumber, type, subType);
                    } else {
                        if (order.aliPayInformation != null)
                            payByAlipay(activity, order, callback, type, subType);
                    }
                } else {
                    notifyFailed(callback, "创建订单失败");
                }
            }
        });
    }

    /**
     * Creates the order the same way as the Alipay path, but an exception's own message goes to
     * onFailed. The finishing check is left to payByWechat, which makes it under the lock.
     */
    private void createWxPayOrder(final Activity activity, final int type, final int subType, final String commodityId, final AuthorizeOrderCreateReq idListReq, final PayCallback callback) {
        ThreadUtils.runOnWorkThread(new SafeRunnable() {
            @Override
            protected void safeRun() {
                FontApi api = HttpClient.createService(FontApi.class);
                PayOrderBean order;
                try {
                    if (idListReq != null) {
                        order = HttpClient.executeCommonRequest(api.createOrderByIdList(type, subType, idListReq.generateRequestText()));
                    } else {
                        order = HttpClient.executeCommonRequest(api.createOrderByCommodity(type, subType, commodityId));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    notifyFailed(callback, e.getMessage());
                    return;
                }

                if (order != null) {
                    // On this path success carries a null order number, whereas the Alipay path
                    // passes order.orderNumber.
                    if (order.isOrderSuccess()) {
                        // order already paid
                        notifySuccess(callback, null, type, subType);
                    } else {
                        payByWechat(activity, order, callback, type, subType);
                    }
                } else {
                    notifyFailed(callback, "创建订单失败");
                }
            }
        });
    }

    /**
     * Asks the server asynchronously for the order's state. Success needs a non-null order for
     * which isOrderSuccess holds. A failed request is reported with its own fixed message, and the
     * message the HTTP layer supplies is not passed on.
     */
    private void queryOrder(String orderNumber, final PayCallback callback, final int type, final int subType) {
        HttpClient.enqueueCommonRequest(HttpClient.createService(FontApi.class).queryOrderByNumber(orderNumber), new HttpCallback<PayOrderBean>() {
            @Override
            public void onSuccess(final PayOrderBean order) {
                if (order != null && order.isOrderSuccess()) {
                    notifySuccess(callback, orderNumber, type, subType);
                } else {
                    notifyFailed(callback, "支付失败");
                }
            }

            @Override
            public void onFailed(String msg) {
                notifyFailed(callback, "订单查询失败");
            }
        });
    }

    /**
     * Validates the input, then dispatches on channel. A null or finishing activity returns
     * silently. With an empty commodity id, the request must carry a non-empty commodityIdList,
     * and either failure is reported after 500 ms. The channel code becomes type and the buy type
     * code becomes subType, so ALI_PAY with FINE_FONTS creates order (0, 0).
     */
    private void pay(final Activity activity, final PayChannel channel, final BuyType buyType, final String commodityId, AuthorizeOrderCreateReq orderCreateReq, final PayCallback callback) {
        if (activity == null || activity.isFinishing()) return;

        if (CharSequenceUtil.isEmpty(commodityId)) {
            if (orderCreateReq == null) {
                postFailed(callback, "商品id不可为空", 500);
                return;
            }

            List<String> idList = orderCreateReq.commodityIdList;
            if (idList == null || idList.isEmpty()) {
                postFailed(callback, "商品id不可为空", 500);
                return;
            }
        }

        if (channel == PayChannel.ALI_PAY) {
            createAliPayOrder(activity, channel.type, buyType.type, commodityId, orderCreateReq, callback);
        } else if (channel == PayChannel.WX_PAY) {
            createWxPayOrder(activity, channel.type, buyType.type, commodityId, orderCreateReq, callback);
        } else {
            // Reached only when channel is null, since PayChannel has just these two constants.
            if (callback != null) postFailed(callback, "不支持的支付类型:" + channel, 500);
        }
    }

    /**
     * Pays for the commodities listed in the request. The null commodity id forces the request's
     * list to be checked.
     */
    public void payByRequest(Activity activity, PayChannel channel, BuyType buyType, AuthorizeOrderCreateReq orderCreateReq, PayCallback callback) {
        pay(activity, channel, buyType, null, orderCreateReq, callback);
    }

    /**
     * Pays for one commodity id. An empty id fails, because no request is supplied to fall back
     * on.
     */
    public void payByCommodityId(Activity activity, PayChannel channel, BuyType buyType, String commodityId, PayCallback callback) {
        pay(activity, channel, buyType, commodityId, null, callback);
    }
}
