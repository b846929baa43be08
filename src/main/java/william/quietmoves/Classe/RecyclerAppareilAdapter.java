/*
 * Shows a list of devices as cards and sends each change a user makes to the client held by the
 * Maison, on a background thread. Lights and plugs get an on/off switch, and shutters get a 0–100
 * slider. A long press opens an edit dialog, and NouveauAppareil opens a creation dialog; both
 * build their dialog from the same shared fields. In each dialog, the fields appareil and
 * TypeAppareil must be set before setImage runs, because its picker writes the type into whatever
 * appareil points to when an icon is clicked. The bulk methods getOnLumiere, getOffLumiere,
 * getUpVolet and getDownVolet push one value to every light or shutter.
 */
package william.quietmoves.Classe;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import william.quietmoves.R;

/**
 * Classe adapter d'appareil
 */

public class RecyclerAppareilAdapter extends RecyclerView.Adapter<RecyclerAppareilAdapter.MyViewHolder> {
    /**
     * The constructor stores the caller's list itself, so every insert, set and remove here also
     * changes the caller's list; its indexes are the adapter positions.
     */
    private List<Appareil> mDataset;
    /**
     * The device that the open dialog edits or creates; the edit dialog, the creation dialog and
     * the type picker all read and write it.
     */
    Appareil appareil;
    /**
     * Icon view of the most recently built dialog; setImage attaches its picker to this view.
     */
    ImageView TypeAppareil;
    Maison MaisonClient;
    Activity activity;
    /**
     * When non-null, the page shows a single room, and the room spinner offers only that room's
     * name.
     */
    private Piece Pieces;
    /**
     * When non-null, every dialog forces this type and leaves the icon without a picker.
     */
    private String Type;
    /**
     * One list reused by every dialog; it is cleared and refilled each time a dialog opens.
     */
    private List<String> SpinnerPiece;


