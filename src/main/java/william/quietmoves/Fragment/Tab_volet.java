/*
 * Shows the house's shutter devices ("volets") in a list refreshed every five seconds, in the same
 * way as the lights tab. onCreateView reads the Maison parcelable, fills a RecyclerAppareilAdapter
 * with the shutter devices and starts a Handler loop after two seconds. Each run refreshes the
 * devices on a worker thread and swaps in a new adapter on the UI thread. The add button and the
 * up/down menu actions call the current adapter. onDestroyView cancels the loop, and a static
 * field holds the latest instance for getInstance.
 */
package william.quietmoves.Fragment;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;

import william.quietmoves.Classe.Maison;
import william.quietmoves.Classe.RecyclerAppareilAdapter;
import william.quietmoves.R;

public class Tab_volet extends Fragment {
    Maison MaisonClient;
    ProgressBar chargement;
    Handler myHandler;
    Activity activity;
    RecyclerView rv;
    View myView;
    /**
     * Reassigned on each refresh, which is why the listeners and menu handlers read the field
     * instead of a captured local.
     */
    RecyclerAppareilAdapter adapter;

    // Rafraîchit la liste des volets toutes les 5 secondes
    private Runnable myRunnable = new Runnable() {
        @Override
        public void run() {
            Thread thread = new Thread() {
                public void run() {
                    // Device refresh happens on the worker thread; the adapter swap below is
                    // posted to the UI thread.
                    MaisonClient.refreshAppareil();
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            // Unlike the lights tab, this refresh leaves the progress bar as it
                            // is, because onCreateView has already hidden it.
                            adapter = new RecyclerAppareilAdapter(getActivity(), MaisonClient.getAppareilVolet(), MaisonClient, MaisonClient.getTAG_VOLET(), null);
                            rv.swapAdapter(adapter, true);
                        }
                    });
                }
            };
            thread.start();
            // Reschedules without waiting for the thread, so the loop runs every 5000 ms until its
            // callback is removed.
            myHandler.postDelayed(this, 5000);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        myView = inflater.inflate(R.layout.tab_volet, container, false);

        // Requires a "MaisonClient" parcelable in the arguments; all later calls depend on it.
        MaisonClient = getArguments().getParcelable("MaisonClient");
        rv = (RecyclerView) myView.findViewById(R.id.tab_volet_list);
        chargement = (ProgressBar) myView.findViewById(R.id.progressBar_volet);
        adapter = new RecyclerAppareilAdapter(getActivity(), MaisonClient.getAppareilVolet(), MaisonClient, MaisonClient.getTAG_VOLET(), null);
        setHasOptionsMenu(true);
        activity = getActivity();
        // Kept for getInstance; each new view creation replaces it.
        tabvolet=this;
        myHandler = new Handler();
        rv.setAdapter(adapter);
        LinearLayoutManager llm = new LinearLayoutManager(activity);


        // The list is already filled from the parcelled shutter data, so the progress bar is
        // hidden right away.
        chargement.setVisibility(View.GONE);
        rv.setLayoutManager(llm);


        // The pre-Lollipop branch uses a plain Button, the other branch a FloatingActionButton;
        // each id must exist in the layout for that API level.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            Button AjoutAppareilbt = (Button) myView.findViewById(R.id.AjoutAppareilvoletBt);
            // A privilege equal to 2 hides the add button, but the click listener is still set.
            if (MaisonClient.getClient().getPrivilege() == 2)
                AjoutAppareilbt.setVisibility(View.GONE);
            AjoutAppareilbt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    adapter.NouveauAppareil();
                }
            });
        } else {
            FloatingActionButton AjoutAppareil = (FloatingActionButton) myView.findViewById(R.id.AjoutAppareilvolet);
            if (MaisonClient.getClient().getPrivilege() == 2) {
                AjoutAppareil.setVisibility(View.GONE);
            }
            AjoutAppareil.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    adapter.NouveauAppareil();
                }
            });


        }
        // The first refresh waits 2000 ms, after which myRunnable repeats every 5000 ms.
        myHandler.postDelayed(myRunnable, 2000);


        return myView;
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflate the menu; this adds items to the action bar if it is present.
        inflater.inflate(R.menu.menu_volet, menu);


        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        boolean optionSelected = false;
        // Up and down act on the adapter current at the time of the click; other ids fall back to
        // the superclass result.
        switch (item.getItemId()) {
            case R.id.nav_btmonter:
                adapter.getUpVolet();
                optionSelected=true;
                break;
            case R.id.nav_btdescendre:
                adapter.getDownVolet();
                optionSelected=true;
                break;
            default:
                optionSelected=super.onOptionsItemSelected(item);
                break;
        }

        return optionSelected;
    }


    private static Tab_volet tabvolet;

    /**
     * Returns the fragment from the latest onCreateView, or null before any has run.
     */
    public static Tab_volet getInstance() {
        return tabvolet;
    }


    @Override
    public void onDestroyView() {
        setMenuVisibility(false);
        // Only pending runs are cancelled; a refresh thread already running still posts its
        // adapter swap.
        myHandler.removeCallbacks(myRunnable);
        super.onDestroyView();
    }
}
