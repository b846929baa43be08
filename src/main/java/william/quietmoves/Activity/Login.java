package william.quietmoves.Activity;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import william.quietmoves.Classe.Maison;
import william.quietmoves.Classe.Memoire;
import william.quietmoves.R;

/**
 * Login screen: checks the identifiant and mot de passe on the server, then opens MenuPrincipal
 * on the dashboard for an activated phone, or Verification_telephone for a phone still unknown.
 */
public class Login extends AppCompatActivity {
    ProgressBar Chargement;
    Maison MaisonClient;
    Memoire memoire;
    /**
     * Set in onCreate so MenuPrincipal can finish this screen.
     */
    static Login Login;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        Login=this;

        // Ferme la page de démarrage
        if(Startup.getInstance()!=null)
            Startup.getInstance().finish();

        // Variable
        final EditText Identifiant=(EditText)findViewById(R.id.Identifiant);
        final EditText MotdePasse=(EditText)findViewById(R.id.MotdePasse);
        Chargement=(ProgressBar)findViewById(R.id.progressBarLogin);
        Chargement.setVisibility(View.GONE);

        // Reprend l'identifiant de la dernière connexion réussie
        memoire=new Memoire(this);
        Identifiant.setText(memoire.RecupString("Identifiant",""));

        Button Inscrire=(Button)findViewById(R.id.Inscription);
        Inscrire.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Login.this, Inscription.class));
            }
        });

        Button Connexion=(Button)findViewById(R.id.Connexion);
        Connexion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String identifiant=Identifiant.getText().toString();
                final String motDePasse=MotdePasse.getText().toString();

                if (identifiant.length() == 0) {
                    Identifiant.setError(getString(R.string.champ_vide));
                }
                else if (motDePasse.length() == 0) {
                    MotdePasse.setError(getString(R.string.champ_vide));
                }
                else
                {
                    Chargement.setVisibility(View.VISIBLE);
                    // Connect_serveur is an Activity and needs this thread's Looper, so the house
                    // is created here and only the server calls run on the worker thread.
                    MaisonClient=new Maison();
                    final String adresseMac=getAdresseMac();
                    final String ndeSerie=Build.SERIAL==null ? "" : Build.SERIAL;
                    new Thread(new Runnable() {
                        boolean session_valide,portable_valide;

                        @Override
                        public void run() {
                            MaisonClient.getDonneClient().setIdentifiant(identifiant,motDePasse,adresseMac,ndeSerie);
                            session_valide=MaisonClient.getDonneClient().getSession_valide();
                            if(session_valide) {
                                // Un portable déjà activé ouvre sa session tout de suite
                                portable_valide=MaisonClient.getDonneClient().getPortable_valide();
                                if(portable_valide)
                                    MaisonClient.getDonneClient().sessionActive();
                            }

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Chargement.setVisibility(View.GONE);
                                    if(!session_valide) {
                                        MotdePasse.setError(getString(R.string.identifiant_incorrect));
                                        return;
                                    }
                                    memoire.SaveString("Identifiant",identifiant);
                                    Intent suivante;
                                    if(portable_valide) {
                                        // Envoie à la page Menu sur le premier fragment ( tableau de bord )
                                        suivante=new Intent(Login.this, MenuPrincipal.class);
                                        suivante.putExtra("AppareilPiece",false);
                                    }
                                    else
                                        suivante=new Intent(Login.this, Verification_telephone.class);
                                    suivante.putExtra("MaisonClient",MaisonClient);
                                    startActivity(suivante);
                                }
                            });
                        }
                    }).start();
                }
            }
        });
    }

    /**
     * The server knows a phone by its Wi-Fi MAC address and serial number. URLEncoder throws on
     * null, so a missing address is sent as "".
     */
    private String getAdresseMac(){
        WifiManager wifi=(WifiManager)getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        String adresse=wifi.getConnectionInfo().getMacAddress();
        return adresse==null ? "" : adresse;
    }

    /**
     * Returns null until onCreate has run once.
     */
    public static Login getInstance(){
        return Login;
    }
}
