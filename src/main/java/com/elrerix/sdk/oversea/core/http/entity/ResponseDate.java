package com.elrerix.sdk.oversea.core.http.entity;

/**
 * A server answer: ret 1 is success; date is the JSON text of the answer's data.
 */
public class ResponseDate {
    private final int ret;
    private final String date;
    private final String msg;

    public ResponseDate(int ret, String date, String msg) {
        this.ret = ret;
        this.date = date;
        this.msg = msg;
    }

    public int getRet() {
        return ret;
    }

    public String getDate() {
        return date;
    }

    public String getMsg() {
        return msg;
    }

    @Override
    public String toString() {
        return "ResponseDate{ret=" + ret + ", date=" + date + ", msg=" + msg + "}";
    }
}
