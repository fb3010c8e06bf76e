/*
 * Holds one collected item: an exhibition's id as an int and a nested ExhibitionBean. The nested
 * bean carries the title, host address, start and end times and images, and keeps every value,
 * times and images included, as a String.
 */
package com.solnolia.exhibit.bean;

public class CollectBean {
    /**
     * exhibition_id is held apart from the nested bean, which has no id field of its own.
     */
    private int exhibition_id;
    private ExhibitionBean exhibition;

    public int getExhibition_id() {
        return exhibition_id;
    }

    public void setExhibition_id(int exhibition_id) {
        this.exhibition_id = exhibition_id;
    }

    public ExhibitionBean getExhibition() {
        return exhibition;
    }

    public void setExhibition(ExhibitionBean exhibition) {
        this.exhibition = exhibition;
    }

    public static class ExhibitionBean {
        private String title;
        private String host_address;
        private String start_time;
        private String end_time;
        /**
         * images is one String here, while ExhibitionDetailBean keeps its images as a Map.
         */
        private String images;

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

        public String getImages() {
            return images;
        }

        public void setImages(String images) {
            this.images = images;
        }
    }
}
