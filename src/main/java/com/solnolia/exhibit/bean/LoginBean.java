/*
 * Holds a token string and a nested user record, each behind a plain getter and setter with no
 * checks or conversion. The nested static class carries an int id and three strings, and it is
 * built and read on its own, with no reference back to the outer object.
 */
package com.solnolia.exhibit.bean;

public class LoginBean {
    private String token;
    /**
     * Null until setUserinfo is called; getUserinfo then returns that same object rather than a
     * copy.
     */
    private UserinfoBean userinfo;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public UserinfoBean getUserinfo() {
        return userinfo;
    }

    public void setUserinfo(UserinfoBean userinfo) {
        this.userinfo = userinfo;
    }

    public static class UserinfoBean {
        private int id;
        private String username;
        private String phone;
        private String head_image;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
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

        public String getHead_image() {
            return head_image;
        }

        public void setHead_image(String head_image) {
            this.head_image = head_image;
        }
    }
}
