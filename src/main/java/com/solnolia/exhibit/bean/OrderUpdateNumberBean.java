/*
 * Holds a goods count as an int with a plain getter and setter.
 */
package com.solnolia.exhibit.bean;

public class OrderUpdateNumberBean {
    public int goods_num;

    public int getGoods_num() {
        return goods_num;
    }

    public void setGoods_num(int goods_num) {
        this.goods_num = goods_num;
    }
}
