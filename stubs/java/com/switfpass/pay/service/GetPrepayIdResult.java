/*
 * Stand-in for the SwiftPass pay SDK (outside billing SDK): the gateway's prepay answer, read from
 * its XML.
 */
package com.switfpass.pay.service;

import com.switfpass.pay.utils.XmlUtils;

import java.util.Map;

public class GetPrepayIdResult {
    public String status;
    public String tokenId;

    public void parseFrom(String content) {
        try {
            Map<String, String> map = XmlUtils.parse(content);
            status = map.get("status");
            tokenId = map.get("token_id");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
