/*
 * Holds a goods type string with a plain getter and setter.
 */
package com.solnolia.exhibit.bean;

public class ShopTitleOp {
    public String goods_type;

    public String getGoods_type() {
        return goods_type;
    }

    public void setGoods_type(String goods_type) {
        this.goods_type = goods_type;
    }
}
