/*
 * Holds one address: its text and an int is_default, as plain getters and setters.
 */
package com.solnolia.exhibit.bean;

public class AddressBean {
    private int is_default;
    private String address;

    public int getIs_default() {
        return is_default;
    }

    public void setIs_default(int is_default) {
        this.is_default = is_default;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
