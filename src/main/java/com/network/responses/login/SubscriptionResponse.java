/*
 * Describes one subscription with product details and start and end dates; only the product
 * description and product id are exposed, and productPrice is kept as a string.
 */
package com.network.responses.login;

import java.io.Serializable;
import java.util.Date;

public class SubscriptionResponse implements Serializable {

    private int id;
    private String productName;
    private Date startDate;
    private Date endDate;
    private String productDescription;
    private int productId;
    private String productPrice;


    public String getProductDescription() {
        return productDescription;
    }

    public int getProductId() {
        return productId;
    }
}
