/* Stand-in for the IM SDK's older TIMValueCallBack (see v2.V2TIMManager). */
package com.tencent.imsdk;

public interface TIMValueCallBack<T> {
    void onError(int code, String desc);

    void onSuccess(T t);
}
