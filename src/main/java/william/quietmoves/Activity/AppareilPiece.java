package william.quietmoves.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.List;

import william.quietmoves.Classe.Appareil;
import william.quietmoves.Classe.Maison;
import william.quietmoves.Classe.Piece;
import william.quietmoves.Classe.RecyclerAppareilAdapter;
import william.quietmoves.R;

/**
 * Devices of one room, opened by a tap on a room card. The adapter is tied to the room, so a
 * device added or edited here can only go to that room. Back returns to the rooms page.
 */
public class AppareilPiece extends AppCompatActivity {
    Maison MaisonClient;
    Piece piece;
    RecyclerAppareilAdapter adapter;
    /**
     * Set in onCreate so MenuPrincipal can finish this screen.
     */
    static AppareilPiece AppareilPiece;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appareil_piece);
        AppareilPiece=this;

        // Recuperation des données envoyer de la page précédente
        Bundle extras = getIntent().getExtras();
        MaisonClient = extras.getParcelable("MaisonClient");
        piece = extras.getParcelable("Piece");
        setTitle(piece.getNom());

        final ProgressBar chargement=(ProgressBar)findViewById(R.id.progressBar_appareilPiece);
        chargement.setVisibility(View.VISIBLE);

        // The list is filled once the server answers; the adapter exists from the start so the
        // add button always has one.
        final List<Appareil> appareils=new ArrayList<>();
        adapter=new RecyclerAppareilAdapter(this, appareils, MaisonClient, null, piece);
        RecyclerView rv=(RecyclerView)findViewById(R.id.AppareilPiece_list);
        rv.setAdapter(adapter);
        rv.setLayoutManager(new LinearLayoutManager(this));

        FloatingActionButton AjoutAppareil=(FloatingActionButton)findViewById(R.id.AjoutAppareilPiece);
        if (MaisonClient.getClient().getPrivilege() == 2) {
            AjoutAppareil.setVisibility(View.GONE);
        }
        AjoutAppareil.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapter.NouveauAppareil();
            }
        });

        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<Appareil> appareilsPiece=MaisonClient.getDonneClient().getAppareilPiece(piece);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        appareils.addAll(appareilsPiece);
                        adapter.notifyDataSetChanged();
                        chargement.setVisibility(View.GONE);
                    }
                });
            }
        }).start();
    }

    /**
     * Back opens MenuPrincipal on the rooms page, which finishes this screen.
     */
    @Override
    public void onBackPressed() {
        Intent Menuprincipale=new Intent(AppareilPiece.this, MenuPrincipal.class);
        Menuprincipale.putExtra("MaisonClient",MaisonClient);
        Menuprincipale.putExtra("AppareilPiece",true);
        startActivity(Menuprincipale);
    }

    /**
     * Returns null until onCreate has run once.
     */
    public static AppareilPiece getInstance(){
        return AppareilPiece;
    }
}
