/*
 * Plain bean with no checks; countryCode and countryCodeName hold what a Country gives as value
 * and code, e.g. "+41" and "CH", and countryName a label such as "Switzerland".
 */
package com.rendara.mw.model;

/**
 * A phone number topped up before, with the country it was entered for: dial code
 * (countryCode), ISO2 code (countryCodeName) and name.
 */
public class RecentPhoneInfo {
	private String phoneNumber;
	private String countryCode;
	private String countryCodeName;
	private String countryName;

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getCountryCode() {
		return countryCode;
	}

	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}

	public String getCountryCodeName() {
		return countryCodeName;
	}

	public void setCountryCodeName(String countryCodeName) {
		this.countryCodeName = countryCodeName;
	}

	public String getCountryName() {
		return countryName;
	}

	public void setCountryName(String countryName) {
		this.countryName = countryName;
	}
}
