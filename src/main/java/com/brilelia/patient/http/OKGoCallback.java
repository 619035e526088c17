/*
 * Receives one request's lifecycle from OKGoHelper: start, typed success, coded failure,
 * completion.
 */
package com.brilelia.patient.http;

public interface OKGoCallback<T> {
    void onStart();

    void onSuccess(T data);

    void onFail(String result, String message);

    void onComplete();
}
