/*
 * A read-only set of the values a WeChat pay request needs, all kept as strings.
 */
package com.galvafen.travelcontract.entity;

/**
 * The WeChat pay parameters the server creates for an order.
 */
public class WxCreateOrderInfo {
	private String appid;
	private String partnerid;
	private String prepayid;
	/**
	 * Named packageStr because package is a Java keyword and cannot be a field name.
	 */
	private String packageStr;
	private String noncestr;
	private String timestamp;
	private String sign;

	public String getAppid() {
		return appid;
	}

	public String getPartnerid() {
		return partnerid;
	}

	public String getPrepayid() {
		return prepayid;
	}

	public String getPackageStr() {
		return packageStr;
	}

	public String getNoncestr() {
		return noncestr;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public String getSign() {
		return sign;
	}
}
