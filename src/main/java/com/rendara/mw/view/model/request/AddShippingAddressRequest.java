/*
 * Plain mutable holder of twelve string fields, each with one getter and one setter and no checks:
 * every value, isDefault included, is kept as text exactly as set, and a field never set stays
 * null. ProcessPaymentRequest carries one as its billingAddress.
 */
package com.rendara.mw.view.model.request;

/**
 * A billing address, as stored in the database and sent inside the processPayment request.
 * state is "CC" or "CC-SS", phoneNumber "<ISO2><dial code>-<digits>".
 */
public class AddShippingAddressRequest {
	private String firstName;
	private String lastName;
	private String addressLine1;
	private String addressLine2;
	private String city;
	private String state;
	/**
	 * Nothing ties this field to the country part of state; keeping the two in agreement is up to
	 * the caller.
	 */
	private String country;
	private String zipCode;
	private String nickName;
	private String phoneNumber;
	private String email;
	/**
	 * A flag held as text rather than a boolean; the class neither reads nor checks it.
	 */
	private String isDefault;

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public String getAddressLine1() {
		return addressLine1;
	}

	public void setAddressLine1(String addressLine1) {
		this.addressLine1 = addressLine1;
	}

	public String getAddressLine2() {
		return addressLine2;
	}

	public void setAddressLine2(String addressLine2) {
		this.addressLine2 = addressLine2;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getState() {
		return state;
	}

	/**
	 * No format is enforced here; a value outside the documented forms is kept as given.
	 */
	public void setState(String state) {
		this.state = state;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getZipCode() {
		return zipCode;
	}

	public void setZipCode(String zipCode) {
		this.zipCode = zipCode;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getIsDefault() {
		return isDefault;
	}

	public void setIsDefault(String isDefault) {
		this.isDefault = isDefault;
	}
}
