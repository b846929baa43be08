/*
 * Unit checks under Robolectric of the model classes behind the screens: Client, JourSemaine,
 * DonneProgramme, Maison and Appareil. Before each test a house is built with three rooms, Salon,
 * Chambre and Garage, with IDs 1 to 3. The four devices are created but left out of the house, and
 * each test adds them with getAppareils().addAll when it needs them.
 */
package william.quietmoves;

import android.app.Activity;
import android.os.Parcel;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import william.quietmoves.Activity.MenuPrincipal;
import william.quietmoves.Classe.Appareil;
import william.quietmoves.Classe.Client;
import william.quietmoves.Classe.DonneProgramme;
import william.quietmoves.Classe.JourSemaine;
import william.quietmoves.Classe.Maison;
import william.quietmoves.Classe.Piece;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The rules the jobs rest on: dates, privileges, week days, padding, filters, what may be deleted, logos. */
@RunWith(RobolectricTestRunner.class)
public class ReglesTest {
    Maison maison;
    Piece salon, chambre, garage;
    Appareil lampe, tele, volet, chevet;

    @Before
    public void maison() {
        // JourSemaine reads the day names through the main screen
        MenuPrincipal.activity = Robolectric.buildActivity(Activity.class).setup().get();
        maison = new Maison();
        salon = piece(1, "Salon");
        chambre = piece(2, "Chambre");
        garage = piece(3, "Garage");
        // Lampe and Télé are built in Salon and Volet and Chevet in Chambre, so Garage stays the
        // room without devices.
        maison.setPieces(Arrays.asList(salon, chambre, garage));
        lampe = new Appareil(1, "Lampe", "Lumiere", salon, 0);
        tele = new Appareil(2, "Télé", "Prise", salon, 0);
        volet = new Appareil(3, "Volet", "Volet", chambre, 40);
        chevet = new Appareil(4, "Chevet", "Lumiere", chambre, 100);
    }

    static Piece piece(int id, String nom) {
        Piece piece = new Piece();
        piece.setID(id);
        piece.setNom(nom);
        return piece;
    }

    @Test
    public void leClientConvertitSesDatesEtSesPrivileges() throws Exception {
        Client client = new Client();
        client.setDate_naissance("17/05/1990");
        assertEquals("1990-05-17", client.getDate_naissance());
        assertEquals("17/05/1990", client.getDate_naissanceString());
        client.setConvertitDate("01/12/2001");
        assertEquals("2001-12-01", client.getDate_naissance());

        // The labels map to the codes 0 to 2, and "Invité" shares code 2 with "Utilisateur".
        String[] libelles = {"Super Admin", "Admin", "Utilisateur", "Invité"};
        int[] codes = {0, 1, 2, 2};
        for (int i = 0; i < libelles.length; i++) {
            client.setPrivilegeString(libelles[i]);
            assertEquals(codes[i], client.getPrivilege());
        }
        client.setPrivilege(1);
        assertEquals("Admin", client.getPrivilegeString());
        client.setPrivilege(7);
        // A code with no label gives a single space, not null.
        assertEquals(" ", client.getPrivilegeString());
        // a row without its privilege gets the least rights, not Super Admin's code 0
        assertEquals(2, new Client(new JSONObject("{\"ID\":5,\"Nom\":\"Martin\",\"Prenom\":\"Léo\"}")).getPrivilege());
    }

    @Test
    public void laSemaineGardeSesJoursDansLOrdre() {
        // Only 1 counts as chosen: the 2 given for Sunday neither selects Sunday nor reads back,
        // since the getters give 1010000.
        JourSemaine jours = new JourSemaine(1, 0, 1, 0, 0, 0, 2);
        assertEquals(Arrays.asList("Lundi", "Mercredi"), jours.getJourSelectListString());
        assertEquals("Lun, Mer, ", jours.getJourSelectStringSub());
        assertEquals("1010000", "" + jours.getLundi() + jours.getMardi() + jours.getMercredi() + jours.getJeudi()
                + jours.getVendredi() + jours.getSamedi() + jours.getDimanche());
        assertTrue(jours.getPlusieurJours());
        // setJourdelaSemaine replaces the selection with day indexes counted from 0 for Monday, so
        // 6 and 4 are Sunday and Friday, and the names come out in week order whatever the order
        // of the list.
        jours.setJourdelaSemaine(Arrays.asList(6, 4));
        assertEquals(Arrays.asList("Vendredi", "Dimanche"), jours.getJourSelectListString());
        assertFalse(new JourSemaine().getPlusieurJours());
        Parcel colis = Parcel.obtain();
        jours.writeToParcel(colis, 0);
        // The parcel is rewound to 0 before reading, because writing leaves its position at the
        // end.
        colis.setDataPosition(0);
        assertEquals(Arrays.asList("Vendredi", "Dimanche"), JourSemaine.CREATOR.createFromParcel(colis).getJourSelectListString());
    }

