/*
 * Runs a code-breaking colour game as one Android activity with three pages, home, help and play,
 * chosen by indexPage. A page change, a game-size change or a rotation saves state to
 * SharedPreferences, finishes the activity and starts it again. onCreate then rebuilds the chosen
 * page from the saved values, so anything not saved is lost. On the play page, pawn views sit at
 * coordinates measured on a background image and scaled to the screen, and their view ids encode
 * row and column. A turn goes from a palette tap (couleur) to a row tap (coup) to valider; a 300
 * ms UITimer then reveals the score pawns one by one before poursuivrePartie advances or ends the
 * game.
 */
package me.MasterMind;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.GregorianCalendar;
import java.util.Random;

/**
 * Keeps all game, layout and view state in fields shared by the three pages. The one-second clock
 * and the result timer change these fields through Handler posts on the main thread.
 */
public class MasterMindActivity extends Activity {
	/**
	 * onCreate always sets this to true. While it is true, ShowOptionsJeu lets only the first two
	 * game sizes be confirmed and adds a suffix to the labels of the others.
	 */
	boolean freeVersion=false;
	boolean sansTrous; // option sans trous 
	boolean sansDoublons; // option sans doublons 
	/**
	 * Saved per game. When it is restored as true on the play page, jouer resumes the game: the
	 * start button shows the stop image and the clock runs again.
	 */
	boolean partieEnCours=false; // partie en cours
	boolean demarrer; // démarrage en cours 
	boolean perdu; // partie perdue 
	boolean gagne; // partie gagnée 
	boolean sansSon; // jouer sans son 
	boolean pionsAmbres=true; // jouer avec pions ambrés 
	boolean premiereFois; // première utilisation de l'application 
	boolean rotationBloquee=false; // rotation bloquée 
	boolean OK; // validation
	/**
	 * onCreate sets this when the saved page is the play page. CreerJeu then calls jouer, which
	 * takes the restore branch and clears the flag. Every button that starts a game sets it to
	 * false first, so jouer builds a fresh game.
	 */
	boolean restaure; // restauration d'une partie en cours
	boolean premierePartie=true;
	/**
	 * A one-shot request for the one-second tick to scroll the landscape board to the current row
	 * after a restore. The tick clears it the first time it runs while a game is in progress.
	 */
	boolean raffraich=false;
	private MediaPlayer mPlayer = null; // générateur d'effets sonores
	SharedPreferences settings; // préférences
	boolean oldStyle; // sauvegarde ancien style de jeu
	/**
	 * Assigned only while the play page is built. The dialogs hand it to their buttons, and it
	 * acts only on the positive button.
	 */
	DialogButtonClickHandler listener;
	/**
	 * Computed once in onCreate as width < height. Layout, the second palette and scrolling all
	 * branch on it, and a rotation triggers a restart that computes it again.
	 */
	boolean portrait;
	boolean changeConfig; // changement de configuration du jeu

	/**
	 * Bodies for the two timers: the first refreshes the clock every second, the second reveals
	 * one score pawn per tick.
	 */
	Runnable runMethod, runMethodResultat; 
	String langue; // langue du terminal
	int indexLangue; //index sur langue
	/**
	 * Index 0 to 7 into definitJeu and the per-game preference files. RestaurePreferencesGenerales
	 * replaces the -1 with the saved value, and every per-game save checks indexJeu > -1 first.
	 */
	int indexJeu = -1; //index sur jeu
	/**
	 * The game index in force before the game-size dialog opened. The dialog handler compares it
	 * with indexJeu to detect a change, and saves the old game under it.
	 */
	int oldSelection; // sauvegarde de la sélection précédente
	int indexPage; // page affichée	
	/**
	 * 1-based slot of the next score pawn to reveal in the current row; its view id is tour*1000 +
	 * this value.
	 */
	int indexPionResultat; // index des pions de résultat affichés		
	/**
	 * 1-based row being played. It picks the row's hole views by id (tour*10 + column) and the row
	 * of partie (tour - 1).
	 */
	int tour; // numéro du tour en cours	
	/**
	 * 0 means no colour is selected, so tapping a hole clears it. Values 1 to nbCouleurs equal the
	 * view id of the matching palette pawn.
	 */
	int couleur; // couleur sélectionnée	
	/**
	 * placePionsResultat decrements both counters as it shows each pawn: all blacks first, then
	 * the whites.
	 */
	int malplace; //compteur de pions mal placés pour affichage des résultats 
	int bienplace; //compteur de pions bien placés pour affichage des résultats
	/**
	 * definitJeu sets these from indexJeu (4 to 8 pawns). They drive row length, board image,
	 * saved string lengths and the id layout.
	 */
	int nbPions; // nombre de pions par rangée
	int nbCouleurs; // nombre de couleurs jouables
	int nbRangees; // nombre de tours jouables
	/**
	 * Every position, size and gap in these fields is in pixels of the raw board image.
	 * formatDimensionsPlateau sets them, and they are multiplied by coeffX or coeffY before use.
	 */
	int taillePionsPlateauX, taillePionsPlateauY; // taille des pions jouables et du plateau
	int ecartPionsJoueurs, tailleCurseur; // écart entre les pions du joueur, taille du curseur
	float ecartPionsPlateau, ecartRangeesPlateau, ecartPionsResultat, ecartRangeesResultat; // écarts entre les pions et les rangées du plateau et des résultats
	int posXCurseur, posYCurseur, posXCache, posYCache, largeurCache, hauteurCache; // position du curseur, du cache, taille du cache
	int posXpion1Joueur, posYpion1Joueur, posXpion1Plateau, posYpion1Plateau; // position du premier pion du joueur et du premier pion du plateau
	int posXpion1Resultat, posYpion1Resultat, posYpionsCombinaison; // position des pions de résultat et des pions de la combinaison	
	int hauteurPlateau, largeurPlateau; // dimensions d'affichage du plateau au final
	/**
	 * startTime and tempsJeuDepart let the clock resume: shown time = tempsJeuDepart + (now -
	 * startTime).
	 */
	long startTime; // heure de démarrage
	long endTime; // heure courante du compteur
	long tempsJeu; // temps de jeu
	long tempsJeuDepart; // temps de jeu au démarrage
	/**
	 * Sized for the largest game (8 pawns); only the first nbPions entries are used. When holes
	 * are allowed, 0 marks an empty position.
	 */
	int[] combinaison = new int[8]; // combinaison à trouver
	/**
	 * A copy of combinaison that valider works on. Matched entries are set to -1, so each secret
	 * position is counted at most once.
	 */
	int[] newCombinaison = new int[8]; // modification de la combinaison pour comptage des pions resultats
	int[] coup = new int[8]; // coup en cours
	/**
	 * One row per turn. Columns 0 to nbPions-1 hold the guessed colours; columns nbPions to
	 * 2*nbPions-1 hold the score: 2 for black, 1 for white, 0 for none.
	 */
	int[][] partie = new int[23][16]; // tableau de la partie complète : toutes les tentatives et résultats
	int largeurImage, hauteurImage; // dimensions de l'image brute
	/**
	 * Screen pixels per raw image pixel; for example, a 1314 px tall image drawn 1920 px tall
	 * gives coeffY ≈ 1.46.
	 */
	float coeffX, coeffY; // coefficents d'affichage
	/**
	 * hText2 is twice hText1 and is used for the try number.
	 */
	float hText1, hText2; // hauteur texte affiché


    Display ecran;
    RelativeLayout lAccueil;
    RelativeLayout lMain;
    RelativeLayout lpionsJoueur;
    LinearLayout lControles;
    ScrollView lScroll;
    LinearLayout lLinearScroll;
    
	CustomImageButton btnAccueilAide, btnAccueilOptions, btnAccueilJouer, btnAccueilQuitter, btnOK, btnQuitter, btnTailleJeu, btnDifficulte, btnJouer,btnValider,btnOrientation;
	TextView lblEssai,lblCompteur,lblEssaiStr,lblCompteurStr;
	
	CustomImageView curseur; // curseur indiquant la rangée à jouer
	CustomImageView cachePions; // cache masquant les pions de la combinaison
	 
	/**
	 * Preference file names. MasterMind holds app-wide settings; each of the others holds one
	 * saved game, indexed 0 to 7 in the same order as definitJeu. The pawn and colour counts
	 * definitJeu sets match the two numbers in each name.
	 */
	public static final String MasterMind = "MasterMind";
	public static final String MasterMind_4_6 = "MasterMind_4_6";
	public static final String MasterMind_4_8 = "MasterMind_4_8";
	public static final String MasterMind_5_8 = "MasterMind_5_8";
	public static final String MasterMind_5_10 = "MasterMind_5_10";
	public static final String MasterMind_6_8 = "MasterMind_6_8";
	public static final String MasterMind_6_10 = "MasterMind_6_10";
	public static final String MasterMind_7_10 = "MasterMind_7_10";
	public static final String MasterMind_8_10 = "MasterMind_8_10";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
     
        freeVersion = true;
        
        // The order matters. The general preferences give indexJeu; RestaurePreferencesPartie then
        // sets the game's dimensions and points settings at that game's file. Only after that can
        // restaureMemoirePartie read the board rows.
        RestaurePreferencesGenerales();
        
        RestaurePreferencesPartie();

        if (indexPage==2) { // si on est sur la page de jeu, il s'agit de la restauration d'une partie en cours
        	restaure=true;
        	
        	// Loads board, move and secret into the arrays now; the views are painted later, when
        	// CreerJeu calls jouer.
        	restaureMemoirePartie();
        	
        	// Asks the first clock tick to scroll the landscape board to the restored row, which
        	// happens after the layout has been built.
        	raffraich=true;
        }
        
	    ecran = getWindowManager().getDefaultDisplay(); 
	    
	    largeurEcran = ecran.getWidth(); 
	    hauteurEcran = ecran.getHeight();
	    
	    // Equal width and height count as landscape.
	    portrait= largeurEcran<hauteurEcran;
        
	    uiHandler = new Handler(); // initialisation du raffraichisseur pour les compteurs
	    runMethod = new Runnable() { 
            @Override
            public void run() {
 		    	endTime = GregorianCalendar.getInstance().getTimeInMillis();
 		    	
    			// tempsJeuDepart is the time already played before this run; adding the time
    			// elapsed since startTime lets a restored game keep counting on.
    			tempsJeu = tempsJeuDepart + (endTime - startTime);
    			
		    	afficheTemps();

		    	// Landscape only: in portrait the whole board fits on screen.
		    	if (raffraich && partieEnCours) {
		    		if (!portrait) {
		    			if (indexPage==2 && tour<nbRangees && !gagne) {
		    				// Worked example: 10 rows, tour 3, gap 96, coeffY 0.5 gives 7*96*0.5 =
		    				// 336, plus 1.5*96*0.5 = 72, so the view scrolls to y 408. Rows stack
		    				// upward from the bottom, so the offset shrinks as tour grows.
		    				lScroll.scrollTo(0, (int) ((int) ((nbRangees-tour)*ecartRangeesPlateau*coeffY) + 1.5*ecartRangeesPlateau*coeffY));
		    			}
		    		}
		    		raffraich=false;
		    	}
            }
	   	};
	   	// The clock is created here, but only jouer starts it, and only while a game is running.
	   	timer = new UITimer(uiHandler,runMethod, 1000);
	   	
	    uiHandlerResultat = new Handler(); // initialisation du rafraichisseur pour l'affichage des résultats
	    runMethodResultat = new Runnable() { 
            @Override
            public void run() {

		    	placePionsResultat();
            }
	   	};
	   	
	   	// 300 ms between score pawns. valider starts this timer, and placePionsResultat stops it
	   	// once both counters reach zero.
	   	timerResultat = new UITimer(uiHandlerResultat, runMethodResultat, 300);
	   	
