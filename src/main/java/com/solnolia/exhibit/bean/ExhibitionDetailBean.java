/*
 * Holds an exhibition's detail: an int id; title, host address, subject, and start and end times
 * as Strings; and images as a map.
 */
package com.solnolia.exhibit.bean;

import java.util.Map;

public class ExhibitionDetailBean {
    private int id;
    private String title;
    private String host_address;
    private String subject;
    /**
     * start_time and end_time are plain Strings; no parsing or ordering check between them happens
     * here.
     */
    private String start_time;
    private String end_time;
    /**
     * images maps String keys to untyped Object values, so a reader must cast each value and gets
     * null for a missing key.
     */
    private Map<String, Object> images;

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

    public String getHost_address() {
        return host_address;
    }

    public void setHost_address(String host_address) {
        this.host_address = host_address;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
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

    public Map<String, Object> getImages() {
        return images;
    }

    public void setImages(Map<String, Object> images) {
        this.images = images;
    }
}
