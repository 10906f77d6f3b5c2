/*
 * Holds a nested, mutable snapshot made of an int status, a String message and one DataBeanX
 * payload, where every level has only private fields with paired getters and setters and no logic.
 * The payload groups a single DataBean record, the dqye and newdqye values and seven lists. Five
 * of the lists are typed with element beans declared here and two are left as List<?>. Nothing is
 * computed, checked or copied, so whatever a caller sets is exactly what the next getter returns.
 * Unset fields keep Java defaults, 0 for int and null for references, and the setters may be
 * called in any order.
 */
package com.ralrinex.youfangku.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Does not implement Serializable, so writing an instance to an ObjectOutputStream throws
 * NotSerializableException. This holds even though two nested element types below are serializable
 * on their own.
 */
public class WalletNewBean {

    /**
     * Stays 0 until setStatus runs, so a fresh instance cannot be told apart from one whose status
     * was explicitly set to 0.
     */
    private int status;
    /**
     * Null until set, and getMessage then returns null rather than an empty string, so code that
     * prints or compares it should check for null first.
     */
    private String message;
    /**
     * The single payload object, null on a fresh instance, so a chain such as getData().getDqye()
     * throws NullPointerException until setData has supplied one.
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
     * Returns the stored reference itself, not a copy, so changes made through the returned
     * DataBeanX are seen by every other holder of this bean.
     */
    public DataBeanX getData() {
        return data;
    }

    public void setData(DataBeanX data) {
        this.data = data;
    }

    /**
     * Static nested class, so it is created as new WalletNewBean.DataBeanX() with no enclosing
     * instance. It is a different type from WalletOldBean.DataBeanX despite the same simple name,
     * so neither can be assigned to the other.
     */
    public static class DataBeanX {

        /**
         * Held as int, so only whole numbers fit: a caller that casts 12.75 stores 12, and nothing
         * above 2147483647 can be represented. WalletOldBean declares the same name as double.
         */
        private int dqye;
        /**
         * Kept as a String next to the int dqye; the two are set independently and nothing here
         * keeps them consistent with each other.
         */
        private String newdqye;
        /**
         * A second level also named data, so reaching it from the top takes getData().getData(),
         * and either step may return null.
         */
        private DataBean data;
        private List<LjyjBean> ljyj;
        private List<NewljyjBean> newljyj;
        private List<GroupdataBean> groupdata;
        /**
         * Wildcard list: its elements can only be read as Object, and nothing but null can be
         * added through this reference, so any typed use needs casts in the caller.
         */
        private List<?> sqdata;
        private List<NewsqdataBean> newsqdata;
        /**
         * Another wildcard list that sits beside the typed myNewParseData. The two are filled
         * independently, so one may hold entries while the other is null or empty.
         */
        private List<?> myParseData;
        private List<MyNewParseDataBean> myNewParseData;

        public int getDqye() {
            return dqye;
        }

