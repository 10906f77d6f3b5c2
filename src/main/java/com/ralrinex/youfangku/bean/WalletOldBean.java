/*
 * Follows the same layout as WalletNewBean level by level: an int status, a String message, and a
 * DataBeanX payload holding a DataBean record, the dqye and newdqye values and seven lists. It
 * differs in field types: dqye is a double, sqdata and myParseData are typed while newsqdata and
 * myNewParseData are wildcard lists, and the LJYJ types in LjyjBean and NewljyjBean are swapped.
 * Every class is a plain holder with no logic, so values pass through unchanged and unset fields
 * keep Java defaults.
 */
package com.ralrinex.youfangku.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Does not implement Serializable, so writing an instance to an ObjectOutputStream throws
 * NotSerializableException. Only SqdataBean and MyParseDataBean below can go through Java
 * serialization on their own.
 */
public class WalletOldBean {

    /**
     * Defaults to 0, so an instance whose setter never ran reads the same as one explicitly given
     * 0.
     */
    private int status;
    private String message;
    /**
     * Null on a fresh instance, so calls chained through getData() throw NullPointerException
     * until setData supplies a payload.
     */
    private DataBeanX data;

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
     * Hands back the stored reference itself, so edits through it are visible to every other
     * holder of this bean.
     */
    public DataBeanX getData() {
        return data;
    }

    public void setData(DataBeanX data) {
        this.data = data;
    }

    /**
     * Static nested class created without an enclosing instance. It shares only its simple name
     * with WalletNewBean.DataBeanX, so objects of the two types cannot be assigned to each other.
     */
    public static class DataBeanX {

        /**
         * Held as double, so fractions fit, but decimal values are binary approximations: storing
         * 0.1 + 0.2 here reads back as 0.30000000000000004, not 0.3.
         */
        private double dqye;
        /**
         * A String set independently of the double dqye; nothing keeps the two in step or checks
         * that this text parses as a number.
         */
        private String newdqye;
        private DataBean data;
        private List<LjyjBean> ljyj;
        private List<NewljyjBean> newljyj;
        private List<GroupdataBean> groupdata;
        /**
         * Typed list of SqdataBean elements, stored and returned by reference and null until set.
         */
        private List<SqdataBean> sqdata;
        /**
         * Wildcard list: elements read back only as Object, and only null can be added through
         * this reference.
         */
        private List<?> newsqdata;
        /**
         * Typed list of MyParseDataBean elements; the wildcard myNewParseData beside it is filled
         * separately, so either can be null or empty while the other holds data.
         */
        private List<MyParseDataBean> myParseData;
        private List<?> myNewParseData;

        public double getDqye() {
            return dqye;
        }

        public void setDqye(double dqye) {
            this.dqye = dqye;
        }

        public String getNewdqye() {
            return newdqye;
        }

        public void setNewdqye(String newdqye) {
            this.newdqye = newdqye;
        }

        public DataBean getData() {
            return data;
        }

        public void setData(DataBean data) {
            this.data = data;
        }

        public List<LjyjBean> getLjyj() {
            return ljyj;
        }

        public void setLjyj(List<LjyjBean> ljyj) {
            this.ljyj = ljyj;
        }

        public List<NewljyjBean> getNewljyj() {
            return newljyj;
        }

        public void setNewljyj(List<NewljyjBean> newljyj) {
            this.newljyj = newljyj;
        }

        public List<GroupdataBean> getGroupdata() {
            return groupdata;
        }

        public void setGroupdata(List<GroupdataBean> groupdata) {
            this.groupdata = groupdata;
        }

        /**
         * Returns the caller-visible list itself, so removing an element from the result removes
         * it from this bean too.
         */
        public List<SqdataBean> getSqdata() {
            return sqdata;
        }

        /**
         * Stores the given list without copying, so the caller and this bean share one list after
         * the call.
         */
        public void setSqdata(List<SqdataBean> sqdata) {
            this.sqdata = sqdata;
        }

        public List<?> getNewsqdata() {
            return newsqdata;
        }

        public void setNewsqdata(List<?> newsqdata) {
            this.newsqdata = newsqdata;
        }

