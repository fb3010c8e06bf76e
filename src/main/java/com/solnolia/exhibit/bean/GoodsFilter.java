/*
 * Holds a category id as a string with a plain getter and setter.
 */
package com.solnolia.exhibit.bean;

public class GoodsFilter {
    public String category_id;

    public String getCategory_id() {
        return category_id;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }
}
