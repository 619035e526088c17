// Stand-in for HMS Push's HmsInstanceId (push stand-in), written from the app's callers
// (MainActivity, UserManager): hands out one random token per app id and scope until it is deleted.
package com.huawei.hms.aaid;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hms.common.ApiException;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class HmsInstanceId {
    private static final HmsInstanceId INSTANCE = new HmsInstanceId();
    private final Map<String, String> tokens = new ConcurrentHashMap<>();

    public static HmsInstanceId getInstance(Context context) {
        return INSTANCE;
    }

    public String getToken(String appId, String scope) throws ApiException {
        if (TextUtils.isEmpty(appId)) throw new ApiException("no app id");
        return tokens.computeIfAbsent(appId + "/" + scope, k -> UUID.randomUUID().toString().replace("-", ""));
    }

    public void deleteToken(String appId, String scope) throws ApiException {
        if (TextUtils.isEmpty(appId)) throw new ApiException("no app id");
        tokens.remove(appId + "/" + scope);
    }
}
