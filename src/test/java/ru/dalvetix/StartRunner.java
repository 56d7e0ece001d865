package ru.dalvetix;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import app.api.callbacks.SalonRepository;
import backend.BackendServer;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.User;
import testing.ProcessStartRunner;
import testing.SignedInMaster;

/**
 * The start runner (README "Start"): starts the app the way a launcher does and shows its first
 * screen. Robolectric creates the application named in the manifest (SalonApp); the backend
 * stand-in is started and the app's endpoint setting pointed at it; the activity that answers
 * ACTION_MAIN / CATEGORY_LAUNCHER in the package manager is started from that intent and the main
 * looper is run. When the started activity finishes and hands over to another one (MainActivity
 * without a signed-in master opens the onboarding), the runner follows it. It prints the visible
 * texts of the screen (and of a dialog over it) and writes the screen as target/start-screen.png.
 * With {@code -Dstart.phone=... -Dstart.password=...} a master with that phone and password is
 * registered on the stand-in and signed in first: the launcher then shows the main screen.
 *
 * Not a unit test: its name keeps it out of the default test run; run it with
 * {@code mvn -B test -Dtest=StartRunner -Dsurefire.failIfNoSpecifiedTests=false}.
 */
@RunWith(StartRunner.NativeFontsRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartRunner {
    /** Hand-overs followed at most (finish + start of the next activity). */
    private static final int MAX_HOPS = 3;

    @Test
    public void start() throws Exception {
        BackendServer.start();
        Application application = RuntimeEnvironment.getApplication();
        BackendServer.pointApp(application);
        log("application " + application.getClass().getName() + ", backend " + BackendServer.endpoint());
        String phone = System.getProperty("start.phone", "");
        if (!phone.isEmpty()) {
            signIn(phone, System.getProperty("start.password", ""));
        }

        Intent launch = new Intent(Intent.ACTION_MAIN);
        launch.addCategory(Intent.CATEGORY_LAUNCHER);
        launch.setPackage(application.getPackageName());
        List<ResolveInfo> launchers = application.getPackageManager().queryIntentActivities(launch, 0);
        assertFalse("no launcher activity in the manifest", launchers.isEmpty());
        String launcher = launchers.get(0).activityInfo.name;
        log("launcher " + launcher);
        launch.setClassName(application.getPackageName(), launcher);
        launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        Activity activity = startActivity(launch);
        for (int hop = 0; hop < MAX_HOPS && activity.isFinishing(); hop++) {
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next == null || next.getComponent() == null) {
                break;
            }
            log(activity.getClass().getName() + " finished and started " + next.getComponent().getClassName());
            activity = startActivity(next);
        }

        log("screen " + activity.getClass().getName() + (activity.isFinishing() ? " (finishing)" : ""));
        View root = activity.getWindow().getDecorView();
        for (String text : visibleTexts(root)) {
            System.out.println("    " + text);
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && dialog.getWindow() != null) {
            log("dialog over the screen");
            for (String text : visibleTexts(dialog.getWindow().getDecorView())) {
                System.out.println("    " + text);
            }
        }
        writePng(root, new File("target", "start-screen.png"));
    }

    /**
     * Registers a master with this phone and password on the stand-in and signs in with them the
     * way the login screen does (SalonRepository.authorize; the stand-in takes a phone as the
     * login), so the launcher finds a current master and stays on the main screen.
     */
    private static void signIn(String phone, String password) {
        BackendServer server = BackendServer.start();
        int id = server.addMaster(null, password);
        server.store.master(id).addProperty("phone", phone);
        server.store.master(id).addProperty("first_name", "Мастер");
        Map<String, String> fields = new HashMap<>();
        fields.put("email", phone);
        fields.put("password", password);
        SignedInMaster.Result<User> result = new SignedInMaster.Result<>();
        SalonRepository.getInstance().authorize(fields, result);
        SignedInMaster.waitFor("sign-in", () -> result.done);
        assertNull("sign-in failed: " + result.error, result.error);
        SignedInMaster.waitFor("current master", () -> GlobalData.getInstance().getCurrentMaster() != null);
        log("signed in master " + id + " (" + phone + ")");
    }

    private static Activity startActivity(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Texts of the shown TextViews (buttons and fields included), in view-tree order; a field without text gives its hint. */
    private static List<String> visibleTexts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // Visibility within the screen's own tree (the window's attachment is not asked).
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            CharSequence text = textView.getText();
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim());
            } else if (textView.getHint() != null && textView.getHint().length() > 0) {
                texts.add("[" + textView.getHint() + "]");
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    private static void writePng(View root, File file) throws Exception {
        int width = root.getWidth();
        int height = root.getHeight();
        if (width == 0 || height == 0) {
            // Not laid out yet: lay it out at the screen size.
            width = root.getResources().getDisplayMetrics().widthPixels;
            height = root.getResources().getDisplayMetrics().heightPixels;
            root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, width, height);
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        log("picture " + file.getPath() + " (" + width + "x" + height + ")");
    }

    private static void log(String line) {
        System.out.println("[start] " + line);
    }

    /**
     * Robolectric's native graphics load the system fonts from the class-path directory "fonts/",
     * but the app's own package {@code fonts} (fonts.AppTypefaces) in target/classes answers that
     * lookup first and holds no fonts, so no default typeface exists. Before the sandbox starts,
     * this runner copies the native runtime's fonts into target/test-classes/fonts/, which comes
     * first on the test class path. The manifest's providers are created at the process start.
     */
    public static final class NativeFontsRunner extends ProcessStartRunner {
        public NativeFontsRunner(Class<?> testClass) throws InitializationError {
            super(testClass);
            try {
                copyRuntimeFonts(new File(testClass.getProtectionDomain().getCodeSource().getLocation().toURI()));
            } catch (Exception e) {
                throw new InitializationError(e);
            }
        }

        private static void copyRuntimeFonts(File testClasses) throws Exception {
            File target = new File(testClasses, "fonts");
            if (new File(target, "fonts.xml").isFile()) {
                return;
            }
            Enumeration<URL> found = NativeFontsRunner.class.getClassLoader().getResources("fonts/fonts.xml");
            while (found.hasMoreElements()) {
                URL url = found.nextElement();
                if (!"jar".equals(url.getProtocol())) {
                    continue;
                }
                try (JarFile jar = ((JarURLConnection) url.openConnection()).getJarFile()) {
                    Enumeration<JarEntry> entries = jar.entries();
                    while (entries.hasMoreElements()) {
                        JarEntry entry = entries.nextElement();
                        if (entry.isDirectory() || !entry.getName().startsWith("fonts/")) {
                            continue;
                        }
                        File out = new File(testClasses, entry.getName());
                        out.getParentFile().mkdirs();
                        try (InputStream in = jar.getInputStream(entry)) {
                            Files.copy(in, out.toPath(), StandardCopyOption.REPLACE_EXISTING);
                        }
                    }
                }
                return;
            }
        }
    }
}
