/*
 * Stand-in for Google Play in-app billing (IAB v3 inventory): billing is unpaid here, so no
 * purchase is ever owned.
 */
package com.rendara.mw.util;

public class Inventory {

	public Purchase getPurchase(String sku) {
		return null;
	}
}
