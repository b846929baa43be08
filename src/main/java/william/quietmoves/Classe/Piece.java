/*
 * A room with an integer ID and a name, built empty, from a JSON object with keys ID and Nom, or
 * from a Parcel, and matched by name through isWith.
 */
package william.quietmoves.Classe;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class Piece implements Parcelable {
    private int ID ;
    private String Nom ;

    public Piece() {}

    /**
     * If ID reads but Nom is missing, the ID is kept and Nom stays null.
     */
    public Piece(JSONObject c) {
        try {
            this.ID= c.getInt("ID");
            this.Nom= c.getString("Nom");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //METHODES Parcelable  ************************************

    protected Piece(Parcel in) {
        ID = in.readInt();
        Nom = in.readString();
    }

    public static final Creator<Piece> CREATOR = new Creator<Piece>() {
        @Override
        public Piece createFromParcel(Parcel in) {
            return new Piece(in);
        }

        @Override
        public Piece[] newArray(int size) {
            return new Piece[size];
        }
    };

    //METHODES PUBLIC  *****************************************************************************

    public int getID() {
        return ID;
    }

    public String getNom() {
        return Nom;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public void setNom(String nom) {
        Nom = nom;
    }
    public Piece isWith(int idP){
        Piece piece = new Piece();
        return piece;
    }

    /**
     * Returns a copy of this room when the names are equal, otherwise a new Piece with ID 0 and a
     * null name. A null argument throws.
     */
    public Piece isWith(String Nom){
        Piece piece = new Piece();
        if(Nom.equals(this.Nom)){

            piece.setID(this.ID);
            piece.setNom(this.Nom);

        }

        return piece;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes ID then Nom, the order the Parcel constructor reads.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(ID);
        dest.writeString(Nom);
    }
}
