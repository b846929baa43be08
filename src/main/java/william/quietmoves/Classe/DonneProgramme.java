/*
 * Describes one scheduled program: its name, its status ("Marche" or "Arret"), the device type it
 * targets, an action value kept as text, a date and time stored as two-digit strings, a weekday
 * set and the devices it acts on. Two device lists are kept. Appareils is the house's full list
 * and is filled by setAppareils, while AppareilSelectionne holds the program's chosen devices.
 * setAppareilSelect and getTypeAppareilString read Appareils, so setAppareils must be called
 * before either of them is useful. The object is parceled with every field, in the same order on
 * write and read.
 */
package william.quietmoves.Classe;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import william.quietmoves.R;

public class DonneProgramme implements Parcelable {
    private int ID;
    private String Nom_programme;
    /**
     * Defaults to "Marche", so a new program reports getStatut() as true.
     */
    private String StatutProgramme = "Marche";
    private String Type;
    private String ValeurActionObjet;
    /**
     * The date and time parts start empty and only become two-digit values through the JSON
     * constructor or the setters.
     */
    private String Jour = "";
    private String Mois = "";
    private String Annee = "";
    private String Heure = "";
    private String Minute = "";
    private JourSemaine JSemaine = new JourSemaine();
    /**
     * Holds the program's chosen devices, which setAppareilSelect rebuilds as copies taken from
     * Appareils.
     */
    private List<Appareil> AppareilSelectionne = new ArrayList<>();
    private List<Appareil> Appareils = new ArrayList<>();

    public DonneProgramme(){}

    /**
     * Leaves the date, the time and Appareils at their empty defaults. The given weekday object
     * and list are stored as they are, not copied.
     */
    public DonneProgramme(int mID, String nom, String statutProgramme, String type, String valeurActionObjet, JourSemaine jourSemaine, List<Appareil> appareilSelectionne){
        ID = mID;
        Nom_programme = nom;
        StatutProgramme = statutProgramme;
        Type = type;
        ValeurActionObjet = valeurActionObjet;
        JSemaine = jourSemaine;
        AppareilSelectionne = appareilSelectionne;

    }

    /**
     * Reads in the same order writeToParcel writes: scalars, weekday set, the two device lists,
     * then the five date and time strings.
     */
    protected DonneProgramme(Parcel in) {
        ID = in.readInt();
        Nom_programme = in.readString();
        StatutProgramme = in.readString();
        Type = in.readString();
        ValeurActionObjet = in.readString();
        JSemaine = in.readParcelable(JourSemaine.class.getClassLoader());
        AppareilSelectionne = in.createTypedArrayList(Appareil.CREATOR);
        Appareils = in.createTypedArrayList(Appareil.CREATOR);
        Jour = in.readString();
        Mois = in.readString();
        Annee = in.readString();
        Heure = in.readString();
        Minute = in.readString();
    }

    public static final Creator<DonneProgramme> CREATOR = new Creator<DonneProgramme>() {
        @Override
        public DonneProgramme createFromParcel(Parcel in) {
            return new DonneProgramme(in);
        }

        @Override
        public DonneProgramme[] newArray(int size) {
            return new DonneProgramme[size];
        }
    };

