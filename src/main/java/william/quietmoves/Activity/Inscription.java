/*
 * Collects a new owner and a house address from a form, checks the required fields on the UI
 * thread, then sends the house to the server on a worker thread and reports the answer with a
 * toast. The click handler validates the fields, builds a Maison whose Client becomes the owner,
 * and starts the thread. The thread and the UI share only the NouvelleMaison and Chargement
 * fields. The screen finishes only when the server accepts; a refused form stays filled for
 * another try.
 */
package william.quietmoves.Activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.Toast;

import william.quietmoves.Classe.Client;
import william.quietmoves.Classe.Maison;
import william.quietmoves.R;

/**
 * Registration screen, opened from Login: sends a new house and its owner to the server. The
 * owner's login and the first activation code come by mail.
 */
public class Inscription extends AppCompatActivity {
    /**
     * Visible only while a registration request is running; it is hidden at start and hidden again
     * on the UI thread once the server answers, whether it accepted or refused.
     */
    ProgressBar Chargement;
    /**
     * Rebuilt on each click that passes validation; the worker thread reads the house through this
     * field rather than through a local.
     */
    Maison NouvelleMaison;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inscription);

        // Variable
        final EditText Nom=(EditText)findViewById(R.id.inscriptionNom);
        final EditText Prenom=(EditText)findViewById(R.id.inscriptionPrenom);
        final Spinner Sexe=(Spinner)findViewById(R.id.inscriptionSexe);
        final EditText DateNaissance=(EditText)findViewById(R.id.inscriptionDateNaissance);
        final EditText AdresseMail=(EditText)findViewById(R.id.inscriptionAdresseMail);
        final EditText Pays=(EditText)findViewById(R.id.inscriptionPays);
        final EditText CodePostal=(EditText)findViewById(R.id.inscriptionCodePostal);
        final EditText Ville=(EditText)findViewById(R.id.inscriptionVille);
        final EditText Rue=(EditText)findViewById(R.id.inscriptionRue);
        final EditText Numero=(EditText)findViewById(R.id.inscriptionNumero);
        final EditText Complement=(EditText)findViewById(R.id.inscriptionComplement);
        Chargement=(ProgressBar)findViewById(R.id.progressBarInscription);
        // Stays hidden until a click passes validation and starts a request.
        Chargement.setVisibility(View.GONE);

        // The chosen entry is sent as its displayed text, not as its position, so selecting
        // position 1 stores the femme string.
        ArrayAdapter<String> dataAdapterSexe = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, new String[]{getString(R.string.homme), getString(R.string.femme)});
        dataAdapterSexe.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        Sexe.setAdapter(dataAdapterSexe);

        Button Valider=(Button)findViewById(R.id.inscriptionValider);
        Valider.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every field in error is marked, and nothing is sent while one is.
                boolean valide=true;
                // The loop does not stop at the first empty field, so every empty one shows its
                // error at once. Pays through Complement are never checked and may be sent empty.
                for (EditText champ : new EditText[]{Nom, Prenom, AdresseMail}) {
                    if (champ.getText().length() == 0) {
                        champ.setError(getString(R.string.champ_vide));
                        valide=false;
                    }
                }
                // Client.setDate_naissance reads the jj/mm/aaaa positions of a 10-character date
                if (DateNaissance.getText().length() != 10) {
                    // Only the length is tested: 2/1/1990, at 8 characters, is refused, while any
                    // 10 characters pass on to the Client setter.
                    DateNaissance.setError(getString(R.string.date_invalide));
                    valide=false;
                }
                // Returning here leaves the progress bar hidden and NouvelleMaison unchanged, so
                // nothing reaches the server.
                if (!valide)
                    return;

                // Created on the UI thread: Connect_serveur is an Activity and needs its Looper.
                NouvelleMaison=new Maison();
                // The Client returned by the new Maison is filled in place and never set back, so
                // these setters fill the house that is sent.
                Client proprietaire=NouvelleMaison.getClient();
                proprietaire.setNom(Nom.getText().toString());
                proprietaire.setPrenom(Prenom.getText().toString());
                proprietaire.setSexe(Sexe.getSelectedItem().toString());
                proprietaire.setDate_naissance(DateNaissance.getText().toString());
                // Le propriétaire est Super Admin
                proprietaire.setPrivilege(0);
                NouvelleMaison.setAdresse_mail(AdresseMail.getText().toString());
                NouvelleMaison.setPays(Pays.getText().toString());
                NouvelleMaison.setCode_postal(CodePostal.getText().toString());
                NouvelleMaison.setVille(Ville.getText().toString());
                NouvelleMaison.setRue(Rue.getText().toString());
                NouvelleMaison.setNumero(Numero.getText().toString());
                NouvelleMaison.setComplement(Complement.getText().toString());

                // It is shown before the thread starts, and both branches of the answer handler
                // hide it again.
                Chargement.setVisibility(View.VISIBLE);
                // Only the network call runs here; the toast, the progress bar and finish go back
                // through runOnUiThread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // setMaison answers the new house's ID, or 0 when nothing was stored
                        final int IDmaison=NouvelleMaison.getDonneClient().setMaison(NouvelleMaison);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Chargement.setVisibility(View.GONE);
                                // A zero ID is the only refusal that is checked; any other value,
                                // such as 2 for a second house, counts as stored.
                                if (IDmaison == 0) {
                                    Toast.makeText(Inscription.this, R.string.inscription_refusee, Toast.LENGTH_LONG).show();
                                }
                                else {
                                    // Retour à la page login
                                    Toast.makeText(Inscription.this, R.string.inscription_envoyee, Toast.LENGTH_LONG).show();
                                    // The screen ends only on success, so a refused form keeps its
                                    // values for the next try.
                                    finish();
                                }
                            }
                        });
                    }
                }).start();
            }
        });
    }
}
