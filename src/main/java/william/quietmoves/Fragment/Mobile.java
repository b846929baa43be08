/*
 * Shows the mobile phones registered for the house, loaded off the main thread. A worker thread
 * fetches the phones through the house's client data and stores them on the house. It then posts a
 * task to the UI thread that builds the phone adapter from that house, attaches it with a vertical
 * layout and hides the spinner shown during loading. onCreateView returns before the load
 * finishes, so the list stays empty until that posted task runs.
 */
package william.quietmoves.Fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import william.quietmoves.Classe.Maison;
import william.quietmoves.Classe.RecyclerPortableAdapter;
import william.quietmoves.R;

public class Mobile extends Fragment {

    View myView;
    Maison MaisonClient;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        myView = inflater.inflate(R.layout.fragment_portable, container, false);
        getActivity().setTitle(R.string.portable);
        MaisonClient = getArguments().getParcelable("MaisonClient");
        final ProgressBar chargement = (ProgressBar)myView.findViewById(R.id.progressBar_portable);
        chargement.setVisibility(View.VISIBLE);

        final Activity activite = getActivity();
        Thread thread = new Thread(){
            @Override
            public void run() {
                // This call blocks the worker, not the UI; it must complete before the post below
                // so the adapter reads the stored phones.
                MaisonClient.setPortables_maison(MaisonClient.getDonneClient().getPortable());
                activite.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Left while the list loaded: the page has no view to fill any more.
                        if (getView() == null)
                            return;
                        RecyclerView rv = (RecyclerView)myView.findViewById(R.id.Portable_list);
                        // Fixed size tells the RecyclerView that item changes do not alter its own
                        // bounds, letting it skip relayout of itself.
                        rv.setHasFixedSize(true);
                        RecyclerPortableAdapter adapter = new RecyclerPortableAdapter(getActivity(),MaisonClient,myView);
                        rv.setAdapter(adapter);
                        LinearLayoutManager llm = new LinearLayoutManager(getContext());
                        rv.setLayoutManager(llm);
                        chargement.setVisibility(View.GONE);
                    }
                });
            }
        };
        thread.start();
        return myView;
    }
}
