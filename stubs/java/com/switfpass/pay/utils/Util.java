/*
 * Stand-in for the SwiftPass pay SDK's HTTP post and the pay gateway behind it (outside billing
 * service): nothing goes to the network, whatever the url. The gateway reads the order XML and
 * answers in the same XML form: status 0 with a new token_id when the signed order carries its
 * merchant, number, nonce, signature and a fee in whole fen; otherwise status 400 and a message.
 * A token is no payment: the H5 page (PayPlugin) answers unpaid.
 */
package com.switfpass.pay.utils;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class Util {
    private static final String[] REQUIRED = {"mch_id", "out_trade_no", "nonce_str", "total_fee", "sign"};

    public static byte[] httpPost(String url, String entity) {
        Map<String, String> answer = new HashMap<>();
        try {
            Map<String, String> order = XmlUtils.parse(entity);
            for (String field : REQUIRED) {
                String value = order.get(field);
                if (value == null || value.isEmpty() || field.equals("total_fee") && !value.matches("[1-9][0-9]*")) {
                    answer.put("message", "invalid " + field);
                }
            }
        } catch (Exception e) {
            answer.put("message", "invalid xml");
        }
        if (answer.isEmpty()) {
            answer.put("token_id", UUID.randomUUID().toString().replace("-", ""));
        }
        answer.put("status", answer.containsKey("message") ? "400" : "0");
        return XmlUtils.toXml(answer).getBytes();
    }
}
