/*
 * Shows the socket devices of the house and keeps them current by polling. onCreateView builds an
 * adapter from the house's socket list and schedules myRunnable on a Handler after 2 seconds. Each
 * run starts a worker thread that refreshes all house devices and then swaps a freshly built
 * adapter into the list on the UI thread. The runnable re-posts itself every 5 seconds.
 * onDestroyView removes the pending callback, which ends the cycle, and getInstance exposes a
 * static reference to the latest instance.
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;

import william.quietmoves.Classe.Maison;
import william.quietmoves.Classe.RecyclerAppareilAdapter;
import william.quietmoves.R;

public class Tab_courant extends Fragment {

    /**
     * Set to this on every onCreateView, so it points at the most recently created tab, not
     * necessarily the visible one.
     */
    private static Tab_courant tabcourant;
    View myView;
    Activity activity;
    Handler myHandler;
    ProgressBar chargement;
    Maison MaisonClient;
    RecyclerView rv;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        myView = inflater.inflate(R.layout.tab_courant, container, false);
        rv =  (RecyclerView)myView.findViewById(R.id.tab_courant_list);
        MaisonClient = getArguments().getParcelable("MaisonClient");

        activity = getActivity();
        tabcourant = this;
        myHandler = new Handler();

        final RecyclerAppareilAdapter adapter = new RecyclerAppareilAdapter(getActivity(),MaisonClient.getAppareilPrise(),MaisonClient,MaisonClient.getTAG_PRISE(),null);
        rv.setAdapter(adapter);
        LinearLayoutManager llm = new LinearLayoutManager(activity);
        rv.setLayoutManager(llm);


        // Below Lollipop the layout's plain button is used for adding a device; from Lollipop on
        // the floating action button is used.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            Button AjoutAppareilbt = (Button) myView.findViewById(R.id.AjoutAppareilcourantBt);
            // Clients with privilege level 2 do not see the add control, though its click listener
            // is still attached.
            if (MaisonClient.getClient().getPrivilege() == 2) {
                AjoutAppareilbt.setVisibility(View.GONE);
            }
            AjoutAppareilbt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The refresh swaps in a new adapter: the add goes to the one shown.
                    ((RecyclerAppareilAdapter) rv.getAdapter()).NouveauAppareil();
                }
            });
        }
        else{
            FloatingActionButton AjoutAppareil = (FloatingActionButton)myView.findViewById(R.id.AjoutAppareilcourant);
            if(MaisonClient.getClient().getPrivilege() == 2){
                AjoutAppareil.setVisibility(View.GONE);
            }
            AjoutAppareil.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The refresh swaps in a new adapter: the add goes to the one shown.
                    ((RecyclerAppareilAdapter) rv.getAdapter()).NouveauAppareil();
                }
            });
        }
        chargement = (ProgressBar)myView.findViewById(R.id.progressBar_courant);
        chargement.setVisibility(View.GONE);

        // The first refresh runs 2 seconds after creation; later ones follow every 5 seconds
        // through the rescheduling in myRunnable.
        myHandler.postDelayed(myRunnable,2000);
        return myView;
    }

    private Runnable myRunnable = new Runnable() {
        @Override
        public void run() {

            Thread thread = new Thread(){
                @Override
                public void run() {
                    //refresh All appareil maison
                    MaisonClient.refreshAppareil();
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            RecyclerAppareilAdapter adapter = new RecyclerAppareilAdapter(getActivity(),MaisonClient.getAppareilPrise(),MaisonClient,MaisonClient.getTAG_PRISE(),null);
                            // swapAdapter with true drops the recycled views of the old adapter,
                            // so every row is rebound from the refreshed device list.
                            rv.swapAdapter(adapter,true);
                        }
                    });
                }
            };
            thread.start();
            // Rescheduling happens as soon as the worker starts, not after it finishes, so the
            // 5-second period counts from each start.
            myHandler.postDelayed(this, 5000);
        }
    };

    public static Tab_courant getInstance(){
        return tabcourant;
    }

    @Override
    public void onDestroyView() {
        // Removing the pending callback ends the 5-second cycle once this view is gone.
        myHandler.removeCallbacks(myRunnable);
        System.out.println("Detroy view");
        super.onDestroyView();
    }
}
