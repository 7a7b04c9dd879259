/*
 * Holds a person record: an id, a nested UserInfo and a team count, with plain accessors. The user
 * field is of type UserInfo, not the nested UserBean, and nothing in this file links the two.
 * UserBean is a separate data holder with its own many fields. Serializing a PersonInfo therefore
 * also needs whatever UserInfo holds to be serializable, while UserBean takes no part.
 */
package com.galvafen.travelcontract.entity;

import java.io.Serializable;

/**
 * Serializable with no declared serialVersionUID, so the computed version changes whenever fields
 * or public methods change, and older serialized data then fails to load.
 */
public class PersonInfo implements Serializable {
	private String id;
	private UserInfo user;
	/**
	 * Primitive int, so an unset count reads as 0.
	 */
	private int countTeam;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public UserInfo getUser() {
		return user;
	}

	public void setUser(UserInfo user) {
		this.user = user;
	}

	public int getCountTeam() {
		return countTeam;
	}

	public void setCountTeam(int countTeam) {
		this.countTeam = countTeam;
	}

	/**
	 * A static nested class does not inherit Serializable from PersonInfo, so UserBean is not
	 * serializable as written. Its balances and counts are ints, so they hold no fractional part
	 * and default to 0. Several fields are typed Object, so callers must check the runtime type
	 * before casting, and a cast to the wrong type throws ClassCastException.
	 */
	public static class UserBean {
		private String headImg;
		private int coupon;
		/**
		 * Object-typed, like nickName, userName, address, addressCode, frontUrl and reverseUrl;
		 * the value may be a String or another type, depending on what was assigned.
		 */
		private Object identifyNo;
		private Object reverseUrl;
		/**
		 * An ordinary private instance field, not the private static final long that Java
		 * serialization reads, so it has no effect on versioning and behaves as plain data.
		 */
		private long serialVersionUID;
		private String userNo;
		private Object nickName;
		private Object frontUrl;
		private int isApp;
		private int isCompany;
		private Object userName;
		private Object address;
		private String registerDate;
		private int norecordAmount;
		/**
		 * balance, hideBalance and norecordAmount each have an app-prefixed counterpart stored
		 * separately; setting one never updates the other.
		 */
		private int hideBalance;
		private int balance;
		private String phone;
		private int appBalance;
		private int isVip;
		private int appHideBalance;
		private Object addressCode;
		private int appType;
		private int dataSource;
		private int appNorecordAmount;


		public int getAppHideBalance() {
			return appHideBalance;
		}

		public void setAppHideBalance(int appHideBalance) {
			this.appHideBalance = appHideBalance;
		}

		public int getHideBalance() {
			return hideBalance;
		}

		public void setHideBalance(int hideBalance) {
			this.hideBalance = hideBalance;
		}

		public Object getAddressCode() {
			return addressCode;
		}

		public void setAddressCode(Object addressCode) {
			this.addressCode = addressCode;
		}

		public Object getAddress() {
			return address;
		}

		public void setAddress(Object address) {
			this.address = address;
		}

		public String getHeadImg() {
			return headImg;
		}

		public void setHeadImg(String headImg) {
			this.headImg = headImg;
		}

		public int getCoupon() {
			return coupon;
		}

		public void setCoupon(int coupon) {
			this.coupon = coupon;
		}

		public Object getIdentifyNo() {
			return identifyNo;
		}

		public void setIdentifyNo(Object identifyNo) {
			this.identifyNo = identifyNo;
		}

		public Object getNickName() {
			return nickName;
		}

		public void setNickName(Object nickName) {
			this.nickName = nickName;
		}

		public int getAppNorecordAmount() {
			return appNorecordAmount;
		}

		public void setAppNorecordAmount(int appNorecordAmount) {
			this.appNorecordAmount = appNorecordAmount;
		}

		public String getUserNo() {
			return userNo;
		}

		public void setUserNo(String userNo) {
			this.userNo = userNo;
		}

		public Object getFrontUrl() {
			return frontUrl;
		}

		public void setFrontUrl(Object frontUrl) {
			this.frontUrl = frontUrl;
		}

		public int getIsApp() {
			return isApp;
		}

		public void setIsApp(int isApp) {
			this.isApp = isApp;
		}

		public int getIsCompany() {
			return isCompany;
		}

		public void setIsCompany(int isCompany) {
			this.isCompany = isCompany;
		}

		public Object getUserName() {
			return userName;
		}

		public void setUserName(Object userName) {
			this.userName = userName;
		}

		public Object getReverseUrl() {
			return reverseUrl;
		}

		public void setReverseUrl(Object reverseUrl) {
			this.reverseUrl = reverseUrl;
		}

		public int getIsVip() {
			return isVip;
		}

		public void setIsVip(int isVip) {
			this.isVip = isVip;
		}

		public long getSerialVersionUID() {
			return serialVersionUID;
		}

		public void setSerialVersionUID(long serialVersionUID) {
			this.serialVersionUID = serialVersionUID;
		}

		public int getAppBalance() {
			return appBalance;
		}

		public void setAppBalance(int appBalance) {
			this.appBalance = appBalance;
		}

		public int getNorecordAmount() {
			return norecordAmount;
		}

		public void setNorecordAmount(int norecordAmount) {
			this.norecordAmount = norecordAmount;
		}

		public int getBalance() {
			return balance;
		}

		public void setBalance(int balance) {
			this.balance = balance;
		}

		public String getPhone() {
			return phone;
		}

		public void setPhone(String phone) {
			this.phone = phone;
		}

		public int getAppType() {
			return appType;
		}

		public void setAppType(int appType) {
			this.appType = appType;
		}

		public int getDataSource() {
			return dataSource;
		}

		public void setDataSource(int dataSource) {
			this.dataSource = dataSource;
		}

		public String getRegisterDate() {
			return registerDate;
		}

		public void setRegisterDate(String registerDate) {
			this.registerDate = registerDate;
		}


	}
}
