/*
 * Stand-in for the WeChat Open SDK and the WeChat app behind it (a sign-in, share and pay service
 * that works only by talking to an installed WeChat app, and none runs here). WeChat counts as
 * installed when the device has the package com.tencent.mm, and its version code is the API level
 * it supports. A request sent to it is accepted: the answer is started as
 * <app package>.wxapi.WXEntryActivity, as WeChat does, and handleIntent reads it back.
 */
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import java.util.UUID;

public class WXAPIFactory {

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new WeChatApi(context);
    }

    private static class WeChatApi implements IWXAPI {
        private static final String WECHAT_PACKAGE = "com.tencent.mm";
        private static final String RESP_TYPE = "wechat_resp_type";
        private static final String RESP_ERR_CODE = "wechat_resp_err_code";
        private static final String RESP_TRANSACTION = "wechat_resp_transaction";
        // the auth code of an auth answer, the extMsg of a mini program answer
        private static final String RESP_DATA = "wechat_resp_data";

        private final Context context;

        WeChatApi(Context context) {
            this.context = context;
        }

        @Override
        public boolean registerApp(String appId) {
            return true;
        }

        @Override
        public boolean isWXAppInstalled() {
            return getWXAppSupportAPI() > 0;
        }

        @Override
        public int getWXAppSupportAPI() {
            try {
                return context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0).versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                return 0;
            }
        }

        @Override
        public boolean sendReq(BaseReq req) {
            if (!isWXAppInstalled()) {
                return false;
            }
            String data = null;
            if (req instanceof SendAuth.Req) {
                data = UUID.randomUUID().toString();
            } else if (req instanceof WXLaunchMiniProgram.Req) {
                data = ((WXLaunchMiniProgram.Req) req).path;
            }
            String appPackage = context.getPackageName();
            Intent answer = new Intent()
                    .setClassName(appPackage, appPackage + ".wxapi.WXEntryActivity")
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .putExtra(RESP_TYPE, req.getType())
                    .putExtra(RESP_ERR_CODE, BaseResp.ErrCode.ERR_OK)
                    .putExtra(RESP_TRANSACTION, req.transaction)
                    .putExtra(RESP_DATA, data);
            context.startActivity(answer);
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            BaseResp resp;
            switch (intent.getIntExtra(RESP_TYPE, 0)) {
                case ConstantsAPI.COMMAND_SENDAUTH: {
                    SendAuth.Resp auth = new SendAuth.Resp();
                    auth.code = intent.getStringExtra(RESP_DATA);
                    resp = auth;
                    break;
                }
                case ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM: {
                    WXLaunchMiniProgram.Resp launch = new WXLaunchMiniProgram.Resp();
                    launch.extMsg = intent.getStringExtra(RESP_DATA);
                    resp = launch;
                    break;
                }
                case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX:
                    resp = new SendMessageToWX.Resp();
                    break;
                default:
                    return false;
            }
            resp.errCode = intent.getIntExtra(RESP_ERR_CODE, BaseResp.ErrCode.ERR_OK);
            resp.transaction = intent.getStringExtra(RESP_TRANSACTION);
            handler.onResp(resp);
            return true;
        }
    }
}
