/*
 * Wraps the WeChat open SDK so the Cocos game layer can share text, images, music, video and web
 * pages, start a WeChat login and launch a mini program, and routes the SDK results to
 * DeviceModule callbacks. init must run first: it stores the Activity and a ResultHandler in
 * static fields and creates and registers the IWXAPI that every request goes through. Each share
 * method builds a WXMediaMessage, tags the request with a transaction string from makeTransaction
 * and returns that string, or "" when nothing is sent. Results reach the game as Messages passed
 * to the static sendResult, and the message's what code picks the callback. Capability checks that
 * fail post a not-supported result the same way instead of sending a request.
 */
package com.elrotia.mafiaol.sdk.wechat;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMusicObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import org.cocos2dx.javascript.BaseDef;
import org.cocos2dx.javascript.DeviceModule;
import org.cocos2dx.javascript.Utils;

public class WeChatShare {

    /**
     * Created in init; the query methods below return false or -1 while it is still null.
     */
    private IWXAPI api = null;
    private static final String TAG = WeChatShare.class.getName();
    private static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";
    /**
     * Static and shared by every instance so the static sendResult can reach them; set by init and
     * cleared by onDestroy.
     */
    private static ResultHandler handler;
    private static Activity activity;

    /**
     * Posting goes through the handler's Looper, so the DeviceModule callback runs on the thread
     * that called init (ResultHandler uses the no-argument Handler constructor).
     */
    public static void sendResult(Message msg) {
        handler.sendMessage(msg);
    }

