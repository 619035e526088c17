/* Stand-in for the IM SDK's V2TIMImageElem (see V2TIMManager): the image is a local file. */
package com.tencent.imsdk.v2;

public class V2TIMImageElem {
    final String path;

    V2TIMImageElem(String path) {
        this.path = path;
    }

    public String getPath() { return path; }
}
