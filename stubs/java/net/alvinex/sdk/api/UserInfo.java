package net.alvinex.sdk.api;

import java.io.Serializable;

/**
 * Stand-in for the channel aggregator's signed-in user, as a plug-in reports it: the channel's
 * session token, the user id at the aggregator, and the user's names and extras.
 */
public class UserInfo implements Serializable {
	private final String token;
	private final String userId;
	private final String userName;
	private final String nickName;
	private final String avatar;
	private final String extension;

	public UserInfo(String token, String userId, String userName, String nickName, String avatar, String extension) {
		this.token = token;
		this.userId = userId;
		this.userName = userName;
		this.nickName = nickName;
		this.avatar = avatar;
		this.extension = extension;
	}

	public String getToken() {
		return token;
	}

	public String getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}
}
