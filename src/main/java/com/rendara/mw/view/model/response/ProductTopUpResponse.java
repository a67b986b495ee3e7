package com.rendara.mw.view.model.response;

import com.rendara.mw.model.ProductTopUpMetaData;

/**
 * Response of getTopupProducts.
 */
public class ProductTopUpResponse extends WebserviceResponse<ProductTopUpMetaData> {
}
