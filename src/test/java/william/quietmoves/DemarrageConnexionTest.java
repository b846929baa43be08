/*
 * Checks the first screens end to end: Startup's choice between Login and a network warning, login
 * with good and bad credentials, phone activation by code, and registration followed by the mail
 * it produces. Each test builds an activity with Robolectric, acts on its views, then expects the
 * next screen with ouvre, so the screens are chained in the order the app opens them. Server data
 * is set up or read back through appelle, and the owner's credentials come from graine.
 */
package william.quietmoves;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import william.quietmoves.Activity.Inscription;
import william.quietmoves.Activity.Login;
import william.quietmoves.Activity.MenuPrincipal;
import william.quietmoves.Activity.Startup;
import william.quietmoves.Activity.Verification_telephone;
import william.quietmoves.Fragment.TableauDeBord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 1, 2 and 4: the start, logging in, activating the phone. */
public class DemarrageConnexionTest extends Essai {

    @Test
    public void leDemarrageOuvreLoginQuandLeReseauEstLa() {
        // With the network present, Startup must open Login and be finishing itself.
        Startup startup = Robolectric.buildActivity(Startup.class).setup().get();
        ouvre(Login.class);
        assertTrue(startup.isFinishing());
        // left during the two-second wait: nothing opens afterwards
        Robolectric.buildActivity(Startup.class).setup().get().finish();
        // The wait runs a full 3 s, past Startup's 2 s delay; no started activity afterwards shows
        // that the Startup finished early opened nothing.
        long fin = System.currentTimeMillis() + 3000;
        attends("la fin de l'attente", () -> System.currentTimeMillis() > fin);
        assertNull(shadowOf(application).getNextStartedActivity());
    }

