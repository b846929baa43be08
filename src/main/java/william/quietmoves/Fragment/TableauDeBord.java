/*
 * Shows the dashboard: a list of InfoPrincipale entries loaded on a worker thread and displayed
 * through RecyclerTableauDeBordAdapter. All state sits in static fields set by onCreateView, so
 * the static setDonneRecycler only works after a view has been created, and it always fills the
 * most recently created view. The one menu action reads the current hour and sends switch values
 * to the devices returned by getAppareilActiveHeure. It does this on a worker thread, then reloads
 * the list by calling setDonneRecycler on the UI thread.
 */
package william.quietmoves.Fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import java.util.Date;
import java.util.List;

import william.quietmoves.Classe.Appareil;
import william.quietmoves.Classe.InfoPrincipale;
import william.quietmoves.Classe.Maison;
import william.quietmoves.Classe.RecyclerTableauDeBordAdapter;
import william.quietmoves.R;

/**
 * Page pour le tableau de bord
 */
public class TableauDeBord extends Fragment {
    /**
     * Static so that the static setDonneRecycler can reach them; each onCreateView overwrites all
     * five.
     */
    static Maison MaisonClient;
    static View myView;
    static List<InfoPrincipale> infoPrincipaleList;
    static ProgressBar chargement;
    static Activity activity;

    /**
     * Méthode qui permet d'initialiser le fragment
     *
     * @param inflater           Le layout
     * @param container          S'il y a d'autre layout
     * @param savedInstanceState C'est les donnée que pourait avoir le fragment
     * @return Retour le layout
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        myView = inflater.inflate(R.layout.fragment_tableaudebord, container, false);
        getActivity().setTitle(R.string.menuprincipal);
        activity = getActivity();
        MaisonClient = getArguments().getParcelable("MaisonClient");
        chargement = (ProgressBar) myView.findViewById(R.id.progressBar_tableaudebord);
        // Stays visible until the first load finishes and the UI callback hides it.
        chargement.setVisibility(View.VISIBLE);
        setDonneRecycler();
        //Ajout du menu
        setHasOptionsMenu(true);

        return myView;
    }

    /**
     * Méthode qui va set donner dans le recycler
     */
    public static void setDonneRecycler() {
        // Each call starts a new thread and builds a new adapter and layout manager, so several
        // calls in a row each replace the previous list once their data arrives.
        Thread myThread = new Thread() {
            public void run() {
                // getTableaudeBord is called off the UI thread; the result goes into the static
                // list before the UI callback reads it.
                infoPrincipaleList = MaisonClient.getDonneClient().getTableaudeBord();
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // The RecyclerView is looked up again on every call from the static
                        // myView, so it targets the latest created view.
                        RecyclerView rv = (RecyclerView) myView.findViewById(R.id.tablebord_list);
                        RecyclerTableauDeBordAdapter adapter = new RecyclerTableauDeBordAdapter(infoPrincipaleList, MaisonClient);

                        rv.setAdapter(adapter);
                        chargement.setVisibility(View.GONE);
                        rv.setLayoutManager(new LinearLayoutManager(activity));
                    }
                });
            }
        };
        myThread.start();
    }

    /**
     * Création du menu du fragment
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        // Inflate the menu; this adds items to the action bar if it is present.
        inflater.inflate(R.menu.menu_tableau_de_bord, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * @param item Action de l'item
     * @return Statue de l'item
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean optionSelect = false;


        switch (item.getItemId()) {
            case R.id.nav_tt_regler:

                // Date.getHours gives the local hour from 0 to 23, which selects one branch: hour
                // 6 alone matches the first (5 < h < 7); 18 to 21 the second; 5 and 7 to 17 the
                // third; 0 to 4, 22 and 23 the last.
                int Heure = new Date().getHours();
                System.out.println(Heure);
                if (Heure > 5 && Heure < 7) {
                    // The device list is fetched on the UI thread before the worker starts; only
                    // the update calls run in the background.
                    final List<Appareil> TTappareil = MaisonClient.getDonneClient().getAppareilActiveHeure();
                    final Thread thread = new Thread() {
                        public void run() {
                            // Lights get 100 and shutters get 0; a device with both flags set
                            // receives both updates, the shutter one last.
                            for (int y = 0; y < TTappareil.size(); y++) {
                                if (TTappareil.get(y).isLumiere())
                                    MaisonClient.getDonneClient().updateswitchappareil(TTappareil.get(y).getID(), 100);
                                if (TTappareil.get(y).isVolet())
                                    MaisonClient.getDonneClient().updateswitchappareil(TTappareil.get(y).getID(), 0);
                            }
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The dashboard is reloaded only after every update in the
                                    // loop has been sent.
                                    setDonneRecycler();
                                }
                            });
                        }
                    };
                    thread.start();


                } else if (Heure >= 18 && Heure <= 21) {
                    final List<Appareil> TTappareil = MaisonClient.getDonneClient().getAppareilActiveHeure();
                    final Thread thread = new Thread() {
                        public void run() {
                            for (int y = 0; y < TTappareil.size(); y++) {
                                if (TTappareil.get(y).isLumiere())
                                    MaisonClient.getDonneClient().updateswitchappareil(TTappareil.get(y).getID(), 100);
                                if (TTappareil.get(y).isVolet())
                                    MaisonClient.getDonneClient().updateswitchappareil(TTappareil.get(y).getID(), 100);
                            }
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    setDonneRecycler();
                                }
                            });
                        }
                    };
                    thread.start();

                } else if (Heure <= 21 && Heure >= 5) {//solaire
                    final List<Appareil> TTappareil = MaisonClient.getDonneClient().getAppareilActiveHeure();
                    final Thread thread = new Thread() {
                        public void run() {
                            for (int y = 0; y < TTappareil.size(); y++) {
                                if (TTappareil.get(y).isVolet())
                                    MaisonClient.getDonneClient().updateswitchappareil(TTappareil.get(y).getID(), 0);
                            }
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    setDonneRecycler();
                                }
                            });
                        }
                    };
                    thread.start();
                } else {
                    // Remaining hours (0 to 4, 22, 23) send 0 to lights and 100 to shutters.
                    final List<Appareil> TTappareil = MaisonClient.getDonneClient().getAppareilActiveHeure();
                    Thread thread = new Thread() {
                        public void run() {
                            for (int y = 0; y < TTappareil.size(); y++) {
                                if (TTappareil.get(y).isLumiere())
                                    MaisonClient.getDonneClient().updateswitchappareil(TTappareil.get(y).getID(), 0);
                                if (TTappareil.get(y).isVolet())
                                    MaisonClient.getDonneClient().updateswitchappareil(TTappareil.get(y).getID(), 100);
                            }
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    setDonneRecycler();
                                }
                            });
                        }
                    };
                    thread.start();

                }

                // Returns true for this id as soon as the thread is started, before any update has
                // completed.
                optionSelect = true;
                break;
            default:
                // Other ids return the superclass result.
                optionSelect = super.onOptionsItemSelected(item);
                break;


        }


        return optionSelect;
    }


}
