/*
 * Wraps OkGo so that callers send a JSON POST or a query-string GET and get a typed result through
 * OKGoCallback. init configures the shared OkGo client and common headers once at startup. post
 * and get then refresh the token header, run the request, and pass the response body through
 * parseEnvelope and then deliver. deliver turns code "1" into onSuccess, sends "t-" codes to the
 * upgrade or login screen, and reports other codes through onFail. A successful response also
 * records the server's Date header in a static field and in MMKV.
 */
package com.brilelia.patient.http;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.interceptor.HttpLoggingInterceptor;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.base.Request;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.brilelia.patient.MApplication;
import com.brilelia.patient.splash.LoginActivity;
import com.brilelia.patient.splash.UpgradeActivity;
import com.brilelia.patient.utils.LogUtils;
import com.brilelia.patient.utils.MMKVManager;
import com.brilelia.patient.utils.ToastUtils;
import com.brilelia.patient.utils.UserManager;

import java.lang.reflect.Type;
import java.util.Date;
import java.util.Map;
import java.util.logging.Level;

import okhttp3.OkHttpClient;

public class OKGoHelper {

    /**
     * Created lazily by getInstance without locking, and replaced by init; the class keeps only
     * static state, so any instance behaves the same.
     */
    private static OKGoHelper mInstance = null;
    /**
     * Milliseconds since the epoch, taken from the Date header of the latest successful response;
     * 0 until one arrives in this process.
     */
    private static long mServerTime = 0;

    private OKGoHelper() {

    }

    public static OKGoHelper getInstance() {
        if (mInstance == null) {
            mInstance = new OKGoHelper();
        }
        return mInstance;
    }

