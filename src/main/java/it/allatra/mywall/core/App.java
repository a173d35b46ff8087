package it.allatra.mywall.core;

import android.app.Application;

import d.c.a.a.a.BillingProcessor;

/** The application: keeps the instance and answers whether the pro version is owned. */
public class App extends Application {

    public static App instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    /** True when the "pro_version" product is owned, as the billing library reports it. */
    public static boolean isProVersion() {
        return BillingProcessor.isPurchased("pro_version");
    }

    /** Runs after a purchase; nothing to do. */
    public static void noOp() {
    }
}
