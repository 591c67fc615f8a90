/*
 * Builds the game activity for each test as a phone's launcher would, so every subclass starts
 * with an activity that is already created, started and resumed, and holds the controller to drive
 * the rest of its lifecycle.
 */
package com.talmevan.game;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** Launches the game as Android does: through the manifest's launcher intent. */
@RunWith(RobolectricTestRunner.class)
public abstract class LaunchedGame {

    protected ActivityController<CustomUnityPlayerActivity> controller;
    protected CustomUnityPlayerActivity activity;

    @Before
    public void launch() {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // With no launcher entry the intent is null, and this line fails too.
        assertEquals(CustomUnityPlayerActivity.class.getName(), intent.getComponent().getClassName());
        controller = Robolectric.buildActivity(CustomUnityPlayerActivity.class, intent).setup();
        activity = controller.get();
    }

    static boolean logged(String tag, String message) {
        // Only whole-message matches count, and each entry logged so far in the test is searched.
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.equals(message));
    }
}
