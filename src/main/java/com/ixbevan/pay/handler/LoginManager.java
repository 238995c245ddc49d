/*
 * Singleton that drives the login flow and keeps the logged-in user and their game data. login
 * starts the platform SDK login. PlatformManager's event handler then calls verifyUser or
 * onLoginFail. verifyUser checks the platform token on the server through TokenCheckTask and only
 * then creates the IXUser and notifies the listener. updateGameData requires a prior successful
 * login. PayManager and PlatformManager.exit read the game data stored here, and logout clears
 * both user and game data.
 */
package com.ixbevan.pay.handler;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.ixbevan.pay.app.IXAppConfigs;
import com.ixbevan.pay.bean.UserBean;
import com.ixbevan.pay.task.TokenCheckTask;
import com.ixbevan.pay.util.ClientInfo;
import com.ixbevan.pay.util.DialogHelper;
import com.ixbevan.pay.login.IXUser;
import com.ixbevan.pay.login.IXUserActionListener;
import com.ixbevan.pay.login.IXUserGameData;
import com.ixbevan.stat.AStatAgent;
import com.ixbevan.stat.session.PlayerInfo;

import java.util.HashMap;
import java.util.Map;

import net.alvinex.sdk.api.SFPlatform;
import net.alvinex.sdk.api.UserInfo;

public class LoginManager {

	/**
	 * Volatile so the double-checked locking in getInstance never hands out a partly built
	 * instance.
	 */
	private static volatile LoginManager instance = null;
	/**
	 * Stays null until verifyUser receives a verified UserBean. PayManager.startPay refuses to pay
	 * while it is null.
	 */
	private IXUser user = null; // 用户帐号信息.
	private IXUserGameData gameData = null;// 用户游戏数据.
	private IXUserActionListener userActionListener;
	private Dialog dialog;

	private LoginManager() {
	}

	public static LoginManager getInstance() {
		if (instance == null) {
			synchronized (LoginManager.class) {
				if (instance == null) {
					instance = new LoginManager();
				}
			}
		}
		return instance;
	}

	/**
	 * Copies values into the stats PlayerInfo only where that field is still empty, so values
	 * already present are not overwritten. Nothing happens if either the data or
	 * PlayerInfo.instance is null.
	 */
	private void syncGameData(IXUserGameData data) {
		if (data != null && PlayerInfo.instance != null) {
			if (TextUtils.isEmpty(PlayerInfo.instance.roleName)) {
				PlayerInfo.instance.roleName = data.getUserRoleName();
			}
			if (TextUtils.isEmpty(PlayerInfo.instance.roleLevel)) {
				PlayerInfo.instance.roleLevel = data.getUserRoleLevel();
			}
			if (TextUtils.isEmpty(PlayerInfo.instance.zoneName)) {
				PlayerInfo.instance.zoneName = data.getUserZoneName();
			}
			if (TextUtils.isEmpty(PlayerInfo.instance.partyName)) {
				PlayerInfo.instance.partyName = data.getUserPartyName();
			}
		}
	}

	/**
	 * Needs both an activity and a registered listener. When the network is down it returns
	 * without calling any listener. The outcome arrives later through the event handler set up in
	 * PlatformManager.init.
	 */
	public void login(Activity activity) {
		if (activity == null) {
			Toast.makeText(activity, "\u4e0a\u4e0b\u6587\u4e0d\u80fd\u4e3a\u7a7a", Toast.LENGTH_SHORT).show();
			return;
		}
		if (userActionListener == null) {
			Toast.makeText(activity, "\u767b\u5f55\u63a5\u53e3\u56de\u8c03\u4e0d\u80fd\u4e3a\u7a7a", Toast.LENGTH_SHORT).show();
			return;
		}
		boolean isNetworkAvailable = ClientInfo.isNetworkAvailable(activity.getApplicationContext());
		if (isNetworkAvailable) {
			SFPlatform.login(activity);
		}
	}

