/*
 * Holds one mall item: int id and sales count, with name, image and price as Strings.
 */
package com.solnolia.exhibit.bean;

public class GoodBean {
    /**
     * GoodsAdapter shows name, price, sales_number and image, but never reads id.
     */
    private int id;
    private String name;
    private String image;
    /**
     * price stays a String, which GoodsAdapter shows after a ￥ sign exactly as held.
     */
    private String price;
    private int sales_number;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public int getSales_number() {
        return sales_number;
    }

    public void setSales_number(int sales_number) {
        this.sales_number = sales_number;
    }
}
