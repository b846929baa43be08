/*
 * Holds one entry of the main screen, which is either a list of connected client or mobile names
 * with a title (Type 0) or a single device (Type 1). getType tells which fields are meaningful;
 * the list constructor leaves the device null, and the device constructor leaves the list empty
 * and the title "".
 */
package william.quietmoves.Classe;

import java.util.ArrayList;
import java.util.List;

public class InfoPrincipale {

    private List<String> Info = new ArrayList<>();
    private String TitreInfo = "";
    private int Type;

    private Appareil Appareil;


    public InfoPrincipale(){

    }
    /**
     * Chooses the mobile list whenever one is given, so clientConnecte is used only when
     * portableConnecte is null. Both cases set Type 0, and the list is stored by reference.
     */
    public InfoPrincipale(List<String> clientConnecte, List<String> portableConnecte){
        if(portableConnecte == null){
            this.Info = clientConnecte;
            this.TitreInfo = "Client connecté";
            Type = 0;
        }else{
            this.Info = portableConnecte;
            this.TitreInfo = "Mobile connecté";
            Type = 0;
        }

    }
    public InfoPrincipale(Appareil appareil){
            this.Appareil = appareil;
            Type = 1;
    }

    public void setAppareil(Appareil Appareil){
        this.Appareil = Appareil;
    }
    public List<String> getInfoConnecte(){
        return this.Info;
    }
    /**
     * With the default empty list this gives "[]". If a null client list was stored, it throws
     * NullPointerException.
     */
    public String getInfoToString(){
        return this.Info.toString();
    }
    public Appareil getAppareil(){
        return this.Appareil;
    }
    public String getTitreInfo(){
        return TitreInfo;
    }
    public int getType(){
        return this.Type;
    }

}
