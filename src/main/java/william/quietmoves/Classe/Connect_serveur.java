/*
 * A client for the home-automation server. Each request method builds a URL-encoded form body and
 * posts it through Connection to a PHP script under Adresse + "android/". It then turns the JSON
 * array reply into model objects, an ID or a boolean. Login state lives in shared fields:
 * getSession_valide fills IDClient and IDMaison from the credentials, getPortable_valide then uses
 * IDMaison with the MAC and serial to fill IDPortable, and most later requests post these IDs, so
 * that call order matters. Caught failures leave defaults (0, null, false, or an empty or partial
 * list) as results, and only the identity fields travel through a Parcel.
 */
package william.quietmoves.Classe;

import android.app.Activity;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Connect_serveur extends Activity implements Parcelable {
    /**
     * IDClient and IDMaison stay 0 until getSession_valide reads them from the login reply. Nearly
     * every later request posts IDMaison, so a request made before a successful login sends 0 for
     * the house.
     */
    int IDClient,IDMaison;
    /**
     * Login credentials and device identity. The default constructor leaves them null, while
     * effaceall sets them to "", which URLEncoder can still encode.
     */
    String Identifiant,MotdePasse,AdresseMac,NdeSerie ;
    /**
     * Result of the most recent getPortable_valide call; it is parcelled as a single byte.
     */
    boolean PortableValide;
    /**
     * NbProgramme is overwritten with the number of device rows from getAppareil or
     * getAppareilPiece, whichever ran last. IDPortable comes from the first row of the
     * getPortable_valide reply and is posted by sessionActive, sessionDesactive and
     * updateswitchappareil.
     */
    int NbProgramme,IDPortable;
    // Adresse du serveur de la maison; la propriété système quietmoves.serveur la remplace (tests, essais)
    String Adresse=System.getProperty("quietmoves.serveur", "http://serveur-domotique.example/");
    /**
     * Devices that the last getTableaudeBord call reported active at the current hour.
     * getAppareilActiveHeure hands out this same list object, so holders of it see it cleared and
     * refilled on each dashboard refresh.
     */
    List<Appareil> AppareilActiveHeure=new  ArrayList<Appareil>();


    /**
     * Leaves every string null and every ID 0, so setIdentifiant must run before any request that
     * encodes the credentials, MAC or serial.
     */
    public Connect_serveur() {
    }
    /**
     * Reads the fields in exactly the order writeToParcel writes them. Adresse and
     * AppareilActiveHeure are not in the parcel, so a rebuilt object gets them from their field
     * initialisers: the address is looked up again and the list starts empty.
     */
    protected Connect_serveur(Parcel in) {
        IDClient = in.readInt();
        IDMaison = in.readInt();
        Identifiant = in.readString();
        MotdePasse = in.readString();
        AdresseMac = in.readString();
        NdeSerie = in.readString();
        PortableValide = in.readByte() != 0;
        NbProgramme = in.readInt();
        IDPortable = in.readInt();
    }
    /**
     * Only stores the credentials and device identity; no request is made until a method such as
     * getSession_valide is called.
     */
    public Connect_serveur(String Ident, String MdP, String AdresMac, String NSerie) {
        Identifiant=Ident;
        MotdePasse=MdP;
        AdresseMac= AdresMac;
        NdeSerie=NSerie;
    }

    /**
     * Replaces all four identity strings at once, for example after effaceall, without touching
     * IDClient, IDMaison or IDPortable.
     */
    public void setIdentifiant(String identifiant, String motDePasse, String adresseMac, String ndeSerie) {
        Identifiant=identifiant;
        MotdePasse= motDePasse;
        AdresseMac=adresseMac;
        NdeSerie=ndeSerie;
    }

    /**
     * Base URL to which every request appends its "android/<script>.php" path, so it has to end
     * with "/" for the paths to join correctly.
     */
    public String getAdresse(){
        return Adresse;
    }
    /**
     * Stays 0 until getPortable_valide finds this phone in the house.
     */
    public int getIDPortable(){
        return IDPortable;
    }


    /**
     * Clears login and device state. Adresse and AppareilActiveHeure are left as they are, and the
     * next successful getSession_valide refills IDClient and IDMaison.
     */
    public void effaceall(){
        IDClient=0;
        IDMaison=0;
        Identifiant="";
        MotdePasse="";
        AdresseMac="";
        NdeSerie="";
        PortableValide=false;
        NbProgramme=0;
        IDPortable=0;
    }


  /*
        Partie connexion a la session.
  */
  //Connexion au serveur et renvoie du resultat sous format JSON//
  private String Connection(URL url,String envoie){
      // Unreachable server: "" makes the callers' JSON parsing fail with the JSONException they catch.
      String result="";
      String line;
      try {
          // Opens the connection, writes the form body, then reads the whole reply as text.
          // setDoOutput(true) is what allows getOutputStream, and for an HTTP URL it turns the
          // request into a POST carrying the body.
          URLConnection conn = url.openConnection();
          conn.setDoOutput(true);
          // The body holds only the ASCII produced by URLEncoder, so the writer's default charset
          // cannot alter it. It is written and closed before getInputStream, which is the call
          // that waits for the server's answer.
          OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
          wr.write(envoie);
          wr.flush();
          wr.close();
          // Without an explicit charset the reply is decoded with the platform default, which is
          // UTF-8 on Android.
          BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
          StringBuilder sb = new StringBuilder();
          while ((line = reader.readLine()) != null)
          {
              // Each line gets "\n" back. The JSON parser skips whitespace, so a reply spread over
              // several lines parses the same as a one-line reply.
              sb.append(line + "\n");
          }
          reader.close();
          result = sb.toString();

      } catch (Exception e) {
          // For HTTP, getInputStream throws on error status codes, so a failing script ends here
          // as well and its error body is never read.
          Log.i("Exception", e.getMessage());
      }
      return result;
  }

    public boolean getSession_valide() {
        // Checks the credentials. On success it stores the client and house IDs from the first
        // reply row, and it returns true only when that row was read.
        URL url;
        boolean sessionvalide=false;
        try {

                url = new URL(Adresse + "android/checkIdentifiant.php");

        String envoie = null;

            // Every request starts with the same Securite pair and then adds its own fields. Pairs
            // are joined with "&", and both keys and values pass through URLEncoder, so a password
            // such as "a&b=c" travels as "a%26b%3Dc" and cannot split the body into extra pairs.
            envoie = URLEncoder.encode("Securite", "UTF-8") + "=" + URLEncoder.encode("SECURITE_PLACEHOLDER", "UTF-8");
            envoie += "&" + URLEncoder.encode("Identifiant", "UTF-8") + "=" + URLEncoder.encode(Identifiant, "UTF-8");
            envoie += "&" + URLEncoder.encode("MotdePasse", "UTF-8") + "=" + URLEncoder.encode(MotdePasse, "UTF-8");
            // An unparsable reply makes the JSONArray constructor throw, and an empty array makes
            // getJSONObject(0) throw. The broad catch then returns false with IDClient and
            // IDMaison left as they were.
            JSONArray identifiant = new JSONArray(Connection(url, envoie));
            JSONObject c = identifiant.getJSONObject(0);

            IDClient = c.getInt("ID");
            IDMaison = c.getInt("ID_maison");
            int Longretour=identifiant.length();
            if(Longretour==0){
                sessionvalide=false;
            }
            else sessionvalide=true;
        } catch (Exception e) {
            // This catch takes every Exception, not only JSON errors, so null credentials rejected
            // by the encoder also end as false rather than escaping.
            Log.i("Exception", e.getMessage());
        }
        return sessionvalide;
    }
    //Retour de la valeur de l'id client//
    public int getIDclient() {
        // Meaningful only after getSession_valide has returned true; before that it is 0 or a
        // value left from an earlier login.
        return IDClient;
    }
    public int getIdmaison() {
        return IDMaison;
    }

    //Verification du code d'activation//
    public boolean getCodeValide(String code_activation) {
        // Asks the server whether the activation code exists. The result is true when the reply
        // array has at least one row, and false for an empty array or any caught failure.
        URL url;
        int valcode=0;
        boolean resultat=false;
        try {
            url = new URL(Adresse + "android/checkCodeActive.php");
            String envoie = null;
            envoie = URLEncoder.encode("Securite", "UTF-8") + "=" + URLEncoder.encode("SECURITE_PLACEHOLDER", "UTF-8");
            envoie += "&" + URLEncoder.encode("Code_activation", "UTF-8") + "=" + URLEncoder.encode(code_activation, "UTF-8");
            // A reply of [] gives 0 rows and therefore false. An empty string from a failed
            // connection throws here, so valcode keeps its initial 0 and the result is also false.
            JSONArray code_val = new JSONArray(Connection(url, envoie));

            // Only the row count is used; the contents of the rows are ignored.
            valcode= code_val.length();



        } catch (JSONException e) {
            e.printStackTrace();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if (valcode!=0){
            resultat=true;
        }
        return resultat;
    }

    //Retour de la valeur disant si le portable est dans la base de donnée valeur_valide oui ou non//
    public boolean getPortable_valide() {
        // Looks this phone up by MAC and serial within the house, so getSession_valide must
        // already have set IDMaison. On success the ID of the first matching row goes into
        // IDPortable.
        URL url;
        int valportable=0;
        try {
            url = new URL(Adresse+"android/checkPortable.php");
            String envoie = null;
            envoie= URLEncoder.encode("Securite","UTF-8")+"="+URLEncoder.encode("SECURITE_PLACEHOLDER","UTF-8");
            // Only JSON, URL and encoding exceptions are caught here, so a null AdresseMac or
            // NdeSerie lets the encoder's exception escape to the caller.
            envoie += "&"+URLEncoder.encode("AdresseMac","UTF-8")+"="+URLEncoder.encode(AdresseMac,"UTF-8");
            envoie += "&"+URLEncoder.encode("NdeSerie","UTF-8")+"="+URLEncoder.encode(NdeSerie,"UTF-8");
            envoie += "&"+URLEncoder.encode("IDmaison","UTF-8")+"="+URLEncoder.encode(String.valueOf(IDMaison),"UTF-8");
            JSONArray portable_val = new JSONArray(Connection(url, envoie));

            // The row count is taken before getJSONObject(0). An empty reply therefore sets
            // valportable to 0 before that call throws, PortableValide ends false, and IDPortable
            // keeps its earlier value.
            valportable= portable_val.length();
            JSONObject c = portable_val.getJSONObject(0);

            IDPortable=c.getInt("ID");

            Log.i("IDPortable",String.valueOf(IDPortable));

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The field is rewritten on each call, so a failed check also replaces an earlier true.
        if(valportable!=0){
            PortableValide=true;
        }
        else PortableValide=false;
        return  PortableValide;
    }



  /*
        Partie gestion du portable.
  */
    //Mise a jour du tableau possable actif et valide ou non//
    public void setActivation_Portable(String code_activation) {

        // Registers this phone under the activation code, sending Build.MODEL (the device's model
        // name) as its name along with the MAC and serial. The reply is ignored, so this method
        // reports nothing about success.
        String Nom_portable = Build.MODEL;
        URL url;
        try {

            url = new URL(Adresse + "android/setPortableActive.php");
            String envoie = null;
            envoie = URLEncoder.encode("Securite", "UTF-8") + "=" + URLEncoder.encode("SECURITE_PLACEHOLDER", "UTF-8");
            envoie += "&" + URLEncoder.encode("Nom", "UTF-8") + "=" + URLEncoder.encode(Nom_portable, "UTF-8");
            envoie += "&" + URLEncoder.encode("Code_activation", "UTF-8") + "=" + URLEncoder.encode(code_activation, "UTF-8");
            envoie += "&" + URLEncoder.encode("AdresseMac", "UTF-8") + "=" + URLEncoder.encode(AdresseMac, "UTF-8");
            envoie += "&" + URLEncoder.encode("NdeSerie", "UTF-8") + "=" + URLEncoder.encode(NdeSerie, "UTF-8");
            Connection(url, envoie);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void sessionActive(){
        URL url;
        try {
            // Tells the server this client is active on this phone. Both IDs come from earlier
            // login calls and are sent as 0 if those calls have not succeeded, and the reply is
            // ignored.
            url = new URL(Adresse + "android/checkSessionActive.php");
            String envoie = null;
            envoie = URLEncoder.encode("Securite", "UTF-8") + "=" + URLEncoder.encode("SECURITE_PLACEHOLDER", "UTF-8");
            envoie += "&" + URLEncoder.encode("ID_client", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(IDClient), "UTF-8");
            envoie += "&" + URLEncoder.encode("ID_portable", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(IDPortable), "UTF-8");
            Connection(url, envoie);
        } catch (Exception e) {
            Log.i("Exception", e.getMessage());
        }

    }
    public void sessionDesactive(){
        URL url;
        try {
            // Counterpart of sessionActive with the same two IDs. Like it, it blocks the calling
            // thread for the round trip and discards the reply.
            url = new URL(Adresse + "android/checkSessionDesactive.php");
            String envoie = null;
            envoie = URLEncoder.encode("Securite", "UTF-8") + "=" + URLEncoder.encode("SECURITE_PLACEHOLDER", "UTF-8");
            envoie += "&" + URLEncoder.encode("ID_client", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(IDClient), "UTF-8");
            envoie += "&" + URLEncoder.encode("ID_portable", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(IDPortable), "UTF-8");
            Connection(url, envoie);
        } catch (Exception e) {
            Log.i("Exception", e.getMessage());
        }

    }
  /*
        Partie recuperation des donnée du client
   */

    public JSONObject getDonneeClient() {
        // Returns the first row of the client's data as a raw JSONObject. It returns null when the
        // reply is empty or unparsable or a request step fails, so callers have to check for null.
        URL url;
        JSONObject c=null;
        try {
            Log.i("IDclient", String.valueOf(IDClient));
            url = new URL(Adresse + "android/getDonnee.php");
            String envoie = null;
            envoie = URLEncoder.encode("Securite", "UTF-8") + "=" + URLEncoder.encode("SECURITE_PLACEHOLDER", "UTF-8");
            envoie += "&" + URLEncoder.encode("IDclient", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(IDClient), "UTF-8");
            // The whole array and its first row are printed to standard output, which on Android
            // goes to the log.
            JSONArray donneclient = new JSONArray(Connection(url, envoie));
            System.out.println(donneclient);
            c = donneclient.getJSONObject(0);
            System.out.println(c);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return c;

    }

  /*
    Partie permettant de mettre le programe en base de donnée
     */
    public void updateswitchprogramme(final DonneProgramme mDonneProgramme){
        // The request runs on a new thread, so the method returns at once and gives the caller no
        // result.
        new Thread(new Runnable() {
            URL url;
            String envoie,statut;
            @Override
            public void run() {
                try {
                    // The boolean status is sent as the word "Marche" for true and "Arret" for
                    // false.
                    if(mDonneProgramme.getStatut()){
                        statut="Marche";
                    }
                    else {statut="Arret";}
                    url = new URL(Adresse+"android/editSwitchProgramme.php");
                    envoie = URLEncoder.encode("Securite","UTF-8")+"="+URLEncoder.encode("SECURITE_PLACEHOLDER","UTF-8");
                    envoie += "&"+URLEncoder.encode("IDprogramme","UTF-8")+"="+URLEncoder.encode(String.valueOf(mDonneProgramme.getID()),"UTF-8");
                    envoie += "&"+URLEncoder.encode("Statut","UTF-8")+"="+URLEncoder.encode(statut,"UTF-8");
                    Log.i("Modife",envoie);
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                Connection(url,envoie);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                    }
                });
            }
        }).start();
    }
    public void updateProgramme(DonneProgramme dProgramme){
        // Sends the complete program, including its ID so the server edits that row. It blocks the
        // calling thread until the reply arrives, and the reply is discarded. The body matches
        // setProgramme's plus the IDprogramme pair.
        URL url;
        String envoie;
        try {
            url = new URL(Adresse+"android/editProgramme.php");
            envoie = URLEncoder.encode("Securite","UTF-8")+"="+URLEncoder.encode("SECURITE_PLACEHOLDER","UTF-8");
            envoie += "&"+URLEncoder.encode("IDprogramme","UTF-8")+"="+URLEncoder.encode(String.valueOf(dProgramme.getID()),"UTF-8");
            envoie += "&"+URLEncoder.encode("Lundi","UTF-8")+"="+URLEncoder.encode(String.valueOf(dProgramme.getJourSemaine().getLundi()),"UTF-8");
            envoie += "&"+URLEncoder.encode("Mardi","UTF-8")+"="+URLEncoder.encode(String.valueOf(dProgramme.getJourSemaine().getMardi()),"UTF-8");
            envoie += "&"+URLEncoder.encode("Mercredi","UTF-8")+"="+URLEncoder.encode(String.valueOf(dProgramme.getJourSemaine().getMercredi()),"UTF-8");
            envoie += "&"+URLEncoder.encode("Jeudi","UTF-8")+"="+URLEncoder.encode(String.valueOf(dProgramme.getJourSemaine().getJeudi()),"UTF-8");
            envoie += "&"+URLEncoder.encode("Vendredi","UTF-8")+"="+URLEncoder.encode(String.valueOf(dProgramme.getJourSemaine().getVendredi()),"UTF-8");
            envoie += "&"+URLEncoder.encode("Samedi","UTF-8")+"="+URLEncoder.encode(String.valueOf(dProgramme.getJourSemaine().getSamedi()),"UTF-8");
            envoie += "&"+URLEncoder.encode("Dimanche","UTF-8")+"="+URLEncoder.encode(String.valueOf(dProgramme.getJourSemaine().getDimanche()),"UTF-8");
            envoie += "&"+URLEncoder.encode("Nom_programme","UTF-8")+"="+URLEncoder.encode(dProgramme.getNomProgramme(),"UTF-8");
            envoie += "&"+URLEncoder.encode("Statut","UTF-8")+"="+URLEncoder.encode(dProgramme.getStatutString(),"UTF-8");
            envoie += "&"+URLEncoder.encode("Type","UTF-8")+"="+URLEncoder.encode(dProgramme.getType(),"UTF-8");
            envoie += "&"+URLEncoder.encode("Valeur","UTF-8")+"="+URLEncoder.encode(dProgramme.getValeurActionObjetString(),"UTF-8");
            envoie += "&"+URLEncoder.encode("Jour","UTF-8")+"="+URLEncoder.encode(String.valueOf(dProgramme.getJour()),"UTF-8");
            envoie += "&"+URLEncoder.encode("Mois","UTF-8")+"="+URLEncoder.encode(String.valueOf(dProgramme.getMois()),"UTF-8");
            envoie += "&"+URLEncoder.encode("Annee","UTF-8")+"="+URLEncoder.encode(String.valueOf(dProgramme.getAnnee()),"UTF-8");
            envoie += "&"+URLEncoder.encode("Heure","UTF-8")+"="+URLEncoder.encode(String.valueOf(dProgramme.getHeure()),"UTF-8");
            envoie += "&"+URLEncoder.encode("Minute","UTF-8")+"="+URLEncoder.encode(String.valueOf(dProgramme.getMinute()),"UTF-8");
            envoie += "&"+URLEncoder.encode("IDmaison","UTF-8")+"="+URLEncoder.encode(String.valueOf(IDMaison),"UTF-8");
            // Selected devices are numbered from 0. Two devices with IDs 7 and 9 give
            // Appareil0=7&Appareil1=9, followed by NbAppareil=2 holding the count.
            for (int i=0; i<dProgramme.getAppareilSelectionne().size();i++){
                envoie+= "&"+URLEncoder.encode("Appareil"+i,"UTF-8")+"="+URLEncoder.encode(String.valueOf(dProgramme.getAppareilSelectionne().get(i).getID()),"UTF-8");
            }
            envoie += "&"+URLEncoder.encode("NbAppareil","UTF-8")+"="+URLEncoder.encode(String.valueOf(dProgramme.getAppareilSelectionne().size()),"UTF-8");
            Log.i("Envoie",envoie);
            Connection(url,envoie);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
    public void deleteProgramme (final int IDprogramme){

        // Deletes by program ID on a background thread. The method returns before the request is
        // even sent and reports nothing back.
        new Thread(new Runnable() {
            URL url;
            String envoie;

            @Override
            public void run() {
                try {
                    url = new URL(Adresse+"android/deleteProgramme.php");
                    envoie = URLEncoder.encode("Securite","UTF-8")+"="+URLEncoder.encode("SECURITE_PLACEHOLDER","UTF-8");
                    envoie += "&"+URLEncoder.encode("IDprogramme","UTF-8")+"="+URLEncoder.encode(String.valueOf(IDprogramme),"UTF-8");
                    Log.i("Supprime",envoie);
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                Connection(url,envoie);
            }
        }).start();
    }
    public List<DonneProgramme> getProgramme(){
        // Loads the house's programs, then makes one extra request per program to get its devices,
        // so n programs cost n+1 round trips on the calling thread.
        URL url;
        List<DonneProgramme> donne=new ArrayList<DonneProgramme>();
        try {
            url = new URL(Adresse + "android/getProgramme.php");
            String envoie = null;

            envoie = URLEncoder.encode("Securite", "UTF-8") + "=" + URLEncoder.encode("SECURITE_PLACEHOLDER", "UTF-8");
            envoie += "&" + URLEncoder.encode("ID_maison", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(IDMaison), "UTF-8");

            JSONArray programme = new JSONArray(Connection(url, envoie));

            for (int i=0;i<programme.length();i++) {
                List<Appareil> Appareilprog=new ArrayList<Appareil>();
                JSONObject c = programme.getJSONObject(i);
                URL url1 = new URL(Adresse + "android/getProgrammeAppareil.php");
                // ID_programme is appended to the base body, and the base is rebuilt right after
                // the request, so each device request carries exactly one program ID. For programs
                // 3 and 5 the two bodies end in ID_programme=3 and then ID_programme=5.
                envoie+= "&" + URLEncoder.encode("ID_programme", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(c.getInt("ID")), "UTF-8");
                JSONArray app_prog = new JSONArray(Connection(url1, envoie));
                envoie = URLEncoder.encode("Securite", "UTF-8") + "=" + URLEncoder.encode("SECURITE_PLACEHOLDER", "UTF-8");
                envoie += "&" + URLEncoder.encode("ID_maison", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(IDMaison), "UTF-8");
                for (int j=0;j<app_prog.length();j++) {
                JSONObject cm = app_prog.getJSONObject(j);
                Appareilprog.add(new Appareil(cm));
                    System.out.println(Appareilprog.get(j));
                }

            // JourSemaine is built from the same JSON row as the program, so the weekday values
            // are read from the program row itself.
            donne.add(new DonneProgramme(c,new JourSemaine(c),Appareilprog));
            }

        } catch (JSONException e) {
            // A JSON failure partway through the loop leaves the programs already added in the
            // returned list, and the remaining programs are dropped.
            e.printStackTrace();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return  donne;
    }
    public int setProgramme(DonneProgramme dProgramme){
        // Creates a program from the same fields as updateProgramme, without IDprogramme. It
        // returns the ID in the first reply row, or 0 when the reply is empty or any step fails.
        URL url;
        String envoie;
        int ID=0;
        try {
            url = new URL(Adresse+"android/setProgramme.php");
            envoie = URLEncoder.encode("Securite","UTF-8")+"="+URLEncoder.encode("SECURITE_PLACEHOLDER","UTF-8");
            envoie += "&"+URLEncoder.encode("Lundi","UTF-8")+"="+URLEncoder.encode(String.valueOf(dProgramme.getJourSemaine().getLundi()),"UTF-8");
            envoie += "&"+URLEncoder.encode("Mardi","UTF-8")+"="+URLEncoder.encode(String.valueOf(dProgramme.getJourSemaine().getMardi()),"UTF-8");
            envoie += "&"+URLEncoder.encode("Mercredi","UTF-8")+"="+URLEncoder.encode(String.valueOf(dProgramme.getJourSemaine().getMercredi()),"UTF-8");
            envoie += "&"+URLEncoder.encode("Jeudi","UTF-8")+"="+URLEncoder.encode(String.valueOf(dProgramme.getJourSemaine().getJeudi()),"UTF-8");
            envoie += "&"+URLEncoder.encode("Vendredi","UTF-8")+"="+URLEncoder.encode(String.valueOf(dProgramme.getJourSemaine().getVendredi()),"UTF-8");
            envoie += "&"+URLEncoder.encode("Samedi","UTF-8")+"="+URLEncoder.encode(String.valueOf(dProgramme.getJourSemaine().getSamedi()),"UTF-8");
            envoie += "&"+URLEncoder.encode("Dimanche","UTF-8")+"="+URLEncoder.encode(String.valueOf(dProgramme.getJourSemaine().getDimanche()),"UTF-8");
            envoie += "&"+URLEncoder.encode("Nom_programme","UTF-8")+"="+URLEncoder.encode(dProgramme.getNomProgramme(),"UTF-8");
            envoie += "&"+URLEncoder.encode("Statut","UTF-8")+"="+URLEncoder.encode(dProgramme.getStatutString(),"UTF-8");
            envoie += "&"+URLEncoder.encode("Type","UTF-8")+"="+URLEncoder.encode(dProgramme.getType(),"UTF-8");
            envoie += "&"+URLEncoder.encode("Valeur","UTF-8")+"="+URLEncoder.encode(dProgramme.getValeurActionObjetString(),"UTF-8");
            envoie += "&"+URLEncoder.encode("Jour","UTF-8")+"="+URLEncoder.encode(String.valueOf(dProgramme.getJour()),"UTF-8");
            envoie += "&"+URLEncoder.encode("Mois","UTF-8")+"="+URLEncoder.encode(String.valueOf(dProgramme.getMois()),"UTF-8");
            envoie += "&"+URLEncoder.encode("Annee","UTF-8")+"="+URLEncoder.encode(String.valueOf(dProgramme.getAnnee()),"UTF-8");
            envoie += "&"+URLEncoder.encode("Heure","UTF-8")+"="+URLEncoder.encode(String.valueOf(dProgramme.getHeure()),"UTF-8");
            envoie += "&"+URLEncoder.encode("Minute","UTF-8")+"="+URLEncoder.encode(String.valueOf(dProgramme.getMinute()),"UTF-8");
            envoie += "&"+URLEncoder.encode("IDmaison","UTF-8")+"="+URLEncoder.encode(String.valueOf(IDMaison),"UTF-8");
            // Device keys follow the same Appareil0 to Appareil(n-1) plus NbAppareil scheme as
            // updateProgramme. A program with no selected devices sends only NbAppareil=0.
            for (int i=0; i<dProgramme.getAppareilSelectionne().size();i++){
                envoie+= "&"+URLEncoder.encode("Appareil"+i,"UTF-8")+"="+URLEncoder.encode(String.valueOf(dProgramme.getAppareilSelectionne().get(i).getID()),"UTF-8");
            }
            envoie += "&"+URLEncoder.encode("NbAppareil","UTF-8")+"="+URLEncoder.encode(String.valueOf(dProgramme.getAppareilSelectionne().size()),"UTF-8");
            JSONArray ID_received = new JSONArray(Connection(url,envoie));
            JSONObject c=ID_received.getJSONObject(0);
            ID=c.getInt("ID");


            // Reached only after the reply has been parsed. When parsing fails, the exception
            // skips this log line.
            Log.i("Envoie",envoie);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ID;
    }

    /*
    Parte permettant de recupere les appareil et les mettre dans la base de donnée.
     */


    public List<Appareil> getAppareil(){
        // Lists every device of the house, one Appareil per reply row, and records the row count
        // in NbProgramme. On failure the list is empty, or holds the rows built before the failing
        // one.
        URL url;
        List<Appareil> donne=new ArrayList<Appareil>();
        try {
            url = new URL(Adresse + "android/getAppareil.php");
            String envoie = null;

            envoie = URLEncoder.encode("Securite", "UTF-8") + "=" + URLEncoder.encode("SECURITE_PLACEHOLDER", "UTF-8");
            envoie += "&" + URLEncoder.encode("ID_maison", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(IDMaison), "UTF-8");
            JSONArray programme = new JSONArray(Connection(url, envoie));
            NbProgramme=programme.length();
            for (int i=0;i<programme.length();i++) {
                JSONObject c = programme.getJSONObject(i);
                donne.add(new Appareil(c));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return  donne;
    }

    public List<Piece> getPiece() {
    // Lists the house's rooms, one Piece per row. It fails the same way as getAppareil but stores
    // no count.
    URL url;
        List<Piece> Pieces = new ArrayList<Piece>();
        try {

            url = new URL(Adresse + "android/getPiece.php");
            String envoie = null;

            envoie = URLEncoder.encode("Securite", "UTF-8") + "=" + URLEncoder.encode("SECURITE_PLACEHOLDER", "UTF-8");
            envoie += "&" + URLEncoder.encode("ID_maison", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(IDMaison), "UTF-8");

            JSONArray piece = new JSONArray(Connection(url, envoie));

            for (int i=0;i<piece.length();i++) {
                JSONObject c = piece.getJSONObject(i);
                Pieces.add(new Piece(c));
            }

        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return Pieces;
    }

    /**
     * Creates a room in the current house and returns the new ID from the "ID" key of the first
     * reply row, or 0 on failure.
     */
    public int setPiece(Piece piece) {
        URL url;
        int IDPiece = 0;
        try {
            url = new URL(Adresse + "android/setPiece.php");
            String envoie = null;
            envoie = URLEncoder.encode("Securite", "UTF-8") + "=" + URLEncoder.encode("SECURITE_PLACEHOLDER", "UTF-8");
            envoie += "&" + URLEncoder.encode("Nom_Piece", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(piece.getNom()), "UTF-8");
            envoie += "&" + URLEncoder.encode("ID_maison", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(IDMaison), "UTF-8");
            JSONArray donne = new JSONArray(Connection(url, envoie));
            IDPiece = donne.getJSONObject(0).getInt("ID");
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return IDPiece;
    }
    public void editPiece(Piece donne) {
        URL url;
        try {
            url = new URL(Adresse + "android/editPiece.php");
            String envoie = null;
            envoie = URLEncoder.encode("Securite", "UTF-8") + "=" + URLEncoder.encode("SECURITE_PLACEHOLDER", "UTF-8");
            envoie += "&" + URLEncoder.encode("ID_Piece", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(donne.getID()), "UTF-8");
            envoie += "&" + URLEncoder.encode("Nom_Piece", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(donne.getNom()), "UTF-8");
            // The reply is parsed and then dropped. A non-JSON reply only prints a stack trace, so
            // the caller cannot tell whether the edit was applied.
            JSONArray piece = new JSONArray(Connection(url, envoie));


        } catch (JSONException e) {
            e.printStackTrace();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
    /**
     * Deletes the room identified by its ID and reads no reply.
     */
    public void deletePiece(Piece donne) {
        URL url;
        try {
            url = new URL(Adresse+"android/deletePiece.php");
            String envoie = null;
            envoie= URLEncoder.encode("Securite","UTF-8")+"="+URLEncoder.encode("SECURITE_PLACEHOLDER","UTF-8");
            envoie += "&"+URLEncoder.encode("ID_client","UTF-8")+"="+URLEncoder.encode(String.valueOf(donne.getID()),"UTF-8");
            Connection(url,envoie);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates a device in the current house and room. The new ID is read from the "ID_appareil"
     * key, unlike the "ID" key read by setPiece and setClient, and 0 means failure.
     */
    public int setAppareil(Appareil appareil) {
        URL url;
        int IDAppareil = 0;
        try {
            url = new URL(Adresse + "android/setAppareil.php");
            String envoie = null;
            envoie = URLEncoder.encode("Securite", "UTF-8") + "=" + URLEncoder.encode("SECURITE_PLACEHOLDER", "UTF-8");
            envoie += "&" + URLEncoder.encode("IDclient", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(IDClient), "UTF-8");
            envoie += "&" + URLEncoder.encode("ID_maison", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(IDMaison), "UTF-8");
            // appareil.getPiece() must be non-null. A null room throws out of this method, because
            // only JSON, URL and encoding exceptions are caught.
            envoie += "&" + URLEncoder.encode("ID_Piece", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(appareil.getPiece().getID()), "UTF-8");
            envoie += "&" + URLEncoder.encode("Nom", "UTF-8") + "=" + URLEncoder.encode(appareil.getNom(), "UTF-8");
            envoie += "&" + URLEncoder.encode("Type", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(appareil.getType()), "UTF-8");
            JSONArray donne = new JSONArray(Connection(url, envoie));
            IDAppareil = donne.getJSONObject(0).getInt("ID_appareil");
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return IDAppareil;
    }

    public void editAppareil(Appareil appareil) {
        // Updates the type, room and name of the device with the given ID. The reply is parsed and
        // discarded, and a null room throws out as in setAppareil.
        URL url;
        try {
            url = new URL(Adresse + "android/editAppareil.php");
            String envoie = null;
            envoie = URLEncoder.encode("Securite", "UTF-8") + "=" + URLEncoder.encode("SECURITE_PLACEHOLDER", "UTF-8");
            envoie += "&" + URLEncoder.encode("ID_appareil", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(appareil.getID()), "UTF-8");
            envoie += "&" + URLEncoder.encode("Type", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(appareil.getType()), "UTF-8");
            envoie += "&" + URLEncoder.encode("ID_Piece", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(appareil.getPiece().getID()), "UTF-8");
            envoie += "&" + URLEncoder.encode("Nom", "UTF-8") + "=" + URLEncoder.encode(appareil.getNom(), "UTF-8");
            JSONArray piece = new JSONArray(Connection(url, envoie));


        } catch (JSONException e) {
            e.printStackTrace();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    public void deleteAppareil(Appareil appareil) {
        // Deletes the device by its ID without reading the reply.
        URL url;
        try {
            url = new URL(Adresse+"android/deleteAppareil.php");
            String envoie = null;
            envoie= URLEncoder.encode("Securite","UTF-8")+"="+URLEncoder.encode("SECURITE_PLACEHOLDER","UTF-8");
            envoie += "&"+URLEncoder.encode("ID_appareil","UTF-8")+"="+URLEncoder.encode(String.valueOf(appareil.getID()),"UTF-8");
            Connection(url,envoie);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
    public List<Appareil> getAppareilPiece(Piece piece) {
        // Same as getAppareil, but only for one room. It also overwrites NbProgramme with this
        // room's device count, so that field reflects whichever device list was loaded last.
        URL url;
        List<Appareil> donne = new ArrayList<Appareil>();
        try {
            url = new URL(Adresse + "android/getAppareilPiece.php");
            String envoie = null;

            envoie = URLEncoder.encode("Securite", "UTF-8") + "=" + URLEncoder.encode("SECURITE_PLACEHOLDER", "UTF-8");
            envoie += "&" + URLEncoder.encode("ID_maison", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(IDMaison), "UTF-8");
            envoie += "&" + URLEncoder.encode("ID_Piece", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(piece.getID()), "UTF-8");
            JSONArray programme = new JSONArray(Connection(url, envoie));
            NbProgramme = programme.length();
            for (int i = 0; i < programme.length(); i++) {
                JSONObject c = programme.getJSONObject(i);
                donne.add(new Appareil(c));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return donne;
    }

    public void updateswitchappareil(int IDappareil,int Valeur){
        // Sets a device's value, posting the phone and client IDs with it. It runs on the caller's
        // thread and ignores the reply.
        URL url;
        String envoie;
        try {
            url = new URL(Adresse+"android/editValeurAppareil.php");
            envoie = URLEncoder.encode("Securite","UTF-8")+"="+URLEncoder.encode("SECURITE_PLACEHOLDER","UTF-8");
            envoie += "&"+URLEncoder.encode("ID_appareil","UTF-8")+"="+URLEncoder.encode(String.valueOf(IDappareil),"UTF-8");
            envoie += "&"+URLEncoder.encode("ID_portable","UTF-8")+"="+URLEncoder.encode(String.valueOf(IDPortable),"UTF-8");
            envoie += "&"+URLEncoder.encode("ID_client","UTF-8")+"="+URLEncoder.encode(String.valueOf(IDClient),"UTF-8");
            envoie += "&"+URLEncoder.encode("Valeur","UTF-8")+"="+URLEncoder.encode(String.valueOf(Valeur),"UTF-8");
            Log.i("Mise a jour",envoie);
            Connection(url,envoie);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
    /**
     * Returns the live list, not a copy, and its contents change with each getTableaudeBord call.
     */
    public List<Appareil> getAppareilActiveHeure(){
        return  AppareilActiveHeure;
    }
  /*
  Partie gestion des clients
   */

    public List<Client> getClient(){
        // Lists the house's clients, one Client per row. A parse failure returns the clients built
        // so far.
        URL url;
        List<Client> Clients = new ArrayList<Client>();
        try {
            url = new URL(Adresse+"android/getClient.php");
            String envoie = null;
            envoie= URLEncoder.encode("Securite","UTF-8")+"="+URLEncoder.encode("SECURITE_PLACEHOLDER","UTF-8");
            envoie += "&"+URLEncoder.encode("ID_maison","UTF-8")+"="+URLEncoder.encode(String.valueOf(IDMaison),"UTF-8");
            JSONArray client = new JSONArray(Connection(url,envoie));
            System.out.println(client.length());
            for (int i=0;i<client.length();i++) {
                JSONObject c = client.getJSONObject(i);
                System.out.println(c);
                Clients.add(new Client(c));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return  Clients;
    }

    public int setClient(Client client){
        // Creates a client in the current house and returns the "ID" of the first reply row, or 0
        // when the reply is empty or a step fails.
        URL url;
        int ID=0;
        try {
            url = new URL(Adresse+"android/setClient.php");
            String envoie = null;
            envoie= URLEncoder.encode("Securite","UTF-8")+"="+URLEncoder.encode("SECURITE_PLACEHOLDER","UTF-8");
            envoie += "&"+URLEncoder.encode("Nom_client","UTF-8")+"="+URLEncoder.encode(String.valueOf(client.getNom()),"UTF-8");
            envoie += "&"+URLEncoder.encode("Prenom_client","UTF-8")+"="+URLEncoder.encode(String.valueOf(client.getPrenom()),"UTF-8");
            envoie += "&"+URLEncoder.encode("Sexe_client","UTF-8")+"="+URLEncoder.encode(String.valueOf(client.getSexe()),"UTF-8");
            envoie += "&"+URLEncoder.encode("Privilege_client","UTF-8")+"="+URLEncoder.encode(String.valueOf(client.getPrivilege()),"UTF-8");
            envoie += "&"+URLEncoder.encode("DateNaissance_client","UTF-8")+"="+URLEncoder.encode(String.valueOf(client.getDate_naissance()),"UTF-8");
            envoie += "&"+URLEncoder.encode("ID_maison","UTF-8")+"="+URLEncoder.encode(String.valueOf(IDMaison),"UTF-8");
            JSONArray donnee = new JSONArray(Connection(url,envoie));
            JSONObject c=donnee.getJSONObject(0);
            ID=c.getInt("ID");
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ID;
    }

    public void editClient(Client client){
        // Sends every client field with the client's ID and the current house, and ignores the
        // reply.
        URL url;
        try {
            url = new URL(Adresse+"android/editClient.php");
            String envoie = null;
            envoie= URLEncoder.encode("Securite","UTF-8")+"="+URLEncoder.encode("SECURITE_PLACEHOLDER","UTF-8");
            envoie += "&"+URLEncoder.encode("ID_client","UTF-8")+"="+URLEncoder.encode(String.valueOf(client.getID()),"UTF-8");
            envoie += "&"+URLEncoder.encode("Nom_client","UTF-8")+"="+URLEncoder.encode(String.valueOf(client.getNom()),"UTF-8");
            envoie += "&"+URLEncoder.encode("Prenom_client","UTF-8")+"="+URLEncoder.encode(String.valueOf(client.getPrenom()),"UTF-8");
            envoie += "&"+URLEncoder.encode("Sexe_client","UTF-8")+"="+URLEncoder.encode(String.valueOf(client.getSexe()),"UTF-8");
            envoie += "&"+URLEncoder.encode("Privilege_client","UTF-8")+"="+URLEncoder.encode(String.valueOf(client.getPrivilege()),"UTF-8");
            envoie += "&"+URLEncoder.encode("DateNaissance_client","UTF-8")+"="+URLEncoder.encode(String.valueOf(client.getDate_naissance()),"UTF-8");
            envoie += "&"+URLEncoder.encode("ID_maison","UTF-8")+"="+URLEncoder.encode(String.valueOf(IDMaison),"UTF-8");
            Connection(url,envoie);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
    public void deleteClient (Client client){
        // Deletes the client by its ID and reads no reply.
        URL url;
        try {
            url = new URL(Adresse+"android/deleteClient.php");
            String envoie = null;
            envoie= URLEncoder.encode("Securite","UTF-8")+"="+URLEncoder.encode("SECURITE_PLACEHOLDER","UTF-8");
            envoie += "&"+URLEncoder.encode("ID_client","UTF-8")+"="+URLEncoder.encode(String.valueOf(client.getID()),"UTF-8");
            Connection(url,envoie);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }


    /*
            Partie gestion des portable
     */

    public List<Portable> getPortable() {
        // For each phone of the house, two more requests fetch its last connection and its linked
        // client, so n phones cost 2n+1 round trips.
        List<Portable> Portables = new ArrayList<Portable>();
        try {
            URL url = new URL(Adresse+"android/getPortable.php");
            String envoie = URLEncoder.encode("Securite","UTF-8")+"="+URLEncoder.encode("SECURITE_PLACEHOLDER","UTF-8");
            envoie += "&"+URLEncoder.encode("ID_maison","UTF-8")+"="+URLEncoder.encode(String.valueOf(IDMaison),"UTF-8");

            JSONArray portable = new JSONArray(Connection(url,envoie));
            System.out.println(portable.length());
            for (int i=0;i<portable.length();i++) {
                JSONObject c = portable.getJSONObject(i);
                System.out.println(c);
                JSONArray dernierconnection;
                JSONArray clientportable;
                URL url1 = new URL(Adresse+"android/getPortableDerniereConnection.php");
                envoie= URLEncoder.encode("Securite","UTF-8")+"="+URLEncoder.encode("SECURITE_PLACEHOLDER","UTF-8");
                // The phone ID is read with getString, so it is sent in the reply's text form
                // whether the server returned it as a number or a string.
                envoie += "&"+URLEncoder.encode("ID_portable","UTF-8")+"="+URLEncoder.encode(String.valueOf(c.getString("ID")),"UTF-8");
                dernierconnection = new JSONArray(Connection(url1,envoie));
                URL url2 = new URL(Adresse+"android/getPortableClient.php");
                envoie= URLEncoder.encode("Securite","UTF-8")+"="+URLEncoder.encode("SECURITE_PLACEHOLDER","UTF-8");
                envoie += "&"+URLEncoder.encode("ID_maison","UTF-8")+"="+URLEncoder.encode(String.valueOf(IDMaison),"UTF-8");
                envoie += "&"+URLEncoder.encode("ID_portable","UTF-8")+"="+URLEncoder.encode(String.valueOf(c.getString("ID")),"UTF-8");
                clientportable = new JSONArray(Connection(url2,envoie));
                // A phone with a last-connection row is built from all three rows. Otherwise only
                // its own row is used, and the client reply is ignored.
                if(dernierconnection.length() !=0) {
                    JSONObject p = dernierconnection.getJSONObject(0);
                    // When a last connection exists but the client reply is empty, this call
                    // throws, the loop stops, and the phones added so far are returned.
                    JSONObject np = clientportable.getJSONObject(0);
                    Portables.add(new Portable(c,p,np));
                }
                else {
                    Portables.add(new Portable(c));

                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return  Portables;
    }

    public int setPortable (){
        // Asks the server to create a phone entry in the house and returns the "Code_activation"
        // value of the first reply row, or 0 on failure. The key matches the Code_activation field
        // that getCodeValide and setActivation_Portable post.
        URL url;
        int NumeroActivation = 0;
        try {
            url = new URL(Adresse + "android/setPortable.php");
            String envoie = null;
            envoie = URLEncoder.encode("Securite", "UTF-8") + "=" + URLEncoder.encode("SECURITE_PLACEHOLDER", "UTF-8");
            envoie += "&" + URLEncoder.encode("ID_maison", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(IDMaison), "UTF-8");
            JSONArray donnee = new JSONArray(Connection(url, envoie));
            JSONObject c = donnee.getJSONObject(0);
            NumeroActivation = c.getInt("Code_activation");
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return NumeroActivation;
    }

    public void editPortable (Portable portable){
        // Renames the phone with the given ID; the reply is ignored.
        URL url;
        try {
            url = new URL(Adresse+"android/editPortable.php");
            String envoie = null;
            envoie= URLEncoder.encode("Securite","UTF-8")+"="+URLEncoder.encode("SECURITE_PLACEHOLDER","UTF-8");
            envoie += "&"+URLEncoder.encode("ID_portable","UTF-8")+"="+URLEncoder.encode(String.valueOf(portable.getID()),"UTF-8");
            envoie += "&"+URLEncoder.encode("Nom_portable","UTF-8")+"="+URLEncoder.encode(String.valueOf(portable.getNom()),"UTF-8");
            Connection(url,envoie);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
    public void deletePortable (Portable portable){
        // Deletes the phone by its ID without reading the reply.
        URL url;
        try {
            url = new URL(Adresse+"android/deletePortable.php");
            String envoie = null;
            envoie= URLEncoder.encode("Securite","UTF-8")+"="+URLEncoder.encode("SECURITE_PLACEHOLDER","UTF-8");
            envoie += "&"+URLEncoder.encode("ID_portable","UTF-8")+"="+URLEncoder.encode(String.valueOf(portable.getID()),"UTF-8");
            Connection(url,envoie);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }


    /*
    Partie remplissage du tableau de bord
     */
    public List<InfoPrincipale> getTableaudeBord() {
        // Builds the dashboard list. Index 0 holds the connected people, index 1 the connected
        // phones, and each later entry one device active at the current hour.
        List<String> Personne=new ArrayList<String>();
        List<String> Portable=new ArrayList<String>();
        List<InfoPrincipale> donne = new ArrayList<InfoPrincipale>();
        // Only this refresh's devices: the set-all actions run over this list.
        AppareilActiveHeure.clear();
        try {
            URL url = new URL(Adresse+"android/getPersonneConnecte.php");
            String envoie = null;
            envoie= URLEncoder.encode("Securite","UTF-8")+"="+URLEncoder.encode("SECURITE_PLACEHOLDER","UTF-8");
            envoie += "&"+URLEncoder.encode("ID_maison","UTF-8")+"="+URLEncoder.encode(String.valueOf(IDMaison),"UTF-8");
            // All three replies are fetched and parsed before anything is added. A bad reply from
            // any of the scripts therefore leaves both the returned list and AppareilActiveHeure
            // empty.
            JSONArray personne = new JSONArray(Connection(url,envoie));

            URL url1 = new URL(Adresse+"android/getPortableConnecte.php");
            envoie= URLEncoder.encode("Securite","UTF-8")+"="+URLEncoder.encode("SECURITE_PLACEHOLDER","UTF-8");
            envoie += "&"+URLEncoder.encode("ID_maison","UTF-8")+"="+URLEncoder.encode(String.valueOf(IDMaison),"UTF-8");
            JSONArray portable = new JSONArray(Connection(url1,envoie));

            URL url2 = new URL(Adresse+"android/getTabBordAppareil.php");
            envoie= URLEncoder.encode("Securite","UTF-8")+"="+URLEncoder.encode("SECURITE_PLACEHOLDER","UTF-8");
            envoie += "&"+URLEncoder.encode("ID_maison","UTF-8")+"="+URLEncoder.encode(String.valueOf(IDMaison),"UTF-8");
            // getHours() gives the local hour from 0 to 23, so at 14:35 the script receives
            // Heure=14.
            envoie += "&"+URLEncoder.encode("Heure","UTF-8")+"="+URLEncoder.encode(String.valueOf(new Date().getHours()),"UTF-8");
            JSONArray tab_bord = new JSONArray(Connection(url2,envoie));
            for (int i=0;i<personne.length();i++) {
                JSONObject c = personne.getJSONObject(i);
                // Each person becomes "Nom Prenom, " with a trailing comma and space, so the
                // joined entries read as a comma list that ends in ", ".
                Personne.add(c.getString("Nom") + " " + c.getString("Prenom")+", ");
            }
            // People and phones each form one dashboard entry, with the other list passed as null.
            donne.add(new InfoPrincipale(Personne,null));

            for (int i=0;i<portable.length();i++) {
                JSONObject c = portable.getJSONObject(i);
                Portable.add(c.getString("Nom")+ ", ");
            }
            donne.add(new InfoPrincipale(null,Portable));


            for (int i=0;i<tab_bord.length();i++) {
                JSONObject c = tab_bord.getJSONObject(i);
                // Two separate Appareil instances come from the same row: one kept in
                // AppareilActiveHeure and one wrapped for display.
                AppareilActiveHeure.add(new Appareil(c));
                donne.add(new InfoPrincipale(new Appareil(c)));
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return  donne;
    }

    public int setMaison(Maison nouvelleMaison) {
        // Creates a house together with its first client and the address fields. It returns the
        // new house ID from "ID_maison", or 0 on failure, and does not store it in IDMaison
        // itself.
        URL url;
        int donne = 0;
        try {
            url = new URL(Adresse + "android/setMaison.php");
            String envoie = null;
            envoie = URLEncoder.encode("Securite", "UTF-8") + "=" + URLEncoder.encode("SECURITE_PLACEHOLDER", "UTF-8");
            envoie += "&" + URLEncoder.encode("Nom", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(nouvelleMaison.getClient().getNom()), "UTF-8");
            envoie += "&" + URLEncoder.encode("Prenom", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(nouvelleMaison.getClient().getPrenom()), "UTF-8");
            envoie += "&" + URLEncoder.encode("Sexe", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(nouvelleMaison.getClient().getSexe()), "UTF-8");
            envoie += "&" + URLEncoder.encode("DateNaissance", "UTF-8") +"=" + URLEncoder.encode(String.valueOf(nouvelleMaison.getClient().Date_naissance), "UTF-8");
            envoie += "&" + URLEncoder.encode("Privilege", "UTF-8") +"=" + URLEncoder.encode(String.valueOf(nouvelleMaison.getClient().getPrivilege()), "UTF-8");

            envoie += "&" + URLEncoder.encode("AdresseMail", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(nouvelleMaison.getAdresse_mail()), "UTF-8");

            envoie += "&" + URLEncoder.encode("Pays", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(nouvelleMaison.getPays()), "UTF-8");
            envoie += "&" + URLEncoder.encode("CodePostal", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(nouvelleMaison.getCode_postal()), "UTF-8");
            envoie += "&" + URLEncoder.encode("Ville", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(nouvelleMaison.getVille()), "UTF-8");

            envoie += "&" + URLEncoder.encode("Rue", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(nouvelleMaison.getRue()), "UTF-8");
            envoie += "&" + URLEncoder.encode("Numero", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(nouvelleMaison.getNumero()), "UTF-8");
            envoie += "&" + URLEncoder.encode("Complement", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(nouvelleMaison.getComplement()), "UTF-8");

            JSONArray donnee = new JSONArray(Connection(url, envoie));
            JSONObject c = donnee.getJSONObject(0);
            donne = c.getInt("ID_maison");

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return donne;
    }

    @Override
    public int describeContents() {
        // Nothing in the parcel is a file descriptor, so the flag value is 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor's read order. Adding a field means
        // writing and reading it at the same position in both places.
        dest.writeInt(IDClient);
        dest.writeInt(IDMaison);
        dest.writeString(Identifiant);
        dest.writeString(MotdePasse);
        dest.writeString(AdresseMac);
        dest.writeString(NdeSerie);
        // The boolean goes in as one byte, 1 or 0, and the constructor treats any nonzero byte as
        // true.
        dest.writeByte((byte) (PortableValide ? 1 : 0));
        dest.writeInt(NbProgramme);
        dest.writeInt(IDPortable);
    }

    /**
     * Android looks up this static CREATOR field to rebuild instances from a Parcel, for example
     * when one is read back from an Intent extra.
     */
    public static final Creator<Connect_serveur> CREATOR = new Creator<Connect_serveur>() {
        @Override
        public Connect_serveur createFromParcel(Parcel in) {
            return new Connect_serveur(in);
        }

        @Override
        public Connect_serveur[] newArray(int size) {
            // Returns an array of the requested size whose slots are all null; Android fills them
            // when it reads a typed array.
            return new Connect_serveur[size];
        }
    };
}
