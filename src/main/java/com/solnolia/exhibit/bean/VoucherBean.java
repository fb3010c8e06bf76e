/*
 * Holds one record made of three strings, a nested user with two strings, and a map of images,
 * with getters and setters that keep what they are given.
 */
package com.solnolia.exhibit.bean;

import java.util.Map;

public class VoucherBean {
    private String goods;
    private String createTime;
    private String updateTime;
    private UserBean user;
    /**
     * Values are typed Object, so a reader must cast each entry. The setter keeps the caller's map
     * itself, and the field stays null until set.
     */
    private Map<String, Object> images;

    public String getGoods() {
        return goods;
    }

    public void setGoods(String goods) {
        this.goods = goods;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public UserBean getUser() {
        return user;
    }

    public void setUser(UserBean user) {
        this.user = user;
    }

    public Map<String, Object> getImages() {
        return images;
    }

    public void setImages(Map<String, Object> images) {
        this.images = images;
    }

    /**
     * A static nested class, so it can be built without a VoucherBean and holds no link back to
     * one.
     */
    public static class UserBean {
        private String username;
        private String phone;

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }
    }
}
