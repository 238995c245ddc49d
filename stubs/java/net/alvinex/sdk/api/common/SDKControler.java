package net.alvinex.sdk.api.common;

import android.content.Context;

import java.io.InputStream;
import java.util.Scanner;

import net.alvinex.sdk.api.UserInfo;

import org.json.JSONObject;

/**
 * Stand-in for the channel aggregator's plug-in loader. The settings ship in the app's assets
 * (alvinex/sdk_config.json): the channel's sdkId, the plug-in class name and the parameters
 * handed to the plug-in. Holds the loaded plug-in and the user it signed in.
 */
public class SDKControler {
	static final String CONFIG_FILE = "alvinex/sdk_config.json";
	private static JSONObject sConfig = new JSONObject();
	private static DefaultSDKPlugin sPlugin;
	private static UserInfo sCurrentUser;

	public static DefaultSDKPlugin loadPlugin(Context ctx) throws Exception {
		InputStream in = ctx.getAssets().open(CONFIG_FILE);
		try {
			sConfig = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
		} finally {
			in.close();
		}
		Class<?> pluginClass = Class.forName(sConfig.getString("plugin"));
		sPlugin = (DefaultSDKPlugin) pluginClass.getConstructor(Context.class).newInstance(ctx);
		return sPlugin;
	}

	public static void release() {
		sPlugin = null;
		sCurrentUser = null;
	}

	public static String getSDKParmas() {
		JSONObject params = sConfig.optJSONObject("params");
		return params == null ? "" : params.toString();
	}

	static String getSdkId() {
		return sConfig.optString("sdkId", "");
	}

	public static DefaultSDKPlugin getSDKPlugin() {
		return sPlugin;
	}

	public static void setCurrentUser(UserInfo user) {
		sCurrentUser = user;
	}

	public static UserInfo getCurrentUser() {
		return sCurrentUser;
	}
}