    /**
     * One-digit day, month, hour and minute values are padded, for example "5" becomes "05" while
     * "12" is kept, but the year is never padded. Because the weekday set and selection are
     * assigned only after every key has been read, a failing key leaves them at the empty
     * defaults.
     */
    public DonneProgramme(JSONObject jsonObject, JourSemaine jourSemaine, List<Appareil> appareilSelectionne){
        try{
            ID = jsonObject.getInt("ID");
            Nom_programme = jsonObject.getString("Nom_programme");
            StatutProgramme = jsonObject.getString("Statut_Programme");
            Type = jsonObject.getString("Type");
            ValeurActionObjet = jsonObject.getString("Valeur");
            if(jsonObject.getString("Jour").length() < 2){
                Jour="0"+jsonObject.getString("Jour");
            }else{
                Jour= jsonObject.getString("Jour");
            }
            if(jsonObject.getString("Mois").length() < 2){
                Mois="0"+jsonObject.getString("Mois");
            }else{
                Mois=jsonObject.getString("Mois");
            }
            if(jsonObject.getString("Heures").length() < 2){
                Heure="0"+jsonObject.getString("Heures");
            }else{
                Heure=jsonObject.getString("Heures");
            }
            if(jsonObject.getString("Minutes").length() < 2){
                Minute="0"+jsonObject.getString("Minutes");
            }else{
                Minute=jsonObject.getString("Minutes");
            }
            Annee = jsonObject.getString("Annee");
            JSemaine = jourSemaine;
            AppareilSelectionne = appareilSelectionne;
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(ID);
        dest.writeString(Nom_programme);
        dest.writeString(StatutProgramme);
        dest.writeString(Type);
        dest.writeString(ValeurActionObjet);
        dest.writeParcelable(JSemaine, flags);
        dest.writeTypedList(AppareilSelectionne);
        dest.writeTypedList(Appareils);
        dest.writeString(Jour);
        dest.writeString(Mois);
        dest.writeString(Annee);
        dest.writeString(Heure);
        dest.writeString(Minute);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Each name is followed by " , ", so "Lampe" and "Volet" give "Lampe , Volet , ", and an empty
     * selection gives "".
     */
    public String getAppareilProgrammeString(){
        String APtext = "";
        for(int i = 0; i < this.AppareilSelectionne.size();i++){
            APtext += this.AppareilSelectionne.get(i).getNom()+" , ";
        }
        return APtext;
    }
    public List<String> getAppareilProgramme(){
        List<String> APList = new ArrayList<>();
        for(int i = 0; i < AppareilSelectionne.size();i++){
            APList.add(AppareilSelectionne.get(i).getNom());
        }
        return APList;
    }
    public String getAnnee(){
        return Annee;
    }
    public String getMois(){
        return Mois;
    }
    public String getJour(){
        return Jour;
    }
    public String getMinute(){
        return Minute;
    }
    public String getHeure(){
        return Heure;
    }

    /**
     * Pads only when the length is below 2, so "7" becomes "07" and "" becomes "0". A null
     * argument throws NullPointerException, and the same rule applies to the month, hour and
     * minute setters.
     */
    public void setJour(String jour){
        if(jour.length() < 2){
            Jour="0"+jour;
        }else{
            Jour=jour;
        }
    }
    public void setMois(String mois){
        if(mois.length()  < 2){
            Mois="0"+mois;
        }else{
            Mois=mois;
        }
    }

    public void setAnnee(String annee){
        Annee= annee;
    }
    public void setHeure(String heure){
        if(heure.length() < 2){
            Heure="0"+heure;
        }else{
            Heure=heure;
        }
    }
    public void setMinute(String minute){
        if(minute.length() < 2){
            Minute="0"+minute;
        }else{
            Minute=minute;
        }
    }

    public void setID(int id){
        this.ID=id;
    }
    /**
     * Checks only name, status, type and action value; the date, time, weekday and devices are not
     * checked.
     */
    public boolean noNull(){
        return (this.Nom_programme!=null && this.StatutProgramme!=null && this.Type!=null && this.ValeurActionObjet!=null);
    }
    public void setStatutString(String statutprogramme){
        this.StatutProgramme=statutprogramme;
    }
    public void setStatut(boolean mStatut){
        if(mStatut){
            StatutProgramme = "Marche";
        }else{
            StatutProgramme= "Arret";
        }
    }
    public void setValeurActionObjet(String valeur){
        this.ValeurActionObjet=valeur;
    }
    public void setType(String type) {
        this.Type=type;
    }
    public List<Appareil> getAppareilSelectionne(){
        return AppareilSelectionne;
    }
    public void setNom_programme(String nom){ Nom_programme = nom;}
    public int getID(){
        return ID;
    }
    public String getNomProgramme(){return Nom_programme;}
    public String getStatutString(){
        return StatutProgramme;
    }
    /**
     * True only for the exact text "Marche". Any other status, for example "Arret", gives false.
     */
    public boolean getStatut(){return StatutProgramme.equals("Marche");}
    public String getType(){
        return Type;
    }
    public String getValeurActionObjetString(){
        return ValeurActionObjet;
    }
    /**
     * Throws NumberFormatException when the stored action value is not a plain integer, for
     * example "50" gives 50.
     */
    public int getValeurActionObjetInt(){
        return Integer.parseInt(ValeurActionObjet);
    }
    public JourSemaine getJourSemaine(){
        return JSemaine;
    }

    /**
     * Stores whatever list maison.getAppareils() returns; it is needed by setAppareilSelect and
     * getTypeAppareilString.
     */
    public void setAppareils(Maison maison){
        this.Appareils = maison.getAppareils();
    }
    public List<Appareil> getAppareils(){
        return Appareils;
    }
    /**
     * Makes one pass over Appareils, advancing j whenever the device at i has the wanted name.
     * Each requested name must therefore exist in Appareils in the same relative order, otherwise
     * i runs past the end and get throws IndexOutOfBoundsException. For example, with house
     * devices Lampe, Volet, Prise and a request for Lampe, Prise, matches occur at i=0 and i=2.
     * Each match is copied through the five-field constructor, so the logo is not carried over.
     * Clearing first also empties any list passed in through a constructor, since that list was
     * stored by reference.
     */
    public void setAppareilSelect(List<String> appareilselect){
        AppareilSelectionne.clear();
        int i = 0;
        int j = 0;
        while(j < appareilselect.size()){
            if((this.Appareils.get(i).getNom().equals(appareilselect.get(j)))){
                AppareilSelectionne.add(new Appareil(this.Appareils.get(i).getID(), this.Appareils.get(i).getNom(),this.Appareils.get(i).getType(),this.Appareils.get(i).getPiece(), this.Appareils.get(i).getValeur() ));
                j++;
            }
            i++;
        }
    }
    public int getLogo(){
        // Unlike Appareil.getLogo, this resets to 0 on each call, so an unknown type always gives
        // 0. A null Type throws NullPointerException.
        int logo = 0;
        switch (Type){
            case("Volet"): {
                logo = R.mipmap.ic_volet;
                break;
            }
            case("Lumiere"):{
                logo = R.mipmap.ic_lampe;
                break;
            }
            case("Prise"):{
                logo = R.mipmap.ic_prise;
                break;
            }
            default:break;
        }
        return logo;
    }
    /**
     * Leaves the date, time, weekday set and both device lists untouched.
     */
    public void setModifieProgramme(int idprogramme, String nomprogramme, String typeappareil, String actionappareil, String statutprogramme){
        this.ID=idprogramme;
        this.Nom_programme=nomprogramme;
        this.Type=typeappareil;
        this.ValeurActionObjet=actionappareil;
        this.StatutProgramme=statutprogramme;
    }
    /**
     * Keeps, in house order, the names of devices whose type equals this program's type. For
     * example, with type "Prise" only plug names are returned.
     */
    public List<String> getTypeAppareilString(){
        List<String> appareil = new ArrayList<>();
        for(int i = 0 ; i < this.Appareils.size();i++){
            if((this.Appareils.get(i).getType()).equals(this.Type)){
                appareil.add(this.Appareils.get(i).getNom());
            }
        }
        return appareil;
    }

}
