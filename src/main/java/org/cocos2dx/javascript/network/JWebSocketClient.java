/*
 * Wraps one OkHttp WebSocket for the script layer. connect starts an asynchronous handshake, and
 * the inner listener passes on only the callbacks that belong to the socket currently stored. The
 * client's handlers then update readyState and post NetWS events to the GL thread through
 * DeviceModule.onJavaCallJs. readyState is read and written both by callers and by OkHttp callback
 * threads, but only connect and isCurrent take the lock. send and queueSize work only while the
 * state is OPEN.
 */
package org.cocos2dx.javascript.network;

import android.util.Log;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

import org.json.JSONObject;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.DeviceModule;

public class JWebSocketClient {
  public static final int CONNECTING = 0;
  public static final int OPEN       = 1;
  public static final int CLOSING    = 2;
  public static final int CLOSED     = 3;

  private OkHttpClient okHttpClient = null;
  private WebSocket webSocket = null;
  private SocketListener listener = null;
  /**
   * Starts at -1 before any connect, so isOpen and isClosed both return false and close does
   * nothing.
   */
  private int readyState = -1;

  public JWebSocketClient()
  {
    okHttpClient = new OkHttpClient();
    listener = new SocketListener(this);
  }

  public void close()
  {
    Log.e("JWebSocketClient", "close#");
    if(this.readyState == JWebSocketClient.CONNECTING || this.readyState == JWebSocketClient.OPEN) {
      Log.e("JWebSocketClient", "close# has dowork");

      // The state is set and the field cleared before closing, so later callbacks from the old
      // socket fail isCurrent and are dropped.
      this.readyState = JWebSocketClient.CLOSED;
      if(null != this.webSocket) {
        WebSocket s = this.webSocket;
        this.webSocket = null;
        s.close(1000, "client actively closes the connection <1000>");
      }
    }
  }

  public void closeForce()
  {
    Log.e("JWebSocketClient", "closeForce#");
    if(this.readyState == JWebSocketClient.CONNECTING || this.readyState == JWebSocketClient.OPEN) {
      Log.e("JWebSocketClient", "closeForce# has dowork");

      this.readyState = JWebSocketClient.CLOSED;
      if(null != this.webSocket) {
        WebSocket s = this.webSocket;
        this.webSocket = null;
        // cancel drops the connection at once and discards any queued messages, unlike the
        // graceful close above.
        s.cancel();
        s.close(1000, "client actively closes the connection <1000-force>");
      }

      Log.e("JWebSocketClient", "closeForce# has dowork222");
    }
  }

  /**
   * Returns -1 for a null or empty URL, -2 while a handshake is still pending, and 0 once a new
   * socket has been requested. For example, two quick calls return 0 and then -2 until onOpen or
   * onError changes the state.
   */
  public synchronized int connect(String url)
  {
    if(null == url || url.isEmpty()) {
      return -1;
    }
    if(this.readyState == JWebSocketClient.CONNECTING) {
      return -2;
    }
    // The state cannot be CONNECTING here, so this only tears down a socket that is already OPEN.
    this.closeForce();
    this.readyState = JWebSocketClient.CONNECTING;
    this.okHttpClient.dispatcher().cancelAll();
    Request request = new Request.Builder().url(url).build();
    // newWebSocket returns at once; the handshake result reaches the listener later, on OkHttp's
    // threads.
    this.webSocket = this.okHttpClient.newWebSocket(request, this.listener);
    return 0;
  }

  public OkHttpClient getOkHttpClient()
  {
    return this.okHttpClient;
  }

  public int getReadyState()
  {
    return this.readyState;
  }

  public WebSocket getRealWebSocket()
  {
    return this.webSocket;
  }

  public boolean isClosed()
  {
    return (this.readyState == JWebSocketClient.CLOSED || this.readyState == JWebSocketClient.CLOSING);
  }

  public boolean isOpen()
  {
    return this.readyState == JWebSocketClient.OPEN;
  }

  public void onClosed(final int code, final String reason)
  {
    Log.e("JWebSocketClient", "onClose# code:" + code + ", reason:" + reason);
  }

