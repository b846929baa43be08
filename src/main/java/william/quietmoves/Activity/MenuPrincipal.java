/*
 * Hosts the signed-in screen: a portrait activity with a toolbar, a navigation drawer and a
 * content area that holds one fragment at a time. onCreate reads the Maison object passed by the
 * caller and closes earlier screens through their static getInstance hooks. It then shows either
 * the rooms fragment or the dashboard, and on the dashboard path it loads the client's name into
 * the drawer header on a worker thread. Each drawer choice builds a new fragment that receives the
 * same Maison in a Bundle and is placed through changefragment. Back, logout, low memory and
 * destruction all run one teardown off the UI thread: deactivate the session, clear the client
 * data, then call deconect on the UI thread.
 */
package william.quietmoves.Activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import william.quietmoves.Classe.Maison;
import william.quietmoves.Fragment.AProposDe;
import william.quietmoves.Fragment.AppareilConnecte;
import william.quietmoves.Fragment.InfoComplementaire;
import william.quietmoves.Fragment.MembreFamille;
import william.quietmoves.Fragment.Mobile;
import william.quietmoves.Fragment.Piece_Maison;
import william.quietmoves.Fragment.Programme;
import william.quietmoves.Fragment.Site;
import william.quietmoves.Fragment.Tab_courant;
import william.quietmoves.Fragment.Tab_lum;
import william.quietmoves.Fragment.Tab_volet;
import william.quietmoves.Fragment.TableauDeBord;
import william.quietmoves.R;

