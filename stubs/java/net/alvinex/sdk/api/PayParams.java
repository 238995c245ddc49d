package net.alvinex.sdk.api;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the channel aggregator's payment request. getServerPayData is what the
 * aggregator's order server answers for the order; that server is billing and is not rebuilt:
 * the stand-in answers with the order as the game gave it, in the form plug-ins read.
 */
public class PayParams {
	private String orderId;
	private int price;
	private String productId;
	private String productName;
	private String serverId;
	private String roleId;
	private int roleLevel;
	private String roleName;
	private String ext1;
	private String ext2;

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public void setRoleLevel(int roleLevel) {
		this.roleLevel = roleLevel;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public void setExt1(String ext1) {
		this.ext1 = ext1;
	}

	public void setExt2(String ext2) {
		this.ext2 = ext2;
	}

	public String getServerPayData() {
		JSONObject json = new JSONObject();
		try {
			json.put("thirdOrderId", orderId);
			json.put("product", productId);
			json.put("productName", productName);
			json.put("product_description", productName);
			json.put("price", price);
			json.put("num", "1");
			json.put("final_price", price);
			json.put("server", serverId);
			json.put("serverName", serverId);
			json.put("ext", ext1);
			json.put("user", roleId);
			json.put("time", System.currentTimeMillis() / 1000);
		} catch (JSONException e) {
			return "";
		}
		return json.toString();
	}
}
