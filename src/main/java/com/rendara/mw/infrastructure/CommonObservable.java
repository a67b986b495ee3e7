/*
 * Keeps one process-wide transaction list behind four mutators; each of them, even one that
 * changes nothing, marks the object changed and notifies every registered observer with no
 * argument.
 */
package com.rendara.mw.infrastructure;

import com.rendara.mw.model.TransactionDetail;

import java.util.ArrayList;
import java.util.Observable;

/**
 * The transactions the History list shows, shared in memory and in the same order: newest first.
 * Every change notifies the observers.
 */
public class CommonObservable extends Observable {
	private static CommonObservable instance;
	private ArrayList<TransactionDetail> transactionDetails = new ArrayList<TransactionDetail>();

	public static CommonObservable getInstance() {
		if (instance == null) {
			instance = new CommonObservable();
		}
		return instance;
	}

	/**
	 * A new transaction is the newest, so it goes first.
	 */
	public void add(TransactionDetail transactionDetail) {
		transactionDetails.add(0, transactionDetail);
		notifyChange();
	}

	public void addAll(ArrayList<TransactionDetail> list) {
		// Appends after the held rows, so newest-first order holds only when the given rows are
		// older and already newest first.
		transactionDetails.addAll(list);
		notifyChange();
	}

	public void remove(TransactionDetail transactionDetail) {
		transactionDetails.remove(transactionDetail);
		notifyChange();
	}

	public void clear() {
		transactionDetails.clear();
		notifyChange();
	}

	private void notifyChange() {
		// setChanged must come first: notifyObservers does nothing while the changed flag is
		// clear, and it clears the flag once done.
		setChanged();
		notifyObservers();
	}
}
