/*
 * Stand-in for the SwiftPass pay SDK (outside billing SDK): the gateway's XML form, a flat
 * <xml><name>value</name>...</xml>, written from a Map and read back into one.
 */
package com.switfpass.pay.utils;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

public class XmlUtils {

    public static String toXml(Map<String, String> params) {
        StringBuilder sb = new StringBuilder("<xml>");
        for (Map.Entry<String, String> e : params.entrySet()) {
            sb.append('<').append(e.getKey()).append("><![CDATA[").append(e.getValue())
                    .append("]]></").append(e.getKey()).append('>');
        }
        return sb.append("</xml>").toString();
    }

    public static Map<String, String> parse(String xml) throws Exception {
        Map<String, String> map = new HashMap<>();
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader(xml));
        int depth = 0;
        for (int ev = parser.getEventType(); ev != XmlPullParser.END_DOCUMENT; ev = parser.next()) {
            if (ev == XmlPullParser.START_TAG && ++depth == 2) {
                map.put(parser.getName(), parser.nextText());
                depth--;
            } else if (ev == XmlPullParser.END_TAG) {
                depth--;
            }
        }
        return map;
    }
}
