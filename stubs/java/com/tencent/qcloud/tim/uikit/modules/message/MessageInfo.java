/* Stand-in for TUIKit's MessageInfo (see TUIKit): a message as the chat list shows it. */
package com.tencent.qcloud.tim.uikit.modules.message;

import com.tencent.imsdk.v2.V2TIMMessage;

public class MessageInfo {
    /**
     * Type codes are the IM SDK element types, unlike TUIKit's own MSG_TYPE values.
     */
    public static final int MSG_TYPE_TEXT = V2TIMMessage.V2TIM_ELEM_TYPE_TEXT;
    public static final int MSG_TYPE_IMAGE = V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE;
    public static final int MSG_TYPE_CUSTOM = V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM;

    private final V2TIMMessage timMessage;

    public MessageInfo(V2TIMMessage timMessage) {
        this.timMessage = timMessage;
    }

    public V2TIMMessage getTimMessage() { return timMessage; }
    public boolean isSelf() { return timMessage.isSelf(); }
    public int getMsgType() { return timMessage.getElemType(); }
    public String getFromUser() { return timMessage.getSender(); }
}
