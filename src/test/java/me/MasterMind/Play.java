package me.MasterMind;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import java.time.Duration;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** Plays the app as a user does: launches, taps, page changes, dialogs and the clock. */
final class Play {
  static ActivityController<MasterMindActivity> current;

  /** Launches the app from its launcher intent, as Android does. */
  static MasterMindActivity start() {
    Context context = RuntimeEnvironment.getApplication();
    current = null;
    return launch(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
  }

  /** The page the app restarted itself on; the old one stops after the new one starts. */
  static MasterMindActivity next() {
    return launch(shadowOf(current.get()).getNextStartedActivity());
  }

  private static MasterMindActivity launch(Intent intent) {
    ActivityController<MasterMindActivity> old = current;
    if (old != null) old.pause();
    current = Robolectric.buildActivity(MasterMindActivity.class, intent).setup();
    if (old != null) old.stop().destroy();
    idle(0);
    return current.get();
  }

  /** The user leaves the app. */
  static void leave() {
    current.pause().stop().destroy();
    current = null;
  }

  static MasterMindActivity gamePage() {
    tap(start().btnAccueilJouer);
    return next();
  }

  static void tap(View v) {
    v.performClick();
    idle(0);
  }

  /** The back key. */
  static void back(Activity a) {
    a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    idle(0);
  }

  static void idle(long ms) {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
  }

  static AlertDialog dialog() {
    return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
  }

  static ShadowAlertDialog shown() {
    return shadowOf(dialog());
  }

  static void answer(int button) {
    tap(dialog().getButton(button));
  }

  static void pick(int item) {
    shadowOf(dialog()).clickOnItem(item);
    idle(0);
  }

  static int image(View v) {
    Drawable d = ((ImageView) v).getDrawable();
    return d == null ? 0 : shadowOf(d).getCreatedFromResId();
  }

  static View peg(MasterMindActivity g, int id) {
    return g.lMain.findViewById(id);
  }

  /** Puts the colours in the current row, picking each colour first unless it is selected. */
  static void place(MasterMindActivity g, int... colours) {
    for (int i = 0; i < colours.length; i++) {
      if (g.couleur != colours[i]) tap(peg(g, colours[i]));
      tap(peg(g, g.tour * 10 + i + 1));
    }
  }

  /** Validates the row and lets every result peg appear. */
  static void validate(MasterMindActivity g) {
    tap(g.btnValider);
    idle(300 * (g.nbPions + 1));
  }
}
