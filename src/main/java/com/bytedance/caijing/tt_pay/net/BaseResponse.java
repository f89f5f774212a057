/*
 * Gson fills these private fields from the reply JSON by name, and a reply without data leaves
 * getData() returning null.
 */
package com.bytedance.caijing.tt_pay.net;

/**
 * The gateway's reply envelope: code is 0 on success, msg says why otherwise, data holds the result.
 */
public class BaseResponse<T> {
    private int code;

    private String msg;

    private T data;

    public int getCode() {
        return this.code;
    }

    public String getMsg() {
        return this.msg;
    }

    public T getData() {
        return this.data;
    }
}
