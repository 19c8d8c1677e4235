/*
 * Robolectric tests that feed WXEntryActivity hand-built WeChat responses and a request from
 * WeChat. They check how pay and auth error codes turn into the script callbacks recorded by
 * ShadowDeviceModule, and that the activity finishes afterwards. The main activity is set up first
 * so that DeviceModule has its context.
 */
package com.elrotia.mafiaol.wxapi;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.ShadowDeviceModule;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    private WXEntryActivity entry;

    @Before
    public void startApp() {
        ShadowDeviceModule.calls.clear();
        Robolectric.buildActivity(AppActivity.class).setup();
        entry = Robolectric.buildActivity(WXEntryActivity.class).create().get();
    }

    private static BaseResp payAnswer(int errCode) {
        // BaseResp is abstract, so an anonymous subclass reporting the pay command stands for a
        // pay result.
        BaseResp resp = new BaseResp() {
            @Override
            public int getType() {
                return ConstantsAPI.COMMAND_PAY_BY_WX;
            }
        };
        resp.errCode = errCode;
        return resp;
    }

    private static BaseResp authAnswer(int errCode) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        // The error text travels to the script unchanged, as the fifth element of each expected
        // onLogin entry.
        resp.errStr = "refused";
        return resp;
    }

    @Test
    public void payAndAuthFailuresReachTheScriptWithTheirCodes() {
        entry.onResp(payAnswer(BaseResp.ErrCode.ERR_OK));
        entry.onResp(payAnswer(-1));
        entry.onResp(authAnswer(BaseResp.ErrCode.ERR_AUTH_DENIED));
        entry.onResp(authAnswer(BaseResp.ErrCode.ERR_USER_CANCEL));
        entry.onResp(authAnswer(BaseResp.ErrCode.ERR_UNSUPPORT));
        entry.onResp(authAnswer(-99));
        // The callbacks are posted, so the main looper must run before the list is read.
        shadowOf(Looper.getMainLooper()).idle();

        // Pay: OK gives code 0 and any other code gives 2, with errCode as text. Auth: denied
        // gives 1, cancel gives 2, unsupported gives 3 and anything else gives 4. For example, -99
        // becomes onLogin(1, 4, "-99", "refused", "").
        assertEquals(asList(
                asList("onPayCall", 2, 0, "0", "null"),
                asList("onPayCall", 2, 2, "-1", "null"),
                asList("onLogin", 1, 1, String.valueOf(BaseResp.ErrCode.ERR_AUTH_DENIED), "refused", ""),
                asList("onLogin", 1, 2, String.valueOf(BaseResp.ErrCode.ERR_USER_CANCEL), "refused", ""),
                asList("onLogin", 1, 3, String.valueOf(BaseResp.ErrCode.ERR_UNSUPPORT), "refused", ""),
                asList("onLogin", 1, 4, "-99", "refused", "")), ShadowDeviceModule.calls);
        assertTrue(entry.isFinishing());
    }

    @Test
    public void requestFromWeChatFinishesTheActivity() {
        // The activity is still open after create, so the finish below comes from onReq alone.
        assertFalse(entry.isFinishing());
        ShowMessageFromWX.Req req = new ShowMessageFromWX.Req();
        req.message = new WXMediaMessage();
        req.message.messageExt = "invite=42";
        entry.onReq(req);
        assertTrue(entry.isFinishing());
    }
}
