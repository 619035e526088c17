/*
 * Builds an IM login signature on the device with HMAC-SHA256. The signed text joins the user id,
 * the SDK app id and the current time in seconds.
 */
package com.brilelia.patient.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * 类描述：生成IM登录签名（测试用，密钥在客户端）
 * The sig is "time:HMAC-SHA256(userId:SDKAPPID:time)" in Base64, signed with the test secret key.
 */
public class GenerateTestUserSig {

    public static final int SDKAPPID = 1400000001;

    private static final String SECRETKEY = "patient-im-test-secret-key";

    public static String genTestUserSig(String userId) {
        // The time is in seconds since the epoch and is used both in the signed text and as the
        // prefix of the result.
        long time = System.currentTimeMillis() / 1000;
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(SECRETKEY.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            byte[] sig = mac.doFinal((userId + ":" + SDKAPPID + ":" + time).getBytes(StandardCharsets.UTF_8));
            return time + ":" + Base64.encodeToString(sig, Base64.NO_WRAP);
        } catch (Exception e) {
            LogUtils.e("genTestUserSig failed: " + e);
            return "";
        }
    }
}
