package com.selsatia.golive.settings;

import com.selsatia.golive.AppTest;
import com.selsatia.golive.data.Settings;

import org.junit.Before;

import java.lang.reflect.Field;

/**
 * An AppTest whose app starts as a new process would: Robolectric gives each test a new
 * application with empty preferences, but the Settings singleton of an earlier test in the same
 * JVM still holds that test's preferences (its session among them). It is dropped here and the
 * backend address saved again into the new one.
 */
public abstract class FreshStartTest extends AppTest {

    @Before
    public void freshSettings() throws Exception {
        Field instance = Settings.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        Settings.getInstance(context).saveBackendBaseUrl(backend.baseUrl());
    }
}
