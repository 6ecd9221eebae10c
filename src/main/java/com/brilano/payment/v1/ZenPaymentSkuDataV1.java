package com.brilano.payment.v1;

/**
 * Set once in the constructor. Only subclasses can change the fields. The price is kept as a
 * display string, not a number.
 */
public class ZenPaymentSkuDataV1 {

    /**
     * The argument order is id, title, price, description. Fields are assigned in a different
     * order, so check positional calls carefully.
     */
    public ZenPaymentSkuDataV1(  String product_id, String title, String price, String description) {
        m_price = price;
        m_product_id = product_id;
        m_description = description;
        m_title = title;
    }
    protected String m_price;
    protected String m_product_id;
    protected String m_description;
    protected String m_title;

    // Getter

    /**
     * @dscription get product id of sku data
     * @return String product id of sku data
     */
    public String getProductId() {return m_product_id;}

    /**
     * @dscription get price of sku data
     * @return String price of sku data
     */
    public String getPrice() {
        return m_price;
    }

    /**
     * @dscription get title of sku data
     * @return String title of sku data
     */
    public String getTitle() {
        return m_title;
    }

    /**
     * @dscription get description of sku data
     * @return String description of sku data
     */
    public String getDescription() {
        return m_description;
    }
}
