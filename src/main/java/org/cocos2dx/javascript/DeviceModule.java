package org.cocos2dx.javascript;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import java.security.MessageDigest;

import org.cocos2dx.javascript.network.JWebSocketClient;

/**
 * 用于提供给javascript的接口方法
 */
public class DeviceModule {

	/**
	 * The constant TAG.
	 */
	final static private String TAG = DeviceModule.class.getName();
	/**
	 * Set by setContext; openURL uses it and fails while it is still null.
	 */
	private static Context context = null;

    /**
     * 电池电量
     */
    private static float batteryLevel = -1;

	/**
	 * Shared by all jws_* methods; while it is null they return the fallback values below.
	 */
	private static JWebSocketClient webSocketClient = null;


	/**
	 * 将一段文本copy到 手机"剪切板".
	 * @param text 可以粘贴的文本
	 * @return 是否执行了复制操作成功
	 */
	public static boolean copyStringToClipBoard(final String text) {

        try {
			// The clipboard is written on the UI thread. The true result only means the task was
			// posted, and errors thrown inside the task are not caught here.
			Runnable runnable = new Runnable() {
				@Override
				public void run() {
					ClipboardManager clipboard = (ClipboardManager) AppActivity.getMainActivity().getSystemService(Context.CLIPBOARD_SERVICE);
					ClipData clip = ClipData.newPlainText("Copied Text", text);
					clipboard.setPrimaryClip(clip);
				}
			};
			AppActivity.getMainActivity().runOnUiThread(runnable);
			return true;
        }
        catch (Exception e) {
            e.printStackTrace();
            return false;
        }
	}

