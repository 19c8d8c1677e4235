/*
 * Main activity of the game. onCreate stores this instance in the static field, then gives
 * DeviceModule this context and a new websocket client. It then builds and initialises the WeChat
 * and Agora services. Later lifecycle calls are forwarded to them: start goes to Agora, while stop
 * and destroy go to WeChat.
 */
package org.cocos2dx.javascript;

import android.os.Bundle;

import com.elrotia.mafiaol.sdk.wechat.WeChatShare;

import org.cocos2dx.javascript.network.JWebSocketClient;
import org.cocos2dx.javascript.service.ServiceAgora;
import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * 应用主界面, 创建并连接 DeviceModule 用到的各个模块
 */
public class AppActivity extends Cocos2dxActivity {

    public static AppActivity sAppActivity = null;

    private WeChatShare weChatShare = null;
    private ServiceAgora serviceAgora = null;

    public static AppActivity getMainActivity() {
        return sAppActivity;
    }

    public WeChatShare getWeiXinManager() {
        return weChatShare;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sAppActivity = this;

        DeviceModule.setContext(this);
        DeviceModule.setWebSocketClient(new JWebSocketClient());

        weChatShare = new WeChatShare();
        weChatShare.init(this);

        serviceAgora = new ServiceAgora();
        serviceAgora.init(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Agora's onStart asks for the storage and record-audio permissions with request code
        // 1000, as AppActivityTest checks; it depends on onCreate having already set serviceAgora.
        serviceAgora.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        weChatShare.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        weChatShare.onDestroy();
    }
}
