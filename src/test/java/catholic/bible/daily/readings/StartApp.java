/*
 * Runs the launch path for inspection rather than for assertions. It builds LaunchActivity, then
 * builds whatever that started, and if that is the Intro, taps its button until the Intro finishes
 * and follows it to Home. Every screen it reaches is printed as its visible texts and saved as a
 * PNG under target/screens. Native graphics mode makes the drawing produce real pixels.
 */
package catholic.bible.daily.readings;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import catholic.bible.daily.readings.activities.LaunchActivity;

/**
 * Starts the app the way the launcher does, follows it to the screen it opens, prints that
 * screen's visible texts and writes a PNG of it under target/screens. On a first run that is the
 * Intro; the example then finishes the Intro as a user does and shows Home.
 * Run: mvn -B -ntp test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity launch = Robolectric.buildActivity(LaunchActivity.class, launcher).setup().get();
        Activity intro = follow(launch);
        show(intro, "intro");

        TextView button = intro.findViewById(R.id.button);
        // Stops after ten taps, so a button that never finishes the Intro cannot loop forever.
        for (int i = 0; i < 10 && !intro.isFinishing(); i++) {
            button.performClick();
            ShadowLooper.idleMainLooper();
        }
        Activity home = follow(intro);
        show(home, "home");
    }

    private static Activity follow(Activity from) throws Exception {
        // Runs posted work so the start request has been recorded. If nothing was started, next is
        // null and the following line throws NullPointerException.
        ShadowLooper.idleMainLooper();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The class is resolved from its name, so any activity type the previous screen picked can
        // be built.
        Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, next).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static void show(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getClass().getSimpleName());
        printTexts(root);
        // Each side is at least 1 pixel, because a decor view that has not been laid out can
        // report 0 and a bitmap cannot have a zero size.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void printTexts(View view) {
        // Stops at a view that is not visible, so nothing beneath a hidden parent is printed, even
        // children that are themselves visible.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