        if (indexPage==0) { // page d'accueil sélectionnée
            if (portrait) { // mode portrait détecté
            	setContentView(R.layout.accueil_portrait);

            	// Worked example: a 1920 px tall screen gives buttons 320 px tall and 409 px wide
            	// (320 * 1.28).
            	int maxSize=hauteurEcran/6;
            	int largeurBouton, hauteurBouton, largeurImageTitre,hauteurImageTitre;
            	
    			hauteurBouton = maxSize;
    			largeurBouton= (int)(hauteurBouton*1.28);

    			CustomImageView imageTitre = (CustomImageView) findViewById(R.id.imageTitre);

    			btnAccueilAide = (CustomImageButton) findViewById(R.id.accueilAide);
    			btnAccueilOptions = (CustomImageButton) findViewById(R.id.accueilOptions);
    			btnAccueilJouer = (CustomImageButton) findViewById(R.id.accueilJouer);
    			btnAccueilQuitter = (CustomImageButton) findViewById(R.id.accueilQuitter);	
    			
    			imageTitre.setAdjustViewBounds(true);
    			btnAccueilAide.setAdjustViewBounds(true);
    			btnAccueilOptions.setAdjustViewBounds(true);
    			btnAccueilJouer.setAdjustViewBounds(true);
    			btnAccueilQuitter.setAdjustViewBounds(true);
    			
    			// The title is two thirds of the width and a quarter of that tall, e.g. 1080 px
    			// wide gives 720 x 180; its top margin equals its height.
    			maxSize=(largeurEcran*2)/3;
    			largeurImageTitre= maxSize;
    			hauteurImageTitre= (int)(largeurImageTitre*0.25);
        			
    			imageTitre.setLayoutParams(new LinearLayout.LayoutParams(largeurImageTitre, hauteurImageTitre)); 
    	        imageTitre.setMargins( imageTitre,  0,  hauteurImageTitre, 0, 0);
    			
    			btnAccueilAide.setLayoutParams(new LinearLayout.LayoutParams(largeurBouton, hauteurBouton)); 
    			btnAccueilOptions.setLayoutParams(new LinearLayout.LayoutParams(largeurBouton, hauteurBouton)); 
    			btnAccueilJouer.setLayoutParams(new LinearLayout.LayoutParams(largeurBouton, hauteurBouton)); 
    			btnAccueilQuitter.setLayoutParams(new LinearLayout.LayoutParams(largeurBouton, hauteurBouton));
            }
            else { // mode paysage détecté
            	setContentView(R.layout.accueil_paysage);

            	// Worked example: a 1920 px wide screen gives buttons 480 px wide and 374 px tall
            	// (480 * 0.78).
            	int maxSize=largeurEcran/4;
            	int largeurBouton, hauteurBouton, largeurImageTitre,hauteurImageTitre;
            	
    			largeurBouton= maxSize;
    			hauteurBouton= (int)(largeurBouton*0.78);
    			
    			CustomImageView imageTitre = (CustomImageView) findViewById(R.id.imageTitre);

    			btnAccueilAide = (CustomImageButton) findViewById(R.id.accueilAide);
    			btnAccueilOptions = (CustomImageButton) findViewById(R.id.accueilOptions);
    			btnAccueilJouer = (CustomImageButton) findViewById(R.id.accueilJouer);
    			btnAccueilQuitter = (CustomImageButton) findViewById(R.id.accueilQuitter);	
    			
    			imageTitre.setAdjustViewBounds(true);
    			btnAccueilAide.setAdjustViewBounds(true);
    			btnAccueilOptions.setAdjustViewBounds(true);
    			btnAccueilJouer.setAdjustViewBounds(true);
    			btnAccueilQuitter.setAdjustViewBounds(true);
    			
    			// In landscape the title takes half the width and is again a quarter as tall.
    			maxSize=largeurEcran/2;
    			largeurImageTitre= maxSize;
    			hauteurImageTitre= (int)(largeurImageTitre*0.25);
        			
    			imageTitre.setLayoutParams(new LinearLayout.LayoutParams(largeurImageTitre, hauteurImageTitre)); 
    	        imageTitre.setMargins( imageTitre,  0,  hauteurImageTitre, 0, 0);
    			
    			btnAccueilAide.setLayoutParams(new LinearLayout.LayoutParams(largeurBouton, hauteurBouton)); 
    			btnAccueilOptions.setLayoutParams(new LinearLayout.LayoutParams(largeurBouton, hauteurBouton)); 
    			btnAccueilJouer.setLayoutParams(new LinearLayout.LayoutParams(largeurBouton, hauteurBouton)); 
    			btnAccueilQuitter.setLayoutParams(new LinearLayout.LayoutParams(largeurBouton, hauteurBouton));
            }

            langue = getResources().getConfiguration().locale.getLanguage(); // on prend la langue par défaut du terminal

            // Only on first use is the language taken from the device; later launches keep the
            // saved indexLangue. The indexes follow the order of the language dialog list: German,
            // English, Spanish, French, Italian, Romanian.
            if (premiereFois) { // première utilisation
		            		
				if (langue.equals("de")) {
					indexLangue=0;
				}
				else if (langue.equals("en")) {
					indexLangue=1;
				}
				else if (langue.equals("es")) {
					indexLangue=2;
				}
				else if (langue.equals("fr")) {
					indexLangue=3;
				}
				else if (langue.equals("it")) {
					indexLangue=4;
				}
				else if (langue.equals("ro")) {
					indexLangue=5;
				}
				else { // anglais cas default si langue non trouvée
					indexLangue=1;
				}
	            premiereFois=false;
            }
            
            changeLangue(); // changement des images boutons pour la langue sélectionnée
            
            btnAccueilAide.setOnClickListener(new View.OnClickListener() {  
                public void onClick(View v) {  
                	if (!sansSon) {
                		playSound(R.raw.bouton); // jouer le bouton
                	}
                	// Page changes go through a restart: recreeApplication saves indexPage and
                	// onCreate reads it back.
                	indexPage=1; // on passe sur la page d'aide
                	recreeApplication(); // relance de l'application
                }  
            }); 
            btnAccueilOptions.setOnClickListener(new View.OnClickListener() {  
                public void onClick(View v) {  
                	if (!sansSon) { 
                		 playSound(R.raw.bouton); // jouer le bouton
                	}
                	ShowOptionsLangue(); // on affiche la boîte de dialogue de sélection de la langue 
                }  
            }); 
            btnAccueilJouer.setOnClickListener(new View.OnClickListener() {  
                public void onClick(View v) {  
                	
                	if (!sansSon) { 
	                	playSound(R.raw.bouton); // jouer le bouton
                	} 
                	if (partieEnCours) { // si une partie était en cours 
                		changeConfig=false;
                	}
                	// Applies the rotation lock before the restart, so the play page opens in the
                	// locked orientation.
                	changeOrientation(); // changement de l'orientation s'il y a lieu
                	
            		indexPage=2; // on passe sur la page de jeu
                	recreeApplication(); // relance de l'application 
                }  
            }); 

            btnAccueilQuitter.setOnClickListener(new View.OnClickListener() {  
                public void onClick(View v) {  
                	
                	if (!sansSon) {
	                	playSound(R.raw.bouton); // jouer le bouton
                	} 
            		// Resets the page before finish so the saved indexPage points to the home page
            		// on the next launch.
            		indexPage=0;
            		
            		finish();
                }  
            }); 
        }
    	else { 
	    	if (indexPage==1) { // page d'aide
        		setContentView(R.layout.aide);  

            	// 8% of the screen width, used as the side margin and, halved, as the top margin.
            	int maxSize=(int)(largeurEcran*0.08);
            	int largeurImageTitre, hauteurImageTitre;
            	int marge=maxSize;
            	
            	CustomImageView imageTitre = (CustomImageView) findViewById(R.id.imageTitre);
            	
            	if (portrait) {
            		maxSize=(largeurEcran*2)/3; // largeur maximum de l'image
            	}
            	else {
            		maxSize=largeurEcran/2; // largeur maximum de l'image
            	}
            	
            	if (maxSize>400) maxSize=400; // plafonnage de la taille
            	
        		// Worked example: 1080 px portrait gives 720, capped to 400, so the title is 400 x
        		// 100.
        		largeurImageTitre= maxSize;
        		
    			hauteurImageTitre= (int)(largeurImageTitre*0.25);
    				
    			imageTitre.setLayoutParams(new LinearLayout.LayoutParams(largeurImageTitre, hauteurImageTitre)); 
    	        imageTitre.setMargins( imageTitre,  0,  marge/2, 0, 0);
            	  	
	    	  	WebView myWebView = (WebView) findViewById(R.id.webView1);

	    	    ViewGroup.MarginLayoutParams marginParams = new ViewGroup.MarginLayoutParams(myWebView.getLayoutParams());
	    	    marginParams.setMargins(marge, marge/2, marge, 0);
	    	    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(marginParams);
	    	    
	    	    myWebView.setLayoutParams(layoutParams);
	    	    myWebView.setVerticalScrollBarEnabled(false); // pas de barre verticale
              	  	
            	String texte="";

            	// indexLangue chooses the help text; an index outside 0 to 5 leaves it empty.
            	switch (indexLangue) {
           		case 0:
           			texte="<body bgcolor=\"#626262\">" +
    	    	  			"<font color=\"#ececec\">" +
    	    	  			"<p><strong>Spielregeln</strong></p>" +
    	    	  			"<p>Das Ziel des Spiels ist es, Kombination von Farben in einer minimalen Anzahl von Versuchen zu erraten.<br />" +
    	    	  			"Zu jedem Versuch bekommt der Spieler eine Antwort wie diese:<br />" +
    	    	  			"- Ein kleiner schwarzer Stift entspricht einem gut platzierten Stift (richtige Farbe, richtige Position).<br />" +
    	    	  			"- Ein kleiner wei&szlig;er Stift entspricht einem schlecht positionierten Stift (richtige Farbe, falsche Position).<br />" +
    	    	  			"Die Position der kleinen Stifte entspricht nicht der tats&auml;chlichen Platzierung der farbigen Stifte.</p>" +
    	    	  			"<p><strong>So spielt man</strong></p>" +
    	    	  			"<p>Um einen Stift zu setzen, w&auml;hlen Sie die Farbe durch Anklicken und klicken Sie dann auf die gew&uuml;nschte Position zum Platzieren.<br />" +
    	    	  			"Um eine Platzierung zu l&ouml;schen, deaktivieren Sie die Farbe und klicken Sie auf den leeren Platz.</p>" +
    	    	  			"</font>" +
    	    	  			"</body>";        	
           			break;
           		case 1:
           			texte="<body bgcolor=\"#626262\">" +
    	    	  			"<font color=\"#ececec\">" +
    	    	  			"<p><strong>Rules of game</strong></p>" +
    	    	  			"<p>The goal of the game is to duplicate the exact colors and positions of the secret code.<br />" +
    	    	  			"For each try, the player obtains an answer as following:<br />" +
    	    	  			"- A small black pawn is a pawn positioned (good color, good position).<br />" +
    	    	  			"- A small white pawn is a pawn misplaced (good color, wrong position).<br />The position of small pawns don't match the position of played pawns<br />" +
    	    	  			"<p><strong>How to play</strong></p>" +
    	    	  			"<p>To put a pawn, just select the color by clicking on any piece and then click the desired location.<br />" +
    	    	  			"To clear a location, you must deselect the color and click on the location to clear.</p>" +
    	    	  			"</font>" +
    	    	  			"</body>";        	           		
           			break;
           		case 2:
    	    		texte="<body bgcolor=\"#626262\">" +
    	    	  			"<font color=\"#ececec\">" +
    	    	  			"<p><strong>Reglas</strong></p>" +
    	    	  			"<p>El objetivo del juego es adivinar la combinaci&oacute;n de colores en un n&uacute;mero m&iacute;nimo de ensayos.<br />" +
    	    	  			"En cada ensayo, el jugador recibe una respuesta como esta:<br />" +
    	    	  			"- Un pe&oacute;n negro peque&ntilde;o es un pe&oacute;n bien colocado (buen color,  posici&oacute;n, bueno).<br />" +
    	    	  			"- Un pe&oacute;n blanco peque&ntilde;o es un pe&oacute;n fuera de lugar (buen color, posici&oacute;n incorrecta).<br />La posici&oacute;n de las piezas peque&ntilde;as no coinciden peones jugado.</p>" +
    	    	  			"<p><strong>C&oacute;mo jugar</strong></p>" +
    	    	  			"<p>Para poner un pe&oacute;n, s&oacute;lo tienes que seleccionar el color haciendo clic en cualquier parte y luego haga clic en el lugar deseado.<br />" +
    	    	  			"Para borrar una ubicaci&oacute;n, debe anular la selecci&oacute;n del color y haga clic en la ubicaci&oacute;n en vac&iacute;o.</p>" +
    	    	  			"</font>" +
    	    	  			"</body>"; 
           			break;
           		case 3:
    	    		texte="<body bgcolor=\"#626262\">" +
    	    	  			"<font color=\"#ececec\">" +
    	    	  			"<p><strong>R&egrave;gles du jeu</strong></p>" +
    	    	  			"<p>Le but du jeu est de deviner la combinaison de couleurs en un nombre minimum d'essais.<br />" +
    	    	  			"A chaque essai, le joueur re&ccedil;oit une r&eacute;ponse comme ceci:<br />" +
    	    	  			"- Un petit pion noir correspond &agrave; un pion bien plac&eacute; (bonne couleur, bonne position).<br />" +
    	    	  			"- Un petit pion blanc correspond &agrave; un pion mal plac&eacute; (bonne couleur, mauvaise position).<br />" +
    	    	  			"La position des petits pions ne correspond pas &agrave; celle des pions jou&eacute;s.</p>" +
    	    	  			"<p><strong>Comment jouer</strong></p>" +
    	    	  			"<p>Pour poser un pion, il suffit de s&eacute;lectionner la couleur en cliquant sur n'importe quel pion et de cliquer ensuite sur l'emplacement d&eacute;sir&eacute;.<br />" +
    	    	  			"Pour vider un emplacement, il faut d&eacute;s&eacute;lectionner la couleur et cliquer sur l'emplacement &agrave; vider.</p>" +
    	    	  			"</font>" +
    	    	  			"</body>";        	
           			break;
           		case 4:
    	    		texte="<body bgcolor=\"#626262\">" +
    	    	  			"<font color=\"#ececec\">" +
    	    	  			"<p><strong>Regole</strong></p>" +
    	    	  			"<p>Lo scopo del gioco &egrave; quello di indovinare combinazione di colori in un numero minimo di prove.<br />" +
    	    	  			"A ogni prova, il giocatore riceve una risposta del tipo:<br />" +
    	    	  			"-Un pedone piccolo nero corrisponde ad una pedina in buona posizione (buona colori, buona posizione).<br />" +
    	    	  			"-Un pedone piccolo bianco &egrave; una pedina fuori posto (buona colori, posizione errata).<br />" +
    	    	  			"La posizione di piccoli pezzi non corrispondono pedine giocate.</p>" +
    	    	  			"<p><strong>Come si gioca</strong></p>" +
    	    	  			"<p>Per mettere un pedone, &egrave; sufficiente selezionare il colore facendo clic su qualsiasi pezzo e quindi fare clic sulla posizione desiderata.<br />" +
    	    	  			"Per cancellare una posizione, &egrave; necessario deselezionare il colore e fare clic sulla posizione per svuotare.</p>" +
    	    	  			"</font>" +
    	    	  			"</body>";        	
           			break;
           		case 5:
    	    		texte="<body bgcolor=\"#626262\">" +
    	    	  			"<font color=\"#ececec\">" +
    	    	  			"<p><strong>Regulile de joc</strong></p>" +
    	    	  			"<p>Scopul jocului este s&#259; se ghiceasc&#259; o combina&#355;ie de culori &icirc;ntr-un num&#259;r c&acirc;t mai mic de &icirc;ncerc&#259;ri.<br />" +
    	    	  			"La fiecare &icirc;ncercare juc&#259;torul prime&#351;te un r&#259;spuns de genul:<br />" +
    	    	  			"- Un pion mic negru corespunde unui pion bine plasat (culoare corect&#259;, pozi&#355;ie corect&#259;).<br />" +
    	    	  			"- Un pion mic alb corespunde unui pion plasat gre&#351;it (culoare corect&#259;, pozi&#355;ie gre&#351;it&#259;).<br />" +
    	    	  			"Pozi&#355;ia pionilor mici nu corespunde pozi&#355;iei adev&#259;rate a pionilor colora&#355;i.</p>" +
    	    	  			"<p><strong>A&#351;a se joac&#259;</strong></p>" +
    	    	  			"<p>Ca s&#259; plasa&#355;i un pion, alege&#355;i &icirc;nt&acirc;i culoarea prin click &#351;i apoi da&#355;i click &icirc;n locul unde vre&#355;i s&#259; plasa&#355;i pionul.<br />" +
    	    	  			"Pentru a &#351;terge o plasare, dezactiva&#355;i culoarea &#351;i da&#355;i click pe un loc gol.</p>" +
    	    	  			"</font>" +
    	    	  			"</body>";          		
           			break;
        		}	
            	
    	    	// Accented letters are written as HTML entities, and the charset is declared as
    	    	// UTF-8. loadDataWithBaseURL takes the text as it is, so a '#' (colour, entity) does not
    	    	// start a URL fragment and cut the text.
    	    	myWebView.loadDataWithBaseURL(null, texte, "text/html", "UTF-8", null);

        		btnOK = (CustomImageButton) findViewById(R.id.btnOK);
        		btnOK.setAdjustViewBounds(true);
        		
        		int rapportEcran;
        			
        		// The OK button is a quarter of the shorter screen side wide and 0.78 of that
        		// tall; e.g. 1080 x 1920 portrait gives 270 x 210.
        		if (portrait) {
        			rapportEcran=largeurEcran/4;
        		}
        		else {
        			rapportEcran=hauteurEcran/4;
        		}
        			
        		btnOK.setLayoutParams(new LinearLayout.LayoutParams(rapportEcran, (int)(rapportEcran*0.78)));

                btnOK.setOnClickListener(new View.OnClickListener() {  
                    public void onClick(View v) {  
                    	
                    	if (!sansSon) {
                    		playSound(R.raw.bouton); // jouer le bouton
                    	}
                		indexPage=0; // on passe sur la page d'accueil
                    	recreeApplication(); // relance de l'application 
                    }  
                }); 
	    	}
    		else { // page de jeu
    			// Applied before the layout is set, so a locked orientation is requested while the
    			// play page is built.
    			changeOrientation();

    			setContentView(R.layout.main);
    			  
        		lMain= (RelativeLayout)findViewById(R.id.plateau);  	  	  
        		lControles  = (LinearLayout)findViewById(R.id.controles);  	  	
        		lScroll= (ScrollView)findViewById(R.id.scroll);
        		lpionsJoueur = (RelativeLayout)findViewById(R.id.pionsJoueur); 	  	  
        		lLinearScroll= (LinearLayout)findViewById(R.id.linearscroll);
        		  
        		
        		// Pixel size of each board image. The coordinates in formatDimensionsPlateau are
        		// measured on these same images, so the sizes, the coordinates and the drawables
        		// below must change together.
        		switch (nbPions) { // dimensions de l'image du plateau
        		case 4:
        			largeurImage=659; 
        			hauteurImage=1314; 
        			break;
        		case 5:
        			largeurImage=783; 
        			hauteurImage=1509; 
        			break;
        		case 6:
        			largeurImage=902; 
        			hauteurImage=1798; 
        			break;
        		case 7:
        			largeurImage=1028; 
        			hauteurImage=2086; 
        			break;
        		case 8:
        			largeurImage=1154; 
        			hauteurImage=2470; 
        			break;
        		default:
        			break;
        		}
	  
        		formatDimensionsPlateau(); //solution approx pour les dimensions du plateau

        		// Portrait fits the board to the screen height and keeps the image ratio. Worked
        		// example with 4 pawns on 1080 x 1920: width = 1920*659/1314 = 962.
        		if (portrait) { // si l'utilisateur est en vue portrait
        			hauteurPlateau = hauteurEcran; 
        			largeurPlateau = (hauteurPlateau*largeurImage)/hauteurImage; 
        		}
        		else {
	    			// Landscape gives the board 86% of the screen width (4.3/5) and derives a
	    			// height taller than the screen; the scroll view pans over it.
	    			largeurPlateau = (int)(4.3*ecran.getWidth()/5.0); 
	    			hauteurPlateau = (largeurPlateau*hauteurImage)/largeurImage; 
        		}
	    		
	    		coeffX = (float)largeurPlateau/(float)largeurImage; // coeff de dimension en largeur
	    	    coeffY = (float)hauteurPlateau/(float)hauteurImage; // coeff de dimension en hauteur
          
	    	    switch (nbPions) {
	    	    case 4:
		    		lMain.setBackgroundResource(R.drawable.mastermindhd4);
	    	    	break;
	    	    case 5:
		    		lMain.setBackgroundResource(R.drawable.mastermindhd5);
	    	    	break;
	    	    case 6:
		    		lMain.setBackgroundResource(R.drawable.mastermindhd6);
	    		 	break;
	    	    case 7:
		    		lMain.setBackgroundResource(R.drawable.mastermindhd7);
	    	    	break;
	    	    case 8:
		    		lMain.setBackgroundResource(R.drawable.mastermindhd8);
		    		break;
	    	    default:
	    	    	break;
	    	    }
	    		String essaiTxt="",tempsTxt="";
         	
	    		switch (indexLangue) {
	    		case 0:
	    			essaiTxt="Versuch";
	    			tempsTxt="Zeit";
	    			break;
	    		case 1:
	    			essaiTxt="Try";
	    			tempsTxt="Time";
	    			break;
	    		case 2:
	    			essaiTxt="Ensayo";
	    			tempsTxt="Tiempo";
	    			break;
	    		case 3:
	    			essaiTxt="Essai";
	    			tempsTxt="Temps";
	    			break;
	    		case 4:
	    			essaiTxt="Tentativo";
	    			tempsTxt="Tempo";
	    			break;
	    		case 5:
	    			essaiTxt="\u00cencercare";
	    			tempsTxt="Timpul";
	    			break;
	    		default:
	    			break;
	    		}
	    		
	    		// The label size starts at a ninth of the control strip width. It is capped so 13
	    		// text lines fit in a quarter of the screen height, then clamped to 6–14. Worked
	    		// example: a 118 px strip gives 13 (integer division), and 13*13 = 169 stays under
	    		// 1920/4 = 480.
	    		hText1=(largeurEcran-largeurPlateau)/9;
	    		
	    		if ((hText1*13)>hauteurEcran/4) hText1=(hauteurEcran/4)/13;
	    		
	    		if (hText1<6) hText1=6;
	    		if (hText1>14) hText1=14;
	     		
    			hText2=(hText1*2);
	    		
    			lblEssaiStr= (TextView)findViewById(R.id.essaiStr);
    			lblEssaiStr.setTextSize(hText1);
    			lblEssaiStr.setText(essaiTxt);
    			lblEssai= (TextView)findViewById(R.id.essai);
    			lblEssai.setTextSize(hText2);    		
    			lblCompteurStr= (TextView)findViewById(R.id.temps);
    			lblCompteurStr.setTextSize(hText1);
    			lblCompteurStr.setText(tempsTxt);
    			lblCompteur= (TextView)findViewById(R.id.compteur);
    			lblCompteur.setTextSize(hText1);
    		    		
    			btnQuitter = (CustomImageButton) findViewById(R.id.quitter);
    			btnTailleJeu = (CustomImageButton) findViewById(R.id.tailleJeu);
    			btnDifficulte = (CustomImageButton) findViewById(R.id.difficulte);
    			btnJouer = (CustomImageButton) findViewById(R.id.jouer);
    			btnValider = (CustomImageButton) findViewById(R.id.valider);

				listener = new DialogButtonClickHandler();

                // The control strip takes the width the board leaves free.
                lControles.setLayoutParams(new LinearLayout.LayoutParams(largeurEcran-largeurPlateau, LinearLayout.LayoutParams.MATCH_PARENT));                   			

    			btnQuitter.setAdjustViewBounds(true);
    			btnTailleJeu.setAdjustViewBounds(true);
    			btnDifficulte.setAdjustViewBounds(true);
    			btnJouer.setAdjustViewBounds(true);
    			btnValider.setAdjustViewBounds(true);

    			int largeurBande = largeurEcran-largeurPlateau;
                int tailleBoutons = largeurBande;
                    			
    			// Buttons are square and as wide as the strip, but five of them must fit in three
    			// quarters of the screen height. For example, a 300 px strip on a 1080 px tall
    			// screen gives 1500 > 810, so each button becomes 162 px.
    			if ((tailleBoutons*5) > (hauteurEcran*3)/4) tailleBoutons = (((hauteurEcran*3)/4)/5);
                			
                btnQuitter.setLayoutParams(new LinearLayout.LayoutParams(tailleBoutons, tailleBoutons));                   			
                btnTailleJeu.setLayoutParams(new LinearLayout.LayoutParams(tailleBoutons, tailleBoutons));                   			
                btnDifficulte.setLayoutParams(new LinearLayout.LayoutParams(tailleBoutons, tailleBoutons));                   			
                btnJouer.setLayoutParams(new LinearLayout.LayoutParams(tailleBoutons, tailleBoutons));                   			
                btnValider.setLayoutParams(new LinearLayout.LayoutParams(tailleBoutons, tailleBoutons));                 
                // Centres each button horizontally in the strip.
                btnQuitter.setX((largeurBande-tailleBoutons)/2);
                btnTailleJeu.setX((largeurBande-tailleBoutons)/2);
                btnDifficulte.setX((largeurBande-tailleBoutons)/2);
                btnJouer.setX((largeurBande-tailleBoutons)/2);
                btnValider.setX((largeurBande-tailleBoutons)/2);

    			// Landscape adds a fixed strip with a second palette, 1.4 pawn heights tall so an
    			// enlarged selected pawn fits, and the scroll area fills the rest of the height.
    			// Portrait shrinks that strip to 0 x 0 and uses only the palette inside the board.
    			if (!portrait) {  		
	    			lpionsJoueur.setLayoutParams(new LinearLayout.LayoutParams(largeurPlateau, (int)((taillePionsPlateauY*coeffY)*1.4)));                                     			                  			
	    			lLinearScroll.setLayoutParams(new LinearLayout.LayoutParams(largeurPlateau, (int)(hauteurEcran-(taillePionsPlateauY*coeffY))));                                     			  			
    			}
    			else {
	    			lpionsJoueur.setLayoutParams(new LinearLayout.LayoutParams(0,0));   
	    			lLinearScroll.setLayoutParams(new LinearLayout.LayoutParams(largeurPlateau, hauteurPlateau));                                     			
    			}
    			
    			lMain.setLayoutParams(new LinearLayout.LayoutParams(largeurPlateau, hauteurPlateau));                                     			
  			
    			// Starts the view at the bottom, where row 1 and the palette sit.
    			lScroll.fullScroll(ScrollView.FOCUS_DOWN);
    			
    			// CreerJeu needs lMain, lpionsJoueur, the labels and coeffX/coeffY set above, and
    			// it resumes a restored game.
    			CreerJeu(); // creation du jeu
    			
    			btnQuitter.setOnClickListener (new View.OnClickListener ()     {
    				public void onClick (View v) {
    			    	if (!sansSon) {
    			    		 playSound(R.raw.bouton); // jouer le bouton
    			    	}
    					indexPage=0; // on passe sur la page d'accueil
    					changeConfig=false;
    					
    					// Saves the game under its own file so the next visit to the play page can
    					// resume it.
    					if (indexJeu>-1) {
    						sauvePreferencesPartie(indexJeu);
    					}
    					
	    				recreeApplication(); // relance de l'application 
    				}
				});

				btnTailleJeu.setOnClickListener (new View.OnClickListener ()     {
					public void onClick (View v) {
						if (!sansSon) {
							playSound(R.raw.bouton); // jouer le bouton
						}

						ShowOptionsJeu();
					}
				});

				btnDifficulte.setOnClickListener (new View.OnClickListener ()     {
					public void onClick (View v) {
						if (!sansSon) {
							playSound(R.raw.bouton);
						}

						ShowOptionsDifficulte();
					}
				});
				btnJouer.setOnClickListener (new View.OnClickListener ()     {
					public void onClick (View v) {
						// Starting needs no confirmation; stopping a running game asks first, and
						// confirming calls arreter.
						if (!partieEnCours) {

							restaure=false; // lancement d'un nouveau jeu
							jouer();
						}
						else {
							ConfirmJeu(2);
						}
					}
				});

				btnValider.setOnClickListener (new View.OnClickListener ()     {
					public void onClick (View v) {
						if (!sansSon) {                      		
							playSound(R.raw.bouton); // jouer le bouton
						}
						
						// The same button scores the row during a game and starts a new game
						// otherwise.
						if (partieEnCours) {
	                    	valider();
						}
						else {
							restaure=false; // lancement d'un nouveau jeu
							jouer();
						}
					}
				});		
    		}
    	}
    }

	@Override 
	public void onConfigurationChanged(Configuration newConfig){ 
	
		// Rotation is handled by restarting, because every size was derived from the orientation
		// measured in onCreate. The game is saved first so the new instance picks it up.
		if (indexJeu>-1 && indexPage==2) {
			sauvePreferencesPartie(indexJeu); // sauvegarde préférences partie
		}

	    recreeApplication();
		  
	    super.onConfigurationChanged(newConfig); 
    }
  
    @Override
    protected void onStop(){
       super.onStop();

       // Saves on every stop so the app reopens on the same page and game; per-game data is saved
       // only when the play page is shown.
       sauvePreferences(MasterMind); // sauvegarde préférences générales

		if (indexJeu>-1 && indexPage==2) {
			sauvePreferencesPartie(indexJeu); // sauvegarde préférences partie
		}
    }
    
    /**
     * Positive-button handler shared by the dialogs. It checks first for a pawn style change,
     * otherwise for a game-size change, and in both cases then reapplies the rotation lock.
     */
    class DialogButtonClickHandler implements DialogInterface.OnClickListener
    {
      public void onClick( DialogInterface dialog, int clicked )
      {
	     switch( clicked )
	     {
	        case DialogInterface.BUTTON_POSITIVE:

            	// A style change only repaints: palette, board rows, secret and, during a game,
            	// the current move are recoloured from the arrays without a restart.
            	if (oldStyle!=pionsAmbres) {
            		oldStyle=pionsAmbres;
            		
            		restaurePionsJoueur();
        			
					restaurePartie();
					
					restaureCombinaison();

				    if (partieEnCours) {
				    	restaureCoup();
				    }
            		
				}
	        	else if (oldSelection!=indexJeu) {
	        		
	        		// A size change first saves the old game under its own file. It then clears
	        		// the arrays, loads the new dimensions, marks no game as running and restarts
	        		// so the board is rebuilt for the new size.
	        		sauvePreferencesPartie(oldSelection);
	        		
	            	oldSelection=indexJeu;
	            	
	        		initCoup();
	        		
	        		initCombinaison();
	        		
	        		initPartie();
	        		
	        		definitJeu(indexJeu);
	        		
	            	changeConfig=true;
	            	
	            	partieEnCours=false;
               	 				
               	 	recreeApplication();
				}

				// Runs after either branch, so a change to the rotation-lock option takes effect.
				changeOrientation();

		        break;
		     }
	      }
    }
    
    protected void sauvePreferences(String fichier) {
    	SharedPreferences settings = getSharedPreferences(fichier, MODE_PRIVATE); // sauvegarde préférences
    	SharedPreferences.Editor editor = settings.edit();
	    
    	// The general file holds app-wide settings. Any other name is treated as one game's file
    	// and receives dimensions, options, clock, selected colour, running flag, turn and board.
    	if (fichier.equals(MasterMind)) {
			editor.putInt("indexLangue", indexLangue); // enregistrement de la langue
			editor.putInt("indexPage", indexPage); // index page
			editor.putInt("indexJeu", indexJeu); // index sélection du jeu
	    	editor.putBoolean("premiereFois", false); // première fois
			editor.putBoolean("sansSon", sansSon); // sans son
			editor.putBoolean("pionsAmbres", pionsAmbres); // pions ambrés
			editor.putBoolean("rotationBloquee", rotationBloquee); // rotation bloquée
    	}
    	else {
    		editor.putInt("nbPions", nbPions); // paramètres du jeu
    		editor.putInt("nbCouleurs", nbCouleurs);
    		editor.putInt("nbRangees", nbRangees);

    		editor.putBoolean("sansTrous", sansTrous); // sans trous
    		editor.putBoolean("sansDoublons", sansDoublons); // sans doublons
    		        	
    		editor.putLong("tempsJeu", tempsJeu); // sauvegarde temps partie
    		
    		editor.putInt("couleur", couleur); // sauvegarde couleur
    		
    		editor.putBoolean("partieEnCours", partieEnCours); // sauvegarde partie en cours
    		
    		editor.putInt("tour", tour); // sauvegarde numéro tour
    		    		
    		// Each cell is stored as value + 10, so it always takes two digits: colours 0 to 10
    		// become 10 to 20, scores 0 to 2 become 10 to 12. Worked example: the move {3,0,5,1}
    		// is written "13101511". Rows are keyed Tour00, Tour01, and so on.
    		if (tour>0) {
				for (int i=0;i<(nbRangees);i++) {
					String ligne="";
					for (int j=0;j<(nbPions*2);j++) {
						ligne=ligne+Integer.toString(partie[i][j]+10);
					}
					editor.putString("Tour"+String.format("%02d",i), ligne); // enregistrement de la partie
				}
 	
				String ligne="";
				for (int j=0;j<nbPions;j++) {
					ligne=ligne+Integer.toString(coup[j]+10);
				}
				editor.putString("coup", ligne); // enregistrement du coup en cours
				
				ligne="";
				for (int j=0;j<nbPions;j++) {
					ligne=ligne+Integer.toString(combinaison[j]+10);
				}
				editor.putString("combinaison", ligne); // enregistrement de la combinaison
    		}
    	}
	    // commit writes synchronously, so the values are stored before recreeApplication finishes
	    // the activity.
	    editor.commit();
    }

    protected void sauvePreferencesPartie(int index) {    	
		// Maps a game index to its file; an index outside 0 to 7 writes nothing.
		switch (index) {
		case 0:
	    	sauvePreferences(MasterMind_4_6);
			break;
		case 1:
	    	sauvePreferences(MasterMind_4_8);
			break;
		case 2:
	    	sauvePreferences(MasterMind_5_8);
			break;
		case 3:
	    	sauvePreferences(MasterMind_5_10);
			break;
		case 4:
	    	sauvePreferences(MasterMind_6_8);
			break;
		case 5:
	    	sauvePreferences(MasterMind_6_10);
			break;
		case 6:
	    	sauvePreferences(MasterMind_7_10);
			break;
		case 7:
	    	sauvePreferences(MasterMind_8_10);
			break;
		}
    }
    
    protected void RestaurePreferencesGenerales() {
       	settings = getSharedPreferences(MasterMind, MODE_PRIVATE);
       	// Defaults for a fresh install: first use, English (1), home page, first game size, sound
       	// on, plain pawns, rotation free.
       	premiereFois = settings.getBoolean("premiereFois", true); // première fois
       	indexLangue = settings.getInt("indexLangue", 1); // index sur langue
       	indexPage = settings.getInt("indexPage", 0); // index sur page
       	indexJeu = settings.getInt("indexJeu", 0); // index sur jeu
       	sansSon = settings.getBoolean("sansSon", false);  // sans son
       	pionsAmbres = settings.getBoolean("pionsAmbres", false); // pions ambrés
       	rotationBloquee = settings.getBoolean("rotationBloquee", false); // rotation bloquée 
       	
       	// Snapshots the dialog handler compares against to detect a game-size or pawn-style
       	// change.
       	oldSelection=indexJeu;
       	oldStyle=pionsAmbres;
    } 

    protected void RestaurePreferencesPartie() {

		// The dimensions come from the index, not from the counts stored in the game file.
		definitJeu(indexJeu);
    	
		// Leaves settings pointing at this game's file, which restaureMemoirePartie reads next.
		switch (indexJeu) {
    	case 0:
    		settings = getSharedPreferences(MasterMind_4_6, MODE_PRIVATE);
    		break;
    	case 1:
    		settings = getSharedPreferences(MasterMind_4_8, MODE_PRIVATE);
    		break;
    	case 2:
    		settings = getSharedPreferences(MasterMind_5_8, MODE_PRIVATE);
    		break;
    	case 3:
    		settings = getSharedPreferences(MasterMind_5_10, MODE_PRIVATE);
    		break;
    	case 4:
    		settings = getSharedPreferences(MasterMind_6_8, MODE_PRIVATE);
    		break;
    	case 5:
    		settings = getSharedPreferences(MasterMind_6_10, MODE_PRIVATE);
    		break;
    	case 6:
    		settings = getSharedPreferences(MasterMind_7_10, MODE_PRIVATE);
    		break;
    	case 7:
    		settings = getSharedPreferences(MasterMind_8_10, MODE_PRIVATE);
    		break;
    	}
    	
    	// Defaults for a game never saved: holes and duplicates disabled, no colour selected, no
    	// game running, turn 1.
    	sansTrous = settings.getBoolean("sansTrous", true); 
    	sansDoublons = settings.getBoolean("sansDoublons", true);

	    // Defaults to the current value, which is 0 on a fresh instance.
	    tempsJeu = settings.getLong("tempsJeu", tempsJeu); // récupération temps partie
	    
	    couleur = settings.getInt("couleur", 0); // récupération couleur
	    partieEnCours = settings.getBoolean("partieEnCours", false); // récupération flag partie en cours
	    
	    tour = settings.getInt("tour", 1); // récupération numéro tour	    
    }
    
    protected void restaureMemoirePartie() { 
				
		// A row is accepted only if it has exactly 4 characters per pawn (guess and score, two
		// digits each). A missing or mis-sized row leaves that row of partie unchanged.
		for (int i=0;i<(nbRangees);i++) {
			String ligne = settings.getString("Tour"+String.format("%02d",i), ""); // récupération de la partie
			if (ligne.length()==(nbPions*4)) {
				for (int j=0;j<(nbPions*2);j++) {
					// Reads the two-digit pairs and subtracts the +10 offset added on save, e.g.
					// "15" becomes colour 5.
					String extr=ligne.substring(j*2,j*2+2);
					int coul=0;
					if (!(extr.equals(""))) {
						coul=Integer.parseInt(extr);
					}
					partie[i][j]=coul-10;
				}
			}
		}
		
		String ligne = settings.getString("coup", ""); // récupération du coup en cours
		if (ligne.length()==(nbPions*2)) {
			for (int j=0;j<nbPions;j++) {
				String extr=ligne.substring(j*2,j*2+2);
				int coul=0;
				if (!(extr.equals(""))) {
					coul=Integer.parseInt(extr);
				}
				coup[j]=coul-10;
			}
		}
					
	  	ligne = settings.getString("combinaison", ""); // récupération de la combinaison
		if (ligne.length()==(nbPions*2)) {
			for (int j=0;j<nbPions;j++) {
				String extr=ligne.substring(j*2,j*2+2);
				int coul=0;
				if (!(extr.equals(""))) {
					coul=Integer.parseInt(extr);
				}
				combinaison[j]=coul-10;
			}
		}

		// Restarts the clock base now, so the elapsed time continues from the saved tempsJeu.
		startTime = GregorianCalendar.getInstance().getTimeInMillis();
  	
		tempsJeuDepart=tempsJeu; // récupération temps de la dernière partie
    } 
    
    /**
     * Saves only the general file; callers leaving the play page save the game file themselves
     * first. The same intent is relaunched with animations suppressed, so the restart looks like a
     * page change.
     */
    private void recreeApplication() { // relance de l'application
    	sauvePreferences(MasterMind); // sauvegarde préférences générales
   	
    	Intent intent = getIntent();
    	overridePendingTransition(0, 0);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        finish();
        overridePendingTransition(0, 0);
        startActivity(intent);    	
    }
    
    @Override
    protected void onDestroy() {
    	 super.onDestroy();
    	 // Stops the clock's pending posts so they do not run after destruction, and frees the
    	 // sound player.
    	 timer.stop();  
    	 if (mPlayer != null) mPlayer.release();
    }
    
    @Override  
    public void onPause() {  
        super.onPause();  
    } 
    
    @Override
	public void onBackPressed() {
		
		// Back on the home page leaves as usual; on any other page it saves and returns to the
		// home page through a restart.
		if (indexPage==0) {
			super.onBackPressed();
		}
		else {
			sauvePreferences(MasterMind); // sauvegarde préférences générales
	
			if (indexJeu>-1 && indexPage==2) {
				sauvePreferencesPartie(indexJeu);
			}

			indexPage=0; // on passe sur la page d'accueil

			recreeApplication();
		}
	}
    
	/**
	 * Only one player exists at a time: the previous one is released before the next sound.
	 * MediaPlayer.create returns null when the resource cannot be played, so the start is guarded.
	 */
	private void playSound(int resId) { // joue des effets sonores
        if (mPlayer != null) { 
            mPlayer.release(); 
            mPlayer = null;
        }
        mPlayer = MediaPlayer.create(this, resId);

        if (mPlayer != null) {
        	mPlayer.setVolume(0.3f, 0.3f);
            mPlayer.start();
        }
	} 
	
	/**
	 * Rebuilds every pawn view for the current dimensions: palette first, then board, cover and
	 * cursor. The cover and cursor are therefore the last children added and are drawn over the
	 * pawns.
	 */
	private void CreerJeu() { // création du jeu
		   
		lMain.removeAllViews();
		lpionsJoueur.removeAllViews();
		  
        creerPionsJoueur();
        creerPionsPlateau();
        
	  	lblEssai.setText(Integer.toString(tour)); // affiche numéro du tour

	  	afficheTemps();
  	    
	  	if (restaure) { 	// si on est en train de restaurer une partie en cours
	  		jouer();		// on lance la partie
	  	}
	}
	
	private void afficheTemps() {
		
		if (tempsJeu<0) tempsJeu=0;
		
		// Worked example: 3,725,000 ms gives 1 hour with 125,000 ms left, so 2 minutes with 5,000
		// ms left, so 5 seconds, shown as 01:02:05.
		int heures = (int) (tempsJeu/3600000);
	    long newtempsJeu = tempsJeu - (heures*3600000);
	    int min = (int) (newtempsJeu/60000);
	    newtempsJeu = newtempsJeu - (min*60000);
	    int sec = (int) (newtempsJeu/1000);

    	// Guarded because lblCompteur is only looked up when the play page is built.
    	if (lblCompteur!=null) { 		
    		lblCompteur.setText(String.format("%02d",heures)+":"+String.format("%02d",min)+":"+String.format("%02d",sec));
    	}
	}

    /**
     * typeF chooses both the message and the Yes action: 1 reopens the game choice, 2 gives up
     * through arreter, 3 gives up and closes the activity, 4 opens the store through
     * ouvreGooglePlay. The listener reads typeF, so it must stay effectively final.
     */
    private void ConfirmJeu(int typeF) {  
	      OK = false;
	      String titre="";
	   	  String mess1=""; 
	   	  String mess2="";
	   	  String mess3="";
	   	  String mess4="";
	   	  String btnOui="";
	   	  String btnNon="";
		
	      switch (indexLangue) {
	      case 0:
	    	  titre="Bitte bestätigen";
	    	  mess1="Das aktuelle Spiel geht verloren.\nWollen Sie das Spiel wechseln?";
	    	  mess2="Aufgeben?";
	    	  mess3="Aufgeben?";
	    	  mess4="Möchten Sie die Vollversion bekommen?";
	    	  btnOui="Ya";	     
	    	  btnNon="Nein";	     
	    	  break;
	      case 1:
	    	  titre="Please confirm";
	    	  mess1="The current game will be lost.\nDo you want to change the game?";
	    	  mess2="You give up?";
	    	  mess3="You give up?";
	    	  mess4="Do you want to get the full version?";
	    	  btnOui="Yes"; 
	    	  btnNon="No";
	    	  break;
	      case 2:
	    	  titre="Por favor confirmar";
	    	  mess1="El juego actual se perderá.\n¿Quieres cambiar el juego?";
	    	  mess2="Te rindes?";
	    	  mess3="Te rindes?";
	    	  mess4="¿Quieres obtener la versión completa?";
	    	  btnOui="Si"; 
	    	  btnNon="No";
	    	  break;
	      case 3:
	    	  titre="Veuillez confirmer";
	    	  mess1="La partie en cours sera perdue.\nVoulez-vous changer le jeu?";
	    	  mess2="Vous abandonnez?";
	    	  mess3="Vous abandonnez?";
	    	  mess4="Voulez-vous obtenir la version complète?";
	    	  btnOui="Oui"; 
	    	  btnNon="Non";
	    	  break;
	      case 4:
	    	  titre="Si prega di confermare";
	    	  mess1="Il gioco in corso verrà perso.\nVuoi cambiare il gioco?";
	    	  mess2="Ti arrendi?";
	    	  mess3="Ti arrendi?";
	    	  mess4="Vuoi ottenere la versione completa?";
	    	  btnOui="Si";    
	    	  btnNon="No";
	    	  break;
	      case 5:
	    	  titre="Confirma\u0163i v\u0103 rug\u0103m";
	    	  mess1="Jocul actual se pierde.\nVre\u0163i s\u0103 schimba\u0163i jocul?";
	    	  mess2="Renun\u0163a\u0163i?";
	    	  mess3="Renun\u0163a\u0163i?";
	    	  mess4="Vreti sa obtineti versiunea completa?";
	    	  btnOui="Da";    
	    	  btnNon="Nu";
	    	  break;
	      }

	      AlertDialog.Builder adb = new AlertDialog.Builder(this);  
		  adb.setTitle(titre);
		  
	      switch(typeF) {
	      case 1: 
	    	  adb.setMessage(mess1);
	    	  break;
	      case 2: 
	    	  adb.setMessage(mess2);
	    	  break;
	      case 3: 
	    	  adb.setMessage(mess3);
	    	  break;
	      case 4: 
	    	  adb.setMessage(mess4);
	    	  break;
	      }
	      	        	
	      adb.setIcon(android.R.drawable.ic_dialog_alert);  
	      adb.setPositiveButton(btnOui, new DialogInterface.OnClickListener() {  
	    	  
	    	  public void onClick(DialogInterface dialog, int whichButton) { 
		      switch(typeF) {
		      case 1: 
		    	  ShowOptionsJeu();
		    	  break;
		      case 2: 
		    	  restaure=false;
		    	  arreter(null);
		    	  break;
		      case 3: 
		    	  restaure=false;
		    	  partieEnCours=false;
		    	  
		    	  finish();
		    	  break;
		      case 4: 
		    	  ouvreGooglePlay();
		    	  break;
		      } 	
	    			}  
	      }); 
	      // No gets a null listener, so it only dismisses the dialog.
	      adb.setNegativeButton(btnNon, null);  

	      adb.show();

		}

	/**
	 * Two paths. A new game clears and randomises everything; a restore repaints the views from
	 * the arrays loaded in onCreate. Both then arm the clock if a game is running and put the
	 * cursor on row tour.
	 */
	private void jouer(){
		  
	  	    if (!restaure) { 	// si on n'est pas en train de restaurer une partie en cours
    			demarrer = true;
    			partieEnCours = true;
    			
	  			// Runs before initPartie because it reads the previous game's partie to decide
	  			// which views to pass to Anime.
	  			viderPlateau();
	        	
  	    		// The secret is covered before creerCombinaison paints it into the top row.
  	    		cachePions(true);
	  			creerCombinaison();
	  			
	  			initCoup();
	  			initPartie();
	        	
	  			if (!sansSon) {
	  				playSound(R.raw.demarrer);
	  			}
	  			
	  			tour=1;
	  			
	  			// The clock restarts from zero: the base time and the played time are both reset.
	  			startTime = GregorianCalendar.getInstance().getTimeInMillis();
	        	
        		tempsJeu = 0;
        		tempsJeuDepart = 0;
		  		
		  		premierePartie = false;
		  		gagne = false;
		  		demarrer = false;
		  		
		  		if (!portrait) {
	    			lScroll.fullScroll(ScrollView.FOCUS_DOWN);
		  		}
	        }
	  		else { //  restaure une partie en cours
	  			
  	    		// A finished game is restored with its secret visible; only a running game keeps
  	    		// the cover.
  	    		cachePions(partieEnCours);

	        	restaurePartie();
	  			
	        	restaureCombinaison();

	  			if (partieEnCours) {
	  				restaureCoup();
	  			}
	  			
	  			restaure=false;
	  			premierePartie=false;
	        }
	  		
	  		// A running game shows the stop image on the start button, a visible cursor and a
	  		// ticking clock; a restored finished game gets none of these.
	  		if (partieEnCours) {
			  	lblEssai.setText(Integer.toString(tour));
			  	
			    btnJouer.setImageResource(R.drawable.arreterbtn); // changement de l'image du bouton

			    curseur.setVisibility(View.VISIBLE);
	
		  		timer.start();
	  		}
	  		
	  		// The cursor moves up one row gap per turn: y = posYCurseur - (tour - 1) * gap,
	  		// scaled. Worked example with 4 pawns and coeffY 1: posYCurseur = 1067 + 22 = 1089, so
	  		// tour 3 puts it at 1089 - 192 = 897.
	  		curseur.setTaille((int)(tailleCurseur*coeffX), (int)(tailleCurseur*coeffY));
	  		curseur.setX(posXCurseur*coeffX);
	  		curseur.setY(posYCurseur*coeffY-(tour-1)*ecartRangeesPlateau*coeffY); 

		}

	/**
	 * Ends the game without scoring: stops the clock, restores the play image, reveals the secret
	 * and hides the cursor. A non-null v is passed on to reset the palette.
	 */
	private void arreter(View v) {
  		
  		partieEnCours=false;
  		
  		timer.stop();
  		
        btnJouer.setImageResource(R.drawable.jouerbtn); // changement de l'image du bouton

        cachePions(false);
        
        curseur.setVisibility(-1);
        
		if (!portrait) {
			lScroll.scrollTo(0, 0);
		}

  		if (v!=null) 
  			deselectionnePionsJoueur(v);
	}
	
	/**
	 * Scores the current move against the secret, and exact matches take precedence. For an
	 * out-of-place colour, the search skips any secret position whose own guess already matches,
	 * so a later exact hit is never used up as a white. Worked example: secret {1,2,3,4}, guess
	 * {2,1,3,5}: 2 takes position 1 (white), 1 takes position 0 (white), 3 matches (black), 5
	 * finds nothing. Result: 1 black and 2 white.
	 */
	private void valider(){
		
		bienplace=0;
		malplace=0;
		// Works on a copy so the -1 marks leave the secret intact.
		newCombinaison = combinaison.clone();

		for (int i =0;i<nbPions;i++) {
			partie[tour-1][i] = coup[i];
			
			int coulCoup=coup[i];
			int coulCombinaison=newCombinaison[i];
			
			if (coulCoup!=coulCombinaison) {
				
				for (int j =0;j<nbPions;j++) {
		    	
					if (newCombinaison[j]==coulCoup && newCombinaison[j]!=coup[j]) {
		    		
						malplace++;
						newCombinaison[j]=-1;
			    	
						break;
					}	
				}
			}
			else {
				bienplace++;
				newCombinaison[i]=-1;
			}
		}
		
		// Win and loss are decided here, before any pawn is shown. placePionsResultat then uses up
		// the counters, and poursuivrePartie acts on these flags.
		gagne = bienplace==nbPions;
		
		perdu = tour==nbRangees && !gagne;
		
		// The reveal starts at slot 1; the timer then shows one pawn per 300 ms tick.
		indexPionResultat=1;
		
		timerResultat.start();
	}
	
	/**
	 * Called once the reveal finishes. It always clears the move array. A win or a loss then ends
	 * the game with a message; otherwise the next row opens. After a win, tour stays at the
	 * winning row, so the message reports it as the number of tries.
	 */
	private void poursuivrePartie(){
		
		initCoup();
		
  	    if (gagne)	{
    		arreter(null);
    		
			if (!sansSon) {
				playSound(R.raw.gagne);
			}
	 
    		if (!portrait) {
    			lScroll.scrollTo(0, 0);
    		}
    		
			switch (indexLangue) {
			case 0:
				ShowMessage("Gewonnen", "Gelöst mit: " + Integer.toString(tour) + " Versuchen" + "\nZeit: " + lblCompteur.getText());
				break;
			case 1:
				ShowMessage("Won", "Solved in: " + Integer.toString(tour) + " tries" + "\nTime: " + lblCompteur.getText());
				break;
			case 2:
				ShowMessage("Ganado", "Solucionado en: " + Integer.toString(tour) + " ensayos" + "\nTiempo: " + lblCompteur.getText());
				break;
			case 3:
				ShowMessage("Gagné", "Résolu en: " + Integer.toString(tour) + " essais" + "\nTemps: " + lblCompteur.getText());
				break;
			case 4:
				ShowMessage("Vinto", "Risolto in: " + Integer.toString(tour) + " studi" + "\nTempo: " + lblCompteur.getText());
				break;
			case 5:
				ShowMessage("A\u0163i c\u00e2\u015ftigat", "Rezolvat \u00een: " + Integer.toString(tour) + " \u00eencerc\u0103ri" + "\nTimpul: " + lblCompteur.getText());
				break;
			}
		}
    	else if (perdu) {
    		arreter(null);
    		
			if (!sansSon) {
				playSound(R.raw.perdu);
			}
	 
    		if (!portrait) {
    			lScroll.scrollTo(0, 0);
    		}
			
			switch (indexLangue) {
			case 0:
				ShowMessage("Verloren", "Zeit: " + lblCompteur.getText());
				break;
			case 1:
				ShowMessage("Lost", "Time: " + lblCompteur.getText());
				break;
			case 2:
				ShowMessage("perdido", "Tiempo: " + lblCompteur.getText());
				break;
			case 3:
				ShowMessage("Perdu", "Temps: " + lblCompteur.getText());
				break;
			case 4:
				ShowMessage("Perso", "Tempo: " + lblCompteur.getText());
				break;
			case 5:
				ShowMessage("A\u0163i pierdut", "Timpul: " + lblCompteur.getText());
				break;
			}
		}
		else if (tour < (nbRangees) && !gagne) {
  			if (!sansSon) {
  				playSound(R.raw.coup);
  			}
  			
    		tour++;
    	  	lblEssai.setText(Integer.toString(tour));
    	  	
    	  	curseur.setX(posXCurseur*coeffX);
    	  	curseur.setY(posYCurseur*coeffY-(tour-1)*ecartRangeesPlateau*coeffY);
    		
    		if (!portrait) {
    			lScroll.scrollTo(0, (int) ((int) ((nbRangees-tour)*ecartRangeesPlateau*coeffY) + 1.5*ecartRangeesPlateau*coeffY));
    		}
         }  
    }
	
	/**
	 * Clears all 8 slots, whatever nbPions is.
	 */
	private void initCoup(){
	  	for(int i= 0; i<8;i++) { // initialisation des coups
	  		coup[i]=0;
	  	}
	}

	private void initPartie(){
	  	for(int i= 0; i<22;i++) { // initialisation de la partie
	  		for(int j= 0; j<16;j++) {
	  			partie[i][j]=0;
	  		}
	  	}
	}
    
	private void initCombinaison(){
	  	for(int i= 0; i<8;i++) { // initialisation de la combinaison
	  		combinaison[i]=0;
	  	}
	}
	
	/**
	 * Shows one score pawn per call: black while bienplace remains, then white while malplace
	 * remains, then stops the timer and continues the game. Each pawn is stored in partie column
	 * indexPionResultat + nbPions - 1; e.g. with 4 pawns, slot 1 goes to column 4, the first score
	 * column. The counters advance only when the pawn view is found.
	 */
	private void placePionsResultat(){
		CustomImageView pion;
		int pos=nbPions-1;

		if (bienplace>0) { // si un Pion a été bien placé...

		    pion=(CustomImageView) lMain.findViewById(tour*1000+indexPionResultat); // découverte du pion

	    	if (pion!=null) {
	    		ColorePion(pion, 11); // mise en couleur 

	    		partie[tour-1][indexPionResultat+pos]=2; // mise en mémoire de la partie
				
	    		if (!sansSon) {
	    			playSound(R.raw.reponse1); // effet sonore
	    		}
	    		
	    		bienplace--;
		    	indexPionResultat++;
	    	}
		}
		else if (malplace>0) { // si un Pion a été mal placé...
		    pion=(CustomImageView) lMain.findViewById(tour*1000+indexPionResultat); // découverte du pion

	    	if (pion!=null) {
	    		ColorePion(pion, 12); // mise en couleur 
				
	    		partie[tour-1][indexPionResultat+pos]=1; // mise en mémoire de la partie

				if (!sansSon) {
					playSound(R.raw.reponse2); // effet sonore
				}
			    
	    		malplace--;
		    	indexPionResultat++;
	    	}
		}
		else { 
			timerResultat.stop(); // arrêt du compteur de rafraichissement

			poursuivrePartie();
		}
	}
	
	/**
	 * With holes allowed, 0 (an empty position) is one of nbCouleurs + 1 possible values; without
	 * holes values run from 1 to nbCouleurs. Without duplicates, a value is drawn again until it
	 * differs from all earlier positions. This ends because every game has more colours than
	 * positions.
	 */
	private void creerCombinaison(){
		Random hasard = new Random ();
		int coul=0;

	  	for(int i= 0; i<8;i++) { // initialisation de la combinaison
	  		combinaison[i]=0;
	  	}
	  	
	  	// Worked example: 6 colours without holes draws nextInt(6) + 1, which gives 1 to 6.
	  	for (int i =0;i<nbPions;i++) {
	    	if (!sansTrous)
	    		coul=hasard.nextInt(nbCouleurs+1);
	    	else
	    		coul=hasard.nextInt(nbCouleurs)+1;
	    		
    		if (sansDoublons) {
    			boolean doublon=false;
    			
    			for (int j =0;j<i;j++) {
    		    	
    				if (combinaison[j]==coul) {
	    		
    					doublon=true;
	    			}	
    			}

        		if (doublon) {
	        		while (doublon) {
	        	    	if (!sansTrous) 
	        	    		coul=hasard.nextInt(nbCouleurs+1);
	        	    	else
	        	    		coul=hasard.nextInt(nbCouleurs)+1;
	        	    	
	        			doublon=false;
		    			for (int j =0;j<i;j++) {
		    		    	
		    				if (combinaison[j]==coul) {
			    		
		    					doublon=true;
			    			}	
		    			}
	        		}
        		}
    		}
	    	
	    	combinaison[i] = coul;
	    	// Painted now but hidden by the cover jouer showed just before.
	    	placePionCombinaison(i, coul);
	  	}
	}
  
	/**
	 * Either shows the cover over the secret row, setting its size and place each time, or hides
	 * it to reveal the secret.
	 */
	private void cachePions(boolean cache){
	  	
	  	if (cachePions!=null) {
	  		
	  		if (cache) {
	  			cachePions.setVisibility(View.VISIBLE);

	  			cachePions.setTaille((int)(largeurCache*coeffX), (int)(hauteurCache*coeffY));
	  			cachePions.setX(posXCache*coeffX);
	  			cachePions.setY(posYCache*coeffY);
	  		}
	  		else {
	    		cachePions.setVisibility(-1);
	  		}
	  	}
	}
	
	/**
	 * Picks the cover image that matches the row width for each pawn count.
	 */
	private void assigneCache(CustomImageView cache) {
	    switch (nbPions) {
	    case 4:
		    cache.setImageResource(R.drawable.cache4);
		    break;
	    case 5:
		    cache.setImageResource(R.drawable.cache5);
		    break;
	    case 6:
		    cache.setImageResource(R.drawable.cache6);
		    break;
	    case 7:
		    cache.setImageResource(R.drawable.cache7);
		    break;
	    case 8:
		    cache.setImageResource(R.drawable.cache8);
		    break;
	    }
  	}
	
  	/**
  	 * Palette pawns get ids 1 to nbCouleurs, the same numbers as their colours, so a tapped pawn's
  	 * id is the selected colour. Landscape builds a second copy in the fixed strip with the same
  	 * ids, and later code finds both by id to resize or recolour them together.
  	 */
  	private void creerPionsJoueur() { //creation des pions du joueur
  		CustomImageView newPion;

  	  	for (int i = 1;i<=nbCouleurs;i++) {
  	  		newPion = new CustomImageView(this);

    		ColorePion(newPion,i);
	    	
  		  	newPion.setTaille((int)(taillePionsPlateauX*coeffX), (int)((taillePionsPlateauY*coeffY)));
  		  	// Worked example with 4 pawns, 6 colours and coeffX 1: x = 93 + (i - 1) * 78, so the
  		  	// colours sit at 93, 171, 249 and so on.
  		  	newPion.setX((i-1)*ecartPionsJoueurs*coeffX+posXpion1Joueur*coeffX);
  		  	newPion.setY(posYpion1Joueur*coeffY);
  		  	
  		  	newPion.setId(i);
  		  	newPion.bringToFront();

  		  	newPion.setOnClickListener(new View.OnClickListener()     {
  		  		public void onClick (View v)     {
				    if (!sansSon) {
				    	playSound(R.raw.pion_pose); // effet sonore 
					}
				    
				    // Tapping a colour with no game running starts one, then selects the colour.
				    if (!partieEnCours) {

				      	restaure=false; // lancement d'un nouveau jeu
				      	jouer();
			        }

        	        selectionCouleur(v);
  		  		} 
  		  	});
  		  	lMain.addView(newPion);
  	  	}	 
  		
  		if (!portrait) {
  				
	  	  	for (int i = 1;i<=nbCouleurs;i++) {
	  	  		newPion = new CustomImageView(this);

	    		ColorePion(newPion,i);
		    	
	  		  	newPion.setTaille((int)(taillePionsPlateauX*coeffX), (int)(taillePionsPlateauY*coeffY));
	  		  	newPion.setX((i-1)*ecartPionsJoueurs*coeffX+posXpion1Joueur*coeffX);
	  		  	// In the strip the palette sits on the top edge, at y = 0.
	  		  	newPion.setY(0);
	  		  	
	  		  	newPion.setId(i);

	  		  	newPion.setOnClickListener(new View.OnClickListener()     {
	  		  		public void onClick (View v)     {
					    if (!sansSon) {
					    	playSound(R.raw.pion_pose); // effet sonore 
					    }
					    
					    if (!partieEnCours) {

					      	restaure=false; // lancement d'un nouveau jeu
					      	jouer();
					    }

					    selectionCouleur(v);
	  		  		} 
	  		  	});
	  		  	lpionsJoueur.addView(newPion);
	  	  	}
  		}
  	}
  	
  	/**
  	 * Colour codes: 0 clears the image; 1 to 10 are the playable colours, drawn from one of two
  	 * image sets chosen by pionsAmbres; 11 is the small black score pawn and 12 the small white
  	 * one. Codes outside 0 to 12 leave the image unchanged.
  	 */
  	private void ColorePion(CustomImageView pion, int coul) {
  		
    	if (!pionsAmbres) { 
	    	switch (coul) {
	  		case 0:
	  			pion.setImageResource(0);
	  			break;
	  	  	case 1:
	  	  		pion.setImageResource(R.drawable.pion1a);
	  	  		break;
	  	  	case 2:
	  	  		pion.setImageResource(R.drawable.pion2a);
  	  			break;
	  	  	case 3:
	  	  		pion.setImageResource(R.drawable.pion3a);
  	  			break;
	  	  	case 4:
	  	  		pion.setImageResource(R.drawable.pion4a);
  	  			break;
	  	  	case 5:
	  	  		pion.setImageResource(R.drawable.pion5a);
  	  			break;
	  	  	case 6:
	  	  		pion.setImageResource(R.drawable.pion6a);
  	  			break;
	  	  	case 7:
	  	  		pion.setImageResource(R.drawable.pion7a);
  	  			break;
	  	  	case 8:
	  	  		pion.setImageResource(R.drawable.pion8a);
	  	  		break;
	  	  	case 9:
	  	  		pion.setImageResource(R.drawable.pion9a);
  	  			break;
	  	  	case 10:
	  	  		pion.setImageResource(R.drawable.pion10a);
  	  			break;
	  	  	case 11:
	  	  		pion.setImageResource(R.drawable.petit_pion_noir);
  	  			break;
	  	  	case 12:
	  	  		pion.setImageResource(R.drawable.petit_pion_blanc);
  	  			break;
	  		}
    	}
    	else {
	    	switch (coul) {
	  		case 0:
	  			pion.setImageResource(0);
	  			break;
	  	  	case 1:
	  	  		pion.setImageResource(R.drawable.pion1b);
	  	  		break;
	  	  	case 2:
	  	  		pion.setImageResource(R.drawable.pion2b);
  	  			break;
	  	  	case 3:
	  	  		pion.setImageResource(R.drawable.pion3b);
  	  			break;
	  	  	case 4:
	  	  		pion.setImageResource(R.drawable.pion4b);
  	  			break;
	  	  	case 5:
	  	  		pion.setImageResource(R.drawable.pion5b);
  	  			break;
	  	  	case 6:
	  	  		pion.setImageResource(R.drawable.pion6b);
  	  			break;
	  	  	case 7:
	  	  		pion.setImageResource(R.drawable.pion7b);
  	  			break;
	  	  	case 8:
	  	  		pion.setImageResource(R.drawable.pion8b);
	  	  		break;
	  	  	case 9:
	  	  		pion.setImageResource(R.drawable.pion9b);
  	  			break;
	  	  	case 10:
	  	  		pion.setImageResource(R.drawable.pion10b);
  	  			break;
	  	  	case 11:
	  	  		pion.setImageResource(R.drawable.petit_pion_noir);
  	  			break;
	  	  	case 12:
	  	  		pion.setImageResource(R.drawable.petit_pion_blanc);
  	  			break;
	  		}
    	}
  	}
  	
  	/**
  	 * Creates nbRangees + 1 rows of 2 * nbPions views. In each row the first nbPions are guess
  	 * holes with id row * 10 + column (row 7, column 3 is 73). The extra last row holds the secret
  	 * instead, with ids 231 to 230 + nbPions. The other nbPions views are half-size score pawns
  	 * with id row * 1000 + slot (row 3, slot 2 is 3002). With at most 22 rows and 8 columns, hole
  	 * ids stay between 11 and 228, apart from palette ids 1 to 10.
  	 */
  	private void creerPionsPlateau() {
  	  	
  	  	for (int i = 1;i<=nbRangees+1;i++) {
  	  		for (int j = 1;j<=nbPions*2;j++) {
  	  	  		CustomImageView newPion = new CustomImageView(this);

  	  	  		if (j<nbPions+1) {
  	  		  		newPion.setTaille((int)(taillePionsPlateauX*coeffX), (int)(taillePionsPlateauY*coeffY));

  	  		  		newPion.setX((j-1)*ecartPionsPlateau*coeffX+posXpion1Plateau*coeffX);
  	  	  		  	
  	  	  		  	if (i<=nbRangees) {
  	  		  	  		// Rows stack upward: row i sits (i - 1) gaps above row 1. With 4 pawns,
  	  		  	  		// row 1 is at 1067, row 10 at 1067 - 9 * 96 = 203, and the secret at 64,
  	  		  	  		// all before scaling.
  	  		  	  		newPion.setY(posYpion1Plateau*coeffY-(i-1)*ecartRangeesPlateau*coeffY);
  	  		  			newPion.setId(i*10+j);
  	  		  		}
  	  		  		else {
  		  		  		newPion.setY(posYpionsCombinaison*coeffY);
  		  		  		
  		  		  		newPion.setId(230 + j);  		  		  		
  	  		  		}

  	  		  		// Only playable rows react to taps; the secret row does not.
  	  		  		if (i<=nbRangees) {	
  	  		  			newPion.setOnClickListener(new View.OnClickListener()     {
  	  		  		  		public void onClick (View v)     {
  	  		  		  			
  	  		  		  			if (partieEnCours) {
  	  		  		  				
		  		  		  			// id / 10 is the row number. On the current row a tap paints
		  		  		  			// the selected colour into the hole, or clears it when couleur
		  		  		  			// is 0, and records the colour in coup.
		  		  		  			if (v.getId()/10==tour) {
		  		  				
		  		  		  				if (!sansSon) {
		  		  		  					playSound(R.raw.pion_pose); // effet sonore 
		  		  		  				}

		  		  		  				assigneCouleur(v,couleur);
		  		  		  				updateCoup(v);
		  		  		  			}
		  		  		  			else if (v.getId()/10<tour) {
		  		  			    		if (!sansSon) {
		  		  			    			playSound(R.raw.pion_pose); // effet sonore 
		  		  			    		}

		  		  			    		Object tag = v.getTag(); // emplacement jamais rempli : pas de couleur
		  		  			    		couleur = (tag != null) ? (Integer) tag : 0;
		  		  		    			
		  		  			    		if (couleur>0) {		  		  			    		
			  		  			    		CustomImageView pion = (CustomImageView) lMain.findViewById(couleur);
			  		  				 
												pion.setLayoutParams(new LinearLayout.LayoutParams((int)((taillePionsPlateauX*coeffX)*1.4), (int)((taillePionsPlateauY*coeffY)*1.4))); 											    
			  		  			    		deselectionnePionsJoueur(pion);  		  			    			
			  		  		    		}
			  		  		    		else {
			  		  		    			partieEnCours = false;
	  		  		  	    		 		deselectionnePionsJoueur(v);
	  		  		  	    		 		partieEnCours = true;
	  	  		  		  		    	}
		  		  		  			}
  	  		  		  			}	    
  	  		  		    	} 
  	  		  			});
  	  	  	  			}
  	  	  		}
  	  	  		else {
  	  	  			// ecart is the 0-based score slot within the row.
  	  	  			int ecart=j-nbPions-1;
  	  	  			
  		  		  	// Score pawns are half size and spaced half a hole gap apart (42 against 84).
  		  		  	newPion.setTaille((int)((taillePionsPlateauX/2)*coeffX), (int)((taillePionsPlateauY/2)*coeffY));

  	  		  		newPion.setX((ecart)*ecartPionsResultat*coeffX+posXpion1Resultat*coeffX);
  	  		  	    newPion.setY(posYpion1Resultat*coeffY-(i-1)*ecartRangeesResultat*coeffY);
  	  		  		
  		  		  	newPion.setId(i*1000+j-nbPions);  		  		  		
  	  	  		}

  	  	  		lMain.addView(newPion);
  	  	  	}	
  	  	}

		// The cover gets id -1 and the cursor -2, so filters that look for positive ids skip them;
		// both start hidden.
		cachePions = new CustomImageView(this);
		   
		assigneCache(cachePions);
		cachePions.setTaille((int)(largeurCache*coeffX), (int)(hauteurCache*coeffY));
	  	cachePions.setX(posXCache*coeffX);
	  	cachePions.setY(posYCache*coeffY);
	  	
		cachePions.setId(-1);
		cachePions.setVisibility(-1);
		
		lMain.addView(cachePions);
		
		curseur = new CustomImageView(this);
		
		curseur.setImageResource(R.drawable.fleche);
		
		curseur.setTaille((int)(tailleCurseur*coeffX), (int)(tailleCurseur*coeffY));
	  	curseur.setX(posXCurseur*coeffX);
	  	curseur.setY(posYCurseur*coeffY);
	  	
	  	curseur.setId(-2);
	  	curseur.setVisibility(-1);
	  	
	  	lMain.addView(curseur);
  	}
  	
	/**
	 * Repaints every playable row from partie, mapping score codes 1 and 2 to colour codes 12
	 * (white) and 11 (black).
	 */
	private void restaurePartie() {
		
  		for (int i = 1;i<=nbRangees;i++) {
  	  		for (int j = 1;j<=nbPions*2;j++) {
  	  	  		CustomImageView pion;
  	  	  		int coul=0;
	  	  		
  	  	  		if (j<nbPions+1) {
  	  	  			coul=partie[i-1][j-1];
		  	  	    pion=(CustomImageView) lMain.findViewById(i*10+j);
  		  		}
  		  		else {
  	  	  			if (partie[i-1][j-1]==1) {
  	  	  				coul=12;
  	  	  			}
  	  	  			if (partie[i-1][j-1]==2) {
  	  	  				coul=11;
  	  	  			}

    		    	pion=(CustomImageView) lMain.findViewById(i*1000+j-nbPions);
  		  		}
	    	    	
	    		if (pion!=null) {
	    	    	assigneCouleur(pion, coul);
	    		}
  	  	  	}  		
  	  	}		
  	}
  	
	/**
	 * Paints the secret row from combinaison; the cover decides whether it can be seen.
	 */
	private void restaureCombinaison() {
    	
  	  	for (int i = 0;i<nbPions;i++) {
  		  placePionCombinaison(i, combinaison[i]);
  	  	}		
  	}

	/**
	 * After a pawn style change, recolours each palette pawn, including the strip copy in
	 * landscape.
	 */
	private void restaurePionsJoueur() {
  		CustomImageView pion, pion1;
  		
	  	for (int i = 1;i<=nbCouleurs;i++) {
	  			
    	    pion=(CustomImageView) lMain.findViewById(i);

	    	if (pion!=null) {
	    		ColorePion(pion,i);
	    	}
	    	
	    	if (!portrait) {
		    	pion1=(CustomImageView) lpionsJoueur.findViewById(i);
			    	
		    	if (pion1!=null) {
		    		ColorePion(pion1,i);
		    	}
	    	}
	  	}
	}
	
	/**
	 * Repaints the current row from coup. The palette's enlarged look is not saved, so the
	 * selected colour's pawn is enlarged again in both containers, with the same 1.4 scale and 0.2
	 * offset as selectionCouleur.
	 */
	private void restaureCoup() {
  		CustomImageView pion, pion1;
  		
  	  	for (int i = 0;i<nbPions;i++) {
    	    pion=(CustomImageView) lMain.findViewById(tour*10+i+1);

	    	if (pion!=null) {
	    		assigneCouleur(pion, coup[i]);
	    	}
  	  	}

		if (couleur>0 && partieEnCours) {
  			pion=(CustomImageView) lMain.findViewById(couleur);
  			
	    	if (pion!=null) {
				 
				pion.setTaille((int)((taillePionsPlateauX*coeffX)*1.4), (int)((taillePionsPlateauY*coeffY)*1.4));	
				 pion.setX((float)((pion.getId()-1)*ecartPionsJoueurs*coeffX+posXpion1Joueur*coeffX-(taillePionsPlateauX*coeffX)*0.2));
	  		  	pion.setY((float)(posYpion1Joueur*coeffY-(taillePionsPlateauY*coeffY)*0.2));
	    	}
	    	
	    	if (!portrait) {
	  			pion1=(CustomImageView) lpionsJoueur.findViewById(couleur);
	  			
		    	if (pion1!=null) {
					 
					pion1.setTaille((int)((taillePionsPlateauX*coeffX)*1.4), (int)((taillePionsPlateauY*coeffY)*1.4));	
				    pion1.setX((float)((pion1.getId()-1)*ecartPionsJoueurs*coeffX+posXpion1Joueur*coeffX-(taillePionsPlateauX*coeffX)*0.2));
		  		  	pion1.setY((float)(-(taillePionsPlateauY*coeffY)*0.2));
		    	}
	    	}
  	  	}  		
	}
	
	private void placePionCombinaison(int position, int coul) { // affichage d'un pion de la combinaison
  	  CustomImageView pion;
	     
  	  // Secret views have ids from 231 upward, so position 0 maps to 231.
  	  pion=(CustomImageView) lMain.findViewById(position+230+1);
  	    
  	  if (pion!=null) {
  	    ColorePion(pion,coul);
  	  }
 	}
	  
	/**
	 * The last digit of the hole id is the 1-based column, e.g. id 73 writes coup[2]. One digit is
	 * enough because a row has at most 8 holes.
	 */
	private void updateCoup(View v){
			  
		if (partieEnCours) {
	
	    	String idStr=Integer.toString(v.getId());
	    	int col=Integer.parseInt(idStr.substring(idStr.length()-1,idStr.length()))-1;
	    	coup[col] = couleur;
		}
	}
	  
	private void assigneCouleur(View v, int coul) {

	    CustomImageView pion=(CustomImageView) v;
	    // The colour is kept as the view's tag, so a later tap on a played row can read it back.
	    pion.setTag(coul);
	    
	    if (coul==0) {
		    pion.setImageResource(0);
	    }
	    else {
	    	ColorePion(pion,coul);
	    }
	}
	
	/**
	 * Tapping the selected colour again deselects it (normal size, couleur 0). Tapping another
	 * colour enlarges it 1.4 times and shifts it up and left by 0.2 of a pawn, so it grows around
	 * the same centre. Worked example with coeffX 1: an 84 px pawn grows to 117 px and moves 16.8
	 * px left. deselectionnePionsJoueur then shrinks the others.
	 */
	private void selectionCouleur(View v) {

		if (partieEnCours) {
		    CustomImageView pion=(CustomImageView) v;
		  
		    if (pion.getId()==couleur) {
		  		pion.setTaille((int)(taillePionsPlateauX*coeffX), (int)(taillePionsPlateauY*coeffY));

		  		pion.setX((pion.getId()-1)*ecartPionsJoueurs*coeffX+posXpion1Joueur*coeffX);
		  		
		  		// The y depends on the container: the board palette sits at posYpion1Joueur, the
		  		// landscape strip at 0.
		  		if (pion.getParent().equals(lMain)) {
			  		pion.setY(posYpion1Joueur*coeffY);
		  		}
		  		else {
		  			pion.setY(0);
		  		}
		  		
		  		couleur=0;
		    }
		    else {
			  	pion.setTaille((int)((taillePionsPlateauX*coeffX)*1.4), (int)((taillePionsPlateauY*coeffY)*1.4));
			    pion.setX((float)((pion.getId()-1)*ecartPionsJoueurs*coeffX+posXpion1Joueur*coeffX-(taillePionsPlateauX*coeffX)*0.2));

			    if (pion.getParent().equals(lMain)) {
			  		pion.setY((float)(posYpion1Joueur*coeffY-(taillePionsPlateauY*coeffY)*0.2));			  		
			    }
			    else {
			  		pion.setY((float)(-(taillePionsPlateauY*coeffY)*0.2));			  		
			    }
		  		
		    	couleur=pion.getId();  		
		    }

		    deselectionnePionsJoueur(v);
		}	
	}
			
	/**
	 * Resets every palette pawn (ids 1 to 10) to its normal size and place. The one sharing v's id
	 * stays enlarged while a game runs and a colour is selected. With a null v, no game or no
	 * colour, all of them are reset. The landscape strip copy is treated the same way, with its y
	 * measured from 0.
	 */
	private void deselectionnePionsJoueur(View v) {

  	  	for (int i = 0;i<lMain.getChildCount();i++) {
  	  		
  	  		CustomImageView autrepion=((CustomImageView) lMain.getChildAt(i));

  	  		if (autrepion!=null) {
  	  	  		if (autrepion.getId()>0 && autrepion.getId()<11) {
  	  	  	  		if (v!=null) {
  	  	  	  			if (autrepion.getId()!=v.getId() || !partieEnCours || couleur==0) {
						  		autrepion.setTaille((int)(taillePionsPlateauX*coeffX), (int)(taillePionsPlateauY*coeffY));
						  	    autrepion.setX((autrepion.getId()-1)*ecartPionsJoueurs*coeffX+posXpion1Joueur*coeffX);
							  	autrepion.setY(posYpion1Joueur*coeffY);
  	  	  	  			}
						if (autrepion.getId()==v.getId() && couleur!=0) {
							autrepion.setTaille((int)((taillePionsPlateauX*coeffX)*1.4), (int)((taillePionsPlateauY*coeffY)*1.4));
						    autrepion.setX((float)((autrepion.getId()-1)*ecartPionsJoueurs*coeffX + posXpion1Joueur*coeffX-(taillePionsPlateauX*coeffX)*0.2));
						  	autrepion.setY((float)(posYpion1Joueur*coeffY-(taillePionsPlateauY*coeffY)*0.2));
  	  	  	  			}
  	  	  	  		}
  	  	  	  		else {
  	  	  	  		    autrepion.setTaille((int)(taillePionsPlateauX*coeffX), (int)(taillePionsPlateauY*coeffY));
  	  	  	  		    autrepion.setX((autrepion.getId()-1)*ecartPionsJoueurs*coeffX+posXpion1Joueur*coeffX);
				  		autrepion.setY(posYpion1Joueur*coeffY);
  	  	  	  		}
  	  	  		}
  	  		}
	  	}

  	  	if (!portrait) {
  	  		
		  	for (int i = 0;i<lpionsJoueur.getChildCount();i++) {
		  	  
		  		CustomImageView autrepion1 = ((CustomImageView) lpionsJoueur.getChildAt(i));
				
		  		if (autrepion1!=null) {
	  		  		if (autrepion1.getId()>0 && autrepion1.getId()<11) {
	  	  		  		if (v!=null) {
	  	  		  			if ((autrepion1.getId()!=v.getId()) && (autrepion1.getId()>0) && (autrepion1.getId()<11) || !partieEnCours || couleur==0) {
							  		autrepion1.setTaille((int)(taillePionsPlateauX*coeffX), (int)(taillePionsPlateauY*coeffY));
							  	    autrepion1.setX((autrepion1.getId()-1)*ecartPionsJoueurs*coeffX+posXpion1Joueur*coeffX);
								  	autrepion1.setY(0);
	  	  		  			}
							if (autrepion1.getId()==v.getId() && couleur!=0) {
								autrepion1.setTaille((int)((taillePionsPlateauX*coeffX)*1.4), (int)((taillePionsPlateauY*coeffY)*1.4));
							    autrepion1.setX((float)((autrepion1.getId()-1)*ecartPionsJoueurs*coeffX + posXpion1Joueur*coeffX-(taillePionsPlateauX*coeffX)*0.2));
							    autrepion1.setY((float)(-(taillePionsPlateauY*coeffY)*0.2));
	  	  		  			}
	  	  		  		}
	  	  		  		else {
	  	  		  		    autrepion1.setTaille((int)(taillePionsPlateauX*coeffX), (int)(taillePionsPlateauY*coeffY));
	  	  		  		    autrepion1.setX((autrepion1.getId()-1)*ecartPionsJoueurs*coeffX+posXpion1Joueur*coeffX);
							autrepion1.setY(0);
	  	  		  		}
	  		  		}
		  		}
		  	}
  	  	}  		
	}
	  
	/**
	 * Walks the hole and score views (ids 11 to 229 and above 1000). It passes to Anime those
	 * filled in the previous game's partie, plus all those on the row of tour. Each id is split
	 * back into row and column: hole 157 gives row 15, column 7; score 3002 gives row 3 and
	 * 0-based partie column nbPions + 1.
	 */
	public void viderPlateau(){
	  	for (int i = 0;i<lMain.getChildCount();i++) {
	  		if (( lMain.getChildAt(i).getId()>10 && lMain.getChildAt(i).getId()<230) || (lMain.getChildAt(i).getId()>1000)) { 
	  			CustomImageView pion = ((CustomImageView) lMain.getChildAt(i));
	  			
	  			String idStr=pion.getId()+"";
	  			String rangee;
	  			String colonne;
	  			int x;
	  			int y;
	  			
	  			if (pion.getId()<230) {
		  			rangee=idStr.substring(0,idStr.length()-1);
		  			colonne=idStr.substring(idStr.length()-1,idStr.length());
		  			x=Integer.parseInt(rangee);
		  			y=Integer.parseInt(colonne);
	  			}
	  			else {
		  			// Score ids have three digits after the row number, so the row is everything
		  			// except the last three characters and the slot is the last digit.
		  			rangee=idStr.substring(0,idStr.length()-3);
		  			colonne=idStr.substring(idStr.length()-1,idStr.length());
		  			x=Integer.parseInt(rangee);
		  			y=Integer.parseInt(colonne)+nbPions;
	  			}
	  			
	  			if (partie[x-1][y-1]!=0 || x==tour) {
		  	  		pion.Anime(pion);
	  			}
	  		}
	  	} 
	}
	  
	/**
	 * Invalidates every view with a positive id, so the cover (-1) and cursor (-2) are skipped.
	 */
	public void rafraichitVue(){
	  for (int i = 0;i<lMain.getChildCount();i++) {
		  if ((( lMain.getChildAt(i).getId()>0))) { 
			  CustomImageView pion = ((CustomImageView) lMain.getChildAt(i));
			  pion.invalidate();
		  }
	  }		
	}
    
	private void ShowMessage(String titre, String mess) {
		   AlertDialog.Builder adb = new AlertDialog.Builder(this);  
		  
		   adb.setTitle(titre);  
		   adb.setMessage(mess);  
		   adb.setPositiveButton("Ok", null);  
		   adb.show();  

	}

	/**
	 * The list order matches indexLangue (0 German to 5 Romanian). Each tap applies the home-page
	 * button images at once, before OK is pressed.
	 */
	private void ShowOptionsLangue() { // Menu de sélection de la langue
		
	    final CharSequence[] optionsStr = {"Deutsch", "English", "Español", "Français", "Italiano","Rom\u00e2n\u0103"}; 
		    
		final AlertDialog.Builder adb = new AlertDialog.Builder(this);  
		
		adb.setTitle("Language"); 
		    
		adb.setSingleChoiceItems(optionsStr, indexLangue, new DialogInterface.OnClickListener() { 
		
			public void onClick(DialogInterface dialog,int which) {  
	  		  indexLangue=which; 
	  		  changeLangue();
		      } 
	    	
		}  
		); 
		    
		// Cancel does not undo the language, which was applied on tap.
		adb.setPositiveButton("OK",listener); 
		adb.setNegativeButton("Cancel",listener);   

		adb.show();  
	}
  
	private void ShowOptionsJeu() {
	    String pionTxt="",coulTxt="",extension="";

	    final AlertDialog.Builder adb = new AlertDialog.Builder(this); 
	    
		switch (indexLangue) {
		case 0:
			adb.setTitle("Spielwahl");
			pionTxt="Stifte";
			coulTxt="Farben"; 
			extension="(Vollversion)";
			break;
		case 1: 
			adb.setTitle("Choice of game");
			pionTxt="pawns";
			coulTxt="colors"; 
			extension="(Full version)"; 
			break;
		case 2:
			adb.setTitle("selección del juego");
			pionTxt="piones";
			coulTxt="colores"; 
			extension="(Full Version)";	     
			break;
		case 3:
			adb.setTitle("Choix du jeu");
			pionTxt="pions";
			coulTxt="couleurs";
			extension="(Version complète)";
			break;
		case 4:
			adb.setTitle("Scelta di gioco");
			pionTxt="pioni";
			coulTxt="colori";
			extension="(Versione Completa)"; 
			break;
		case 5:
			adb.setTitle("Alegerea jocului");
			pionTxt="pioni";
			coulTxt="culori";
			extension="(versiunea complet\u0103)";    
			break;
		}	
		
		// In the free version the suffix is added to the third to eighth items, on its own line in
		// portrait and after a space in landscape. Otherwise no suffix is shown.
		if (freeVersion) {
			if (portrait) {
				extension="\n"+extension;
			}
			else {
				extension=" "+extension;
			}
		}
		else {
			extension="";
		}
		
        final CharSequence[] optionsStr = {"4 "+pionTxt+" - 6 "+coulTxt, "4 "+pionTxt+" - 8 "+coulTxt, "5 "+pionTxt+" - 8 "+coulTxt+extension, "5 "+pionTxt+" - 10 "+coulTxt+extension, "6 "+pionTxt+" - 8 "+coulTxt+extension, "6 "+pionTxt+" - 10 "+coulTxt+extension, "7 "+pionTxt+" - 10 "+coulTxt+extension, "8 "+pionTxt+" - 10 "+coulTxt+extension};

		// Preselects the item that matches the current counts, e.g. 5 pawns with 10 colours gives
		// 3. oldSelection and indexJeu start equal, so the handler sees no change unless another
		// item is confirmed.
		int selection=0; // valeur de sélection par défaut
		
		if (nbPions==4) {
			if (nbCouleurs==6) {
				selection=0;
			}
			else {
				selection=1;
			}
		}
		else 
		if (nbPions==5) {
			if (nbCouleurs==8) {
				selection=2;
			}
			else {
				selection=3;
			}
		}
		else 
		if (nbPions==6) {
			if (nbCouleurs==8) {
				selection=4;
			}
			else {
				selection=5;
			}
		}
		else 
		if (nbPions==7) {
			selection=6;
		}
		else 
		if (nbPions==8) {
			selection=7;
		}
		
		oldSelection=selection;
		indexJeu=selection;
		
	    
        adb.setSingleChoiceItems(optionsStr, selection, new DialogInterface.OnClickListener() {
        	
            public void onClick(DialogInterface dialog, int which) {
            	indexJeu=which;
                
		    	Button button= ((AlertDialog)dialog).getButton(DialogInterface.BUTTON_POSITIVE);
		    	
		    	// Picking a locked item (index above 1) disables OK, sets indexJeu back to the
		    	// previous game and offers the full version; picking an allowed item enables OK
		    	// again.
		    	if (freeVersion) {
		    		
		    		if (indexJeu>1) { // jeux réservés à la version complète
	  			  			
			    		if (button!=null) {
			    			button.setEnabled(false);
			    		}

			    		indexJeu=oldSelection;
		    			
		    			ConfirmJeu(4);
		    		}
		    		else {	
			    		if (button!=null) {
			    			button.setEnabled(true);
			    		}
		    		}
		    	}
		    	else {
		    		if (button!=null) {
		    			button.setEnabled(true);
		    		}
		    	}
            }
        });	
      	
		String validerTxt="",annulerTxt="";
		
		switch (indexLangue) {
		case 0:
			validerTxt="OK";
			annulerTxt="Abbrechen";
			break;
		case 1: 
			validerTxt="OK";
			annulerTxt="Cancel";
			break;
		case 2:
			validerTxt="OK";
			annulerTxt="Cancelar";
			break;
		case 3:
			validerTxt="Valider";
			annulerTxt="Annuler";
			break;
		case 4:
			validerTxt="OK";	
			annulerTxt="Annulla";
			break;
		case 5:
			validerTxt="OK";
			annulerTxt="Anula\u0163i";
			break;
		}

		// Both buttons go to listener, which ignores everything but the positive one.
		adb.setPositiveButton(validerTxt, listener);
        adb.setNegativeButton(annulerTxt, listener);
        adb.show();
	}  
	
