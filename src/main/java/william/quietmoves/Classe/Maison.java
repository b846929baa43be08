/*
 * Holds one house's address and identity strings together with its phones, family members,
 * devices, rooms and programmes, and answers queries on them such as devices by type or by room
 * and room names for display. An instance built without arguments owns a Connect_serveur.
 * setgetInformation and refreshAppareil pull data from it: the first reloads the address strings
 * and every list, the second only the devices. setMaison and the JSON constructor only fill the
 * address strings. deconect clears those strings but keeps the lists. The whole state, nested
 * objects included, travels between screens as a Parcelable.
 */
package william.quietmoves.Classe;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Maison implements Parcelable {

    private String ID_maison="";
    private String Nom_maison ="";
    private String Adresse_mail="";
    private String Pays="";
    private String Code_postal="";
    private String Ville="";
    private String Rue="";
    private String Numero="";
    private String Complement="";

    /**
     * The list getters hand out these list objects themselves, so a caller that adds or removes
     * entries changes the house's own data.
     */
    private List<Portable> Portables_maison = new ArrayList<>();
    private List<Client> MembreFamille = new ArrayList<>();
    private List<Appareil> Appareils = new ArrayList<>();
    private List<Piece> Pieces = new ArrayList<>();
    private List<DonneProgramme> Programme = new ArrayList<>();
    /**
     * Type labels exposed through the TAG getters below.
     */
    public String TAG_VOLET = "Volet";
    public String TAG_LUMIERE = "Lumiere";
    public String TAG_PRISE = "Prise";

    private Client Client;
    private Connect_serveur DonneClient;
    private Portable Portable_Client;

    /**
     * Only this constructor creates Client, DonneClient and Portable_Client. The JSON
     * constructor leaves them null.
     */
    public Maison(){
        this.Client = new Client();
        this.DonneClient = new Connect_serveur();
        this.Portable_Client = new Portable();
    }

    //METHODES Parcelable  ************************************

    public static final Creator<Maison> CREATOR = new Creator<Maison>() {
        @Override
        public Maison createFromParcel(Parcel in) {
            return new Maison(in);
        }

        @Override
        public Maison[] newArray(int size) {
            return new Maison[size];
        }
    };

    /**
     * Reads the nine strings, the three single objects and the five lists in exactly the order
     * writeToParcel writes them. Reordering either side corrupts every later field.
     */
    protected Maison(Parcel in) {
        ID_maison = in.readString();
        Nom_maison = in.readString();
        Adresse_mail = in.readString();
        Pays = in.readString();
        Code_postal = in.readString();
        Ville = in.readString();
        Rue = in.readString();
        Numero = in.readString();
        Complement = in.readString();
        Client = in.readParcelable(Client.class.getClassLoader());
        DonneClient = in.readParcelable(Connect_serveur.class.getClassLoader());
        Portable_Client = in.readParcelable(Portable.class.getClassLoader());
        Portables_maison = in.createTypedArrayList(Portable.CREATOR);
        MembreFamille = in.createTypedArrayList(Client.CREATOR);
        Appareils = in.createTypedArrayList(Appareil.CREATOR);
        Pieces = in.createTypedArrayList(Piece.CREATOR);
        Programme = in.createTypedArrayList(DonneProgramme.CREATOR);
    }

    //  CONTRUCTEUR  *****************************************************************************

    public Maison(JSONObject c) {
        // Keys are read one at a time, so a missing key leaves that field and every later one at
        // the empty-string default. The postal code key is spelled Code_Postal.
        try {
            this.Adresse_mail = c.getString("Adresse_mail");
            this.Pays = c.getString("Pays");
            this.Code_postal = c.getString("Code_Postal");
            this.Ville = c.getString("Ville");
            this.Rue = c.getString("Rue");
            this.Numero = c.getString("Numero");
            this.Complement = c.getString("Complement");
            this.ID_maison = c.getString("ID_maison");
            this.Nom_maison = c.getString("Nom_maison");

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    //METHODES PUBLIC  *****************************************************************************

    public void setAdresse_mail(String adresse_mail) {
        Adresse_mail = adresse_mail;
    }

    public void setID_maison(String ID_maison) {
        this.ID_maison = ID_maison;
    }

    public void setNom_maison(String nom_maison) {
        Nom_maison = nom_maison;
    }

    public void setComplement(String complement) {
        Complement = complement;
    }

    public void setCode_postal(String code_postal) {
        Code_postal = code_postal;
    }

    public void setPays(String pays) {
        Pays = pays;
    }

    public void setNumero(String numero) {
        Numero = numero;
    }

    public void setRue(String rue) {
        Rue = rue;
    }

    public void setVille(String ville) {
        Ville = ville;
    }

    public String getAdresse_mail() {
        return Adresse_mail;
    }

    public String getCode_postal() {
        return Code_postal;
    }

    public String getComplement() {
        return Complement;
    }

    public String getNumero() {
        return Numero;
    }

    public String getNom_maison() {
        return Nom_maison;
    }

    public String getPays() {
        return Pays;
    }

    public String getRue() {
        return Rue;
    }

    public String getVille() {
        return Ville;
    }

    /**
     * Always seven entries in fixed order: mail, country, postal code, city, street, number,
     * complement. ID and house name are left out, and after deconect the entries are null.
     */
    public List<String> getListInfo(){

        List<String> info = new ArrayList<>();
        info.add(Adresse_mail);
        info.add(Pays);
        info.add(Code_postal);
        info.add(Ville);
        info.add(Rue);
        info.add(Numero);
        info.add(Complement);

        return info;
    }

    /**
     * Builds a new list on each call and keeps the order of Appareils. The lumiere and prise
     * versions below work the same way with their own type test.
     */
    public List<Appareil> getAppareilVolet(){

        List<Appareil> appareilList = new ArrayList<>();

        for(int i = 0 ; i < Appareils.size() ; i++){
            if(Appareils.get(i).isVolet()){
                appareilList.add(Appareils.get(i));
            }
        }
        return appareilList;
    }

    public List<Appareil> getAppareilLumiere(){

        List<Appareil> appareilList = new ArrayList<>();

        for(int i = 0 ; i < Appareils.size() ; i++){
            if(Appareils.get(i).isLumiere()){
                appareilList.add(Appareils.get(i));
            }
        }
        return appareilList;
    }
    public List<Appareil> getAppareilPrise(){

        List<Appareil> appareilList = new ArrayList<>();

        for(int i = 0 ; i < Appareils.size() ; i++){
            if(Appareils.get(i).isPrise()){
                appareilList.add(Appareils.get(i));
            }
        }
        return appareilList;
    }

    public String getTAG_VOLET() {
        return TAG_VOLET;
    }

    public String getTAG_LUMIERE() {
        return TAG_LUMIERE;
    }

    public String getTAG_PRISE() {
        return TAG_PRISE;
    }

    public Client getClient(){
        return this.Client;
    }

    public List<Piece> getPieces() {
        return this.Pieces;
    }

    public List<Appareil> getAppareils() {
        return this.Appareils;
    }

    public void setPieces(List<Piece> pieces) {
        this.Pieces = pieces;
    }

    public List<Portable> getPortables_maison() {
        return this.Portables_maison;
    }

    public List<Client> getMembreFamille() {
        return this.MembreFamille;
    }

    public void setMembreFamille(List<Client> membreFamille) {
        this.MembreFamille = membreFamille;
    }

    public void setPortables_maison(List<Portable> portables_maison) {
        Portables_maison = portables_maison;
    }

    /**
     * Scans every room, so with duplicate names the last match wins. With no match it returns a
     * fresh Piece with ID 0 and a null name, and a null Nom throws.
     */
    public Piece isWith(String Nom){
        Piece piece = new Piece();
        for(int i =0 ; i < this.Pieces.size(); i++){

            if(Nom.equals(this.Pieces.get(i).getNom())){
                piece = this.Pieces.get(i);
            }
        }
        return piece;
    }

    public void setProgramme(List<DonneProgramme> programme) {
        Programme = programme;
    }

    public List<DonneProgramme> getProgramme() {
        return Programme;
    }

    public Portable getPortable_Client(){

        return this.Portable_Client;
    }

    /**
     * Names come in the same order as Pieces, one per room.
     */
    public List<String> getPieceString(){
        List<String> NomPiece = new ArrayList<>();

        for (int i = 0 ; i < Pieces.size() ; i++){
            NomPiece.add(Pieces.get(i).getNom());
        }


        return NomPiece;
    }

    /**
     * Matches the given room by reference, not by ID, then puts its name in front of the full name
     * list, so that name appears twice. Rooms Salon and Cuisine with the Cuisine object give
     * [Cuisine, Salon, Cuisine], and with no match the first entry is null.
     */
    public List<String> getPieceString(Piece piece){
        List<String> NomPiece = new ArrayList<>();
        Piece p = new Piece();
        for (int i = 0 ; i < Pieces.size() ; i++){
            if(piece == Pieces.get(i)){
                p = Pieces.get(i);
            }

            NomPiece.add(Pieces.get(i).getNom());
        }
        NomPiece.add(0,p.getNom());

        return NomPiece;
    }


    /**
     * Reads key by key like the JSON constructor, but on an existing instance. A missing key
     * leaves earlier fields updated and later ones with their previous values.
     */
    public void setMaison(JSONObject c){
        try {
            this.Adresse_mail = c.getString("Adresse_mail");
            this.Pays = c.getString("Pays");
            this.Code_postal = c.getString("Code_Postal");
            this.Ville = c.getString("Ville");
            this.Rue = c.getString("Rue");
            this.Numero = c.getString("Numero");
            this.Complement = c.getString("Complement");
            this.ID_maison = c.getString("ID_maison");
            this.Nom_maison = c.getString("Nom_maison");


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    public Connect_serveur getDonneClient() {
        return this.DonneClient;
    }

    public String getID_maison() {
        return ID_maison;
    }

    /**
     * Only the nine strings are cleared; Client, DonneClient, Portable_Client and all five lists
     * keep their contents.
     */
    public void deconect(){
        this.Adresse_mail = null;
        this.Pays = null;
        this.Code_postal= null;
        this.Ville= null;
        this.Rue= null;
        this.Numero= null;
        this.Complement= null;
        this.ID_maison= null;
        this.Nom_maison = null;
    }
    /**
     * Needs a non-null DonneClient, as set by the no-argument constructor.
     */
    public void refreshAppareil(){
        Appareils = DonneClient.getAppareil();
    }
    /**
     * Compares room IDs, not object references, so a Piece built separately with the same ID
     * matches. Every Appareil must have a non-null room for getPiece().getID() to work.
     */
    public List<Appareil> getAppareils(Piece piece) {


        ArrayList<Appareil> appareils = new ArrayList<Appareil>();

        for(int i = 0 ; i < this.Appareils.size() ; i++){

            if(this.Appareils.get(i).getPiece().getID()== piece.getID()){
                appareils.add(this.Appareils.get(i));
            }
        }
        return appareils;
    }

    /**
     * Reloads the whole house from DonneClient, which must be non-null. Portable_Client must be
     * non-null too, because its ID is set from the server's phone ID. Each list is replaced by the
     * one Connect_serveur returns, not merged with the old one.
     */
    public void setgetInformation(){

        JSONObject c= DonneClient.getDonneeClient();


        // Address fields are read first. A missing key stops the block, so Client and all the
        // lists keep their previous values.
        try {
            this.Adresse_mail = c.getString("Adresse_mail");
            this.Pays = c.getString("Pays");
            this.Code_postal = c.getString("Code_Postal");
            this.Ville = c.getString("Ville");
            this.Rue = c.getString("Rue");
            this.Numero = c.getString("Numero");
            this.Complement = c.getString("Complement");
            this.ID_maison = c.getString("ID_maison");
            this.Nom_maison = c.getString("Nom_maison");
            // Client is built from the same JSON object as the address fields.
            Client = new Client(c);
            MembreFamille = DonneClient.getClient();

            this.Portables_maison = DonneClient.getPortable();
            // Only the ID of the existing Portable_Client is updated; its other fields keep their
            // values.
            Portable_Client.setID(DonneClient.getIDPortable());

            this.Appareils = DonneClient.getAppareil();
            this.Pieces = DonneClient.getPiece();

            Programme = getDonneClient().getProgramme();


        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns true when no device's room ID equals p's ID. That includes the case of no devices at
     * all, so a room counts as empty until something is assigned to it.
     */
    public boolean isEmpty(Piece p){
        boolean validee = true;

        for(int i = 0 ; i < Appareils.size() ; i++){
            if(Appareils.get(i).getPiece().getID() == p.getID()){
                validee = false;
            }
        }

        return validee;
    }

    /**
     * Returns true when no programme lists a device with the same ID. The nested scan visits every
     * selected device of every programme and does not stop at the first hit.
     */
    public boolean isEmpty(Appareil appareil){
        boolean validee = true;

        for(int i = 0 ; i < Programme.size() ; i++){
            for(int k = 0 ; k < Programme.get(i).getAppareilSelectionne().size() ; k++){
                if(Programme.get(i).getAppareilSelectionne().get(k).getID() == appareil.getID()){
                    validee = false;
                }


            }

        }

        return validee;
    }
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes in the order the Parcel constructor reads. Each nested type must be Parcelable with
     * its own CREATOR so that createTypedArrayList can rebuild the lists.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ID_maison);
        dest.writeString(Nom_maison);
        dest.writeString(Adresse_mail);
        dest.writeString(Pays);
        dest.writeString(Code_postal);
        dest.writeString(Ville);
        dest.writeString(Rue);
        dest.writeString(Numero);
        dest.writeString(Complement);
        dest.writeParcelable(Client, flags);
        dest.writeParcelable(DonneClient, flags);
        dest.writeParcelable(Portable_Client, flags);
        dest.writeTypedList(Portables_maison);
        dest.writeTypedList(MembreFamille);
        dest.writeTypedList(Appareils);
        dest.writeTypedList(Pieces);
        dest.writeTypedList(Programme);
    }
}
