package com.ralrinex.youfangku.bean;

/**
 * Reply of the withdrawal check and submit calls; only the status is read (200 / 400).
 */
public class ExtractData {

    private int status;

    public int getStatus() {
        return status;
    }
}
