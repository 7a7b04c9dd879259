package com.galvafen.travelcontract.entity;

/**
 * The stock row of one goods for one choice of attribute specs.
 */
public class ByGoodsIdAndAttrIdInfo {
	private String img;
	/**
	 * Prices stay strings as sent and must be parsed before any arithmetic.
	 */
	private String couponPrice;
	private String memberPrice;
	private String fansPrice;
	/**
	 * Identifies the stock row for this exact choice of specs.
	 */
	private String skuId;

	public String getImg() {
		return img;
	}

	public String getCouponPrice() {
		return couponPrice;
	}

	public String getMemberPrice() {
		return memberPrice;
	}

	public String getFansPrice() {
		return fansPrice;
	}

	public String getSkuId() {
		return skuId;
	}
}