        public void setDqye(int dqye) {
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

        /**
         * Returns the list as stored rather than a copy, so adding or removing elements through it
         * changes this bean's contents. It returns null until setLjyj has run.
         */
        public List<LjyjBean> getLjyj() {
            return ljyj;
        }

        /**
         * Stores the caller's list without a copy or null check, so edits the caller later makes
         * to that list show up through getLjyj.
         */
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
         * The List<?> return type means callers see each element as Object and must cast it to
         * whatever type they expect.
         */
        public List<?> getSqdata() {
            return sqdata;
        }

        public void setSqdata(List<?> sqdata) {
            this.sqdata = sqdata;
        }

        public List<NewsqdataBean> getNewsqdata() {
            return newsqdata;
        }

        public void setNewsqdata(List<NewsqdataBean> newsqdata) {
            this.newsqdata = newsqdata;
        }

        /**
         * Same wildcard rule as getSqdata: elements come back as Object and must be cast by the
         * caller.
         */
        public List<?> getMyParseData() {
            return myParseData;
        }

        public void setMyParseData(List<?> myParseData) {
            this.myParseData = myParseData;
        }

        /**
         * Typed counterpart of getMyParseData; it returns the stored reference, so changes to the
         * list affect this bean directly.
         */
        public List<MyNewParseDataBean> getMyNewParseData() {
            return myNewParseData;
        }

        public void setMyNewParseData(List<MyNewParseDataBean> myNewParseData) {
            this.myNewParseData = myNewParseData;
        }

        /**
         * Flat record of thirty-nine fields, twenty-nine kept as String and ten as int, each with
         * one getter and setter and no validation, so empty, null or malformed text passes through
         * unchanged. It is a separate class from WalletOldBean.DataBeanX.DataBean even though the
         * fields match.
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
            /**
             * A plain String with no format or length check; an empty string and null are both
             * stored as given.
             */
            private String OPENID;
            /**
             * Named like a flag but declared as int, so any int value is accepted, and code
             * reading it must decide which values count as set.
             */
            private int IS_JOIN_NEW;
            private int KHLB;
            private int IS_JS;
            /**
             * Separate from the top-level WalletNewBean.status. The two are set independently and
             * both default to 0.
             */
            private int status;
            /**
             * Stored as int, so the largest value it holds is 2147483647. A long above that,
             * narrowed with a cast before setCreate_time, keeps only its low 32 bits and can turn
             * negative.
             */
            private int create_time;
            /**
             * Same int range limit as create_time, and the two fields are not checked against each
             * other, so update_time may be smaller than create_time.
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
         * Wraps one LJYJ value typed as Object, so the getter gives no compile-time type, and
         * casting the result to String throws ClassCastException if another type was stored.
         * NewljyjBean below holds the same field name typed as String.
         */
        public static class LjyjBean {

            private Object LJYJ;

            public Object getLJYJ() {
                return LJYJ;
            }

            public void setLJYJ(Object LJYJ) {
                this.LJYJ = LJYJ;
            }
        }

        /**
         * Same single field name as LjyjBean but typed String, so the two element types are not
         * interchangeable and a List<LjyjBean> cannot be assigned where a List<NewljyjBean> is
         * expected.
         */
        public static class NewljyjBean {

            private String LJYJ;

            public String getLJYJ() {
                return LJYJ;
            }

            public void setLJYJ(String LJYJ) {
                this.LJYJ = LJYJ;
            }
        }

        /**
         * A name and LXDH pair that is separate from DataBean even though DataBean also has fields
         * with these names; values are not linked between the two.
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
         * Implements Serializable and has only String and int fields, so an instance can pass
         * through Java object serialization on its own. No serialVersionUID is declared, so the
         * JVM derives one from the class shape; adding or removing a field changes it and stops
         * older serialized data from being read back.
         */
        public static class NewsqdataBean implements Serializable {

            private String KHBH;
            private String JE;
            private int LB;
            private int ZT;
            private String SHRY;
            private String JKRY;
            /**
             * Kept as text, so no date parsing, ordering or comparison with TJSJ happens here.
             */
            private String SHSJ;
            private String TJSJ;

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

            public int getLB() {
                return LB;
            }

            public void setLB(int LB) {
                this.LB = LB;
            }

            public int getZT() {
                return ZT;
            }

            public void setZT(int ZT) {
                this.ZT = ZT;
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

            public String getTJSJ() {
                return TJSJ;
            }

            public void setTJSJ(String TJSJ) {
                this.TJSJ = TJSJ;
            }
        }

        /**
         * Fourteen fields, thirteen String and one int, in the same serializable form as
         * NewsqdataBean. The derived serialVersionUID applies the same way, so a change to any
         * field breaks reading previously serialized instances.
         */
        public static class MyNewParseDataBean implements Serializable {

            private String ID;
            private String KHBH;
            private String JE;
            private String TJSJ;
            private int LB;
            private String YWBH;
            private String CZYID;
            private String YZBH;
            /**
             * YJE and JE are independent Strings; nothing here relates one to the other or parses
             * either as a number.
             */
            private String YJE;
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
             * Like every setter in this class, it stores the value as given and accepts null or
             * empty strings without complaint.
             */
            public void setYJ(String YJ) {
                this.YJ = YJ;
            }
        }
    }
}
