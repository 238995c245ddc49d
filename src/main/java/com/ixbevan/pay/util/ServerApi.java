/*
 * Performs the two server calls of the payment flow, order creation and token checking. Each one
 * builds a query string of call fields and ClientInfo device data, encrypts it, and posts it as a
 * "content" form field through HttpUtils.postWithFallback. The first host comes from LocalPrefs'
 * built-in list and the second from its stored list, which checkToken refills after a successful
 * login. The response is parsed into a bean with a random key made for that request, and each
 * outcome is reported to AStatAgent. Both methods always return a new bean; a failure shows up
 * only as an empty orderId or userId.
 */
package com.ixbevan.pay.util;

import android.content.Context;
import android.text.TextUtils;

import com.ixbevan.pay.app.IXAppConfigs;
import com.ixbevan.pay.bean.OrderBean;
import com.ixbevan.pay.bean.UserBean;
import com.ixbevan.pay.login.IXUserGameData;
import com.ixbevan.stat.AStatAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class ServerApi {
    private static String logTag = "IXServerApi";

    public static OrderBean createOrder(Context context, String channelId, String productName, String productId,
                                        String amount, String extraInfo, String notifyUrl, String createTime, IXUserGameData gameData) {
        OrderBean orderBean = new OrderBean();
        String content = "";
        try {
            String clientInfo = ClientInfo.getClientTag(context);
            // Both hosts share one path, whose query carries the pay channel, the client tag, the
            // protocol version "1.4" and the channel SDK version, each URL-encoded.
            String url = "/pm/reqorder?t=" + urlEncode(IXAppConfigs.getIxbevanPayChannel()) + "" + urlEncode(clientInfo)
                    + "" + urlEncode("1.4") + "" + urlEncode(IXAppConfigs.getIxbevanChannelSdkVersion());
            // The first URL uses a host from the built-in list and the second a host from the
            // stored list; the second is requested only when the first reply is not JSON-shaped.
            String baseUrl = "http://" + LocalPrefs.getRandomFallbackValue(context) + url;
            String baseUrl2 = "http://" + LocalPrefs.getRandomStoredValue(context) + url;
            // The same randomKey is sent in the body as the "key" field and then used by
            // parseOrder to read the reply, so it must not be regenerated in between.
            String randomKey = ClientInfo.generateKey();

            StringBuilder sb = new StringBuilder();
            sb.append("channId=").append(urlEncode(channelId));
            sb.append("&productName=").append(urlEncode(productName));
            sb.append("&productId=").append(urlEncode(productId));
            sb.append("&amount=").append(urlEncode(amount));
            sb.append("&notifyUrl=").append(urlEncode(notifyUrl));
            // createTime, key, packName, ixid and channel are appended without URL encoding, so
            // they must already be URL-safe or they will break the query.
            sb.append("&createTime=").append(createTime);
            sb.append("").append(ClientInfo.getDeviceQuery(context));
            sb.append("").append(urlEncode(ClientInfo.getDeviceInfo(context)));
            sb.append("").append(ClientInfo.getAppQuery(context));
            sb.append("").append(ClientInfo.getSystemQuery(context));
            sb.append("&key=").append(randomKey);
            sb.append("&packName=").append(context.getPackageName());
            sb.append("&extraInfo=").append(urlEncode(extraInfo));

            // Only non-empty game fields are joined, in a fixed order, and the result is encoded
            // as a single "user" value. A null gameData throws here, and the outer catch then
            // returns an empty bean.
            StringBuilder userSb = new StringBuilder();
            if(!TextUtils.isEmpty(gameData.getUserRoleId())){
                userSb.append("").append(gameData.getUserRoleId());
            }
            if(!TextUtils.isEmpty(gameData.getUserRoleName())){
                userSb.append("").append(gameData.getUserRoleName());
            }
            if(!TextUtils.isEmpty(gameData.getUserBalance())){
                userSb.append("").append(gameData.getUserBalance());
            }
            if(!TextUtils.isEmpty(gameData.getUserRoleLevel())){
                userSb.append("").append(gameData.getUserRoleLevel());
            }
            if(!TextUtils.isEmpty(gameData.getUserVipLevel())){
                userSb.append("").append(gameData.getUserVipLevel());
            }
            if(!TextUtils.isEmpty(gameData.getUserZoneId())){
                userSb.append("").append(gameData.getUserZoneId());
            }
            if(!TextUtils.isEmpty(gameData.getUserZoneName())){
                userSb.append("").append(gameData.getUserZoneName());
            }
            if(!TextUtils.isEmpty(gameData.getUserPartyName())){
                userSb.append("").append(gameData.getUserPartyName());
            }
            sb.append("&user=").append(urlEncode(userSb.toString()));
            sb.append("&ixid=").append(ClientInfo.getIxid(context));

            // The channel field is added only when the config holds a non-empty value.
            String channel = ClientInfo.getConfigValue(context, "");
            if (!TextUtils.isEmpty(channel)) {
                sb.append("&channel=").append(channel);
            }

            String iv = "";
            String requestParams = sb.toString();
            // The whole query is encrypted and then URL-encoded as the single form value, so the
            // server sees none of the fields in clear text.
            content = ClientInfo.encrypt(iv, requestParams);
            String post = "content=" + urlEncode(content);
            String res = HttpUtils.postWithFallback(context, baseUrl, baseUrl2, post);
            orderBean.parseOrder(randomKey, res);

            // A non-empty orderId is the only success test: success events carry the orderId, and
            // failure events carry status "fail".
            if (!TextUtils.isEmpty(orderBean.orderId)) {
                Map<String, String> map = new HashMap<String, String>();
                map.put("productId", productId);
                map.put("amount", amount);
                map.put("extraInfo", extraInfo);
                map.put("productName", productName);
                map.put("orderId", orderBean.orderId);
                map.put("status", "");
                AStatAgent.event(context, "order", map);
            } else {
                Map<String, String> map = new HashMap<String, String>();
                map.put("productId", productId);
                map.put("amount", amount);
                map.put("extraInfo", extraInfo);
                map.put("productName", productName);
                map.put("status", "fail");
                AStatAgent.event(context, "order", map);
            }
        } catch (Exception exception) {
            IxLogger.logException(logTag, exception);
        }

        return orderBean;
    }

    /**
     * Checks a login token the same way createOrder sends an order, and on success records the
     * login and stores the host returned by the server for later requests.
     */
    public static UserBean checkToken(Context context, String token, String channel, String channelAppKeyId) {
        UserBean userBean = new UserBean();

        try {
            String clientInfo = ClientInfo.getClientTag(context);
            String url = "/pm/checktoken?t=" + urlEncode(IXAppConfigs.getIxbevanPayChannel()) + "" + urlEncode(clientInfo)
                    + "" + urlEncode("1.4") + "" + urlEncode(IXAppConfigs.getIxbevanChannelSdkVersion());
            String baseUrl = "http://" + LocalPrefs.getRandomFallbackValue(context) + url;
            String baseUrl2 = "http://" + LocalPrefs.getRandomStoredValue(context) + url;
            // A null token is sent as an empty value rather than failing in urlEncode's caller.
            token = token == null ? "" : token;
            String randomKey = ClientInfo.generateKey();
            StringBuilder sb = new StringBuilder();
            sb.append("token=").append(urlEncode(token));
            // Both optional channel fields are left out entirely when they are empty, instead of
            // being sent blank.
            if (!TextUtils.isEmpty(channel)) {
                sb.append("&channId=").append(urlEncode(channel));
            }

            if (!TextUtils.isEmpty(channelAppKeyId)) {
                sb.append("&channAppKeyId=").append(urlEncode(channelAppKeyId));
            }

            sb.append("").append(ClientInfo.getDeviceQuery(context));
            sb.append("").append(urlEncode(ClientInfo.getDeviceInfo(context)));
            sb.append("").append(ClientInfo.getAppQuery(context));
            sb.append("").append(ClientInfo.getSystemQuery(context));
            sb.append("&key=").append(randomKey);
            sb.append("&packName=").append(context.getPackageName());
            sb.append("&ixid=").append(ClientInfo.getIxid(context));
            // The login-specific extra query is appended after ixid and before the optional
            // channel field.
            sb.append("").append(ClientInfo.getLoginExtraQuery(context));
            String channelId = ClientInfo.getConfigValue(context, "");
            if (!TextUtils.isEmpty(channelId)) {
                sb.append("&channel=").append(channelId);
            }

            String data = sb.toString();
            String iv = "";
            String content = ClientInfo.encrypt(iv, data);
            String post = "content=" + urlEncode(content);
            String res = HttpUtils.postWithFallback(context, baseUrl, baseUrl2, post);
            userBean.parseUserInfo(randomKey, res);
            // A non-empty userId is the only success test. On success the login is recorded, and
            // the returned ip is encrypted into the ix_info preferences, which is where
            // getRandomStoredValue later decrypts and comma-splits it.
            if (!TextUtils.isEmpty(userBean.userId)) {
                ClientInfo.onLoginSuccess(context);
                if (!TextUtils.isEmpty(userBean.ip)) {
                    LocalPrefs.saveValue(context, "", ClientInfo.encrypt("", userBean.ip));
                }

                // The user is registered with the stats agent by id, name, age, sex and pay
                // channel before the success event is sent.
                AStatAgent.setQid(context, userBean.userId, "");
                AStatAgent.player(userBean.userId, userBean.userName,
                        ClientInfo.toStatValue(userBean.age), ClientInfo.toStatValue(userBean.sex), IXAppConfigs.getIxbevanPayChannel(), "", "", "");
                Map<String, String> map = new HashMap<String, String>();
                map.put("status", "");
                map.put("", userBean.userId);
                AStatAgent.event(context, "login", map);
            } else {
                // A failed check sends a login event with status "fail" and reason "-9".
                Map<String, String> map = new HashMap<String, String>();
                map.put("status", "fail");
                map.put("reason", "-9");
                AStatAgent.event(context, "login", map);
            }
        } catch (Exception exception) {
            IxLogger.logException(logTag, exception);
        } catch (Error error) {
            IxLogger.logError(logTag, error);
        }

        return userBean;
    }

    /**
     * Null becomes an empty string before encoding. Java requires every platform to support UTF-8,
     * so the catch path is not expected to run. For example, "a b&c" becomes "a+b%26c".
     */
    private static String urlEncode(String orig) {
        String encoded = "";

        try {
            encoded = URLEncoder.encode(orig == null ? "" : orig, "UTF-8");
        } catch (UnsupportedEncodingException unsupportedEncodingException) {
            IxLogger.logException(logTag, unsupportedEncodingException);
        }

        return encoded;
    }
}
