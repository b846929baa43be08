/*
 * Lists the household's rooms as cards and lets the user open, rename, delete and add them. A tap
 * starts the AppareilPiece activity for the bound room; a long press opens an edit dialog, but
 * only for users whose privilege isn't 2. Each holder's listeners read the Piece that
 * onBindViewHolder last stored in it. Edits and deletions update the list at once while the
 * data-layer call runs on a new thread, and an addition waits for the stored ID before touching
 * the list on the UI thread.
 */
package william.quietmoves.Classe;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.List;

import william.quietmoves.Activity.AppareilPiece;
import william.quietmoves.R;

public class RecyclerPieceAdapter
        extends RecyclerView.Adapter<RecyclerPieceAdapter.MyViewHolder> {
    /**
     * Rows shown, taken from MaisonClient.getPieces() in the constructor. The dialogs change the
     * list through getPieces() and then notify the adapter.
     */
    private List<Piece> mDataset;
    private Maison MaisonClient;
    private Activity Activite;
    private View view;


    public class MyViewHolder extends RecyclerView.ViewHolder {
        CardView cardview;
        TextView nomPiece;
        Piece donne;

        public MyViewHolder(View v) {
            super(v);
            cardview = (CardView) v.findViewById(R.id.card_view_piece);
            nomPiece = (TextView) v.findViewById(R.id.Piece_card);
            cardview.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                 // Both the household and the room travel as intent extras, so Maison and Piece
                 // must be Serializable or Parcelable for putExtra to accept them.
                 Intent activityAppareilPiece = new Intent(Activite, AppareilPiece.class);
                    activityAppareilPiece.putExtra("MaisonClient", MaisonClient);
                    activityAppareilPiece.putExtra("Piece", donne);
                    System.out.println(donne);
                    Activite.startActivity(activityAppareilPiece);
                }
            });
            cardview.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                        // A user with privilege 2 gets no dialog at all, yet the press is still
                        // consumed below.
                        if (MaisonClient.getClient().getPrivilege()!=2) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(Activite);
                        View dialoglayout = Activite.getLayoutInflater().inflate(R.layout.fragment_modifsupp_piece, null);
                        final EditText Nom = (EditText) dialoglayout.findViewById(R.id.editNomPiece);
                        Nom.setText(donne.getNom());
                        builder.setView(dialoglayout);
                        builder.setPositiveButton(Activite.getString(R.string.modifier), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                    // The new name is set on donne before the thread starts, so
                                    // editPiece sees it. The list entry and row refresh at once,
                                    // without waiting for the save.
                                    donne.setNom(Nom.getText().toString());
                                    Thread t = new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                                MaisonClient.getDonneClient().editPiece(donne);
                                            }
                                    });
                                    t.start();
                                    MaisonClient.getPieces().set(getLayoutPosition(), donne);
                                    notifyItemChanged(getLayoutPosition());
                                }
                        });
                            // Delete is offered only when isEmpty(donne) holds for this room. The
                            // dialog below is shown with or without that button.
                            if (MaisonClient.isEmpty(donne))
                                builder.setNegativeButton(Activite.getString(R.string.supprime), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                            Thread t = new Thread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    MaisonClient.getDonneClient().deletePiece(donne);
                                                }
                                            });
                                            t.start();
                                            // The room is removed from the list before
                                            // notifyItemRemoved, so getItemCount already matches
                                            // when RecyclerView reacts. The stored deletion runs
                                            // on its own thread meanwhile.
                                            MaisonClient.getPieces().remove(getLayoutPosition());
                                            notifyItemRemoved(getLayoutPosition());

                                    }
                                });
                                builder.show();
                    }
                    // Consumed, so lifting the finger doesn't also run the tap listener.
                    return true;
                }
            });
        }
    }

    /**
     * Wires the add button found in v: a plain Button below API 21 (Lollipop) and a
     * FloatingActionButton from 21 on. Unlike the client list, this button stays visible whatever
     * the user's privilege.
     */
    public RecyclerPieceAdapter(Activity activity, Maison MaisonClient,View v) {
        mDataset=MaisonClient.getPieces();
        this.MaisonClient=MaisonClient;
        Activite=activity;
        view=v;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            Button AjoutPiecebt = (Button) view.findViewById(R.id.AjoutPieceBt);
            AjoutPiecebt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    nouvellePiece();
                }
            });
        }
        else{
        FloatingActionButton AjoutPiece = (FloatingActionButton) view.findViewById(R.id.AjoutPiece);
        AjoutPiece.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nouvellePiece();
            }
        });
    }
}
    /**
     * Opens the add-room dialog. On OK the typed name is copied into a new Piece, which is then
     * saved on a new thread.
     */
    public void nouvellePiece(){
        final Piece piece=new Piece();
        AlertDialog.Builder builder = new AlertDialog.Builder(Activite);
        final View dialoglayout = Activite.getLayoutInflater().inflate(R.layout.fragment_ajout_piece, null);
        final EditText Nom = (EditText) dialoglayout.findViewById(R.id.NouveauNomPiece);
        builder.setView(dialoglayout);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                piece.setNom(Nom.getText().toString());
                Thread t = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The value returned by setPiece becomes the room's ID before the room is
                        // listed. The list change and notify call then run on the UI thread, where
                        // RecyclerView updates must happen. The inserted index is mDataset.size()
                        // - 1; for example, 2 once a third room is added.
                        piece.setID(MaisonClient.getDonneClient().setPiece(piece));
                        Activite.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                MaisonClient.getPieces().add(piece);
                                notifyItemInserted(mDataset.size() - 1);
                            }
                        });
                    }
                });
                t.start();
            }
        });
        builder.setView(dialoglayout);
        builder.show();

    }


    // Create new views (invoked by the layout manager)
    @Override
    public RecyclerPieceAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent,
                                                   int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_piece_card
                , parent, false);
        MyViewHolder vh = new MyViewHolder(v);
        return vh;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(RecyclerPieceAdapter.MyViewHolder holder, int position) {
        // - get element from your dataset at this position
        // - replace the contents of the view with that element
        holder.donne =mDataset.get(position);
        System.out.println(position);
        // Shows the name of the Piece just stored in the holder, the same object its tap and
        // long-press listeners act on.
        holder.nomPiece.setText(holder.donne.getNom());
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        // Counts mDataset, so rooms added or removed by the dialogs change the count before the
        // matching notify call.
        return mDataset.size();
    }
}
