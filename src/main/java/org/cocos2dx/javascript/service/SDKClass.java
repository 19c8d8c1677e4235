package org.cocos2dx.javascript.service;

import android.content.Context;

/**
 * Base of the app's services: keeps the context given to init.
 */
public class SDKClass {

  private Context context = null;

  public void init(Context context) {
    this.context = context;
  }

  public Context getContext() {
    return this.context;
  }

  public void onStart() {
  }
}
