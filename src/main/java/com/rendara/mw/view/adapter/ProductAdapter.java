/*
 * Lists the operator options of one ProductTopUpMetaData. Each row shows an option's product,
 * retail price and mobile market id next to the destination and originating currencies, which come
 * from the metadata and are the same on every row. The caller's layout must contain the five ids
 * that getView reads.
 */
package com.rendara.mw.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.rendara.mw.R;
import com.rendara.mw.model.OperatorOption;
import com.rendara.mw.model.ProductTopUpMetaData;

import java.util.ArrayList;

public class ProductAdapter extends ArrayAdapter<OperatorOption> {
	private ArrayList<OperatorOption> mProductList;
	private Context mContext;
	private int mLayoutResourceId;
	private ProductTopUpMetaData mStep;

	public ProductAdapter(Context context, int layoutResourceId,
			ProductTopUpMetaData mStep) {
		super(context, layoutResourceId, mStep.getOperatorOption());

		this.mContext = context;
		this.mLayoutResourceId = layoutResourceId;
		this.mStep = mStep;
		// getView takes its rows from this field rather than through getItem.
		this.mProductList = mStep
				.getOperatorOption();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		ViewHolder holder;
		// Only a fresh row is inflated and searched for its views; recycled rows use the holder
		// stored in their tag.
		if (convertView == null) {
			holder = new ViewHolder();
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			vi = inflater.inflate(mLayoutResourceId, null);
			holder.tvProductName = (TextView) vi.findViewById(R.id.tvProductName);
			holder.tvDestinationCurrency = (TextView) vi.findViewById(R.id.tvDestinationCurrency);
			holder.tvPrice = (TextView) vi.findViewById(R.id.tvPrice);
			holder.tvPriceCurrency = (TextView) vi.findViewById(R.id.tvPriceCurrency);
			holder.tvItemId = (TextView) vi.findViewById(R.id.txtItemId);
			vi.setTag(holder);
		} else {
			holder = (ViewHolder) vi.getTag();
		}
		OperatorOption operatorOption = mProductList.get(position);
		if (operatorOption != null) {
			holder.tvProductName.setText(operatorOption.getProduct());
			// Concatenating with "" turns the currency value into text whatever its type, so a
			// null value shows as "null".
			holder.tvDestinationCurrency.setText("" + mStep.getDestinationCurrency());
			holder.tvPrice.setText(operatorOption.getRetailPrice());
			holder.tvPriceCurrency.setText("" + mStep.getOriginatingCurrency());
			holder.tvItemId.setText(operatorOption.getMobileMarketId());
		}
		return vi;
	}

	public class ViewHolder {
		TextView tvProductName;
		TextView tvDestinationCurrency;
		TextView tvPrice;
		TextView tvPriceCurrency;
		TextView tvItemId;
	}
}
