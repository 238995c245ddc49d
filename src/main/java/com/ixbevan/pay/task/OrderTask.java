package com.ixbevan.pay.task;

import android.content.Context;
import android.os.AsyncTask;

import com.ixbevan.pay.bean.OrderBean;
import com.ixbevan.pay.util.ServerApi;
import com.ixbevan.pay.login.IXUserGameData;

import java.util.Arrays;

public class OrderTask extends AsyncTask {
    private Context context;
    private OrderCallback callback;
    private int retryCount;
    private IXUserGameData gameData;

    public OrderTask(Context context, OrderCallback callback, IXUserGameData gameData) {
        this.context = context;
        this.callback = callback;
        this.gameData = gameData;
    }

    /**
     * send the request with retry policy (at most 3 attempts)
     * may return null when cancelled or when every attempt failed
     *
     * @param params [0] channelId
     *               [1] productName
     *               [2] productId
     *               [3] amount
     *               [4] extraInfo
     *               [5] notifyUrl
     *               [6] createTime
     */
    protected OrderBean sendRequest(String... params) {
        OrderBean orderBean = null;
        while (retryCount < 3) {
            if (isCancelled()) {
                orderBean = null;
                break;
            }

            orderBean = ServerApi.createOrder(context, params[0], params[1], params[2], params[3], params[4], params[5], params[6], gameData);
            if (orderBean != null) {
                break;
            }
            retryCount++;
        }

        return orderBean;
    }

    /**
     * deliver the order to SDK invoker on UI thread
     */
    protected void deliverResult(OrderBean orderBean) {
        super.onPostExecute(orderBean);
        if (this.callback != null && !isCancelled()) {
            this.callback.onResult(orderBean);
            this.callback = null;
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return this.sendRequest(Arrays.copyOf(params, params.length, String[].class));
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        if (this.callback != null) {
            this.callback.onCancel();
            this.callback = null;
        }
    }

    @Override
    protected void onPostExecute(Object o) {
        this.deliverResult((OrderBean) o);
    }

    public interface OrderCallback {
        /**
         * order info received on UI thread
         */
        void onResult(OrderBean orderBean);

        /**
         * order info request cancelled
         */
        void onCancel();
    }
}