    /**
     * Listeners are attached once per holder in the constructor and read donne and ID_Appareil
     * only when they fire, so they follow whatever item was bound last.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public CardView mCardView;
        Appareil donne;
        int ID_Appareil;
        TextView Titre;
        TextView AffichePourcentage;
        TextView Piece;
        Switch ValSwitch;
        SeekBar ValSeek;
        ImageView IconeObjet;

        public MyViewHolder(View v) {
            super(v);
            this.Titre = (TextView) v.findViewById(R.id.titre_tab_card);
            this.ValSwitch = (Switch) v.findViewById(R.id.switch_tab_card);
            this.ValSeek = (SeekBar) v.findViewById(R.id.seekbar_tab_card);
            this.IconeObjet = (ImageView) v.findViewById(R.id.img_tab_card);
            this.mCardView = (CardView) v.findViewById(R.id.card_view_tab);
            this.AffichePourcentage = (TextView) v.findViewById(R.id.textpourcentage_tab);
            this.Piece = (TextView) v.findViewById(R.id.piece_tab_card);

            // onProgressChanged only refreshes the label, including when onBindViewHolder calls
            // setProgress. The server is updated once, from onStopTrackingTouch, when the user
            // lets go, so a drag produces one request instead of one per step.
            ValSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    AffichePourcentage.setText(String.valueOf(seekBar.getProgress()));
                }
                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {}
                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    Thread t = new Thread(new Runnable() {
                        public void run() {
                            MaisonClient.getDonneClient().updateswitchappareil(ID_Appareil, seekBar.getProgress());
                        }
                    });
                    t.start();}
            });
            // By the time a Switch click listener runs, the switch has already toggled, so
            // isChecked gives the new state; booltoInt turns it into 100 or 0.
            ValSwitch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Thread t = new Thread(new Runnable() {
                        public void run() {
                            MaisonClient.getDonneClient().updateswitchappareil(ID_Appareil, booltoInt(ValSwitch.isChecked()));
                        }
                    });
                    t.start();
                }
            });


            mCardView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Users whose privilege value is 2 get no dialog. The method returns false
                    // either way, so the long click is not reported as consumed.
                    if(MaisonClient.getClient().getPrivilege()!=2) {
                        // appareil and donne name the same object, so the setters below change the
                        // bound item directly.
                        appareil = donne;
                        if (Pieces != null) {
                            SpinnerPiece.clear();
                            SpinnerPiece.add(Pieces.getNom());
                        } else {
                            SpinnerPiece.clear();
                            SpinnerPiece.addAll(MaisonClient.getPieceString());
                        }

                        ArrayAdapter<String> dataAdapterPiece = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item, SpinnerPiece);
                        dataAdapterPiece.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        AlertDialog.Builder builder;
                        builder = new AlertDialog.Builder(activity);
                        LayoutInflater inflater = activity.getLayoutInflater();
                        View dialoglayout = inflater.inflate(R.layout.fragment_ajout_appareil,null);
                        final EditText Nom = (EditText) dialoglayout.findViewById(R.id.nouveauNomAppareil);
                        TypeAppareil = (ImageView) dialoglayout.findViewById(R.id.nouveauIconeObjetAppareil);
                        final Spinner Piece = (Spinner) dialoglayout.findViewById(R.id.nouveauspinnerAppareilPiece);

                        Piece.setAdapter(dataAdapterPiece);
                        // If the device's room name is not in the list, indexOf returns -1 and
                        // Math.max turns it into 0, which selects the first entry. For example, on
                        // a room page listing only another room, the spinner shows that room.
                        Piece.setSelection(Math.max(0, SpinnerPiece.indexOf(appareil.getPiece().getNom())));
                        Nom.setText(appareil.getNom());
                        TypeAppareil.setImageResource(appareil.getLogo());
                        // A fixed Type is written into the device as soon as the dialog opens, not
                        // only when it is confirmed.
                        if (Type != null) {
                            appareil.setType(Type);
                            TypeAppareil.setImageResource(appareil.getLogo());
                        } else {
                            setImage();
                        }

                        builder.setPositiveButton((activity.getString(R.string.modifier)),new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                appareil.setNom(Nom.getText().toString());
                                // The room is resolved from the selected spinner text through
                                // MaisonClient.isWith.
                                appareil.setPiece(MaisonClient.isWith(Piece.getSelectedItem().toString()));

                                Thread t = new Thread(new Runnable() {
                                    public void run() {
                                        MaisonClient.getDonneClient().editAppareil(donne);
                                    }
                                });
                                t.start();
                                // getLayoutPosition is read when the button is clicked, so the
                                // slot written is the holder's current position; the server call
                                // runs in parallel and is not awaited.
                                mDataset.set(getLayoutPosition(), donne);
                                notifyItemChanged(getLayoutPosition());
                            }
                        });
                        // The delete button is added only when MaisonClient.isEmpty(donne) returns
                        // true; otherwise the dialog offers only the edit button.
                        if(MaisonClient.isEmpty(donne)) {
                            builder.setNegativeButton((activity.getString(R.string.supprime)), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    Thread t = new Thread(new Runnable() {
                                        public void run() {
                                            MaisonClient.getDonneClient().deleteAppareil(appareil);
                                        }
                                    });
                                    t.start();
                                    // By ID: a room's page holds the server's copies, not the house's objects.
                                    for (int i = 0; i < MaisonClient.getAppareils().size(); i++) {
                                        if (MaisonClient.getAppareils().get(i).getID() == donne.getID()) {
                                            MaisonClient.getAppareils().remove(i);
                                            break;
                                        }
                                    }
                                    // Removes the item locally without waiting for the server
                                    // thread; the house list above is searched by ID and stops at
                                    // the first match.
                                    mDataset.remove(getLayoutPosition());
                                    notifyItemRemoved(getLayoutPosition());
                                }
                            });
                        }
                        builder.setView(dialoglayout);
                        builder.show();
                    }
                    return false;
                }
            });
        }
        /**
         * Maps the switch state to the two values onBindViewHolder tests: true gives 100 and false
         * gives 0.
         */
        public int booltoInt(boolean valeur){
            if(valeur){
                return 100;
            }else return 0;
        }

    }



    /**
     * Passing a piece turns this into a room page, and passing a type fixes the type of every
     * created or edited device.
     */
    public RecyclerAppareilAdapter(Activity activite, List<Appareil> myDataset, Maison maison, String type, Piece piece) {
        mDataset = myDataset;
        MaisonClient=maison;
        activity=activite;
        Pieces=piece;
        Type=type;
        SpinnerPiece=new ArrayList<String>();

    }
    /**
     * Runs on a background thread. Each light is sent 100 and its stored value is set to 100.
     * notifyItemChanged is posted to the UI thread for every index, lights or not, because adapter
     * notifications must run there.
     */
    public void getOnLumiere(){
        new Thread(new Runnable() {
            public void run() {
                for(int i =0;i<mDataset.size();i++){
                    if(mDataset.get(i).isLumiere()){
                        MaisonClient.getDonneClient().updateswitchappareil(mDataset.get(i).getID(),100);
                        mDataset.get(i).setValeur(100);
                    }
                    final int finalI = i;
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            notifyItemChanged(finalI);
                        }
                    });
                }
            }
        }).start();

    }
    /**
     * Same loop as getOnLumiere, but each light gets 0.
     */
    public void getOffLumiere(){
        new Thread(new Runnable() {
            public void run() {
                for(int i =0;i<mDataset.size();i++){
                    if(mDataset.get(i).isLumiere()){
                        MaisonClient.getDonneClient().updateswitchappareil(mDataset.get(i).getID(),0);
                        mDataset.get(i).setValeur(0);
                    }
                    final int finalI = i;
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            notifyItemChanged(finalI);
                        }
                    });
                }
            }
        }).start();
    }
    /**
     * For shutters, "up" is the value 0: each shutter is sent 0 and stored as 0.
     */
    public void getUpVolet(){
        new Thread(new Runnable() {
            public void run() {
                for(int i =0;i<mDataset.size();i++){
                    if(mDataset.get(i).isVolet()){
                        MaisonClient.getDonneClient().updateswitchappareil(mDataset.get(i).getID(),0);
                        mDataset.get(i).setValeur(0);
                    }
                    final int finalI = i;
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            notifyItemChanged(finalI);
                        }
                    });
                }
            }
        }).start();
    }
    /**
     * Counterpart of getUpVolet: each shutter is sent 100 and stored as 100.
     */
    public void getDownVolet(){
        new Thread(new Runnable() {
            public void run() {
                for(int i =0;i<mDataset.size();i++){
                    if(mDataset.get(i).isVolet()){
                        MaisonClient.getDonneClient().updateswitchappareil(mDataset.get(i).getID(),100);
                        mDataset.get(i).setValeur(100);
                    }
                    final int finalI = i;
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            notifyItemChanged(finalI);
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Builds the creation dialog around a fresh Appareil held in the shared field. Nothing reaches
     * the list until the server returns an ID.
     */
    public void NouveauAppareil() {
        appareil=new Appareil();
        // On a room page, only that room can be chosen; otherwise every room name from the house
        // is offered.
        if(Pieces!=null){
            SpinnerPiece.clear();
            SpinnerPiece.add(Pieces.getNom());
            System.out.println("Piece");
        }else{
            SpinnerPiece.clear();
            SpinnerPiece.addAll(MaisonClient.getPieceString());
            System.out.println("Appareil");
        }
        ArrayAdapter<String> dataAdapterPiece = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item, SpinnerPiece);
        dataAdapterPiece.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(activity);
        LayoutInflater inflater = activity.getLayoutInflater();
        View dialoglayout = inflater.inflate(R.layout.fragment_ajout_appareil,null);
        final EditText Nom = (EditText) dialoglayout.findViewById(R.id.nouveauNomAppareil);
        TypeAppareil = (ImageView) dialoglayout.findViewById(R.id.nouveauIconeObjetAppareil);
        final Spinner Piece = (Spinner) dialoglayout.findViewById(R.id.nouveauspinnerAppareilPiece);

        Piece.setAdapter(dataAdapterPiece);
        if(Type!=null){
            appareil.setType(Type);
            TypeAppareil.setImageResource(appareil.getLogo());
        }else{
            setImage();
        }


        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                appareil.setNom(Nom.getText().toString());
                appareil.setPiece(MaisonClient.isWith(Piece.getSelectedItem().toString()));
                // This dialog's device: a long press before the answer points the field at another.
                final Appareil nouveau = appareil;
                Thread tt = new Thread(new Runnable() {
                    public void run() {
                        // setAppareil returns the ID stored on the new device. The list updates
                        // are then posted to the UI thread, because adapter notifications must not
                        // run on this worker thread.
                        nouveau.setID(MaisonClient.getDonneClient().setAppareil(nouveau));
                        activity.runOnUiThread(new Runnable() {
                            public void run() {
                                MaisonClient.getAppareils().add(nouveau);
                                mDataset.add(nouveau);
                                // The item is appended, so its position is the new size minus one.
                                // For example, 3 items become 4, and position 3 is announced.
                                notifyItemInserted(mDataset.size() - 1);
                            }
                        });
                    }
                });
                tt.start();
            }
        });
        builder.setView(dialoglayout);
        builder.show();
    }

    /**
     * Makes the current TypeAppareil icon open a picker with three images: light, plug and
     * shutter. Each choice writes the matching tag, read from appareil, into appareil, redraws the
     * icon from getLogo and closes the picker.
     */
    public void setImage() {
        TypeAppareil.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder;
                builder = new AlertDialog.Builder(activity);
                LayoutInflater inflater = activity.getLayoutInflater();
                View dialoglayout = inflater.inflate(R.layout.alertdialog_image,null);
                builder.setView(dialoglayout);
                // show returns the dialog so the image handlers can dismiss it; the image views
                // already exist because dialoglayout was inflated above.
                final AlertDialog Image=builder.show();
                ImageView Imglumiere = (ImageView) dialoglayout.findViewById(R.id.imglumiere);
                ImageView Imgprise = (ImageView) dialoglayout.findViewById(R.id.imgprise);
                ImageView Imgvolet = (ImageView) dialoglayout.findViewById(R.id.imgvolet);
                Imglumiere.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        appareil.setType(appareil.getTAG_LUMIERE());
                        TypeAppareil.setImageResource(appareil.getLogo());
                        Image.dismiss();
                    }
                });
                Imgprise.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        appareil.setType(appareil.getTAG_PRISE());
                        TypeAppareil.setImageResource(appareil.getLogo());
                        Image.dismiss();
                    }
                });
                Imgvolet.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        appareil.setType(appareil.getTAG_VOLET());
                        TypeAppareil.setImageResource(appareil.getLogo());
                        Image.dismiss();
                    }
                });

            }
        });
    }

    // Create new views (invoked by the layout manager)
    @Override
    public RecyclerAppareilAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent,int viewType) {
        // create a new view

        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.tab_appareil_card, parent, false);

        // Only view lookups and listeners are set up here; item data arrives later in
        // onBindViewHolder.
        MyViewHolder vh = new MyViewHolder(v);
        return vh;
    }
    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(RecyclerAppareilAdapter.MyViewHolder holder, int position) {
        // The holder keeps the item and its ID for its listeners, which send updates by this ID.
        holder.donne = mDataset.get(position);
        holder.ID_Appareil=holder.donne.getID();
        holder.Titre.setText(holder.donne.getNom());
        holder.Piece.setText(holder.donne.getPiece().getNom());
        holder.IconeObjet.setImageResource(holder.donne.getLogo());
        // The switch is made visible for lights and plugs; this method never hides it for other
        // types except shutters, below.
        if(holder.donne.isLumiere()||holder.donne.isPrise()) {
            holder.ValSwitch.setVisibility(View.VISIBLE);
        }


        holder.ValSeek.setVisibility(View.GONE);
        holder.AffichePourcentage.setVisibility(View.GONE);
        // Only the exact values 0 and 100 set the switch state; any other value leaves it as the
        // recycled view had it.
        switch (holder.donne.getValeur()) {
            case 0:
                holder.ValSwitch.setChecked(false);
                break;
            case 100:
                holder.ValSwitch.setChecked(true);
                break;
        }
        // Shutters swap the switch for the slider and percentage label, both starting from the
        // stored value; the label is also set directly, because setProgress does not call the
        // listener when the progress is unchanged.
        if(holder.donne.isVolet()){
            holder.ValSwitch.setVisibility(View.GONE);
            holder.ValSeek.setVisibility(View.VISIBLE);
            holder.AffichePourcentage.setVisibility(View.VISIBLE);
            holder.ValSeek.setProgress(holder.donne.getValeur());
            holder.AffichePourcentage.setText(String.valueOf(holder.donne.getValeur()));
        }



    }
    @Override
    public int getItemCount() {
        return mDataset.size();
    }
}
