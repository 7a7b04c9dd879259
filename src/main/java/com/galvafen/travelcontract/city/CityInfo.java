package com.galvafen.travelcontract.city;

/**
 * One region (province, city or county) from the region lists; the picker adds the names of the
 * province and city above the chosen county.
 */
public class CityInfo {
	private String areaLevel;
	private String regionName;
	private String province;
	private String city;

	/**
	 * Tells whether this entry is a province, a city or a county.
	 */
	public String getAreaLevel() {
		return areaLevel;
	}

	public String getRegionName() {
		return regionName;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	/**
	 * province and city are filled in by the picker, not read from the region lists.
	 */
	public void setProvince(String province) {
		this.province = province;
	}

	public void setCity(String city) {
		this.city = city;
	}
}
