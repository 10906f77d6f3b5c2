/*
 * Holds a nested response: an int status and a message beside one DataBeanX payload. That payload
 * wraps a single DataBean record, a double, a String and seven lists, five typed to nested record
 * classes and two untyped. Every method only reads or writes one field, with no validation,
 * defaulting or copying. A reader reaches the inner record through getData().getData(), and each
 * getter returns the stored reference, so the code that fills an instance and the code that reads
 * it share the same objects. Unset references read as null and unset numbers as 0, so each step of
 * a chained read needs a null check.
 */
package com.ralrinex.youfangku.bean;

import java.util.List;

/**
 * The nested DataBean has its own int status, so getStatus() here and
 * getData().getData().getStatus() read two separate values that may differ.
 */
public class MyTeamBean {

    /**
     * Starts at 0 until setStatus runs, so a read before population cannot be told apart from a
     * stored 0.
     */
    private int status;
    private String message;
    /**
     * A single object rather than a list. It stays null until setData is called, so
     * getData().getData() on an unfilled instance throws NullPointerException at the second call.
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

    public DataBeanX getData() {
        return data;
    }

    public void setData(DataBeanX data) {
        this.data = data;
    }

    /**
     * Keeps typed lists and untyped lists with similar names side by side, such as sqdata and
     * newsqdata, or myParseData and myNewParseData. Nothing in the class fills one from the other
     * or keeps a pair in step, so each must be set and read on its own.
     */
    public static class DataBeanX {

        private DataBean data;
        /**
         * Held as double while newdqye beside it is a String, and nothing here converts between
         * them. A double keeps binary rounding, so adding 0.1 and 0.2 gives 0.30000000000000004,
         * and any rounding for display is left to the caller.
         */
        private double dqye;
        private String newdqye;
        /**
         * Elements carry LJYJ as a String, whereas newljyj holds NewljyjBean elements whose LJYJ
         * is typed Object. The two lists are independent and may differ in length or order.
         */
        private List<LjyjBean> ljyj;
        private List<NewljyjBean> newljyj;
        private List<GroupdataBean> groupdata;
        private List<SqdataBean> sqdata;
        /**
         * Wildcard element type: elements read back only as Object, and nothing but null can be
         * added through this reference. A caller must cast each element, and a wrong cast fails
         * with ClassCastException where it is made.
         */
        private List<?> newsqdata;
        private List<MyParseDataBean> myParseData;
        /**
         * Same wildcard typing as newsqdata. myParseData is the list whose elements are typed as
         * MyParseDataBean.
         */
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

        /**
         * Returns the stored list itself, not a copy, so adding or removing elements through the
         * result changes this bean. The same holds for every list getter in this class.
         */
        public List<LjyjBean> getLjyj() {
            return ljyj;
        }

        /**
         * Stores the caller's reference, so later changes the caller makes to that list show
         * through getLjyj(), and passing null makes later reads null.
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

        public List<SqdataBean> getSqdata() {
            return sqdata;
        }

        public void setSqdata(List<SqdataBean> sqdata) {
            this.sqdata = sqdata;
        }

        /**
         * To use the elements, test each one with instanceof before casting, since the declared
         * type gives no element type.
         */
        public List<?> getNewsqdata() {
            return newsqdata;
        }

        /**
         * Accepts a list of any element type, so a List<String> and a List<Integer> are both
         * stored without complaint. The reader learns the element type only at run time.
         */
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
         * A flat record of mostly String fields plus some int fields. String fields default to
         * null and int fields to 0, so an int reading 0 may be either a stored 0 or an unset
         * field.
         */
        public static class DataBean {

