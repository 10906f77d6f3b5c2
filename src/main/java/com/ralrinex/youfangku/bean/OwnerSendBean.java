/*
 * Holds a response made of an int status, a message and a list of DataBean records. Each record is
 * a flat set of String fields plus a list of String values in thumb_url. There is no logic beyond
 * field access: getters return stored references, setters replace them, and unset fields read as
 * null. Only DataBean implements Serializable, so a single record can go through Java object
 * serialization but the outer holder cannot.
 */
package com.ralrinex.youfangku.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Here data is a list, unlike the single payload object in MyTeamBean. An empty list and an unset
 * field behave differently: the first has size 0, the second makes getData().size() throw
 * NullPointerException.
 */
public class OwnerSendBean {

    /**
     * An int starting at 0, whereas DataBean.status is a String. The two are separate fields and
     * are compared in different ways.
     */
    private int status;
    private String message;
    /**
     * Null until setData is called, and may hold any number of records, including none.
     */
    private List<DataBean> data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Returns the stored list itself, so sorting or removing through the result changes this
     * holder.
     */
    public List<DataBean> getData() {
        return data;
    }

    /**
     * Stores the caller's reference; later changes the caller makes to that list show through
     * getData().
     */
    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Implements Serializable without a serialVersionUID, so the JVM derives one from the class
     * shape. Adding, removing or retyping a field changes that id, and bytes written before the
     * change then fail to read back with InvalidClassException. Every non-transient field is
     * written, thumb_url included.
     */
    public static class DataBean implements Serializable {

        private String name;
        private String id;
        /**
         * Every field in this record, including total_price, dan_price, build_area and real_area,
         * is a String. Arithmetic needs parsing first, and sorting as text puts "100" before "20".
         */
        private String total_price;
        private String dan_price;
        private String housetype;
        private String orientate;
        private String build_area;
        private String real_area;
        private String floor;
        private String fixture;
        private String plot;
        private String area_id;
        private String lookhouse_phone;
        private String heating;
        private String property;
        private String makeup;
        private String buildtype;
        private String build_makeup;
        private String scale;
        private String elevator;
        private String nqtime;
        private String marketime;
        private String provetime;
        private String impawn;
        private String ownership;
        private String house_use;
        private String equity_belong;
        private String sparepart;
        private String houseimg_id;
        private String type_intro;
        private String fix_desc;
        private String fire_analyze;
        private String right_mortgage;
        private String commute;
        private String sellpoint;
        private String create_time;
        private String update_time;
        private String maptag;
        /**
         * Typed String, unlike the outer int status. Tests must use equals(), because == on two
         * Strings compares references and can be false for equal text.
         */
        private String status;
        private String category_id;
        /**
         * thumb_id is a single String and thumb_url a list; nothing here keeps the two consistent.
         */
        private String thumb_id;
        private String houselabel;
        private String build_time;
        private String belong_area;
        private String looktime;
        /**
         * is_miansui and is_hz are Strings, not booleans, so a flag test is a text comparison with
         * equals() and a null field fails any such test.
         */
        private String is_miansui;
        private String memo;
        /**
         * The getter and setter for desc come first in the class; accessor order has no effect.
         */
        private String desc;
        private String huzhu_phone;
        private String shr_province;
        private String shr_city;
        private String shr_area;
        private String uid;
        private String ldnumber;
        private String uname;
        private String address;
        private String is_hz;
        /**
         * Null until set. On an unset field, getThumb_url().get(0) throws NullPointerException; on
         * an empty list it throws IndexOutOfBoundsException.
         */
        private List<String> thumb_url;

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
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

        public String getTotal_price() {
            return total_price;
        }

        public void setTotal_price(String total_price) {
            this.total_price = total_price;
        }

        public String getDan_price() {
            return dan_price;
        }

        public void setDan_price(String dan_price) {
            this.dan_price = dan_price;
        }

        public String getHousetype() {
            return housetype;
        }

        public void setHousetype(String housetype) {
            this.housetype = housetype;
        }

        public String getOrientate() {
            return orientate;
        }

        public void setOrientate(String orientate) {
            this.orientate = orientate;
        }

        public String getBuild_area() {
            return build_area;
        }

        public void setBuild_area(String build_area) {
            this.build_area = build_area;
        }

        public String getReal_area() {
            return real_area;
        }

        public void setReal_area(String real_area) {
            this.real_area = real_area;
        }

        public String getFloor() {
            return floor;
        }

        public void setFloor(String floor) {
            this.floor = floor;
        }

        public String getFixture() {
            return fixture;
        }

        public void setFixture(String fixture) {
            this.fixture = fixture;
        }

        public String getPlot() {
            return plot;
        }

        public void setPlot(String plot) {
            this.plot = plot;
        }

        public String getArea_id() {
            return area_id;
        }

        public void setArea_id(String area_id) {
            this.area_id = area_id;
        }

        public String getLookhouse_phone() {
            return lookhouse_phone;
        }

        public void setLookhouse_phone(String lookhouse_phone) {
            this.lookhouse_phone = lookhouse_phone;
        }

        public String getHeating() {
            return heating;
        }

        public void setHeating(String heating) {
            this.heating = heating;
        }

        public String getProperty() {
            return property;
        }

        public void setProperty(String property) {
            this.property = property;
        }

        public String getMakeup() {
            return makeup;
        }

        public void setMakeup(String makeup) {
            this.makeup = makeup;
        }

        public String getBuildtype() {
            return buildtype;
        }

        public void setBuildtype(String buildtype) {
            this.buildtype = buildtype;
        }

        public String getBuild_makeup() {
            return build_makeup;
        }

