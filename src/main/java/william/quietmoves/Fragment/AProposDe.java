/*
 * Shows the about page: inflates its layout, sets the activity title and fills one text view with
 * a two-line label built at run time.
 */
package william.quietmoves.Fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import william.quietmoves.R;

public class AProposDe extends Fragment {

    View myView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        myView = inflater.inflate(R.layout.fragment_aproposde, container, false);
        getActivity().setTitle(R.string.aproposde);

        TextView txtAproposde = (TextView) myView.findViewById(R.id.txtaproposde);
        // The platform line separator splits the label, so the text view shows the version on the
        // first line and the rights notice on the second.
        String newLine = System.getProperty("line.separator");

        txtAproposde.setText("Version 14.00 " + newLine + "Quietmoves tout Droit reserver");
        onDestroyOptionsMenu();
        return myView;
    }
}
