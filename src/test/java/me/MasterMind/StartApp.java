/*
 * Builds the launcher activity, lets the main looper settle, draws its window's decor view into a
 * bitmap and writes it as a PNG. The activity class comes from the launcher intent's component, so
 * the screen is the one Android would start. Native graphics mode makes the drawing produce real
 * pixels.
 */
package me.MasterMind;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (see README): launches the app from its launcher intent, as Android does, and writes
 * the screen it shows to target/screen.png. -Dqualifiers=land gives a wide screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
  @Test
  public void start() throws Exception {
    // A qualifiers system property such as land is applied before the application is fetched, so
    // the launch sees that configuration.
    if (System.getProperty("qualifiers") != null) {
      RuntimeEnvironment.setQualifiers(System.getProperty("qualifiers"));
    }
    Context context = RuntimeEnvironment.getApplication();
    Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
    // asSubclass throws ClassCastException if the launcher component is not an Activity.
    Class<? extends Activity> activity =
        Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
    View screen = Robolectric.buildActivity(activity, launch).setup().get().getWindow().getDecorView();
    // Posted work runs before the size is read, and Bitmap.createBitmap rejects a zero width or
    // height.
    shadowOf(Looper.getMainLooper()).idle();
    Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
    screen.draw(new Canvas(bitmap));
    // PNG is lossless, so the quality of 100 has no effect; the path is relative to the working
    // directory, and a missing target folder makes FileOutputStream throw.
    try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
  }
}
