/*
 * Stand-in for the SwiftPass pay SDK's WeChat H5 payment (outside billing service): it opens its
 * payment page for a result. The page answers unpaid ("resultCode" "fail"); only a test's own
 * call sets PAID, and then it answers "success".
 */
package com.switfpass.pay.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.switfpass.pay.bean.RequestMsg;

public class PayPlugin extends Activity {
    public static boolean PAID = false;

    public static void unifiedH5Pay(Activity activity, RequestMsg msg) {
        Intent intent = new Intent(activity, PayPlugin.class);
        intent.putExtra("token_id", msg.getTokenId());
        intent.putExtra("out_trade_no", msg.getOutTradeNo());
        activity.startActivityForResult(intent, 1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK, new Intent().putExtra("resultCode", PAID ? "success" : "fail"));
        finish();
    }
}
