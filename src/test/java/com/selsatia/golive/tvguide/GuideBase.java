package com.selsatia.golive.tvguide;

import com.selsatia.golive.AppTest;
import com.selsatia.golive.data.SecureStorage;
import com.selsatia.golive.data.db.epg.DbEpgHelper;
import com.selsatia.golive.data.remote.ServiceBuilder;

import host.Host;

import java.lang.reflect.Field;
import java.util.Map;

import org.junit.Before;

/**
 * The app's singletons outlive a test in this JVM: each test starts as a fresh install would, with
 * no session, no stored reminders and no service built for an earlier test's backend address.
 */
public abstract class GuideBase extends AppTest {

    @Before
    public void freshInstall() throws Exception {
        // ServiceBuilder reads the backend address once per service class and keeps the service.
        Field services = ServiceBuilder.class.getDeclaredField("mapHolder");
        services.setAccessible(true);
        ((Map<?, ?>) services.get(null)).clear();
        Host.onMain(() -> {
            SecureStorage.getInstance(context).clearUserData();
            DbEpgHelper.closeInstance();
            return null;
        });
    }
}
