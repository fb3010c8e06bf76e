/*
 * Holds one detailed record of an int id, an int flag and eight strings, each behind a getter and
 * setter that pass the value through untouched.
 */
package com.solnolia.exhibit.bean;

public class MarketDetailBean {
    private int id;
    private String title;
    /**
     * Unlike MarketBean's start_time and end_time, these two fields use camelCase names, and their
     * accessors are getStartTime and getEndTime, so code reading either class must use the
     * matching names.
     */
    private String startTime;
    private String endTime;
    private String address;
    private String introduce;
    private String status_text;
    private String day_text;
    /**
     * A primitive int, so it reads 0 when never set; the class itself gives no meaning to any
     * value.
     */
    private int approve_apply;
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

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public String getStatus_text() {
        return status_text;
    }

    public void setStatus_text(String status_text) {
        this.status_text = status_text;
    }

    public String getDay_text() {
        return day_text;
    }

    public void setDay_text(String day_text) {
        this.day_text = day_text;
    }

    public int getApprove_apply() {
        return approve_apply;
    }

    public void setApprove_apply(int approve_apply) {
        this.approve_apply = approve_apply;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