        public List<MyParseDataBean> getMyParseData() {
            return myParseData;
        }

        public void setMyParseData(List<MyParseDataBean> myParseData) {
            this.myParseData = myParseData;
        }

        public List<?> getMyNewParseData() {
            return myNewParseData;
        }

        public void setMyNewParseData(List<?> myNewParseData) {
            this.myNewParseData = myNewParseData;
        }

        /**
         * Same thirty-nine field names and types as WalletNewBean.DataBeanX.DataBean, yet a
         * separate class, so converting between them has to go field by field through the getters
         * and setters.
         */
        public static class DataBean {

            private String ID;
            private String name;
            private String XB;
            private String SFZ;
            private String LXDH;
            private String DZ;
            private String YHKH;
            private String LRSJ;
            private int DJ;
            private int ZT;
            private String GZFWRY;
            private String LRRY;
            private String TJRY;
            private String FID;
            private String YJ;
            private String XNYJ;
            private String XXMS;
            private int SYBZ;
            private int HDZT;
            private String NLQJ;
            private String GFMD;
            private String SFSCZY;
            private String YXFKFS;
            private String XXQD;
            private String MM;
            private String YHLY;
            private String KHH;
            private String KFDL;
            private String YCYJ;
            private String YCXNYJ;
            private String MSYCYJ;
            private String MSYJ;
            private String OPENID;
            /**
             * Declared as int despite its flag-like name, so any int value is accepted without
             * range checks.
             */
            private int IS_JOIN_NEW;
            private int KHLB;
            private int IS_JS;
            /**
             * Independent of the top-level status field; both start at 0 and are set separately.
             */
            private int status;
            /**
             * As an int it tops out at 2147483647, and a long narrowed by cast before the setter
             * keeps only its low 32 bits.
             */
            private int create_time;
            /**
             * Not checked against create_time, so any pair of values, including a smaller
             * update_time, is accepted.
             */
            private int update_time;

            public String getID() {
                return ID;
            }

