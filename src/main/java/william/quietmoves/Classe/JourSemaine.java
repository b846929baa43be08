/*
 * Stores which of the seven weekdays are selected as a list of booleans, index 0 for Monday
 * through 6 for Sunday. It turns that selection into localized day names, their three-letter
 * abbreviations or a 0/1 flag per day. A selection comes in as a 0/1 int per day, as a JSON object
 * keyed by French day names, as a list of indices or from a Parcel. It leaves through the getters
 * or writeToParcel. Every instance reads the seven names from MenuPrincipal.activity's resources
 * when it is created, so that activity must be set before any construction, unparceling included.
 */
package william.quietmoves.Classe;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import william.quietmoves.Activity.MenuPrincipal;
import william.quietmoves.R;

public class JourSemaine implements Parcelable {
    private List<Boolean> JourdelaSemaine = new ArrayList<Boolean>();
    /**
     * Name order matches the boolean list index by index, and every lookup below depends on that
     * pairing.
     */
    private String[] JourSemaineString = {MenuPrincipal.activity.getString(R.string.lundi),MenuPrincipal.activity.getString(R.string.mardi),MenuPrincipal.activity.getString(R.string.mercredi),MenuPrincipal.activity.getString(R.string.jeudi),MenuPrincipal.activity.getString(R.string.vendredi),MenuPrincipal.activity.getString(R.string.samedi),MenuPrincipal.activity.getString(R.string.dimanche)};

    public static final Creator<JourSemaine> CREATOR = new Creator<JourSemaine>() {
        @Override
        public JourSemaine createFromParcel(Parcel in) {
            return new JourSemaine(in);
        }

        @Override
        public JourSemaine[] newArray(int size) {
            return new JourSemaine[size];
        }
    };

    //  CONTRUCTEUR  ************************************

    public JourSemaine() {

        for(int i = 0 ; i < 7 ; i++){
            JourdelaSemaine.add(false);
        }
    }

    /**
     * An argument counts as selected only when it equals exactly 1. For example (1,0,0,0,2,0,1)
     * selects Monday and Sunday, because 2 maps to false.
     */
    public JourSemaine(int lun, int mar, int mer, int jeu, int ven, int sam, int dim) {
        JourdelaSemaine.clear();
        JourdelaSemaine.add(inttoBool(lun));
        JourdelaSemaine.add(inttoBool(mar));
        JourdelaSemaine.add(inttoBool(mer));
        JourdelaSemaine.add(inttoBool(jeu));
        JourdelaSemaine.add(inttoBool(ven));
        JourdelaSemaine.add(inttoBool(sam));
        JourdelaSemaine.add(inttoBool(dim));
    }

    /**
     * Reads the names array and then the flag list, the same order writeToParcel writes them.
     */
    protected JourSemaine(Parcel in) {
        JourSemaineString = in.createStringArray();
        in.readList(JourdelaSemaine, Boolean.class.getClassLoader());
    }

    /**
     * Expects integer keys Lundi through Dimanche. A missing key, or a value that cannot be read
     * as an int, stops reading there, so the list holds only the days read before it.
     */
    public JourSemaine(JSONObject jsonObject) {
        JourdelaSemaine.clear();
        try {
            JourdelaSemaine.add(inttoBool(jsonObject.getInt("Lundi")));
            JourdelaSemaine.add(inttoBool(jsonObject.getInt("Mardi")));
            JourdelaSemaine.add(inttoBool(jsonObject.getInt("Mercredi")));
            JourdelaSemaine.add(inttoBool(jsonObject.getInt("Jeudi")));
            JourdelaSemaine.add(inttoBool(jsonObject.getInt("Vendredi")));
            JourdelaSemaine.add(inttoBool(jsonObject.getInt("Samedi")));
            JourdelaSemaine.add(inttoBool(jsonObject.getInt("Dimanche")));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    //METHODES PRIVE  *********************************

    public void setJourdelaSemaine(List<Integer> Jour) {
        // Resets every day to false first, so the result reflects only the given indices. Indices
        // must be 0 to 6: [0, 4] selects Monday and Friday, duplicates are harmless, and 7 makes
        // List.set throw.
        initialisation();
        for (int i = 0; i < Jour.size(); i++) {
            JourdelaSemaine.set(Jour.get(i), true);
        }
    }

    private void initialisation() {
        JourdelaSemaine.clear();

        for(int i = 0 ; i < 7 ; i++){
            JourdelaSemaine.add(false);
        }
    }

    private boolean inttoBool(int i) {
        if (i == 1) {
            return true;
        }
        return false;
    }

    private int booltoInt(boolean b) {
        int i = 0;
        if (b) {
            i = 1;
            return i;
        }
        return i;
    }


    //METHODES PUBLIC  ********************************

    public String[] getJourSemaineString() {
        return JourSemaineString;
    }

    public List<String> getJourSelectListString(){
        List<String> JourSelectione = new ArrayList<>();
        for (int i = 0 ; i < JourdelaSemaine.size() ; i++){
            if(JourdelaSemaine.get(i)){
                JourSelectione.add(JourSemaineString[i]);
            }

        }
        return JourSelectione;
    }

    public List<String> getJourSelectListStringSub(){
        List<String> JourSelectioneSub = new ArrayList<>();
        for (int i = 0 ; i < JourdelaSemaine.size() ; i++){
            if(JourdelaSemaine.get(i)){
                // Each name must be at least three characters long, otherwise substring throws.
                String sub = JourSemaineString[i].substring(0,3);
                JourSelectioneSub.add(sub);
            }

        }
        return JourSelectioneSub;
    }

    /**
     * Returns true when at least one day is selected and false when none is, because NbJourSelect
     * only ever becomes 1.
     */
    public boolean getPlusieurJours(){
        int NbJourSelect = 0;
        for (int i = 0 ; i < JourdelaSemaine.size() ; i++){

            if(booltoInt(JourdelaSemaine.get(i)) == 1){
                NbJourSelect = 1 ;
            }
        }
        return inttoBool(NbJourSelect);
    }

    public int getLundi() {
        return booltoInt(JourdelaSemaine.get(0));
    }

    public int getMardi() {
        return booltoInt(JourdelaSemaine.get(1));
    }

    public int getMercredi() {
        return booltoInt(JourdelaSemaine.get(2));
    }

    public int getJeudi() {
        return booltoInt(JourdelaSemaine.get(3));
    }

    public int getVendredi() {
        return booltoInt(JourdelaSemaine.get(4));
    }

    public int getSamedi() {
        return booltoInt(JourdelaSemaine.get(5));
    }

    public int getDimanche() {
        return booltoInt(JourdelaSemaine.get(6));
    }


    /**
     * Each abbreviation is followed by ", ", the last one included. With names Lundi and Vendredi
     * selected this gives "Lun, Ven, ", and with no selection it gives an empty string.
     */
    public String getJourSelectStringSub(){
        String Jourselect = "";
        for (int i = 0 ; i < JourdelaSemaine.size() ; i++){
            if(JourdelaSemaine.get(i)){
                String sub = JourSemaineString[i].substring(0,3);
                Jourselect += sub + ", ";
            }

        }
        return Jourselect;
    }




    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Field order here must stay in step with the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringArray(JourSemaineString);
        dest.writeList(JourdelaSemaine);
    }
}
