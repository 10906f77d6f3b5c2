package com.ralrinex.youfangku.bean;

/**
 * Reply of an image upload: data holds the stored paths joined with "##".
 */
public class UpLoadBean {

    private String message;
    private String data;

    public String getMessage() {
        return message;
    }

    public String getData() {
        return data;
    }
}
