/*
 * Holds one product record as plain string properties, each with a getter and setter and no logic
 * between them. Every value, prices and counts included, is kept as a String, so arithmetic or
 * comparison needs parsing first and must allow for null or unparseable text. It implements
 * Serializable, so an instance can be written to a serialized stream as long as its fields stay
 * serializable.
 */
package com.galvafen.travelcontract.entity;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java computes one from the class shape; adding or removing a
 * field or a public method changes it, and instances serialized before the change then fail to
 * deserialize.
 */
public class GoodsInfo implements Serializable {
	/**
	 * Flags such as fineQuality, newProduct and hotSale are text too; which values mean yes or no
	 * is set only by whoever fills them.
	 */
	private String fineQuality;
	private String memberPrice;
	private String goodsType;
	private String newProduct;
	private String hotSale;
	private String volume;
	private String subGoodsType;
	/**
	 * price, memberPrice and fansPrice stay null until set, and comparing them as strings gives
	 * wrong results, for example "9" sorts after "10".
	 */
	private String price;
	private String subtitle;
	private String buyType;
	private String id;
	private String goodsName;
	private String brand;
	private String goodsDesc;
	private String img;
	private String skuId;
	private String supplier;
	private String fansPrice;

	public String getFansPrice() {
		return fansPrice;
	}

	public void setFansPrice(String fansPrice) {
		this.fansPrice = fansPrice;
	}

	public String getSupplier() {
		return supplier;
	}

	public void setSupplier(String supplier) {
		this.supplier = supplier;
	}

	public void setSkuId(String skuId) {
		this.skuId = skuId;
	}

	public String getSkuId() {
		return skuId;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getImg() {
		return img;
	}

	public void setFineQuality(String fineQuality) {
		this.fineQuality = fineQuality;
	}

	public void setMemberPrice(String memberPrice) {
		this.memberPrice = memberPrice;
	}

	public void setGoodsType(String goodsType) {
		this.goodsType = goodsType;
	}

	public void setNewProduct(String newProduct) {
		this.newProduct = newProduct;
	}

	public void setHotSale(String hotSale) {
		this.hotSale = hotSale;
	}

	public void setVolume(String volume) {
		this.volume = volume;
	}

	public void setSubGoodsType(String subGoodsType) {
		this.subGoodsType = subGoodsType;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public void setBuyType(String buyType) {
		this.buyType = buyType;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	public void setGoodsDesc(String goodsDesc) {
		this.goodsDesc = goodsDesc;
	}

	public String getFineQuality() {
		return fineQuality;
	}

	public String getMemberPrice() {
		return memberPrice;
	}

	public String getGoodsType() {
		return goodsType;
	}

	public String getNewProduct() {
		return newProduct;
	}

	public String getHotSale() {
		return hotSale;
	}

	public String getVolume() {
		return volume;
	}

	public String getSubGoodsType() {
		return subGoodsType;
	}

	public String getPrice() {
		return price;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public String getBuyType() {
		return buyType;
	}

	public String getId() {
		return id;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public String getBrand() {
		return brand;
	}

	public String getGoodsDesc() {
		return goodsDesc;
	}
}
