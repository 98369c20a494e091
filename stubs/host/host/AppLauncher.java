/*
 * main starts the backend, puts its port into the http proxy properties before JUnit runs launch,
 * then stops the server and exits with 0 or 1 by the test result. Each 100 ms step of launch
 * sleeps in real time, idles the main looper for the same span, switches to any newly started
 * activity, prints new toasts and reprints the screen when its text changes. A change resets the
 * quiet count, so the loop stops after 10 s without change or 60 s in all.
 */
package host;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.BackendServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stands in for the device that hosts the app: starts the stand-in backend with a data folder,
 * points the app's http URLs at it through the proxy setting, launches the manifest's launcher
 * activity under Robolectric and lets the main looper run, printing what each screen shows until
 * the app waits for the user or the time limit passes.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    private static final long LIMIT_MS = 60000;
    private static final long QUIET_MS = 10000;
    private static final long STEP_MS = 100;

    public static void main(String[] args) throws Exception {
        BackendServer server = BackendServer.start(new File(args.length > 0 ? args[0] : "stubs/backend/data"), 0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        Result result = JUnitCore.runClasses(AppLauncher.class);
        server.stop();
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Activity activity = start(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
        String shown = "";
        int toasts = 0;
        long quiet = 0;
        for (long time = 0; time < LIMIT_MS && quiet < QUIET_MS; time += STEP_MS, quiet += STEP_MS) {
            Thread.sleep(STEP_MS);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP_MS));
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                activity = start(next);
            }
            for (; toasts < ShadowToast.shownToastCount(); toasts++) {
                System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
            }
            String screen = describe(activity);
            if (!screen.equals(shown)) {
                System.out.println(screen);
                shown = screen;
                quiet = 0;
            }
        }
    }

    private static Activity start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static String describe(Activity activity) {
        StringBuilder screen = new StringBuilder("[" + activity.getClass().getSimpleName() + "]");
        collectTexts(activity.getWindow().getDecorView(), screen);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            screen.append("\n  dialog:");
            collectTexts(dialog.getWindow().getDecorView(), screen);
        }
        return screen.toString();
    }

    private static void collectTexts(View view, StringBuilder screen) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            screen.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), screen);
            }
        }
    }
}
