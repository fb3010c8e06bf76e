/*
 * Holds one invite: int id, status and identity, with title, host address, start and end times and
 * image as Strings.
 */
package com.solnolia.exhibit.bean;

public class InviteBean {
    private int id;
    private String title;
    /**
     * status is an int here while EditInviteBean carries status as a String, so the value needs
     * converting between the two.
     */
    private int status;
    /**
     * identity is a plain int; this class checks no set of allowed values.
     */
    private int identity;
    private String host_address;
    private String start_time;
    private String end_time;
    /**
     * image is one String, not a map or list.
     */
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

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getIdentity() {
        return identity;
    }

    public void setIdentity(int identity) {
        this.identity = identity;
    }

    public String getHost_address() {
        return host_address;
    }

    public void setHost_address(String host_address) {
        this.host_address = host_address;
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

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
