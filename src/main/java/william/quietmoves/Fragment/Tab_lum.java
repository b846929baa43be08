/*
 * Shows the house's light devices in a scrolling list and refreshes that list every five seconds.
 * onCreateView reads the Maison parcelable from the fragment arguments and builds a
 * RecyclerAppareilAdapter over its light devices. It then starts a Handler loop whose first run
 * comes after two seconds. Each run refreshes the devices on a worker thread, then swaps a new
 * adapter into the RecyclerView on the UI thread. The add button and the on/off menu actions go
 * through whichever adapter is current, and onDestroyView cancels the pending loop.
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

public class Tab_lum extends Fragment {

    /**
     * House object taken from the arguments, shared by the refresh thread and the UI callbacks.
     */
    Maison MaisonClient;
    ProgressBar chargement;
    Handler myHandler;
    Activity activity;
    RecyclerView rv;
    View myView;
    /**
     * Replaced on every refresh, so the click and menu handlers read this field when they run
     * instead of keeping the first adapter.
     */
    RecyclerAppareilAdapter adapter;

    // Rafraîchit la liste des lumières toutes les 5 secondes
    private Runnable myRunnable = new Runnable() {
        @Override
        public void run() {
            // refreshAppareil runs off the UI thread; only the view changes are posted back
            // through runOnUiThread.
            Thread thread = new Thread() {
                public void run() {
                    MaisonClient.refreshAppareil();
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            chargement.setVisibility(View.GONE);
                            // A new adapter is built from the refreshed light list each cycle;
                            // swapAdapter with true also recycles the views of the previous
                            // adapter.
                            adapter = new RecyclerAppareilAdapter(getActivity(), MaisonClient.getAppareilLumiere(), MaisonClient, MaisonClient.getTAG_LUMIERE(), null);
                            rv.swapAdapter(adapter, true);
                        }
                    });
                }
            };
            thread.start();
            // The next run is scheduled as soon as the thread starts, without waiting for it, so
            // the chain continues until onDestroyView removes the callback.
            myHandler.postDelayed(this, 5000);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        myView = inflater.inflate(R.layout.tab_lum, container, false);

        // The caller must put a "MaisonClient" parcelable in the arguments, since every later step
        // reads from it.
        MaisonClient = getArguments().getParcelable("MaisonClient");
        activity = getActivity();
        rv = (RecyclerView) myView.findViewById(R.id.tab_lum_list);
        chargement = (ProgressBar) myView.findViewById(R.id.progressBar_lum);
        setHasOptionsMenu(true);
        myHandler = new Handler();
        // Static reference returned by getInstance, overwritten each time a view is created.
        tabLum=this;
        adapter = new RecyclerAppareilAdapter(getActivity(), MaisonClient.getAppareilLumiere(), MaisonClient, MaisonClient.getTAG_LUMIERE(), null);

        // Each branch looks up a different view id, so the layout used on that API level must
        // contain the matching button.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            Button AjoutAppareilbt = (Button) myView.findViewById(R.id.AjoutAppareillumBt);
            // A privilege equal to 2 hides the add button; its listener is still attached.
            if (MaisonClient.getClient().getPrivilege() == 2)
                AjoutAppareilbt.setVisibility(View.GONE);
            AjoutAppareilbt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    adapter.NouveauAppareil();
                }
            });
        } else {

            FloatingActionButton AjoutAppareil = (FloatingActionButton) myView.findViewById(R.id.AjoutAppareillum);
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

        rv.setAdapter(adapter);
        LinearLayoutManager llm = new LinearLayoutManager(activity);
        // The adapter is already filled from the parcelled data, so the progress bar is hidden at
        // once rather than after the first refresh.
        chargement.setVisibility(View.GONE);

        rv.setLayoutManager(llm);
        // First refresh after 2000 ms; later ones follow every 5000 ms from myRunnable itself.
        myHandler.postDelayed(myRunnable, 2000);

        return myView;
    }

    @Override
    public void onDestroyView() {
        setMenuVisibility(false);
        // removeCallbacks only cancels runs still waiting in the Handler; a worker thread that has
        // already started is not stopped.
        myHandler.removeCallbacks(myRunnable);
        super.onDestroyView();
    }


    private static Tab_lum tabLum;

    /**
     * Returns the instance from the most recent onCreateView, or null if none has run yet.
     */
    public static Tab_lum getInstance() {
        return tabLum;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflate the menu; this adds items to the action bar if it is present.
         inflater.inflate(R.menu.menu_lum, menu);


        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        boolean optionSelected = false;
        // Both actions act on the current adapter; any other id returns the superclass result.
        switch (item.getItemId()) {
            case R.id.nav_btallumer:
                adapter.getOnLumiere();
                optionSelected=true;
                break;
            case R.id.nav_bteteindre:
                adapter.getOffLumiere();
                optionSelected=true;
                break;
            default:
                optionSelected=super.onOptionsItemSelected(item);
                break;
        }

        return optionSelected;
    }


}
