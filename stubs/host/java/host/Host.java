// The host's part of running the app: Android here is Robolectric, in its instrumentation looper
// mode (annotate users with @LooperMode(INSTRUMENTATION_TEST)): the main looper runs on its own
// thread, as on a device, and the app (created lazily on that thread) runs there. Starts activities
// from their intents on that thread, waits while the app's work finishes, and reads what the screen
// shows. A bind to one of the app's services reaches the manifest's service (robolectric.bindRealServices,
// set in the pom). No logic of the app is in here.
package host;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.BooleanSupplier;

public final class Host {
    private static Context installedFor;
    private static final List<ActivityController<?>> controllers = new ArrayList<>();

    private Host() {
    }

    /** Starts the activity that the intent names, as Android would, and lets it settle. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T start(Intent intent) throws ClassNotFoundException {
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return onMain(() -> {
            installProviders();
            dropFinished();
            ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
            controllers.add(controller);
            return controller.get();
        });
    }

    /** Creates the manifest's content providers once, as Android does when the app's process starts. */
    private static void installProviders() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        if (installedFor == context) {
            return;
        }
        installedFor = context;
        controllers.clear();
        PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PROVIDERS);
        if (info.providers != null) {
            for (ProviderInfo provider : info.providers) {
                Robolectric.setupContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class),
                        provider.authority);
            }
        }
    }

    /** Runs the call on the main thread and returns its result. */
    public static <T> T onMain(Callable<T> call) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            try {
                return call.call();
            } catch (RuntimeException e) {
                throw e;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        Object[] result = new Object[1];
        RuntimeException[] failure = new RuntimeException[1];
        InstrumentationRegistry.getInstrumentation().runOnMainSync(() -> {
            try {
                result[0] = call.call();
            } catch (RuntimeException e) {
                failure[0] = e;
            } catch (Exception e) {
                failure[0] = new RuntimeException(e);
            }
        });
        if (failure[0] != null) {
            throw failure[0];
        }
        @SuppressWarnings("unchecked")
        T value = (T) result[0];
        return value;
    }

    /** Runs the main looper until the condition holds or the time is up; returns the condition. */
    public static boolean runUntil(BooleanSupplier condition, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            if (onMain(condition::getAsBoolean)) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            sleep();
        }
    }

    private static void sleep() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** The texts of the visible text views on the app's windows (the activities', then the dialogs'). */
    public static List<String> texts() {
        return onMain(() -> {
            List<String> texts = new ArrayList<>();
            for (View root : windows()) {
                collect(root, texts, null);
            }
            return texts;
        });
    }

    /** Waits until a visible view shows the text; returns whether it did. */
    public static boolean waitFor(String text, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (!texts().contains(text)) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            sleep();
        }
        return true;
    }

    /** Taps the visible view that shows the text, as a user would. */
    public static void click(String text) {
        onMain(() -> {
            List<View> found = new ArrayList<>();
            for (View root : windows()) {
                collect(root, new ArrayList<>(), found);
            }
            for (View view : found) {
                if (((TextView) view).getText().toString().equals(text)) {
                    return view.performClick();
                }
            }
            throw new AssertionError("Nothing on screen shows \"" + text + "\"");
        });
    }

    /** The visible view with the id, in the front-most window that has one; null when none. */
    public static View view(int id) {
        return onMain(() -> {
            List<View> roots = windows();
            for (int i = roots.size() - 1; i >= 0; i--) {
                View found = roots.get(i).findViewById(id);
                if (found != null && found.isShown()) {
                    return found;
                }
            }
            return null;
        });
    }

    /** Types the text into the field with the id (or the first text field inside it), as a user would. */
    public static void type(int id, String text) {
        onMain(() -> {
            View field = view(id);
            while (field instanceof ViewGroup && !(field instanceof EditText)) {
                field = firstEditText((ViewGroup) field);
            }
            ((EditText) field).setText(text);
            return null;
        });
    }

    private static View firstEditText(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof EditText) {
                return child;
            }
            if (child instanceof ViewGroup && firstEditText((ViewGroup) child) != null) {
                return firstEditText((ViewGroup) child);
            }
        }
        return null;
    }

    /** Taps the visible view with the id. */
    public static void click(int id) {
        onMain(() -> view(id).performClick());
    }

    /** Whether the app has asked for an activity that is not started yet. */
    public static boolean startedActivityPending() {
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
    }

    /** Starts the activity that the app asked for last, as Android would; null when it asked for none. */
    public static Activity followStartedActivity() throws ClassNotFoundException {
        Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return next == null ? null : start(next);
    }

    /** The activities that have finished go away, as on a device. */
    private static void dropFinished() {
        for (ActivityController<?> controller : new ArrayList<>(controllers)) {
            if (controller.get().isFinishing()) {
                controller.pause().stop().destroy();
                controllers.remove(controller);
            }
        }
    }

    private static List<View> windows() {
        dropFinished();
        List<View> roots = new ArrayList<>();
        WindowManagerGlobal windowManager = WindowManagerGlobal.getInstance();
        for (String name : windowManager.getViewRootNames()) {
            roots.add(windowManager.getRootView(name));
        }
        return roots;
    }

    private static void collect(View view, List<String> texts, List<View> textViews) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
                if (textViews != null) {
                    textViews.add(view);
                }
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts, textViews);
            }
        }
    }

    /** Draws the activity's window into a PNG file. */
    public static void screenshot(Activity activity, String path) throws IOException {
        Bitmap bitmap = onMain(() -> {
            View screen = activity.getWindow().getDecorView();
            Bitmap picture = Bitmap.createBitmap(Math.max(screen.getWidth(), 1), Math.max(screen.getHeight(), 1),
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(picture);
            // Each window in turn, the dialogs centred over the activity, as they show on a device.
            for (View root : windows()) {
                canvas.save();
                canvas.translate((screen.getWidth() - root.getWidth()) / 2f, (screen.getHeight() - root.getHeight()) / 2f);
                root.draw(canvas);
                canvas.restore();
            }
            return picture;
        });
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Lets the app's clock run on by the time and runs what fell due (delayed posts, long presses,
     * animations): the main looper's clock here moves only when told to.
     */
    public static void advance(long millis) {
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
    }

    /**
     * Drops what the classes keep in the named static fields, as a new process of the app starts
     * without it (the tests of one run share the classes): maps are emptied, other fields nulled.
     */
    public static void forgetStatics(Class<?> type, String... fields) throws ReflectiveOperationException {
        for (String name : fields) {
            java.lang.reflect.Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            if (field.get(null) instanceof java.util.Map) {
                ((java.util.Map<?, ?>) field.get(null)).clear();
            } else {
                field.set(null, null);
            }
        }
    }

    /**
     * Taps the visible view that shows the text where a finger would land: the first of it and its
     * parents that takes taps, or the list row it sits in; the front-most window first.
     */
    public static void tap(String text) {
        onMain(() -> {
            List<View> found = new ArrayList<>();
            List<View> roots = windows();
            for (int i = roots.size() - 1; i >= 0; i--) {
                collect(roots.get(i), new ArrayList<>(), found);
            }
            for (View view : found) {
                if (!((TextView) view).getText().toString().equals(text)) {
                    continue;
                }
                for (View v = view; ; v = (View) v.getParent()) {
                    if (v.isClickable() || !(v.getParent() instanceof View)) {
                        return v.performClick();
                    }
                    if (v.getParent() instanceof android.widget.AdapterView) {
                        android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) v.getParent();
                        int position = list.getPositionForView(v);
                        return list.performItemClick(v, position, list.getItemIdAtPosition(position));
                    }
                }
            }
            throw new AssertionError("Nothing on screen shows \"" + text + "\"");
        });
    }

    private static final java.util.Map<Class<?>, org.robolectric.android.controller.ServiceController<?>> services =
            new java.util.HashMap<>();
    private static Context servicesFor;

    /**
     * Runs the services that the app asked to start, as Android would: each is created once and
     * handed every intent in turn. Returns whether there was any.
     */
    public static boolean followStartedServices() {
        return onMain(() -> {
            if (servicesFor != RuntimeEnvironment.getApplication()) {
                servicesFor = RuntimeEnvironment.getApplication();
                services.clear();
            }
            boolean any = false;
            Intent next;
            while ((next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
                Class<? extends android.app.Service> type =
                        Class.forName(next.getComponent().getClassName()).asSubclass(android.app.Service.class);
                org.robolectric.android.controller.ServiceController<?> service = services.get(type);
                if (service == null) {
                    service = Robolectric.buildService(type, next).create();
                    services.put(type, service);
                }
                service.withIntent(next).startCommand(0, services.size() + (int) (System.nanoTime() & 0xffff));
                any = true;
            }
            return any;
        });
    }
}
