/*
 * Holds one entry of an int id and five strings, with getter and setter pairs that neither
 * validate nor convert.
 */
package com.solnolia.exhibit.bean;

public class MarketBean {
    /**
     * Reads 0 when never set, since it is a primitive.
     */
    private int id;
    private String title;
    /**
     * Start and end times stay strings; comparing or formatting them is left to the caller.
     */
    private String start_time;
    private String end_time;
    private String address;
    private String image;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
