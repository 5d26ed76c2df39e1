/*
 * Sets up the process-wide application state and the dependency graph. onCreate stores the
 * instance and its context in static fields, creates the locale manager outside unit tests,
 * initializes Firebase and installs a global RxJava error handler. applicationInjector supplies
 * the component that DaggerApplication uses to inject fields such as d2gFactory during
 * super.onCreate(). The static getters return null until onCreate has run, and getLocaleManager
 * also returns null under JUnit. getBuildInfoText reads those statics together with build
 * constants and settings to produce a diagnostic text block.
 */
package com.selsatia.golive;

import android.content.Context;

import androidx.multidex.MultiDex;

import com.selsatia.golive.data.FeatureConfig;
import com.selsatia.golive.data.Settings;
import com.selsatia.golive.di.component.DaggerAppComponent;
import com.selsatia.golive.player.d2g.D2gFactory;
import com.selsatia.golive.utils.Log;
import com.selsatia.golive.utils.language.LocaleManager;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.FirebaseApp;

import dagger.android.AndroidInjector;
import dagger.android.support.DaggerApplication;

import io.reactivex.exceptions.UndeliverableException;
import io.reactivex.plugins.RxJavaPlugins;

import java.io.IOException;
import java.util.Objects;

import javax.inject.Inject;

public class App extends DaggerApplication {
    private static final String TAG = App.class.getName();
    private static Context context;
    private static LocaleManager localeManager;
    /**
     * Set as the first step after super.onCreate(), so getInstance works for any code that runs
     * later in onCreate.
     */
    private static App application;

    @Inject
    D2gFactory d2gFactory;

    /**
     * super.onCreate() must come first because DaggerApplication performs member injection there;
     * d2gFactory is unset until it returns.
     */
    public void onCreate() {
        super.onCreate();
        application = this;
        setContext(getApplicationContext());

        // Under a JUnit run localeManager stays null and MultiDex is not installed, so callers of
        // getLocaleManager must cope with null in tests.
        if (!isJUnitTest()) {
            localeManager = new LocaleManager(this);
            MultiDex.install(this);
        }

        FirebaseApp.initializeApp(this);
        initRxJavaErrorHandler();
    }

    public static App getInstance() {
        return application;
    }

    public static void setContext(Context context) {
        App.context = context;
    }

    public static Context getContext() {
        return context;
    }

    public static LocaleManager getLocaleManager() {
        return localeManager;
    }

    /**
     * Walks the current thread's stack on every call and returns true as soon as any frame's class
     * name starts with "org.junit."; the cost grows with stack depth.
     */
    public static boolean isJUnitTest() {
        StackTraceElement[] list = Thread.currentThread().getStackTrace();
        for (StackTraceElement element : list) {
            if (element.getClassName().startsWith("org.junit.")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Checks whether Google Play Services are available on the device.
     * Logs the status code and returns false if they are not.
     */
    public static boolean checkPlayServices(Context context) {
        int statusCode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
        // Any status other than SUCCESS counts as unavailable, including states that the user
        // could resolve, for example by updating the services.
        if (statusCode != ConnectionResult.SUCCESS) {
            Log.i(TAG, "ConnectionResult is not success; GoogleApiAvailability.isGooglePlayServicesAvailable(..) = " + statusCode);
            return false;
        }
        return true;
    }

    public D2gFactory getD2gFactory() {
        return d2gFactory;
    }

    public static String getBuildInfoText() {
        // Null until onCreate or setContext has stored a context, so callers must handle a null
        // result.
        if (context == null) {
            return null;
        }

        return "Version: " + BuildConfig.VERSION_NAME +
                "\nBuild: " + context.getResources().getString(R.string.selsatia_build_info) +
                "\nServer: " + Settings.getInstance(context).getBackendBaseUrl() +
                "\nTrust all https certificates: " + BuildConfig.selsatia_trust_all_https_certs +
                "\nExoPlayer: " + context.getResources().getString(R.string.exo_player_version) +
                "\nCommit branch: " + context.getResources().getString(R.string.commit_branch) +
                "\nCommit hash: " + context.getResources().getString(R.string.commit_hash) +
                "\n-----FeatureConfig info: " +
                "\n  Google Analytics tracking id: " + getContext().getString(R.string.ga_trackingId) +
                "\nFeature Live enabled: " + FeatureConfig.Companion.isFeatureLiveEnabled() +
                "\n  Cast receiver Id: " + BuildConfig.selsatia_cast_receiver_id +
                "\nFeature VideoQuality enabled: " + FeatureConfig.Companion.isFeatureVideoQualityEnabled() +
                "\n-----BuildConfig info: " +
                "\nBuildConfig.DEBUG: " + BuildConfig.DEBUG +
                "\nBuildConfig.APPLICATION_ID: " + BuildConfig.APPLICATION_ID +
                "\nBuildConfig.BUILD_TYPE: " + BuildConfig.BUILD_TYPE +
                "\nBuildConfig.FLAVOR: " + BuildConfig.FLAVOR +
                "\nBuildConfig.VERSION_NAME.VERSION_CODE: " + BuildConfig.VERSION_NAME + "." + BuildConfig.VERSION_CODE;
    }

    private void maybeInitStrictMode() {
    }

    /**
     * Global RxJava error sink. IOException and InterruptedException are dropped.
     * NullPointerException, IllegalArgumentException and IllegalStateException go to the current
     * thread's uncaught-exception handler. Any other type falls through and is logged.
     */
    private void initRxJavaErrorHandler() {
        // RxJava routes errors here that have no subscriber to receive them. Only one level of
        // UndeliverableException is unwrapped, so the type checks below test its direct cause.
        RxJavaPlugins.setErrorHandler(e -> {
            if (e instanceof UndeliverableException) {
                e = e.getCause();
            }

            // instanceof also matches subclasses such as SocketTimeoutException, so these are
            // silently dropped as well.
            if ((e instanceof IOException)) {
                // fine, irrelevant network problem or API that throws on cancellation
                return;
            }
            if (e instanceof InterruptedException) {
                // fine, some blocking code was interrupted by a dispose call
                return;
            }
            // Hands the error to the current thread's uncaught-exception handler, which normally
            // ends the process. That makes these errors visible instead of swallowed.
            if ((e instanceof NullPointerException) || (e instanceof IllegalArgumentException)) {
                // that's likely a bug in the application
                Objects.requireNonNull(Thread.currentThread().getUncaughtExceptionHandler()).uncaughtException(Thread.currentThread(), e);
                return;
            }
            if (e instanceof IllegalStateException) {
                // that's a bug in RxJava or in a custom operator
                Objects.requireNonNull(Thread.currentThread().getUncaughtExceptionHandler()).uncaughtException(Thread.currentThread(), e);
                return;
            }
            // Every other type, including checked exceptions other than IOException and
            // InterruptedException, is only logged at info level and then ignored.
            Log.i(TAG, "Undeliverable RxJava error: " + e);
        });
    }

    @Override
    protected AndroidInjector<? extends DaggerApplication> applicationInjector() {
        // Builds the app component with this instance. DaggerApplication injects through it, which
        // is how d2gFactory gets its value.
        return DaggerAppComponent.factory().create(this);
    }
}
