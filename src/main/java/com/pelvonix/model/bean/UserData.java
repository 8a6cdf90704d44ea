/*
 * Holds one user's profile and account figures as a plain mutable bean, with a nested OrderNum for
 * per-status order counts. Values go in either through the full constructor or through the
 * no-argument constructor followed by setters. They come out through getters that return the
 * stored references unchanged. No method validates or converts anything, and toString prints every
 * field for logging or debugging.
 */
package com.pelvonix.model.bean;

/**
 * All fields but order_num are Strings, so counts, points, rank level and money amounts are kept
 * as text; code that calculates with them must parse them itself and cope with null or non-numeric
 * values.
 */
public class UserData {

    private String token;
    private String id;
    private String name;
    private String rank_name;
    private String rank_level;
    private String collection_num;
    private String email;
    private String mobile_phone;
    private String avatar_img;
    /**
     * Nested per-status counts; null until passed to the constructor or to setOrder_num, so
     * callers reading getOrder_num must check for null.
     */
    private OrderNum order_num;
    private String show_price;
    private String formated_user_money;
    private String user_points;
    private String cart_number;
    private String payment_MethodUrl;
    private String consumerHotline;
    private String couponCount;
    private String attendanceDays;

    /**
     * Leaves all eighteen fields null; each keeps returning null from its getter until its setter
     * is called.
     */
    public UserData() {

    }

