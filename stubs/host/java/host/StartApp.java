// The start of the app, as the README gives it: the host's part only. Starts the backend stand-in
// on 127.0.0.1 (port: system property backend.port), points the app's own backend setting at it,
// launches the manifest's launcher activity under Robolectric (the Android host here), prints what
// the screen shows and saves a PNG of the window to target/start.png.
package host;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import backend.BackendServer;

import com.selsatia.golive.data.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
public class StartApp {

    @Test
    public void start() throws Exception {
        ShadowLog.stream = System.out;
        BackendServer backend = BackendServer.start();
        try {
            Context context = RuntimeEnvironment.getApplication();
            Settings.getInstance(context).saveBackendBaseUrl(backend.baseUrl());
            Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            Activity activity = Host.start(launcher);
            Host.runUntil(() -> false, Long.getLong("start.wait.ms", 3000));
            System.out.println("Screen of " + activity.getClass().getName() + ":");
            for (String text : Host.texts()) {
                System.out.println("  " + text);
            }
            Host.screenshot(activity, "target/start.png");
            System.out.println("Screenshot: target/start.png");
        } finally {
            backend.stop();
        }
    }
}
