package com.ralrinex.youfangku.bean;

/**
 * Reply of register (and of a failed login): status and message.
 */
public class RegisterBean {

    private int status;
    private String message;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
