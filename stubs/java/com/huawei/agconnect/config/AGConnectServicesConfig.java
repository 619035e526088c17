// Stand-in for Huawei AppGallery Connect's AGConnectServicesConfig (push stand-in), written from
// the app's callers (MainActivity, UserManager): reads a "a/b" path from the JSON config asset
// agconnect-services.json; null when the asset or the key is missing.
package com.huawei.agconnect.config;

import android.content.Context;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;

public class AGConnectServicesConfig {
    private final Context context;

    private AGConnectServicesConfig(Context context) {
        this.context = context;
    }

    public static AGConnectServicesConfig fromContext(Context context) {
        return new AGConnectServicesConfig(context);
    }

    public String getString(String path) {
        try (Reader reader = new InputStreamReader(context.getAssets().open("agconnect-services.json"), "UTF-8")) {
            JsonElement e = JsonParser.parseReader(reader);
            for (String part : path.split("/")) {
                e = e != null && e.isJsonObject() ? e.getAsJsonObject().get(part) : null;
            }
            return e != null && e.isJsonPrimitive() ? e.getAsString() : null;
        } catch (Exception e) {
            return null;
        }
    }
}
