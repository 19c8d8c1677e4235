/*
 * Stand-in for the WeChat Open SDK (WeChat is a sign-in, share and pay service that works only by
 * talking to an installed WeChat app, and none runs here). Called members only.
 */
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseResp {
    public int errCode;
    public String errStr;
    public String transaction;

    public abstract int getType();

    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_AUTH_DENIED = -1;
        int ERR_USER_CANCEL = -2;
        int ERR_UNSUPPORT = -3;
    }
}
