/*
 * Holds a content String and a nested header whose only field is a String key.
 */
package com.solnolia.exhibit.bean;

public class CaptchaBean {
    private String content;
    private HeaderBean header;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Returns null until a HeaderBean is set, so reading the key needs that check first.
     */
    public HeaderBean getHeader() {
        return header;
    }

    public void setHeader(HeaderBean header) {
        this.header = header;
    }

    public static class HeaderBean {
        private String key;

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }
    }
}
