/*
 * Carries one order's purchase fields, set once in the constructor, and hands them to Aipaipay.pay
 * as a Bundle when startPay runs. PriveTixPlugin.pay builds it from the server's pay JSON and
 * passes an OnPayResultListener, so the outcome reaches the caller only through that listener.
 */
package net.alvinex.sdk.privetix;

import android.os.Bundle;

import net.qualeren.jointops.sdk.api.Aipaipay;
import net.qualeren.jointops.sdk.api.IOnResultListener;

public class PrePay {
    private String product;// 产品ID
    private String num;// 购买数量
    private String final_price;// 价格
    private long time;
    private String thirdOrderId;// 第三方游戏订单号
    private String sign;

    private String productName;// 产品名称
    private String product_description;// 商品描述
    private String price;
    private String server;// 游戏服务器ID
    private String serverName;// 游戏服务器名称
    private String ext;
    private String goodsThumb;// 商品截图
    private String user;

    public PrePay(String product, String num, String final_price, long time,
                  String thirdOrderId, String productName,
                  String product_description, String price, String server,
                  String serverName, String ext, String goodsThumb,
                  String user, String sign) {
        this.product = product;
        this.num = num;
        this.final_price = final_price;
        this.time = time;
        this.thirdOrderId = thirdOrderId;
        this.productName = productName;
        this.product_description = product_description;
        this.price = price;
        this.server = server;
        this.serverName = serverName;
        this.ext = ext;
        this.goodsThumb = goodsThumb;
        this.user = user;
        this.sign = sign;
    }
    
    /**
     * Each field goes in under a key spelled like the field itself. Null fields become null
     * entries rather than being skipped. The listener is passed through unchanged, and this class
     * adds no result handling of its own.
     */
    public void startPay(IOnResultListener listener){
    	Bundle buildParams = new Bundle();
		buildParams.putString("product", product);
		buildParams.putString("num", num);
		buildParams.putString("final_price", final_price);
		// time is the only field that is not a String, so it is sent as decimal text: 1500 becomes
		// "1500".
		buildParams.putString("time", String.valueOf(time));
		buildParams.putString("thirdOrderId", thirdOrderId);
		buildParams.putString("sign", sign);
		
		buildParams.putString("productName", productName);
		buildParams.putString("product_description",product_description);
		
		buildParams.putString("price", price);
		buildParams.putString("server", server);
		
		buildParams.putString("serverName", serverName);
		buildParams.putString("ext", ext);
		buildParams.putString("goodsThumb", goodsThumb);
		buildParams.putString("user", user);
		Aipaipay.pay(buildParams, listener);
    }
}
