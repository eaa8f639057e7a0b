/*
 * Checks an order's pay and delivery status on the server and reports both as booleans to a
 * listener. checkOrderStatus sends one status request through an OkHttpAsyncTask and maps its
 * response or error onto the listener. checkOrderStatusRetry hands that call to RetryManager under
 * a tag, so it repeats every INTERVAL up to num times. cancel(tag) stops that schedule. The
 * per-tag timers live in RetryManager, and each repeat calls the listener again, so one order can
 * produce several onStatus or onError calls.
 */
package com.valrovan.sdk.zhitou.common;

import android.app.Activity;
import android.os.AsyncTask;

import com.valrovan.sdk.common.IResponse;
import com.valrovan.sdk.dto.OrderStatusResponse;
import com.valrovan.sdk.exception.ValroVanFusionException;
import com.valrovan.sdk.oknet.NetMsgHandler;
import com.valrovan.sdk.oknet.OkHttpAsyncTask;
import com.valrovan.sdk.util.LogUtil;

public class OrderCheckManager {
    private static OrderCheckManager INSTANCE;
    private static final String TAG = "OrderCheckManager";
    /**
     * 检查间隔: 30 second
     */
    private static final long INTERVAL = 30 * 1000;

    /**
     * The server code meaning done; pay_status and send_status are each compared against it.
     */
    public static final int ORDER_STATUS_SUCCESS = 1;

    private OrderCheckManager() {}

    public static OrderCheckManager getInstance() {
        if (INSTANCE == null) {
            synchronized (OrderCheckManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new OrderCheckManager();
                }
            }
        }
        return INSTANCE;
    }

    public interface OrderStatusListener {
        void onStatus(boolean pay, boolean send);
        void onError(ValroVanFusionException e);
    }

    public void checkOrderStatus(final Activity activity, final String orderSn, final OrderStatusListener listener) {
        OkHttpAsyncTask<OrderStatusResponse> asyncTask = new OkHttpAsyncTask<>(new IResponse<OrderStatusResponse>() {
            @Override
            public void onStart() {}

            @Override
            public void onComplete(final OrderStatusResponse response) {
                LogUtil.d(TAG, "checkOrderStatus.onComplete");
                // Any status value other than 1, such as 0 or 2, gives false, so a listener sees
                // pay=true only once the server reports that exact code.
                boolean pay = response.data.getPay_status() == ORDER_STATUS_SUCCESS;
                boolean send = response.data.getSend_status() == ORDER_STATUS_SUCCESS;
                listener.onStatus(pay, send);

            }

            @Override
            public void onError(ValroVanFusionException exception) {
                LogUtil.d(TAG, "checkOrderStatus.onError");
                listener.onError(exception);
            }
        }, OrderStatusResponse.class, activity, false);
        asyncTask.setCancelAble(false);

        if (asyncTask.getStatus() != AsyncTask.Status.RUNNING) {
            // The request carries the order number and the current time in milliseconds as a
            // decimal string.
            asyncTask.execute(NetMsgHandler.createOrderStatusRequest(orderSn, System.currentTimeMillis() + ""));
        }
    }

    /**
     * This only stops the timer for the tag; a status request already started still finishes and
     * still calls its listener.
     */
    public void cancel(String tag) {
        RetryManager.getInstance().cancel(tag);
    }

    /***
     * 支付过程检查订单是否成功
     *
     * @param activity
     * @param tag   检查唯一标记，建议使用“ 订单号 ”
     * @param num   检查的总次数   1->1次    2->2次    n->n次
     * @param listener
     */
    public void checkOrderStatusRetry(final Activity activity, String tag, final String orderSn, int num, final OrderStatusListener listener) {
        // The first check runs one INTERVAL after start, not at once: with num 3, checks run at
        // 30, 60 and 90 seconds, and the tick at 120 seconds cancels the timer. Reusing a tag
        // replaces that tag's earlier schedule.
        RetryManager.getInstance().start(tag, INTERVAL, num, new RetryManager.Scheduler() {
            @Override
            public void schedule() {
                checkOrderStatus(activity, orderSn, listener);
            }
        });
    }
}
