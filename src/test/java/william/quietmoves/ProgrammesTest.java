/*
 * Drives the programme page through listing, switching, adding, editing and deleting, and checks
 * the screen against what the server reports for house 1. programmes() prepares the data and can
 * first create "Soir" through a direct setProgramme call; it then logs in, opens the page and
 * waits for the list. ajoute fills the add dialog, and choisis toggles items in the multi-choice
 * spinners. The two programme overloads read the server's list by rank, so the tests rely on
 * programmes coming back in the order they were made.
 */
package william.quietmoves;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TimePicker;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import william.quietmoves.Activity.MenuPrincipal;
import william.quietmoves.Classe.MultiSelectSpinner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** Jobs 15 to 17: the programmes, adding one, editing and deleting one. */
public class ProgrammesTest extends Essai {

    /** "Soir": Lampe and Chevet on Monday and Wednesday at 20:05 from 01/02/2027, made on the stand-in. */
    MenuPrincipal programmes(boolean avecSoir) throws Exception {
        equipe();
        // Soir is created before connecte, so the first load of the list already holds it;
        // Appareil0 and Appareil1 give device IDs 1 and 4, and only Lundi and Mercredi are 1.
        if (avecSoir)
            appelle("setProgramme", "Lundi", "1", "Mardi", "0", "Mercredi", "1", "Jeudi", "0", "Vendredi", "0", "Samedi", "0", "Dimanche", "0",
                    "Nom_programme", "Soir", "Statut", "Marche", "Type", "Lumiere", "Valeur", "Marche", "Jour", "01", "Mois", "02", "Annee", "2027",
                    "Heure", "20", "Minute", "05", "IDmaison", "1", "NbAppareil", "2", "Appareil0", "1", "Appareil1", "4");
        MenuPrincipal menu = connecte();
        page(menu, R.id.nav_programme);
        assertEquals(menu.getString(R.string.programme), menu.getTitle().toString());
        // Waiting for the progress bar to go makes every test start from a loaded list.
        attends("la liste des programmes", () -> menu.findViewById(R.id.progressBar_programme).getVisibility() == View.GONE);
        return menu;
    }

    /**
     * On the card each device name is followed by " , " and each day by ", ", which leaves
     * trailing separators such as "Lampe , Chevet , ". The time and date are padded to two digits:
     * 20 : 05 on 01 / 02 / 2027.
     */
    @Test
    public void unProgrammeMontreSesAppareilsJoursEtDateEtSonStatutSEnregistre() throws Exception {
        MenuPrincipal menu = programmes(true);
        View soir = carte(menu.findViewById(R.id.Programme_list), R.id.Programme_list, "Soir");
        assertEquals("Lampe , Chevet , ", lit(soir, R.id.Appareil_cardview));
        assertEquals("Lun, Mer, ", lit(soir, R.id.Jours_cardview));
        assertEquals("20 : 05   |   01 / 02 / 2027", lit(soir, R.id.Dateheure_cardview));
        assertEquals("Marche", lit(soir, R.id.ActionObjet_cardview));
        Switch statut = soir.findViewById(R.id.Statut_Programme_cardview);
        // Soir was made with Statut Marche, so one tap on the switch must store Arret.
        statut.performClick();
        attends("le programme arrêté sur le serveur", () -> programme(0, "Statut_Programme").equals("Arret"));
    }