    /**
     * Calls OkGo's init with the application, so it should run once at startup before any request.
     * The token header set here is the one at startup, and post and get overwrite it before each
     * request.
     */
    public static void init(Application app) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor("TAG");
        // Headers (token) and bodies (patient data) are logged in debuggable builds only.
        loggingInterceptor.setPrintLevel((app.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0
                ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);
        loggingInterceptor.setColorLevel(Level.INFO);
        builder.addInterceptor(loggingInterceptor);

        HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.put("platform", "android");
        httpHeaders.put("appid", app.getPackageName());
        httpHeaders.put("token", UserManager.getInstance().getToken());
        // If the package lookup fails, the version header is not set and the other headers still
        // go out.
        try {
            PackageInfo packageInfo = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
            httpHeaders.put("version",  String.valueOf(packageInfo.versionCode));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // With NO_CACHE and zero retries, each call goes to the network and is not retried, so a
        // failure reaches onError straight away.
        OkGo.getInstance().init(app)
                .setOkHttpClient(builder.build())
                .setCacheMode(CacheMode.NO_CACHE)
                .setCacheTime(-1)
                .setRetryCount(0)
                .addCommonHeaders(httpHeaders);//全局公共头

        // Replaces any instance that getInstance may already have created.
        mInstance = new OKGoHelper();
    }

    /**
     * Sends params as a Gson JSON body, and clazz is the type the envelope's data object becomes
     * on code "1". A null callBack still sends the request, but nothing is reported.
     */
    public <T> void post(String url, Map<String, Object> params, Class<T> clazz, OKGoCallback<T> callBack) {
        // Common headers are global, so this token also goes on every later request until it is
        // changed again.
        addHeaderToken(UserManager.getInstance().getToken());

        String upJson = new Gson().toJson(params);
        PostRequest postRequest = OkGo.<String>post(url);
        postRequest.upJson(upJson);
        postRequest.execute(new StringCallback() {
                                @Override
                                public void onStart(Request<String, ? extends Request> request) {
                                    if (callBack != null) {
                                        callBack.onStart();
                                    }
                                }

                                @Override
                                public void onSuccess(Response<String> response) {
                                    if (callBack == null || response == null) {
                                        return;
                                    }
                                    // When the server sends a Date header, it becomes the value
                                    // getServerTime returns and is saved under "server_time".
                                    Date date = response.headers().getDate("Date");
                                    if(date != null) {
                                        mServerTime = date.getTime();
                                        MMKVManager.getInstance().setDataEntitySync("server_time", mServerTime);
                                    }

                                    // Only this success path can open the login or upgrade
                                    // screens.
                                    deliver(parseEnvelope(response.body()), clazz, callBack);
                                }

                                @Override
                                public void onError(Response<String> response) {
                                    // Error bodies are not checked for "t-" codes, so such a code
                                    // reaches onFail like any other.
                                    super.onError(response);
                                    if (callBack != null) {
                                        // The error body is parsed with the same envelope.
                                        HttpBean<T> result = parseEnvelope(response.body());
                                        if (result != null) {
                                            callBack.onFail(result.code, result.message);
                                        } else {
                                            // Reached when the error response has no body or a
                                            // body that does not parse as the envelope.
                                            callBack.onFail("-1", "HttpBean is null");
                                        }
                                    }
                                }

                                @Override
                                public void onFinish() {
                                    if (callBack != null) {
                                        callBack.onComplete();
                                    }
                                }
                            }
        );
    }

    /**
     * Same flow as post, but params are added as query parameters rather than a JSON body, which
     * is why they are strings.
     */
    public <T> void get(String url, Map<String, String> params, Class<T> clazz, OKGoCallback<T> callBack) {
        addHeaderToken(UserManager.getInstance().getToken());

        GetRequest getRequest = OkGo.<String>get(url);
        getRequest.params(params, true);
        getRequest.execute(new StringCallback() {
                               @Override
                               public void onStart(Request<String, ? extends Request> request) {
                                   if (callBack != null) {
                                       callBack.onStart();
                                   }
                               }

                               @Override
                               public void onSuccess(Response<String> response) {
                                   if (callBack == null || response == null) {
                                       return;
                                   }
                                   Date date = response.headers().getDate("Date");
                                   if(date != null) {
                                       mServerTime = date.getTime();
                                       MMKVManager.getInstance().setDataEntitySync("server_time", mServerTime);
                                   }
                                   deliver(parseEnvelope(response.body()), clazz, callBack);
                               }

                               @Override
                               public void onError(Response<String> response) {
                                   super.onError(response);
                                   if (callBack != null) {
                                       HttpBean<T> result = parseEnvelope(response.body());
                                       if (result != null) {
                                           callBack.onFail(result.code, result.message);
                                       } else {
                                           callBack.onFail("-1", "HttpBean is null");
                                       }
                                   }
                               }

                               @Override
                               public void onFinish() {
                                   if (callBack != null) {
                                       callBack.onComplete();
                                   }
                               }
                           }
        );
    }

    /**
     * Parses the response envelope. A body that is empty or not JSON gives null.
     */
    private static <T> HttpBean<T> parseEnvelope(String body) {
        try {
            // T is erased at runtime, so data comes back as a generic JSON tree. deliver
            // re-serializes it and parses it again with clazz to get a real T.
            Type type = new TypeToken<HttpBean<T>>() {
            }.getType();
            return new Gson().fromJson(body, type);
        } catch (Exception e) {
            // Only the failure is logged, not the body, and the caller gets null.
            LogUtils.e("Gson format error");
            return null;
        }
    }

    /**
     * "1" with a JSON object as data goes to onSuccess; null, arrays or primitives are reported
     * with "-1". "t-8" and "t-9" open the upgrade screen, any other "t-" code the login screen,
     * and any other code fails. An empty or unparseable body is reported with code "-1".
     */
    private <T> void deliver(HttpBean<T> result, Class<T> clazz, OKGoCallback<T> callBack) {
        if (result != null) {
            if ("1".equals(result.code)) {
                // A null data turns into JsonNull here, which fails the object check below.
                JsonElement jsonElement = new Gson().toJsonTree(result.data);
                if (jsonElement.isJsonObject()) {
                    T t = new Gson().fromJson(jsonElement, clazz);
                    callBack.onSuccess(t);
                } else {
                    callBack.onFail("-1", "HttpBean data is not an object");
                }
            } else if (result.code.contains("t-")) {
                if ("t-8".equals(result.code) || "t-9".equals(result.code)) {
                    onVersionDifferent(result);
                } else {
                    onTokenInvalid(result);
                }
            } else {
                callBack.onFail(result.code, result.message);
            }
        } else {
            callBack.onFail("-1", "HttpBean is null");
        }
    }

    /**
     * Returns 0 until a successful response with a Date header arrives; the copy saved in MMKV is
     * not read back here.
     */
    public static long getServerTime(){
        return mServerTime;
    }

    /**
     * Writes into OkGo's shared header map, so it affects every request started afterwards, not
     * just the current one.
     */
    public void addHeaderToken(String token) {
        OkGo.getInstance().getCommonHeaders().put("token", token);
    }

    /**
     * Shows the server's message, clears the local session, signs out of TUIKit without acting on
     * the result, then opens the login screen.
     */
    public void onTokenInvalid(HttpBean result) {
        ToastUtils.showToast(MApplication.getInstance(), result.message);
        UserManager.getInstance().logout();
        TUIKit.logout(new IUIKitCallBack() {
            @Override
            public void onSuccess(Object data) {

            }

            @Override
            public void onError(String module, int errCode, String errMsg) {

            }
        });
        Intent intent_login = new Intent(MApplication.getInstance(), LoginActivity.class);
        // The application context is not an activity, and Android requires NEW_TASK to start an
        // activity from such a context.
        intent_login.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        MApplication.getInstance().startActivity(intent_login);
    }

    /**
     * The envelope is not used; the upgrade screen opens from the application context in the same
     * way as the login screen.
     */
    public void onVersionDifferent(HttpBean result) {
        Intent intent_upgrade = new Intent(MApplication.getInstance(), UpgradeActivity.class);
        intent_upgrade.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        MApplication.getInstance().startActivity(intent_upgrade);
    }

}
