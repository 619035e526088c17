// Stand-in for OkGo 3's Response, written from the app's callers (OKGoHelper, UpgradeActivity):
// the converted body, the HTTP headers and a message (HTTP status or failure reason).
package com.lzy.okgo.model;

import okhttp3.Headers;

public class Response<T> {
    private final T body;
    private final Headers headers;
    private final String message;

    public Response(T body, Headers headers, String message) {
        this.body = body;
        this.headers = headers;
        this.message = message;
    }

    public T body() {
        return body;
    }

    public Headers headers() {
        return headers;
    }

    public String message() {
        return message;
    }
}
