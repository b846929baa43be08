/*
 * Holds one phone's ID and name plus three display texts: owner, last connection and service
 * start. The one-object constructor fills the owner and last-connection texts with fixed
 * placeholders. The three-object constructor builds them from a person record and a connection
 * record. Dates arrive as strings starting with year-month-day and are rewritten as
 * day/month/year.
 */
package william.quietmoves.Classe;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class Portable implements Parcelable {

    private int ID ;
    private String Nom ;
    private String Client;
    private String DerniereConnection;
    private String  MiseService;

    public Portable() {}

    public Portable(JSONObject c) {
        try {
            this.ID = c.getInt("ID");
            this.Nom = c.getString("Nom");
            // Placeholders used when no owner or connection data is passed.
            this.Client = "Aucun contact";
            this.DerniereConnection = "Aucune connection";

            // Takes characters 0-4, 5-7 and 8-10, so a value shaped YYYY-MM-DD... becomes
            // DD/MM/YYYY. A string shorter than ten characters throws
            // StringIndexOutOfBoundsException, which this catch does not handle.
            String annee = c.getString("Date_service").substring(0, 4);
            String mois  = c.getString("Date_service").substring(5, 7);
            String jour = c.getString("Date_service").substring(8, 10);
            this.MiseService = "Mise en service :" + jour + "/" + mois + "/" + annee ;

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * c is the phone record with ID, Nom and Date_service, p the connection record with
     * Date_debut, and np the person with Nom and Prenom.
     */
    public Portable(JSONObject c, JSONObject p, JSONObject np) {
        try {
            this.ID = c.getInt("ID");
            this.Nom = c.getString("Nom");


            // This local Nom shadows the field; the phone's own name was already stored through
            // this.Nom.
            String Nom = np.getString("Nom");
            String Prenom = np.getString("Prenom");
            this.Client = Nom +" " + Prenom;

            // Same date reshaping as for Date_service, applied to the connection's start value.
            String annee = p.getString("Date_debut").substring(0, 4);
            String mois  = p.getString("Date_debut").substring(5, 7);
            String jour = p.getString("Date_debut").substring(8, 10);
            this.DerniereConnection = "Derni\u00e8re connection :" + jour + "/" + mois + "/" + annee ;

            annee = c.getString("Date_service").substring(0, 4);
            mois  = c.getString("Date_service").substring(5, 7);
            jour = c.getString("Date_service").substring(8, 10);
            this.MiseService = "Mise en service :" + jour + "/" + mois + "/" + annee ;

            } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //METHODES Parcelable  ************************************

    protected Portable(Parcel in) {
        // Reads fields in the same order writeToParcel writes them.
        ID = in.readInt();
        Nom = in.readString();
        Client = in.readString();
        DerniereConnection = in.readString();
        MiseService = in.readString();
    }

    public static final Creator<Portable> CREATOR = new Creator<Portable>() {
        @Override
        public Portable createFromParcel(Parcel in) {
            return new Portable(in);
        }

        @Override
        public Portable[] newArray(int size) {
            return new Portable[size];
        }
    };


    //METHODES PUBLIC  *****************************************************************************

    public int getID() {
        return ID;
    }

    public String getClient() {
        return Client;
    }

    public String getDerniereConnection() {
        return DerniereConnection;
    }

    public String getMiseService() {
        return MiseService;
    }

    public String getNom() {
        return Nom;
    }

    public void setNom(String nom) {
        Nom = nom;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public void setClient(String client) {
        Client = client;
    }

    public void setDerniereConnection(String derniereConnection) {
        DerniereConnection = derniereConnection;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(ID);
        dest.writeString(Nom);
        dest.writeString(Client);
        dest.writeString(DerniereConnection);
        dest.writeString(MiseService);
    }
}
