/*
 * Shows the house's phones as cards in a list, read through the list that getPortables_maison()
 * returns. A tap opens a read-only info dialog, and a long press opens a rename and delete dialog.
 * The rename and delete buttons change the local list and redraw the row at once, while the
 * matching getDonneClient() call runs on its own background thread that nothing waits for. The
 * constructor links the add button to nouveauPortable(). That method asks for an activation code
 * in the background and shows it in a dialog when it arrives.
 */
package william.quietmoves.Classe;

import android.app.Activity;
import android.content.DialogInterface;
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
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.List;

import william.quietmoves.R;

public class RecyclerPortableAdapter extends RecyclerView.Adapter<RecyclerPortableAdapter.MyViewHolder> {

    /**
     * Rows read from this list for counting and binding. It is filled once in the constructor,
     * while edits and removals go through a new getPortables_maison() call.
     */
    private List<Portable> mDataset;

    /**
     * Builds every dialog and inflates its layouts. The background code of nouveauPortable() also
     * uses it to get back to the UI thread.
     */
    private Activity Activite;
    /**
     * Screen passed to the constructor; only the add button is looked up in it.
     */
    private View view;
    /**
     * Supplies the privilege check, the current client's phone, the phone list and the data calls
     * used by every dialog.
     */
    private Maison MaisonClient;

