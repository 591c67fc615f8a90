/*
 * Calls the game activity's phone-facing methods and checks their effects through Robolectric's
 * shadows. Restart and finish must end the process with status 0, and a saved photo must reach the
 * media scanner. Dialogs, phone ids, the clipboard, the CPU ABI, MAC addresses, screen brightness
 * and the microphone probe must answer as the shadows were set. exitStatus traps System.exit so
 * the test JVM survives those calls, and PhoneAudioRecord replaces the audio natives for the
 * probe.
 */
package com.talmevan.game;

import static android.Manifest.permission.READ_PHONE_STATE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioRecord;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.net.NetworkInterface;
import java.security.Permission;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

/** The phone's part, with Robolectric's shadows standing in for the phone. */
public class PhoneJobsTest extends LaunchedGame {

    /** Runs the call with System.exit trapped, and answers the exit status (-1: none). */
    private static int exitStatus(Runnable call) {
        // An array, because the anonymous manager below can only write into an effectively final
        // holder; -1 stays when the call never exits.
        int[] status = {-1};
        // The empty checkPermission lets every other check pass, including the
        // setSecurityManager(null) in the finally block.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int code) {
                status[0] = code;
                // Throwing stops the exit and unwinds out of call.run(), where the catch below
                // absorbs it.
                throw new SecurityException("exit");
            }
        });
        try {
            call.run();
        } catch (SecurityException e) {
            // the trapped exit
        } finally {
            // Removed in every case, so no later test runs with exits trapped.
            System.setSecurityManager(null);
        }
        return status[0];
    }

    @Test
    public void restartSetsAlarmThenFinishes() {
        // The trigger must fall within 500 ms after some moment of the call: taken before 1000 and
        // ending at 1003, it must lie in 1500..1503.
        long before = System.currentTimeMillis();
        assertEquals(0, exitStatus(() -> activity.doRestart(500)));
        assertTrue(activity.isFinishing());
        AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC, alarm.getType());
        assertTrue(alarm.getTriggerAtMs() >= before + 500 && alarm.getTriggerAtMs() <= System.currentTimeMillis() + 500);
        // The alarm's pending intent must start this same activity again.
        Intent started = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(activity.getComponentName(), started.getComponent());
    }

    @Test
    public void finishEndsTheProcess() {
        assertEquals(0, exitStatus(activity::finish));
        assertTrue(activity.isFinishing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void savesPhotoToGallery() throws Exception {
        File shot = File.createTempFile("shot", ".png");
        try (FileOutputStream out = new FileOutputStream(shot)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // A path that is not an image must broadcast no scan at all.
        CustomUnityPlayerActivity.CallExternalMethod_SavePhoto("not-an-image");
        assertTrue(scans().isEmpty());
        CustomUnityPlayerActivity.CallExternalMethod_SavePhoto(shot.getPath());
        List<Intent> scans = scans();
        assertEquals(1, scans.size());
        // The single scan must name a file that exists and has content.
        File saved = new File(scans.get(0).getData().getPath());
        assertTrue(saved.isFile() && saved.length() > 0);
    }

    /**
     * All scan-file broadcasts the application has sent in this test, in order.
     */
    private static List<Intent> scans() {
        return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(i -> Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(i.getAction()))
                .collect(Collectors.toList());
    }

    @Test
    public void showsDialog() {
        activity.ShowDialog("Title", "Text");
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ShadowAlertDialog shown = shadowOf(dialog);
        assertTrue(dialog.isShowing());
        assertEquals("Title", shown.getTitle().toString());
        assertEquals("Text", shown.getMessage().toString());
        // The positive button's label must be exactly this text.
        assertEquals("确定", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
    }

    @Test
    public void readsPhoneIds() {
        // The permission is granted first, so the ids are read in the granted case.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(READ_PHONE_STATE);
        TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setDeviceId("860000000000001");
        shadowOf(tm).setSubscriberId("460000000000002");
        assertEquals("860000000000001", activity.getImei());
        assertEquals("460000000000002", activity.getImsi());
    }

    @Test
    public void copiesAndPastesText() throws Exception {
        // clipboard is static, so a value left by an earlier test is cleared before the copy.
        CustomUnityPlayerActivity.clipboard = null;
        activity.copyTextToClipboard("hello");
        assertEquals("hello", activity.getTextFromClipboard());
    }

    @Test
    public void pastesOnlyPlainTextFromThePhone() {
        CustomUnityPlayerActivity.clipboard = null;
        ClipboardManager phone = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        phone.setPrimaryClip(ClipData.newPlainText("other app", "copied elsewhere"));
        assertEquals("copied elsewhere", activity.getTextFromClipboard());
        // A clip holding only a URI gives an empty string, not null, and so does an empty
        // clipboard.
        phone.setPrimaryClip(ClipData.newRawUri("uri", Uri.parse("content://x/1")));
        assertEquals("", activity.getTextFromClipboard());
        phone.clearPrimaryClip();
        assertEquals("", activity.getTextFromClipboard());
    }

    @Test
    public void readsPrimaryCpuAbi() {
        // primaryCpuAbi is set through the shadow's internal package info; the getter must answer
        // it as a one-element array.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.primaryCpuAbi = "arm64-v8a";
        assertArrayEquals(new String[] {"arm64-v8a"}, activity.getPrimaryCpuAbi());
    }

    @Test
    public void readsMacAddresses() throws Exception {
        // Until PopApplyPermission is "1", macAddress answers null and logs nothing under "mac".
        assertNull(activity.macAddress());
        assertTrue(ShadowLog.getLogsForTag("mac").isEmpty());
        activity.PopApplyPermission = "1";
        String found = activity.macAddress();
        String wlan0 = null;
        // Each interface with a hardware address must be logged as uppercase hex pairs joined by
        // colons (bytes 0x0A, 0x1B give "0A:1B"); the answer is wlan0's address, or null if the
        // host has no wlan0.
        for (NetworkInterface face : Collections.list(NetworkInterface.getNetworkInterfaces())) {
            byte[] bytes = face.getHardwareAddress();
            if (bytes == null || bytes.length == 0) continue;
            StringBuilder mac = new StringBuilder();
            for (byte b : bytes) mac.append(mac.length() > 0 ? ":" : "").append(String.format("%02X", b));
            assertTrue(logged("mac", "interfaceName=" + face.getName() + ", mac=" + mac));
            if (face.getName().equals("wlan0")) wlan0 = mac.toString();
        }
        assertEquals(wlan0, found);

        // getMacAds reads the connection info of the application context's WifiManager and returns
        // its address unchanged, lower case included.
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setMacAddress("0a:1b:2c:3d:4e:5f");
        WifiManager wifi = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi).setConnectionInfo(info);
        assertEquals("0a:1b:2c:3d:4e:5f", activity.getMacAds());
    }

    @Test
    public void setsBrightnessOnUiThread() {
        activity.SetBright(0.25f);
        // SetBright changes the window on the UI thread, so pending main-looper tasks are run
        // before the attributes are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0.25f, activity.getWindow().getAttributes().screenBrightness, 0f);
    }

    /** The host answers a minimum buffer that a phone never would; this answers like a phone. */
    @Implements(AudioRecord.class)
    public static class PhoneAudioRecord {
        /**
         * Static, because Robolectric creates the shadow instances; each test sets this before
         * probing.
         */
        static int startResult;
        /**
         * The record whose start was last attempted, so the test can check its state afterwards.
         */
        static AudioRecord last;
        @RealObject AudioRecord real;

        @Implementation
        protected static int native_get_min_buff_size(int rate, int channels, int format) {
            // A fixed positive size.
            return 7104;
        }

        /**
         * Start answers startResult and remembers which record it was.
         */
        @Implementation
        protected int native_start(int syncEvent, int session) {
            last = real;
            return startResult;
        }
    }

    /**
     * These shadows apply to this test only.
     */
    @Test
    @Config(shadows = PhoneAudioRecord.class)
    public void probesMicrophone() {
        PhoneAudioRecord.startResult = AudioRecord.SUCCESS;
        assertTrue(activity.HasRecordPermission());
        // After a successful start the record must have been released, which leaves it
        // uninitialized.
        assertEquals(AudioRecord.STATE_UNINITIALIZED, PhoneAudioRecord.last.getState());
        PhoneAudioRecord.startResult = AudioRecord.ERROR;
        assertFalse(activity.HasRecordPermission());
        // A failed start must also end with the record released.
        assertEquals(AudioRecord.STATE_UNINITIALIZED, PhoneAudioRecord.last.getState());
    }
}
