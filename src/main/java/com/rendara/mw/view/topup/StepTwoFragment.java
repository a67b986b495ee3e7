/*
 * Shows the product-price step of an airtime top-up flow. When its view is created and a
 * connection exists, it reads the phone number argument, stores it in preferences and asks
 * AirtimeTopUpController for the operator's products, with itself as the listener. A successful
 * reply is kept on the fragment and in the shared ProductTopUpMetaData instance, then bound to the
 * list and header labels. Tapping a row builds a Transaction, saves the chosen product's fields to
 * preferences and adds StepThreeFragment with the transaction as its argument. A failed request
 * shows an error dialog and removes this fragment, which also clears the static instance.
 */
package com.rendara.mw.view.topup;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.rendara.mw.R;
import com.rendara.mw.controller.webservice.AirtimeTopUpController;
import com.rendara.mw.controller.webservice.AirtimeTopUpInterface;
import com.rendara.mw.infrastructure.Utils;
import com.rendara.mw.model.OperatorOption;
import com.rendara.mw.model.ProductTopUpMetaData;
import com.rendara.mw.model.Transaction;
import com.rendara.mw.view.adapter.ProductAdapter;
import com.rendara.mw.view.model.response.CheckPaymentStatusResponse;
import com.rendara.mw.view.model.response.MobileRechargeVersionResponse;
import com.rendara.mw.view.model.response.ProcessPaymentResponse;
import com.rendara.mw.view.model.response.TopupResponse;

import java.util.ArrayList;

import org.apache.http.Header;

public class StepTwoFragment extends BaseFragment implements AdapterView.OnItemClickListener, AirtimeTopUpInterface {
    public static final String TAG = "StepTwoFragment";
    /**
     * Held across getInstance calls, so the same fragment object comes back until onRemove sets
     * this to null.
     */
    private static StepTwoFragment sInstance;

    public static StepTwoFragment getInstance() {
        if (sInstance == null) {
            sInstance = new StepTwoFragment();
        }
        return sInstance;
    }

    private TextView               tvCountry, tvOperation;
    private ListView               lvProduct;
    private ProductAdapter         mAdapter;
    private ProductTopUpMetaData   productTopUpMetaData;
    private ArrayList<OperatorOption> mProductList;
    private String                    mPhoneNumber;
    private String                    mOperatorId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null parent, the layout_* attributes on the layout's root element are not applied
        // from the container.
        View view = inflater.inflate(R.layout.fragment_topup_step_two, null);
        initViews(view);
        addListenerForViews();
        // The request runs again each time the view is created; the list stays empty until
        // onSuccessListProductTopup arrives.
        getListProductPrices();

