/*
 * Drives the device page of MenuPrincipal and checks both sides of each action: what the tab lists
 * show and what the server holds afterwards. Most tests start from appareils(). The one that needs
 * a programme stored before login calls equipe() and connecte() itself. The tests then work the
 * light, courant and shutter tabs through their cards, toolbar items and dialogs. Server state is
 * read back by device ID, from 1 to 5 here, and replies that come back asynchronously are awaited
 * with attends before the list is compared.
 */
package william.quietmoves;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.Switch;

import org.json.JSONObject;

import org.junit.Test;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;

import william.quietmoves.Activity.MenuPrincipal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 8 to 12: devices by type, all lights, all shutters (and a shutter's seek bar), add, edit and delete a device. */
public class AppareilsTest extends Essai {

    /**
     * Entry point shared by most tests. It asserts the page title, so a failed navigation is
     * reported here rather than later as a card that is not found.
     */
    MenuPrincipal appareils() throws Exception {
        equipe();
        MenuPrincipal menu = connecte();
        page(menu, R.id.nav_appareilconnecte);
        assertEquals(menu.getString(R.string.appareil), menu.getTitle().toString());
        return menu;
    }

    @Test
    public void chaqueOngletListeSonTypeEtSuitLeServeur() throws Exception {
        MenuPrincipal menu = appareils();
        // Lampe and Chevet must both be under the light tab and Volet must not be there, while
        // Télé is in the courant list. carte returns the card it finds, so its switch can be used
        // next.
        View lampe = carte(menu.findViewById(R.id.tab_lum_list), R.id.tab_lum_list, "Lampe");
        carte(menu.findViewById(R.id.tab_lum_list), R.id.tab_lum_list, "Chevet");
        assertNull(texte(menu.findViewById(R.id.tab_lum_list), "Volet"));
        carte(menu.findViewById(R.id.tab_courant_list), R.id.tab_courant_list, "Télé");

        // Tapping the lamp's switch must push the value 100 for device 1 to the server.
        lampe.findViewById(R.id.switch_tab_card).performClick();
        attends("la lampe allumée sur le serveur", () -> valeur(1) == 100);

        // Refreshed from the server every 5 s
        appelle("editValeurAppareil", "ID_appareil", "4", "ID_portable", "1", "ID_client", "1", "Valeur", "100");
        // Device 4 is changed on the server directly. Idling the main looper for 7 s covers one 5
        // s refresh, so the Chevet switch should then show it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        attends("le chevet allumé dans la liste", () -> ((Switch) carte(menu.findViewById(R.id.tab_lum_list), R.id.tab_lum_list, "Chevet").findViewById(R.id.switch_tab_card)).isChecked());

        // the tabs go with their page: once it is left, the menu rebuilt by the system offers no light action
        page(menu, R.id.nav_piece);
        // The rooms page must have finished its load, with its progress bar gone, before the
        // activity is recreated.
        attends("la page chargée", () -> menu.findViewById(R.id.progressBar_piece).getVisibility() == View.GONE);
        // Recreating the activity while the rooms page is showing makes the system rebuild the
        // toolbar menu, which must then have no light action.
        controleur.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(((Toolbar) controleur.get().findViewById(R.id.toolbar)).getMenu().findItem(R.id.nav_btallumer));
    }


    @Test
    public void toutAllumerPuisToutEteindreLesLumieres() throws Exception {
        MenuPrincipal menu = appareils();
        carte(menu.findViewById(R.id.tab_lum_list), R.id.tab_lum_list, "Lampe");
        // All on must bring both lights, devices 1 and 4, to 100 on the server, and the Chevet
        // switch in the list must follow.
        choisit(menu, R.id.nav_btallumer);
        attends("les lumières allumées", () -> valeur(1) == 100 && valeur(4) == 100);
        attends("le chevet allumé dans la liste", () -> interrupteur(menu, "Chevet").isChecked());
        // Device 2 must keep 0, so the action only reached the lights.
        assertEquals(0, valeur(2));
        choisit(menu, R.id.nav_bteteindre);
        attends("les lumières éteintes", () -> valeur(1) == 0 && valeur(4) == 0);
        attends("la lampe éteinte dans la liste", () -> !interrupteur(menu, "Lampe").isChecked());
    }

    @Test
    public void toutDescendrePuisToutMonterLesVolets() throws Exception {
        MenuPrincipal menu = appareils();
        ((TabLayout) menu.findViewById(R.id.tab_layout)).getTabAt(2).select();
        SeekBar barre = carte(menu.findViewById(R.id.content_menu_principal), R.id.tab_volet_list, "Volet").findViewById(R.id.seekbar_tab_card);
        barre.setProgress(40);
        // The listener's onStopTrackingTouch is called by hand, as at the end of a drag, and
        // device 3 must then hold 40 on the server.
        shadowOf(barre).getOnSeekBarChangeListener().onStopTrackingTouch(barre);
        attends("le volet à 40 sur le serveur", () -> valeur(3) == 40);
        // Descendre must set the shutter to 100 and monter must set it back to 0, and the seek bar
        // in the list must follow the descent.
        choisit(menu, R.id.nav_btdescendre);
        attends("le volet descendu", () -> valeur(3) == 100);
        attends("le volet descendu dans la liste", () -> ((SeekBar) carte(menu.findViewById(R.id.content_menu_principal), R.id.tab_volet_list, "Volet")
                .findViewById(R.id.seekbar_tab_card)).getProgress() == 100);
        choisit(menu, R.id.nav_btmonter);
        attends("le volet monté", () -> valeur(3) == 0);
    }

    @Test
    public void unAppareilAjouteDepuisUnOngletEstEnregistreEtListe() throws Exception {
        MenuPrincipal menu = appareils();
        carte(menu.findViewById(R.id.tab_lum_list), R.id.tab_lum_list, "Lampe");
        menu.findViewById(R.id.AjoutAppareillum).performClick();
        Dialog ajout = dialogue();
        ((EditText) ajout.findViewById(R.id.nouveauNomAppareil)).setText("Liseuse");
        ((Spinner) ajout.findViewById(R.id.nouveauspinnerAppareilPiece)).setSelection(1, false);
        // a slow answer, and meanwhile another device's edit dialog opened and closed
        CountDownLatch lent = retientServeur();
        // The add is confirmed while the server answer is held back. An edit dialog for Lampe is
        // opened and closed before countDown lets that answer through.
        appuie(ajout, DialogInterface.BUTTON_POSITIVE);
        carte(menu.findViewById(R.id.tab_lum_list), R.id.tab_lum_list, "Lampe").findViewById(R.id.card_view_tab).performLongClick();
        dialogue().dismiss();
        lent.countDown();
        // The new card must appear under the name entered, and device 5 must carry the light type
        // and the second spinner room, Chambre.
        carte(menu.findViewById(R.id.tab_lum_list), R.id.tab_lum_list, "Liseuse");
        JSONObject liseuse = appareil(5);
        assertEquals("Liseuse Lumiere Chambre", champs(liseuse, "Nom_appareil", "Type", "Nom"));
    }

    @Test
    public void unAppareilSeModifieEtSeSupprimeHorsDesProgrammes() throws Exception {
        equipe();
        // Device 1, the lamp, is placed in a programme, so its edit dialog must hide the delete
        // button, while Chevet, in no programme, can be deleted.
        appelle("setProgramme", "Lundi", "1", "Mardi", "0", "Mercredi", "0", "Jeudi", "0", "Vendredi", "0", "Samedi", "0", "Dimanche", "0",
                "Nom_programme", "Soir", "Statut", "Marche", "Type", "Lumiere", "Valeur", "Marche", "Jour", "01", "Mois", "01", "Annee", "2027",
                "Heure", "20", "Minute", "00", "IDmaison", "1", "NbAppareil", "1", "Appareil0", "1");
        MenuPrincipal menu = connecte();
        page(menu, R.id.nav_appareilconnecte);

        carte(menu.findViewById(R.id.tab_lum_list), R.id.tab_lum_list, "Lampe").findViewById(R.id.card_view_tab).performLongClick();
        Dialog edition = dialogue();
        assertEquals(View.GONE, ((AlertDialog) edition).getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        ((EditText) edition.findViewById(R.id.nouveauNomAppareil)).setText("Lampe haute");
        ((Spinner) edition.findViewById(R.id.nouveauspinnerAppareilPiece)).setSelection(1, false);
        appuie(edition, DialogInterface.BUTTON_POSITIVE);
        // The server must hold the new name and the room Chambre, while the room list itself stays
        // as it was, its first room still Salon.
        attends("la lampe renommée sur le serveur", () -> nom(1).equals("Lampe haute Chambre"));
        assertEquals("Salon", appelle("getPiece", "ID_maison", "1").getJSONObject(0).getString("Nom"));

        carte(menu.findViewById(R.id.tab_lum_list), R.id.tab_lum_list, "Chevet").findViewById(R.id.card_view_tab).performLongClick();
        Dialog chevet = dialogue();
        // The edit dialog must open on the device's current room.
        assertEquals("Chambre", ((Spinner) chevet.findViewById(R.id.nouveauspinnerAppareilPiece)).getSelectedItem());
        // The negative button deletes: device 4 must be gone from the server and its card from the
        // list, while the renamed lamp is still listed.
        appuie(chevet, DialogInterface.BUTTON_NEGATIVE);
        attends("le chevet supprimé", () -> nom(4) == null);
        carte(menu.findViewById(R.id.tab_lum_list), R.id.tab_lum_list, "Lampe haute");
        assertNull(texte(menu.findViewById(R.id.tab_lum_list), "Chevet"));
    }

    /**
     * Finds the switch on a light card by name; the tests call it inside each wait, so a rebuilt
     * list is searched again each time.
     */
    Switch interrupteur(MenuPrincipal menu, String nom) {
        return carte(menu.findViewById(R.id.tab_lum_list), R.id.tab_lum_list, nom).findViewById(R.id.switch_tab_card);
    }

    /**
     * Returns the device's name and room joined as one string, such as Lampe haute Chambre, or
     * null once the device is gone. Any exception is rethrown as an AssertionError carrying its
     * cause.
     */
    String nom(int id) {
        try {
            JSONObject a = appareil(id);
            return a == null ? null : champs(a, "Nom_appareil", "Nom");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