        public void setBuild_makeup(String build_makeup) {
            this.build_makeup = build_makeup;
        }

        public String getScale() {
            return scale;
        }

        public void setScale(String scale) {
            this.scale = scale;
        }

        public String getElevator() {
            return elevator;
        }

        public void setElevator(String elevator) {
            this.elevator = elevator;
        }

        public String getNqtime() {
            return nqtime;
        }

        public void setNqtime(String nqtime) {
            this.nqtime = nqtime;
        }

        public String getMarketime() {
            return marketime;
        }

        public void setMarketime(String marketime) {
            this.marketime = marketime;
        }

        public String getProvetime() {
            return provetime;
        }

        public void setProvetime(String provetime) {
            this.provetime = provetime;
        }

        public String getImpawn() {
            return impawn;
        }

        public void setImpawn(String impawn) {
            this.impawn = impawn;
        }

        public String getOwnership() {
            return ownership;
        }

        public void setOwnership(String ownership) {
            this.ownership = ownership;
        }

        public String getHouse_use() {
            return house_use;
        }

        public void setHouse_use(String house_use) {
            this.house_use = house_use;
        }

        public String getEquity_belong() {
            return equity_belong;
        }

        public void setEquity_belong(String equity_belong) {
            this.equity_belong = equity_belong;
        }

        public String getSparepart() {
            return sparepart;
        }

        public void setSparepart(String sparepart) {
            this.sparepart = sparepart;
        }

        public String getHouseimg_id() {
            return houseimg_id;
        }

        public void setHouseimg_id(String houseimg_id) {
            this.houseimg_id = houseimg_id;
        }

        public String getType_intro() {
            return type_intro;
        }

        public void setType_intro(String type_intro) {
            this.type_intro = type_intro;
        }

        public String getFix_desc() {
            return fix_desc;
        }

        public void setFix_desc(String fix_desc) {
            this.fix_desc = fix_desc;
        }

        public String getFire_analyze() {
            return fire_analyze;
        }

        public void setFire_analyze(String fire_analyze) {
            this.fire_analyze = fire_analyze;
        }

        public String getRight_mortgage() {
            return right_mortgage;
        }

        public void setRight_mortgage(String right_mortgage) {
            this.right_mortgage = right_mortgage;
        }

        public String getCommute() {
            return commute;
        }

        public void setCommute(String commute) {
            this.commute = commute;
        }

        public String getSellpoint() {
            return sellpoint;
        }

        public void setSellpoint(String sellpoint) {
            this.sellpoint = sellpoint;
        }

        public String getCreate_time() {
            return create_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public String getUpdate_time() {
            return update_time;
        }

        public void setUpdate_time(String update_time) {
            this.update_time = update_time;
        }

        public String getMaptag() {
            return maptag;
        }

        public void setMaptag(String maptag) {
            this.maptag = maptag;
        }

        /**
         * Returns the String as stored. Converting it with Integer.parseInt throws
         * NumberFormatException on non-numeric text.
         */
        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getCategory_id() {
            return category_id;
        }

        public void setCategory_id(String category_id) {
            this.category_id = category_id;
        }

        public String getThumb_id() {
            return thumb_id;
        }

        public void setThumb_id(String thumb_id) {
            this.thumb_id = thumb_id;
        }

        public String getHouselabel() {
            return houselabel;
        }

        public void setHouselabel(String houselabel) {
            this.houselabel = houselabel;
        }

        public String getBuild_time() {
            return build_time;
        }

        public void setBuild_time(String build_time) {
            this.build_time = build_time;
        }

        public String getBelong_area() {
            return belong_area;
        }

        public void setBelong_area(String belong_area) {
            this.belong_area = belong_area;
        }

        public String getLooktime() {
            return looktime;
        }

        public void setLooktime(String looktime) {
            this.looktime = looktime;
        }

        /**
         * The accessor name is formed from the field name, so JavaBeans introspection sees the
         * property as is_miansui, not as a boolean "miansui".
         */
        public String getIs_miansui() {
            return is_miansui;
        }

        public void setIs_miansui(String is_miansui) {
            this.is_miansui = is_miansui;
        }

        public String getMemo() {
            return memo;
        }

        public void setMemo(String memo) {
            this.memo = memo;
        }

        public String getHuzhu_phone() {
            return huzhu_phone;
        }

        public void setHuzhu_phone(String huzhu_phone) {
            this.huzhu_phone = huzhu_phone;
        }

        public String getShr_province() {
            return shr_province;
        }

        public void setShr_province(String shr_province) {
            this.shr_province = shr_province;
        }

        public String getShr_city() {
            return shr_city;
        }

        public void setShr_city(String shr_city) {
            this.shr_city = shr_city;
        }

        public String getShr_area() {
            return shr_area;
        }

        public void setShr_area(String shr_area) {
            this.shr_area = shr_area;
        }

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getLdnumber() {
            return ldnumber;
        }

        public void setLdnumber(String ldnumber) {
            this.ldnumber = ldnumber;
        }

        public String getUname() {
            return uname;
        }

        public void setUname(String uname) {
            this.uname = uname;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getIs_hz() {
            return is_hz;
        }

        public void setIs_hz(String is_hz) {
            this.is_hz = is_hz;
        }

        /**
         * Returns the stored list, not a copy, so changes made through the result alter this
         * record.
         */
        public List<String> getThumb_url() {
            return thumb_url;
        }

        /**
         * Stores the given reference as is. When the record is serialized, the list object itself
         * is written, so it must be a serializable implementation such as ArrayList, or
         * writeObject throws NotSerializableException.
         */
        public void setThumb_url(List<String> thumb_url) {
            this.thumb_url = thumb_url;
        }
    }
}
