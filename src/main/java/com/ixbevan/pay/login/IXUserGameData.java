/*
 * Holds a player's game-side data (balance, party, role, VIP level and zone), filled through
 * setters and read through getters that substitute defaults. Each getter writes its default back
 * into the field, so once a value has been read the field is no longer null. Number-like fields
 * fall back on null or empty input, while name fields fall back only on null.
 */
package com.ixbevan.pay.login;

import android.text.TextUtils;

public class IXUserGameData {
	/** 用户游戏余额 */
	private String userBalance;
	
	/** 用户游戏所在帮派名称 */
	private String userPartyName;
	
	/** 用户游戏角色ID */
	private String userRoleId;
	
	/** 用户游戏角色等级 */
	private String userRoleLevel;
	
	/** 用户游戏角色名称*/
	private String userRoleName;
	
	/** 用户游戏VIP等级 */
	private String userVipLevel;
	
	/** 角色所在区ID*/
	private String userZoneId;
	
	/** 角色所在区名称*/
	private String userZoneName;
	
	/**
	 * A null or empty balance becomes "0" and stays stored: after setUserBalance(""), this returns
	 * "0" and the field then holds "0".
	 */
	public String getUserBalance() {
		if(TextUtils.isEmpty(userBalance)) {
			userBalance = "0";
		}
		return userBalance;
	}
	
	/**
	 * Only null is replaced, so an empty string set by the caller comes back as is.
	 */
	public String getUserPartyName() {
		if(userPartyName == null) {
			userPartyName = "";
		}
		return userPartyName;
	}
	
	/**
	 * Role id, role level, VIP level and zone id all default to "1" on null or empty input.
	 */
	public String getUserRoleId() {
		if(TextUtils.isEmpty(userRoleId)) {
			userRoleId = "1";
		}
		return userRoleId;
	}
	
	public String getUserRoleLevel() {
		if(TextUtils.isEmpty(userRoleLevel)) {
			userRoleLevel = "1";
		}
		return userRoleLevel;
	}
	
	public String getUserRoleName() {
		if(userRoleName == null) {
			userRoleName = "";
		}
		return userRoleName;
	}
	
	public String getUserVipLevel() {
		if(TextUtils.isEmpty(userVipLevel)) {
			userVipLevel = "1";
		}
		return userVipLevel;
	}
	
	public String getUserZoneId() {
		if(TextUtils.isEmpty(userZoneId)) {
			userZoneId = "1";
		}
		return userZoneId;
	}
	
	public String getUserZoneName() {
		if(userZoneName == null) {
			userZoneName = "";
		}
		return userZoneName;
	}

	public void setUserBalance(String userBalance) {
		this.userBalance = userBalance;
	}

	public void setUserPartyName(String userPartyName) {
		this.userPartyName = userPartyName;
	}

	public void setUserRoleId(String userRoleId) {
		this.userRoleId = userRoleId;
	}

	public void setUserRoleLevel(String userRoleLevel) {
		this.userRoleLevel = userRoleLevel;
	}

	public void setUserRoleName(String userRoleName) {
		this.userRoleName = userRoleName;
	}

	public void setUserVipLevel(String userVipLevel) {
		this.userVipLevel = userVipLevel;
	}

	public void setUserZoneId(String userZoneId) {
		this.userZoneId = userZoneId;
	}

	public void setUserZoneName(String userZoneName) {
		this.userZoneName = userZoneName;
	}
	
	
}