/**
 * Each checkbox writes its option field immediately, so a change holds even if the dialog is
 * dismissed without OK. OK lets the handler repaint the pawns if the style changed and reapply the
 * rotation lock.
 */
private void ShowOptionsDifficulte() {
	String titre="",OptTxt1="",OptTxt2="",OptTxt3="",OptTxt4="",OptTxt5="";
	
	AlertDialog.Builder adb = new AlertDialog.Builder(this);
	
	switch (indexLangue) {
	case 0:
		titre="Spieleinstellungen";
		OptTxt1="Ohne Lücken";
		OptTxt2="Ohne Duplikate";
		OptTxt3="Ohne Ton";
		OptTxt4="Luxusstifte";    
		OptTxt5="blockierte Rotation";
		break;
	case 1:
		titre="Game settings";
		OptTxt1="Without holes";
		OptTxt2="Without duplicate";
		OptTxt3="Without sound";
		OptTxt4="Pawns DeLuxe";  
		OptTxt5="rotation blocked";
		break;
	case 2:
		titre="configuración del juego";
		OptTxt1="Sin agujeros";
		OptTxt2="Sin duplicados";
		OptTxt3="Sin audio";
		OptTxt4="Peones de lujo";
		OptTxt5="Rotación bloqueado";
		break;
	case 3:
		titre="Paramètres du jeu";
		OptTxt1="Sans trous";
		OptTxt2="Sans doublons";
		OptTxt3="Sans son";
		OptTxt4="Pions de luxe";
		OptTxt5="Rotation bloquée";
		break;
	case 4:
		titre="Impostazioni di gioco";
		OptTxt1="Senza buchi";
		OptTxt2="Senza duplicati";
		OptTxt3="Senza suono";
		OptTxt4="Pedine di lusso";
		OptTxt5="rotazione bloccata";
		break;
	case 5:
		titre="Set\u0103rile jocului";
		OptTxt1="F\u0103r\u0103 spa\u0163ii libere"; 
		OptTxt2="F\u0103r\u0103 duplicate";
		OptTxt3="F\u0103r\u0103 sunet";
		OptTxt4="Pioni de lux";
		OptTxt5="Rota\u0163ie blocat\u0103";
		break;
	}

	adb.setTitle(titre);

	final CharSequence[] optionsStr = {OptTxt1,OptTxt2,OptTxt3,OptTxt4,OptTxt5};
	
	// The initial checks mirror the current fields, in list order.
	boolean[] checkedList={sansTrous,sansDoublons,sansSon,pionsAmbres,rotationBloquee};

	// Snapshot taken before any toggling, so the handler can tell whether the pawn style changed.
	oldStyle=pionsAmbres;
	
    adb.setMultiChoiceItems(optionsStr, checkedList, new DialogInterface.OnMultiChoiceClickListener() {
    	
        public void onClick(DialogInterface dialog, int which, boolean isChecked) {
            if (which==0) {
            	sansTrous=isChecked;
            }
            if (which==1) {
            	sansDoublons=isChecked;
            }
            if (which==2) {
            	sansSon=isChecked;
            }
            if (which==3) {
            	pionsAmbres=isChecked;
            }
            if (which==4) {
            	rotationBloquee=isChecked;
            }
        }
    }); 
   
	adb.setPositiveButton("OK", listener);
    adb.show();
}

	/**
	 * Needs the four home buttons to have been looked up, so it is only called on the home page.
	 */
	private void changeLangue() { // changement des images boutons pour la langue sélectionnée
		switch (indexLangue) {
	    case 0:
	  	  	btnAccueilAide.setImageResource(R.drawable.de_btn_aide);
	  	  	btnAccueilOptions.setImageResource(R.drawable.de_btn_options);
	  	  	btnAccueilJouer.setImageResource(R.drawable.de_btn_jouer);
	  	  	btnAccueilQuitter.setImageResource(R.drawable.de_btn_quitter);
	  	  	break;
	    case 1:
	  	  	btnAccueilAide.setImageResource(R.drawable.en_btn_aide);
	  	  	btnAccueilOptions.setImageResource(R.drawable.en_btn_options);
	  	  	btnAccueilJouer.setImageResource(R.drawable.en_btn_jouer);
	  	  	btnAccueilQuitter.setImageResource(R.drawable.en_btn_quitter);
	  	  	break;
	    case 2:
	  	  	btnAccueilAide.setImageResource(R.drawable.es_btn_aide);
	  	  	btnAccueilOptions.setImageResource(R.drawable.es_btn_options);
	  	  	btnAccueilJouer.setImageResource(R.drawable.es_btn_jouer);
	  	  	btnAccueilQuitter.setImageResource(R.drawable.es_btn_quitter);
	  	  	break;
	    case 3:
	  	  	btnAccueilAide.setImageResource(R.drawable.fr_btn_aide);
	  	  	btnAccueilOptions.setImageResource(R.drawable.fr_btn_options);
	  	  	btnAccueilJouer.setImageResource(R.drawable.fr_btn_jouer);
	  	  	btnAccueilQuitter.setImageResource(R.drawable.fr_btn_quitter);
	  	  	break;
	    case 4:
	  	  	btnAccueilAide.setImageResource(R.drawable.it_btn_aide);
	  	  	btnAccueilOptions.setImageResource(R.drawable.it_btn_options);
	  	  	btnAccueilJouer.setImageResource(R.drawable.it_btn_jouer);
	  	  	btnAccueilQuitter.setImageResource(R.drawable.it_btn_quitter);
	  	  	break;
	    case 5:
	  	  	btnAccueilAide.setImageResource(R.drawable.ro_btn_aide);
	  	  	btnAccueilOptions.setImageResource(R.drawable.ro_btn_options);
	  	  	btnAccueilJouer.setImageResource(R.drawable.ro_btn_jouer);
	  	  	btnAccueilQuitter.setImageResource(R.drawable.ro_btn_quitter);
	  	  	break;
		}
	}
	  
	/**
	 * Pawns, colours and rows per game index, e.g. index 3 is 5 pawns, 10 colours, 12 rows. Every
	 * game has more colours than pawns, which creerCombinaison needs when duplicates are off. An
	 * index outside 0 to 7 leaves the previous values.
	 */
	private void definitJeu(int index) { // définit les paramètres du jeu sélectionné
		switch (index) {
		case 0:
			nbPions = 4;
			nbCouleurs = 6;
			nbRangees = 10;
			break;
		case 1:
			nbPions = 4;
			nbCouleurs = 8;
			nbRangees = 10;
			break;
		case 2:
			nbPions = 5;
			nbCouleurs = 8;
			nbRangees = 12;
			break;
		case 3:
			nbPions = 5;
			nbCouleurs = 10;
			nbRangees = 12;
			break;
		case 4:
			nbPions = 6;
			nbCouleurs = 8;
			nbRangees = 15;
			break;
		case 5:
			nbPions = 6;
			nbCouleurs = 10;
			nbRangees = 15;
			break;
		case 6:
			nbPions = 7;
			nbCouleurs = 10;
			nbRangees = 18;
			break;
		case 7:
			nbPions = 8;
			nbCouleurs = 10;
			nbRangees = 22;
			break;
		}
	}
	
	/**
	 * With the lock on, it requests the orientation measured in onCreate; otherwise the
	 * orientation is left unspecified and follows the device again.
	 */
	private void changeOrientation() {

		if (rotationBloquee) {
		    if (portrait) { // rotation en portrait
			    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		    }
		    else { // rotation en paysage
			    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		    }
	    }
	    else {
		    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED); // rotation automatique
	    }
	}
	
	/**
	 * Opens the store page through ACTION_VIEW; only the locked-game confirmation reaches it.
	 */
	private void ouvreGooglePlay() {
				
		Intent intent = new Intent(Intent.ACTION_VIEW);

		intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=full.MasterMind"));
		startActivity(intent);		
	}

	/**
	 * Raw image coordinates for each pawn count: palette start and step, hole size, first hole and
	 * gaps, secret row y, score start and gaps, cursor and cover. Views are placed from these by
	 * scaling, so changing a value moves views relative to the background drawing. nbRangees is
	 * set again here to the value definitJeu gives for that pawn count.
	 */
	private void formatDimensionsPlateau() { //solution approx pour les dimensions du plateau
	    switch (nbPions) {
		case 4:
			// The palette start depends on the number of colours: 6 colours start at 93 and 8 at
			// 15, with a 78 px step.
			if (nbCouleurs==6) posXpion1Joueur=93;
			else posXpion1Joueur=15;
			
			posYpion1Joueur=1200;
			
			ecartPionsJoueurs=78; 
			
			taillePionsPlateauX = 84;
			taillePionsPlateauY = 90;	 
			
			posXpion1Plateau=36; 
			posYpion1Plateau=1067;
			 
			ecartPionsPlateau=84;
			ecartRangeesPlateau=96;
			
			nbRangees=10;
			
			posYpionsCombinaison=64;		  
		
			posXpion1Resultat=454;
			posYpion1Resultat=1090;
			
			ecartPionsResultat=42;
			ecartRangeesResultat=96;
			
			posXCurseur=400;
			// The cursor is half a pawn tall and offset a quarter pawn down, which centres it on
			// row 1: 1067 + 90/4 = 1089.
			posYCurseur=posYpion1Plateau + taillePionsPlateauY/4;
			tailleCurseur=taillePionsPlateauY/2;	 
			
			posXCache=26;
			posYCache=62;
			 
			largeurCache=354;
			hauteurCache=94;
			break;
		case 5:
			if (nbCouleurs==8) posXpion1Joueur=77;
			else posXpion1Joueur=0;
		   
			posYpion1Joueur=1396;
			
			ecartPionsJoueurs=77; 
			 
			taillePionsPlateauX = 84;
			taillePionsPlateauY = 90;
			
			posXpion1Plateau=34;
			posYpion1Plateau=1262;
			 
			ecartPionsPlateau=84;
			ecartRangeesPlateau=96;
			
			nbRangees=12;
		
			posYpionsCombinaison=52;		  
		
			posXpion1Resultat=536;
			posYpion1Resultat=1285;
			
			ecartPionsResultat=42;
			ecartRangeesResultat=96;
			 
			posXCurseur=478;
			posYCurseur=posYpion1Plateau + taillePionsPlateauY/4;
			tailleCurseur=taillePionsPlateauY/2;	 
			
			posXCache=29;
			posYCache=47;
			 
			largeurCache=425;
			hauteurCache=99;
			break;		 
		case 6:
			if (nbCouleurs==8) posXpion1Joueur=113;
			else posXpion1Joueur=29;
		   
			posYpion1Joueur=1666;
		   
			ecartPionsJoueurs=84; 
			 
			taillePionsPlateauX = 84;
			taillePionsPlateauY = 90;
		
			posXpion1Plateau=29;
			posYpion1Plateau=1552;
			 
			ecartPionsPlateau=84;
			ecartRangeesPlateau=96;
			
			nbRangees=15;
		
			posYpionsCombinaison=62;		  
		
			posXpion1Resultat=615;
			posYpion1Resultat=1575;
			
			ecartPionsResultat=42;
			ecartRangeesResultat=96;
	
			posXCurseur=557;
			posYCurseur=posYpion1Plateau + taillePionsPlateauY/4;
			tailleCurseur=taillePionsPlateauX/2;	 
			
			posXCache=26;
			posYCache=46;
			 
			largeurCache=505;
			hauteurCache=120;
			break;		
		case 7:
			posXpion1Joueur=94;
			posYpion1Joueur=1954;
			
			ecartPionsJoueurs=84; 
			 
			taillePionsPlateauX = 84;
			taillePionsPlateauY = 90;
			
			posXpion1Plateau=29;
			posYpion1Plateau=1840;
			 
			ecartPionsPlateau=84;
			ecartRangeesPlateau=96;
			
			nbRangees=18;
		
			posYpionsCombinaison=62;		  
		
			posXpion1Resultat=699;
			posYpion1Resultat=1863;
			
			ecartPionsResultat=42;
			ecartRangeesResultat=96;
		
			posXCurseur=641;
			posYCurseur=posYpion1Plateau + taillePionsPlateauY/4;
			tailleCurseur=taillePionsPlateauX/2;	 

			posXCache=26;
			posYCache=46;
			 
			largeurCache=589;
			hauteurCache=120;
			break;	
		case 8:
			posXpion1Joueur=157;
			posYpion1Joueur=2338;
			
			ecartPionsJoueurs=84; 

			taillePionsPlateauX = 84;
			taillePionsPlateauY = 90;
			
			posXpion1Plateau=29;
			posYpion1Plateau=2224;
			 
			ecartPionsPlateau=84;
			ecartRangeesPlateau=96;
			
			nbRangees=22;
		
			posYpionsCombinaison=62;		  
		
			posXpion1Resultat=783;
			posYpion1Resultat=2247;
			
			ecartPionsResultat=42;
			ecartRangeesResultat=96;
						 
			posXCurseur=725;
			posYCurseur=posYpion1Plateau + taillePionsPlateauY/4;
			tailleCurseur=taillePionsPlateauX/2;	 
			
			posXCache=26;
			posYCache=46;
			 
			largeurCache=673;
			hauteurCache=120;
			break;
		}  
	}

	/**
	 * Created with no arguments on the main thread in onCreate, so both timers run their bodies on
	 * the UI thread.
	 */
	Handler uiHandler; // gestionnaire de rafraîchissement pour le compteur général
	UITimer timer; // temporisateur pour le rafraîchissement du compteur général

	Handler uiHandlerResultat; // gestionnaire de rafraîchissement pour l'affichage des résultats
	UITimer timerResultat; // temporisateur pour le rafraîchissement de l'affichage des résultats

	int largeurEcran, hauteurEcran;
	
	/**
	 * Repeating scheduler on a Handler. start posts a tick after intervalMs; each tick posts
	 * runMethod and schedules the next tick; stop removes pending ticks and runs. With oneTime
	 * set, the first tick disables the timer.
	 */
	public class UITimer { // gestionnaire de rafraîchissement pour le compteur 

	    private Handler handler;

	    private int intervalMs;
	    private Runnable runMethod;
	    private boolean enabled = false;
	    private boolean oneTime = false;
	    public void start()
	    {
	        // Ignored while already running, so a second start does not add a second chain of
	        // ticks.
	        if (enabled || intervalMs < 1)
	            return;
	        enabled = true;
	        handler.postDelayed(timer_tick, intervalMs);
	    }
	    public void stop()
	    {
	        if (!enabled)
	            return;
	        enabled = false;
	        handler.removeCallbacks(runMethod);
	        handler.removeCallbacks(timer_tick);
	    }
	    public boolean isEnabled()
	    {
	        return enabled;
	    }

	    // interval_ms <= 0 : le temporisateur ne se déclenche jamais
	    public UITimer(Handler incomingHandler, Runnable incomingRunMethod, int interval_ms) {
	        handler = incomingHandler;
	        runMethod = incomingRunMethod;
	        intervalMs = interval_ms;
	    }
	    public UITimer(Handler incomingHandler, Runnable incomingRunMethod, int interval_ms, boolean oneTimer) {
	        this(incomingHandler, incomingRunMethod, interval_ms);
	        oneTime = oneTimer;
	    }
	    private Runnable timer_tick = new Runnable() {
	        public void run() {
	            if (!enabled)
	                return;
	            // runMethod is posted rather than called, so it runs after this tick returns, on
	            // the same handler.
	            handler.post(runMethod);
	            if (oneTime)
	                enabled = false;
	            else
	                handler.postDelayed(timer_tick, intervalMs);
	        }
	    };
	}
}
