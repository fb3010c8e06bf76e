/*
 * Wraps a single image string with a plain getter and setter.
 */
package com.solnolia.exhibit.bean;

public class ShopImageBean {
    private String image;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
