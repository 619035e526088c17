/* Stand-in for the IM SDK's V2TIMTextElem (see V2TIMManager). */
package com.tencent.imsdk.v2;

public class V2TIMTextElem {
    final String text;

    V2TIMTextElem(String text) {
        this.text = text;
    }

    public String getText() { return text; }
}
