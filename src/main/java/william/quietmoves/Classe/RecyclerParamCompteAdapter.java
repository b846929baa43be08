/*
 * Shows a fixed set of cards, each pairing titre[position] with sstitre.get(position) in a row
 * layout chosen by the caller. The item count comes from the title array alone, so the subtitle
 * list needs at least as many entries, or binding a row throws IndexOutOfBoundsException.
 */
package william.quietmoves.Classe;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import william.quietmoves.R;

public class RecyclerParamCompteAdapter extends RecyclerView.Adapter<RecyclerParamCompteAdapter.MyViewHolder> {
    private String[] titre;
    private List<String> sstitre;
    /**
     * Layout resource inflated for every row. It must contain card_view, Titre_cardview and
     * SSTitre_cardview for the holder to find its views.
     */
    private int layout;
    public RecyclerParamCompteAdapter(String[] Titre, List<String> SSTitre,int ressource) {
        titre= Titre;
        sstitre=SSTitre;
        layout=ressource;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent,
                                              int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        MyViewHolder vh = new MyViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // - get element from your dataset at this position
        // - replace the contents of the view with that element
        holder.Titre.setText(titre[position]);
        holder.SSTitre.setText(sstitre.get(position) );
     }
    @Override
    public int getItemCount() {
        return titre.length;
    }

    /**
     * Holds the card and its two text views, looked up once for each inflated row.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public CardView mCardView;
        public TextView Titre;
        public TextView SSTitre;
        public MyViewHolder(View v) {
                super(v);
                mCardView = (CardView) v.findViewById(R.id.card_view);
                Titre = (TextView) v.findViewById(R.id.Titre_cardview);
                SSTitre = (TextView) v.findViewById(R.id.SSTitre_cardview);
            }
        }
}
