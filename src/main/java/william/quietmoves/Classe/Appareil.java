/*
 * Models one device of the house, with an id, a name, a type string, the room it belongs to and an
 * integer value. It is built either from its fields or from a flat JSON object, whose "Piece" part
 * is built from that same object. It is passed between Android components as a Parcelable, so the
 * Parcel constructor must read fields in exactly the order writeToParcel writes them. The type
 * string drives both the icon chosen by getLogo and the isLumiere, isVolet and isPrise checks.
 */
package william.quietmoves.Classe;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.DrawableRes;

import org.json.JSONException;
import org.json.JSONObject;

import william.quietmoves.R;

public class Appareil implements Parcelable {
    private int ID_Appareil;
    private String Nom_Appareil;
    private String Type_Appareil;
    private Piece Piece;
    /**
     * Starts at 0 when a constructor or a JSON read does not set it.
     */
    private int Valeur_Appareil = 0;
    /**
     * Set only inside getLogo, so it stays 0 until getLogo runs with a known type. It is also
     * parceled, so a copy keeps the last icon computed.
     */
    @DrawableRes
    private int logo;

    /**
     * These labels are per-instance fields and are parceled, and the is* checks compare
     * Type_Appareil against them rather than against literals.
     */
    public String TAG_VOLET = "Volet";
    public String TAG_LUMIERE = "Lumiere";
    public String TAG_PRISE = "Prise";

    public Appareil(){}

    public Appareil(int id, String nom_appareil, String type, Piece piece, int valeur_appareil){
        ID_Appareil = id;
        Nom_Appareil = nom_appareil;
        Type_Appareil = type;
        Piece = piece;
        Valeur_Appareil = valeur_appareil;
    }

    /**
     * The read order is id, name, type, room, value, logo and then the three tags, which mirrors
     * writeToParcel; changing one side without the other shifts every later field.
     */
    protected Appareil(Parcel in) {
        ID_Appareil = in.readInt();
        Nom_Appareil = in.readString();
        Type_Appareil = in.readString();
        Piece = in.readParcelable(Piece.class.getClassLoader());
        Valeur_Appareil = in.readInt();
        logo = in.readInt();
        TAG_VOLET = in.readString();
        TAG_LUMIERE = in.readString();
        TAG_PRISE = in.readString();
    }
    public static final Creator<Appareil> CREATOR = new Creator<Appareil>() {
        @Override
        public Appareil createFromParcel(Parcel in) {
            return new Appareil(in);
        }

        @Override
        public Appareil[] newArray(int size) {
            return new Appareil[size];
        }
    };

    /**
     * On a missing or mistyped key the stack trace is printed and parsing stops. Fields read
     * before that key keep their parsed values and later ones keep their defaults; the keys are
     * "ID_appareil", "Nom_appareil", "Type" and "Valeur".
     */
    public Appareil(JSONObject jsonObject){
        try{
            ID_Appareil = jsonObject.getInt("ID_appareil");
            Nom_Appareil = jsonObject.getString("Nom_appareil");
            Type_Appareil = jsonObject.getString("Type");
            Piece = new Piece(jsonObject);
            Valeur_Appareil = jsonObject.getInt("Valeur");

        }catch(JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * Same parsing as the JSON constructor, but on an existing object. If a key fails, the fields
     * before it are overwritten and the ones after it keep their previous values.
     */
    public void setAppareil(JSONObject jsonObject){
        try{
            this.ID_Appareil = jsonObject.getInt("ID_appareil");
            this.Nom_Appareil = jsonObject.getString("Nom_appareil");
            this.Type_Appareil = jsonObject.getString("Type");
            this.Piece = new Piece(jsonObject);
            this.Valeur_Appareil = jsonObject.getInt("Valeur");

        }catch(JSONException e){
            e.printStackTrace();
        }
    }
    public void setPiece(Piece piece){this.Piece=piece;}
    public void setID(int id){
        this.ID_Appareil=id;
    }
    public void setNom(String nom){
        this.Nom_Appareil=nom;
    }
    public void setType(String type){
        this.Type_Appareil=type;
    }
    public void setValeur(int valeur){
        this.Valeur_Appareil = valeur;
    }
    public int getID(){
        return this.ID_Appareil;
    }
    public String getNom(){
        return this.Nom_Appareil;
    }
    public String getType(){
        return this.Type_Appareil;
    }
    public Piece getPiece(){
        return this.Piece;
    }
    public int getValeur(){return this.Valeur_Appareil;}
    /**
     * Switching on a null type throws NullPointerException. An unknown type leaves logo at its
     * previous value, for example "Lumiere" gives ic_lampe, but "Four" returns whatever was last
     * set, or 0.
     */
    public int getLogo(){
        switch (Type_Appareil){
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
     * Throws NullPointerException when the type was never set, because equals is called on
     * Type_Appareil.
     */
    public boolean isLumiere(){return Type_Appareil.equals(TAG_LUMIERE); }
    public boolean isVolet(){return Type_Appareil.equals(TAG_VOLET); }
    public boolean isPrise(){return Type_Appareil.equals(TAG_PRISE); }
    public String getTAG_LUMIERE(){return TAG_LUMIERE;}
    public String getTAG_PRISE(){return TAG_PRISE;}
    public String getTAG_VOLET(){return TAG_VOLET;}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must stay in the same order as the Parcel constructor reads.
        dest.writeInt(ID_Appareil);
        dest.writeString(Nom_Appareil);
        dest.writeString(Type_Appareil);
        dest.writeParcelable(Piece, flags);
        dest.writeInt(Valeur_Appareil);
        dest.writeInt(logo);
        dest.writeString(TAG_VOLET);
        dest.writeString(TAG_LUMIERE);
        dest.writeString(TAG_PRISE);

    }

}