            public void setID(String ID) {
                this.ID = ID;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getXB() {
                return XB;
            }

            public void setXB(String XB) {
                this.XB = XB;
            }

            public String getSFZ() {
                return SFZ;
            }

            public void setSFZ(String SFZ) {
                this.SFZ = SFZ;
            }

            public String getLXDH() {
                return LXDH;
            }

            public void setLXDH(String LXDH) {
                this.LXDH = LXDH;
            }

            public String getDZ() {
                return DZ;
            }

            public void setDZ(String DZ) {
                this.DZ = DZ;
            }

            public String getYHKH() {
                return YHKH;
            }

            public void setYHKH(String YHKH) {
                this.YHKH = YHKH;
            }

            public String getLRSJ() {
                return LRSJ;
            }

            public void setLRSJ(String LRSJ) {
                this.LRSJ = LRSJ;
            }

            public int getDJ() {
                return DJ;
            }

            public void setDJ(int DJ) {
                this.DJ = DJ;
            }

            public int getZT() {
                return ZT;
            }

            public void setZT(int ZT) {
                this.ZT = ZT;
            }

            public String getGZFWRY() {
                return GZFWRY;
            }

            public void setGZFWRY(String GZFWRY) {
                this.GZFWRY = GZFWRY;
            }

            public String getLRRY() {
                return LRRY;
            }

            public void setLRRY(String LRRY) {
                this.LRRY = LRRY;
            }

            public String getTJRY() {
                return TJRY;
            }

            public void setTJRY(String TJRY) {
                this.TJRY = TJRY;
            }

            public String getFID() {
                return FID;
            }

            public void setFID(String FID) {
                this.FID = FID;
            }

            public String getYJ() {
                return YJ;
            }

            public void setYJ(String YJ) {
                this.YJ = YJ;
            }

            public String getXNYJ() {
                return XNYJ;
            }

            public void setXNYJ(String XNYJ) {
                this.XNYJ = XNYJ;
            }

            public String getXXMS() {
                return XXMS;
            }

            public void setXXMS(String XXMS) {
                this.XXMS = XXMS;
            }

            public int getSYBZ() {
                return SYBZ;
            }

            public void setSYBZ(int SYBZ) {
                this.SYBZ = SYBZ;
            }

            public int getHDZT() {
                return HDZT;
            }

            public void setHDZT(int HDZT) {
                this.HDZT = HDZT;
            }

            public String getNLQJ() {
                return NLQJ;
            }

            public void setNLQJ(String NLQJ) {
                this.NLQJ = NLQJ;
            }

            public String getGFMD() {
                return GFMD;
            }

            public void setGFMD(String GFMD) {
                this.GFMD = GFMD;
            }

            public String getSFSCZY() {
                return SFSCZY;
            }

            public void setSFSCZY(String SFSCZY) {
                this.SFSCZY = SFSCZY;
            }

            public String getYXFKFS() {
                return YXFKFS;
            }

            public void setYXFKFS(String YXFKFS) {
                this.YXFKFS = YXFKFS;
            }

            public String getXXQD() {
                return XXQD;
            }

            public void setXXQD(String XXQD) {
                this.XXQD = XXQD;
            }

            public String getMM() {
                return MM;
            }

            public void setMM(String MM) {
                this.MM = MM;
            }

            public String getYHLY() {
                return YHLY;
            }

            public void setYHLY(String YHLY) {
                this.YHLY = YHLY;
            }

            public String getKHH() {
                return KHH;
            }

            public void setKHH(String KHH) {
                this.KHH = KHH;
            }

            public String getKFDL() {
                return KFDL;
            }

            public void setKFDL(String KFDL) {
                this.KFDL = KFDL;
            }

            public String getYCYJ() {
                return YCYJ;
            }

            public void setYCYJ(String YCYJ) {
                this.YCYJ = YCYJ;
            }

            public String getYCXNYJ() {
                return YCXNYJ;
            }

            public void setYCXNYJ(String YCXNYJ) {
                this.YCXNYJ = YCXNYJ;
            }

            public String getMSYCYJ() {
                return MSYCYJ;
            }

            public void setMSYCYJ(String MSYCYJ) {
                this.MSYCYJ = MSYCYJ;
            }

            public String getMSYJ() {
                return MSYJ;
            }

            public void setMSYJ(String MSYJ) {
                this.MSYJ = MSYJ;
            }

            public String getOPENID() {
                return OPENID;
            }

            public void setOPENID(String OPENID) {
                this.OPENID = OPENID;
            }

            public int getIS_JOIN_NEW() {
                return IS_JOIN_NEW;
            }

            public void setIS_JOIN_NEW(int IS_JOIN_NEW) {
                this.IS_JOIN_NEW = IS_JOIN_NEW;
            }

            public int getKHLB() {
                return KHLB;
            }

            public void setKHLB(int KHLB) {
                this.KHLB = KHLB;
            }

            public int getIS_JS() {
                return IS_JS;
            }

            public void setIS_JS(int IS_JS) {
                this.IS_JS = IS_JS;
            }

            public int getStatus() {
                return status;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public int getCreate_time() {
                return create_time;
            }

            public void setCreate_time(int create_time) {
                this.create_time = create_time;
            }

            public int getUpdate_time() {
                return update_time;
            }

            public void setUpdate_time(int update_time) {
                this.update_time = update_time;
            }
        }

        /**
         * Here LJYJ is a String, so getLJYJ needs no cast; WalletNewBean.DataBeanX.LjyjBean types
         * the same field as Object.
         */
        public static class LjyjBean {

            private String LJYJ;

            public String getLJYJ() {
                return LJYJ;
            }

            public void setLJYJ(String LJYJ) {
                this.LJYJ = LJYJ;
            }
        }

        /**
         * LJYJ is held as Object, so callers must check its runtime type before casting, or a
         * wrong cast throws ClassCastException.
         */
        public static class NewljyjBean {

            private Object LJYJ;

            public Object getLJYJ() {
                return LJYJ;
            }

            public void setLJYJ(Object LJYJ) {
                this.LJYJ = LJYJ;
            }
        }

        /**
         * A name and LXDH pair kept apart from DataBean's fields of the same names; setting one
         * does not change the other.
         */
        public static class GroupdataBean {

            private String name;
            private String LXDH;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getLXDH() {
                return LXDH;
            }

            public void setLXDH(String LXDH) {
                this.LXDH = LXDH;
            }
        }

        /**
         * Seven fields, six String and one int, all serializable, so instances can be written with
         * Java serialization on their own. The serialVersionUID is derived from the class shape
         * because none is declared, so adding or removing a field breaks reading data written
         * earlier. It has no LB field.
         */
        public static class SqdataBean implements Serializable {

            private String KHBH;
            private String JE;
            private String TJSJ;
            private String SHRY;
            private String JKRY;
            private String SHSJ;
            /**
             * Primitive int, so a value never set reads as 0 rather than null.
             */
            private int ZT;

            public String getKHBH() {
                return KHBH;
            }

            public void setKHBH(String KHBH) {
                this.KHBH = KHBH;
            }

            public String getJE() {
                return JE;
            }

            public void setJE(String JE) {
                this.JE = JE;
            }

            public String getTJSJ() {
                return TJSJ;
            }

            public void setTJSJ(String TJSJ) {
                this.TJSJ = TJSJ;
            }

            public String getSHRY() {
                return SHRY;
            }

            public void setSHRY(String SHRY) {
                this.SHRY = SHRY;
            }

            public String getJKRY() {
                return JKRY;
            }

            public void setJKRY(String JKRY) {
                this.JKRY = JKRY;
            }

            public String getSHSJ() {
                return SHSJ;
            }

            public void setSHSJ(String SHSJ) {
                this.SHSJ = SHSJ;
            }

            public int getZT() {
                return ZT;
            }

            public void setZT(int ZT) {
                this.ZT = ZT;
            }
        }

        /**
         * The same fourteen field names and types as WalletNewBean's MyNewParseDataBean, but Java
         * serialization records the class name, so data written from one cannot be read back as
         * the other.
         */
        public static class MyParseDataBean implements Serializable {

            private String ID;
            private String KHBH;
            private String JE;
            private String TJSJ;
            private int LB;
            private String YWBH;
            private String CZYID;
            private String YZBH;
            private String YJE;
            /**
             * Plain text with no parsing, so any time or number format is left to the code that
             * reads it.
             */
            private String SJ;
            private String JEJL;
            private String JZJ;
            private String JJS;
            private String YJ;

            public String getID() {
                return ID;
            }

            public void setID(String ID) {
                this.ID = ID;
            }

            public String getKHBH() {
                return KHBH;
            }

            public void setKHBH(String KHBH) {
                this.KHBH = KHBH;
            }

            public String getJE() {
                return JE;
            }

            public void setJE(String JE) {
                this.JE = JE;
            }

            public String getTJSJ() {
                return TJSJ;
            }

            public void setTJSJ(String TJSJ) {
                this.TJSJ = TJSJ;
            }

            public int getLB() {
                return LB;
            }

            public void setLB(int LB) {
                this.LB = LB;
            }

            public String getYWBH() {
                return YWBH;
            }

            public void setYWBH(String YWBH) {
                this.YWBH = YWBH;
            }

            public String getCZYID() {
                return CZYID;
            }

            public void setCZYID(String CZYID) {
                this.CZYID = CZYID;
            }

            public String getYZBH() {
                return YZBH;
            }

            public void setYZBH(String YZBH) {
                this.YZBH = YZBH;
            }

            public String getYJE() {
                return YJE;
            }

            public void setYJE(String YJE) {
                this.YJE = YJE;
            }

            public String getSJ() {
                return SJ;
            }

            public void setSJ(String SJ) {
                this.SJ = SJ;
            }

            public String getJEJL() {
                return JEJL;
            }

            public void setJEJL(String JEJL) {
                this.JEJL = JEJL;
            }

            public String getJZJ() {
                return JZJ;
            }

            public void setJZJ(String JZJ) {
                this.JZJ = JZJ;
            }

            public String getJJS() {
                return JJS;
            }

            public void setJJS(String JJS) {
                this.JJS = JJS;
            }

            public String getYJ() {
                return YJ;
            }

            /**
             * As with every setter in this file, the value is stored as given, and null or empty
             * strings are accepted without complaint.
             */
            public void setYJ(String YJ) {
                this.YJ = YJ;
            }
        }
    }
}
