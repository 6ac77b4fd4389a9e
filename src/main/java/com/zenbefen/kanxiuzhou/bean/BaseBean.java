/*
 * Shared status fields for the response beans that extend it; code is a String, so compare it as
 * text.
 */
package com.zenbefen.kanxiuzhou.bean;

/**
 * 接口返回的公共部分：错误码和信息
 */
public class BaseBean {

    private String code;//0为成功，其他为错误码
    private String msg;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
