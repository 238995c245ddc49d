package com.ixbevan.pay.task;

import android.content.Context;
import android.os.AsyncTask;

import com.ixbevan.pay.bean.UserBean;
import com.ixbevan.pay.util.ServerApi;

import java.util.Arrays;

public class TokenCheckTask extends AsyncTask {
    private Context context;
    private CheckCallback callback;
    private int retryCount;

    public TokenCheckTask(Context context, CheckCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * send the request with retry policy (at most 3 attempts)
     * may return null when cancelled or when every attempt failed
     *
     * @param params [0] token
     *               [1] channel (optional)
     *               [2] channelAppKeyId (optional)
     */
    protected UserBean sendRequest(String... params) {
        UserBean userBean = null;
        while (retryCount < 3) {
            if (isCancelled()) {
                userBean = null;
                break;
            }
            userBean = ServerApi.checkToken(context, params[0], params[1], params[2]);
            if (userBean != null) {
                break;
            }
            retryCount++;
        }
        return userBean;
    }

    /**
     * deliver the user info to SDK invoker on UI thread
     */
    protected void deliverResult(UserBean userBean) {
        super.onPostExecute(userBean);
        if (this.callback != null && !isCancelled()) {
            this.callback.onResult(userBean);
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
        this.deliverResult((UserBean) o);
    }

    public interface CheckCallback {
        /**
         * token check received on UI thread
         */
        void onResult(UserBean userBean);

        /**
         * token check cancelled
         */
        void onCancel();
    }
}
