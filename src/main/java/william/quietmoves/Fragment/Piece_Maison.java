/*
 * Shows the rooms of the house with the same loading pattern as the other list pages. The spinner
 * is shown, and a worker thread fetches the rooms through the house's client data and stores them
 * with setPieces. A task on the UI thread then builds the room adapter and hides the spinner. The
 * house comes from the "MaisonClient" argument, which must be set before the view is created.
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
import william.quietmoves.Classe.RecyclerPieceAdapter;
import william.quietmoves.R;

public class Piece_Maison extends Fragment {

    Maison MaisonClient;
    View myView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getActivity().setTitle(R.string.piece);
        myView = inflater.inflate(R.layout.fragment_piece, container, false);
        MaisonClient = getArguments().getParcelable("MaisonClient");
        final ProgressBar chargement = (ProgressBar)myView.findViewById(R.id.progressBar_piece);
        chargement.setVisibility(View.VISIBLE);

        // Captured on the UI thread so the worker can post back even if getActivity would no
        // longer answer by then.
        final Activity activite = getActivity();
        Thread thread = new Thread(){
            @Override
            public void run() {
                // Blocks only the worker; the adapter built below reads the rooms stored on the
                // house by this call.
                MaisonClient.setPieces(MaisonClient.getDonneClient().getPiece());
                activite.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Left while the list loaded: the page has no view to fill any more.
                        if (getView() == null)
                            return;
                        RecyclerView rv = (RecyclerView)myView.findViewById(R.id.Piece_list);
                        rv.setHasFixedSize(true);
                        RecyclerPieceAdapter adapter = new RecyclerPieceAdapter(getActivity(),MaisonClient,getView());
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
