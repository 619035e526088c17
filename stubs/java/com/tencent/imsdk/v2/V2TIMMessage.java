/* Stand-in for the IM SDK's V2TIMMessage (see V2TIMManager): a C2C message with one element. */
package com.tencent.imsdk.v2;

public class V2TIMMessage {
    public static final int V2TIM_ELEM_TYPE_TEXT = 1;
    public static final int V2TIM_ELEM_TYPE_CUSTOM = 2;
    public static final int V2TIM_ELEM_TYPE_IMAGE = 3;

    String sender, receiver;
    long timestamp;
    int elemType;
    V2TIMTextElem textElem;
    V2TIMCustomElem customElem;
    V2TIMImageElem imageElem;

    public String getSender() { return sender; }
    public long getTimestamp() { return timestamp; }
    public int getElemType() { return elemType; }
    public V2TIMTextElem getTextElem() { return textElem; }
    public V2TIMCustomElem getCustomElem() { return customElem; }
    public V2TIMImageElem getImageElem() { return imageElem; }

    public boolean isSelf() {
        return sender != null && sender.equals(V2TIMManager.loginUser);
    }

    /**
     * This stub reads the sender's profile as it is at call time, so a later face change shows on
     * older messages too, whereas the SDK's message carries the sender's face URL with it.
     */
    public String getFaceUrl() {
        synchronized (V2TIMManager.class) {
            return V2TIMManager.user(sender).faceUrl;
        }
    }
}
