/*
 * Carries the error code from an SMS code request as text, so checks compare strings such as
 * "39999".
 */
package com.zenbefen.kanxiuzhou.model;

/**
 * 获取短信验证码结果
 */
public class VerificationCodeModel {

    private String errorCode;//39999为需要图形验证码

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }
}
