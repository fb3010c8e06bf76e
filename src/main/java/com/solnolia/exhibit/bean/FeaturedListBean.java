/*
 * Holds one featured entry: an int id, with title, subtitle, image and introduce as Strings.
 */
package com.solnolia.exhibit.bean;

public class FeaturedListBean {
    /**
     * id is an int and stays 0 when never set.
     */
    private int id;
    private String title;
    private String sub_title;
    /**
     * image is a single String, unlike the Map of images in ExhibitionDetailBean.
     */
    private String image;
    private String introduce;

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

    public String getSub_title() {
        return sub_title;
    }

    public void setSub_title(String sub_title) {
        this.sub_title = sub_title;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }
}
