/*
 * Robolectric tests that drive WeChat sharing, login and mini-program launch through
 * DeviceModule's script-facing methods, then replay WeChat's answer and check the script callback
 * that ShadowDeviceModule records. A package under WeChat's name is installed at a chosen version
 * code. Each accepted request starts WXEntryActivity, which answer() creates from the started
 * intent. callback() runs the main looper before taking the oldest recorded call. Requests turned
 * down before reaching WeChat either report through a callback or start nothing at all.
 */
package com.elrotia.mafiaol.sdk.wechat;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;

import com.elrotia.mafiaol.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.DeviceModule;
import org.cocos2dx.javascript.ShadowDeviceModule;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WeChatShareTest {

    private AppActivity activity;

    @Before
    public void startApp() {
        // The recorded list is static and shared by all tests, so leftovers from an earlier test
        // would shift what remove(0) returns.
        ShadowDeviceModule.calls.clear();
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        // the voice permission request made on start
        shadowOf(activity).clearNextStartedActivities();
    }

    /**
     * Puts a package named as WeChat into the shadow package manager at the given version code, so
     * the code under test finds WeChat installed at that version.
     */
    private void installWeChat(int versionCode) {
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.versionCode = versionCode;
        shadowOf(activity.getPackageManager()).installPackage(wechat);
    }

    /** Lets Android start WXEntryActivity with WeChat's answer, and gives the script callback it made. */
    private List<Object> answer() {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Every accepted request must hand off to WXEntryActivity; creating it from the same
        // intent is how WeChat's reply reaches the app in these tests.
        assertEquals(WXEntryActivity.class.getName(), intent.getComponent().getClassName());
        Robolectric.buildActivity(WXEntryActivity.class, intent).create();
        return callback();
    }

    private List<Object> callback() {
        // Script callbacks are posted to the main looper, so nothing is recorded until it is
        // idled; with no call recorded, remove(0) throws and the test fails.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDeviceModule.calls.remove(0);
    }

    private void assertShared(String kind, String transaction) {
        assertTrue(transaction, transaction.startsWith("wxshare_" + kind));
        // Example: a text share returns an id starting with "wxshare_text", and WeChat's reply
        // turns into onShareCall with platform 1, that same id, code 1, "0" and "null".
        assertEquals(asList("onShareCall", 1, transaction, 1, "0", "null"), answer());
    }

    @Test
    public void sharesReachWeChatAndItsAnswersReachTheScript() throws Exception {
        installWeChat(620757000);
        // A 300 by 200 PNG in the cache dir serves as the image and thumbnail source for the media
        // shares below.
        File png = new File(activity.getCacheDir(), "share.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        String path = png.getPath();
        assertShared("text", DeviceModule.WXSDKShareText(0, "come play", "title"));
        assertShared("img", DeviceModule.WXSDKShareImage(0, "t", "d", path, ""));
        assertShared("webpage", DeviceModule.WXSDKShareWebpage(0, "t", "d", path, "https://example.com"));
        assertShared("video", DeviceModule.WXSDKShareVedio(0, "t", "d", path, "https://example.com/v.mp4"));
        assertShared("music", DeviceModule.WXSDKShareMusic(0, "t", "d", path, "https://example.com/a.mp3"));

        // With a null second argument the 300 by 200 source comes back as PNG bytes that decode to
        // 150 by 150, so the 3:2 shape is not kept.
        byte[] thumbData = activity.getWeiXinManager().buildThumb(path, null);
        Bitmap thumb = BitmapFactory.decodeByteArray(thumbData, 0, thumbData.length);
        assertEquals(150, thumb.getWidth());
        assertEquals(150, thumb.getHeight());
    }

    @Test
    public void loginReachesWeChatAndTheCodeReachesTheScript() throws Exception {
        installWeChat(620757000);
        // records the requests that WeChatShare hands to WeChat
        Field field = WeChatShare.class.getDeclaredField("api");
        field.setAccessible(true);
        IWXAPI api = (IWXAPI) field.get(activity.getWeiXinManager());
        List<BaseReq> sent = new ArrayList<>();
        field.set(activity.getWeiXinManager(), Proxy.newProxyInstance(IWXAPI.class.getClassLoader(),
                new Class<?>[] {IWXAPI.class}, (proxy, method, args) -> {
                    if (method.getName().equals("sendReq")) sent.add((BaseReq) args[0]);
                    return method.invoke(api, args);
                }));
        // Login returns "" whether or not it reaches WeChat (compare the no-WeChat case below), so
        // only the sent request and the callback show success.
        assertEquals("", DeviceModule.WXSDKLogin("nonce-4711", "snsapi_base", "cb"));
        SendAuth.Req req = (SendAuth.Req) sent.get(0);
        assertEquals(asList("snsapi_base", "nonce-4711"), asList(req.scope, req.state));
        List<Object> login = answer();
        // The callback order is platform 1, result 0, channel "0", then the login code, which must
        // be non-empty, then an empty custom message.
        assertEquals(asList("onLogin", 1, 0, "0"), login.subList(0, 4));
        assertTrue(!((String) login.get(4)).isEmpty());
        assertEquals("", login.get(5));
    }

    @Test
    public void miniProgramReachesWeChatAndItsAnswerReachesTheScript() {
        installWeChat(620757000);
        assertEquals("ok", DeviceModule.WXMiniProgram("gh_1", "pages/index", "0", "ext"));
        // On success the requested path comes back in the slot the shadow names openId, with code
        // 1, "0" and "null".
        assertEquals(asList("onMiniProgram", "pages/index", 1, "0", "null"), answer());
    }

    @Test
    public void badRequestsAndMissingOrOldWeChatAreReported() {
        // no WeChat
        assertEquals("", DeviceModule.WXSDKShareImage(0, "t", "d", "/no/such.png", ""));
        // With no WeChat the share id is empty and the code is 3 with "-1"; login reports the same
        // code 3 and "-1" below.
        assertEquals(asList("onShareCall", 1, "", 3, "-1", ""), callback());
        assertEquals("", DeviceModule.WXSDKLogin("state", "snsapi_userinfo", "cb"));
        assertEquals(asList("onLogin", 1, 3, "-1", "", ""), callback());

        // One below the version the other tests install: the mini-program launch is refused with
        // code 3 and a null first argument.
        installWeChat(620756999);
        assertEquals("", DeviceModule.WXMiniProgram("gh_1", "pages/index", "0", "ext"));
        assertEquals(asList("onMiniProgram", null, 3, "-1", ""), callback());

        installWeChat(620757000);
        // With an accepted version installed, empty text, a missing thumbnail file and the
        // "release" type are each turned down with "", and none of them starts WeChat or records a
        // callback.
        assertEquals("", DeviceModule.WXSDKShareText(0, "", "title"));
        assertEquals("", DeviceModule.WXSDKShareWebpage(0, "t", "d", "/no/such.png", "https://example.com"));
        assertEquals("", DeviceModule.WXMiniProgram("gh_1", "pages/index", "release", "ext"));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(ShadowDeviceModule.calls.isEmpty());
    }
}
