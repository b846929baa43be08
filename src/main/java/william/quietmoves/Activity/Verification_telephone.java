/*
 * Asks for an activation code and checks it on a worker thread through the client data of the
 * Maison received from the launching Intent. On success it records the activation, starts the
 * session and opens MenuPrincipal on its dashboard. An empty field is flagged without any check,
 * and a rejected code shows an error and hides the progress bar. A static reference to the
 * instance lets MenuPrincipal finish this screen once it opens.
 */
package william.quietmoves.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import william.quietmoves.Classe.Maison;
import william.quietmoves.R;

public class Verification_telephone extends AppCompatActivity {
    ProgressBar Chargement;
    Maison MaisonClient;
    /**
     * Written on the UI thread in onClick and read by the worker thread started afterwards;
     * Thread.start guarantees that thread sees the written value.
     */
    String Code_activation="";
    /**
     * Static handle returned by getInstance, set in onCreate.
     */
    static Verification_telephone Verification_telephone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verification_telephone);

        // Variable
        final EditText Activation=(EditText)findViewById(R.id.Code_activation);
        Chargement=(ProgressBar)findViewById(R.id.progressBar3);
        // Throws a NullPointerException if this screen is launched without extras.
        MaisonClient = getIntent().getExtras().getParcelable("MaisonClient");
        Verification_telephone=this;

        Chargement.setVisibility(View.GONE);

        Button Activer=(Button)findViewById(R.id.Validation);
        Activer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // recupère le code
                Code_activation=Activation.getText().toString();

                // Verifie le code utilisateur
                if (Code_activation.length() == 0) {
                    Activation.setError("Inserer un code");
                }
                else
                {
                    // Valide le code dans un theard
                    Chargement.setVisibility(View.VISIBLE);
                    new Thread(new Runnable() {
                        // Set on the worker thread, then read by the UI runnable posted after it.
                        boolean portable_valide;

                        @Override
                        public void run() {
                            // Vérifie que le code est valide
                            if(MaisonClient.getDonneClient().getCodeValide(Code_activation))
                            {
                                // Met à jour le portable ( ajout de la valeur activer )
                                MaisonClient.getDonneClient().setActivation_Portable(Code_activation);
                                // Activation is stored first, and the portable's state is then
                                // read back to decide whether to continue.
                                portable_valide=MaisonClient.getDonneClient().getPortable_valide();

                                // Mettre le temps que la session est actif
                                MaisonClient.getDonneClient().sessionActive();

                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Envoie à la page Menu sur le premier fragment ( tableau de bord )
                                        if(portable_valide==true)
                                        {
                                            Intent Menuprincipale=new Intent(Verification_telephone.this, MenuPrincipal.class);
                                            Menuprincipale.putExtra("MaisonClient",MaisonClient);
                                            // false makes MenuPrincipal open the dashboard and
                                            // load the client name into its drawer header.
                                            Menuprincipale.putExtra("AppareilPiece",false);
                                            startActivity(Menuprincipale);
                                        }
                                    }
                                });
                            }
                            else
                            {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // set message form error
                                        Activation.setError("Code non valide");
                                        Chargement.setVisibility(View.GONE);
                                    }
                                });
                            }
                        }
                    }).start();
                }
            }
        });
    }

    /**
     * Returns null until onCreate has run in this process.
     */
    public static Verification_telephone getInstance(){
        return Verification_telephone;
    }
}
