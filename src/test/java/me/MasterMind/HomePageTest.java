/*
 * Home-page tests cover the button layout per orientation, the images per language, the help page,
 * the language choice and quitting. Each test starts the app from its launcher intent. Config
 * qualifiers set the orientation or the device language.
 */
package me.MasterMind;

import static me.MasterMind.Play.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.webkit.WebView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class HomePageTest {

  @Test
  public void startShowsTheHomePageInPortraitOnATallScreen() {
    MasterMindActivity a = start();
    assertNotNull(a.findViewById(R.id.imageTitre));
    // Portrait: the four buttons stand in one column.
    assertEquals(a.btnAccueilAide.getLeft(), a.btnAccueilQuitter.getLeft());
    assertTrue(a.btnAccueilAide.getBottom() <= a.btnAccueilOptions.getTop());
    assertTrue(a.btnAccueilJouer.getBottom() <= a.btnAccueilQuitter.getTop());
    // Without a language qualifier the buttons use the English images.
    assertEquals(R.drawable.en_btn_aide, image(a.btnAccueilAide));
    assertEquals(R.drawable.en_btn_quitter, image(a.btnAccueilQuitter));
  }

  @Test
  @Config(qualifiers = "land")
  public void startShowsTheLandscapeHomePageOnAWideScreen() {
    MasterMindActivity a = start();
    // Landscape: the four buttons stand in one row.
    assertEquals(a.btnAccueilAide.getTop(), a.btnAccueilQuitter.getTop());
    assertTrue(a.btnAccueilAide.getRight() <= a.btnAccueilOptions.getLeft());
    assertTrue(a.btnAccueilJouer.getRight() <= a.btnAccueilQuitter.getLeft());
    tap(a.btnAccueilAide);
    // The help page is laid out in landscape too: its OK button has a width.
    assertTrue(next().findViewById(R.id.btnOK).getWidth() > 0);
  }

  @Test
  @Config(qualifiers = "fr")
  public void firstStartFollowsTheDeviceLanguage() {
    // On a first start the device language chooses the button images.
    assertEquals(R.drawable.fr_btn_jouer, image(start().btnAccueilJouer));
  }

  @Test
  @Config(qualifiers = "ja")
  public void anUnknownDeviceLanguageGivesEnglish() {
    // Japanese has no button images, so the English ones are used.
    assertEquals(R.drawable.en_btn_jouer, image(start().btnAccueilJouer));
  }

  @Test
  @Config(qualifiers = "fr")
  public void helpShowsTheRulesInTheChosenLanguageAndOkGoesHome() {
    tap(start().btnAccueilAide);
    MasterMindActivity help = next();
    assertEquals(1, help.indexPage);
    WebView web = help.findViewById(R.id.webView1);
    // The WebView's content is read from its last loadDataWithBaseURL, and the French rules text
    // writes its accent as an HTML entity.
    assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("R&egrave;gles du jeu"));
    tap(help.findViewById(R.id.btnOK));
    assertNotNull(next().findViewById(R.id.accueilJouer));
  }

  @Test
  public void aLanguagePickChangesTheButtonsAtOnceAndIsKept() {
    MasterMindActivity a = start();
    tap(a.btnAccueilOptions);
    // The options dialog lists six languages; item 4 swaps the images before OK, and the positive
    // answer keeps the choice across a restart.
    assertEquals(6, shown().getItems().length);
    pick(4);
    assertEquals(R.drawable.it_btn_aide, image(a.btnAccueilAide));
    answer(AlertDialog.BUTTON_POSITIVE);
    leave();
    assertEquals(R.drawable.it_btn_options, image(start().btnAccueilOptions));
  }

  @Test
  public void quitAndBackCloseTheAppAndTheNextStartOpensHome() {
    MasterMindActivity a = gamePage();
    tap(a.btnQuitter);
    a = next();
    tap(a.btnAccueilQuitter);
    // Quit on home finishes the activity; the next start opens home rather than the game page, and
    // back there finishes it too.
    assertTrue(a.isFinishing());
    leave();
    a = start();
    assertNotNull(a.findViewById(R.id.accueilJouer));
    back(a);
    assertTrue(a.isFinishing());
  }
}
