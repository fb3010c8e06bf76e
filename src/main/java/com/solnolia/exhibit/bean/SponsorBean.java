/*
 * Holds five strings and a list of strings for one application, each behind a getter and setter
 * that keep the value as given.
 */
package com.solnolia.exhibit.bean;

import java.util.List;

public class SponsorBean {
    private String company;
    private String phone;
    private String type;
    private String target;
    private String institution;
    /**
     * Null until set. The setter stores the caller's list itself, so adding to or clearing that
     * list later changes what getAptitude_images returns, and an empty list stays empty rather
     * than becoming null.
     */
    private List<String> aptitude_images;

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public String getInstitution() {
        return institution;
    }

    public void setInstitution(String institution) {
        this.institution = institution;
    }

    public List<String> getAptitude_images() {
        return aptitude_images;
    }

    public void setAptitude_images(List<String> aptitude_images) {
        this.aptitude_images = aptitude_images;
    }
}
