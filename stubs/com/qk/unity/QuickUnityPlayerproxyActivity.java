package com.qk.unity;

import android.os.Bundle;
import android.util.Log;

import com.quicksdk.utility.AppConfig;
import com.unity3d.player.UnityPlayerActivity;

/**
 * Stand-in for QuickSDK's proxy activity. The channel SDK, a sign-in and billing service, is not
 * rebuilt here: when created, it loads the app's config and starts its part by reading the
 * product code and key that the game's activity provides, and logging them.
 */
public abstract class QuickUnityPlayerproxyActivity extends UnityPlayerActivity {

    public abstract String getProductCode();

    public abstract String getProductKey();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppConfig.getInstance().load(this);
        Log.i("QuickSDK", "start product_code=" + getProductCode() + " product_key=" + getProductKey());
    }
}
