/*
 * Holds one exhibit item: int id, status, stock and sales count, with name, price and image as
 * Strings.
 */
package com.solnolia.exhibit.bean;

public class ExhibitBean {
    private int id;
    private int status;
    private String name;
    /**
     * stock and sales_number are ints while price stays a String, so this class does no arithmetic
     * on price.
     */
    private int stock;
    private int sales_number;
    /**
     * As a String, price keeps whatever text it was given, decimals included, with no rounding.
     */
    private String price;
    private String image;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getStock() {
        return stock;
    }

    public void setStock(int stock) {
        this.stock = stock;
    }

    public int getSales_number() {
        return sales_number;
    }

    public void setSales_number(int sales_number) {
        this.sales_number = sales_number;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
