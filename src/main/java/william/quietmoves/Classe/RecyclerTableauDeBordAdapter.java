/*
 * Fills a dashboard list with two kinds of card, picked by InfoPrincipale.getType(). Type 0 shows
 * a title and a text line. Type 1 shows a device with its name, icon and room, plus either an
 * on/off switch or a seekbar with a percentage label. When the user moves a control, a new thread
 * sends updateswitchappareil(ID, value) and then calls TableauDeBord.setDonneRecycler() from that
 * same thread. The device ID is saved in the holder at bind time for the listeners to use.
 */
package william.quietmoves.Classe;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import java.util.List;

import william.quietmoves.Fragment.TableauDeBord;
import william.quietmoves.R;

public class RecyclerTableauDeBordAdapter extends RecyclerView.Adapter<RecyclerTableauDeBordAdapter.MyViewHolder>{
    private List<InfoPrincipale> mDataset;
    /**
     * Set again by every holder that is created, so it holds the card of the last holder built.
     */
    public CardView mCardView;

    /**
     * Gives the listeners getDonneClient() for sending device values.
     */
    Maison MaisonClient;


    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView Titre_un;
        private TextView SSTitre;
        private TextView Titre_deux;
        private Switch ValSwitch;
        private TextView Piece;
        private SeekBar ValSeek;
        private ImageView IconeObjet;
        private TextView AffichePourcentage;
        /**
         * Set only when a type 1 card is bound, so on a type 0 holder it stays at the int default
         * of 0.
         */
        private int ID_Appareil;

        /**
         * Item last bound to this holder, replaced on each onBindViewHolder.
         */
        private InfoPrincipale donne;

        public MyViewHolder(View v) {
            super(v);
            Titre_un = (TextView) v.findViewById(R.id.Titre_cardview);
            SSTitre = (TextView) v.findViewById(R.id.SSTitre_cardview);
            Titre_deux = (TextView) v.findViewById(R.id.titre_tab_card);
            ValSwitch = (Switch) v.findViewById(R.id.switch_tab_card);
            ValSeek= (SeekBar) v.findViewById(R.id.seekbar_tab_card);
            IconeObjet=(ImageView) v.findViewById(R.id.img_tab_card);
            mCardView=(CardView) v.findViewById(R.id.card_view_tab);
            AffichePourcentage=(TextView) v.findViewById(R.id.textpourcentage_tab);
            Piece=(TextView) v.findViewById(R.id.piece_tab_card);

            // findViewById returns null when the inflated layout has no such id. This check lets
            // one holder class serve both card layouts.
            if(ValSeek!=null){
                ValSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        // Runs on every progress change, including setProgress during binding, so
                        // the label always matches the bar.
                        AffichePourcentage.setText(String.valueOf(seekBar.getProgress()));
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(final SeekBar seekBar) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {

                                MaisonClient.getDonneClient().updateswitchappareil(ID_Appareil,seekBar.getProgress());
                                // Called from the background thread right after the update,
                                // without going back to the UI thread.
                                TableauDeBord.setDonneRecycler();
                            }
                        }).start();
                    }
                });
            }

            if(ValSwitch!=null){
                ValSwitch.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {

                                // isChecked() is read in the click listener, after the switch has
                                // already flipped, so the new state is sent as 100 for on or 0 for
                                // off.
                                MaisonClient.getDonneClient().updateswitchappareil(ID_Appareil,booltoInt(ValSwitch.isChecked()));
                                TableauDeBord.setDonneRecycler();
                            }
                        }).start();
                    }
                });
            }

        }



        // Switch state as device value: on = 100, off = 0
        public int booltoInt(boolean valeur){
            if (valeur){return 100;}
            else{return 0;}
        }
    }

    // Provide a suitable constructor (depends on the kind of dataset)
    public RecyclerTableauDeBordAdapter(List<InfoPrincipale> myDataset, Maison maison) {
        // Keeps the given list itself, so later changes to that list show up on the next count or
        // bind.
        mDataset = myDataset;
        MaisonClient=maison;
    }

    @Override
    public int getItemViewType(int position){
        // The item's own type is the view type, which onCreateViewHolder maps to a layout: 0 and 1
        // are handled.
        int viewType = mDataset.get(position).getType();
        return viewType;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public RecyclerTableauDeBordAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent,
                                                                        int viewType) {
        View v = null;

        // 0: house info card, 1: device card
        switch (viewType){
            case 0: {
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.fragment_parametre_compte_card, parent, false);
                break;
            }
            case 1: {
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.tab_appareil_card, parent, false);
                break;
            }
            default: {
                break;
            }

        }
        // One MyViewHolder class handles both layouts. Its null checks skip listeners for controls
        // a layout does not have.
        MyViewHolder vh = new MyViewHolder(v);
        return vh;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // - get element from your dataset at this position
        // - replace the contents of the view with that element

        holder.donne=mDataset.get(position);

        // Takes the same branch as onCreateViewHolder, so each case only uses views that its
        // layout provides.
        switch (getItemViewType(position)){
            case 0: {
                // Info cards set just their title and text line.
                holder.Titre_un.setText(holder.donne.getTitreInfo());
                holder.SSTitre.setText(holder.donne.getInfoToString());
                break;
            }
            case 1: {
                // Saved for the switch and seekbar listeners, which send values under this ID.
                holder.ID_Appareil=holder.donne.getAppareil().getID();

                holder.Titre_deux.setText(holder.donne.getAppareil().getNom());
                holder.IconeObjet.setImageResource(holder.donne.getAppareil().getLogo());
                holder.Piece.setText(holder.donne.getAppareil().getPiece().getNom());
                // The switch is made visible only for lights or plugs. The seekbar and label are
                // hidden here and come back only for the device kind handled below.
                if (holder.donne.getAppareil().isLumiere()||holder.donne.getAppareil().isPrise()) {
                    holder.ValSwitch.setVisibility(View.VISIBLE);
                }
                holder.ValSeek.setVisibility(View.GONE);
                holder.AffichePourcentage.setVisibility(View.GONE);
                // Only 0 and 100 change the switch, so a value such as 50 leaves its checked state
                // as it was.
                switch(holder.donne.getAppareil().getValeur()){
                    case 0: {
                        holder.ValSwitch.setChecked(false);
                        break;
                    }
                    case 100: {
                        holder.ValSwitch.setChecked(true);
                        break;
                    }
                    default:{

                    }
                }
                // Replaces the switch with the seekbar. A value of 40 sets the bar to 40 and the
                // label to "40".
                if(holder.donne.getAppareil().isVolet()){
                    holder.ValSwitch.setVisibility(View.GONE);
                    holder.ValSeek.setVisibility(View.VISIBLE);
                    holder.AffichePourcentage.setVisibility(View.VISIBLE);
                    holder.ValSeek.setProgress(holder.donne.getAppareil().getValeur());
                    holder.AffichePourcentage.setText(String.valueOf((holder.donne.getAppareil().getValeur())));
                }
                break;
            }
            default: {
                break;
            }

        }


    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        // Size of the dataset list taken in the constructor.
        return mDataset.size();
    }
}
