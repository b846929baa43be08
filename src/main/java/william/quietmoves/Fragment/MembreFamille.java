/*
 * Shows the family members of the house in a list that is filled off the main thread. onCreateView
 * shows a spinner and returns the view at once. Meanwhile a worker thread fetches the members
 * through the house's client data and stores them on the house. It then posts back to the UI
 * thread, which builds the list adapter from the updated house and hides the spinner. The adapter
 * is built only after setMembreFamille has run, so it sees the loaded members.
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
import william.quietmoves.Classe.RecyclerClientAdapter;
import william.quietmoves.R;

public class MembreFamille extends Fragment {

    @SuppressWarnings("FieldCanBeLocal")
    View myView;
    Maison MaisonClient;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
      myView = inflater.inflate(R.layout.fragment_membrefamille, container, false);
      getActivity().setTitle(R.string.client);

        //chargement de la maison envoyee en argument
       MaisonClient = getArguments().getParcelable("MaisonClient");

        final ProgressBar chargement = (ProgressBar)myView.findViewById(R.id.progressBar_client);
        chargement.setVisibility(View.VISIBLE);

        // The activity is captured before the thread starts, since the worker needs it to post
        // back to the UI thread and may finish after getActivity would no longer return it.
        final Activity activite = getActivity();
        Thread thread = new Thread(){
            @Override
            public void run() {
                //Chargement des membres de la famille hors du thread UI
                MaisonClient.setMembreFamille(MaisonClient.getDonneClient().getClient());
                activite.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Left while the list loaded: the page has no view to fill any more.
                        if (getView() == null)
                            return;
                        RecyclerView rv = (RecyclerView)myView.findViewById(R.id.Client_list);
                        RecyclerClientAdapter adapter = new RecyclerClientAdapter(getActivity(),MaisonClient,getView());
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