            private String ID;
            private String YCYJ;
            private String KHH;
            private String XXMS;
            private String GZFWRY;
            private String YHLY;
            /**
             * Typed int, like IS_JS, SYBZ, IS_JOIN_NEW, DJ, status, KHLB and ZT, while the fields
             * around it are String. Assigning it needs a number, so text has to be parsed first.
             */
            private int HDZT;
            private String NLQJ;
            private String XNYJ;
            private String YJ;
            private String LXDH;
            private String GFMD;
            private String KFDL;
            private int IS_JS;
            private int SYBZ;
            /**
             * One of the few lower-case fields, together with status, create_time and update_time.
             * Its accessors are getName and setName.
             */
            private String name;
            private String OPENID;
            private String SFZ;
            private String MM;
            private int IS_JOIN_NEW;
            private String LRSJ;
            private String FID;
            private String DZ;
            private String YCXNYJ;
            private int DJ;
            /**
             * Independent of MyTeamBean.status; both are int and start at 0.
             */
            private int status;
            private String TJRY;
            private int KHLB;
            private int ZT;
            private String SFSCZY;
            private String LRRY;
            private String YXFKFS;
            private String XXQD;
            private String MSYCYJ;
            private String MSYJ;
            /**
             * An int, so the largest value it holds is 2147483647. A larger long has to be cast
             * before setCreate_time, and the cast wraps it to a different, possibly negative,
             * value; update_time has the same limit.
             */
            private int create_time;
            private int update_time;
            private String XB;
            private String YHKH;

            public String getID() {
                return ID;
            }

            public void setID(String ID) {
                this.ID = ID;
            }

            public String getYCYJ() {
                return YCYJ;
            }

            public void setYCYJ(String YCYJ) {
                this.YCYJ = YCYJ;
            }

            public String getKHH() {
                return KHH;
            }

            public void setKHH(String KHH) {
                this.KHH = KHH;
            }

            public String getXXMS() {
                return XXMS;
            }

            public void setXXMS(String XXMS) {
                this.XXMS = XXMS;
            }

            public String getGZFWRY() {
                return GZFWRY;
            }

            public void setGZFWRY(String GZFWRY) {
                this.GZFWRY = GZFWRY;
            }

            public String getYHLY() {
                return YHLY;
            }

