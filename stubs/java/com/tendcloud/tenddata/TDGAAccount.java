package com.tendcloud.tenddata;

/**
 * Stand-in for TalkingData's player account: keeps the account last set and what is set on it.
 */
public class TDGAAccount {
	public enum AccountType {
		ANONYMOUS, REGISTERED, TYPE1, TYPE2, TYPE3, TYPE4, TYPE5
	}

	public static TDGAAccount current;
	public String id, name, server;
	public AccountType type;
	public int level;

	public static TDGAAccount setAccount(String id) {
		if (current == null || !id.equals(current.id)) {
			current = new TDGAAccount();
			current.id = id;
		}
		return current;
	}

	public void setAccountName(String name) {
		this.name = name;
	}

	public void setAccountType(AccountType type) {
		this.type = type;
	}

	public void setGameServer(String server) {
		this.server = server;
	}

	public void setLevel(int level) {
		this.level = level;
	}
}
