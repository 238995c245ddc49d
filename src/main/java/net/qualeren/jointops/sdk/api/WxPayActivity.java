/*
 * Runs one WeChat pay attempt for an order passed as a JSON string in the "data" extra. onCreate
 * keeps the amount and order number. GetPrepayIdTask then turns the JSON into an XML request,
 * posts it to the gateway off the UI thread and parses the XML reply. A reply with status "0"
 * starts PayPlugin's H5 pay with its token_id, and that outcome arrives in onActivityResult.
 * Results are posted through payResult as a PAY_BACK WxPayEvent before the activity finishes.
 */
package net.qualeren.jointops.sdk.api;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.privetix.hostsdk.api.PrivetixBus;
import com.switfpass.pay.MainApplication;
import com.switfpass.pay.activity.PayPlugin;
import com.switfpass.pay.bean.RequestMsg;
import com.switfpass.pay.service.GetPrepayIdResult;
import com.switfpass.pay.utils.Util;
import com.switfpass.pay.utils.XmlUtils;

import java.util.HashMap;
import java.util.Map;

import net.qualeren.jointops.protocols.WxPayEvent;

import org.json.JSONException;
import org.json.JSONObject;

public class WxPayActivity extends Activity{
    private static final String TAG = "WxPayActivity";
    /**
     * Kept from onCreate because the pay request and payResult need the order number after the
     * task returns.
     */
    private String payOrderNo;
    private double money;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String data = getIntent().getExtras().getString("data");
        try{
            final JSONObject jsonObject = new JSONObject(data);
            money = jsonObject.getDouble("total_fee");
            payOrderNo = jsonObject.getString("out_trade_no");
            // Only parsed JSON starts the task; a parse error shows a toast and finishes without
            // posting a PAY_BACK event.
            new GetPrepayIdTask().execute(jsonObject);
        }catch (JSONException e){
            e.printStackTrace();
            Toast.makeText(this, "数据错误！", Toast.LENGTH_LONG).show();
            finish();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The resultCode extra decides: "success" in any letter case reports 1, and anything else
        // or no intent data reports -1; requestCode and resultCode are not checked.
        if (data != null) {
            Bundle bundle = data.getExtras();
            String respCode = bundle.getString("resultCode");
            if (!TextUtils.isEmpty(respCode) && respCode.equalsIgnoreCase("success")) {
                payResult(1, payOrderNo, "支付成功");
            } else {
                payResult(-1, payOrderNo, "支付未成功");
            }
            super.onActivityResult(requestCode, resultCode, data);
            finish();
        } else {
            payResult(-1, payOrderNo, "支付未成功");
            finish();
        }
    }

    private class GetPrepayIdTask extends AsyncTask<JSONObject, Void, Map<String, String>> {

        private ProgressDialog dialog;

        public GetPrepayIdTask() {
        }

        @Override
        protected void onPreExecute() {
            dialog = ProgressDialog.show(WxPayActivity.this, "提示", "正在获取预支付订单...");
        }

        @Override
        protected void onPostExecute(Map<String, String> result) {
            if (dialog != null) {
                dialog.dismiss();
                dialog = null;
            }
            // A null map covers a missing JSON field, an empty or absent response body and an XML
            // parse error.
            if (result == null) {
                payResult(-1, payOrderNo, "获取prepayid失败");
                finish();
            } else if (result.get("status").equalsIgnoreCase("0")) {
                //此处获取token_id
                RequestMsg msg = new RequestMsg();
                // The amount and order number come from the original JSON, and token_id from the
                // gateway reply.
                msg.setMoney(money);
                msg.setTokenId(result.get("token_id"));// token_id
                msg.setOutTradeNo(payOrderNo);//对应平台订单号
                msg.setTradeType(MainApplication.PAY_WX_WAP);
                // The activity stays open; the plugin's answer comes back through
                // onActivityResult, which reports it and finishes.
                PayPlugin.unifiedH5Pay(WxPayActivity.this, msg);
            } else {
                payResult(-1, payOrderNo, "数据验证失败");
                finish();
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected Map<String, String> doInBackground(JSONObject... params) {
            String url = "https://paya.swiftpass.cn/pay/gateway";
            try {
                // Building the body throws JSONException when a field is missing, which is caught
                // below and yields null.
                String entity = getParams(params[0]);
                Log.d(TAG, "doInBackground, url = " + url);
                Log.d(TAG, "doInBackground, entity = " + entity);
                GetPrepayIdResult prepayIdResult = new GetPrepayIdResult();
                byte[] buf = Util.httpPost(url, entity);
                if (buf != null && buf.length != 0) {
                    String content = new String(buf);
                    Log.d(TAG, "doInBackground, content = " + content);
                    prepayIdResult.parseFrom(content);
                    try {
                        // Parsed as flat XML into a map; onPostExecute reads its status and
                        // token_id entries.
                        Map<String, String> xml = XmlUtils.parse(content);
                        return xml;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * 根据jsonObject获取xml数据
     */
    private String getParams(JSONObject jsonObject) throws JSONException{
        // Copies nine fields from the order JSON by name and serialises them as XML; any missing
        // field throws JSONException.
        Map<String, String> map = new HashMap<>();
        map.put("body", jsonObject.getString("body"));
        map.put("service", jsonObject.getString("service"));
        map.put("mch_id", jsonObject.getString("mch_id"));
        map.put("notify_url", jsonObject.getString("notify_url"));
        map.put("nonce_str", jsonObject.getString("nonce_str"));
        map.put("out_trade_no", jsonObject.getString("out_trade_no"));
        map.put("mch_create_ip", jsonObject.getString("mch_create_ip"));
        map.put("total_fee", jsonObject.getString("total_fee"));
        map.put("sign", jsonObject.getString("sign"));

        return XmlUtils.toXml(map);
    }

    /**
     * Reports the outcome over the bus under the keys code (1 for success, -1 otherwise), orderId
     * and msg.
     */
    private void payResult(int code, String orderId, String msg){
        Bundle bundle = new Bundle();
        bundle.putInt("code", code);
        bundle.putString("orderId", orderId);
        bundle.putString("msg", msg);
        final WxPayEvent wxPayEvent = new WxPayEvent(WxPayEvent.PAY_BACK, bundle);
        PrivetixBus.post(wxPayEvent);
    }

}
