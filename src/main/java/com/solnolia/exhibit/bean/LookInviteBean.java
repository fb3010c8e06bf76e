/*
 * Carries one record of seven strings and an int status, each behind a getter and setter that
 * store and return the value unchanged. The times are kept as strings, so no parsing or ordering
 * check happens here, and an end earlier than the start is accepted as it is.
 */
package com.solnolia.exhibit.bean;

public class LookInviteBean {
    private String image;
    private String title;
    private String start_time;
    private String end_time;
    private String host_address;
    private String identityText;
    private String organizer_name;
    /**
     * A primitive int, so an object that was never given a status reads 0 rather than null.
     */
    private int invite_status;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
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

    public String getHost_address() {
        return host_address;
    }

    public void setHost_address(String host_address) {
        this.host_address = host_address;
    }

    public String getIdentityText() {
        return identityText;
    }

    public void setIdentityText(String identityText) {
        this.identityText = identityText;
    }

    public String getOrganizer_name() {
        return organizer_name;
    }

    public void setOrganizer_name(String organizer_name) {
        this.organizer_name = organizer_name;
    }

    public int getInvite_status() {
        return invite_status;
    }

    public void setInvite_status(int invite_status) {
        this.invite_status = invite_status;
    }
}
