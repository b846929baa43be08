package william.quietmoves;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
import java.util.Properties;
import java.util.function.BooleanSupplier;

import stubs.ServeurDomotique;
import william.quietmoves.Activity.Login;
import william.quietmoves.Activity.MenuPrincipal;
import william.quietmoves.Activity.Verification_telephone;

import static org.junit.Assert.assertEquals;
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
        HttpURLConnection connexion = (HttpURLConnection) new URL(adresse + "android/" + page + ".php").openConnection();
        connexion.setDoOutput(true);
        try (OutputStream sortie = connexion.getOutputStream()) {
            sortie.write(corps.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream entree = connexion.getInputStream()) {
            return new JSONArray(new String(entree.readAllBytes(), StandardCharsets.UTF_8));
        }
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
        return Robolectric.buildActivity(classe, intent[0]).setup().get();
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
