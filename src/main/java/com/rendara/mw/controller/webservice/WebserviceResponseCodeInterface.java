package com.rendara.mw.controller.webservice;

/**
 * Server messageCode values.
 */
public interface WebserviceResponseCodeInterface {
	/**
	 * Technical errors: the app shows its own message and releases the top-up flow.
	 * 1000 internal server error, 1001 database error, 1002 top-up provider unavailable,
	 * 1003 payment provider unavailable.
	 */
	String[] TechnicalErrors = {"1000", "1001", "1002", "1003"};
}