	public void updateGameData(Activity activity, IXUserGameData data) {
		if (data == null) {
			Toast.makeText(activity, "\u73a9\u5bb6\u6570\u636e\u4e0d\u80fd\u4e3a\u7a7a", Toast.LENGTH_SHORT).show();
			return;
		}
		if (user == null) {
			Toast.makeText(activity, "\u60a8\u9700\u8981\u5148\u767b\u5f55\uff01", Toast.LENGTH_SHORT).show();
			return;
		}
		// Stored before the platform event is sent, so PayManager and exit see the new data even
		// if reporting the event fails.
		gameData = data;
		syncGameData(gameData);

		Bundle params = new Bundle();
		params.putString("roleName", data.getUserRoleName());
		// Sends roleLevel as an int. A digits-only string such as "12" becomes 12, while an empty
		// or non-numeric value such as "Lv5" falls back to 1.
		params.putInt("roleLevel", !TextUtils.isEmpty(data.getUserRoleLevel()) && TextUtils.isDigitsOnly(data.getUserRoleLevel()) ? Integer.parseInt(data.getUserRoleLevel()) : 1);
		SFPlatform.onGameEvent(1, params);
	}

	/**
	 * Records a "login" stat event with status "fail" and the given reason, then forwards the
	 * reason to the listener if one is set.
	 */
	public void onLoginFail(Activity activity, String info) {
		Map<String, String> args = new HashMap<String, String>();
		args.put("status", "fail");
		args.put("reason", info);
		AStatAgent.event(activity.getApplicationContext(), "login", args);
		if (userActionListener != null) {
			userActionListener.onLoginFail(info);
		}
	}

	/**
	 * Checks the platform login on the server. The task receives the platform token, the platform
	 * user id and the app id. Its callback closes the loading dialog in both outcomes. Cancelling
	 * the dialog cancels the task, which leads to the onCancel path and a login failure.
	 */
	public void verifyUser(final Activity activity, final UserInfo userInfo) {
		final TokenCheckTask checkTask = new TokenCheckTask(activity, new TokenCheckTask.CheckCallback() {
			@Override
			public void onCancel() {
				DialogHelper.dismissLoadingDialog(dialog);
				Toast.makeText(activity, "\u7528\u6237\u4fe1\u606f\u9a8c\u8bc1\u88ab\u53d6\u6d88\uff0c\u8bf7\u91cd\u65b0\u767b\u5f55", Toast.LENGTH_SHORT).show();
				onLoginFail(activity, "\u7528\u6237\u4fe1\u606f\u9a8c\u8bc1\u88ab\u53d6\u6d88\uff0c\u8bf7\u91cd\u65b0\u767b\u5f55");
			}

			@Override
			public void onResult(UserBean result) {
				DialogHelper.dismissLoadingDialog(dialog);
				if (result != null && result.verified) {
					// Builds the user from the pay channel, the server-confirmed userId, the
					// platform's user name and the token returned by the server, not the platform
					// token.
					user = new IXUser(IXAppConfigs.getIxbevanPayChannel(), result.userId, userInfo.getUserName(), result.token);
					userActionListener.onLoginSuccess(user);
				} else {
					Toast.makeText(activity, "\u9a8c\u8bc1\u7528\u6237\u4fe1\u606f\u5931\u8d25\uff0c\u8bf7\u91cd\u65b0\u767b\u5f55", Toast.LENGTH_SHORT).show();
					onLoginFail(activity, "\u9a8c\u8bc1\u7528\u6237\u4fe1\u606f\u5931\u8d25\uff0c\u8bf7\u91cd\u65b0\u767b\u5f55");
				}
			}
		});
		// The dialog is shown before the task is executed. It is stored in the field that both
		// callbacks dismiss.
		dialog = DialogHelper.showLoadingDialog(activity, "\u9a8c\u8bc1\u7528\u6237\u4fe1\u606f\u4e2d\uff0c\n\u8bf7\u7a0d\u5019...", new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				checkTask.cancel(true);
			}
		});
		checkTask.execute(userInfo.getToken(), userInfo.getUserId(), String.valueOf(IXAppConfigs.getCGameAppId()));
	}

	public void setUserActionListener(IXUserActionListener userActionListener) {
		this.userActionListener = userActionListener;
	}

	public IXUser getUser() {
		return user;
	}

	public void logout(Activity activity) {
		if (activity == null) {
			Toast.makeText(activity, "\u4e0a\u4e0b\u6587\u4e0d\u80fd\u4e3a\u7a7a", Toast.LENGTH_SHORT).show();
			return;
		}
		if (userActionListener == null) {
			Toast.makeText(activity, "\u767b\u51fa\u63a5\u53e3\u56de\u8c03\u4e0d\u80fd\u4e3a\u7a7a", Toast.LENGTH_SHORT).show();
			return;
		}
		// Clears both user and game data, so updateGameData and payment refuse to run until the
		// next verified login.
		user = null;
		gameData = null;
		userActionListener.onLoginOut();
	}

	public IXUserGameData getGameData() {
		return gameData;
	}
}
