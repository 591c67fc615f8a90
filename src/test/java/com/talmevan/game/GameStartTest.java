/*
 * Launches the game once and checks what start-up leaves behind: GetMainActivity answers this
 * activity, the channel SDK has logged its start with the product code and key, and crash
 * reporting holds its app id. The manifest must give the activity its theme, label and icon.
 * Pausing, stopping and destroying the activity must then clear the main-activity reference.
 */
package com.talmevan.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.pm.ActivityInfo;

import com.tencent.bugly.crashreport.CrashReport;
import com.valtetia.mengtu3.xiyoumaoxian.R;

import org.junit.Test;

public class GameStartTest extends LaunchedGame {

    @Test
    public void startsAndStops() throws Exception {
        assertSame(activity, CustomUnityPlayerActivity.GetMainActivity());
        assertTrue(logged("QuickSDK", "start product_code=00000000000000000000000000000000 product_key=00000000"));
        assertEquals("YOUR_BUGLY_APP_ID", CrashReport.getAppID());
        ActivityInfo info = activity.getPackageManager().getActivityInfo(activity.getComponentName(), 0);
        assertEquals(R.style.UnityThemeSelector, info.getThemeResource());
        assertEquals("Game", info.loadLabel(activity.getPackageManager()).toString());
        assertEquals(R.mipmap.app_icon, info.applicationInfo.icon);
        controller.pause().stop().destroy();
        assertNull(CustomUnityPlayerActivity.GetMainActivity());
    }
}
