/*
 * Application subclass that runs before any activity. It stores itself in the static instance,
 * then applies the saved theme mode so the first screen starts with it. isProVersion asks the
 * billing processor about one product.
 */
package it.allatra.mywall.core;

import android.app.Application;

import androidx.preference.PreferenceManager;

import d.c.a.a.a.BillingProcessor;

import it.allatra.mywall.themeEngine.ThemeHelper;

/**
 * The application: keeps the instance, applies the theme chosen in Settings (themePref, "default"
 * when none is stored) and answers whether the pro version is owned.
 */
public class App extends Application {

    public static App instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // A missing themePref yields "default", the same string ThemeChangeTask passes for
        // following the system.
        ThemeHelper.applyThemeMode(PreferenceManager.getDefaultSharedPreferences(this).getString("themePref", "default"));
    }

    /** True when the "pro_version" product is owned, as the billing library reports it. */
    public static boolean isProVersion() {
        return BillingProcessor.isPurchased("pro_version");
    }

    /** Runs after a purchase; nothing to do. */
    public static void noOp() {
    }
}
