/*
 * Receives responses from the WeChat SDK, logs each one and hands it to the parent callback
 * activity. Responses to send-message requests get a second log line.
 */
package com.brilelia.patient.wxapi;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.umeng.socialize.weixin.view.WXCallbackActivity;
import com.brilelia.patient.utils.LogUtils;

public class WXEntryActivity extends WXCallbackActivity implements IWXAPIEventHandler {

    @Override
    public void onResp(BaseResp resp) {
        LogUtils.e("onResp:" + resp.errCode + " --- " + resp.errStr);
        super.onResp(resp);
        if (resp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
            LogUtils.e("resp:" + resp.errCode + " === " + resp.errStr);
        }
    }
}
