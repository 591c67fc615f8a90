/*
 * Checks the activity's SDK-side calls by what they log or request. Analytics events must be
 * logged under "htsy"; finishing the user agreement leads to the analytics init, either at once or
 * after the phone-state permission answer with request code 1. Assets are read as text, and
 * callbacks are sent to Unity's SDKListener object.
 */
package com.talmevan.game;

import static android.Manifest.permission.READ_PHONE_STATE;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowLog;

/** Analytics hooks, user agreement, JSON assets, callback to Unity. */
public class SDKJobsTest extends LaunchedGame {

    /**
     * The analytics init is taken to have run once its log line appears.
     */
    private boolean initRan() {
        return logged("htsy", "InitAnalysisSDK");
    }

    @Test
    public void logsAnalyticsEvents() {
        activity.SetUmengEventEx("u1");
        activity.SetReyunEvent("r1");
        activity.SetJuliangEvent("j1");
        assertTrue(logged("htsy", "SetUmengEventEx:u1"));
        assertTrue(logged("htsy", "SetReyunEvent:r1"));
        assertTrue(logged("htsy", "SetJuliangEvent:j1"));
    }

    @Test
    public void agreementAsksForPhoneStateThenInits() {
        activity.OnAgreementFinish("1");
        // With agreement "1" and the permission not yet granted, phone state is requested and init
        // waits for the answer.
        PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[] {READ_PHONE_STATE}, request.requestedPermissions);
        assertFalse(initRan());
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {PERMISSION_GRANTED});
        assertTrue(initRan());
    }

    @Test
    public void everyAnswerToTheRequestInits() {
        // A denial or an empty answer to request code 1 still leads to init; the log is cleared
        // each time so the previous round cannot count.
        for (int[] answer : new int[][] {{PERMISSION_DENIED}, {}}) {
            ShadowLog.clear();
            activity.onRequestPermissionsResult(1, new String[] {READ_PHONE_STATE}, answer);
            assertTrue(initRan());
        }
        ShadowLog.clear();
        // Any other request code does not init.
        activity.onRequestPermissionsResult(2, new String[] {READ_PHONE_STATE}, new int[] {PERMISSION_GRANTED});
        assertFalse(initRan());
    }

    @Test
    public void agreementInitsAtOnceWhenGrantedOrNotOne() {
        // "0" inits without asking, and "1" with the permission already granted inits without a
        // request.
        activity.OnAgreementFinish("0");
        assertTrue(initRan());
        ShadowLog.clear();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(READ_PHONE_STATE);
        activity.OnAgreementFinish("1");
        assertTrue(initRan());
        assertNull(shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void readsJsonAsset() {
        // The asset's lines come back joined with no separator; a missing asset gives an empty
        // string.
        assertEquals("product_code=00000000000000000000000000000000product_key=00000000",
                activity.getJson("app_config.properties"));
        assertEquals("", activity.getJson("missing.json"));
    }

    @Test
    public void sendsCallbackToUnity() {
        activity.sendCallback("login", "ok:1:2");
        // A null message leaves nothing after the colon.
        activity.sendCallback("logout", null);
        assertTrue(logged("Unity", "UnitySendMessage SDKListener.SDKCallback login:ok:1:2"));
        assertTrue(logged("Unity", "UnitySendMessage SDKListener.SDKCallback logout:"));
    }
}
