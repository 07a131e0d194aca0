/*
 * Starts an activity of the app from the command line and dumps what it shows. start builds the
 * intent from system properties, sets the activity up with Robolectric and idles the main looper.
 * A throwable is printed with only the app's own frames. start then prints each activity the
 * application started. For each window root it prints the visible texts and writes a PNG. The
 * static helpers rootViews, printTexts and writePng are called by start in that order.
 */
package com.galleza.soulmatch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (build/start.sh): starts the launcher intent, or the activity named by
 * -Dstart.activity with -Dstart.extras (key=value;...) and -Dstart.data (a URI), through the
 * Application, runs the main looper, prints the texts on screen and writes each window to
 * target/start-*.png. Not a test: surefire runs it only when named.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        String name = System.getProperty("start.activity", "");
        Intent intent;
        // With no start.activity, the launcher intent is used. If the package has none, intent is
        // null and intent.getComponent() below throws a NullPointerException.
        if (name.isEmpty()) {
            intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        } else {
            intent = new Intent().setClassName(app, name);
        }
        // Each pair is split at its first '=', so "a=b=c" gives key a and value "b=c". A pair with
        // no '=' or with '=' first, such as "=x", is skipped. Every value is put as a string.
        for (String pair : System.getProperty("start.extras", "").split(";")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                intent.putExtra(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        String data = System.getProperty("start.data", "");
        if (!data.isEmpty()) {
            intent.setData(Uri.parse(data));
        }
        System.out.println("start: " + intent);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = null;
        // Any throwable from setup or idling is caught, so the windows and started intents present
        // at that point are still reported.
        try {
            activity = Robolectric.buildActivity(cls, intent).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
        } catch (Throwable e) {
            System.out.println("start stopped: " + e);
            for (StackTraceElement line : e.getStackTrace()) {
                // Only frames from the com.galleza and com.quavatro packages are printed.
                if (line.getClassName().startsWith("com.galleza") || line.getClassName().startsWith("com.quavatro")) {
                    System.out.println("    at " + line);
                }
            }
        }
        if (activity != null) {
            System.out.println("activity: " + activity.getClass().getName() + (activity.isFinishing() ? " (finishing)" : ""));
        }
        // Drains the application's queue of started intents, printing each one until none is left.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (next != null) {
            System.out.println("started: " + next);
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        List<View> roots = rootViews();
        for (int i = 0; i < roots.size(); i++) {
            View root = roots.get(i);
            System.out.println("window " + i + ":");
            printTexts(root, "  ");
            writePng(root, new File("target", "start-" + cls.getSimpleName() + "-" + i + ".png"));
        }
    }

    @SuppressWarnings("unchecked")
    private static List<View> rootViews() throws Exception {
        // WindowManagerGlobal keeps each added window's root view in its private mViews list. The
        // list is read by reflection and copied before the loop uses it.
        Class<?> global = Class.forName("android.view.WindowManagerGlobal");
        Object instance = global.getMethod("getInstance").invoke(null);
        Field views = global.getDeclaredField("mViews");
        views.setAccessible(true);
        return new ArrayList<>((List<View>) views.get(instance));
    }

    private static void printTexts(View view, String indent) {
        // A view that is not VISIBLE is skipped together with all its children. A TextView with
        // empty text prints nothing.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i), indent);
            }
        }
    }

    private static void writePng(View root, File file) throws Exception {
        // A root that was never laid out has a width or height of 0, so 1080 by 1920 is used
        // instead.
        int width = root.getWidth() > 0 ? root.getWidth() : 1080;
        int height = root.getHeight() > 0 ? root.getHeight() : 1920;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The white fill shows wherever the views draw nothing.
        canvas.drawColor(Color.WHITE);
        root.draw(canvas);
        // mkdirs creates the target directory when it is missing. The file name holds the
        // activity's simple name and the window index, for example start-HomeActivity-0.png.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  png: " + file);
    }
}
