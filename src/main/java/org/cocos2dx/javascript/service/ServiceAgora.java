/*
 * Hooks a native library and runtime permissions into the SDK lifecycle: init loads the JNI
 * library, and onStart asks for storage-write and audio-record permissions.
 * checkAndRequestAppPermission returns true when there is nothing to ask, which includes every
 * device below API 23. Otherwise it requests only the missing permissions and returns false, and
 * the answer arrives later through the activity's permission callback under requestCode.
 */
package org.cocos2dx.javascript.service;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class ServiceAgora extends SDKClass {

  public static boolean checkAndRequestAppPermission(Activity activity, String[] permissions, int requestCode) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      List<String> requestList = new ArrayList<String>();

      for(String perm : permissions) {
        if(ContextCompat.checkSelfPermission(activity, perm) != PackageManager.PERMISSION_GRANTED) {
          requestList.add(perm);
        }
      }

      if(requestList.size() == 0) {
        return true;
      }

      activity.requestPermissions(requestList.toArray(new String[requestList.size()]), requestCode);
      return false;
    }
    return true;
  }

  @Override
  public void init(Context context) {
    super.init(context);

    System.loadLibrary("agora-rtc-sdk-jni");
  }

  @Override
  public void onStart() {
    super.onStart();

    String[] permissions = { Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO };
    // The cast requires getContext to be an Activity, and the returned flag is ignored.
    ServiceAgora.checkAndRequestAppPermission((Activity)getContext(), permissions, 1000);
  }
}
