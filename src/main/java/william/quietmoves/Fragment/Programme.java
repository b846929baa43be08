/*
 * Shows the house's schedules in a list loaded on a worker thread. onCreateView stores the view
 * and the activity in static fields, reads the house id, shows a spinner and starts the load. Once
 * the worker has stored the programmes on the house, it posts to the UI thread. That task builds
 * the adapter from the stored list and the house, then hides the spinner.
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
import william.quietmoves.Classe.RecyclerProgrammeAdapter;
import william.quietmoves.R;

public class Programme extends Fragment {

    /**
     * Static, so it holds the view of the most recently created page across instances; the UI task
     * looks up the list through it.
     */
    static View myView;
    Maison MaisonClient;
    /**
     * Public and static and set on each onCreateView, so other code can reach the activity hosting
     * the last-created page; the worker posts through it.
     */
    public static Activity activity;
    int IDmaison;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        myView = inflater.inflate(R.layout.fragment_programme, container, false);
        MaisonClient = getArguments().getParcelable("MaisonClient");
        activity = getActivity();

        IDmaison = MaisonClient.getDonneClient().getIdmaison();
        getActivity().setTitle(R.string.programme);

        final  ProgressBar chargement = (ProgressBar)myView.findViewById(R.id.progressBar_programme);
        chargement.setVisibility(View.VISIBLE);
        Thread thread = new Thread(){
            @Override
            public void run() {

                MaisonClient.setProgramme(MaisonClient.getDonneClient().getProgramme());
                activity.runOnUiThread(new Runnable() {
                  @Override
                  public void run() {
                      // Left while the list loaded: the page has no view to fill any more.
                      if (getView() == null)
                          return;
                      RecyclerView rv = (RecyclerView)myView.findViewById(R.id.Programme_list);
                      rv.setHasFixedSize(true);
                      RecyclerProgrammeAdapter adapter = new RecyclerProgrammeAdapter(getActivity(),myView,MaisonClient.getProgramme(),MaisonClient);
                      rv.setAdapter(adapter);
                      LinearLayoutManager llm = new LinearLayoutManager(getContext());
                      chargement.setVisibility(View.GONE);
                      rv.setLayoutManager(llm);
                  }
              });
            }
        };
        thread.start();
        return myView;
   }
}
