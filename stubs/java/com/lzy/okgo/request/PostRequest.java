// Stand-in for OkGo 3's PostRequest, written from the app's callers (OKGoHelper): a POST with a
// JSON body.
package com.lzy.okgo.request;

import com.lzy.okgo.request.base.Request;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class PostRequest<T> extends Request<T, PostRequest<T>> {
    private String json = "";

    public PostRequest(String url) {
        super(url);
    }

    public PostRequest<T> upJson(String json) {
        this.json = json;
        return this;
    }

    @Override
    protected void build(okhttp3.Request.Builder builder) {
        builder.url(url).post(RequestBody.create(MediaType.get("application/json;charset=utf-8"), json));
    }
}
