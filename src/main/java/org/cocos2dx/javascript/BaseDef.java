/*
 * Holds integer codes for platforms and results, read by WXEntryActivity when it reports WeChat
 * results. Pay and share success, fail and notsupport alias the common codes 1, 2 and 3, while
 * login uses its own range 0 to 4 and the pay and share "complete" codes are 0.
 */
package org.cocos2dx.javascript;

final public class BaseDef {

    // 自定义错误码(公共)
    final static public int common_custom_ret_code_success = 1;
    final static public int common_custom_ret_code_fail = 2;
    final static public int common_custom_ret_code_notsupport = 3;


    // 自定义错误码(登陆)
    final static public int login_platform_type_weixin = 1;
    /**
     * Login ok is 0 while common success is 1, so login results cannot be read with the common
     * codes.
     */
    final static public int login_custom_ret_code_ok = 0;
    final static public int login_custom_ret_code_auth_denied = 1;
    final static public int login_custom_ret_code_user_cancel = 2;
    final static public int login_custom_ret_code_notsupport = 3;
    final static public int login_custom_ret_code_unknown = 4;

    // 自定义错误码(支付)
    final static public int pay_platform_type_alipay = 1;
    final static public int pay_platform_type_weixin = 2;
    final static public int pay_custom_ret_code_success = common_custom_ret_code_success;
    final static public int pay_custom_ret_code_fail = common_custom_ret_code_fail;
    final static public int pay_custom_ret_code_notsupport = common_custom_ret_code_notsupport;
    /**
     * 0 is what WXEntryActivity reports for a successful WeChat payment; the success code 1 is
     * separate.
     */
    final static public int pay_custom_ret_code_complete = 0;

    // 自定义错误码(分享)
    final static public int share_platform_type_weixin = 1;
    final static public int share_custom_ret_code_complete = 0;
    final static public int share_custom_ret_code_success = common_custom_ret_code_success;
    final static public int share_custom_ret_code_fail = common_custom_ret_code_fail;
    final static public int share_custom_ret_code_notsupport = common_custom_ret_code_notsupport;

}
