/*
 * Applies the app-wide night mode from the saved theme setting at start, keeps a static handle to
 * itself for code that has no Context, owns the one Billing instance, and creates on demand a
 * single Volley request queue that every addToRequestQueue call shares.
 */
package com.norbenor.drywall.mcd;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import androidx.appcompat.app.AppCompatDelegate;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.norbenor.drywall.mcd.utils.SettingsProvider;

import java.util.ArrayList;

import javax.annotation.Nonnull;

import org.solovyev.android.checkout.Billing;
import org.solovyev.android.checkout.PurchaseVerifier;

public class DrywallApplication extends Application {

    /**
     * Set in onCreate, so getContext throws a NullPointerException if it is called before the
     * application's onCreate has run.
     */
    private static DrywallApplication instance;

    private RequestQueue requestQueue;

    private final Billing billing = new Billing(this, new Billing.DefaultConfiguration() {
        // No billing key is shipped: a placeholder, and a verifier that lets no purchase pass
        @Nonnull
        @Override
        public String getPublicKey() {
            return "no-key";
        }

        @Nonnull
        @Override
        public PurchaseVerifier getPurchaseVerifier() {
            return (purchases, listener) -> listener.onSuccess(new ArrayList<>());
        }
    });

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        // The setting is stored as a string. "3" and any value not listed fall to the default
        // branch and follow the system; for example "1" forces dark mode whatever the system uses.
        switch (SettingsProvider.get(this).getString("themeFeature", "3")) {
            case "0":
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                break;
            case "1":
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                break;
            case "2":
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_AUTO_BATTERY);
                break;
            default:
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        }
    }

    public static Context getContext() {
        return instance.getApplicationContext();
    }

    public static DrywallApplication get(Activity activity) {
        return (DrywallApplication) activity.getApplication();
    }

    public Billing getBilling() {
        return billing;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        // The queue is created on the first request only and reused by every later call. It is
        // built from the application context, so it holds no reference to a screen.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        requestQueue.add(request);
    }
}
