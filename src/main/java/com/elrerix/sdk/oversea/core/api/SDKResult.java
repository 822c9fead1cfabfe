/*
 * Result object delivered to SDK callbacks: a status code from SDKStatusCode, a data string and a
 * message.
 */
package com.elrerix.sdk.oversea.core.api;

public class SDKResult {

    /**
     * 状态码 {@link SDKStatusCode}
     */
    public  int    code;
    /**
     * 返回数据(JSON 字符串)
     */
    public  String data;
    /**
     * 提示信息
     */
    public  String msg;


    public SDKResult(int code, String data, String msg) {
        // The constructor replaces a null data or msg with the text "null", so construction never
        // leaves either field null.
        if (data==null){
            this.data = "null";
        }else {
            this.data = data;
        }
        if (msg==null){
            this.msg = "null";
        }else {
            this.msg = msg;
        }
        this.code = code;
    }

    @Override
    public String toString() {
        return "code=" + code + " | data=" + data + " | msg=" + msg;
    }


}
