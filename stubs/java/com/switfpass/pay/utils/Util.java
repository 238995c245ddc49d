/*
 * Stand-in for the SwiftPass pay SDK and its pay gateway (outside billing service): httpPost does
 * not go to the network. The gateway stand-in reads the order XML and answers the prepay request:
 * status 0 with a token for a signed order with its number and fee, status 1 otherwise.
 */
package com.switfpass.pay.utils;

import java.util.HashMap;
import java.util.Map;

public class Util {
    private static final String[] REQUIRED = {"out_trade_no", "total_fee", "sign"};

    public static byte[] httpPost(String url, String entity) {
        Map<String, String> answer = new HashMap<>();
        try {
            Map<String, String> order = XmlUtils.parse(entity);
            answer.put("status", "0");
            for (String field : REQUIRED) {
                if (order.get(field) == null || order.get(field).isEmpty()) {
                    answer.put("status", "1");
                    answer.put("message", field);
                }
            }
            if ("0".equals(answer.get("status"))) {
                answer.put("token_id", "token_" + order.get("out_trade_no"));
            }
        } catch (Exception e) {
            answer.put("status", "1");
        }
        return XmlUtils.toXml(answer).getBytes();
    }
}
