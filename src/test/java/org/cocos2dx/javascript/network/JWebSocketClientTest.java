/*
 * Robolectric tests that drive DeviceModule's jws_ calls against a MockWebServer on this machine,
 * which upgrades every request to a websocket. Client events come back as onJavaCallJs callbacks
 * named NetWS.*, which nextCall polls for. The tests cover connect return codes, ready state,
 * sending, closes by the server and by the client, a refused port, an empty URL and the case with
 * no client set.
 */
package org.cocos2dx.javascript.network;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.net.ServerSocket;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.DeviceModule;
import org.cocos2dx.javascript.ShadowDeviceModule;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JWebSocketClientTest {

    private final MockWebServer server = new MockWebServer();

    @Before
    public void startAppAndServer() throws Exception {
        ShadowDeviceModule.calls.clear();
        // Setting up AppActivity gives DeviceModule a fresh JWebSocketClient, so each test starts
        // with a client in place.
        Robolectric.buildActivity(AppActivity.class).setup();
        // echoes text, closes on "bye", answers a close; the handshake waits a little
        final WebSocketListener echo = new WebSocketListener() {
            @Override
            public void onMessage(WebSocket webSocket, String text) {
                if (text.equals("bye")) {
                    webSocket.close(1000, "bye");
                } else {
                    webSocket.send(text);
                }
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                webSocket.close(code, reason);
            }
        };
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // The 200 ms header delay keeps the first connect from opening while the test
                // connects again and force-closes it.
                return new MockResponse().withWebSocketUpgrade(echo).setHeadersDelay(200, TimeUnit.MILLISECONDS);
            }
        });
        server.start();
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    /** Waits for the next script callback that OkHttp's threads post to the GL (main) thread. */
    private static List<Object> nextCall() throws InterruptedException {
        // Polls up to 500 times at 10 ms, about five seconds, idling the main looper each round
        // because OkHttp calls back from its own threads; if nothing arrives, remove(0) throws.
        for (int i = 0; i < 500 && ShadowDeviceModule.calls.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return ShadowDeviceModule.calls.remove(0);
    }

    private String url() {
        return "ws://localhost:" + server.getPort() + "/game";
    }

    @Test
    public void scriptTalksToAServerOnThisMachine() throws Exception {
        assertEquals(0, DeviceModule.jws_connect(url()));
        // A connect while the earlier one is still pending returns -2 instead of starting another.
        assertEquals(-2, DeviceModule.jws_connect(url()));
        DeviceModule.jws_closeForce();
        assertTrue(DeviceModule.jws_isClosed());

        // The next call recorded is the open, so the force-close above recorded no close callback.
        assertEquals(0, DeviceModule.jws_connect(url()));
        assertEquals(asList("onJavaCallJs", "NetWS.onOpenClk", "1"), nextCall());
        assertTrue(DeviceModule.jws_isOpen());
        // Ready state 1 means open; with no client it is -1.
        assertEquals(1, DeviceModule.jws_getReadyState());
        assertTrue(DeviceModule.jws_send("hello"));
        assertEquals(asList("onJavaCallJs", "NetWS.onMessageClk", "hello"), nextCall());
        assertTrue(DeviceModule.jws_send("bye"));
        // The server closes with code 1000 on "bye", and the client reports the close as JSON with
        // the code and reason; after that, sending returns false.
        assertEquals(asList("onJavaCallJs", "NetWS.onCloseClk", "{\"code\":1000,\"reason\":\"bye\"}"), nextCall());
        assertTrue(DeviceModule.jws_isClosed());
        assertFalse(DeviceModule.jws_send("refused"));

        assertEquals(0, DeviceModule.jws_connect(url()));
        assertEquals(asList("onJavaCallJs", "NetWS.onOpenClk", "1"), nextCall());
        // A close from the client reads as closed immediately after the call, with no callback
        // awaited.
        DeviceModule.jws_close();
        assertTrue(DeviceModule.jws_isClosed());
    }

    @Test
    public void refusedConnectBadUrlAndNoClientGiveTheirFallbacks() throws Exception {
        int port;
        // Binds a free port and releases it at once, so nothing listens there and the connect is
        // refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        // Connect still returns 0 here: the refusal arrives later as NetWS.onErrorClk and leaves
        // the client closed.
        assertEquals(0, DeviceModule.jws_connect("ws://localhost:" + port + "/"));
        List<Object> error = nextCall();
        assertEquals("NetWS.onErrorClk", error.get(1));
        assertTrue(DeviceModule.jws_isClosed());
        // An empty URL is rejected at once with -1.
        assertEquals(-1, DeviceModule.jws_connect(""));

        // With no client set, every jws_ call returns its fallback, and isClosed also reads false.
        DeviceModule.setWebSocketClient(null);
        assertEquals(-1, DeviceModule.jws_connect(url()));
        assertEquals(-1, DeviceModule.jws_getReadyState());
        assertFalse(DeviceModule.jws_isOpen());
        assertFalse(DeviceModule.jws_isClosed());
        assertFalse(DeviceModule.jws_send("hello"));
    }
}
