/*
 * Holds one order line of two ints and six strings, each passed through a getter and setter
 * unchanged.
 */
package com.solnolia.exhibit.bean;

public class OrderBean {
    private int id;
    private String order_sn;
    private String status_text;
    private String title;
    private String image;
    /**
     * Price and total are strings while num is an int, so any arithmetic needs the caller to parse
     * price first. Nothing here ties total_price to price times num: a price of 12.50 with num 2
     * is not checked against a total of 25.00.
     */
    private String price;
    private int num;
    private String total_price;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getOrder_sn() {
        return order_sn;
    }

    public void setOrder_sn(String order_sn) {
        this.order_sn = order_sn;
    }

    public String getStatus_text() {
        return status_text;
    }

    public void setStatus_text(String status_text) {
        this.status_text = status_text;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public String getTotal_price() {
        return total_price;
    }

    public void setTotal_price(String total_price) {
        this.total_price = total_price;
    }
}
