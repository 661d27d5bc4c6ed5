/*
 * Tests what the game page keeps: each game type's board, the settings, a running game across
 * leaving and restarting, and the board across a rotation. They reuse Play and GamePageTest's
 * helpers. After each page change or restart they read the new activity from next() or start(),
 * since the app hands back a different MasterMindActivity.
 */
package me.MasterMind;

import static me.MasterMind.GamePageTest.results;
import static me.MasterMind.GamePageTest.secret;
import static me.MasterMind.GamePageTest.top;
import static me.MasterMind.Play.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import java.util.HashSet;
import java.util.Set;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GameStateTest {

  @Test
  public void theGameChoiceSwitchesBoardsAndKeepsEachGame() {
    MasterMindActivity g = gamePage();
    // Placing the first colour starts a game, so the secret set next applies; against 5,6,1,2 the
    // guess 1,2,3,4 has 1 and 2 out of place, giving two whites.
    place(g, 1, 2, 3, 4);
    g.combinaison = new int[] {5, 6, 1, 2, 0, 0, 0, 0};
    validate(g);
    place(g, 5);
    // The game-choice dialog lists eight games; item 1 has eight colours and its own empty board.
    tap(g.btnTailleJeu);
    assertEquals(8, shown().getItems().length);
    pick(1);
    answer(AlertDialog.BUTTON_POSITIVE);
    g = next();
    assertEquals(8, g.nbCouleurs);
    assertNotNull(peg(g, 8));
    assertEquals(0, image(peg(g, 11)));
    tap(g.btnTailleJeu);
    // Back on item 0, the six-colour board returns with its running game, its placed pegs and its
    // result pegs.
    pick(0);
    answer(AlertDialog.BUTTON_POSITIVE);
    g = next();
    assertNull(peg(g, 7));
    assertTrue(g.partieEnCours);
    assertEquals(R.drawable.pion4a, image(peg(g, 14)));
    assertEquals(R.drawable.pion5a, image(peg(g, 21)));
    assertArrayEquals(new int[] {0, 2}, results(g, 1));
  }

  @Test
  public void theFullVersionGamesStayLockedAndOfferTheStore() {
    MasterMindActivity g = gamePage();
    tap(g.btnTailleJeu);
    // The choice dialog is kept because picking item 5 shows another dialog on top, and the OK
    // button must be read from this one.
    AlertDialog choice = dialog();
    // Item 5 stays locked: OK is disabled, the game index remains 0, and the store offer opens,
    // whose positive answer starts an ACTION_VIEW intent.
    pick(5);
    assertFalse(choice.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
    assertEquals(0, g.indexJeu);
    assertEquals("Do you want to get the full version?", shown().getMessage());
    answer(AlertDialog.BUTTON_POSITIVE);
    assertEquals(Intent.ACTION_VIEW, shadowOf(g).getNextStartedActivity().getAction());
  }

  @Test
  public void settingsApplyAtOnceOrToTheNextSecretAndAreKept() {
    MasterMindActivity g = gamePage();
    place(g, 1, 2);
    tap(g.btnDifficulte);
    assertEquals(5, shown().getItems().length);
    // Items 0, 1, 3 and 4 are toggled, leaving sansTrous and sansDoublons off and pionsAmbres and
    // rotationBloquee on, as checked after the restart.
    pick(0);
    pick(1);
    pick(3);
    pick(4);
    answer(AlertDialog.BUTTON_POSITIVE);
    // The peg look changes at once on the palette and the board, while holes and repeats only show
    // in secrets drawn later.
    assertEquals(R.drawable.pion1b, image(peg(g, 1)));
    assertEquals(R.drawable.pion2b, image(peg(g, 12)));
    assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, g.getRequestedOrientation());
    boolean hole = false, repeat = false;
    // Each round gives up the running game and starts another; up to 60 secrets are drawn until a
    // hole (colour 0) and a repeated colour have each been seen, possibly in different secrets.
    for (int n = 0; n < 60 && !(hole && repeat); n++) {
      tap(g.btnJouer);
      answer(AlertDialog.BUTTON_POSITIVE);
      tap(g.btnJouer);
      Set<Integer> colours = new HashSet<>();
      for (int c : secret(g)) {
        hole |= c == 0;
        repeat |= !colours.add(c);
      }
    }
    assertTrue(hole && repeat);
    leave();
    g = start();
    assertFalse(g.sansTrous || g.sansDoublons);
    assertTrue(g.pionsAmbres && g.rotationBloquee);
  }

  @Test
  public void quitAndBackOnTheGameOrHelpPageSaveAndGoHome() {
    MasterMindActivity g = gamePage();
    place(g, 3);
    // Quit saves the board, so the game page reopened from home still holds colour 3 at peg 11.
    tap(g.btnQuitter);
    tap(next().btnAccueilJouer);
    g = next();
    assertEquals(R.drawable.pion3a, image(peg(g, 11)));
    place(g, 3, 4);
    // Back on the game page saves the same way and lands on home (page 0), and back from help also
    // returns home.
    back(g);
    MasterMindActivity home = next();
    assertEquals(0, home.indexPage);
    tap(home.btnAccueilAide);
    back(next());
    tap(next().btnAccueilJouer);
    assertEquals(R.drawable.pion4a, image(peg(next(), 12)));
  }

  @Test
  public void aGameLeftRunningComesBackAsItWasAndAFinishedOneUncovered() throws Exception {
    MasterMindActivity g = gamePage();
    // Against the fixed secret 1,2,3,4, the guess 2,1,3,5 scores one black and two whites.
    tap(g.btnJouer);
    g.combinaison = new int[] {1, 2, 3, 4, 0, 0, 0, 0};
    place(g, 2, 1, 3, 5);
    validate(g);
    place(g, 6);
    // Colour 4 stays selected when leaving, and the restart must restore it.
    tap(peg(g, 4));
    Thread.sleep(1100); // the clock reads the wall clock
    idle(1000);
    // Leaving stops the timer; the restart opens the game page directly with rows, results,
    // selection, cover and elapsed time, and the timer runs again.
    leave();
    assertFalse(g.timer.isEnabled());
    g = start();
    assertEquals(2, g.indexPage);
    assertEquals(R.drawable.pion2a, image(peg(g, 11)));
    assertArrayEquals(new int[] {1, 2}, results(g, 1));
    assertEquals(R.drawable.pion6a, image(peg(g, 21)));
    assertEquals(4, g.couleur);
    assertTrue(peg(g, 4).getLayoutParams().width > peg(g, 5).getLayoutParams().width);
    assertEquals(View.VISIBLE, g.cachePions.getVisibility());
    assertEquals(R.drawable.pion4a, image(peg(g, 234)));
    assertNotEquals("00:00:00", g.lblCompteur.getText());
    assertTrue(g.timer.isEnabled());
    place(g, 1, 2, 3, 4);
    // Winning ends the game, so the next start shows it not running and uncovered.
    validate(g);
    leave();
    g = start();
    assertFalse(g.partieEnCours);
    assertNotEquals(View.VISIBLE, g.cachePions.getVisibility());
  }

  @Test
  public void turningTheDeviceRebuildsThePageForTheNewOrientation() {
    MasterMindActivity g = gamePage();
    tap(g.btnJouer);
    g.combinaison = new int[] {1, 2, 3, 4, 0, 0, 0, 0};
    place(g, 5, 5, 5, 5);
    validate(g);
    // Adding the land qualifier and sending the configuration change makes the activity restart
    // itself, which next() picks up.
    RuntimeEnvironment.setQualifiers("+land");
    current.configurationChange(RuntimeEnvironment.getApplication().getResources().getConfiguration());
    g = next();
    assertFalse(g.portrait);
    assertEquals(R.drawable.pion5a, image(peg(g, 11)));
    // In landscape the six colour pegs sit in lpionsJoueur and are found by id inside it; the
    // selected one grows wider than peg 4.
    assertEquals(6, g.lpionsJoueur.getChildCount());
    tap(g.lpionsJoueur.findViewById(3));
    assertEquals(3, g.couleur);
    assertTrue(g.lpionsJoueur.findViewById(3).getLayoutParams().width > peg(g, 4).getLayoutParams().width);
    tap(peg(g, 21));
    assertEquals(R.drawable.pion3a, image(peg(g, 21)));
    // After a second the scroll view has moved so that row 2's peg lies within its visible height.
    idle(1000);
    int shown = top(peg(g, 21)) - g.lScroll.getScrollY();
    assertTrue(shown >= 0 && shown < g.lScroll.getHeight());
  }
}
