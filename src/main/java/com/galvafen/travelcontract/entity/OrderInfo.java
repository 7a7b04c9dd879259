/*
 * Holds one order: number and status, goods name and configuration, amounts, coupons, delivery
 * tracking and an image URL, each behind a plain getter and setter. Only buyType is an int;
 * everything else, amounts and goodsNum included, is a String, so sums and comparisons need
 * parsing. The class has no logic and does not implement Serializable, so it cannot be written
 * through Java serialization as it stands.
 */
package com.galvafen.travelcontract.entity;

public class OrderInfo {
	private String orderNo;
	private String address;
	private String orderStatus;
	/**
	 * A primitive int, so a value that was never set reads as 0 rather than null, and 0 can't be
	 * told apart from an absent buy type.
	 */
	private int buyType;
	/**
	 * Amounts are text; adding "12.50" and "3" needs parsing first, and BigDecimal keeps the cents
	 * exact where double may not.
	 */
	private String cashAmount;
	private String goodsName;
	private String goodsConfigName;
	private String expressNo;
	private String expressName;
	/**
	 * A count held as text, so "10" compared with "9" as strings puts 10 first; convert it before
	 * using it as a number.
	 */
	private String goodsNum;
	private String coupon;
	private String imageUrl;
	private String id;
	/**
	 * Stored on each order as a String; nothing in this class links it to any other order.
	 */
	private String pageCount;
	private String memberPrice;
	private String orderAmount;
	private String userCoupon;
	private String isApp;

	public String getIsApp() {
		return isApp;
	}

	public void setIsApp(String isApp) {
		this.isApp = isApp;
	}

	public String getUserCoupon() {
		return userCoupon;
	}

	public void setUserCoupon(String userCoupon) {
		this.userCoupon = userCoupon;
	}

	public String getOrderAmount() {
		return orderAmount;
	}

	public void setOrderAmount(String orderAmount) {
		this.orderAmount = orderAmount;
	}

	public String getMemberPrice() {
		return memberPrice;
	}

	public void setMemberPrice(String memberPrice) {
		this.memberPrice = memberPrice;
	}

	public String getPageCount() {
		return pageCount;
	}

	public void setPageCount(String pageCount) {
		this.pageCount = pageCount;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setOrderStatus(String orderStatus) {
		this.orderStatus = orderStatus;
	}

	public void setBuyType(int buyType) {
		this.buyType = buyType;
	}

	public void setCashAmount(String cashAmount) {
		this.cashAmount = cashAmount;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public void setGoodsConfigName(String goodsConfigName) {
		this.goodsConfigName = goodsConfigName;
	}

	public void setExpressNo(String expressNo) {
		this.expressNo = expressNo;
	}

	public void setExpressName(String expressName) {
		this.expressName = expressName;
	}

	public void setGoodsNum(String goodsNum) {
		this.goodsNum = goodsNum;
	}

	public void setCoupon(String coupon) {
		this.coupon = coupon;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}


	public String getId() {
		return id;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public String getAddress() {
		return address;
	}

	public String getOrderStatus() {
		return orderStatus;
	}

	public int getBuyType() {
		return buyType;
	}

	public String getCashAmount() {
		return cashAmount;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public String getGoodsConfigName() {
		return goodsConfigName;
	}

	public String getExpressNo() {
		return expressNo;
	}

	public String getExpressName() {
		return expressName;
	}

	public String getGoodsNum() {
		return goodsNum;
	}

	public String getCoupon() {
		return coupon;
	}

	public String getImageUrl() {
		return imageUrl;
	}


}
