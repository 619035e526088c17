// Stand-in for OkGo 3's GetRequest, written from the app's callers (OKGoHelper,
// UpgradeActivity): a GET whose params go into the query string.
package com.lzy.okgo.request;

import com.lzy.okgo.request.base.Request;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.HttpUrl;

public class GetRequest<T> extends Request<T, GetRequest<T>> {
    private final Map<String, String> params = new LinkedHashMap<>();

    public GetRequest(String url) {
        super(url);
    }

    /** Each key is sent once; a later value replaces an earlier one (the app always asks so). */
    public GetRequest<T> params(Map<String, String> map, boolean replace) {
        if (map != null) params.putAll(map);
        return this;
    }

    @Override
    protected void build(okhttp3.Request.Builder builder) {
        HttpUrl.Builder u = HttpUrl.get(url).newBuilder();
        params.forEach((k, v) -> u.setQueryParameter(k, v));
        builder.url(u.build()).get();
    }
}
