/*
 * Receives a request's outcome: the result object plus a response code and error message.
 */
package com.zenbefen.kanxiuzhou.listener;

public interface HttpCallback<T> {

    void onResult(T object, String rsCode, String errMsg);
}
