package william.quietmoves;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.webkit.WebView;
import android.widget.SeekBar;
import android.widget.Switch;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import william.quietmoves.Activity.MenuPrincipal;
import william.quietmoves.Classe.Maison;
import william.quietmoves.Fragment.AProposDe;
import william.quietmoves.Fragment.AppareilConnecte;
import william.quietmoves.Fragment.InfoComplementaire;
import william.quietmoves.Fragment.MembreFamille;
import william.quietmoves.Fragment.Mobile;
import william.quietmoves.Fragment.Piece_Maison;
import william.quietmoves.Fragment.Programme;
import william.quietmoves.Fragment.Site;
import william.quietmoves.Fragment.TableauDeBord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 5 to 7 and 18 to 24 of the main screen: drawer, dashboard, site, account, about, log out. */
@Config(shadows = MenuTest.WebViewPoste.class)
public class MenuTest extends Essai {

    /** Robolectric's WebView loads nothing; this one keeps what it was asked to post. */
    @Implements(WebView.class)
    public static class WebViewPoste extends ShadowWebView {
        /**
         * Static so a test can read what was last posted without a handle on the WebView; the site
         * test reads it right after opening that page.
         */
        static String url;
        static byte[] corps;

        @Implementation
        protected void postUrl(String url, byte[] corps) {
            WebViewPoste.url = url;
            WebViewPoste.corps = corps;
        }
    }

    @Test
    public void chaqueEntreeDuMenuMontreSaPageEtSonTitre() throws Exception {
        MenuPrincipal menu = connecte();
        // The four arrays run in parallel: entry i must show a page of class pages[i] under the
        // title titres[i].
        int[] entrees = {R.id.nav_appareilconnecte, R.id.nav_piece, R.id.nav_programme, R.id.nav_site, R.id.nav_client,
                R.id.nav_portable, R.id.nav_info_complementaire, R.id.nav_aproposde, R.id.nav_tableaudebord};
        int[] titres = {R.string.appareil, R.string.piece, R.string.programme, R.string.site, R.string.client,
                R.string.portable, R.string.parametrecompte, R.string.aproposde, R.string.menuprincipal};
        Class<?>[] pages = {AppareilConnecte.class, Piece_Maison.class, Programme.class, Site.class, MembreFamille.class,
                Mobile.class, InfoComplementaire.class, AProposDe.class, TableauDeBord.class};
        // A list page is left once loaded, as a user who sees it would: its setup runs on the page's own view.
        int[] chargements = {0, R.id.progressBar_piece, R.id.progressBar_programme, 0, R.id.progressBar_client,
                R.id.progressBar_portable, 0, 0, 0};
        for (int i = 0; i < entrees.length; i++) {
            assertEquals(pages[i], page(menu, entrees[i]).getClass());
            assertEquals(menu.getString(titres[i]), menu.getTitle().toString());
            // Picking an entry must also close the drawer.
            assertFalse(((DrawerLayout) menu.findViewById(R.id.drawer_layout)).isDrawerOpen(GravityCompat.START));
            // Pages without a progress bar have 0 in chargements, which matches no view here, so
            // the null check skips the wait for them.
            View chargement = menu.findViewById(chargements[i]);
            if (chargement != null)
                attends("la page chargée", () -> chargement.getVisibility() == View.GONE);
        }
    }

    @Test
    public void desPagesQuitteesAvantLaReponseDuServeurNeFontPasTomberLAppli() throws Exception {
        MenuPrincipal menu = connecte();
        // The lists are recorded before leaving, so a different list object later proves an answer
        // was applied after its page was gone.
        Maison maison = maison(menu);
        List<?>[] listes = {maison.getPieces(), maison.getProgramme(), maison.getMembreFamille()};
        List<Throwable> plantages = Collections.synchronizedList(new ArrayList<>());
        Thread.UncaughtExceptionHandler avant = Thread.getDefaultUncaughtExceptionHandler();
        // Crashes on worker threads would otherwise escape the test; they are collected here and
        // must be empty at the end.
        Thread.setDefaultUncaughtExceptionHandler((fil, e) -> plantages.add(e));
        try {
            // While the server is held, each page is opened and left at once, so every request
            // answers to a page no longer shown.
            CountDownLatch lent = retientServeur();
            for (int entree : new int[]{R.id.nav_piece, R.id.nav_programme, R.id.nav_client, R.id.nav_portable})
                page(menu, entree);
            lent.countDown();
            // The phone page is the one left on screen; its bar going away shows the slow answers
            // have started arriving.
            attends("les mobiles", () -> menu.findViewById(R.id.progressBar_portable).getVisibility() == View.GONE);
            attends("les pages quittées servies", () -> maison.getPieces() != listes[0] && maison.getProgramme() != listes[1]
                    && maison.getMembreFamille() != listes[2]);
            // A pause and one more idle let late callbacks run before the crash list is checked.
            Thread.sleep(300);
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            // The previous handler is restored even if a wait fails, so later tests are not
            // affected.
            Thread.setDefaultUncaughtExceptionHandler(avant);
        }
        assertEquals("[]", plantages.toString());
    }

