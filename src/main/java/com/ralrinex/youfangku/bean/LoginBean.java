/*
 * Holds the login reply: status, message and the user in DataBean. Both classes are Serializable,
 * so the nested user travels with the outer object wherever it is serialized.
 */
package com.ralrinex.youfangku.bean;

import java.io.Serializable;

/**
 * Login reply; kept as the signed-in user (loginData) and stored when "remember" is ticked.
 */
public class LoginBean implements Serializable {

    private int status;
    private String message;
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {

        /**
         * Every user field, the id included, is a string.
         */
        private String id;
        private String name;
        private String lxdh;
        private String yhkh;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getLxdh() {
            return lxdh;
        }

        public String getYhkh() {
            return yhkh;
        }
    }
}
