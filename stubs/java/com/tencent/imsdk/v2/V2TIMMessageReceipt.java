/* Stand-in for the IM SDK's V2TIMMessageReceipt (see V2TIMManager): the stand-in sends no receipts. */
package com.tencent.imsdk.v2;

public class V2TIMMessageReceipt {
}
