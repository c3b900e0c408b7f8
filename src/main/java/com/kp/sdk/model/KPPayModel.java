/*
 * Serializable bean holding the server, role, product, price, order and user details of one
 * payment request, exposed through plain getters and setters. Prices and amounts are kept as
 * strings, and nothing here parses or validates them; timestamp is an int. toString lists every
 * field, including uid and notifyURL.
 */
package com.kp.sdk.model;

import java.io.Serializable;

/**
 * 支付参数，在支付时使用
 */
public class KPPayModel implements Serializable {
	//serverId 服务器ID
	private String serverId;
	//serverName 服务器名称
	private String serverName;
	//roleId 角色ID
	private String roleId;
	//roleName 游戏角色名
	private String roleName;
	//roleLevel 游戏角色等级
	private String roleLevel;
	//productId 游戏产品ID
	private String productId;
	//productName 游戏产品名称
	private String productName;
	//price 游戏产品展示金额
	private String price;
	//localPrice 当地货币价格
	private String localPrice;
	//currencyCode 当地货币代码
	private String currencyCode;
	//amount 游戏产品总金额
	private String amount;
	//gameOrderId 游戏订单号
	private String gameOrderId;
	//orderExtra 订单扩展字段，透传字段
	private String orderExtra;
	//vipLevel 玩家VIP等级
	private String vipLevel;
	//notifyURL 订单回调URL
	private String notifyURL;
	//uid 用户唯一ID
	private String uid;
	//timestamp 时间戳
	private int timestamp;



	/**
	 * Returned as stored; no getter converts or defaults its value except getRoleId and
	 * getServerId.
	 */
	public String getAmount() {
		return amount;
	}

	public String getCurrencyCode() {
		return currencyCode;
	}

	public String getGameOrderId() {
		return gameOrderId;
	}

	public String getLocalPrice() {
		return localPrice;
	}

	public String getNotifyURL() {
		return notifyURL;
	}

	public String getOrderExtra() {
		return orderExtra;
	}

	public String getPrice() {
		return price;
	}

	public String getProductId() {
		return productId;
	}

	public String getProductName() {
		return productName;
	}


	/**
	 * Concatenating with an empty string turns a null roleId into the text "null", so this getter
	 * never returns null.
	 */
	public String getRoleId() {
		return "" + roleId;
	}

	public String getRoleLevel() {
		return roleLevel;
	}

	public String getRoleName() {
		return roleName;
	}

	/**
	 * Works like getRoleId: a null serverId comes back as "null", and any other value is returned
	 * unchanged.
	 */
	public String getServerId() {
		return "" + serverId;
	}

	public String getServerName() {
		return serverName;
	}

	public int getTimestamp() {
		return timestamp;
	}

	/**
	 * Holds only what setUid stored; it is not read from KPAppData's logged-in user.
	 */
	public String getUid() {
		return uid;
	}

	public String getVipLevel() {
		return vipLevel;
	}

	/**
	 * Setters store the value as given, null included, with no checks or trimming.
	 */
	public void setAmount(String amount) {
		this.amount = amount;
	}

	public void setCurrencyCode(String currencyCode) {
		this.currencyCode = currencyCode;
	}

	public void setGameOrderId(String gameOrderId) {
		this.gameOrderId = gameOrderId;
	}

	public void setLocalPrice(String localPrice) {
		this.localPrice = localPrice;
	}

	public void setNotifyURL(String notifyURL) {
		this.notifyURL = notifyURL;
	}

	public void setOrderExtra(String orderExtra) {
		this.orderExtra = orderExtra;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public void setRoleLevel(String roleLevel) {
		this.roleLevel = roleLevel;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public void setTimestamp(int timestamp) {
		this.timestamp = timestamp;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setVipLevel(String vipLevel) {
		this.vipLevel = vipLevel;
	}

	@Override
	public String toString() {

		// String fields are wrapped in single quotes, so a null field shows as 'null'; timestamp
		// is printed bare.
		return "KPPayModel{" +
				"serverId='" + serverId + '\'' +
				", serverName='" + serverName + '\'' +
				", roleId='" + roleId + '\'' +
				", roleName='" + roleName + '\'' +
				", roleLevel='" + roleLevel + '\'' +
				", productId='" + productId + '\'' +
				", productName='" + productName + '\'' +
				", price='" + price + '\'' +
				", localPrice='" + localPrice + '\'' +
				", currencyCode='" + currencyCode + '\'' +
				", amount='" + amount + '\'' +
				", gameOrderId='" + gameOrderId + '\'' +
				", orderExtra='" + orderExtra + '\'' +
				", vipLevel='" + vipLevel + '\'' +
				", notifyURL='" + notifyURL + '\'' +
				", uid='" + uid + '\'' +
				", timestamp=" + timestamp +
				'}';
	}
}
