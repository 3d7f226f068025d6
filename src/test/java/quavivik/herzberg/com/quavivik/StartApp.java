/*
 * Launches whatever activity the manifest marks as the launcher and lets the main looper and
 * background work settle. It then prints every visible non-empty text in the window and renders
 * the decor view into a PNG. Nothing is asserted; the run only reports what the user would see.
 */
package quavivik.herzberg.com.quavivik;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app under Robolectric as Android does: the manifest's launcher activity is created, started,
 * resumed and made visible. Prints the texts the window shows and writes target/start.png.
 * Run it with the README's start command; the test suite leaves it out by its name.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The launch intent comes from the package manager, so the activity started follows the
        // manifest rather than a class fixed in the test.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher =
                (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        // setup() takes the activity through create, start, resume and visible, so the window has
        // a laid-out decor view to read and to draw.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // Twenty rounds give background threads about one second of real time (20 × 50 ms) and the
        // main thread four seconds of queued work (20 × 200 ms).
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50); // background tasks post their results to the main thread
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }

        View window = activity.getWindow().getDecorView();
        System.out.println("Started " + launcher.getName() + ", showing:");
        printTexts(window);
        // The bitmap takes the decor view's laid-out size, and the NATIVE graphics mode on the
        // class makes draw produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target folder must already exist
        // or the stream fails to open.
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Window drawn to " + png.getAbsolutePath());
    }

    /**
     * Walks the view tree depth first. A view that is not shown cuts off its whole subtree, and
     * any TextView subclass that has text, such as a button, is printed.
     */
    private static void printTexts(View view) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println("  " + ((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
    }
}
