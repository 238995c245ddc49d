/*
 * Sends a string body by HTTP POST through the Apache HttpClient and returns the response body as
 * a string. Each call to post builds a fresh client with fixed timeouts and an optional proxy,
 * which is chosen from the extra info of the active network. postWithFallback calls post for a
 * second URL when the first answer does not look like a JSON object. On failure the result is an
 * empty string rather than null.
 */
package com.ixbevan.pay.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

public class HttpUtils {
    private static String logTag = "IXHttpUtils";

    /**
     * An empty URL skips the request entirely; any exception (connection failure, timeout, bad
     * URL) is logged and leaves the response empty.
     */
    public static String post(Context context, String url, String content) {
        String response = "";
        if (!TextUtils.isEmpty(url)) {
            try {
                HttpPost httpPost = new HttpPost(url);
                // The body is sent as UTF-8 text.
                StringEntity stringEntity = new StringEntity(content, "UTF-8");
                httpPost.setEntity(stringEntity);
                HttpResponse httpResponse = HttpUtils.createHttpClient(context).execute(httpPost);
                // The status code is not checked, so the body of an error page is returned too;
                // postWithFallback's shape test is the only filter on it.
                if (httpResponse.getStatusLine() != null) {
                    response = EntityUtils.toString(httpResponse.getEntity());
                }
            } catch (Exception exc) {
                IxLogger.logException(logTag, exc);
            }
        }
        IxLogger.logInfo(logTag, "Post url: ", url, ", response: ", response);
        return response;
    }

    /**
     * posts to url and retries once on urlFallback unless the answer looks like a JSON object
     */
    public static String postWithFallback(Context context, String url, String urlFallback, String content) {
        String res = HttpUtils.post(context, url, content);
        // This is a shape check only: "{...}" passes, while an empty reply, an HTML page or
        // "{...}" followed by a newline all trigger the second request. The second result is
        // returned as it is, even if it is not JSON either.
        boolean isJsonResponse = !TextUtils.isEmpty(res) && res.startsWith("{") && res.endsWith("}");
        if (!isJsonResponse) {
            res = HttpUtils.post(context, urlFallback, content);
        }

        return res;
    }


    /**
     * picks the carrier WAP proxy matching the network's extra info, or null
     */
    private static HttpHost buildProxy(String networkInfo) {
        // A null or empty value means no proxy; otherwise the value is lowercased before the
        // prefix tests, so matching ignores case.
        if (!TextUtils.isEmpty(networkInfo)) {
            networkInfo = networkInfo.toLowerCase();
            if (networkInfo.startsWith("uniwap") || networkInfo.startsWith("")) {
                return new HttpHost("", 80);
            }

            if (networkInfo.startsWith("")) {
                return new HttpHost("", 80);
            }

            if (networkInfo.startsWith("ctwap")) {
                return new HttpHost("", 80);
            }
        }

        return null;
    }

    private static HttpClient createHttpClient(Context context) {
        BasicHttpParams params = new BasicHttpParams();
        // The connect and read timeouts are 60 s each, so one post can block for minutes and
        // postWithFallback can make two of them; the socket buffer is 204800 bytes (200 KiB) and
        // redirects are followed.
        HttpConnectionParams.setConnectionTimeout(params, 60000);
        HttpConnectionParams.setSoTimeout(params, 60000);
        HttpConnectionParams.setSocketBufferSize(params, 204800);
        HttpClientParams.setRedirecting(params, true);
        HttpHost proxy = buildProxy(getNetworkExtraInfo(context));
        if (proxy != null) {
            // This is HttpClient's default-proxy route parameter; every request made by this
            // client goes through the chosen host.
            params.setParameter("http.route.default-proxy", proxy);
        }

        return new DefaultHttpClient(params);
    }

    private static String getNetworkExtraInfo(Context context) {
        try {
            // Only the active network is consulted, and only while it is available; a missing
            // network or an exception (for example, a missing permission) yields an empty string,
            // which buildProxy treats as no proxy.
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = manager.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isAvailable()) return networkInfo.getExtraInfo();
        } catch (Exception exc) {
            IxLogger.logException(logTag, exc);

        }

        return "";
    }
}