    /**
     * Adds Matin and Nuit, then shows that a programme without a device is refused with a toast.
     * It also checks that a shutter programme saved without touching the seek bar stores the value
     * 0.
     */
    @Test
    public void deuxProgrammesAjoutesSontEnregistresEtListesMaisPasUnSansAppareil() throws Exception {
        MenuPrincipal menu = programmes(false);
        ajoute(menu, "Matin", "Lampe", "Chevet");
        View matin = carte(menu.findViewById(R.id.Programme_list), R.id.Programme_list, "Matin");
        assertEquals("Lampe , Chevet , ", lit(matin, R.id.Appareil_cardview));
        assertEquals("Lun, Mer, ", lit(matin, R.id.Jours_cardview));
        assertEquals("07 : 30   |   03 / 02 / 2027", lit(matin, R.id.Dateheure_cardview));
        ajoute(menu, "Nuit", "Chevet");
        carte(menu.findViewById(R.id.Programme_list), R.id.Programme_list, "Nuit");
        carte(menu.findViewById(R.id.Programme_list), R.id.Programme_list, "Matin");
        attends("les deux programmes sur le serveur", () -> programme(1, "Nom_programme").equals("Nuit"));
        // The fields the server keeps for Matin: Valeur Marche for lights, the hour and minute as
        // 07 and 30, and 1, 0, 1 for Monday to Wednesday.
        assertEquals("Matin Marche 07 30 1 0 1", champs(programme(0), "Nom_programme", "Valeur", "Heures", "Minutes", "Lundi", "Mardi", "Mercredi"));
        // The device links are read with the ID the server gave Matin, and there must be one for
        // each of Lampe and Chevet.
        assertEquals(2, appelle("getProgrammeAppareil", "ID_maison", "1", "ID_programme", programme(0, "ID")).length());
        carte(menu.findViewById(R.id.Programme_list), R.id.Programme_list, "Matin").performLongClick();
        Dialog edition = dialogue();
        assertEquals("Matin", ((EditText) edition.findViewById(R.id.NomProgramme)).getText().toString());
        edition.dismiss();

        // With no item given, choisis toggles nothing, so Vide has no device.
        ajoute(menu, "Vide");
        assertEquals(menu.getString(R.string.programme) + " " + menu.getString(R.string.non_enregistrer), ShadowToast.getTextOfLatestToast());
        // The count stays at two because the refused programme was never stored.
        assertEquals(2, appelle("getProgramme", "ID_maison", "1").length());

        menu.findViewById(R.id.AjoutProgramme).performClick();
        Dialog aube = dialogue();
        ((EditText) aube.findViewById(R.id.NomProgramme)).setText("Aube");
        // Aube sets only a name, the shutter icon and a device; its date, time and days are left
        // as the dialog opens them.
        aube.findViewById(R.id.IconeObjet).performClick();
        dialogue().findViewById(R.id.imgvolet).performClick();
        choisis(aube.findViewById(R.id.Objet), "Volet");
        appuie(aube, DialogInterface.BUTTON_POSITIVE);
        // "Aube".equals accepts the null that programme returns while only two programmes exist.
        attends("le volet levé par le programme", () -> "Aube".equals(programme(2, "Nom_programme")));
        assertEquals("0", programme(2, "Valeur"));
        carte(menu.findViewById(R.id.Programme_list), R.id.Programme_list, "Aube").performLongClick();
        assertEquals(0, ((SeekBar) dialogue().findViewById(R.id.seekBarActionObjet)).getProgress());
    }

    /**
     * Opens Soir's edit dialog, checks that its spinners are prefilled from the saved programme,
     * removes Lampe, saves, then deletes.
     */
    @Test
    public void unProgrammeSeModifieAvecSesChoixPuisSeSupprime() throws Exception {
        MenuPrincipal menu = programmes(true);
        carte(menu.findViewById(R.id.Programme_list), R.id.Programme_list, "Soir").performLongClick();
        Dialog edition = dialogue();
        dessine(edition.getWindow().getDecorView());
        assertEquals("Lampe, Chevet", ((MultiSelectSpinner) edition.findViewById(R.id.Objet)).getSelectedItem());
        assertEquals(Arrays.asList("Lampe", "Chevet"), ((MultiSelectSpinner) edition.findViewById(R.id.Objet)).getSelectedStrings());
        assertEquals(Arrays.asList("Lundi", "Mercredi"), ((MultiSelectSpinner) edition.findViewById(R.id.Joursemaine)).getSelectedStrings());
        ((EditText) edition.findViewById(R.id.NomProgramme)).setText("Soirée");
        // choisis toggles, so picking Lampe, which is already selected, unselects it and leaves
        // only Chevet.
        choisis(edition.findViewById(R.id.Objet), "Lampe");
        appuie(edition, DialogInterface.BUTTON_POSITIVE);
        attends("le programme modifié sur le serveur", () -> programme(0, "Nom_programme").equals("Soirée"));
        // Fields not touched in the dialog keep the values Soir was made with.
        assertEquals("Marche 20 05 1 1", champs(programme(0), "Valeur", "Heures", "Minutes", "Lundi", "Mercredi"));
        JSONArray appareils = appelle("getProgrammeAppareil", "ID_maison", "1", "ID_programme", programme(0, "ID"));
        // The suffix makes a failure show that more devices than Chevet are still linked, instead
        // of reporting only the first name.
        assertEquals("Chevet", appareils.getJSONObject(0).getString("Nom_appareil") + (appareils.length() == 1 ? "" : " et d'autres"));

        carte(menu.findViewById(R.id.Programme_list), R.id.Programme_list, "Soirée").performLongClick();
        appuie(dialogue(), DialogInterface.BUTTON_NEGATIVE);
        // Soir was the only programme, so rank 0 becomes null once it is deleted.
        attends("le programme supprimé", () -> programme(0, "ID") == null);
        dessine(menu.getWindow().getDecorView());
        assertNull(texte(menu.findViewById(R.id.Programme_list), "Soirée"));
    }

