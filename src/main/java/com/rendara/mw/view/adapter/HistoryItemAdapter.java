/*
 * Renders transaction-history rows and filters them by phone number. The adapter keeps
 * transactionDetailList, the full data, and filteredList, the list that is counted and drawn. Both
 * start as the list passed in, and each filter run swaps in a new filteredList. The adapter
 * registers with the CommonObservable singleton, and every update from it redraws the list. Each
 * row shows the phone number and amount, plus the transaction id when present, a status icon and a
 * reformatted date.
 */
package com.rendara.mw.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.rendara.mw.R;
import com.rendara.mw.infrastructure.CommonObservable;
import com.rendara.mw.model.StatusPaymentProcess;
import com.rendara.mw.model.TransactionDetail;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

public class HistoryItemAdapter extends BaseAdapter implements Observer,
		Filterable {

	@SuppressWarnings("unused")
	private static final String TAG = HistoryItemAdapter.class.getSimpleName();
	private LayoutInflater layoutInflater;
	private CommonObservable commonObservable;
	private ArrayList<TransactionDetail> transactionDetailList;
	private ArrayList<TransactionDetail> filteredList;
	private TransactionHistoryFilter mFilter;

	public HistoryItemAdapter(Context context,
			ArrayList<TransactionDetail> listItem) {
		layoutInflater = LayoutInflater.from(context);
		commonObservable = CommonObservable.getInstance();
		// Registration happens in the constructor, so every adapter created here is added to the
		// shared singleton as an observer.
		commonObservable.addObserver(this);
		this.transactionDetailList = listItem;

		// Both fields refer to the same list until the first filter result is published.
		this.filteredList = listItem;
	}

	@Override
	public int getCount() {
		return filteredList.size();
	}

	@Override
	public Object getItem(int position) {
		return filteredList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	/**
	 * Holds a row's child views and is stored as the row's tag, so recycled rows skip the
	 * findViewById lookups.
	 */
	class ViewHolder {
		TextView txtTransactionID;
		TextView txtTime;
		TextView txtPhoneNumber;
		TextView txtAmountPaid;
		TextView lblTransactionId;
		ImageView ivStatus;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = layoutInflater.inflate(
					R.layout.adapter_history_item, null);
			viewHolder = new ViewHolder();
			viewHolder.txtTransactionID = (TextView) convertView
					.findViewById(R.id.txtTransactionID);
			viewHolder.txtTime = (TextView) convertView
					.findViewById(R.id.txtTime);
			viewHolder.txtPhoneNumber = (TextView) convertView
					.findViewById(R.id.txtPhoneNumber);
			viewHolder.txtAmountPaid = (TextView) convertView
					.findViewById(R.id.txtAmountPaid);
			viewHolder.ivStatus = (ImageView) convertView
					.findViewById(R.id.ivStatus);
			viewHolder.lblTransactionId = (TextView) convertView
					.findViewById(R.id.lblTransactionId);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The position indexes filteredList, matching getCount, so the rows follow the current
		// filter.
		TransactionDetail transactionDetail = filteredList.get(position);
		if (transactionDetail != null) {
			viewHolder.txtPhoneNumber.setText(transactionDetail
					.getPhoneNumber());
			viewHolder.txtAmountPaid.setText(transactionDetail
					.getAmountPaid());

			showTransactionId(transactionDetail, viewHolder);
			showTransactionStatus(transactionDetail, viewHolder);
			showTransactionDate(transactionDetail, viewHolder);
		}
		return convertView;
	}

	private void showTransactionId(TransactionDetail transactionDetail,
			ViewHolder viewHolder) {
		// A null or empty id hides both the label and the value with INVISIBLE, which keeps their
		// space so rows line up with or without an id.
		if (transactionDetail.getTransactionID() != null
				&& !transactionDetail.getTransactionID()
						.equalsIgnoreCase("")) {
			viewHolder.lblTransactionId
					.setVisibility(View.VISIBLE);
			viewHolder.txtTransactionID.setVisibility(View.VISIBLE);
			viewHolder.txtTransactionID
					.setText(transactionDetail.getTransactionID());
		} else {
			viewHolder.lblTransactionId
					.setVisibility(View.INVISIBLE);
			viewHolder.txtTransactionID
					.setVisibility(View.INVISIBLE);
		}
	}

	private void showTransactionStatus(TransactionDetail transactionDetail,
			ViewHolder viewHolder) {
		// A used-for-topup value of "true", in any letter case, takes priority over the payment
		// status and gets the success icon. Otherwise a REFUNDED status gets the refund icon, and
		// any other status, null included, gets the fail icon.
		if (transactionDetail.getUsedForTopup().equalsIgnoreCase("true")) {
			viewHolder.ivStatus
					.setBackgroundResource(R.drawable.ic_transaction_success);
		} else {
			if (transactionDetail.getStatusPaymentProcess() != null) {
				if (transactionDetail.getStatusPaymentProcess()
						.equalsIgnoreCase(StatusPaymentProcess.REFUNDED)) {
					viewHolder.ivStatus
							.setBackgroundResource(R.drawable.ic_refund);
				} else {
					viewHolder.ivStatus
							.setBackgroundResource(R.drawable.ic_transaction_fail);
				}
			} else {
				viewHolder.ivStatus
						.setBackgroundResource(R.drawable.ic_transaction_fail);
			}
		}
	}

	private void showTransactionDate(TransactionDetail transactionDetail,
			ViewHolder viewHolder) {
		try {
			// The saves store the text in the "MMM dd yyyy hh:mm:ss a" pattern; it is read back as a
			// date and shown day first. Text in any other form is shown as it is.
			SimpleDateFormat formatter = new SimpleDateFormat(
					"dd/MM/yyyy hh:mm:ss a");
			// Both formats use the default locale, so month names and the AM/PM marker are parsed
			// and printed in that locale. The catch also takes a null date, because parse throws
			// on it.
			viewHolder.txtTime.setText(formatter.format(new SimpleDateFormat(
					"MMM dd yyyy hh:mm:ss a").parse(transactionDetail.getDate())));
		} catch (Exception ex) {
			viewHolder.txtTime.setText(transactionDetail.getDate());
		}
	}

	@Override
	public void update(Observable observable, Object data) {
		// Re-reads the singleton and redraws from the current filteredList; neither list is
		// changed here.
		commonObservable = CommonObservable.getInstance();
		notifyDataSetChanged();
	}

	@Override
	public Filter getFilter() {
		// Created on the first request and reused after that, so one filter instance serves every
		// query.
		if (mFilter == null)
			mFilter = new TransactionHistoryFilter();
		return mFilter;
	}

	private class TransactionHistoryFilter extends Filter {

		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			FilterResults results = new FilterResults();
			if (constraint == null || constraint.length() == 0) {
				results.values = transactionDetailList;
				results.count = transactionDetailList.size();
			} else {
				ArrayList<TransactionDetail> filterResult = new ArrayList<TransactionDetail>();
				for (TransactionDetail mTransactionDetail : transactionDetailList) {
					if (mTransactionDetail.getPhoneNumber().toLowerCase()
							.contains(constraint.toString().toLowerCase())) {
						filterResult.add(mTransactionDetail);
					}
				}
				results.values = filterResult;
				results.count = filterResult.size();
			}
			return results;
		}

		@Override
		protected void publishResults(CharSequence constraint,
				FilterResults results) {
			// Runs on the UI thread. The cast holds because both branches of performFiltering
			// store an ArrayList of TransactionDetail.
			filteredList = (ArrayList<TransactionDetail>) results.values;
			notifyDataSetChanged();
		}
	}
}
