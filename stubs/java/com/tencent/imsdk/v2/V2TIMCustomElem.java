/* Stand-in for the IM SDK's V2TIMCustomElem (see V2TIMManager). */
package com.tencent.imsdk.v2;

public class V2TIMCustomElem {
    final byte[] data;

    V2TIMCustomElem(byte[] data) {
        this.data = data;
    }

    public byte[] getData() { return data; }
}
