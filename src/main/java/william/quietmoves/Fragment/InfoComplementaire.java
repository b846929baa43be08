/*
 * Lists the account details of the house owner. A fixed array of seven labels from string
 * resources is paired with the values the house parcel returns from getListInfo. A RecyclerView
 * adapter shows them as cards in a vertical list.
 */
package william.quietmoves.Fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import william.quietmoves.Classe.Maison;
import william.quietmoves.Classe.RecyclerParamCompteAdapter;
import william.quietmoves.R;

public class InfoComplementaire extends Fragment {

    Maison MaisonClient;
    View myView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,@Nullable Bundle savedInstanceState) {

        myView = inflater.inflate(R.layout.fragment_parametre_compte, container, false);
        getActivity().setTitle(R.string.parametrecompte);
        MaisonClient = getArguments().getParcelable("MaisonClient");

        //Stock les titre dans un tableau simple grace au fichier string
        String[] titre = {getString(R.string.AdresseMail),getString(R.string.Pays),getString(R.string.CodePostal),getString(R.string.Ville),
                getString(R.string.Rue),getString(R.string.Numero),getString(R.string.Complement)};

        // The values come from the house parcel and are handed to the adapter alongside the seven
        // labels above, whose order is mail, country, postal code, city, street, number,
        // complement.
        List<String> sstitre = MaisonClient.getListInfo();

        // Declares that this fragment contributes to the options menu, so the activity's menu
        // callbacks reach it.
        setHasOptionsMenu(true);
        //Chargement de la liste.
        RecyclerView rv = (RecyclerView)myView.findViewById(R.id.parametre_compte);
        rv.setHasFixedSize(true);

        //Adapteur associant chaque titre a son information
        RecyclerParamCompteAdapter adapter = new RecyclerParamCompteAdapter(titre,sstitre, R.layout.fragment_parametre_compte_card);
        rv.setAdapter(adapter);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        rv.setLayoutManager(llm);

        return myView;
    }
}
