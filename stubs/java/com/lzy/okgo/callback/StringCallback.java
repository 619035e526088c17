// Stand-in for OkGo 3's StringCallback, written from the app's callers (OKGoHelper): the body as
// text.
package com.lzy.okgo.callback;

public abstract class StringCallback extends AbsCallback<String> {
    @Override
    public String convertResponse(okhttp3.Response response) throws Exception {
        return response.body() == null ? null : response.body().string();
    }
}