  public void onClosing(final int code, final String reason)
  {
    Log.e("JWebSocketClient", "onClosing# code:" + code + ", reason:" + reason);
    // answers the server's close through the client's own close, while the state still allows it
    this.close();
    // Forces CLOSED even when close found nothing to do, for example when the state was already
    // CLOSED.
    this.readyState = JWebSocketClient.CLOSED;

    AppActivity.sAppActivity.runOnGLThread(new Runnable() {
      @Override
      public void run() {        
        // quote escapes the reason so the payload stays valid JSON; code 1000 with reason bye
        // gives {"code":1000,"reason":"bye"}.
        DeviceModule.onJavaCallJs("NetWS.onCloseClk", "{\"code\":" + code + ",\"reason\":" + JSONObject.quote(reason) + "}");
      }
    });
  }

  public void onError(final Throwable t, final Response response)
  {
    Log.e("JWebSocketClient", "onError#" + t.getMessage());
    if(null != response) Log.e("JWebSocketClient", "onError# response" + response.toString());

    this.readyState = JWebSocketClient.CLOSED;
    AppActivity.sAppActivity.runOnGLThread(new Runnable() {
      @Override
      public void run() {
        // Unlike the close event, this passes the raw exception message rather than JSON.
        DeviceModule.onJavaCallJs("NetWS.onErrorClk", t.getMessage());
      }
    });
  }

  public void onMessage(final String data)
  {
    Log.e("JWebSocketClient", "onMessage#" + data);

    AppActivity.sAppActivity.runOnGLThread(new Runnable() {
      @Override
      public void run() {        
        DeviceModule.onJavaCallJs("NetWS.onMessageClk", data);
      }
    });
  }

  public void onMessage(final ByteString data)
  {
    // Binary frames are only logged and never reach the script layer.
    Log.e("JWebSocketClient", "onMessage#");
  }

  public void onOpen(final Response response)
  {
    Log.e("JWebSocketClient", "onOpen#" + response.toString());
    Log.e("JWebSocketClient", "onOpen#" + response.code());

    // 101: Switching Protocols, the handshake succeeded
    if(101 == response.code()) {
      this.readyState = JWebSocketClient.OPEN;

      AppActivity.sAppActivity.runOnGLThread(new Runnable() {
        @Override
        public void run() {
          // readyState is read when the runnable runs, so it can differ from OPEN if a close
          // arrives first.
          DeviceModule.onJavaCallJs("NetWS.onOpenClk", String.valueOf(JWebSocketClient.this.readyState));
        }
      });
    } else {
      Log.e("JWebSocketClient", "onOpen# failed, why???");
      // Any other status is treated as a failed open, and the socket is torn down without
      // notifying the script layer.
      this.closeForce();
    }
  }

  public long queueSize()
  {
    // -1 means not open; otherwise this is the number of bytes still waiting to be sent.
    if(!this.isOpen()) return -1;
    return this.webSocket.queueSize();
  }

  public boolean send(String data)
  {
    if(!this.isOpen()) return false;
    // Also false when OkHttp refuses the message, for example because its outgoing queue is full
    // or the socket is closing.
    return this.webSocket.send(data);
  }

  public boolean send(ByteString data)
  {
    if(!this.isOpen()) return false;
    return this.webSocket.send(data);
  }

  // Forwards events to the client, ignoring sockets that are no longer the current one
  private class SocketListener extends WebSocketListener {
    public JWebSocketClient client;

    SocketListener(JWebSocketClient client) {
      this.client = client;
    }

    // connect holds the client's lock until it has stored the new socket, so a socket that fails at once still counts
    private boolean isCurrent(WebSocket webSocket) {
      synchronized (this.client) {
        return webSocket == this.client.webSocket;
      }
    }

    @Override
    public void onClosed(WebSocket webSocket, int code, String reason) {
      if(isCurrent(webSocket)) {
        this.client.onClosed(code, reason);
      }
    }

    @Override
    public void onClosing(WebSocket webSocket, int code, String reason) {
      if(isCurrent(webSocket)) {
        this.client.onClosing(code, reason);
      }
    }

    @Override
    public void onFailure(WebSocket webSocket, Throwable t, Response response) {
      if(isCurrent(webSocket)) {
        this.client.onError(t, response);
      }
    }

    @Override
    public void onMessage(WebSocket webSocket, String text) {
      if(isCurrent(webSocket)) {
        this.client.onMessage(text);
      }
    }

    @Override
    public void onMessage(WebSocket webSocket, ByteString bytes) {
      if(isCurrent(webSocket)) {
        this.client.onMessage(bytes);
      }
    }

    @Override
    public void onOpen(WebSocket webSocket, Response response) {
      if(isCurrent(webSocket)) {
        this.client.onOpen(response);
      }
    }
  }
}
