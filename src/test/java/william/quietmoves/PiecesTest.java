/*
 * Drives the app's rooms page and a room's device page under Robolectric, and checks each change
 * on screen and in what the server reports for house 1. Every test starts from pieces(), which
 * prepares the data, logs in and opens the rooms page. The tests then work through dialogs reached
 * by clicks and long clicks. The rooms list is expected to start as Salon, Chambre and Garage, and
 * the delete button of a room's dialog is checked to show only while the room holds no device.
 */
package william.quietmoves;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.Spinner;

import org.json.JSONObject;
import org.junit.Test;

import william.quietmoves.Activity.AppareilPiece;
import william.quietmoves.Activity.MenuPrincipal;
import william.quietmoves.Fragment.Piece_Maison;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 13 and 14: the rooms, and a room's devices. */
public class PiecesTest extends Essai {

    /**
     * Calls equipe before connecte, then picks the rooms entry of the navigation; the title check
     * makes a test fail here, rather than later on a missing view, if the rooms page did not open.
     */
    MenuPrincipal pieces() throws Exception {
        equipe();
        MenuPrincipal menu = connecte();
        page(menu, R.id.nav_piece);
        assertEquals(menu.getString(R.string.piece), menu.getTitle().toString());
        return menu;
    }

    /**
     * Adds Cuisine, renames Salon, deletes Garage, then reloads with the server stopped. The
     * expected "Séjour, Chambre, Garage, Cuisine" shows that a renamed room keeps its place and a
     * new room goes last.
     */
    @Test
    public void lesPiecesSAjoutentSeRenommentEtSeulesLesVidesSeSuppriment() throws Exception {
        MenuPrincipal menu = pieces();
        carte(menu.findViewById(R.id.Piece_list), R.id.Piece_list, "Garage");
        menu.findViewById(R.id.AjoutPiece).performClick();
        Dialog ajout = dialogue();
        ((EditText) ajout.findViewById(R.id.NouveauNomPiece)).setText("Cuisine");
        appuie(ajout, DialogInterface.BUTTON_POSITIVE);
        carte(menu.findViewById(R.id.Piece_list), R.id.Piece_list, "Cuisine");
        // The card only shows that the list was updated; waiting on the server's room names checks
        // that the add was also sent.
        attends("la cuisine sur le serveur", () -> nomsDesPieces().contains("Cuisine"));

        appuieLongtemps(carte(menu.findViewById(R.id.Piece_list), R.id.Piece_list, "Salon"));
        // A long click must open the edit dialog and start no activity, while a plain click, as in
        // the other tests, opens the room's devices.
        assertNull(shadowOf(application).getNextStartedActivity());
        Dialog edition = dialogue();
        // Salon holds devices, so the delete button is hidden; the third test shows that this
        // button follows whether the room is empty.
        assertEquals(View.GONE, ((AlertDialog) edition).getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        ((EditText) edition.findViewById(R.id.editNomPiece)).setText("Séjour");
        appuie(edition, DialogInterface.BUTTON_POSITIVE);
        attends("le séjour sur le serveur", () -> nomsDesPieces().equals("Séjour, Chambre, Garage, Cuisine"));

        carte(menu.findViewById(R.id.Piece_list), R.id.Piece_list, "Garage").performLongClick();
        // Garage starts with no device, so its dialog offers delete, which is its negative button.
        appuie(dialogue(), DialogInterface.BUTTON_NEGATIVE);
        attends("le garage supprimé", () -> nomsDesPieces().equals("Séjour, Chambre, Cuisine"));
        // Finding Cuisine first shows that the list is filled, so the null for Garage means Garage
        // was removed and not that the list is empty.
        carte(menu.findViewById(R.id.Piece_list), R.id.Piece_list, "Cuisine");
        assertNull(texte(menu.findViewById(R.id.Piece_list), "Garage"));

        // the server out of reach: the page loads empty instead of the app falling
        serveur.arrete();
        page(menu, R.id.nav_piece);
        // The progress bar going away marks the end of the load even though the request failed;
        // only after that is an item count of zero meaningful.
        attends("la page chargée", () -> menu.findViewById(R.id.progressBar_piece).getVisibility() == View.GONE);
        assertEquals(0, ((RecyclerView) menu.findViewById(R.id.Piece_list)).getAdapter().getItemCount());
    }

    /**
     * Opens Chambre, which lists only its own devices, adds a ceiling light there, then goes back.
     */
    @Test
    public void unePieceListeSesAppareilsEnAjouteUnEtRevientAuxPieces() throws Exception {
        MenuPrincipal menu = pieces();
        carte(menu.findViewById(R.id.Piece_list), R.id.Piece_list, "Chambre").performClick();
        AppareilPiece chambre = ouvre(AppareilPiece.class);
        assertEquals("Chambre", chambre.getTitle().toString());
        carte(chambre.findViewById(R.id.AppareilPiece_list), R.id.AppareilPiece_list, "Volet");
        carte(chambre.findViewById(R.id.AppareilPiece_list), R.id.AppareilPiece_list, "Chevet");
        // Lampe is in another room, so its absence shows that the list is filtered by room.
        assertNull(texte(chambre.findViewById(R.id.AppareilPiece_list), "Lampe"));

        chambre.findViewById(R.id.AjoutAppareilPiece).performClick();
        Dialog ajout = dialogue();
        Spinner piece = ajout.findViewById(R.id.nouveauspinnerAppareilPiece);
        // The room spinner of the add dialog holds a single entry, the room whose page is open.
        assertEquals(1, piece.getAdapter().getCount());
        ((EditText) ajout.findViewById(R.id.nouveauNomAppareil)).setText("Plafonnier");
        // The type is set by the icon picked in a second dialog: the lamp icon gives the type
        // Lumiere that is read back below.
        ajout.findViewById(R.id.nouveauIconeObjetAppareil).performClick();
        dialogue().findViewById(R.id.imglumiere).performClick();
        appuie(ajout, DialogInterface.BUTTON_POSITIVE);
        carte(chambre.findViewById(R.id.AppareilPiece_list), R.id.AppareilPiece_list, "Plafonnier");
        JSONObject plafonnier = appareil(5);
        // champs joins the fields with spaces: the name, the type from the icon, and the room the
        // device was added in.
        assertEquals("Plafonnier Lumiere Chambre", champs(plafonnier, "Nom_appareil", "Type", "Nom"));

        // Going back from a room must return to the main screen, still on the rooms fragment, and
        // must finish the room activity.
        chambre.onBackPressed();
        MenuPrincipal retour = ouvre(MenuPrincipal.class);
        assertTrue(retour.getSupportFragmentManager().findFragmentById(R.id.content_menu_principal) instanceof Piece_Maison);
        assertTrue(chambre.isFinishing());
    }

    /**
     * Checks that Garage's delete offer follows its devices: hidden after Établi is added and
     * shown again once Établi is deleted. It then checks that the deleted device is not among the
     * socket devices a programme can use.
     */
    @Test
    public void unePieceSuitLesAppareilsAjoutesEtSupprimesSurSaProprePage() throws Exception {
        MenuPrincipal menu = pieces();
        carte(menu.findViewById(R.id.Piece_list), R.id.Piece_list, "Garage").performClick();
        AppareilPiece garage = ouvre(AppareilPiece.class);
        garage.findViewById(R.id.AjoutAppareilPiece).performClick();
        Dialog ajout = dialogue();
        ((EditText) ajout.findViewById(R.id.nouveauNomAppareil)).setText("Établi");
        ajout.findViewById(R.id.nouveauIconeObjetAppareil).performClick();
        dialogue().findViewById(R.id.imgprise).performClick();
        appuie(ajout, DialogInterface.BUTTON_POSITIVE);
        carte(garage.findViewById(R.id.AppareilPiece_list), R.id.AppareilPiece_list, "Établi");

        garage.onBackPressed();
        MenuPrincipal retour = ouvre(MenuPrincipal.class);
        carte(retour.findViewById(R.id.Piece_list), R.id.Piece_list, "Garage").performLongClick();
        Dialog refus = dialogue();
        assertEquals(View.GONE, ((AlertDialog) refus).getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        refus.dismiss();

        carte(retour.findViewById(R.id.Piece_list), R.id.Piece_list, "Garage").performClick();
        AppareilPiece garageRevu = ouvre(AppareilPiece.class);
        carte(garageRevu.findViewById(R.id.AppareilPiece_list), R.id.AppareilPiece_list, "Établi").performLongClick();
        appuie(dialogue(), DialogInterface.BUTTON_NEGATIVE);
        // Waits on the server's device names for house 1 before going back, so the check on Garage
        // that follows comes after the delete.
        attends("l'établi supprimé", () -> !noms("Nom_appareil", "getAppareil", "ID_maison", "1").contains("Établi"));
        garageRevu.onBackPressed();
        MenuPrincipal vide = ouvre(MenuPrincipal.class);
        carte(vide.findViewById(R.id.Piece_list), R.id.Piece_list, "Garage").performLongClick();
        Dialog offre = dialogue();
        assertEquals(View.VISIBLE, ((AlertDialog) offre).getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        offre.dismiss();
        // The programme dialog's device chooser, limited to sockets by the plug icon, must list
        // only Télé; a leftover Établi would make two.
        page(vide, R.id.nav_programme);
        attends("la liste des programmes", () -> vide.findViewById(R.id.progressBar_programme).getVisibility() == View.GONE);
        vide.findViewById(R.id.AjoutProgramme).performClick();
        Dialog programme = dialogue();
        programme.findViewById(R.id.IconeObjet).performClick();
        dialogue().findViewById(R.id.imgprise).performClick();
        programme.findViewById(R.id.Objet).performClick();
        ListAdapter prises = ((AlertDialog) dialogue()).getListView().getAdapter();
        assertEquals(1, prises.getCount());
        assertEquals("Télé", prises.getItem(0));
    }

    /**
     * Room names of house 1 as one string, for example "Séjour, Chambre, Cuisine" once the first
     * test has renamed Salon and deleted Garage.
     */
    String nomsDesPieces() {
        return noms("Nom", "getPiece", "ID_maison", "1");
    }
}
