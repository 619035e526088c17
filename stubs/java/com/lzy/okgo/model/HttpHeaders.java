// Stand-in for OkGo 3's HttpHeaders, written from the app's callers (OKGoHelper): ordered
// name/value pairs added to every request.
package com.lzy.okgo.model;

import java.util.LinkedHashMap;

public class HttpHeaders {
    final LinkedHashMap<String, String> headers = new LinkedHashMap<>();

    public void put(String key, String value) {
        headers.put(key, value);
    }

    public void putAll(HttpHeaders other) {
        headers.putAll(other.headers);
    }

    public void applyTo(okhttp3.Request.Builder builder) {
        headers.forEach((k, v) -> {
            if (v != null) builder.header(k, v);
        });
    }
}
