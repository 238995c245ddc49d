/*
 * A plain holder for one payment result, handed to SDKUserListener.onPaySuccess. Every string
 * field starts as an empty string and the numbers start at zero, so a field is null only if a
 * setter stores null.
 */
package com.hg.sdksupport;

/**
 * One order as the channel SDK reports it back; status 0 paid, 1 failed, 3 logged out.
 */
public class SDKPay {
	private String Recharge_id = "";
	private String Urecharge_id = "";
	private String Extra = "";
	/**
	 * The amount is a float, so values such as 0.1 are not held exactly.
	 */
	private float Money = 0;
	private int Status = 0;

	public String getRecharge_id() { return Recharge_id; }
	public void setRecharge_id(String recharge_id) { Recharge_id = recharge_id; }
	public String getUrecharge_id() { return Urecharge_id; }
	public void setUrecharge_id(String urecharge_id) { Urecharge_id = urecharge_id; }
	public String getExtra() { return Extra; }
	public void setExtra(String extra) { Extra = extra; }
	public float getMoney() { return Money; }
	public void setMoney(float money) { Money = money; }
	public int getStatus() { return Status; }
	public void setStatus(int status) { Status = status; }
}
