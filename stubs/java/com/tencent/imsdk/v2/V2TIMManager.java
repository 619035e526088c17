/*
 * Stand-in for the Tencent IM SDK's V2TIMManager, written from the app's callers: the IM cloud
 * kept in memory in this process (users and profiles, friends, C2C messages,
 * unread counts, offline push configs) plus the login state. Doctors come from the stand-in
 * server's seed file (system property "stub.seed", default "stubs/seed.json", key "doctors"):
 * nickname = doctorName, face url = photo, custom field "Tag_Profile_Custom_Info" = JSON of the
 * doctor's id, name, hospital and title (the profile the doctor app would have uploaded), add
 * policy = imAddPolicy (0 = anyone may add, 1 = needs the doctor's approval). Each seeded relation
 * (key "relations") makes its patient and doctor IM friends. Callbacks arrive on the main thread.
 * Test hook: simulateIncomingMessage(from, to, msg) stores a message a doctor "sent" and tells the
 * listeners when the receiver is the logged-in user. The cloud lives as long as the JVM; initSDK
 * (a new app process) only drops the login and the listeners.
 */
package com.tencent.imsdk.v2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class V2TIMManager {

    static final Map<String, V2TIMUserFullInfo> users = new HashMap<>();
    static final Map<String, Set<String>> friends = new HashMap<>();
    static final List<V2TIMMessage> messages = new ArrayList<>();
    static final Map<String, Integer> unread = new HashMap<>();
    static final Map<String, V2TIMOfflinePushConfig> pushConfigs = new HashMap<>();
    static String loginUser;
    private static boolean seeded, inited;
    private static final V2TIMManager instance = new V2TIMManager();
    private static final V2TIMMessageManager messageManager = new V2TIMMessageManager();
    private static final V2TIMFriendshipManager friendshipManager = new V2TIMFriendshipManager();
    private static final V2TIMConversationManager conversationManager = new V2TIMConversationManager();
    private static final V2TIMOfflinePushManager offlinePushManager = new V2TIMOfflinePushManager();

    public static V2TIMManager getInstance() { return instance; }
    public static V2TIMMessageManager getMessageManager() { return messageManager; }
    public static V2TIMFriendshipManager getFriendshipManager() { return friendshipManager; }
    public static V2TIMConversationManager getConversationManager() { return conversationManager; }
    public static V2TIMOfflinePushManager getOfflinePushManager() { return offlinePushManager; }

    public synchronized boolean initSDK(Context context, int sdkAppID) {
        inited = true;
        loginUser = null;
        messageManager.listeners.clear();
        if (!seeded) {
            seeded = true;
            File seed = new File(System.getProperty("stub.seed", "stubs/seed.json"));
            try {
                JsonObject root = JsonParser.parseString(new String(Files.readAllBytes(seed.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
                for (JsonElement e : root.getAsJsonArray("doctors")) {
                    JsonObject d = e.getAsJsonObject();
                    V2TIMUserFullInfo info = user(d.get("doctorId").getAsString());
                    info.nickName = str(d, "doctorName");
                    info.faceUrl = str(d, "photo");
                    JsonObject custom = new JsonObject();
                    for (String key : new String[]{"doctorId", "doctorName", "hospitalId", "hospitalName", "hospitalLevelName", "jobtitleId"}) {
                        custom.addProperty(key, str(d, key));
                    }
                    info.customInfo.put("Tag_Profile_Custom_Info", custom.toString().getBytes(StandardCharsets.UTF_8));
                    info.allowType = d.has("imAddPolicy") ? d.get("imAddPolicy").getAsInt() : 0;
                }
                for (JsonElement e : root.getAsJsonArray("relations")) {
                    String patient = str(e.getAsJsonObject(), "patientId"), doctor = str(e.getAsJsonObject(), "doctorId");
                    friendsOf(patient).add(doctor);
                    friendsOf(doctor).add(patient);
                }
            } catch (Exception e) {
                System.err.println("IM stand-in: no doctors seeded from " + seed + ": " + e);
            }
        }
        return true;
    }

    public void login(String userID, String userSig, V2TIMCallback callback) {
        synchronized (V2TIMManager.class) {
            if (!inited) {
                post(() -> callback.onError(6013, "sdk not init"));
                return;
            }
            if (TextUtils.isEmpty(userID) || TextUtils.isEmpty(userSig)) {
                post(() -> callback.onError(70001, "invalid userID or userSig"));
                return;
            }
            user(userID);
            loginUser = userID;
        }
        post(callback::onSuccess);
    }

    public void logout(V2TIMCallback callback) {
        synchronized (V2TIMManager.class) {
            loginUser = null;
        }
        post(callback::onSuccess);
    }

    public void setSelfInfo(V2TIMUserFullInfo info, V2TIMCallback callback) {
        synchronized (V2TIMManager.class) {
            if (loginUser == null) {
                post(() -> callback.onError(6014, "not logged in"));
                return;
            }
            V2TIMUserFullInfo me = user(loginUser);
            if (info.nickName != null) me.nickName = info.nickName;
            if (info.faceUrl != null) me.faceUrl = info.faceUrl;
            me.customInfo.putAll(info.customInfo);
        }
        post(callback::onSuccess);
    }

    /** Test hook (not in the SDK): user {@code from} sends {@code msg} to user {@code to}. */
    public static void simulateIncomingMessage(String from, String to, V2TIMMessage msg) {
        List<V2TIMAdvancedMsgListener> told;
        synchronized (V2TIMManager.class) {
            store(msg, from, to);
            unread.merge(to + "\n" + from, 1, Integer::sum);
            told = to.equals(loginUser) ? new ArrayList<>(messageManager.listeners) : new ArrayList<>();
        }
        post(() -> {
            for (V2TIMAdvancedMsgListener l : told) l.onRecvNewMessage(msg);
        });
    }

    static void store(V2TIMMessage msg, String from, String to) {
        user(from);
        user(to);
        msg.sender = from;
        msg.receiver = to;
        msg.timestamp = System.currentTimeMillis() / 1000;
        messages.add(msg);
    }

    static V2TIMUserFullInfo user(String id) {
        return users.computeIfAbsent(id, V2TIMUserFullInfo::new);
    }

    static Set<String> friendsOf(String id) {
        return friends.computeIfAbsent(id, k -> new HashSet<>());
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }
}
