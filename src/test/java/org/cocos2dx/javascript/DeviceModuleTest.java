/*
 * Robolectric tests of DeviceModule's device helpers once AppActivity has given it a context. They
 * cover copying to the clipboard, opening a URL through a view intent, and the device id and name
 * built from Build fields and the Android id.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class DeviceModuleTest {

    private AppActivity activity;

    @Before
    public void startApp() {
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    @Test
    public void copyPutsTheTextOnTheClipboard() {
        assertTrue(DeviceModule.copyStringToClipBoard("room 42"));
        // Idling first lets a copy posted to the main looper finish before the clipboard is read.
        shadowOf(Looper.getMainLooper()).idle();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("room 42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void openUrlStartsAViewIntent() {
        DeviceModule.openURL("https://example.com/news");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse("https://example.com/news"), intent.getData());
    }

    @Test
    public void deviceIdIsTheMd5OfTheDeviceFields() {
        // Build.SERIAL reads "unknown" on this Android version
        ShadowBuild.setManufacturer("LGE");
        ShadowBuild.setModel("Nexus");
        ShadowBuild.setBrand("google");
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1");
        // The expected hash is fixed for exactly these field values; changing any field, or how
        // the fields are joined, changes it.
        assertEquals("db5d8ae24a4a3d0663ef62e5c9dac04c", DeviceModule.getDeviceId("", ""));
        // The device name is the model field alone, not the manufacturer or the brand.
        assertEquals("Nexus", DeviceModule.getDeviceName());

        // no Android id: its part stays empty
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, null);
        assertEquals("7d75b56f38027cef196b3bdf34a12f25", DeviceModule.getDeviceId("", ""));
    }
}
