// The host's part of running the app: Android here is Robolectric, in its instrumentation looper
// mode (annotate users with @LooperMode(INSTRUMENTATION_TEST)): the main looper runs on its own
// thread, as on a device, and the app (created lazily on that thread) runs there. Starts activities
// from their intents on that thread and keeps them as Android's back stack does: the one underneath
// is paused, the new one created, started and resumed, then the one underneath stopped (its window
// hidden); when the front one finishes, it is paused, the one underneath restarted, handed the
// result if it asked for one, and resumed, then the finished one stopped and destroyed; a start
// with FLAG_ACTIVITY_CLEAR_TASK finishes the ones underneath; several starts asked for at once
// (startActivities) are followed in the order asked, the last one in front. Waits while the app's
// work finishes, and reads what the screen shows. A bind to one of the app's services reaches the
// manifest's service (robolectric.bindRealServices, set in the pom). No logic of the app is in here.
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
import android.view.Choreographer;
import android.view.KeyEvent;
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
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.function.BooleanSupplier;

public final class Host {
    private static Context installedFor;
    /** The back stack, the front activity last. */
    private static final List<ActivityController<?>> controllers = new ArrayList<>();
    /** The starts that the app asked for, with their request codes, until the host follows them. */
    private static final List<ShadowActivity.IntentForResult> asked = new ArrayList<>();
    /** For each activity started for a result, the intent that asked for it. */
    private static final Map<Activity, Intent> requests = new HashMap<>();

    private Host() {
    }

    /** Starts the activity that the intent names, as Android would, and lets it settle. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T start(Intent intent) throws ClassNotFoundException {
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return onMain(() -> {
            installProviders();
            ActivityController<?> under = controllers.isEmpty() ? null : controllers.get(controllers.size() - 1);
            boolean forResult = under != null && askedForResult(under.get(), intent);
            if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
                for (ActivityController<?> controller : controllers) {
                    controller.get().finish();
                }
            }
            if (under != null) {
                under.pause();
            }
            ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
            controllers.add(controller);
            if (forResult) {
                requests.put(controller.get(), intent);
            }
            if (under != null) {
                under.stop();
                under.get().getWindow().getDecorView().setVisibility(View.INVISIBLE);
            }
            dropFinished();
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
        // Between tests Robolectric resets the main thread's Choreographer before it empties the main
        // queue; a frame that the last test's app asks for in between stays "scheduled" with no frame
        // to come, and the new app's windows would wait for it. Reset it once more.
        ReflectionHelpers.callInstanceMethod(Shadow.extract(Choreographer.getInstance()), "resetState");
        controllers.clear();
        asked.clear();
        requests.clear();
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

    /** Presses the back key on the front activity, as a user would; a screen it closes goes. */
    public static void pressBack() {
        onMain(() -> {
            dropFinished();
            Activity front = controllers.get(controllers.size() - 1).get();
            front.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            front.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            dropFinished();
            return null;
        });
    }

    /** Taps the visible view with the id. */
    public static void click(int id) {
        onMain(() -> view(id).performClick());
    }

    /** Whether the app has asked for an activity that is not started yet. */
    public static boolean startedActivityPending() {
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
    }

    /**
     * Starts the activities that the app has asked for, as Android would: in the order that it asked
     * for them (startActivities asks for several at once), the last one in front. Returns the front
     * one; null when it asked for none.
     */
    public static Activity followStartedActivity() throws ClassNotFoundException {
        List<Intent> starts = new ArrayList<>();
        Intent next;
        // Robolectric hands the starts back newest first.
        while ((next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            starts.add(0, next);
        }
        Activity front = null;
        for (Intent intent : starts) {
            front = start(intent);
        }
        return front;
    }

    /** Whether the activity asked for the intent with startActivityForResult (a request code of 0 or more). */
    private static boolean askedForResult(Activity activity, Intent intent) {
        ShadowActivity.IntentForResult next;
        while ((next = Shadows.shadowOf(activity).getNextStartedActivityForResult()) != null) {
            asked.add(next);
        }
        for (ShadowActivity.IntentForResult start : asked) {
            if (start.intent == intent) {
                asked.remove(start);
                return start.requestCode >= 0;
            }
        }
        return false;
    }

    /**
     * The activities that have finished go away, as on a device: the ones underneath at once; the
     * front one brings the one underneath back, unless it started another activity that replaces it.
     */
    private static void dropFinished() {
        for (int i = controllers.size() - 2; i >= 0; i--) {
            if (controllers.get(i).get().isFinishing()) {
                requests.remove(controllers.remove(i).destroy().get());
            }
        }
        while (!controllers.isEmpty() && controllers.get(controllers.size() - 1).get().isFinishing()
                && !startedActivityPending()) {
            ActivityController<?> done = controllers.remove(controllers.size() - 1);
            done.pause();
            Intent request = requests.remove(done.get());
            if (!controllers.isEmpty()) {
                ActivityController<?> back = controllers.get(controllers.size() - 1);
                back.restart();
                if (request != null) {
                    ShadowActivity result = Shadows.shadowOf(done.get());
                    Shadows.shadowOf(back.get()).receiveResult(request, result.getResultCode(), result.getResultIntent());
                }
                back.resume().visible();
            }
            done.stop().destroy();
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
