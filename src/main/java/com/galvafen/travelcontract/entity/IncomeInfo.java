/*
 * Holds one funds-flow entry together with data on the user it belongs to, as string properties
 * with plain accessors. The user's id, name, phone, nickname and isApp, isVip and isCompany flags
 * are repeated on each entry. Amounts, times and flags are all Strings, so callers must parse them
 * before computing or comparing. Unlike GoodsInfo, it does not implement Serializable.
 */
package com.galvafen.travelcontract.entity;

public class IncomeInfo {
	private String userId;
	private String userName;
	private String phone;
	private String nickName;
	private String isApp;
	private String isVip;
	private String isCompany;
	/**
	 * Time kept as text with no format enforced; sorting these strings gives time order only if
	 * every value uses one fixed-width format.
	 */
	private String flowTime;
	/**
	 * Amount as text; parse it before any arithmetic, and expect null if it was never set.
	 */
	private String balance;
	private String flowType;
	private String busiId;//交易流水号
	private String busiType;//业务类型
	private String flowSource;//资金流动来源
	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public void setIsApp(String isApp) {
		this.isApp = isApp;
	}

	public void setIsVip(String isVip) {
		this.isVip = isVip;
	}

	public void setIsCompany(String isCompany) {
		this.isCompany = isCompany;
	}

	public void setFlowTime(String flowTime) {
		this.flowTime = flowTime;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}

	public void setFlowType(String flowType) {
		this.flowType = flowType;
	}

	public void setBusiId(String busiId) {
		this.busiId = busiId;
	}

	public void setBusiType(String busiType) {
		this.busiType = busiType;
	}

	public void setFlowSource(String flowSource) {
		this.flowSource = flowSource;
	}

	public String getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public String getPhone() {
		return phone;
	}

	public String getNickName() {
		return nickName;
	}

	public String getIsApp() {
		return isApp;
	}

	public String getIsVip() {
		return isVip;
	}

	public String getIsCompany() {
		return isCompany;
	}

	public String getFlowTime() {
		return flowTime;
	}

	public String getBalance() {
		return balance;
	}

	public String getFlowType() {
		return flowType;
	}

	public String getBusiId() {
		return busiId;
	}

	public String getBusiType() {
		return busiType;
	}

	public String getFlowSource() {
		return flowSource;
	}
}
