/*
 * Game-page tests drive the app through Play's taps and idles, and read the board by view id.
 * Colour pegs are 1 to nbCouleurs, board pegs are row*10+column and result pegs are
 * row*1000+column. The static helpers read a view's top margin, the secret's first nbPions colours
 * and a row's black and white counts, and GameStateTest imports them. The shown clock runs on the
 * wall clock, so tests that check it sleep for real before idling the looper. Sounds are tracked
 * through ShadowMediaPlayer's create listener, which only the sound test sets.
 */
package me.MasterMind;

import static me.MasterMind.Play.*;
import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.view.View;
import android.widget.RelativeLayout;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class GamePageTest {

  /**
   * Reads vertical placement from the RelativeLayout margins rather than from layout, and the cast
   * fails for a view whose params are of another type.
   */
  static int top(View v) {
    return ((RelativeLayout.LayoutParams) v.getLayoutParams()).topMargin;
  }

  static int[] secret(MasterMindActivity g) {
    // combinaison can hold more slots than pegs (the tests assign arrays of eight), so only the
    // first nbPions entries are copied.
    int[] s = new int[g.nbPions];
    System.arraycopy(g.combinaison, 0, s, 0, g.nbPions);
    return s;
  }

  /** Counts the result pegs of a row: {blacks, whites}. */
  static int[] results(MasterMindActivity g, int row) {
    int[] n = new int[2];
    // Result peg k of a row has id row*1000+k, so row 1 with four pegs uses 1001 to 1004; an empty
    // result peg counts as neither colour.
    for (int k = 1; k <= g.nbPions; k++) {
      int image = image(peg(g, row * 1000 + k));
      if (image == R.drawable.petit_pion_noir) n[0]++;
      if (image == R.drawable.petit_pion_blanc) n[1]++;
    }
    return n;
  }

  @Test
  public void playOpensTheBoardOfTheSelectedGame() {
    // With six colours, four pegs per row and ten rows, ids 6, 14 and 104 exist while 7, 15 and
    // 111 do not; 10004 is row 10's fourth result peg.
    MasterMindActivity g = gamePage();
    assertEquals(2, g.indexPage);
    assertNotNull(peg(g, 6));
    assertNull(peg(g, 7));
    assertNotNull(peg(g, 14));
    assertNull(peg(g, 15));
    assertNotNull(peg(g, 104));
    assertNull(peg(g, 111));
    assertNotNull(peg(g, 10004));
    assertNotNull(peg(g, 234));
    assertSame(g.lMain, g.cachePions.getParent());
    assertSame(g.lMain, g.curseur.getParent());
    assertEquals("1", g.lblEssai.getText());
    assertEquals("00:00:00", g.lblCompteur.getText());
    assertEquals("Try", g.lblEssaiStr.getText());
    assertEquals("Time", g.lblCompteurStr.getText());
    // A positive height shows the validate button was laid out, not only created.
    assertTrue(g.btnValider.getHeight() > 0);
  }

  @Test
  public void aNewGameDrawsACoveredSecretClearsTheBoardAndStartsTheClock() throws Exception {
    MasterMindActivity g = gamePage();
    tap(g.btnJouer);
    assertTrue(g.partieEnCours);
    assertEquals(View.VISIBLE, g.cachePions.getVisibility());
    assertEquals(View.VISIBLE, g.curseur.getVisibility());
    // The cursor stands on row 1 when its top lies within one peg height of peg 11's top.
    assertTrue(Math.abs(top(g.curseur) - top(peg(g, 11))) < peg(g, 11).getLayoutParams().height);
    Thread.sleep(1100); // the clock reads the wall clock
    idle(1000);
    assertNotEquals("00:00:00", g.lblCompteur.getText());
    place(g, 1, 1, 2, 2);
    validate(g);
    // Play during a game asks to give up, and the positive answer ends the game, so the following
    // tap on validate finds no game running.
    tap(g.btnJouer);
    answer(AlertDialog.BUTTON_POSITIVE);
    tap(g.btnValider); // validate starts a new game when none runs
    // The half second lets the board's clearing finish before its images and tags are read.
    idle(500);
    assertEquals(0, image(peg(g, 11)));
    assertNull(peg(g, 11).getTag());
    assertEquals(0, image(peg(g, 1001)));
    assertEquals("1", g.lblEssai.getText());
    // Without holes and without duplicates, the defaults.
    for (int n = 0; n < 30; n++) {
      Set<Integer> colours = new HashSet<>();
      for (int c : secret(g)) {
        // Under default settings each colour lies in 1 to 6, and Set.add returning false would
        // reveal a repeat.
        assertTrue(c >= 1 && c <= 6);
        assertTrue(colours.add(c));
      }
      // Each round gives up the running game so that the tap on colour 1 draws a fresh secret for
      // the next check.
      tap(g.btnJouer);
      answer(AlertDialog.BUTTON_POSITIVE);
      tap(peg(g, 1)); // a colour starts a new game too
    }
  }

  @Test
  public void pegsArePlacedDeselectedEmptiedAndPickedUp() {
    MasterMindActivity g = gamePage();
    // The unselected width, used to tell the selected colour, which is drawn wider.
    int normal = peg(g, 4).getLayoutParams().width;
    tap(peg(g, 3));
    assertEquals(3, g.couleur);
    assertTrue(peg(g, 3).getLayoutParams().width > normal);
    // Column 2 of row 1 is peg 12 and its colour goes to coup[1], so coup is indexed from column
    // 0.
    tap(peg(g, 12));
    assertEquals(R.drawable.pion3a, image(peg(g, 12)));
    assertEquals(3, g.coup[1]);
    tap(peg(g, 22)); // a later row does nothing
    assertEquals(0, image(peg(g, 22)));
    // Tapping the selected colour again deselects it, leaving couleur at 0.
    tap(peg(g, 3));
    assertEquals(0, g.couleur);
    assertEquals(normal, peg(g, 3).getLayoutParams().width);
    // With no colour selected, a tap on a filled peg of the current row empties it.
    tap(peg(g, 12));
    assertEquals(0, image(peg(g, 12)));
    assertEquals(0, g.coup[1]);
    // Validating 5,5,6,6 moves play to row 2, making row 1 an earlier row whose peg 13 holds 6.
    place(g, 5, 5, 6, 6);
    validate(g);
    tap(peg(g, 5));
    tap(peg(g, 13)); // an earlier row picks up its colour
    assertEquals(6, g.couleur);
    assertTrue(peg(g, 6).getLayoutParams().width > normal);
    // Picking up moves the selection, so colour 6 grows and colour 5 returns to normal width.
    assertEquals(normal, peg(g, 5).getLayoutParams().width);
  }

  @Test
  public void resultPegsAppearEvery300msThenTheNextRow() {
    MasterMindActivity g = gamePage();
    tap(g.btnJouer);
    // The secret is fixed after the game starts; against 1,2,3,4 the guess 2,1,3,5 scores one
    // black (the 3) and two whites (the 2 and the 1).
    g.combinaison = new int[] {1, 2, 3, 4, 0, 0, 0, 0};
    int cursor = top(g.curseur);
    place(g, 2, 1, 3, 5);
    tap(g.btnValider);
    // Result pegs fill every 300 ms with blacks first: 1001 is black at 300 ms, 1002 is white at
    // 600 ms, and all three are shown at 900 ms while the try counter still reads 1.
    idle(300);
    assertEquals(R.drawable.petit_pion_noir, image(peg(g, 1001)));
    assertEquals(0, image(peg(g, 1002)));
    idle(300);
    assertEquals(R.drawable.petit_pion_blanc, image(peg(g, 1002)));
    idle(300);
    assertArrayEquals(new int[] {1, 2}, results(g, 1));
    assertEquals("1", g.lblEssai.getText());
    // One more 300 ms step moves play to row 2.
    idle(300);
    assertEquals("2", g.lblEssai.getText());
    // The cursor rises by exactly one row spacing, the distance between the tops of pegs 11 and
    // 21.
    assertEquals(top(peg(g, 11)) - top(peg(g, 21)), cursor - top(g.curseur));
  }

  @Test
  public void scoringNeverCountsASecretPegTwice() {
    MasterMindActivity g = gamePage();
    tap(g.btnJouer);
    // Secret 1,1,2,3 against guess 1,4,1,1: column 1 is black and uses the secret's first 1, and
    // the later two 1s share only the secret's second 1, so there is one white.
    g.combinaison = new int[] {1, 1, 2, 3, 0, 0, 0, 0};
    place(g, 1, 4, 1, 1);
    validate(g);
    assertArrayEquals(new int[] {1, 1}, results(g, 1));
    // The 2 in front finds only the 2 that is already in its place.
    place(g, 2, 4, 2, 5);
    validate(g);
    // Against 1,1,2,3 the 2 in column 3 is black, and the 2 in column 1 gets no white because the
    // only secret 2 is used, giving {1,0}.
    assertArrayEquals(new int[] {1, 0}, results(g, 2));
  }

  @Test
  public void findingTheSecretWinsAndUncoversIt() {
    MasterMindActivity g = gamePage();
    tap(g.btnJouer);
    int[] s = secret(g);
    // Placing the secret's own colours wins on the first try; the time prefix 00:00:0 holds while
    // under ten seconds have passed.
    place(g, s);
    validate(g);
    assertFalse(g.partieEnCours);
    assertNotEquals(View.VISIBLE, g.cachePions.getVisibility());
    assertEquals("Won", shown().getTitle());
    assertTrue(shown().getMessage().toString().startsWith("Solved in: 1 tries\nTime: 00:00:0"));
  }

  @Test
  public void theLastRowWithoutTheSecretLoses() {
    MasterMindActivity g = gamePage();
    tap(g.btnJouer);
    List<Integer> s = new ArrayList<>();
    for (int c : secret(g)) s.add(c);
    // A default secret uses four distinct colours of six, so this search stops at 5 at most.
    int absent = 1;
    while (s.contains(absent)) absent++;
    // Ten rows of a colour absent from the secret score nothing and use every row.
    for (int row = 1; row <= 10; row++) {
      place(g, absent, absent, absent, absent);
      validate(g);
    }
    assertFalse(g.partieEnCours);
    assertEquals("Lost", shown().getTitle());
    assertTrue(shown().getMessage().toString().startsWith("Time: 00:00:"));
    assertNotEquals(View.VISIBLE, g.cachePions.getVisibility());
  }

  @Test
  @Config(qualifiers = "fr")
  public void playDuringAGameAsksToGiveUp() {
    MasterMindActivity g = gamePage();
    tap(g.btnJouer);
    tap(g.btnJouer);
    // With the French qualifier the give-up question is shown in French.
    assertEquals("Vous abandonnez?", shown().getMessage());
    answer(AlertDialog.BUTTON_NEGATIVE);
    // The negative answer keeps the game and its timer running, while the positive one stops both
    // and uncovers the secret.
    assertTrue(g.partieEnCours && g.timer.isEnabled());
    tap(g.btnJouer);
    answer(AlertDialog.BUTTON_POSITIVE);
    assertFalse(g.partieEnCours || g.timer.isEnabled());
    assertNotEquals(View.VISIBLE, g.cachePions.getVisibility());
  }

  /**
   * last is cleared by each heard() call; made keeps the last player created in the whole test,
   * for the final check after leaving.
   */
  static ShadowMediaPlayer last, made;

  /** The sound of the last action, if a player was created and started for it; else 0. */
  static int heard() {
    // No player and a player that never reached STARTED both count as silence.
    int id = last != null && last.getState() == ShadowMediaPlayer.State.STARTED ? last.getSourceResId() : 0;
    last = null;
    return id;
  }

  @Test
  public void eachActionPlaysItsSoundAndNoneWithoutSound() {
    for (int id : new int[] {R.raw.bouton, R.raw.coup, R.raw.demarrer, R.raw.gagne, R.raw.perdu,
        R.raw.pion_pose, R.raw.reponse1, R.raw.reponse2}) {
      // ShadowMediaPlayer only accepts data sources with registered MediaInfo, so each raw sound's
      // android.resource URI gets one, 60 s long with no preparation delay.
      ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://me.MasterMind/" + id),
          new ShadowMediaPlayer.MediaInfo(60000, 0));
    }
    // Every player the app creates sets both fields.
    ShadowMediaPlayer.setCreateListener((player, shadow) -> last = made = shadow);
    tap(start().btnAccueilJouer);
    assertEquals(R.raw.bouton, heard());
    MasterMindActivity g = next();
    tap(g.btnJouer);
    assertEquals(R.raw.demarrer, heard());
    g.combinaison = new int[] {1, 2, 3, 4, 0, 0, 0, 0};
    tap(peg(g, 1));
    assertEquals(R.raw.pion_pose, heard());
    tap(peg(g, 11));
    assertEquals(R.raw.pion_pose, heard());
    // Peg 11 already holds 1 from the tap above; this refills it and adds 4 and 3, so against
    // 1,2,3,4 the row scores two blacks and one white.
    place(g, 1, 4, 3);
    tap(g.btnValider);
    assertEquals(R.raw.bouton, heard());
    // The first result peg sounds reponse1; by 900 ms the last player started plays reponse2, and
    // moving to the next row 300 ms later plays coup.
    idle(300);
    assertEquals(R.raw.reponse1, heard());
    idle(600);
    assertEquals(R.raw.reponse2, heard());
    idle(300);
    assertEquals(R.raw.coup, heard());
    // Row 2 holds the secret, so validating it wins and plays gagne.
    place(g, 1, 2, 3, 4);
    validate(g);
    assertEquals(R.raw.gagne, heard());
    // With no game running, play starts a new one, whose secret is then fixed to 1,2,3,4.
    tap(g.btnJouer);
    g.combinaison = new int[] {1, 2, 3, 4, 0, 0, 0, 0};
    // Ten rows of 5 against 1,2,3,4 lose and play perdu.
    for (int row = 1; row <= 10; row++) {
      place(g, 5, 5, 5, 5);
      validate(g);
    }
    assertEquals(R.raw.perdu, heard());
    // Difficulty item 2 silences the game: after it, neither starting by a colour nor validating
    // plays anything.
    tap(g.btnDifficulte);
    pick(2);
    answer(AlertDialog.BUTTON_POSITIVE);
    // Drops whatever the dialog's answer played, so only later actions are checked.
    heard();
    tap(peg(g, 1));
    place(g, 1, 2, 3, 4);
    validate(g);
    assertEquals(0, heard());
    // After the activity is destroyed, the last created player must be in END, the released state.
    leave();
    assertEquals(ShadowMediaPlayer.State.END, made.getState());
  }
}
