package com.galbevo.commonbusiness.entity;

/**
 * The envelope of every reply: {"code": int, "msg": String, "data": T}. Written in Java so that
 * Kotlin callers may use both t.isSuccessResult and t.isSuccessResult(), and read data and msg
 * as platform types (t.data.x, a String var taking t.msg).
 */
public class ResponseInfo<T> {
    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    /**
     * 200 is the backend's success code.
     */
    public boolean isSuccessResult() {
        return code == 200;
    }
}