    /**
     * Arguments are positional and follow the field order; seventeen of them are Strings, so
     * swapping two neighbouring values such as email and mobile_phone still compiles and silently
     * stores them in the wrong fields.
     */
    public UserData(String token, String id, String name, String rank_name, String rank_level, String collection_num,
                    String email, String mobile_phone, String avatar_img, OrderNum order_num, String show_price,
                    String formated_user_money, String user_points, String cart_number, String payment_MethodUrl,
                    String consumerHotline, String couponCount, String attendanceDays) {
        this.token = token;
        this.id = id;
        this.name = name;
        this.rank_name = rank_name;
        this.rank_level = rank_level;
        this.collection_num = collection_num;
        this.email = email;
        this.mobile_phone = mobile_phone;
        this.avatar_img = avatar_img;
        this.order_num = order_num;
        this.show_price = show_price;
        this.formated_user_money = formated_user_money;
        this.user_points = user_points;
        this.cart_number = cart_number;
        this.payment_MethodUrl = payment_MethodUrl;
        this.consumerHotline = consumerHotline;
        this.couponCount = couponCount;
        this.attendanceDays = attendanceDays;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRank_name() {
        return rank_name;
    }

    public void setRank_name(String rank_name) {
        this.rank_name = rank_name;
    }

    public String getRank_level() {
        return rank_level;
    }

    public void setRank_level(String rank_level) {
        this.rank_level = rank_level;
    }

    public String getCollection_num() {
        return collection_num;
    }

    public void setCollection_num(String collection_num) {
        this.collection_num = collection_num;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getMobile_phone() {
        return mobile_phone;
    }

    public void setMobile_phone(String mobile_phone) {
        this.mobile_phone = mobile_phone;
    }

    public String getAvatar_img() {
        return avatar_img;
    }

    public void setAvatar_img(String avatar_img) {
        this.avatar_img = avatar_img;
    }

    /**
     * Returns the stored OrderNum itself, so calling its setters changes the counts this UserData
     * holds.
     */
    public OrderNum getOrder_num() {
        return order_num;
    }

    public void setOrder_num(OrderNum order_num) {
        this.order_num = order_num;
    }

    public String getShow_price() {
        return show_price;
    }

    public void setShow_price(String show_price) {
        this.show_price = show_price;
    }

    public String getFormated_user_money() {
        return formated_user_money;
    }

    public void setFormated_user_money(String formated_user_money) {
        this.formated_user_money = formated_user_money;
    }

    public String getUser_points() {
        return user_points;
    }

    public void setUser_points(String user_points) {
        this.user_points = user_points;
    }

    public String getCart_number() {
        return cart_number;
    }

    public void setCart_number(String cart_number) {
        this.cart_number = cart_number;
    }

    public String getPayment_MethodUrl() {
        return payment_MethodUrl;
    }

    public void setPayment_MethodUrl(String payment_MethodUrl) {
        this.payment_MethodUrl = payment_MethodUrl;
    }

    public String getConsumerHotline() {
        return consumerHotline;
    }

    public void setConsumerHotline(String consumerHotline) {
        this.consumerHotline = consumerHotline;
    }

    public String getCouponCount() {
        return couponCount;
    }

    public void setCouponCount(String couponCount) {
        this.couponCount = couponCount;
    }

    public String getAttendanceDays() {
        return attendanceDays;
    }

    public void setAttendanceDays(String attendanceDays) {
        this.attendanceDays = attendanceDays;
    }

    /**
     * Wraps each String value in single quotes, so a null field prints as 'null' and an empty one
     * as ''; order_num is not quoted and is rendered through OrderNum.toString, or as a bare null.
     */
    @Override
    public String toString() {
        return "UserData{" +
                "token='" + token + '\'' +
                ", id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", rank_name='" + rank_name + '\'' +
                ", rank_level='" + rank_level + '\'' +
                ", collection_num='" + collection_num + '\'' +
                ", email='" + email + '\'' +
                ", mobile_phone='" + mobile_phone + '\'' +
                ", avatar_img='" + avatar_img + '\'' +
                ", order_num=" + order_num +
                ", show_price='" + show_price + '\'' +
                ", formated_user_money='" + formated_user_money + '\'' +
                ", user_points='" + user_points + '\'' +
                ", cart_number='" + cart_number + '\'' +
                ", payment_MethodUrl='" + payment_MethodUrl + '\'' +
                ", consumerHotline='" + consumerHotline + '\'' +
                ", couponCount='" + couponCount + '\'' +
                ", attendanceDays='" + attendanceDays + '\'' +
                '}';
    }


    /**
     * Being a non-static inner class, an OrderNum can only be created through an enclosing
     * instance, as in userData.new OrderNum(), and keeps a hidden reference to that UserData; its
     * four counts are plain Strings with the same null and parsing caveats as the outer fields.
     */
    public class OrderNum {

        private String await_pay;
        private String await_ship;
        private String shipped;
        private String finished;

        /**
         * Leaves all four counts null until their setters are called.
         */
        public OrderNum() {
        }

        /**
         * Takes the counts in the order await_pay, await_ship, shipped, finished; all are Strings,
         * so a wrong order is not caught by the compiler.
         */
        public OrderNum(String await_pay, String await_ship, String shipped, String finished) {
            this.await_pay = await_pay;
            this.await_ship = await_ship;
            this.shipped = shipped;
            this.finished = finished;
        }

        public String getAwait_pay() {
            return await_pay;
        }

        public void setAwait_pay(String await_pay) {
            this.await_pay = await_pay;
        }

        public String getAwait_ship() {
            return await_ship;
        }

        public void setAwait_ship(String await_ship) {
            this.await_ship = await_ship;
        }

        public String getShipped() {
            return shipped;
        }

        public void setShipped(String shipped) {
            this.shipped = shipped;
        }

        public String getFinished() {
            return finished;
        }

        public void setFinished(String finished) {
            this.finished = finished;
        }

        /**
         * Quotes all four counts the same way as the outer toString, so nesting it inside
         * UserData.toString still gives one readable line.
         */
        @Override
        public String toString() {
            return "OrderNum{" +
                    "await_pay='" + await_pay + '\'' +
                    ", await_ship='" + await_ship + '\'' +
                    ", shipped='" + shipped + '\'' +
                    ", finished='" + finished + '\'' +
                    '}';
        }
    }
}
