/*
 * Generic over T so each request names its own data type. If the JSON has no code key, code stays
 * 0, which reads as success.
 */
package com.norvinor.library.netWork;

/**
 * Envelope of the server's JSON replies: a code, 0 on success, and the data. Filled by fastjson.
 */
public class BaseBean<T> {
    private int code;
    private T data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
