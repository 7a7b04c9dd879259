/*
 * A read-only snapshot of the user except for its id. BaseApplication holds one, and screens
 * reload it through SpUtil.
 */
package com.galvafen.travelcontract.entity;

import java.io.Serializable;

/**
 * The logged-in user as the server sends it; Serializable so SpUtil can store it.
 */
public class UserInfo implements Serializable {
	private String id;
	private String openId;
	private String phone;
	private String headImg;
	private String nickName;
	private String userName;
	private String userNo;
	private String coupon;
	/**
	 * balance and appBalance are separate text fields, and neither is turned into a number here.
	 */
	private String balance;
	private String appBalance;
	/**
	 * isApp and isVip are ints rather than booleans; the code shown gives no meaning to their
	 * values.
	 */
	private int isApp;
	private int isVip;
	private int countTeam;

	public String getId() {
		return id;
	}

	public String getOpenId() {
		return openId;
	}

	public String getPhone() {
		return phone;
	}

	public String getHeadImg() {
		return headImg;
	}

	public String getNickName() {
		return nickName;
	}

	public String getUserName() {
		return userName;
	}

	public String getUserNo() {
		return userNo;
	}

	public String getCoupon() {
		return coupon;
	}

	public String getBalance() {
		return balance;
	}

	public String getAppBalance() {
		return appBalance;
	}

	public int getIsApp() {
		return isApp;
	}

	public int getIsVip() {
		return isVip;
	}

	public int getCountTeam() {
		return countTeam;
	}

	/**
	 * The only setter, so the id is the only field code can change after the object is built.
	 */
	public void setId(String id) {
		this.id = id;
	}
}
