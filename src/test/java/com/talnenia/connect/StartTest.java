/*
 * Starts the app from its manifest launcher and checks that it forwards to LoginActivity. It also
 * checks that the log-in screen loads the institute's name and a 96-pixel-wide logo, then saves a
 * picture of that screen. NATIVE graphics mode makes Robolectric draw real pixels, which the saved
 * image needs.
 */
package com.talnenia.connect;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import org.robolectric.RuntimeEnvironment;

import com.connect.talnenia.R;
import com.pixplicity.easyprefs.library.Prefs;
import com.talnenia.connect.ui.login.LoginActivity;

import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/** The app starts from the manifest's launcher and shows the log-in screen with the institute's logo and name. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest extends AppTest {

    @Test
    public void launcherShowsLoginWithInstituteBranding() throws Exception {
        android.content.Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launcher class is read from the manifest rather than named, and it is built by
        // reflection.
        Activity launcher = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        ImageView logo = login.findViewById(R.id.app_logo_image);
        // The logo loads asynchronously, so the test waits until a decoded bitmap is in place.
        waitFor(() -> logo.getDrawable() instanceof BitmapDrawable);
        assertEquals("Sunrise Classes", Prefs.getString("app_name", ""));
        assertEquals(96, ((BitmapDrawable) logo.getDrawable()).getBitmap().getWidth());

        // The output path comes from the screen.png system property, with target/first-screen.png
        // as the default.
        saveScreen(login, System.getProperty("screen.png", "target/first-screen.png"));
    }

    /** Draws the screen as a person would see it. */
    static void saveScreen(Activity activity, String path) throws Exception {
        // Half a second of idling lets pending posted work run before drawing.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        View root = activity.getWindow().getDecorView();
        // A fixed 1080 by 1920 measure and layout gives every run the same picture size.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(path)) {
            // PNG is lossless, so the quality argument 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