    /** Fills the add dialog: lights, these devices, 03/02/2027 at 07:30, Monday and Wednesday. */
    void ajoute(MenuPrincipal menu, String nom, String... appareils) {
        // Fills every field except the action value, so the saved value is the dialog's default
        // for lights.
        menu.findViewById(R.id.AjoutProgramme).performClick();
        Dialog ajout = dialogue();
        ((EditText) ajout.findViewById(R.id.NomProgramme)).setText(nom);
        ajout.findViewById(R.id.IconeObjet).performClick();
        dialogue().findViewById(R.id.imglumiere).performClick();
        choisis(ajout.findViewById(R.id.Objet), appareils);
        ajout.findViewById(R.id.Date).performClick();
        Dialog date = dialogue();
        ((DatePicker) date.findViewById(R.id.DatePicker)).updateDate(2027, 1, 3);
        appuie(date, DialogInterface.BUTTON_POSITIVE);
        ajout.findViewById(R.id.Heure).performClick();
        Dialog heure = dialogue();
        ((TimePicker) heure.findViewById(R.id.TimePicker)).setHour(7);
        ((TimePicker) heure.findViewById(R.id.TimePicker)).setMinute(30);
        appuie(heure, DialogInterface.BUTTON_POSITIVE);
        ((Switch) ajout.findViewById(R.id.Repeter)).setChecked(true);
        choisis(ajout.findViewById(R.id.Joursemaine), "Lundi", "Mercredi");
        appuie(ajout, DialogInterface.BUTTON_POSITIVE);
    }

    /** Taps the spinner and flips these items in its multi-choice dialog, then OK. */
    void choisis(MultiSelectSpinner liste, String... items) {
        liste.performClick();
        AlertDialog choix = (AlertDialog) dialogue();
        dessine(choix.getWindow().getDecorView());
        ListView lignes = choix.getListView();
        // Each wanted item is compared with every row, and a matching row is clicked, which
        // toggles it. An item missing from the list is skipped without error, and an item given
        // twice is toggled back.
        for (String item : items)
            for (int i = 0; i < lignes.getCount(); i++)
                if (item.equals(lignes.getItemAtPosition(i)))
                    lignes.performItemClick(lignes.getAdapter().getView(i, null, lignes), i, i);
        // OK applies the toggles; closing the dialog another way is not used here.
        appuie(choix, DialogInterface.BUTTON_POSITIVE);
    }

    /** The stand-in's programme at this rank, or null. */
    JSONObject programme(int rang) {
        // Returns null when the list is shorter than rang + 1, for example rank 2 while only Matin
        // and Nuit exist.
        try {
            JSONArray programmes = appelle("getProgramme", "ID_maison", "1");
            return programmes.length() > rang ? programmes.getJSONObject(rang) : null;
        } catch (Exception e) {
            // Exceptions from the call or the JSON become AssertionError, so the conditions given
            // to attends can use this method without a try block.
            throw new AssertionError(e);
        }
    }

    /** A field of the stand-in's programme at this rank, or null. */
    String programme(int rang, String champ) {
        try {
            JSONObject programme = programme(rang);
            // A missing programme gives null, while a missing field makes getString throw, which
            // surfaces as an AssertionError.
            return programme == null ? null : programme.getString(champ);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
