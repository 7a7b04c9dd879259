/*
 * Carries only the image address that is loaded for one ad.
 */
package com.galvafen.travelcontract.entity;

/**
 * One carousel ad.
 */
public class AdsInfo {
	private String imgUrl;

	public String getImgUrl() {
		return imgUrl;
	}
}
