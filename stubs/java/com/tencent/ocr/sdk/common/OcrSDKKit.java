/*
 * Stand-in for the Tencent cloud OCR SDK's entry point, written from the app's callers
 * (EditInfoActivity, CameraSurfaceHolderCallback). No cloud can be had here, so the "cloud" that
 * reads the card is a file the run names:
 *
 *   -Dstub.ocr.card=/path/card.properties   (Java properties, UTF-8)
 *     name=张三
 *     sex=男
 *     nation=汉
 *     address=辽宁省沈阳市和平区...
 *     idNum=210102199001011234
 *     image=card.jpg        (optional: the card photo; a relative path is taken from the file's folder)
 *
 * Each key fills the public String field of the same name of the result class (IdCardOcrResult);
 * other keys are ignored. The photo handed to the listener is the base64 of `image`, or of the
 * camera's picture when there is no `image`. With no property, no readable file or no idNum, the
 * listener's onProcessFailed is called instead. Results arrive on the main thread, and the detect
 * screen (OcrDetectActivity) then closes.
 */
package com.tencent.ocr.sdk.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.tencent.ocr.sdk.activity.OcrDetectActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Properties;
import java.util.UUID;
import java.util.function.Consumer;

public class OcrSDKKit {

    public static final String CARD_PROPERTY = "stub.ocr.card";
    private static final OcrSDKKit INSTANCE = new OcrSDKKit();

    private Class<?> resultClass;
    private ISdkOcrEntityResultListener<Object> listener;

    public static OcrSDKKit getInstance() {
        return INSTANCE;
    }

    /** Opens the detect screen; the listener hears once, success or failure. `config` may be null. */
    @SuppressWarnings("unchecked")
    public <T> void startProcessOcrResultEntity(Activity activity, OcrType type, Object config,
                                                Class<T> resultClass, ISdkOcrEntityResultListener<T> listener) {
        this.resultClass = resultClass;
        this.listener = (ISdkOcrEntityResultListener<Object>) listener;
        activity.startActivity(new Intent(activity, OcrDetectActivity.class));
    }

    /** The detect screen took a picture: the card is "recognised" from the file the run names. */
    public void read(Activity screen, byte[] picture) {
        String requestId = UUID.randomUUID().toString();
        String path = System.getProperty(CARD_PROPERTY);
        if (path == null) {
            fail(screen, "OcrSdk.RecognizeFailed", "no ID card found in the picture", requestId);
            return;
        }
        try {
            File file = new File(path).getAbsoluteFile();
            Properties card = new Properties();
            try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
                card.load(reader);
            }
            if (card.getProperty("idNum") == null) {
                fail(screen, "OcrSdk.RecognizeFailed", "no ID card found in the picture", requestId);
                return;
            }
            Object result = resultClass.getDeclaredConstructor().newInstance();
            for (Field field : resultClass.getFields()) {
                if (field.getType() == String.class) {
                    field.set(result, card.getProperty(field.getName()));
                }
            }
            String image = card.getProperty("image");
            if (image != null) {
                File imageFile = new File(image).isAbsolute() ? new File(image) : new File(file.getParentFile(), image);
                picture = Files.readAllBytes(imageFile.toPath());
            }
            String photo = picture == null ? "" : Base64.encodeToString(picture, Base64.NO_WRAP);
            deliver(screen, l -> l.onProcessSucceed(result, photo));
        } catch (Exception e) {
            fail(screen, "OcrSdk.RecognizeFailed", "card file " + path + ": " + e, requestId);
        }
    }

    /** Reports a failure (camera error, nothing recognised, user cancel) and closes the screen. */
    public void fail(Activity screen, String errorCode, String message, String requestId) {
        deliver(screen, l -> l.onProcessFailed(errorCode, message, requestId));
    }

    private void deliver(Activity screen, Consumer<ISdkOcrEntityResultListener<Object>> call) {
        ISdkOcrEntityResultListener<Object> pending = listener;
        listener = null;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (pending != null) {
                call.accept(pending);
            }
            screen.finish();
        });
    }
}
