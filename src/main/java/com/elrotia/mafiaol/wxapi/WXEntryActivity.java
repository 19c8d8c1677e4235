/*
 * Receives the WeChat SDK's callbacks for this app. onCreate builds the IWXAPI and passes the
 * launching intent to handleIntent, which calls back into onReq or onResp; onNewIntent does the
 * same for intents delivered to an already running instance. onResp turns WeChat error codes for
 * payment, login authorization, sharing and mini-program launches into BaseDef result codes. It
 * packs them into "key=value;" strings carried by a Message whose what field marks the kind, and
 * hands that to WeChatShare.sendResult. Both callbacks end with finish(), so the activity closes
 * once a callback has been handled.
 */
package com.elrotia.mafiaol.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.elrotia.mafiaol.sdk.wechat.WeChatShare;

import org.cocos2dx.javascript.BaseDef;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	/**
	 * The constant LOG_TAG.
	 */
	final static private String LOG_TAG = WXEntryActivity.class.getName();
	
	/**
	 * Created in onCreate and reused by onNewIntent, which calls it without a null check, so
	 * onCreate must have run first.
	 */
	private IWXAPI wxApi = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Log.d(LOG_TAG, "WXEntryActivity onCreate");
		
		// The API object is built and the first intent handled only when no API object exists yet.
		if (wxApi == null) {
			wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);

			try {
				Intent intent = getIntent();
				wxApi.handleIntent(intent, this);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// setIntent makes later getIntent() calls return this newer intent instead of the one that
		// first launched the activity.
		setIntent(intent);
		wxApi.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq baseReq) {
		int type = baseReq.getType();
		switch (type) {
		case ConstantsAPI.COMMAND_GETMESSAGE_FROM_WX:
		case ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX:
		case ConstantsAPI.COMMAND_LAUNCH_BY_WX:
		default:
			break;
		}

		Log.d(LOG_TAG, "onReq, type = " + baseReq.getType() + ", openid = " + baseReq.openId);
		// For a show-message request, only the attached messageExt is read and logged; it is not
		// passed on.
		if ((baseReq.getType() == ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX) && (baseReq instanceof ShowMessageFromWX.Req)) {
			ShowMessageFromWX.Req launchReq = (ShowMessageFromWX.Req) baseReq;
			WXMediaMessage wxMsg = launchReq.message;
			String extInfo = wxMsg.messageExt;
			Log.d(LOG_TAG, "wx-launch-app, type = " + baseReq.getType()
					+ ", openid = " + baseReq.openId + ", extInfo = " + extInfo);
		}
		finish();
	}

	@Override
	public void onResp(BaseResp baseResp) {

		int errCode = baseResp.errCode;
		// Starts at -1 and is overwritten only in the pay, share and mini-program branches; the
		// login branch uses its own result variable.
		int resultRet = -1;
		switch (baseResp.getType()) {
			case (ConstantsAPI.COMMAND_PAY_BY_WX): {
				// A successful payment maps to pay_custom_ret_code_complete (0), not
				// pay_custom_ret_code_success (1); every other error code maps to fail (2), e.g.
				// "ret=2;errCode=-1;errStr=...;".
				if (errCode == BaseResp.ErrCode.ERR_OK) {
					resultRet = BaseDef.pay_custom_ret_code_complete;
				} else {
					resultRet = BaseDef.pay_custom_ret_code_fail;
				}

				Message msg = Message.obtain();
				// The what tag tells the receiver the result kind: 0 payment, 1 share, 2 login, 3
				// mini program.
				msg.what = 0;
				msg.obj = String.format("ret=%d;errCode=%d;errStr=%s;", resultRet, baseResp.errCode, baseResp.errStr);
				WeChatShare.sendResult(msg);

				Log.d(LOG_TAG, String.format("微信支付结果：%d", baseResp.errCode));
				break;
			}
			case (ConstantsAPI.COMMAND_SENDAUTH): {
				int result;
				// The four listed SDK codes map one to one onto login codes 0 to 3; any other code
				// becomes unknown (4).
				switch (baseResp.errCode) {
					case BaseResp.ErrCode.ERR_OK:
						result = BaseDef.login_custom_ret_code_ok;
						break;
					case BaseResp.ErrCode.ERR_AUTH_DENIED:
						result = BaseDef.login_custom_ret_code_auth_denied;
						break;
					case BaseResp.ErrCode.ERR_USER_CANCEL:
						result = BaseDef.login_custom_ret_code_user_cancel;
						break;
					case BaseResp.ErrCode.ERR_UNSUPPORT:
						result = BaseDef.login_custom_ret_code_notsupport;
						break;
					default:
						result = BaseDef.login_custom_ret_code_unknown;
						break;
				}

				Message msg = Message.obtain();
				msg.what = 2;
				String code;
				// The cast to SendAuth.Resp happens only on success, and the auth code then goes
				// in the errStr slot, giving "ret=0;errCode=0;errStr=<code>;".
				if (result == BaseDef.login_custom_ret_code_ok) {
					SendAuth.Resp authResp = (SendAuth.Resp) baseResp;
					code = authResp.code;

					msg.obj = String.format("ret=%d;errCode=%d;errStr=%s;",result, baseResp.errCode, code);
				} else {
					msg.obj = String.format("ret=%d;errCode=%d;errStr=%s;",result, baseResp.errCode, baseResp.errStr);
				}
				WeChatShare.sendResult(msg);

				Log.d(LOG_TAG, String.format("微信登陆授权结果：%d", baseResp.errCode));
				break;
			}
			case (ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX): {
				switch (baseResp.errCode) {
					case BaseResp.ErrCode.ERR_OK:
						resultRet = BaseDef.share_custom_ret_code_success;
						break;
					default:
						resultRet = BaseDef.share_custom_ret_code_fail;
						break;
				}
				Message msg = Message.obtain();
				msg.what = 1;
				// The request's transaction is included so the receiver can pair this result with
				// the share request that caused it; only ERR_OK counts as success (1), anything
				// else is fail (2).
				msg.obj = String.format("ret=%d;transaction=%s;errCode=%d;errStr=%s;", resultRet, baseResp.transaction, baseResp.errCode, baseResp.errStr);
				WeChatShare.sendResult(msg);

				Log.d(LOG_TAG, "weixin share result :"+resultRet);
				break;
			}
			case (ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM):{
				WXLaunchMiniProgram.Resp launchMiniProRsp = (WXLaunchMiniProgram.Resp) baseResp;
				// The mini program's returned extMsg is sent on as extraData, and the outcome
				// reuses the share success and fail codes.
				String extraData = launchMiniProRsp.extMsg;
				if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
					resultRet = BaseDef.share_custom_ret_code_success;
				} else {
					resultRet = BaseDef.share_custom_ret_code_fail;
				}
				Message msg = Message.obtain();
				msg.what = 3;
				msg.obj = String.format("ret=%d;extraData=%s;errCode=%d;errStr=%s;", resultRet, extraData, baseResp.errCode, baseResp.errStr);
				WeChatShare.sendResult(msg);

				Log.d(LOG_TAG, "launchMiniProResp extraData: " + extraData);
				break;
			}
			// Any other response type sends no message and is only logged below.
			default: {
				break;
			}
		}

		Log.d(LOG_TAG, String.format("onResp, type=%d, errCode=%d, transaction=%s", baseResp.getType(), baseResp.errCode, baseResp.transaction));
		finish();
	}
}
