/*
 * Lists the household's clients as cards in a RecyclerView and lets the user view, edit, delete
 * and add them through dialogs. onBindViewHolder stores each row's Client in its holder, and the
 * tap and long-press listeners attached once in MyViewHolder read that field when they fire, so
 * they act on whatever client is currently bound. Edits and deletions change the shown list and
 * notify the RecyclerView at once, while the data-layer call from getDonneClient() runs on a new
 * thread. An addition waits for the stored ID before updating the list on the UI thread. The
 * logged-in client's privilege, read through MaisonClient.getClient(), decides which buttons
 * appear.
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
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import william.quietmoves.R;

public class RecyclerClientAdapter
        extends RecyclerView.Adapter<RecyclerClientAdapter.MyViewHolder> {
    /**
     * Rows shown, taken from MaisonClient.getMembreFamille() in the constructor and changed in
     * place by the edit and delete dialogs.
     */
    private List<Client> mDataset;
    /**
     * Option lists for the sex and privilege spinners. They are cleared and refilled each time a
     * dialog is built, so the edit and add dialogs share the same two lists.
     */
    private List<String> SpinnerSexe= new ArrayList<>();
    private List<String> SpinnerPrivilege=new ArrayList<>();
    /**
     * Household model that supplies the client list, the logged-in client whose privilege gates
     * editing, and the data layer reached through getDonneClient().
     */
    private Maison MaisonClient;
    /**
     * Used to build dialogs, inflate their layouts and read string resources; view is the screen
     * that holds the add button.
     */
    private Activity Activite;
    private View view;

    /**
     * Row holder whose listeners are attached once, here; they reach donne through the holder,
     * which onBindViewHolder overwrites each time the row is rebound.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        CardView cardview;
        TextView nomPrenomClient;
        Client donne;

        public MyViewHolder(View v) {
            super(v);
            cardview = (CardView) v.findViewById(R.id.card_view_client);
            nomPrenomClient = (TextView) v.findViewById(R.id.Client_card);
            cardview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap shows a read-only dialog with the bound client's name, privilege, sex
                    // and birth date.
                    AlertDialog.Builder builder=new AlertDialog.Builder(Activite);
                    View dialoglayout = Activite.getLayoutInflater().inflate(R.layout.fragment_info_client, null);
                    final TextView NomPrenom = (TextView) dialoglayout.findViewById(R.id.tvNomPrenomClient);
                    final TextView Privilege = (TextView) dialoglayout.findViewById(R.id.tvPrivilegeClient);
                    final TextView Sexe = (TextView) dialoglayout.findViewById(R.id.tvSexeClient);
                    final TextView DateNaissance = (TextView) dialoglayout.findViewById(R.id.tvDateNaissanceClient);
                    NomPrenom.setText(donne.getNomPrenom());
                    Privilege.setText(donne.getPrivilegeString());
                    Sexe.setText(donne.getSexe());
                    DateNaissance.setText(donne.getDate_naissanceString());
                    builder.setView(dialoglayout);
                    builder.show();
                }
            });

            cardview.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {

                    // The client's current value goes first in each list because a Spinner selects
                    // position 0 by default, so the dialog opens showing it. For example, a client
                    // whose sex is the femme string gets [femme, homme].
                    if (donne.getSexe().equals(Activite.getString(R.string.homme))) {
                        SpinnerSexe.clear();
                        SpinnerSexe.add(Activite.getString(R.string.homme));
                        SpinnerSexe.add(Activite.getString(R.string.femme));
                    }
                    else{
                        SpinnerSexe.clear();
                        SpinnerSexe.add(Activite.getString(R.string.femme));
                        SpinnerSexe.add(Activite.getString(R.string.homme));
                    }
                    // A super admin gets a single-entry list, so its privilege can't be changed
                    // here. An admin gets [Admin, Utilisateur], and anyone else gets [Utilisateur,
                    // Admin].
                    if (donne.getTAG_SuperAdmin().equals(donne.getPrivilegeString())){
                        SpinnerPrivilege.clear();
                        SpinnerPrivilege.add(donne.getTAG_SuperAdmin());
                    }
                    else if (donne.getTAG_Admin().equals(donne.getPrivilegeString())){
                        SpinnerPrivilege.clear();
                        SpinnerPrivilege.add(donne.getTAG_Admin());
                        SpinnerPrivilege.add(donne.getTAG_Utilisateur());
                    }
                    else {
                        SpinnerPrivilege.clear();
                        SpinnerPrivilege.add(donne.getTAG_Utilisateur());
                        SpinnerPrivilege.add(donne.getTAG_Admin());
                    }

                    // Both adapters wrap the field lists filled just above and use the standard
                    // platform spinner layouts.
                    ArrayAdapter<String> dataAdapterSexe = new ArrayAdapter<>(Activite, android.R.layout.simple_spinner_item, SpinnerSexe);
                    dataAdapterSexe.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    ArrayAdapter<String> dataAdapterPrivilege = new ArrayAdapter<>(Activite, android.R.layout.simple_spinner_item, SpinnerPrivilege);
                    dataAdapterPrivilege.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                    AlertDialog.Builder builder = new AlertDialog.Builder(Activite);
                    View dialoglayout = Activite.getLayoutInflater().inflate(R.layout.fragment_modifsupp_client, null);
                    final TextView Nom = (TextView) dialoglayout.findViewById(R.id.editNomClient);
                    final TextView Prenom = (TextView) dialoglayout.findViewById(R.id.editPrenomClient);
                    final Spinner Privilege = (Spinner) dialoglayout.findViewById(R.id.editPrivilegeClient);
                    final Spinner Sexe = (Spinner) dialoglayout.findViewById(R.id.editSexeClient);
                    final TextView DateNaissance = (TextView) dialoglayout.findViewById(R.id.editDateNaissanceClient);
                    Nom.setText(donne.getNom());
                    Prenom.setText(donne.getPrenom());
                    Privilege.setAdapter(dataAdapterPrivilege);
                    Sexe.setAdapter(dataAdapterSexe);
                    DateNaissance.setText(donne.getDate_naissanceString());

                    // A user whose own privilege is 2 gets no edit button, so for them the dialog
                    // only displays the fields.
                    if (MaisonClient.getClient().getPrivilege() != 2) {
                        builder.setPositiveButton(Activite.getString(R.string.modifier), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The fields are copied into donne before the thread starts, so
                                // editClient receives the new values. The list entry and row
                                // refresh at once, without waiting for the save to finish.
                                donne.setNom(Nom.getText().toString());
                                donne.setPrenom(Prenom.getText().toString());
                                donne.setConvertitDate(DateNaissance.getText().toString());
                                donne.setSexe(Sexe.getSelectedItem().toString());
                                donne.setPrivilegeString(Privilege.getSelectedItem().toString());
                                Thread tt = new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        MaisonClient.getDonneClient().editClient( donne);
                                    }
                                });
                                tt.start();
                                // getLayoutPosition is the row's position as of the latest layout,
                                // which is the index of donne in mDataset.
                                mDataset.set(getLayoutPosition(), donne);
                                notifyItemChanged(getLayoutPosition());
                            }
                        });
                    }
                    // Delete is offered only when the shown client isn't the logged-in one, so a
                    // user can't remove their own account, and never to a user with privilege 2.
                    if (donne.getID() != MaisonClient.getClient().getID() && MaisonClient.getClient().getPrivilege() != 2) {
                        builder.setNegativeButton(Activite.getString(R.string.supprime), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Thread tt = new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        MaisonClient.getDonneClient().deleteClient(donne);
                                    }
                                });
                                tt.start();
                                // The row is taken out of the list before notifyItemRemoved, so
                                // getItemCount already matches when RecyclerView reacts. The
                                // stored deletion runs meanwhile on its own thread.
                                mDataset.remove(getLayoutPosition());
                                notifyItemRemoved(getLayoutPosition());
                            }
                        });
                        }
                        // The dialog is shown in every case, even when neither button was added.
                        builder.setView(dialoglayout);
                        builder.show();

                    // Consumed, so lifting the finger doesn't also run the tap listener.
                    return true;
                }
        });
        }
    }


        /**
         * Binds to the household's client list and wires the add button found in v. That button
         * differs by platform version: a plain Button below API 21 (Lollipop) and a
         * FloatingActionButton from 21 on. For privilege 2 the button is hidden, though its
         * listener is still set.
         */
        public RecyclerClientAdapter(Activity activity, Maison MaisonClient, View v) {
            this.MaisonClient=MaisonClient;
            mDataset = this.MaisonClient.getMembreFamille();
            Activite = activity;
            view = v;

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                Button AjoutClientbt = (Button) view.findViewById(R.id.AjoutClientBt);
                if (this.MaisonClient.getClient().getPrivilege() == 2)
                    AjoutClientbt.setVisibility(View.GONE);
                AjoutClientbt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        nouveauClient();
                    }
                });
            }
            else {
                FloatingActionButton AjoutClient = (FloatingActionButton) view.findViewById(R.id.AjoutClient);
                if (this.MaisonClient.getClient().getPrivilege() == 2)
                    AjoutClient.setVisibility(View.GONE);
                AjoutClient.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        nouveauClient();
                    }
                });
            }
        }
    /**
     * Opens the add-client dialog. The new client is always given privilege 2, and the sex spinner
     * lists homme first. Nothing is stored until OK is pressed.
     */
    public void nouveauClient(){
        final Client client=new Client();
        SpinnerSexe.clear();
        SpinnerSexe.add(Activite.getString(R.string.homme));
        SpinnerSexe.add(Activite.getString(R.string.femme));
        ArrayAdapter<String> dataAdapterSexe = new ArrayAdapter<>(Activite, android.R.layout.simple_spinner_item, SpinnerSexe);
        dataAdapterSexe.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        AlertDialog.Builder builder = new AlertDialog.Builder(Activite);
        final View dialoglayout = Activite.getLayoutInflater().inflate(R.layout.fragment_ajout_client, null);
        final TextView Nom = (TextView) dialoglayout.findViewById(R.id.nouveauNomClient);
        final TextView Prenom = (TextView) dialoglayout.findViewById(R.id.nouveauPrenomClient);
        final Spinner Sexe = (Spinner) dialoglayout.findViewById(R.id.nouveauSexeClient);
        final TextView DateNaissance = (TextView) dialoglayout.findViewById(R.id.nouveauDateNaissanceClient);
        Sexe.setAdapter(dataAdapterSexe);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                client.setNom(Nom.getText().toString());
                client.setPrenom(Prenom.getText().toString());
                client.setPrivilege(2);
                client.setConvertitDate(DateNaissance.getText().toString());
                client.setSexe(Sexe.getSelectedItem().toString());
                Thread t = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The value returned by setClient becomes the client's ID, and this
                        // happens before the client is added to the list.
                        client.setID(MaisonClient.getDonneClient().setClient(client));
                        // The list change and the notify call are posted to the UI thread, because
                        // RecyclerView updates must run there. The inserted position is the last
                        // index, mDataset.size() - 1; for example, 3 when the list grows from
                        // three to four entries.
                        Activite.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                MaisonClient.getMembreFamille().add(client);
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
        public MyViewHolder onCreateViewHolder(ViewGroup parent,
                                                       int viewType) {
            // create a new view
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_membrefamille_card
                    , parent, false);
            // The holder's constructor attaches its click listeners, so a new holder needs no
            // further setup.
            MyViewHolder vh = new MyViewHolder(v);
            return vh;
        }

        // Replace the contents of a view (invoked by the layout manager)
        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            // - get element from your dataset at this position
            // - replace the contents of the view with that element
            holder.donne =mDataset.get(position);
            // The Client stored above is the one the holder's tap and long-press listeners act on
            // later.
            holder.nomPrenomClient.setText(holder.donne.getNomPrenom());
        }

        // Return the size of your dataset (invoked by the layout manager)
        @Override
        public int getItemCount() {
            // Counts mDataset, so rows added or removed by the dialogs change the count before the
            // matching notify call.
            return mDataset.size();
        }
    }