    /**
     * Listeners are set once per holder, but they read donne only when clicked, so a recycled
     * holder acts on whatever item was bound to it last.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        Portable donne;
        TextView nomPortable;
        CardView cardview;


        public MyViewHolder(View v) {
            super(v);
            cardview = (CardView) v.findViewById(R.id.card_view_portable);
            nomPortable = (TextView) v.findViewById(R.id.Portable_card);

            cardview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each tap builds a new dialog, so it always shows the item as it is at that
                    // moment.
                    AlertDialog.Builder builder = new AlertDialog.Builder(Activite);

                    LayoutInflater inflater = Activite.getLayoutInflater();

                    // The layout is inflated with no parent because the dialog gives it its
                    // container.
                    View dialoglayout = inflater.inflate(R.layout.fragment_info_portable, null);

                    TextView Nom = (TextView) dialoglayout.findViewById(R.id.tvNomPortable);
                    TextView NomClient = (TextView) dialoglayout.findViewById(R.id.tvNomClientPortable);
                    TextView DerniereConnection = (TextView) dialoglayout.findViewById(R.id.tvDerniereConnectionPortable);
                    TextView MiseService = (TextView) dialoglayout.findViewById(R.id.tvMiseServicePortable);


                    Nom.setText(donne.getNom());
                    NomClient.setText(donne.getClient());
                    DerniereConnection.setText(donne.getDerniereConnection());
                    MiseService.setText(donne.getMiseService());
                    builder.setView(dialoglayout);

                    builder.show();
                }
            });

            cardview.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Clients with privilege 2 get no edit or delete dialog. The method returns
                    // true either way, so lifting the finger never also runs the tap listener.
                    if(MaisonClient.getClient().getPrivilege() !=2) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(Activite);

                        LayoutInflater inflater = Activite.getLayoutInflater();

                        View dialoglayout = inflater.inflate(R.layout.fragment_modifsupp_portable, null);

                        // Declared final so the positive button's listener can read the edited
                        // text.
                        final EditText Nom = (EditText) dialoglayout.findViewById(R.id.editNomPortable);

                        Nom.setText(donne.getNom());
                        builder.setView(dialoglayout);

                        builder.setPositiveButton(Activite.getString(R.string.modifier), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The name is changed on the local object before the thread
                                // starts, so the background call sends the new name.
                                donne.setNom(Nom.getText().toString());
                                // The thread is started and never joined, so the row below is
                                // updated whatever the data call returns.
                                Thread tt = new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        MaisonClient.getDonneClient().editPortable(donne);
                                    }
                                });
                                tt.start();

                                // The position is read when the button is pressed, and the edited
                                // item is put back into that slot. Then only that row is redrawn.
                                MaisonClient.getPortables_maison().set(getLayoutPosition(), donne);
                                notifyItemChanged(getLayoutPosition());
                            }
                        });

                        // The delete button is added only when the card's ID differs from the ID
                        // of the current client's phone.
                        if (MaisonClient.getPortable_Client().getID() != donne.getID()) {
                            builder.setNegativeButton(Activite.getString(R.string.supprime), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Thread tt = new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            MaisonClient.getDonneClient().deletePortable(donne);
                                        }
                                    });
                                    tt.start();

                                    // The item is removed before notifying, so getItemCount()
                                    // already shows one row fewer when the list redraws.
                                    MaisonClient.getPortables_maison().remove(getLayoutPosition());
                                    notifyItemRemoved(getLayoutPosition());
                                }

                            });
                        }

                        builder.show();
                    }
                    return true;
                }
            });
        }


    }


    /**
     * v must hold the add button that matches the running API level, either AjoutPortableBt below
     * Lollipop or AjoutPortable from Lollipop on.
     */
    public RecyclerPortableAdapter(Activity activity, Maison maison, final View v) {

        MaisonClient=maison;
        mDataset=MaisonClient.getPortables_maison();

        Activite = activity;
        view = v;

        // Below API 21 the screen offers a plain Button. From API 21 on it offers a
        // FloatingActionButton, and both buttons call nouveauPortable().
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            Button AjoutPortablebt = (Button) view.findViewById(R.id.AjoutPortableBt);
            AjoutPortablebt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    nouveauPortable();
                }
            });
        }
        else{
            FloatingActionButton AjoutPortable = (FloatingActionButton) view.findViewById(R.id.AjoutPortable);
            AjoutPortable.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    nouveauPortable();
                }
            });
        }
    }

    /**
     * Opens the dialog at once with a spinner showing. A background thread calls setPortable() and
     * then swaps the spinner for the returned code, so a result of 4821 appears as the text
     * "4821".
     */
    public void nouveauPortable(){
        AlertDialog.Builder builder = new AlertDialog.Builder(Activite);

        LayoutInflater inflater = Activite.getLayoutInflater();

        View dialoglayout = inflater.inflate(R.layout.fragment_ajout_portable, null);
        final TextView CodeActivation = (TextView) dialoglayout.findViewById(R.id.CodePortable);

        final ProgressBar ProgressCode=(ProgressBar)dialoglayout.findViewById(R.id.progressBarCodePortable);

        ProgressCode.setVisibility(View.VISIBLE);
        // The code field stays hidden until a value arrives, so the dialog never shows an empty
        // code.
        CodeActivation.setVisibility(View.GONE);

        Thread tt = new Thread(new Runnable() {
            @Override
            public void run() {

                final int code = MaisonClient.getDonneClient().setPortable();
                // Views may only be changed on the UI thread, so the result is posted back through
                // the activity.
                Activite.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        CodeActivation.setText(String.valueOf(code));
                        CodeActivation.setVisibility(View.VISIBLE);
                        ProgressCode.setVisibility(View.GONE);
                    }
                });
            }
        });

        tt.start();
        // The dialog is shown right after the thread starts and does not wait for it. The code
        // appears whenever the thread finishes.
        builder.setView(dialoglayout);
        builder.show();
    }

    @Override
    public RecyclerPortableAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent,
                                                                   int viewType) {
        // The parent is passed so its layout params apply, and attachToRoot is false because the
        // RecyclerView attaches the card itself.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_portable_card, parent, false);
        MyViewHolder vh = new MyViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerPortableAdapter.MyViewHolder holder, int position) {
        // Setting donne on each bind keeps the holder's listeners pointed at the item now in that
        // row.
        holder.donne = mDataset.get(position);
        holder.nomPortable.setText(holder.donne.getNom());

    }

    @Override
    public int getItemCount() {
        // Size of mDataset, the list taken in the constructor.
        return mDataset.size();

    }
}
