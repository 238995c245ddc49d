/*
 * Parses the server reply to a token check into public fields. When ret is "ok", the data field is
 * decrypted with the supplied token and the user profile is read from it. Any other ret value
 * means data is read as plain JSON, and only verify and reason are taken from it. Each field keeps
 * its default when its key is missing or null. Exceptions are logged and swallowed, so a bad reply
 * leaves verified false, and LoginManager treats that as a failed login.
 */
package com.ixbevan.pay.bean;

import android.text.TextUtils;

import com.ixbevan.pay.util.ClientInfo;
import com.ixbevan.pay.util.IxLogger;

import org.json.JSONObject;

public class UserBean {
    private static String TAG = "APUserBean";

    /**
     * Holds the raw ret value, whether it is "ok" or not, so callers can see which branch was
     * taken.
     */
    public String result = "";
    public String ip = "";
    public String userId = "";
    public String token = "";
    public String userName = "";
    public String sex = "";
    public String age = "";
    public String nickname = "";
    public String area = "";
    public String avatar = "";
    /**
     * Starts false and is set only from an explicit verify key, so a missing key reads as not
     * verified.
     */
    public boolean verified = false;
    public String reason = "";//验证失败原因

    public void parseUserInfo(String token, String data) {
        try {
            if (!TextUtils.isEmpty(data)) {
                JSONObject json = new JSONObject(data);

                if (!json.isNull("ret")) {
                    // Stored before the branch, so result is filled in even when a later step
                    // throws.
                    result = json.getString("ret");

                    if ("ok".equals(result)) {
                        if (!json.isNull("data")) {
                            // Only the "ok" branch decrypts. It uses the token passed in, not the
                            // token field, which still holds its default at this point.
                            String clearData = ClientInfo.decrypt(token, json.getString("data"));
                            IxLogger.logInfo(TAG, "info: ", clearData);

                            JSONObject clearJson = new JSONObject(clearData);
                            if (!clearJson.isNull("xip")) {
                                ip = clearJson.getString("xip");
                            }
                            if (!clearJson.isNull("id")) {
                                userId = clearJson.getString("id");
                            }
                            if (!clearJson.isNull("ixt")) {
                                // Replaces the token field with the server-issued ixt value, which
                                // LoginManager places into the IXUser it builds.
                                this.token = clearJson.getString("ixt");
                            }
                            if (!clearJson.isNull("name")) {
                                userName = clearJson.getString("name");
                            }
                            if (!clearJson.isNull("sex")) {
                                sex = clearJson.getString("sex");
                            }
                            if (!clearJson.isNull("age")) {
                                age = clearJson.getString("age");
                            }
                            if (!clearJson.isNull("nick")) {
                                nickname = clearJson.getString("nick");
                            }
                            if (!clearJson.isNull("area")) {
                                area = clearJson.getString("area");
                            }
                            if (!clearJson.isNull("avatar")) {
                                avatar = clearJson.getString("avatar");
                            }
                            if (!clearJson.isNull("verify")) {
                                verified = clearJson.getBoolean("verify");
                            }
                        }
                    } else {
                        // In the failure branch data is parsed directly as JSON with no
                        // decryption. A verify flag found here is still copied, and reason
                        // explains the rejection.
                        if (!json.isNull("data")) {
                            String clearData = json.getString("data");
                            IxLogger.logInfo(TAG, "info: ", clearData);

                            JSONObject clearJson = new JSONObject(clearData);
                            if (!clearJson.isNull("verify")) {
                                verified = clearJson.getBoolean("verify");
                            }
                            if (!clearJson.isNull("reason")) {
                                reason = clearJson.getString("reason");
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Swallowing the exception keeps whatever fields were set before the failure. For
            // example, a decrypt error leaves result as "ok" while verified stays false.
            IxLogger.logException(TAG, e);
        }
    }
}
