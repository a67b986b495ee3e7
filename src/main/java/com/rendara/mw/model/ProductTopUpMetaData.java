/*
 * Holds one getTopupProducts result, as a fresh object or as the shared instance, with plain
 * accessors and no checks. setInstanceProductTopUpMetaData swaps which object getInstance returns,
 * so screens that call getInstance after the swap all read the same object.
 */
package com.rendara.mw.model;

import java.util.ArrayList;

/**
 * The body of getTopupProducts: the destination's country and operator and the products offered.
 * The last list received is also kept as the shared instance.
 */
public class ProductTopUpMetaData {
	/**
	 * Created empty by the first getInstance when nothing was set; passing null to the setter
	 * makes the next getInstance create a new empty one.
	 */
	private static ProductTopUpMetaData instance;
	private String tokenKey;
	private String destinationMsisdn;
	private String country;
	private String countryId;
	private String destinationCurrency;
	private String operator;
	private String operatorId;
	private String originatingCurrency;
	/**
	 * Null until setOperatorOption runs; the list passed is stored as is, so later changes to it
	 * show here.
	 */
	private ArrayList<OperatorOption> operatorOption;

	public static ProductTopUpMetaData getInstance() {
		if (instance == null) {
			instance = new ProductTopUpMetaData();
		}
		return instance;
	}

	/**
	 * Although an instance method, it replaces the static instance; references taken earlier from
	 * getInstance keep pointing at the old object.
	 */
	public void setInstanceProductTopUpMetaData(ProductTopUpMetaData productTopUpMetaData) {
		instance = productTopUpMetaData;
	}

	public void setTokenKey(String tokenKey) {
		this.tokenKey = tokenKey;
	}

	public void setDestinationMsisdn(String destinationMsisdn) {
		this.destinationMsisdn = destinationMsisdn;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public void setCountryId(String countryId) {
		this.countryId = countryId;
	}

	public String getDestinationCurrency() {
		return destinationCurrency;
	}

	public void setDestinationCurrency(String destinationCurrency) {
		this.destinationCurrency = destinationCurrency;
	}

	public String getOperator() {
		return operator;
	}

	public void setOperator(String operator) {
		this.operator = operator;
	}

	public String getOperatorId() {
		return operatorId;
	}

	public void setOperatorId(String operatorId) {
		this.operatorId = operatorId;
	}

	public String getOriginatingCurrency() {
		return originatingCurrency;
	}

	public void setOriginatingCurrency(String originatingCurrency) {
		this.originatingCurrency = originatingCurrency;
	}

	public ArrayList<OperatorOption> getOperatorOption() {
		return operatorOption;
	}

	public void setOperatorOption(ArrayList<OperatorOption> operatorOption) {
		this.operatorOption = operatorOption;
	}
}
