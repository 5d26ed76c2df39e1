package com.selsatia.golive.settings;

import android.content.Context;

import com.selsatia.golive.AppTest;
import com.selsatia.golive.data.Settings;

import org.junit.Before;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * An AppTest whose app starts as a new process would. Robolectric gives each test a new
 * application with empty preferences, but in the same JVM the Settings singleton of an earlier
 * test still holds that test's preferences (its session among them), and ServiceBuilder its
 * services built for that test's backend address. The singleton is pointed at the new
 * application's preferences, the services are dropped, and the backend address is saved again.
 */
public abstract class FreshStartTest extends AppTest {

    @Before
    public void freshSettings() throws Exception {
        Field preferences = Settings.class.getDeclaredField("preferences");
        preferences.setAccessible(true);
        preferences.set(Settings.getInstance(context), context.getSharedPreferences("settings", Context.MODE_PRIVATE));
        Field services = Class.forName("com.selsatia.golive.data.remote.ServiceBuilder").getDeclaredField("mapHolder");
        services.setAccessible(true);
        ((Map<?, ?>) services.get(null)).clear();
        Settings.getInstance(context).saveBackendBaseUrl(backend.baseUrl());
    }
}