	public static void openURL(String url) {
        // Needs setContext to have been called first.
        Uri uri = Uri.parse(url);
        context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    /**
     * @return  检查升级 true; 不检查升级 false
     */
    public static native boolean isKeepUpdate();

    /**
     * 获取应用版本信息
     * @return  版本号(固定返回 0.0.0)
     */
    public static String getAppVersion() {
        return "0.0.0";
    }

    /**
     * 返回电池电量
     *
     * @return 电量(固定返回 100)
     */
    public static float getBatteryLevel() {
        return 100.0F;
    }

    /**
     * // 是否可以打开应用(真机机器使用)
     *
     * @param appName the app name
     * @return the int
     */
    public static int isAppExist(String appName) {
        return 0;
    }

    protected static boolean installApp(String packageName) {
        return true;
    }

	/**
	 * 打开应用.(固定返回 true)
	 *
	 * @param appPackageName the package name
	 * @return the boolean
	 */
	public static boolean openApp(String appPackageName) {
        return true;
    }

    /**
     * 触发WE-CHAT 支付流程
     *
     * @param tradeNo  交易流水号
     */
    public static void WXSDKPay(String tradeNo) {
        // 预留扩展
    }

    /**
     * 触发支付宝支付
     *
     * @param tradeNo  交易流水号
     */
    public static void AliSDKPay(String tradeNo) {
        // 预留扩展
    }

    /**
     * 调用微信-文本分享
     *
     * @param scene 要分享到的场景
     * @param text  分享文本的内容
     * @param title 标题
     * @return 分享结构
     */
    public static String WXSDKShareText(int scene, String text, String title) {
        return AppActivity.getMainActivity().getWeiXinManager().shareText(scene, text, title);
    }

    /**
     * 调用微信-(微信图片)图片分享
     *
     * @param scene        要分享到的场景
     * @param title        标题
     * @param description  描述
     * @param imgLocalPath 本地分享图片路径
     * @param returnId 回调Id
     * @return 分享结构
     */
    public static String WXSDKShareImage(int scene, String title, String description, String imgLocalPath, String returnId) {
        Log.d(TAG, "imgLocalPath:" + imgLocalPath);
        return AppActivity.getMainActivity().getWeiXinManager().shareImage(scene, title, description, imgLocalPath, returnId);
    }

    /**
     * 调用微信-网页分享(URL链接分享)
     *
     * @param scene       要分享到的场景
     * @param title       标题
     * @param description 描述
     * @param thumbPath   分享到微信的缩略图
     * @param webPageUrl  分享到微信的网页路径
     * @return 分享结构
     */
    public static String WXSDKShareWebpage(int scene, String title, String description, String thumbPath, String webPageUrl) {
        Log.d(TAG, "thumbPath:" + thumbPath);
        return AppActivity.getMainActivity().getWeiXinManager().shareWebpage(scene, title, description, thumbPath, webPageUrl);
    }

    /**
     * 调用微信-视频分享
     *
     * @param scene       要分享到的场景
     * @param title       标题
     * @param description 描述
     * @param thumbPath   分享到微信的缩略图
     * @param videoUrl    分享到微信的视频路径
     * @return 分享结构
     */
    public static String WXSDKShareVedio(int scene, String title, String description, String thumbPath, String videoUrl) {
        Log.d(TAG, "thumbPath:" + thumbPath);
        return AppActivity.getMainActivity().getWeiXinManager().shareVideo(scene, title, description, thumbPath, videoUrl);
    }

    /**
     * 调用微信-音乐分享
     *
     * @param scene       要分享到的场景
     * @param title       标题
     * @param description 描述
     * @param thumbPath   分享到微信的缩略图
     * @param audio       要分享到微信的音乐文件地址
     * @return 分享结构
     */
    public static String WXSDKShareMusic(int scene, String title, String description, String thumbPath, String audio) {
        Log.d(TAG, "thumbPath:" + thumbPath);
        return AppActivity.getMainActivity().getWeiXinManager().shareMusic(scene, title, description, thumbPath, audio);
    }

    /**
     * 调用微信-微信登录
     *
     * @param state       授权状态
     * @param scope       授权状态变量
     * @return 授权信息
     */
    public static String WXSDKLogin(String state, String scope, String callBackId) {
        return AppActivity.getMainActivity().getWeiXinManager().login(scope, state, callBackId);
    }

    /**
     * 调用微信-微信小程序跳转
     *
     * @param userName       		跳转的目标微信小程序原始用户名id
     * @param path       			跳转的目标微信小程序路径
     * @param miniProgramType       跳转的目标微信小程序版本
     * @return 结果信息
     */
    public static String WXMiniProgram(String userName, String path, String miniProgramType, String extMsg) {
        return AppActivity.getMainActivity().getWeiXinManager().launchMiniProgram(userName, path, miniProgramType, extMsg);
    }

    public static native void onLogin(int platformType, int resultCode, String channel, String extraCode, String customMsg);

    public static native void onShareCall(int platformType, String shareId, int retCode, String retMsg, String customMsg);

    public static native void onPayCall(int platformType, int retCode, String retMsg, String customMsg);

    // 小程序登陆调用回调
    public static native void onMiniProgram(String openId, int retCode, String retMsg, String customMsg);

    public static native void onJavaCallJs(String event, String msg);

    public static native void onH5CallApp(String event, String msg, String returnId);

	/**
	 * Sets context.
	 *
	 * @param context the context
	 */
	public static void setContext(Context context) {
		DeviceModule.context = context;
	}

    /**
     * 返回设备型号
     *
     * @return 设备型号
     */
    public static String getDeviceName() {
        return Build.MODEL;
    }

    /**
     * 返回设备区域(当前固定返回空串)
     *
     * @return 字符串
     */
    public static String getLocale() {
        return "";
    }

    /**
     * 返回设备mac地址(固定返回 0.0.0.0)
     *
     * @return mac地址
     */
    public static String getMacAddress() {
        return "0.0.0.0";
    }

	/**
	 * 返回设备唯一标识.
	 *
	 * @param idfa the idfa
	 * @param idfv the idfv
	 * @return the device id
	 */
	public static String getDeviceId(String idfa, String idfv) {
		// Stays "" if reading any device field or hashing throws.
		String ret = "";

		try {
            //获取Android ID
            String androidId = Settings.Secure.getString(AppActivity.getMainActivity().getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            // Null fields become "" so the joined string always has four '@' separators.
            if (androidId == null) {
                androidId = "";
            }

            //硬件序列号：有些设备无法获取硬件序列号
            String serialId = Build.SERIAL;
            if (serialId == null) {
                serialId = "";
            }

            String manufacturer = Build.MANUFACTURER;
            if (manufacturer == null) {
                manufacturer = "";
            }
            
            String model = Build.MODEL; // 手机型号 厂商
            if (model == null) {
            	model = "";
            }

            String brand = Build.BRAND; // Return the brand (the carrier the software is customized for)
            if (brand == null) {
                brand = "";
            }
            
            // For example, android id "a1", no serial, "LGE", "Nexus", "google" gives
            // "a1@@LGE@Nexus@google" before hashing.
            ret = androidId + "@" + serialId + "@" + manufacturer + "@" + model + "@" + brand ;
            
            // The result is a 32-character lowercase hex string, or "" if MD5 is unavailable.
            ret = DeviceModule.getMd5(ret);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }


    /**
     * 工具方法，用于MD5编码
     * @param input 需要编码的字符串
     * @return 32位小写十六进制串, 获取MD5失败时返回空串
     */
    public static String getMd5(String input){
    	MessageDigest msgDigest;
    	try {
			msgDigest = MessageDigest.getInstance("MD5");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
		// 进行MD5编码
		msgDigest.update(input.getBytes());
		// 得到MD5编码后的数组
		byte md5Array[] = msgDigest.digest();
		// 把字节数组转为16进制的字符串
		StringBuilder builder32 = new StringBuilder();
		for (int i = 0; i < md5Array.length; i++) {
			// Masking turns a signed byte into 0 to 255; byte -1 becomes 255, which prints as
			// "ff".
			int temp = md5Array[i] & 0xFF;
			// Values below 16 get a leading zero, so 0x0a prints as "0a" and the output is always
			// 32 characters.
			if (temp < 0x10) {
				builder32.append("0");
			}
			builder32.append(Integer.toHexString(temp));
		}
		return builder32.toString();
    }

    public static void setWebSocketClient(JWebSocketClient client){
        // Replaces any previous client without closing it.
        webSocketClient = client;
    }

    public static int jws_connect(String uri){
        // -1 means no client is set.
        int ret = -1;

        if(webSocketClient != null) {
            ret = webSocketClient.connect(uri);
        }

        return ret;
    }

    public static void jws_close(){
        if(webSocketClient != null) {
            webSocketClient.close();
        }
    }

    public static void jws_closeForce(){
        if(webSocketClient != null) {
            webSocketClient.closeForce();
        }
    }

    public static int jws_getReadyState(){

        // -1 means no client is set, which is distinct from any ready state the client reports.
        int ret = -1;
        if(webSocketClient != null) {
            ret = webSocketClient.getReadyState();
        }
        return ret;
    }

    public static boolean jws_isClosed(){
        // With no client both jws_isClosed and jws_isOpen return false, so false here does not
        // mean the connection is open.
        boolean ret = false;
        if(webSocketClient != null) {
            ret = webSocketClient.isClosed();
        }

        return ret;
    }

    public static boolean jws_isOpen(){
        boolean ret = false;
        if(webSocketClient != null) {
            ret = webSocketClient.isOpen();
        }

        return ret;
    }

    public static long jws_queueSize(){
        // -1 means no client is set.
        long ret = -1;
        if(webSocketClient != null) {
            ret = webSocketClient.queueSize();
        }

        return ret;
    }

    public static boolean jws_send(String str){
        if(webSocketClient != null) {
            return webSocketClient.send(str);
        }
        return false;
    }
}
