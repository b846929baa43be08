/*
 * Wraps the app's default SharedPreferences to save, read and delete string values by key, reusing
 * one editor.
 */
package william.quietmoves.Classe;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class Memoire {

    private Context Activity;
    private SharedPreferences preferences ;
    private SharedPreferences.Editor editor;

    public Memoire(Context Activite){
        Activity = Activite;
        preferences = PreferenceManager.getDefaultSharedPreferences(Activity);
        editor = preferences.edit();
    }


    /**
     * commit writes synchronously, so the value is stored when this returns.
     */
    public void SaveString(String NomES, String ValeurES) {

        editor.putString(NomES, ValeurES);
        editor.commit();
    }

    public String RecupString(String NomSS, String ValeurSiNullS){

        String Valeur =  preferences.getString(NomSS, ValeurSiNullS);
        return Valeur;
    }

    /**
     * apply updates the in-memory preferences at once and writes to disk in the background.
     */
    public void EffacementS(  String NomS){
        editor.remove(NomS);
        editor.apply();
    }
}
