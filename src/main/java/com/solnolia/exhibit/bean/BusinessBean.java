/*
 * Holds a nested user record with head image, user name and phone, plus goods and exhibit, which
 * are plain Strings.
 */
package com.solnolia.exhibit.bean;

public class BusinessBean {
    private UserBean user;
    /**
     * goods and exhibit are single Strings here, not lists of beans; any structure inside them is
     * left to whoever reads them.
     */
    private String goods;
    private String exhibit;

    public UserBean getUser() {
        return user;
    }

    public void setUser(UserBean user) {
        this.user = user;
    }

    public String getGoods() {
        return goods;
    }

    public void setGoods(String goods) {
        this.goods = goods;
    }

    public String getExhibit() {
        return exhibit;
    }

    public void setExhibit(String exhibit) {
        this.exhibit = exhibit;
    }

    /**
     * Static, so it can be created without a BusinessBean; its three fields are plain Strings.
     */
    public static class UserBean {
        private String headImage;
        private String username;
        private String phone;

        public String getHeadImage() {
            return headImage;
        }

        public void setHeadImage(String headImage) {
            this.headImage = headImage;
        }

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
