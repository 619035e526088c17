// Stand-in for OkGo 3's base Request, written from the app's callers (OKGoHelper,
// UpgradeActivity), on OkHttp 3: the call runs on OkHttp's threads and every callback method is
// delivered on the main thread, in the order onStart, then onSuccess or onError, then onFinish.
package com.lzy.okgo.request.base;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.Response;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;

public abstract class Request<T, R extends Request> {
    private final Handler main = new Handler(Looper.getMainLooper());
    protected final String url;
    private Object tag;

    protected Request(String url) {
        this.url = url;
    }

    @SuppressWarnings("unchecked")
    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    /** Sets the URL (with its query) and the method on the OkHttp request. */
    protected abstract void build(okhttp3.Request.Builder builder);

    public void execute(AbsCallback<T> callback) {
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder().tag(tag);
        OkGo.getInstance().getCommonHeaders().applyTo(builder);
        build(builder);
        main.post(() -> callback.onStart(this));
        OkGo.getInstance().getOkHttpClient().newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                finish(callback, false, new Response<>(null, null, String.valueOf(e)));
            }

            @Override
            public void onResponse(Call call, okhttp3.Response raw) {
                try (okhttp3.Response r = raw) {
                    T body = callback.convertResponse(r);
                    String message = r.code() + " " + r.message();
                    finish(callback, r.isSuccessful(), new Response<>(body, r.headers(), message));
                } catch (Throwable e) {
                    finish(callback, false, new Response<>(null, raw.headers(), String.valueOf(e)));
                }
            }
        });
    }

    private void finish(AbsCallback<T> callback, boolean ok, Response<T> response) {
        main.post(() -> {
            if (ok) callback.onSuccess(response);
            else callback.onError(response);
            callback.onFinish();
        });
    }
}
