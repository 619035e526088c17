// Stand-in for OkGo 3's callback base, written from the app's callers (OKGoHelper,
// UpgradeActivity): the request delivers each method on the main thread; convertResponse runs on
// OkHttp's thread and turns the HTTP body into T.
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

public abstract class AbsCallback<T> {
    public void onStart(Request<T, ? extends Request> request) {
    }

    public abstract void onSuccess(Response<T> response);

    public void onError(Response<T> response) {
    }

    public void onFinish() {
    }

    public void downloadProgress(Progress progress) {
    }

    public abstract T convertResponse(okhttp3.Response response) throws Exception;
}
