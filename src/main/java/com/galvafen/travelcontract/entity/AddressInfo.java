/*
 * A plain holder of one address with getters only, so nothing in the shown code changes an address
 * once it is built.
 */
package com.galvafen.travelcontract.entity;

import java.io.Serializable;

/**
 * One mailing address of the user; Serializable so it can travel in an Intent.
 */
public class AddressInfo implements Serializable {
	private String id;
	private String receiver;
	private String phone;
	private String province;
	private String city;
	private String town;
	private String detailAddress;
	private String regionCode;
	/**
	 * Kept as text, not a boolean, so callers must compare it as a string.
	 */
	private String isDefault;

	public String getId() {
		return id;
	}

	public String getReceiver() {
		return receiver;
	}

	public String getPhone() {
		return phone;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getTown() {
		return town;
	}

	public String getDetailAddress() {
		return detailAddress;
	}

	public String getRegionCode() {
		return regionCode;
	}

	public String getIsDefault() {
		return isDefault;
	}
}
