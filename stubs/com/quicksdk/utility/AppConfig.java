package com.quicksdk.utility;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Properties;

/**
 * Stand-in for QuickSDK's app config, a part of a sign-in and billing service that is not
 * rebuilt here. It answers from the key=value config asset that the app ships.
 */
public class AppConfig {

    static final String ASSET = "app_config.properties";
    private static final AppConfig instance = new AppConfig();
    private final Properties values = new Properties();

    public static AppConfig getInstance() {
        return instance;
    }

    /** Reads the config asset; the proxy activity calls it when it is created. */
    public void load(Context context) {
        try (InputStream in = context.getAssets().open(ASSET)) {
            values.load(in);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String getConfigValue(String key) {
        return values.getProperty(key);
    }
}
