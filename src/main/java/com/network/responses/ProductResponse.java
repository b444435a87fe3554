/*
 * Describes a product with price, limits and parameters, though only its name and description are
 * exposed by getters.
 */
package com.network.responses;

import java.io.Serializable;
import java.util.List;

public class ProductResponse implements Serializable {

    private int id;
    private String ref;
    private String name;
    private String description;
    private String imageUrl;
    private double price;
    private int parentId;
    private int vodLimit;
    private int maxUsersAllowed;
    private boolean mostPopular;
    private List<Object> productParameters;

    public String getDescription() {
        return description;
    }

    public String getName() { return name; }
}
