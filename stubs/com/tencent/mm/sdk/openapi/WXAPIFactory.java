/*
 * Plain stand-in for com.tencent.mm.sdk.openapi.WXAPIFactory (WeChat SDK). WeChat and its sign-in
 * service are not rebuilt: the API answers as the WeChat app would on this device. Every request
 * is granted (ERR_OK); a sign-in answer carries a new authorisation code of the form
 * "<user>-<nonce>", where <user> stands for this device's WeChat user. The answer is delivered the
 * way WeChat delivers it: <package>.wxapi.WXEntryActivity is started with it in the intent, and
 * handleIntent(intent, handler) reads it back into a BaseResp for handler.onResp.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

import java.util.UUID;

public class WXAPIFactory {

    private static final String EXTRA_TYPE = "_wxapi_command_type";
    private static final String EXTRA_ERR_CODE = "_wxapi_baseresp_errcode";
    private static final String EXTRA_TRANSACTION = "_wxapi_baseresp_transaction";
    private static final String EXTRA_CODE = "_wxapi_sendauth_resp_token";
    private static final String EXTRA_STATE = "_wxapi_sendauth_resp_state";

    /**
     * checkSignature is ignored here; the WeChat SDK uses it to verify the installed WeChat app's
     * signature.
     */
    public static IWXAPI createWXAPI(final Context context, final String appId, boolean checkSignature) {
        return new IWXAPI() {
            public boolean registerApp(String id) {
                return true;
            }

            // Always true here, where the WeChat SDK checks whether WeChat is installed on the
            // device.
            public boolean isWXAppInstalled() {
                return true;
            }

            public boolean isWXAppSupportAPI() {
                return true;
            }

            // No WeChat app opens and the user is never asked, so ERR_USER_CANCEL and
            // ERR_AUTH_DENIED never arrive; the WeChat SDK hands the request to WeChat.
            public boolean sendReq(BaseReq req) {
                Intent answer = new Intent();
                answer.setClassName(context.getPackageName(), context.getPackageName() + ".wxapi.WXEntryActivity");
                answer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                answer.putExtra(EXTRA_TYPE, req.getType());
                answer.putExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK);
                answer.putExtra(EXTRA_TRANSACTION, req.transaction);
                if (req instanceof SendAuth.Req) {
                    String user = Integer.toHexString((appId + context.getPackageName()).hashCode());
                    answer.putExtra(EXTRA_CODE, user + "-" + UUID.randomUUID().toString().replace("-", ""));
                    answer.putExtra(EXTRA_STATE, ((SendAuth.Req) req).state);
                }
                context.startActivity(answer);
                return true;
            }

            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || !intent.hasExtra(EXTRA_TYPE)) {
                    return false;
                }
                BaseResp resp;
                if (intent.getIntExtra(EXTRA_TYPE, 0) == SendAuth.TYPE) {
                    SendAuth.Resp auth = new SendAuth.Resp();
                    auth.code = intent.getStringExtra(EXTRA_CODE);
                    auth.state = intent.getStringExtra(EXTRA_STATE);
                    resp = auth;
                } else {
                    resp = new SendMessageToWX.Resp();
                }
                resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK);
                resp.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
                handler.onResp(resp);
                return true;
            }
        };
    }
}