    /** Lampe at 50 and Volet at 40, changed this hour: the dashboard shows them. */
    MenuPrincipal tableauDeBord() throws Exception {
        // After equipe(), devices 1 and 3 are set to 50 and 40 on the server before login, so both
        // count as changed this hour.
        equipe();
        appelle("editValeurAppareil", "ID_appareil", "1", "ID_portable", "0", "ID_client", "1", "Valeur", "50");
        appelle("editValeurAppareil", "ID_appareil", "3", "ID_portable", "0", "ID_client", "1", "Valeur", "40");
        return connecte();
    }

    @Test
    public void leTableauDeBordMontreLesConnectesEtPiloteSesAppareils() throws Exception {
        MenuPrincipal menu = tableauDeBord();
        View clients = carte(menu.findViewById(R.id.tablebord_list), R.id.tablebord_list, "Client connecté");
        // The connected-clients card shows the names in brackets, each followed by a comma and a
        // space.
        assertEquals("[Martin Claire, ]", lit(clients, R.id.SSTitre_cardview));
        carte(menu.findViewById(R.id.tablebord_list), R.id.tablebord_list, "Mobile connecté");
        // The Télé had no value change this hour, so the dashboard leaves it out.
        assertNull(texte(menu.findViewById(R.id.tablebord_list), "Télé"));

        ((Switch) carte(menu.findViewById(R.id.tablebord_list), R.id.tablebord_list, "Lampe").findViewById(R.id.switch_tab_card)).performClick();
        // Tapping the switch of a device at 50 sends 100 to the server.
        attends("la lampe allumée sur le serveur", () -> valeur(1) == 100);
        // The list is reloaded after the change, so the switch is looked up again on the new card.
        attends("la liste rechargée", () -> ((Switch) carte(menu.findViewById(R.id.tablebord_list), R.id.tablebord_list, "Lampe")
                .findViewById(R.id.switch_tab_card)).isChecked());
        SeekBar volet = carte(menu.findViewById(R.id.tablebord_list), R.id.tablebord_list, "Volet").findViewById(R.id.seekbar_tab_card);
        volet.setProgress(70);
        // Setting the progress by code doesn't end a drag, so the stop-tracking callback is called
        // by hand to send 70.
        shadowOf(volet).getOnSeekBarChangeListener().onStopTrackingTouch(volet);
        attends("le volet à 70 sur le serveur", () -> valeur(3) == 70);
    }

    @Test
    public void toutReglerDonneLesValeursDeLHeure() throws Exception {
        MenuPrincipal menu = tableauDeBord();
        carte(menu.findViewById(R.id.tablebord_list), R.id.tablebord_list, "Volet");
        // shown again: setting all acts on this load's two devices, not on every load's
        page(menu, R.id.nav_tableaudebord);
        carte(menu.findViewById(R.id.tablebord_list), R.id.tablebord_list, "Volet");
        Maison maison = maison(menu);
        // After the page is shown again, the house holds exactly the two devices changed this
        // hour, not four.
        assertEquals(2, maison.getDonneClient().getAppareilActiveHeure().size());
        int heure = new Date().getHours();
        // Expected values by hour, for example at 19 h light 100 and shutter 100, at 10 h light 50
        // and shutter 0, at 6 h light 100 and shutter 0, at 3 h light 0 and shutter 100.
        int lumiere = heure == 6 || (heure >= 18 && heure <= 21) ? 100 : heure >= 5 && heure <= 17 ? 50 : 0;
        int volet = heure >= 18 && heure <= 21 || heure < 5 || heure > 21 ? 100 : 0;
        choisit(menu, R.id.nav_tt_regler);
        // Device 1 is the Lampe and device 3 the Volet.
        attends("les valeurs de " + heure + " h sur le serveur", () -> valeur(1) == lumiere && valeur(3) == volet);
    }

    @Test
    public void leSitePosteLIdentifiantDuClientALAdresseDuServeur() throws Exception {
        MenuPrincipal menu = connecte();
        page(menu, R.id.nav_site);
        // The site page posts to the server address set in Essai, under android/accesSite.php.
        assertEquals(adresse + "android/accesSite.php", WebViewPoste.url);
        String corps = new String(WebViewPoste.corps, StandardCharsets.UTF_8);
        // The body's security value is not checked, only that the form starts with it and ends
        // with the client ID 1.
        assertTrue(corps, corps.startsWith("Securite=") && corps.endsWith("&ID=1"));
        assertTrue(poste(WebViewPoste.url, WebViewPoste.corps).contains("Claire Martin"));
    }