    @Test
    public void leProgrammeCompleteSesChiffresEtTientSonStatut() throws Exception {
        DonneProgramme programme = new DonneProgramme();
        // Day, month and minute are padded to two digits, and an empty hour becomes "0": "5",
        // "11", "" and "7" give "05 11 0 07".
        programme.setJour("5");
        programme.setMois("11");
        programme.setHeure("");
        programme.setMinute("7");
        assertEquals("05 11 0 07", programme.getJour() + " " + programme.getMois() + " " + programme.getHeure() + " " + programme.getMinute());
        // noNull is false for this half-filled programme and true for the one read from JSON
        // below.
        assertFalse(programme.noNull());
        JSONObject recu = new JSONObject("{\"ID\":4,\"Nom_programme\":\"Soir\",\"Statut_Programme\":\"Arret\",\"Type\":\"Volet\",\"Valeur\":\"30\","
                + "\"Jour\":3,\"Mois\":12,\"Annee\":2027,\"Heures\":9,\"Minutes\":45}");
        // Numbers read from JSON are padded the same way: Jour 3 and Heures 9 give "03/12/2027
        // 09:45".
        DonneProgramme lu = new DonneProgramme(recu, new JourSemaine(), Arrays.asList(volet));
        assertEquals("03/12/2027 09:45", lu.getJour() + "/" + lu.getMois() + "/" + lu.getAnnee() + " " + lu.getHeure() + ":" + lu.getMinute());
        // Statut_Programme "Arret" reads as false; setStatut maps true and false back to Marche
        // and Arret.
        assertFalse(lu.getStatut());
        lu.setStatut(true);
        assertEquals("Marche", lu.getStatutString());
        lu.setStatut(false);
        assertEquals("Arret", lu.getStatutString());
        // The Valeur string "30" is parsed to the int 30.
        assertEquals(30, lu.getValeurActionObjetInt());
        assertTrue(lu.noNull());
    }

    @Test
    public void leProgrammeChoisitSesAppareilsParmiCeuxDeLaMaisonEtDeSonType() {
        // With the house's devices loaded and the type Lumiere, the choices are the lights Lampe
        // and Chevet in house order. getAppareilSelectionne maps the chosen names back to devices:
        // Chevet returns with ID 4 but as a different object from chevet.
        maison.getAppareils().addAll(Arrays.asList(lampe, tele, volet, chevet));
        DonneProgramme programme = new DonneProgramme();
        programme.setAppareils(maison);
        programme.setType("Lumiere");
        assertEquals(Arrays.asList("Lampe", "Chevet"), programme.getTypeAppareilString());
        programme.setAppareilSelect(Arrays.asList("Lampe", "Chevet"));
        List<Appareil> choisis = programme.getAppareilSelectionne();
        assertEquals(4, choisis.get(1).getID());
        assertNotSame(chevet, choisis.get(1));
        assertEquals("Lampe , Chevet , ", programme.getAppareilProgrammeString());
    }

    @Test
    public void laMaisonFiltreSesAppareilsEtTrouveSesPieces() {
        maison.getAppareils().addAll(Arrays.asList(lampe, tele, volet, chevet));
        assertEquals(Arrays.asList(lampe, chevet), maison.getAppareilLumiere());
        assertEquals(Arrays.asList(tele), maison.getAppareilPrise());
        assertEquals(Arrays.asList(volet), maison.getAppareilVolet());
        // The room is matched by ID: a copy with ID 2 and another name still gives Volet and
        // Chevet.
        assertEquals(Arrays.asList(volet, chevet), maison.getAppareils(piece(2, "copie de la chambre")));

        assertSame(chambre, maison.isWith("Chambre"));
        // An unknown name gives an empty Piece with ID 0 and no name, not null.
        Piece aucune = maison.isWith("Cave");
        assertEquals(0, aucune.getID());
        assertNull(aucune.getNom());
        assertEquals(Arrays.asList("Salon", "Chambre", "Garage"), maison.getPieceString());
        // getPieceString with a room puts that room first and then lists every room, so Chambre
        // appears twice.
        assertEquals(Arrays.asList("Chambre", "Salon", "Chambre", "Garage"), maison.getPieceString(chambre));
    }

    @Test
    public void seulsLesPiecesEtAppareilsSansUsageSontSupprimables() {
        assertTrue(maison.isEmpty(salon));
        maison.getAppareils().addAll(Arrays.asList(lampe, tele, volet, chevet));
        assertFalse(maison.isEmpty(salon));
        assertTrue(maison.isEmpty(garage));

        DonneProgramme soir = new DonneProgramme(1, "Soir", "Marche", "Lumiere", "Marche", new JourSemaine(), Arrays.asList(lampe));
        maison.setProgramme(Arrays.asList(soir));
        assertTrue(maison.isEmpty(chevet));
        soir.setAppareils(maison);
        assertFalse(maison.isEmpty(lampe));
        assertTrue(maison.isEmpty(chevet));
    }

    @Test
    public void lAppareilDitSonTypeEtSonLogo() {
        assertTrue(lampe.isLumiere() && !lampe.isVolet() && !lampe.isPrise());
        assertEquals(R.mipmap.ic_lampe, lampe.getLogo());
        assertEquals(R.mipmap.ic_prise, tele.getLogo());
        assertEquals(R.mipmap.ic_volet, volet.getLogo());
        lampe.setType("Four");
        assertEquals(R.mipmap.ic_lampe, lampe.getLogo());
        DonneProgramme programme = new DonneProgramme();
        programme.setType("Four");
        assertEquals(0, programme.getLogo());
    }
}