            public void setYHLY(String YHLY) {
                this.YHLY = YHLY;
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

            public String getXNYJ() {
                return XNYJ;
            }

            public void setXNYJ(String XNYJ) {
                this.XNYJ = XNYJ;
            }

            public String getYJ() {
                return YJ;
            }

            public void setYJ(String YJ) {
                this.YJ = YJ;
            }

            public String getLXDH() {
                return LXDH;
            }

            public void setLXDH(String LXDH) {
                this.LXDH = LXDH;
            }

            public String getGFMD() {
                return GFMD;
            }

            public void setGFMD(String GFMD) {
                this.GFMD = GFMD;
            }

            public String getKFDL() {
                return KFDL;
            }

            public void setKFDL(String KFDL) {
                this.KFDL = KFDL;
            }

            /**
             * The accessor keeps the field's upper-case form with its underscore. JavaBeans
             * introspection therefore reports the property as IS_JS, since a name whose first two
             * letters are capitals is not decapitalized.
             */
            public int getIS_JS() {
                return IS_JS;
            }

            public void setIS_JS(int IS_JS) {
                this.IS_JS = IS_JS;
            }

            public int getSYBZ() {
                return SYBZ;
            }

            public void setSYBZ(int SYBZ) {
                this.SYBZ = SYBZ;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getOPENID() {
                return OPENID;
            }

            public void setOPENID(String OPENID) {
                this.OPENID = OPENID;
            }

            public String getSFZ() {
                return SFZ;
            }

            public void setSFZ(String SFZ) {
                this.SFZ = SFZ;
            }

            public String getMM() {
                return MM;
            }

            public void setMM(String MM) {
                this.MM = MM;
            }

            public int getIS_JOIN_NEW() {
                return IS_JOIN_NEW;
            }

            public void setIS_JOIN_NEW(int IS_JOIN_NEW) {
                this.IS_JOIN_NEW = IS_JOIN_NEW;
            }

            public String getLRSJ() {
                return LRSJ;
            }

            public void setLRSJ(String LRSJ) {
                this.LRSJ = LRSJ;
            }

            public String getFID() {
                return FID;
            }

            public void setFID(String FID) {
                this.FID = FID;
            }

            public String getDZ() {
                return DZ;
            }

            public void setDZ(String DZ) {
                this.DZ = DZ;
            }

            public String getYCXNYJ() {
                return YCXNYJ;
            }

            public void setYCXNYJ(String YCXNYJ) {
                this.YCXNYJ = YCXNYJ;
            }

            public int getDJ() {
                return DJ;
            }

            public void setDJ(int DJ) {
                this.DJ = DJ;
            }

            public int getStatus() {
                return status;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public String getTJRY() {
                return TJRY;
            }

            public void setTJRY(String TJRY) {
                this.TJRY = TJRY;
            }

            public int getKHLB() {
                return KHLB;
            }

            public void setKHLB(int KHLB) {
                this.KHLB = KHLB;
            }

            public int getZT() {
                return ZT;
            }

            public void setZT(int ZT) {
                this.ZT = ZT;
            }

            public String getSFSCZY() {
                return SFSCZY;
            }

            public void setSFSCZY(String SFSCZY) {
                this.SFSCZY = SFSCZY;
            }

            public String getLRRY() {
                return LRRY;
            }

            public void setLRRY(String LRRY) {
                this.LRRY = LRRY;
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

            public int getCreate_time() {
                return create_time;
            }

            /**
             * No range check is made, so negative values are stored as given.
             */
            public void setCreate_time(int create_time) {
                this.create_time = create_time;
            }

            public int getUpdate_time() {
                return update_time;
            }

            public void setUpdate_time(int update_time) {
                this.update_time = update_time;
            }

            public String getXB() {
                return XB;
            }

            public void setXB(String XB) {
                this.XB = XB;
            }

            public String getYHKH() {
                return YHKH;
            }

            public void setYHKH(String YHKH) {
                this.YHKH = YHKH;
            }
        }

        /**
         * Holds String fields plus one int, LB. The accessors are declared in a different order
         * from the fields, which has no effect at run time.
         */
        public static class MyParseDataBean {

            private String CZYID;
            private String ID;
            /**
             * Held as a String, as are YJE and JEJL. Numeric use needs parsing, for example with
             * new BigDecimal(getJE()), which throws NumberFormatException on non-numeric text and
             * NullPointerException when the field is unset.
             */
            private String JE;
            private String JEJL;
            private String JJS;
            private String JZJ;
            private String KHBH;
            /**
             * The only int in this record; it reads 0 until set.
             */
            private int LB;
            private String SJ;
            private String TJSJ;
            private String YJ;
            private String YJE;
            private String YWBH;
            private String YZBH;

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

            public void setYJ(String YJ) {
                this.YJ = YJ;
            }
        }

        /**
         * Shares the KHBH, JE, TJSJ and ZT names with other records in this file but is a separate
         * class, and values are not linked between them. ZT is int here, as in DataBean.
         */
        public static class SqdataBean {

            private String JE;
            private String JKRY;
            private String KHBH;
            private String SHRY;
            private String SHSJ;
            private String TJSJ;
            /**
             * Starts at 0, so an unset ZT reads the same as a stored 0.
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
         * Two String fields, both null until set. The lower-case name field gives getName and
         * setName.
         */
        public static class GroupdataBean {

            private String LXDH;
            private String name;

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
         * LJYJ is typed Object, unlike LjyjBean's String. A reader must check its run-time type,
         * for example with instanceof String or instanceof Number, before using it.
         */
        public static class NewljyjBean {

            private Object LJYJ;

            /**
             * Returns whatever object was stored. Calling toString() on the result throws
             * NullPointerException when the field was never set.
             */
            public Object getLJYJ() {
                return LJYJ;
            }

            public void setLJYJ(Object LJYJ) {
                this.LJYJ = LJYJ;
            }
        }

        /**
         * The element type of ljyj: a single String field, null until set.
         */
        public static class LjyjBean {

            private String LJYJ;

            /**
             * Returns the String as stored, with no trimming or parsing.
             */
            public String getLJYJ() {
                return LJYJ;
            }

            public void setLJYJ(String LJYJ) {
                this.LJYJ = LJYJ;
            }
        }
    }
}
