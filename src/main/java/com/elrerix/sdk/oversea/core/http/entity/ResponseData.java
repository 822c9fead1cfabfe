package com.elrerix.sdk.oversea.core.http.entity;

/**
 * A server answer: ret 1 is success; data is the JSON text of its "data" member.
 */
public class ResponseData {
    private final int ret;
    private final String data;
    private final String msg;

    public ResponseData(int ret, String data, String msg) {
        this.ret = ret;
        this.data = data;
        this.msg = msg;
    }

    public int getRet() {
        return ret;
    }

    public String getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    @Override
    public String toString() {
        return "ResponseData{ret=" + ret + ", data=" + data + ", msg=" + msg + "}";
    }
}