public class MenuPrincipal extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * Set once in onCreate from the launching Intent, then handed to every fragment this activity
     * opens and used by each teardown thread.
     */
    Maison MaisonClient;
    /**
     * Drawer header view, kept so RecupDonnee can fill in the client name after its worker thread
     * returns.
     */
    View hView;
    /**
     * Static handle to the most recently created instance, assigned in onCreate.
     */
    public static Activity activity;
    /**
     * Last fragment built by onCreate or onNavigationItemSelected; it is reset to null at each
     * navigation, so it stays null after logout.
     */
    Fragment fragment=null;
    Toolbar toolbar=null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu_principal);

        // système ne change pas d'orientation
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // initialisation des variables
        activity=this;

        // Instructions pour fermer les page ouverte
        if(Verification_telephone.getInstance()!=null)
            Verification_telephone.getInstance().finish();
        if(Login.getInstance()!=null)
            Login.getInstance().finish();
        if(AppareilPiece.getInstance()!=null)
            AppareilPiece.getInstance().finish();

        // Recuperation des données envoyer de la page précédente
        Bundle extras = getIntent().getExtras();
        // Callers must supply extras, since a null Bundle makes this line throw a
        // NullPointerException; Verification_telephone, for example, sends MaisonClient with
        // AppareilPiece set to false.
        MaisonClient = extras.getParcelable("MaisonClient");
        // getBoolean returns false when the key is absent, so a missing flag opens the dashboard.
        boolean Appareilpiece=extras.getBoolean("AppareilPiece");

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The toolbar is installed as the action bar before the toggle is built, so the toggle can
        // draw its drawer icon into it.
        setSupportActionBar(toolbar);

        // Coulisseau
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        // syncState matches the toggle icon to the drawer's current open or closed state; without
        // it the icon does not reflect the drawer until the drawer moves.
        toggle.syncState();

        // écouteur pour la navigation dans le coulisseau
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // Ajout l'information a la lateral gauche
        hView =  navigationView.getHeaderView(0);

        // Affiche de la premiere page => tableau de bord ou maison
        Bundle bundle = new Bundle();
        bundle.putParcelable("MaisonClient", MaisonClient);
        // When AppareilPiece is true, the rooms list opens directly and RecupDonnee is skipped, so
        // the header name is not loaded on that path.
        if(Appareilpiece==true)
        {
            fragment=new Piece_Maison();
            fragment.setArguments(bundle);
        }
        else{
            fragment=new TableauDeBord();
            fragment.setArguments(bundle);
            // Returns at once; the header name is filled in later on the UI thread.
            RecupDonnee();
        }
        fragment.setArguments(bundle);
        changefragment(fragment);
    }


    @Override
    public void onLowMemory() {
        System.out.println("LowMemory");
        // Deactivation and clearing run on a worker thread, and deconect is then posted back to
        // the UI thread; unlike back and logout, the activity is not finished here.
        Thread tt=new Thread(){
            @Override
            public void run() {
                MaisonClient.getDonneClient().sessionDesactive();
                MaisonClient.getDonneClient().effaceall();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MaisonClient.deconect();
                    }
                });
            }
        };
        tt.start();
        super.onLowMemory();
    }


    @Override
    public void onDestroy() {
        System.out.println("Destroy");
        // Same teardown as onLowMemory; the thread is started before super.onDestroy runs and
        // keeps a reference to MaisonClient after the activity is gone.
        Thread tt=new Thread(){
            @Override
            public void run() {
                MaisonClient.getDonneClient().sessionDesactive();
                MaisonClient.getDonneClient().effaceall();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MaisonClient.deconect();
                    }
                });
            }
        };
        tt.start();
        super.onDestroy();
    }


    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Back first closes an open drawer; only a back press with the drawer already closed ends
        // the session and leaves the app.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            // Desactiver la session
            Thread tt = new Thread() {
                @Override
                public void run() {
                    MaisonClient.getDonneClient().sessionDesactive();
                    MaisonClient.getDonneClient().effaceall();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            MaisonClient.deconect();
                            // Finishes this activity and every activity below it in the task, once
                            // the session is deactivated, so the UI thread never waits on the network.
                            finishAffinity();
                        }
                    });
                }
            };
            tt.start();
        }
    }


    // récupere toute les informations sur l'utilisateur
    public void  RecupDonnee()
    {
        // setgetInformation runs off the UI thread, and the header TextView is touched only inside
        // runOnUiThread, because views may be changed only from the UI thread.
        new Thread(new Runnable() {
            public void run() {
                // récupere les information
                MaisonClient.setgetInformation();

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Affiche de les informations sur la lateral gauche
                        TextView nomClient=(TextView)hView.findViewById(R.id.nomClient);
                        // getClient is read only after setgetInformation has returned, because
                        // both steps run in order on the same worker thread before this post.
                        nomClient.setText(MaisonClient.getClient().getNomPrenom());
                    }
                });
            }
        }).start();
    }


    /**
     * Builds a fresh fragment for each selection. Logout repeats the back-button sequence: a
     * thread that deactivates the session, then finishAffinity once it is done.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        // Handle navigation view item clicks here.
        int id = item.getItemId();
        // Cleared so that logout or an item with no matching branch leaves no fragment from the
        // previous selection.
        fragment=null;

        // Every branch except AProposDe and logout gives the new fragment the same MaisonClient in
        // a fresh Bundle under the key MaisonClient.
        if (id == R.id.nav_tableaudebord) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("MaisonClient", MaisonClient);
            fragment = new TableauDeBord();
            fragment.setArguments(bundle);
            changefragment(fragment);
        } else if (id == R.id.nav_appareilconnecte) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("MaisonClient", MaisonClient);
            fragment = new AppareilConnecte();
            fragment.setArguments(bundle);
            changefragment(fragment);
        } else if (id == R.id.nav_piece) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("MaisonClient", MaisonClient);
            fragment = new Piece_Maison();
            fragment.setArguments(bundle);
            changefragment(fragment);
        } else if (id == R.id.nav_programme) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("MaisonClient", MaisonClient);
            fragment = new Programme();
            fragment.setArguments(bundle);
            changefragment(fragment);
        } else if (id == R.id.nav_site) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("MaisonClient", MaisonClient);
            fragment = new Site();
            fragment.setArguments(bundle);
            changefragment(fragment);
        } else if (id == R.id.nav_client) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("MaisonClient", MaisonClient);
            fragment = new MembreFamille();
            fragment.setArguments(bundle);
            changefragment(fragment);
        }else if (id == R.id.nav_portable) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("MaisonClient", MaisonClient);
            fragment = new Mobile();
            fragment.setArguments(bundle);
            changefragment(fragment);
        }else if (id == R.id.nav_info_complementaire) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("MaisonClient", MaisonClient);
            fragment = new InfoComplementaire();
            fragment.setArguments(bundle);
            changefragment(fragment);
        } else if (id == R.id.nav_aproposde) {
            // AProposDe gets no arguments, so it has no MaisonClient in its Bundle.
            fragment = new AProposDe();
            changefragment(fragment);
        }  else if (id == R.id.nav_deconnection) {

            // Desactiver la session
            Thread tt = new Thread() {
                @Override
                public void run() {
                    MaisonClient.getDonneClient().sessionDesactive();
                    MaisonClient.getDonneClient().effaceall();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            MaisonClient.deconect();
                            finishAffinity();
                        }
                    });
                }
            };
            tt.start();
        }

        // Detruit les vues si elle son déjà affiché
        if(Tab_lum.getInstance()!=null)
            Tab_lum.getInstance().onDestroyView();
        if(Tab_courant.getInstance()!=null)
            Tab_courant.getInstance().onDestroyView();
        if(Tab_volet.getInstance()!=null)
            Tab_volet.getInstance().onDestroyView();

        // fermer le coulisseau
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The drawer is closed here as well as in changefragment, because logout and unmatched
        // items never reach changefragment.
        drawer.closeDrawer(GravityCompat.START);
        // Returning true marks the item as the selected one in the navigation view.
        return true;
    }


    // affiche une nouvelle page en paramettre avec un Fragment
    public void changefragment(Fragment frag)
    {
        // Affichage du fragment
        FragmentManager fragmentManager = getSupportFragmentManager();
        // replace removes whatever fragment is in the content container, and the transaction is
        // not added to the back stack, so back never returns to an earlier fragment and goes
        // straight to onBackPressed.
        fragmentManager.beginTransaction().replace(R.id.content_menu_principal, frag).commit();

        // fermer le coulisseau
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
    }
}