    @Test
    public void sansReseauLeDemarrageAvertitEtNOuvreRien() throws Exception {
        ConnectivityManager reseau = (ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing both Wi-Fi and mobile network info makes the device look offline.
        shadowOf(reseau).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        shadowOf(reseau).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        Robolectric.buildActivity(Startup.class).setup();
        // The warning must show the Message string, and no screen may be started behind it.
        attends("l'avertissement", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog avertissement = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(avertissement.isShowing());
        assertEquals(application.getString(R.string.Message), shadowOf(avertissement).getMessage().toString());
        assertNull(shadowOf(application).getNextStartedActivity());
    }

    @Test
    public void unTelephoneActiveOuvreLeMenuEtLIdentifiantEstRetenu() {
        // connecte() runs before the login under test, which must then reach MenuPrincipal rather
        // than Verification_telephone.
        connecte();
        Login login = seConnecte(graine.getProperty("proprietaire.Identifiant"), graine.getProperty("proprietaire.MotdePasse"));
        MenuPrincipal menu = ouvre(MenuPrincipal.class);
        // The menu must start on the dashboard fragment, as Login requests by passing
        // AppareilPiece false.
        assertTrue(menu.getSupportFragmentManager().findFragmentById(R.id.content_menu_principal) instanceof TableauDeBord);
        TextView nom = menu.findViewById(R.id.nav_view).findViewById(R.id.nomClient);
        // The client name in the drawer fills in asynchronously, so it is awaited before its text
        // is compared.
        attends("le nom du client", () -> nom.length() > 0);
        assertEquals("Martin Claire", nom.getText().toString());
        // Login must finish once the menu opens, and a new Login must prefill the identifiant
        // saved after the successful connection.
        assertTrue(login.isFinishing());
        Login suivant = Robolectric.buildActivity(Login.class).setup().get();
        assertEquals(graine.getProperty("proprietaire.Identifiant"), ((EditText) suivant.findViewById(R.id.Identifiant)).getText().toString());
    }

    @Test
    public void unMauvaisMotDePasseOuUnChampVideMontreUneErreur() {
        Login login = seConnecte(graine.getProperty("proprietaire.Identifiant"), "faux");
        EditText motDePasse = login.findViewById(R.id.MotdePasse);
        // The server refuses the wrong password, so the error appears on MotdePasse only later and
        // is awaited.
        attends("l'erreur", () -> motDePasse.getError() != null);
        assertEquals(login.getString(R.string.identifiant_incorrect), motDePasse.getError().toString());
        // An empty identifiant is caught before any server call, so its error is read at once
        // without waiting.
        Login vide = seConnecte("", "maison2026");
        assertEquals(login.getString(R.string.champ_vide), ((EditText) vide.findViewById(R.id.Identifiant)).getError().toString());
        // After idling, neither attempt may have started a screen.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(shadowOf(application).getNextStartedActivity());
    }

    @Test
    public void unCodeDonneParAjoutDUnMobileActiveLeTelephone() throws Exception {
        seConnecte(graine.getProperty("proprietaire.Identifiant"), graine.getProperty("proprietaire.MotdePasse"));
        Verification_telephone verification = ouvre(Verification_telephone.class);
        EditText code = verification.findViewById(R.id.Code_activation);
        // An empty code is refused at once, with no wait. The value 999999 then goes out and its
        // refusal is awaited.
        verification.findViewById(R.id.Validation).performClick();
        assertEquals("Inserer un code", code.getError().toString());
        code.setText("999999");
        verification.findViewById(R.id.Validation).performClick();
        attends("le refus du code", () -> code.getError() != null && code.getError().toString().equals("Code non valide"));

        // setPortable on house 1 issues a fresh activation code, which must be accepted and must
        // lead to the menu.
        code.setText(String.valueOf(appelle("setPortable", "ID_maison", "1").getJSONObject(0).getInt("Code_activation")));
        verification.findViewById(R.id.Validation).performClick();
        ouvre(MenuPrincipal.class);
        // checkPortable knows the phone now: the next login goes straight to the menu
        seConnecte(graine.getProperty("proprietaire.Identifiant"), graine.getProperty("proprietaire.MotdePasse"));
        ouvre(MenuPrincipal.class);
    }

    @Test
    public void uneMaisonInscriteRecoitSaConnexionParMail() throws Exception {
        ByteArrayOutputStream courrier = new ByteArrayOutputStream();
        // The server's outgoing mail is captured in memory so the credentials it sends can be read
        // back.
        serveur.courrier = new PrintStream(courrier, true, "UTF-8");
        Robolectric.buildActivity(Login.class).setup().get().findViewById(R.id.Inscription).performClick();
        Inscription inscription = ouvre(Inscription.class);
        int[] champs = {R.id.inscriptionNom, R.id.inscriptionPrenom, R.id.inscriptionDateNaissance, R.id.inscriptionPays,
                R.id.inscriptionCodePostal, R.id.inscriptionVille, R.id.inscriptionRue, R.id.inscriptionNumero, R.id.inscriptionComplement};
        // Every field but the mail is filled; the birth date has the 10 characters the form
        // requires.
        String[] valeurs = {"Durand", "Luc", "02/01/1990", "France", "75011", "Paris", "Rue Oberkampf", "7", "Au fond"};
        for (int i = 0; i < champs.length; i++)
            ((EditText) inscription.findViewById(champs[i])).setText(valeurs[i]);
        ((android.widget.Spinner) inscription.findViewById(R.id.inscriptionSexe)).setSelection(1);
        EditText mail = inscription.findViewById(R.id.inscriptionAdresseMail);
        inscription.findViewById(R.id.inscriptionValider).performClick();
        // With the mail empty, the click must mark that field and send nothing, so house 2 still
        // has no client.
        assertEquals(inscription.getString(R.string.champ_vide), mail.getError().toString());
        assertEquals(0, appelle("getClient", "ID_maison", "2").length());

        mail.setText("luc.durand@example.org");
        inscription.findViewById(R.id.inscriptionValider).performClick();
        attends("la fin de l'inscription", inscription::isFinishing);
        JSONObject proprietaire = appelle("getClient", "ID_maison", "2").getJSONObject(0);
        // Spinner position 1 is stored as Femme, the date 02/01/1990 comes back as 1990-01-02, and
        // the owner's privilege is 0.
        assertEquals("Durand Luc Femme 1990-01-02 0", champs(proprietaire, "Nom", "Prenom", "Sexe", "Date_naissance", "Privilege"));
        JSONObject maison = appelle("getDonnee", "IDclient", proprietaire.getString("ID")).getJSONObject(0);
        assertEquals("luc.durand@example.org France 75011 Paris Rue Oberkampf 7 Au fond", champs(maison, "Adresse_mail", "Pays", "Code_Postal", "Ville", "Rue", "Numero", "Complement"));

        // The mail carries the identifiant, the password and an all-digit activation code, in that
        // order.
        Matcher recu = Pattern.compile("Identifiant : (\\S+) \\| Mot de passe : (\\S+) \\| Code d'activation : (\\d+)").matcher(courrier.toString("UTF-8"));
        assertTrue(recu.find());
        // The mailed credentials lead to Verification_telephone because this phone is not yet
        // known. The mailed code then activates it, and the menu shows the new owner's name.
        seConnecte(recu.group(1), recu.group(2));
        Verification_telephone verification = ouvre(Verification_telephone.class);
        ((EditText) verification.findViewById(R.id.Code_activation)).setText(recu.group(3));
        verification.findViewById(R.id.Validation).performClick();
        TextView nom = ouvre(MenuPrincipal.class).findViewById(R.id.nav_view).findViewById(R.id.nomClient);
        attends("le nom du propriétaire", () -> nom.getText().toString().equals("Durand Luc"));
    }
}
