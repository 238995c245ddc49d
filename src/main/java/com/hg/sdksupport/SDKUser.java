/*
 * A plain holder for the channel account and the player's role, handed to
 * SDKUserListener.onLoginSuccess. Each string field starts empty and State starts at zero. Not
 * every field has both a getter and a setter, and getSDKAccountID and getId_account read the same
 * field.
 */
package com.hg.sdksupport;

/**
 * The channel user and the role data the game hands to the channel.
 */
public class SDKUser {
	/**
	 * Role level, balance and VIP are kept as text like the other role fields, so numeric values
	 * are passed as strings.
	 */
	private String RoleId = "";
	private String RoleName = "";
	private String RoleLevel = "";
	private String ZoneId = "";
	private String ZoneName = "";
	private String Balance = "";
	private String Vip = "";
	private String PartyName = "";
	// 渠道账号ID：SDK以SDKAccountID写入，游戏以Id_account读取
	private String SDKAccountID = "";
	private String Session = "";
	private String Channel_id = "";
	private String Niken_name = "";
	private String Ip = "";
	private String Machineid = "";
	private int State = 0;

	public String getRoleId() { return RoleId; }
	public void setRoleId(String roleId) { RoleId = roleId; }
	public String getRoleName() { return RoleName; }
	public void setRoleName(String roleName) { RoleName = roleName; }
	public String getRoleLevel() { return RoleLevel; }
	public void setRoleLevel(String roleLevel) { RoleLevel = roleLevel; }
	public String getZoneId() { return ZoneId; }
	public void setZoneId(String zoneId) { ZoneId = zoneId; }
	public String getZoneName() { return ZoneName; }
	public void setZoneName(String zoneName) { ZoneName = zoneName; }
	public String getBalance() { return Balance; }
	public void setBalance(String balance) { Balance = balance; }
	public String getVip() { return Vip; }
	public void setVip(String vip) { Vip = vip; }
	public String getPartyName() { return PartyName; }
	public void setPartyName(String partyName) { PartyName = partyName; }
	/**
	 * Reads the same field as getId_account, so a value set here is returned by both.
	 */
	public String getSDKAccountID() { return SDKAccountID; }
	public void setSDKAccountID(String accountID) { SDKAccountID = accountID; }
	public String getId_account() { return SDKAccountID; }
	public String getSession() { return Session; }
	public void setSession(String session) { Session = session; }
	public String getChannel_id() { return Channel_id; }
	public void setChannel_id(String channel_id) { Channel_id = channel_id; }
	public void setNiken_name(String niken_name) { Niken_name = niken_name; }
	public String getIp() { return Ip; }
	public String getMachineid() { return Machineid; }
	public void setState(int state) { State = state; }
}
