package william.quietmoves;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import org.json.JSONArray;
import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;

import william.quietmoves.Activity.MenuPrincipal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/** Jobs 19 and 20: family members and phones. */
public class FamilleMobilesTest extends Essai {

    @Test
    public void lesMembresSAjoutentSeModifientEtSeSupprimentSaufSoiMeme() throws Exception {
        MenuPrincipal menu = connecte();
        page(menu, R.id.nav_client);
        assertEquals(menu.getString(R.string.client), menu.getTitle().toString());
        View claire = carte(menu.findViewById(R.id.Client_list), R.id.Client_list, "Martin Claire");
        claire.performClick();
        Dialog details = dialogue();
        // Tapping a card opens its details dialog; privilege, sex and birth date are joined with
        // spaces so one comparison covers all three.
        assertEquals("Super Admin Femme 12/04/1980", lit(details.getWindow().getDecorView(), R.id.tvPrivilegeClient) + " "
                + lit(details.getWindow().getDecorView(), R.id.tvSexeClient) + " "
                + lit(details.getWindow().getDecorView(), R.id.tvDateNaissanceClient));
        details.dismiss();
        // A long press on the seed owner's own card opens the edit dialog, but its delete button
        // is hidden: a member can't remove themself.
        appuieLongtemps(claire);
        assertNotNull(dialogue().findViewById(R.id.editPrenomClient));
        assertEquals(View.GONE, ((AlertDialog) dialogue()).getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        dialogue().dismiss();

        menu.findViewById(R.id.AjoutClient).performClick();
        Dialog ajout = dialogue();
        ((EditText) ajout.findViewById(R.id.nouveauNomClient)).setText("Martin");
        ((EditText) ajout.findViewById(R.id.nouveauPrenomClient)).setText("Léo");
        ((EditText) ajout.findViewById(R.id.nouveauDateNaissanceClient)).setText("03/09/2012");
        // Sex and privilege are never typed here, so whatever the server row holds for them came
        // from the app.
        appuie(ajout, DialogInterface.BUTTON_POSITIVE);
        carte(menu.findViewById(R.id.Client_list), R.id.Client_list, "Martin Léo");
        // Rank 1 is the row after the seed owner at rank 0; membre(1) stays null until the add
        // reaches the server.
        attends("Léo sur le serveur", () -> membre(1) != null);
        // The date typed as dd/MM/yyyy must come back as yyyy-MM-dd, with Homme and privilege 2
        // for the fields left untyped.
        assertEquals("Léo Homme 2012-09-03 2", membre(1));

        carte(menu.findViewById(R.id.Client_list), R.id.Client_list, "Martin Léo").performLongClick();
        Dialog edition = dialogue();
        ((EditText) edition.findViewById(R.id.editPrenomClient)).setText("Léon");
        appuie(edition, DialogInterface.BUTTON_POSITIVE);
        // Only the first name was edited, so the other three fields must come back unchanged.
        attends("Léon sur le serveur", () -> "Léon Homme 2012-09-03 2".equals(membre(1)));

        carte(menu.findViewById(R.id.Client_list), R.id.Client_list, "Martin Léon").performLongClick();
        // On another member's edit dialog the negative button deletes that member.
        appuie(dialogue(), DialogInterface.BUTTON_NEGATIVE);
        attends("Léon supprimé", () -> membre(1) == null);
        // The window is laid out again so the list's children reflect the deletion before the card
        // is searched for.
        dessine(menu.getWindow().getDecorView());
        assertNull(texte(menu.findViewById(R.id.Client_list), "Martin Léon"));
    }

    @Test
    public void leDeuxiemePrivilegeNAjouteNiNeModifieNiNeSupprime() throws Exception {
        // Privilege 2 lowers the seed owner (ID 1) on the server; the rest of the row is sent
        // along with it.
        String[] claire = {"ID_client", "1", "Nom_client", "Martin", "Prenom_client", "Claire", "Sexe_client", "Femme",
                "Privilege_client", "2", "DateNaissance_client", "1980-04-12", "ID_maison", "1"};
        appelle("editClient", claire);
        // A second member gives a card other than one's own to long press.
        appelle("setClient", "Nom_client", "Martin", "Prenom_client", "Léo", "Sexe_client", "Homme", "Privilege_client", "2",
                "DateNaissance_client", "2012-09-03", "ID_maison", "1");
        MenuPrincipal menu = connecte();
        page(menu, R.id.nav_client);
        carte(menu.findViewById(R.id.Client_list), R.id.Client_list, "Martin Léo").performLongClick();
        AlertDialog edition = (AlertDialog) dialogue();
        // With privilege 2, both the save and delete buttons are gone, and so is the add button
        // below.
        assertEquals(View.GONE, edition.getButton(DialogInterface.BUTTON_POSITIVE).getVisibility());
        assertEquals(View.GONE, edition.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        assertEquals(View.GONE, menu.findViewById(R.id.AjoutClient).getVisibility());
    }

    @Test
    public void lesMobilesSeDetaillentSAjoutentSeRenommentEtSeSupprimentSaufLeSien() throws Exception {
        // setPortable answers the code of a new phone slot; activating it as Tablette gives the
        // house a second phone before connecte() activates the test's own phone.
        String code = appelle("setPortable", "ID_maison", "1").getJSONObject(0).getString("Code_activation");
        appelle("setPortableActive", "Nom", "Tablette", "Code_activation", code, "AdresseMac", "02:00:00:00:00:01", "NdeSerie", "T1");
        MenuPrincipal menu = connecte();
        page(menu, R.id.nav_portable);
        assertEquals(menu.getString(R.string.portable), menu.getTitle().toString());
        // The phone running the test is listed under its model name.
        View mien = carte(menu.findViewById(R.id.Portable_list), R.id.Portable_list, Build.MODEL);
        mien.performClick();
        View details = dialogue().getWindow().getDecorView();
        // Both dates are today because connecte() activated and logged in this phone during the
        // test.
        String aujourdhui = new SimpleDateFormat("dd/MM/yyyy").format(new Date());
        assertEquals("Martin Claire | Dernière connection :" + aujourdhui + " | Mise en service :" + aujourdhui,
                lit(details, R.id.tvNomClientPortable) + " | " + lit(details, R.id.tvDerniereConnectionPortable)
                        + " | " + lit(details, R.id.tvMiseServicePortable));
        dialogue().dismiss();

        appuieLongtemps(mien);
        Dialog edition = dialogue();
        assertNotNull(edition.findViewById(R.id.editNomPortable));
        // As with members, one's own phone can be renamed but not deleted.
        assertEquals(View.GONE, ((AlertDialog) edition).getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        ((EditText) edition.findViewById(R.id.editNomPortable)).setText("Mon téléphone");
        appuie(edition, DialogInterface.BUTTON_POSITIVE);
        // mobiles() keeps the server's order: the renamed phone first, then Tablette.
        attends("le téléphone renommé sur le serveur", () -> mobiles().equals("Mon téléphone, Tablette"));

        menu.findViewById(R.id.AjoutPortable).performClick();
        View nouveau = dialogue().findViewById(R.id.CodePortable);
        // The code view stays hidden until the server answers with a new code; checkCodeActive
        // then finds exactly one row for it.
        attends("le code du nouveau mobile", () -> nouveau.getVisibility() == View.VISIBLE);
        String nouveauCode = lit(nouveau, R.id.CodePortable);
        assertEquals(1, appelle("checkCodeActive", "Code_activation", nouveauCode).length());
        dialogue().dismiss();

        carte(menu.findViewById(R.id.Portable_list), R.id.Portable_list, "Tablette").performLongClick();
        appuie(dialogue(), DialogInterface.BUTTON_NEGATIVE);
        // Deleting the tablet from its card leaves only this phone on the server.
        attends("la tablette supprimée", () -> mobiles().equals("Mon téléphone"));
    }

    /** The family member at this rank on the stand-in: first name, sex, birth date, privilege. */
    String membre(int rang) {
        try {
            JSONArray clients = appelle("getClient", "ID_maison", "1");
            // Ranks count from 0, so with a length of 1 only the seed owner exists and rank 1
            // gives null.
            if (clients.length() <= rang)
                return null;
            // These keys differ from the ones editClient and setClient take: they are the ones
            // getClient answers with.
            return champs(clients.getJSONObject(rang), "Prenom", "Sexe", "Date_naissance", "Privilege");
        } catch (Exception e) {
            // Wrapped in an AssertionError so the method can be called from the BooleanSupplier
            // lambdas of attends(), which can't throw checked exceptions.
            throw new AssertionError(e);
        }
    }

    /**
     * Names of the house's phones on the server, comma-separated in the order the server gives
     * them.
     */
    String mobiles() {
        return noms("Nom", "getPortable", "ID_maison", "1");
    }
}
