package william.quietmoves;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Properties;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import stubs.ServeurDomotique;
import william.quietmoves.Activity.Login;
import william.quietmoves.Activity.MenuPrincipal;
import william.quietmoves.Activity.Verification_telephone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * What every test needs: a fresh stand-in server on a free port, the app's server setting pointed
 * at it, and the ways a person moves through the app (log in, open a drawer page, wait for the
 * worker threads that post back to the main thread).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class Essai {
    protected ServeurDomotique serveur;
    protected String adresse;
    /** The stand-in's seed: the owner's login and the waiting phone's code. */
    protected final Properties graine = new Properties();
    protected final Application application = RuntimeEnvironment.getApplication();
    /** The lifecycle of the screen opened last, as the system drives it. */
    protected ActivityController<?> controleur;

    @Before
    public void demarreServeur() throws IOException {
        try (Reader lecteur = Files.newBufferedReader(Paths.get("stubs/donnees.properties"), StandardCharsets.UTF_8)) {
            graine.load(lecteur);
        }
        serveur = new ServeurDomotique(Paths.get("stubs/donnees.properties"));
        adresse = serveur.demarre(0);
        System.setProperty("quietmoves.serveur", adresse);
        shadowOf(application).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void arreteServeur() {
        serveur.arrete();
    }

    /** Posts a form to a page of the stand-in, as Connect_serveur does, and answers its JSON. */
    protected JSONArray appelle(String page, String... clesValeurs) throws Exception {
        StringBuilder corps = new StringBuilder("Securite=essai");
        for (int i = 0; i < clesValeurs.length; i += 2)
            corps.append('&').append(clesValeurs[i]).append('=').append(URLEncoder.encode(clesValeurs[i + 1], "UTF-8"));
        return new JSONArray(poste(adresse + "android/" + page + ".php", corps.toString().getBytes(StandardCharsets.UTF_8)));
    }

    /** Posts a body to a page and answers the page's text. */
    protected static String poste(String url, byte[] corps) throws IOException {
        HttpURLConnection connexion = (HttpURLConnection) new URL(url).openConnection();
        connexion.setDoOutput(true);
        try (OutputStream sortie = connexion.getOutputStream()) {
            sortie.write(corps);
        }
        try (InputStream entree = connexion.getInputStream()) {
            return new String(entree.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** These fields of a row of the stand-in, space-separated. */
    protected static String champs(JSONObject ligne, String... cles) throws JSONException {
        StringBuilder valeurs = new StringBuilder();
        for (String cle : cles)
            valeurs.append(valeurs.length() == 0 ? "" : " ").append(ligne.getString(cle));
        return valeurs.toString();
    }

    /** A slow network: the stand-in answers nothing until the latch is counted down, or at most
     *  five seconds. */
    protected CountDownLatch retientServeur() throws InterruptedException {
        CountDownLatch tenu = new CountDownLatch(1), lache = new CountDownLatch(1);
        new Thread(() -> {
            synchronized (serveur) {
                tenu.countDown();
                try {
                    lache.await(5, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }).start();
        tenu.await();
        return lache;
    }

    /** Runs the main thread's work until the condition holds: worker threads post back to it. */
    protected static void attends(String quoi, BooleanSupplier condition) {
        long fin = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean())
                return;
            if (System.currentTimeMillis() > fin)
                fail("pas vu : " + quoi);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits for the screen the app starts next, and opens it as the system would. */
    protected <T extends Activity> T ouvre(Class<T> classe) {
        Intent[] intent = new Intent[1];
        attends("l'ouverture de " + classe.getSimpleName(), () -> (intent[0] = shadowOf(application).getNextStartedActivity()) != null);
        assertEquals(classe.getName(), intent[0].getComponent().getClassName());
        controleur = Robolectric.buildActivity(classe, intent[0]).setup();
        return classe.cast(controleur.get());
    }

    /** Fills the Login screen and presses its connect button. */
    protected Login seConnecte(String identifiant, String motDePasse) {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        ((EditText) login.findViewById(R.id.Identifiant)).setText(identifiant);
        ((EditText) login.findViewById(R.id.MotdePasse)).setText(motDePasse);
        login.findViewById(R.id.Connexion).performClick();
        return login;
    }

    /** The first use of the seed owner: log in on a new phone, activate it with the seed's code. */
    protected MenuPrincipal connecte() {
        seConnecte(graine.getProperty("proprietaire.Identifiant"), graine.getProperty("proprietaire.MotdePasse"));
        Verification_telephone verification = ouvre(Verification_telephone.class);
        ((EditText) verification.findViewById(R.id.Code_activation)).setText(graine.getProperty("portable.Code_activation"));
        verification.findViewById(R.id.Validation).performClick();
        MenuPrincipal menu = ouvre(MenuPrincipal.class);
        TextView nom = menu.findViewById(R.id.nav_view).findViewById(R.id.nomClient);
        attends("le nom du client", () -> nom.length() > 0);
        return menu;
    }

    /** Picks a drawer item and answers the page it shows. */
    protected static Fragment page(MenuPrincipal menu, int item) {
        NavigationView navigation = menu.findViewById(R.id.nav_view);
        navigation.getMenu().performIdentifierAction(item, 0);
        shadowOf(Looper.getMainLooper()).idle();
        return menu.getSupportFragmentManager().findFragmentById(R.id.content_menu_principal);
    }

    /** Rooms Salon (1), Chambre (2), Garage (3); devices Lampe (1) and Télé (2) in the Salon,
     *  Volet (3) and Chevet (4) in the Chambre: made on the stand-in before logging in. */
    protected void equipe() throws Exception {
        for (String piece : new String[]{"Salon", "Chambre", "Garage"})
            appelle("setPiece", "Nom_Piece", piece, "ID_maison", "1");
        String[][] appareils = {{"1", "Lampe", "Lumiere"}, {"1", "Télé", "Prise"}, {"2", "Volet", "Volet"}, {"2", "Chevet", "Lumiere"}};
        for (String[] a : appareils)
            appelle("setAppareil", "IDclient", "1", "ID_maison", "1", "ID_Piece", a[0], "Nom", a[1], "Type", a[2]);
    }

    /** A device's row on the stand-in, by its ID. */
    protected JSONObject appareil(int id) throws Exception {
        JSONArray appareils = appelle("getAppareil", "ID_maison", "1");
        for (int i = 0; i < appareils.length(); i++)
            if (appareils.getJSONObject(i).getInt("ID_appareil") == id)
                return appareils.getJSONObject(i);
        return null;
    }

    /** One key's values in a page of the stand-in, comma-separated. */
    protected String noms(String cle, String page, String... clesValeurs) {
        try {
            JSONArray lignes = appelle(page, clesValeurs);
            StringBuilder noms = new StringBuilder();
            for (int i = 0; i < lignes.length(); i++)
                noms.append(i == 0 ? "" : ", ").append(lignes.getJSONObject(i).getString(cle));
            return noms.toString();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** A device's value on the stand-in. */
    protected int valeur(int id) {
        try {
            return appareil(id).getInt("Valeur");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Lays the window out, as a frame of the screen would. */
    protected static void dessine(View racine) {
        shadowOf(Looper.getMainLooper()).idle();
        racine.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        racine.layout(0, 0, 720, 1280);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The item of a list that shows this text, once the list shows it. */
    protected static View carte(View racine, int liste, String texte) {
        View[] carte = new View[1];
        attends("la carte " + texte, () -> {
            dessine(racine.getRootView());
            RecyclerView rv = racine.findViewById(liste);
            for (int i = 0; rv != null && i < rv.getChildCount(); i++)
                if (texte(rv.getChildAt(i), texte) != null)
                    return (carte[0] = rv.getChildAt(i)) != null;
            return false;
        });
        return carte[0];
    }

    /** A finger held on the view past the long-press delay, then lifted, as a person does it. */
    protected static void appuieLongtemps(View vue) {
        long debut = SystemClock.uptimeMillis();
        vue.dispatchTouchEvent(MotionEvent.obtain(debut, debut, MotionEvent.ACTION_DOWN, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        vue.dispatchTouchEvent(MotionEvent.obtain(debut, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The dialog shown last. */
    protected static Dialog dialogue() {
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    /** Picks an action of the menu of the page on screen. */
    protected static void choisit(MenuPrincipal menu, int action) {
        Menu actions = ((Toolbar) menu.findViewById(R.id.toolbar)).getMenu();
        attends("l'action du menu", () -> actions.findItem(action) != null && actions.findItem(action).isVisible());
        assertTrue(actions.performIdentifierAction(action, 0));
    }

    /** Presses a button of a dialog, once laid out as on screen. */
    protected static void appuie(Dialog dialogue, int bouton) {
        dessine(dialogue.getWindow().getDecorView());
        ((AlertDialog) dialogue).getButton(bouton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text of a view under root. */
    protected static String lit(View racine, int id) {
        return ((TextView) racine.findViewById(id)).getText().toString();
    }

    /** The first view under root showing exactly this text. */
    protected static View texte(View racine, String texte) {
        if (racine instanceof TextView && texte.equals(((TextView) racine).getText().toString()))
            return racine;
        if (racine instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) racine).getChildCount(); i++) {
                View trouve = texte(((ViewGroup) racine).getChildAt(i), texte);
                if (trouve != null)
                    return trouve;
            }
        return null;
    }
}
