/*
 * Product record a channel builds; the manager turns each one into a JSON object in
 * onReceiveProducts.
 */
package com.brilano.paymentsmall;

public class ZenPaymentSkuData {
	protected String m_price;
	protected String m_product_id;
	protected String m_description;
	protected String m_title;

	/**
	 * Arguments come in product id, title, price, description order, not in field order.
	 */
	public ZenPaymentSkuData( String product_id, String title, String price, String description) {
		this.m_price = price;
		this.m_product_id = product_id;
		this.m_description = description;
		this.m_title = title;
	}
	
	public String getProductId() {
		return m_product_id;
	}
	public String getPrice() {
		return m_price;
	}
	public String getTitle() {
		return m_title;
	}	
	public String getDescription() {
		return m_description;
	}
};
