/*
 * Holds one user account: an id, name parts, sex, a birth date stored as "yyyy-mm-dd", and a
 * privilege level stored as 0, 1 or 2. getPrivilegeString and setPrivilegeString map that level to
 * and from the three label strings. The date methods turn a "dd/mm/yyyy" entry into the stored
 * form and back by fixed character positions. A Client is built from a JSON object or restored
 * from a Parcel, which must read fields in writeToParcel's order.
 */
package william.quietmoves.Classe;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class Client implements Parcelable {
    int ID = 0;
    String Nom = "";
    String Prenom = "";
    String Sexe = "";
    String Date_naissance = "";
    /**
     * Ranges 0 to 2 in the code that maps it: 0 is super admin, 1 is admin and 2 is plain user.
     */
    int Privilege;

    /**
     * Labels used by both privilege conversions; they are parceled along with the data.
     */
    String TAG_SuperAdmin = "Super Admin";
    String TAG_Admin = "Admin";
    String TAG_Utilisateur ="Utilisateur";


    /**
     * Unlike the string-first order elsewhere, both ints come first here. This sequence must match
     * writeToParcel field for field.
     */
    protected Client(Parcel in) {
        ID = in.readInt();
        Privilege = in.readInt();
        Nom = in.readString();
        Prenom = in.readString();
        Sexe = in.readString();
        Date_naissance = in.readString();
        TAG_SuperAdmin = in.readString();
        TAG_Admin = in.readString();
        TAG_Utilisateur = in.readString();
    }

    public static final Creator<Client> CREATOR = new Creator<Client>() {
        @Override
        public Client createFromParcel(Parcel in) {
            return new Client(in);
        }

        @Override
        public Client[] newArray(int size) {
            return new Client[size];
        }
    };

    public Client(){
    }

    /**
     * On a missing key, earlier fields keep the values already parsed and later ones keep their
     * defaults, except Privilege, which then stays 2 (Utilisateur), the least rights.
     */
    public Client(JSONObject c){
        this.Privilege = 2;
        try {
            this.ID = c.getInt("ID");
            this.Nom = c.getString("Nom");
            this.Prenom = c.getString("Prenom");
            this.Sexe = c.getString("Sexe");
            this.Date_naissance = c.getString("Date_naissance");
            this.Privilege = c.getInt("Privilege");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    public void setID(int id){
        this.ID = id;
    }

    /**
     * These return this instance's labels, so callers can build choice lists that
     * setPrivilegeString will accept.
     */
    public String getTAG_Admin(){return TAG_Admin;}
    public String getTAG_SuperAdmin(){return TAG_SuperAdmin;}
    public String getTAG_Utilisateur(){return TAG_Utilisateur;}
    public int getID(){
        return this.ID;
    }
    public String getNom(){
        return this.Nom;
    }
    public String getPrenom(){
        return this.Prenom;
    }
    public String getNomPrenom(){
        // Joins family name then given name with one space, for example "Martin" and "Paul" give
        // "Martin Paul".
        return this.Nom+" "+this.Prenom;
    }
    public String getSexe(){
        return this.Sexe;
    }
    public String getDate_naissance(){
        return this.Date_naissance;
    }
    public String getDate_naissanceString(){
        // Expects the stored "yyyy-mm-dd" form, for example "1990-04-23" gives "23/04/1990". A
        // value shorter than 10 characters, such as the default "", throws
        // StringIndexOutOfBoundsException.
        String annee = this.Date_naissance.substring(0,4);
        String mois = this.Date_naissance.substring(5,7);
        String jour = this.Date_naissance.substring(8,10);
        return jour+"/"+mois+"/"+annee;}
    public void setNom(String nom){
        this.Nom = nom;
    }
    public void setPrenom(String prenom){
        this.Prenom =  prenom;
    }
    public void setSexe(String sexe){
        this.Sexe = sexe;
    }
    public void setPrivilege(int privilege){this.Privilege = privilege;}
    /**
     * Any text other than the two higher labels, null included, gives level 2. This is because
     * equals is called on the label, not on the argument.
     */
    public void setPrivilegeString(String privilege){
        if(TAG_SuperAdmin.equals(privilege)){
            this.Privilege = 0;
        }else if(TAG_Admin.equals(privilege)){
            this.Privilege = 1;
        }else{
            this.Privilege = 2;
        }
    }
    /**
     * Input is read as "dd/mm/yyyy" by position only, so any single separator works. For example
     * "23/04/1990" is stored as "1990-04-23", and input shorter than 10 characters throws
     * StringIndexOutOfBoundsException.
     */
    public void setDate_naissance(String date){
        String annee = date.substring(6,10);
        String mois = date.substring(3,5);
        String jour = date.substring(0,2);

        this.Date_naissance = annee+"-"+mois+"-"+jour;
    }
    public int getPrivilege(){return Privilege;}
    /**
     * Levels outside 0 to 2 return a single space rather than null.
     */
    public String getPrivilegeString(){
        String privilege;
        switch (this.Privilege){
            case(0):
                privilege = TAG_SuperAdmin;
                break;
            case(1):
                privilege = TAG_Admin;
                break;
            case(2):
                privilege = TAG_Utilisateur;
                break;
            default:
                privilege = " ";
                break;
        }
        return privilege;
    }
    /**
     * Performs the same position-based "dd/mm/yyyy" to "yyyy-mm-dd" conversion as
     * setDate_naissance.
     */
    public void setConvertitDate(String date){
        String annee = date.substring(6,10);
        String mois = date.substring(3,5);
        String jour = date.substring(0,2);

        this.Date_naissance = annee+"-"+mois+"-"+jour;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must match the Parcel constructor: the two ints first, then the six strings.
        dest.writeInt(ID);
        dest.writeInt(Privilege);
        dest.writeString(Nom);
        dest.writeString(Prenom);
        dest.writeString(Sexe);
        dest.writeString(Date_naissance);
        dest.writeString(TAG_SuperAdmin);
        dest.writeString(TAG_Admin);
        dest.writeString(TAG_Utilisateur);
    }

}