        return view;
    }

    private void getPhoneNumber() {
        // The fragment must be given an arguments bundle before its view is created, or
        // getArguments returns null here; the number is saved to preferences under the same key.
        this.mPhoneNumber = getArguments().getString("phoneNumber");
        Utils.savePreferenceWithKey(getActivity(), "phoneNumber", mPhoneNumber);
    }

    private void getListProductPrices() {
        // When offline no request is made and mPhoneNumber is not read, so the list stays empty.
        if (Utils.isConnectedToInternet(getActivity())) {
            getPhoneNumber();
            getListProductTopUpByPhoneNumber(mPhoneNumber);
        }
        else {
            Utils.showNetworkConnectedIsFail(getActivity());
        }
    }

    @Override
    public void initViews(View v) {
        tvCountry = (TextView) v.findViewById(R.id.tvCountry);
        tvOperation = (TextView) v.findViewById(R.id.tvOperation);
        lvProduct = (ListView) v.findViewById(R.id.lvProduct);

    }

    @Override
    public void addListenerForViews() {

        lvProduct.setOnItemClickListener(this);

    }

    @Override
    public void bindDataOnViews() {
        // Null metadata leaves the list and labels untouched.
        if (productTopUpMetaData != null) {
            // mProductList is a copy of the operator options that getTransaction reads by
            // position, while the adapter is handed the whole metadata object.
            this.mProductList = new ArrayList<OperatorOption>(productTopUpMetaData.getOperatorOption().size());
            mProductList.addAll(productTopUpMetaData.getOperatorOption());
            mAdapter = new ProductAdapter(getActivity(), R.layout.adapter_product_item, productTopUpMetaData);
            lvProduct.setAdapter(mAdapter);
            tvCountry.setText(productTopUpMetaData.getCountry());
            tvOperation.setText(productTopUpMetaData.getOperator());
            // Cached for getTransaction, which copies it into every Transaction it builds.
            this.mOperatorId = productTopUpMetaData.getOperatorId();
        }
    }

    /**
     * List Of Product Top Up With Phone Number
     * 
     * @param phoneNumber the phone number to load the products for
     */
    private void getListProductTopUpByPhoneNumber(String phoneNumber) {
        AirtimeTopUpController airtimeTopUpController = AirtimeTopUpController.getInstance(getActivity());
        // Registering first means the reply comes back through this fragment's
        // AirtimeTopUpInterface methods.
        airtimeTopUpController.setAirtimeTopUpListener(this);
        airtimeTopUpController.getListProductTopUp(getActivity(), phoneNumber, getString(R.string.text_dialog_message_get_prices),
                true);

    }

    /**
     * Removes the object that getInstance returns and then clears it through onRemove; the order
     * matters, because clearing first would make getInstance create a fresh fragment that is not
     * attached.
     */
    public void onBackPress() {
        StepTwoFragment fragment = StepTwoFragment.getInstance();
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        fragmentTransaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
        fragmentTransaction.remove(fragment);
        // commit only schedules the removal; it runs later on the main thread.
        fragmentTransaction.commit();
        onRemove();
    }

    public void onRemove() {
        sInstance = null;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // save data
        Transaction transaction = getTransaction(position);
        // Runs after getTransaction because amountPaid is taken from the transaction's formatted
        // pleaseCollect value.
        saveItemProduct(position, transaction);

        Bundle bundle = new Bundle();
        bundle.putParcelable("transaction", transaction);

        // show next step
        navigateToNextScreen(bundle);
    }

    /**
     * Adds the next step fragment
     * 
     * @param bundle the arguments for the next step
     */
    protected void navigateToNextScreen(Bundle bundle) {
        StepThreeFragment fragment = StepThreeFragment.getInstance();
        // Adds the next step into root_layout under the tag "StepThreeFragment", with the
        // transaction bundle as its arguments.
        Utils.addFragmentAvoidDuplicate(R.id.root_layout, getActivity().getSupportFragmentManager(), fragment, "StepThreeFragment",
                bundle);

    }

    /**
     * Init Transaction
     * 
     * @param position the selected product position
     * @return the transaction for the selected product
     */
    private Transaction getTransaction(int position) {
        Transaction transaction = new Transaction();
        transaction.setPhoneNumber(mPhoneNumber);
        transaction.setOperator(productTopUpMetaData.getOperator());

        // Amount text is the price followed by a space and a currency code, for example a retail
        // price of 10 with originating currency "USD" gives "10 USD"; localValue, amountReceived
        // and product use the destination currency instead.
        transaction.setPleaseCollect(productTopUpMetaData.getOperatorOption().get(position).getRetailPrice() + " " + productTopUpMetaData.getOriginatingCurrency());
        transaction.setOperatorOption(mProductList.get(position));
        transaction.setOperatorId(mOperatorId);
        transaction.setLocalValue(productTopUpMetaData.getOperatorOption().get(position).getLocalValue() + " "
                + productTopUpMetaData.getDestinationCurrency());
        transaction.setAmountReceived(productTopUpMetaData.getOperatorOption().get(position).getLocalAmountReceived() + " "
                + productTopUpMetaData.getDestinationCurrency());
        transaction.setProduct(productTopUpMetaData.getOperatorOption().get(position).getProduct() + " " + productTopUpMetaData.getDestinationCurrency());

        // The currency codes are also stored on their own, so later steps need not split the
        // formatted amounts.
        transaction.setDestinationCurrency(productTopUpMetaData.getDestinationCurrency());
        transaction.setOriginatingCurrency(productTopUpMetaData.getOriginatingCurrency());

        return transaction;
    }

    private void saveItemProduct(int productPosition, Transaction transaction) {
        // These values are saved raw, without a currency suffix; only amountPaid below carries
        // one.
        Utils.savePreferenceWithKey(getActivity(), "productToken", productTopUpMetaData.getOperatorOption().get(productPosition)
                .getProduct());
        Utils.savePreferenceWithKey(getActivity(), "retailPrice", productTopUpMetaData.getOperatorOption().get(productPosition)
               .getRetailPrice());
        Utils.savePreferenceWithKey(getActivity(), "wholesalePrice", productTopUpMetaData.getOperatorOption().get(productPosition)
               .getWholesalePrice());
        Utils.savePreferenceWithKey(getActivity(), "localValue", productTopUpMetaData.getOperatorOption().get(productPosition)
               .getLocalValue());
        Utils.savePreferenceWithKey(getActivity(), "localAmountReceived", productTopUpMetaData.getOperatorOption()
               .get(productPosition).getLocalAmountReceived());

        // save amount paid
        Utils.savePreferenceWithKey(getActivity(), "amountPaid", transaction.getPleaseCollect());

    }

    /**
     * No work is needed here when a request finishes; results arrive through the typed callbacks.
     */
    @Override
    public void onFinish() {

    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
        // Shows the error dialog and then leaves this step, which also resets the static instance.
        Utils.showMessageDialog(getActivity(), getString(R.string.error_get_product));
        onBackPress();

    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseBody) {

    }

    @Override
    public void onSuccessListProductTopup(ProductTopUpMetaData productTopUpMetaData) {
        // Also stored in the shared ProductTopUpMetaData instance so that other screens can read
        // the same product list.
        this.productTopUpMetaData = productTopUpMetaData;
        // save product
        ProductTopUpMetaData.getInstance().setInstanceProductTopUpMetaData(productTopUpMetaData); 
        bindDataOnViews();
    }

    @Override
    public void onFailureListProductTopup(String status, String messageCode, String messageInfo) {
        // Shows the server's message code and info, then leaves this step as onFailure does.
        showMessageInfo(getActivity(), messageCode, messageInfo, getString(R.string.error_get_product));
        onBackPress();
    }

    /**
     * The payment, top-up and version callbacks do nothing here; only the product-list replies
     * affect this step.
     */
    @Override
    public void onSuccessCheckPaymentStatus(CheckPaymentStatusResponse checkPaymentStatusResponse) {

    }

    @Override
    public void onFailureCheckPaymentStatus(String status, String messageCode, String messageInfo) {

    }

    @Override
    public void onSuccessSendTopUp(TopupResponse topupResponse) {

    }

    @Override
    public void onFailureSendTopUp(String status, String messageCode, String messageInfo, TopupResponse topupResponse) {

    }

    @Override
    public void onSuccessProcessPayment(ProcessPaymentResponse processPaymentResponse) {

    }

    @Override
    public void onFailureProcessPayment(String status, String messageCode, String messageInfo) {

    }

    @Override
    public void onSuccessGetMobileRechargeVersion(MobileRechargeVersionResponse mobileRechargeVersionResponse) {
        
    }
}
