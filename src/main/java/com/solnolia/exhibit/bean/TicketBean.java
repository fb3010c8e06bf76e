/*
 * Holds one ticket entry as an id, a count and two nested records: one with the ticket's name,
 * price and image, and one with an event's title, address and times. The nested classes are
 * static, so each is created and filled on its own. The outer object only holds references to
 * them, and these stay null until their setters run.
 */
package com.solnolia.exhibit.bean;

public class TicketBean {
    private int id;
    /**
     * An int count beside a String price in TicketsBean, so any total needs the caller to parse
     * the price first.
     */
    private int num;
    private TicketsBean tickets;
    private ExhibitionBean exhibition;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public TicketsBean getTickets() {
        return tickets;
    }

    public void setTickets(TicketsBean tickets) {
        this.tickets = tickets;
    }

    public ExhibitionBean getExhibition() {
        return exhibition;
    }

    public void setExhibition(ExhibitionBean exhibition) {
        this.exhibition = exhibition;
    }

    public static class TicketsBean {
        private String name;
        private String price;
        private String image;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }
    }

    public static class ExhibitionBean {
        private String title;
        private String host_address;
        /**
         * Both times stay strings, with no parsing or range check.
         */
        private String start_time;
        private String end_time;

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
    }
}
