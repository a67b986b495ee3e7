/*
 * Plain bean filled by Utils.getListCountry from the code, label and value keys; value keeps its
 * "+", which checkValidPhone strips and PhoneCountryListActivity returns unchanged.
 */
package com.rendara.mw.model;

/**
 * A country of the list in assets/countries.json: ISO2 code ("CH"), English name
 * ("Switzerland") and dial code with "+" ("+41").
 */
public class Country {
	private String code;
	private String label;
	private String value;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