    @Test
    public void lesInformationsDuCompteEtAProposDe() {
        MenuPrincipal menu = connecte();
        page(menu, R.id.nav_info_complementaire);
        // Titles and expected values are paired by index; each card is found by its title and its
        // subtitle read.
        String[] titres = {"Adresse mail", "Pays", "Code postal", "Ville", "Rue", "Numéro", "Complément"};
        String[] valeurs = {"claire.martin@example.org", "France", "69003", "Lyon", "Rue Garibaldi", "12", "Bâtiment B"};
        for (int i = 0; i < titres.length; i++)
            assertEquals(valeurs[i], lit(carte(menu.findViewById(R.id.parametre_compte), R.id.parametre_compte, titres[i]), R.id.SSTitre_cardview));
        page(menu, R.id.nav_aproposde);
        // The about text has a space before the line separator.
        assertEquals("Version 14.00 " + System.getProperty("line.separator") + "Quietmoves tout Droit reserver",
                lit(menu.findViewById(R.id.content_menu_principal), R.id.txtaproposde));
    }

    @Test
    public void laDeconnexionFermeLaSessionEffaceLesDonneesEtFermeLAppli() throws Exception {
        MenuPrincipal menu = connecte();
        Maison maison = maison(menu);
        // Exactly one person is connected before logging out, and none after.
        assertEquals(1, appelle("getPersonneConnecte", "ID_maison", "1").length());
        CountDownLatch lent = retientServeur();
        page(menu, R.id.nav_deconnection);
        // a slow server doesn't freeze the screen: it closes once the session is closed
        assertFalse(menu.isFinishing());
        lent.countDown();
        attends("la fermeture", menu::isFinishing);
        assertEquals(0, appelle("getPersonneConnecte", "ID_maison", "1").length());
        // Logging out also clears the house held by the page: the client ID goes back to 0 and the
        // mail to null.
        assertEquals(0, maison.getDonneClient().getIDclient());
        assertNull(maison.getAdresse_mail());
    }

    @Test
    public void retourFermeDAbordLeMenuPuisDeconnecte() throws Exception {
        MenuPrincipal menu = connecte();
        DrawerLayout tiroir = menu.findViewById(R.id.drawer_layout);
        tiroir.openDrawer(GravityCompat.START, false);
        // The drawer is laid out before back is pressed, so it has a size to close from.
        dessine(tiroir.getRootView());
        menu.onBackPressed();
        // Each poll below advances the main looper 20 ms and draws the window onto this offscreen
        // bitmap, giving the closing drawer frames to run through.
        Canvas ecran = new Canvas(Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888));
        attends("le menu fermé", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            tiroir.getRootView().draw(ecran);
            return !tiroir.isDrawerOpen(GravityCompat.START);
        });
        // The first back only closed the drawer: the session is still open and the activity still
        // running.
        assertEquals(1, appelle("getPersonneConnecte", "ID_maison", "1").length());
        assertFalse(menu.isFinishing());
        CountDownLatch lent = retientServeur();
        // The second back logs out, and the activity finishes only once the held server answers.
        menu.onBackPressed();
        assertFalse(menu.isFinishing());
        lent.countDown();
        attends("la fermeture", menu::isFinishing);
        assertEquals(0, appelle("getPersonneConnecte", "ID_maison", "1").length());
    }

    @Test
    public void leManqueDeMemoireEtLaFinDuMenuFermentLaSession() throws Exception {
        MenuPrincipal menu = connecte();
        // connectes() counts the house's connected phones on the server; low memory must bring it
        // to 0.
        menu.onLowMemory();
        attends("la session fermée", () -> connectes() == 0);
        // The phone is activated now: a new login goes straight to the menu
        seConnecte(graine.getProperty("proprietaire.Identifiant"), graine.getProperty("proprietaire.MotdePasse"));
        ouvre(MenuPrincipal.class);
        assertEquals(1, connectes());
        // Ending the menu through its lifecycle must close the session as well.
        controleur.pause().stop().destroy();
        attends("la session fermée", () -> connectes() == 0);
    }

    /** The house that the page on screen was given. */
    static Maison maison(MenuPrincipal menu) {
        // MenuPrincipal passes the house in the fragment's arguments under the key MaisonClient.
        return menu.getSupportFragmentManager().findFragmentById(R.id.content_menu_principal).getArguments().getParcelable("MaisonClient");
    }

    int connectes() {
        try {
            // Wrapped in an AssertionError so it can be used inside the lambdas of attends().
            return appelle("getPortableConnecte", "ID_maison", "1").length();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