    public static class ResultHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            Log.d(TAG, "handleMessage -> " + msg.what + " : " + msg.obj);
            // Codes: 0 pay, 1 share, 2 login, 3 mini program; any other code is ignored. obj is a
            // "key=value;" string, as in the not-supported messages built in this file, e.g.
            // "ret=%d;errCode=%d;errStr=%s;".
            switch (msg.what) {
                case 0: {
                    String resultStr = (String)msg.obj;
                    Log.d(TAG, resultStr);
                    Map<String, String> properties = Utils.getPropertyMap(resultStr.trim());
                    // ret and errCode must be present as decimal integers; Integer.valueOf throws
                    // NumberFormatException on null or non-numeric text.
                    int ret = Integer.valueOf(properties.get("ret"));
                    int errCode = Integer.valueOf(properties.get("errCode"));
                    String errStr = properties.get("errStr");
                    // errCode is passed on as a string, e.g. -1 becomes "-1".
                    DeviceModule.onPayCall(BaseDef.pay_platform_type_weixin, ret, errCode + "", errStr);
                }
                break;
                case 1: {
                    String resultStr = (String)msg.obj;
                    Log.d(TAG, resultStr);
                    Map<String, String> properties = Utils.getPropertyMap(resultStr.trim());
                    String transaction = properties.get("transaction");
                    int ret = Integer.valueOf(properties.get("ret"));
                    int errCode = Integer.valueOf(properties.get("errCode"));
                    String errStr = properties.get("errStr");
                    DeviceModule.onShareCall(BaseDef.share_platform_type_weixin, transaction, ret, errCode + "", errStr);
                }
                break;
                case 2: {
                    String resultStr = (String)msg.obj;
                    Log.d(TAG, resultStr);
                    Map<String, String> properties = Utils.getPropertyMap(resultStr.trim());
                    int ret = Integer.valueOf(properties.get("ret"));
                    int errCode = Integer.valueOf(properties.get("errCode"));
                    String errStr = properties.get("errStr");
                    // The last onLogin argument is always the empty string here.
                    DeviceModule.onLogin(BaseDef.login_platform_type_weixin, ret, errCode+"", errStr, "");
                }
                break;
                case 3: {
                    String resultStr = (String)msg.obj;
                    Log.d(TAG, resultStr);
                    Map<String, String> properties = Utils.getPropertyMap(resultStr.trim());
                    String extData = properties.get("extraData");
                    int ret = Integer.valueOf(properties.get("ret"));
                    int errCode = Integer.valueOf(properties.get("errCode"));
                    String errStr = properties.get("errStr");
                    DeviceModule.onMiniProgram(extData, ret, errCode+"", errStr);
                }
                break;
            }
        }
    }

    /**
     * Example: type "img" at a clock of 1234 ms gives "wxshare_img1234", and a null type gives
     * "wxshare_1234". Two calls with the same type in the same millisecond give equal strings.
     */
    private String makeTransaction(String type) {
        if (type == null) {
            return "wxshare_" + System.currentTimeMillis();
        } else {
            return "wxshare_" + type + System.currentTimeMillis();
        }
    }

    /**
     * Always returns "", which the music, video and webpage shares put into req.openId.
     */
    private String getOpenId(){
        return "";
    }

    /**
     * A path starting with "assets/" is read from the app's assets with that prefix removed, e.g.
     * "assets/share/icon.png" opens "share/icon.png". Any other path is decoded from the file
     * system. Returns null when decoding fails or the asset cannot be opened. The path must not be
     * null, and init must have set the static activity.
     */
    public Bitmap loadBitmap(String path)
    {
        Bitmap bitmap = null;
        if (path.startsWith("assets/")) {
            try (InputStream assetsFile = activity.getResources().getAssets().open(path.substring("assets/".length()))) {
                bitmap = BitmapFactory.decodeStream(assetsFile);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else{
            bitmap = BitmapFactory.decodeFile(path);
        }

        return bitmap;
    }

    /**
     * Returns "" without sending when the text is empty. The request and return value use a fresh
     * "text" transaction from makeTransaction, not the transaction argument. Unlike shareImage, no
     * isCanShare check is made.
     */
    public String shareText(int scene, String text, String transaction) {
        if (Utils.isStrEmpty(text)) {
            Log.d(TAG, "shareText #text is null");
            return "";
        }
        WXTextObject textObject = new WXTextObject();
        textObject.text = text;
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = textObject;
        msg.description = text;
        msg.mediaTagName = "MediaTagName";

        //Set Transaction
        transaction = makeTransaction("text");
        //make a SendMessageToWX request
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = transaction;
        req.message = msg;
        req.scene = scene;
        api.sendReq(req);
        return transaction;
    }

    /**
     * Uses the given bitmap, or loads imgPath when none is given. The bitmap is scaled to exactly
     * 150x150 whatever its aspect ratio, the source bitmap is recycled, and the scaled copy goes
     * through Utils.bmpToByteArray. Returns null when no bitmap is available.
     */
    public byte[] buildThumb(String imgPath, Bitmap image)
    {
        byte[] thumbData = null;
        if (image == null && imgPath != "") {
            image = loadBitmap(imgPath);
        }
        if (image != null) {
            Bitmap small = Bitmap.createScaledBitmap(image, 150, 150, true);
            image.recycle();
            thumbData = Utils.bmpToByteArray(small, true);
        }
        return thumbData;
    }

    public String shareImage(int scene, String title, String description, String imgLocalPath, String imgURL) {
        // When sharing is unavailable, the caller gets "" here and the outcome through
        // onShareCall: a code 1 message with the not-supported ret, an empty transaction and
        // errCode -1.
        if (!isCanShare()) {
            Message msg = Message.obtain();
            msg.what = 1;
            msg.obj = String.format("ret=%d;transaction=%s;errCode=%d;errStr=%s;", BaseDef.share_custom_ret_code_notsupport, "", -1, "");
            sendResult(msg);
            return "";
        }
        String transaction = "";
        // Both sources empty: the failure is only logged and "" is returned.
        if (Utils.isStrEmpty(imgLocalPath) && Utils.isStrEmpty(imgURL)) {
            Log.e(TAG, "share image fail, imgLocalPath is " + ((imgLocalPath == null) ? "null" : "\"\"") + "and imgURL is " + ((imgURL == null) ? "null" : "\"\""));
        } else {
            Bitmap image = null;
            // The local path takes precedence. An image URL alone is not shared; it is only
            // logged, and "" is returned.
            if (imgLocalPath != null) {
                if (fileExists(imgLocalPath)) {
                    image = loadBitmap(imgLocalPath);
                    WXImageObject imgObj = new WXImageObject(image);

                    WXMediaMessage msg = new WXMediaMessage();

                    msg.title = title;
                    msg.description = description;
                    msg.mediaObject = imgObj;

                    msg.thumbData = buildThumb(imgLocalPath, image);
                    transaction = makeTransaction("img");
                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    req.transaction = transaction;
                    req.message = msg;
                    req.scene = scene;
                    // The sendReq result is only logged; the transaction is returned whether or
                    // not the SDK accepted the request.
                    boolean ret = api.sendReq(req);

                    Log.e(TAG, "shareImage ret = " + ret);
                } else {
                    Log.e(TAG, "share image fail, image is not find, path = " + imgLocalPath);
                }
            } else {
                if (imgURL != null) {
                    Log.e(TAG, "no support image url share");
                }
            }
        }
        return transaction;
    }

    public String shareMusic(int scene, String title, String description, String thumbImageLocalPath, String musicURL) {
        String transaction = "";
        if (Utils.isStrEmpty(musicURL)) {
            Log.e(TAG, "share music fail, musicURL is" + ((musicURL == null) ? "null" : "\"\""));
        } else {
            // The thumbnail file is required. A null, empty or missing path sends nothing and
            // returns "". An "assets/" path passes without checking.
            if (fileExists(thumbImageLocalPath)) {
                WXMusicObject music = new WXMusicObject();
                music.musicUrl = musicURL;

                WXMediaMessage msg = new WXMediaMessage();
                msg.mediaObject = music;
                msg.title = title;
                msg.description = description;
                // Passing null makes buildThumb load the thumbnail from the path itself.
                msg.thumbData = buildThumb(thumbImageLocalPath, null);
                transaction = makeTransaction("music");
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = transaction;
                req.message = msg;
                req.scene = scene;
                req.openId = getOpenId();
                api.sendReq(req);
            } else {
                Log.e(TAG, "share music fail, thumb image is not find, path = " + thumbImageLocalPath);
            }
        }
        return transaction;
    }

    public String shareVideo(int scene, String title, String description, String thumbImageLocalPath, String videoURL) {
        String transaction = "";
        if (Utils.isStrEmpty(videoURL)) {
            Log.e(TAG, "share vedio fail, musicURL is" + ((videoURL == null) ? "null" : "\"\""));
        } else {
            if (fileExists(thumbImageLocalPath)) {
                WXVideoObject video = new WXVideoObject();
                video.videoUrl = videoURL;

                // The constructor taking the media object does the same as assigning mediaObject,
                // as shareMusic does.
                WXMediaMessage msg = new WXMediaMessage(video);
                msg.title = title;
                msg.description = description;
                msg.thumbData = buildThumb(thumbImageLocalPath, null);
                transaction = makeTransaction("video");
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = transaction;
                req.message = msg;
                req.scene = scene;
                req.openId = getOpenId();
                api.sendReq(req);
            } else {
                Log.e(TAG, "share vedio fail, thumb image is not find, path = " + thumbImageLocalPath);
            }
        }
        return transaction;
    }

    public String shareWebpage(int scene, String title, String description, String thumbImageLocalPath, String webpageURL) {
        String transaction = "";
        if (Utils.isStrEmpty(webpageURL)) {
            Log.e(TAG, "share wabpage fail, webpageURL is" + ((webpageURL == null) ? "null" : "\"\""));
        } else {
            // Same thumbnail rule as shareMusic: no request is sent without an existing thumbnail
            // path.
            if (fileExists(thumbImageLocalPath)) {
                WXWebpageObject webpage = new WXWebpageObject();
                webpage.webpageUrl = webpageURL;

                // The web page URL rides in the media object, so title and description are only
                // what WeChat shows on the card.
                WXMediaMessage msg = new WXMediaMessage(webpage);
                msg.title = title;
                msg.description = description;
                msg.thumbData = buildThumb(thumbImageLocalPath, null);
                transaction = makeTransaction("webpage");
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = transaction;
                req.message = msg;
                req.scene = scene;
                req.openId = getOpenId();
                api.sendReq(req);
            } else {
                Log.e(TAG, "share wabpage fail, thumb image is not find, path = " + thumbImageLocalPath);
            }
        }
        return transaction;
    }


    /**
     * Returns "ok" once the request is handed to the SDK, whatever sendReq returns. A non-numeric
     * miniProgramType throws in parseInt, which is caught, and "" is returned with no handler
     * callback.
     */
    public String launchMiniProgram(String userName, String path, String miniProgramType, String transaction) {
        // Mini program support reuses the pay version threshold. When it fails, a code 3 message
        // carrying the common not-supported ret reaches DeviceModule.onMiniProgram.
        if (!isSupportedMiniProgram()) {
            Message msg = Message.obtain();
            msg.what = 3;
            msg.obj = String.format("ret=%d;errCode=%d;errStr=%s;", BaseDef.common_custom_ret_code_notsupport, -1, "");
            sendResult(msg);
            return "";
        }
        try {
            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            req.userName = userName;
            req.path = path;
            // The type arrives as text from the caller, e.g. "0" becomes 0.
            req.miniprogramType = Integer.parseInt(miniProgramType);
            api.sendReq(req);
            return "ok";
        } catch (Exception e) {
            Log.e(TAG, "WXMiniProgram exception#" + e.getMessage());
        }
        return "";
    }

    /**
     * <br/>Description: Require Login
     */
    public String login(String scope, String state, String transaction) {
        // When WeChat is not installed, a code 2 message with the login not-supported ret is
        // posted. In every case "" is returned, so the outcome reaches the game only through
        // onLogin.
        if (!isCanLogin()) {
            Message msg = Message.obtain();
            msg.what = 2;
            msg.obj = String.format("ret=%d;errCode=%d;errStr=%s;", BaseDef.login_custom_ret_code_notsupport, -1, "");
            sendResult(msg);
            return "";
        }
        try {
            SendAuth.Req req = new SendAuth.Req();
            req.scope = scope;
            req.state = state;
            api.sendReq(req);
        } catch (Exception e) {
            Log.e(TAG, "toLogin exception#" + e.getMessage());
        }
        return "";
    }

    /**
     * <br/>Description: Init
     */
    public void init(Activity activity) {
        // Order matters: activity and handler are set before anything can post, and registerApp
        // runs only after api exists, since it returns false while api is null.
        WeChatShare.activity = activity;
        handler = new ResultHandler();
        api = WXAPIFactory.createWXAPI(activity, WX_APP_ID, false);
        registerApp();
        Log.d(TAG, "initializing weixin sdk...");
    }

    /**
     * <br/>Description: Destroy
     */
    public void onDestroy() {
        Log.d(TAG, "onDestroy");
        // Drops the static references so the Activity is not held after it is destroyed. init must
        // run again before results can be posted or assets loaded.
        handler = null;
        activity = null;
    }

    /**
     * Only logs; nothing is released on stop.
     */
    public void onStop() {
        Log.d(TAG, "onStop");
    }

    /**
     * Check file exist
     */
    public boolean fileExists(String name) {
        boolean isExist = false;
        // Asset paths are taken as present without opening them. Null or empty names give false,
        // and every false result is logged.
        if (name != null && name.startsWith("assets/")) {
            isExist = true;
        } else if (name != null && name.length() > 0) {
            isExist = (new File(name)).exists();
        }

        if (!isExist) {
            Log.e(TAG, "file does not exit, path = " + name);
        }
        return isExist;
    }


    /**
     * 向微信注册应用
     */
    public boolean registerApp() {
        // Returns false before init has created api.
        if (api != null) {
            boolean registered = api.registerApp(WX_APP_ID);
            Log.d(TAG, "registerApp: " + registered);
            return registered;
        }
        return false;
    }

    /**
     * 是否安装微信
     */
    public boolean isWxAppInstalled() {
        boolean isInstall = false;
        if (api != null) isInstall = api.isWXAppInstalled();
        Log.d(TAG, "isInstallWX: " + isInstall);

        return isInstall;
    }

    public int getWxSdkVersion() {
        int version = -1;
        // -1 stands for no api. It fails both version thresholds below, so all capability checks
        // report unsupported before init. The version is logged in hex.
        if (api != null) version = api.getWXAppSupportAPI();
        Log.d(TAG, "wxSdkVersion =  " + Integer.toHexString(version));
        return version;
    }

    /**
     * 微信是否支持 timeline
     */
    public boolean isSupportedTimeLine() {
        boolean isSupported = false;
        // minimum WeChat API level for timeline sharing
        if (api != null && getWxSdkVersion() >= 553779201)
            isSupported = true;
        Log.d(TAG, "isSupportedTimeLine: " + isSupported);
        return isSupported;
    }

    /**
     * 是否支持支付
     */
    public boolean isSupportedPay() {
        boolean isSupported = false;
        // minimum WeChat API level required here
        if (api != null && getWxSdkVersion() >= 620757000)
            isSupported = true;
        Log.d(TAG, "isSupportedPay: " + isSupported);
        return isSupported;
    }

    /**
     * 是否可分享
     */
    public boolean isCanShare() {
        // Sharing needs the app installed and the timeline API level, whatever scene is requested.
        // Only shareImage consults this check.
        boolean ret = isWxAppInstalled() && isSupportedTimeLine();
        Log.d(TAG, "isCanShare: " + ret);
        return ret;
    }

    /**
     * 是否可登陆
     */
    public boolean isCanLogin() {
        // Login only requires the app to be installed; no version is checked.
        boolean ret = isWxAppInstalled();
        Log.d(TAG, "isCanLogin: " + ret);
        return ret;
    }


    public boolean isSupportedMiniProgram() {
        // Shares the pay threshold, so mini programs and pay are enabled at the same WeChat API
        // level.
        boolean ret = isSupportedPay();
        Log.d(TAG, "isSupportedMiniProgram: " + ret);
        return ret;
    }

}
