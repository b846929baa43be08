/*
 * Shows a home's scheduled programs as cards in a RecyclerView and opens dialogs to add, edit,
 * toggle or delete them. Each card holds the DonneProgramme bound to it, and its switch or
 * long-press acts on that object. The add and edit dialogs share one set of view fields and one
 * working object, donneprogramme, which the picker, spinner and seek bar listeners write into. The
 * order of calls matters: the dialog layout is inflated first, initialisation then looks up its
 * views, and only after that do switchRepeter, setDates, setHeure and setImage attach their
 * listeners. Server calls go through MaisonClient.getDonneClient() on worker threads, and list
 * changes and notifications are posted back with runOnUiThread.
 */
package william.quietmoves.Classe;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import william.quietmoves.R;

public class RecyclerProgrammeAdapter extends RecyclerView.Adapter<RecyclerProgrammeAdapter.MyViewHolder> {
    /**
     * Used to read strings, build dialogs, inflate layouts and post work back to the UI thread.
     */
    private Activity activity;
    /**
     * The program object that the open dialog's listeners write into: a new one for each add
     * dialog, while setModifProgramme points it at the bound list item itself, so edits in that
     * dialog change the item directly.
     */
    private DonneProgramme donneprogramme = new DonneProgramme();
    /**
     * Replaced on every add or edit dialog, so the view fields below always belong to the most
     * recently inflated program dialog.
     */
    private View dialoglayout;
    private EditText NomProgramme;
    private ImageView IconeObjet;
    private MultiSelectSpinner Objet;
    private TextView Heure,Date;
    private Spinner SpinnerActionObjet;
    /**
     * Backs the on/off spinner, and its order decides which label the spinner shows first;
     * setAjoutProgramme and setModifProgramme clear and refill it.
     */
    private List<String> ActionObjet = new ArrayList<>();
    private SeekBar SeekBarActionObjet;
    private MultiSelectSpinner JourSemaine;
    private Switch RepeterJour;
    /**
     * Assigned in every holder constructor, so it ends up pointing at the card created last.
     */
    public CardView mCardView;
    /**
     * Held by reference as passed in. getItemCount, the delete path and the insert position all
     * read it.
     */
    private List<DonneProgramme> mDataset;
    /**
     * Supplies the client privilege, the DonneClient used for server calls and the program list
     * that add and edit write to.
     */
    Maison MaisonClient;

    /**
     * Listeners are attached once, when the holder is built, and read donne only at click time, so
     * they act on whichever program onBindViewHolder bound last.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView Appareil;
        TextView NomProgramme;
        ImageView IconeObjet;
        DonneProgramme donne;
        int  IDprogramme;
        TextView JourSemaine;
        TextView DateHeure;
        TextView ActionObjet;
        Switch Statut;
        boolean repeter=false;

        public MyViewHolder(View v) {
            super(v);
            Appareil = v.findViewById(R.id.Appareil_cardview);
            mCardView = v.findViewById(R.id.Programme_card);
            NomProgramme = v.findViewById(R.id.Titre_cardview);
            IconeObjet = v.findViewById(R.id.Image_cardview);
            JourSemaine = v.findViewById(R.id.Jours_cardview);
            DateHeure = v.findViewById(R.id.Dateheure_cardview);
            ActionObjet = v.findViewById(R.id.ActionObjet_cardview);
            Statut = v.findViewById(R.id.Statut_Programme_cardview);
            Statut.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The bound object gets the new status before the worker runs, so the local
                    // state follows the switch whatever the server call does.
                    donne.setStatut(Statut.isChecked());
                    // The network is off limits to the UI thread, so the update goes on a worker.
                    final DonneProgramme programme = donne;
                    Thread tt = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            MaisonClient.getDonneClient().updateswitchprogramme(programme);
                        }
                    });
                    tt.start();
                }
            });
            v.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // A privilege of 2 gets no edit dialog; any other value opens it.
                    if (MaisonClient.getClient().getPrivilege()!=2)
                    {
                        // The adapter position at long-press time becomes the index that the edit
                        // dialog later uses for set, remove and notify.
                        setModifProgramme(donne,getPosition());
                    }
                    // Returning false leaves the long click unconsumed.
                    return false;
                }
            });

        }
    }

    /**
     * view must contain the add control for the running API level, because findViewById on a
     * missing id gives null and the listener call would then fail.
     */
    public RecyclerProgrammeAdapter(Activity activite, View view, List<DonneProgramme> myDataset, Maison maison) {
        mDataset = myDataset;
        MaisonClient=maison;
        activity = activite;

        // Below API 21 the layout's plain Button is wired up; from API 21 on the
        // FloatingActionButton is. Both open the same add dialog.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {


            Button AjoutProgrammebt = view.findViewById(R.id.AjoutProgrammeBt);
            AjoutProgrammebt.setOnClickListener(new View.OnClickListener() { // Programme Cliquer
                @Override
                public void onClick(View v) {
                    setAjoutProgramme();
                }
            });

        }
        else {

            FloatingActionButton AjoutProgramme;
            AjoutProgramme = view.findViewById(R.id.AjoutProgramme);
            AjoutProgramme.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setAjoutProgramme();
                }
            });
        }

    }

    @Override
    public RecyclerProgrammeAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_programme_card, parent, false);
        // The card is inflated with attachToRoot false because RecyclerView attaches item views
        // itself.
        MyViewHolder vh = new MyViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        // Storing the item in the holder is what lets the switch and long-press listeners act on
        // the right program after recycling.
        holder.donne=mDataset.get(position);
        holder.Appareil.setText(holder.donne.getAppareilProgrammeString());
        holder.IDprogramme=holder.donne.getID();
        holder.NomProgramme.setText(holder.donne.getNomProgramme());
        holder.IconeObjet.setImageResource(holder.donne.getLogo());
        holder.ActionObjet.setText(holder.donne.getValeurActionObjetString());
        // The time and date are joined from the stored strings without padding, so hour "9" and
        // minute "5" show as "9 : 5".
        holder.DateHeure.setText(holder.donne.getHeure()+" : "+holder.donne.getMinute()+"   |   "+holder.donne.getJour()+" / "+holder.donne.getMois()+" / "+holder.donne.getAnnee());
        holder.repeter=holder.donne.getJourSemaine().getPlusieurJours();
        holder.JourSemaine.setText(holder.donne.getJourSemaine().getJourSelectStringSub());
        // setChecked does not fire the switch's OnClickListener, so binding a row sends no status
        // update to the server.
        holder.Statut.setChecked(holder.donne.getStatut());

    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }


    /**
     * Each add starts from a new DonneProgramme so it can never change a listed item, and the
     * action labels are reset to the marche, arret order.
     */
    public void setAjoutProgramme() {
        donneprogramme = new DonneProgramme();
        ActionObjet.clear();
        ActionObjet.add(activity.getString(R.string.marche));
        ActionObjet.add(activity.getString(R.string.arret));

        donneprogramme.setAppareils(MaisonClient);
        AlertDialog.Builder nouveauProgramme = new AlertDialog.Builder(activity);
        // The layout must exist before initialisation, which looks up every dialog view inside it.
        dialoglayout = activity.getLayoutInflater().inflate(R.layout.fragment_ajout_programme, null);

        // initialisation runs first because the four setup calls after it use the view fields it
        // assigns.
        initialisation();
        switchRepeter();
        setDates();
        setHeure();
        setImage();

        // Each of the three callbacks stores the current progress as text, so progress 40 is saved
        // as "40".
        SeekBarActionObjet.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                donneprogramme.setValeurActionObjet(String.valueOf(SeekBarActionObjet.getProgress()));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                donneprogramme.setValeurActionObjet(String.valueOf(SeekBarActionObjet.getProgress()));
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                donneprogramme.setValeurActionObjet(String.valueOf(SeekBarActionObjet.getProgress()));
            }
        });

        // The chosen label's text is stored, not its index. The spinner gets an adapter only after
        // a light or plug icon is picked in setImage.
        SpinnerActionObjet.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                donneprogramme.setValeurActionObjet(String.valueOf(parent.getItemAtPosition(position)));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        nouveauProgramme
                .setPositiveButton(activity.getString(R.string.valider), new DialogInterface.OnClickListener() { // Programme Cliquer
                    @Override
                    public void onClick(final DialogInterface dialog, int which) {
                        // Name and device selection have no listeners, so they are read only when
                        // the user confirms.
                        donneprogramme.setNom_programme(NomProgramme.getText().toString());
                        donneprogramme.setAppareilSelect(Objet.getSelectedStrings());
                        // The program is sent only if both checks pass; otherwise a not-saved
                        // message is shown and nothing is stored.
                        if(donneprogramme.noNull() && Objet.getSelectNoNull() ) {
                            if (RepeterJour.isChecked()) {
                                // Weekdays are copied only while the repeat switch is on.
                                donneprogramme.getJourSemaine().setJourdelaSemaine(JourSemaine.getSelectedIndicies());
                            }
                            // This dialog's program: another dialog may point the field elsewhere meanwhile.
                            final DonneProgramme nouveau = donneprogramme;
                            Thread tt = new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    // The value returned by setProgramme becomes the program's ID,
                                    // which the delete path later sends to the server.
                                    nouveau.setID(MaisonClient.getDonneClient().setProgramme(nouveau));
                                    // The list change and the adapter notification have to run on
                                    // the UI thread, so they are posted back from the worker.
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            MaisonClient.getProgramme().add(nouveau);
                                            // The position notified is the last index of mDataset:
                                            // with four items after the add, row 3 is reported as
                                            // inserted.
                                            notifyItemInserted(mDataset.size() - 1);
                                        }
                                    });
                                }
                            });
                            tt.start();
                            // The toast appears straight away, before the worker has finished.
                            Toast.makeText(activity, activity.getString(R.string.programme) +" "+donneprogramme.getNomProgramme()+" "+ activity.getString(R.string.enregistrer) , Toast.LENGTH_LONG).show();
                        }
                        else{
                            Toast.makeText(activity, activity.getString(R.string.programme) +" "+ activity.getString(R.string.non_enregistrer) , Toast.LENGTH_LONG).show();
                        }
                        dialog.dismiss();
                    }
                });


        nouveauProgramme.setView(dialoglayout);
        nouveauProgramme.show();


    }


    /**
     * The field now points at the list item itself. Picker, spinner and seek bar changes land on
     * it as they happen, and the positive button adds the name, devices, weekdays and the server
     * update.
     */
    public void setModifProgramme(final DonneProgramme programme, final int item) {
        donneprogramme=programme;
        ActionObjet.clear();
        // The current action label goes first so the spinner opens on it. "On" or "Marche" puts
        // marche first; any other value, such as "Off" or "40", puts arret first.
        if(donneprogramme.getValeurActionObjetString().equals("On") || donneprogramme.getValeurActionObjetString().equals("Marche") ) {
            ActionObjet.add(activity.getString(R.string.marche));
            ActionObjet.add(activity.getString(R.string.arret));
        }
        else{
            ActionObjet.add(activity.getString(R.string.arret));
            ActionObjet.add(activity.getString(R.string.marche));
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        dialoglayout = activity.getLayoutInflater().inflate(R.layout.fragment_ajout_programme, null);
        donneprogramme.setAppareils(MaisonClient);

        initialisation();
        setDates();
        setHeure();
        setImage();
        // The listener has to be attached before setChecked just below. Setting the switch to true
        // then fires it, which shows the weekday spinner and loads its items ahead of
        // setSelection; an unchecked switch stays as it is and the spinner stays hidden.
        switchRepeter();

        RepeterJour.setChecked(donneprogramme.getJourSemaine().getPlusieurJours());
        NomProgramme.setText(donneprogramme.getNomProgramme());
        Date.setText(donneprogramme.getJour()+" / "+donneprogramme.getMois()  +" / "+donneprogramme.getAnnee());
        Heure.setText(donneprogramme.getHeure()+" : "+donneprogramme.getMinute());
        IconeObjet.setImageResource(donneprogramme.getLogo());
        // Items are loaded before the selection is applied, and only then is the summary text
        // refreshed.
        Objet.setItems(donneprogramme.getTypeAppareilString());
        Objet.setSelection(donneprogramme.getAppareilProgramme());
        Objet.setTextLister();
        if(RepeterJour.isChecked()) {
            JourSemaine.setSelection(donneprogramme.getJourSemaine().getJourSelectListString());
            JourSemaine.setTextLister();
        }
        // Shutters edit a numeric value with the seek bar; every other type picks a label from the
        // spinner.
        if(donneprogramme.getType().equals("Volet")) {
            SpinnerActionObjet.setVisibility(View.INVISIBLE);
            SeekBarActionObjet.setVisibility(View.VISIBLE);
            // The stored value is shown before the seek bar listener is attached below, so setting
            // it here writes nothing back.
            SeekBarActionObjet.setProgress(donneprogramme.getValeurActionObjetInt());
        }
        else  {
            ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(activity,android.R.layout.simple_spinner_item, ActionObjet);
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            SpinnerActionObjet.setVisibility(View.VISIBLE);
            SpinnerActionObjet.setAdapter(dataAdapter);
            SeekBarActionObjet.setVisibility(View.INVISIBLE);
        }


        SeekBarActionObjet.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                donneprogramme.setValeurActionObjet(String.valueOf(SeekBarActionObjet.getProgress()));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                donneprogramme.setValeurActionObjet(String.valueOf(SeekBarActionObjet.getProgress()));
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                donneprogramme.setValeurActionObjet(String.valueOf(SeekBarActionObjet.getProgress()));
            }
        });

        SpinnerActionObjet.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                donneprogramme.setValeurActionObjet(String.valueOf(parent.getItemAtPosition(position)));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // The update uses the captured programme and item, so it keeps working on the program that
        // was long-pressed.
        builder.setPositiveButton(R.string.modifier, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, int which) {
                donneprogramme.setNom_programme(NomProgramme.getText().toString());
                donneprogramme.setAppareilSelect(Objet.getSelectedStrings());
                if (RepeterJour.isChecked()) {

                    donneprogramme.getJourSemaine().setJourdelaSemaine(JourSemaine.getSelectedIndicies());
                }
                Thread tt = new Thread(new Runnable() {
                    @Override
                    public void run() {

                        // programme, not the field, which another dialog may point elsewhere meanwhile.
                        MaisonClient.getDonneClient().updateProgramme(programme);
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // item is the position captured at long-press; the edited object
                                // replaces the entry at that index, and that row is redrawn.
                                MaisonClient.getProgramme().set(item, programme);
                                notifyItemChanged(item);
                            }
                        });
                    }
                });
                tt.start();
                // The toast names the program through the field, which at this point still points
                // at the edited item.
                Toast.makeText(activity, activity.getString(R.string.programme) +" "+donneprogramme.getNomProgramme()+" "+ activity.getString(R.string.modifier) , Toast.LENGTH_LONG).show();
                dialog.dismiss();
            }
        })

                .setNegativeButton(R.string.supprime, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Deletion runs on a worker thread, as the network is off limits to the UI
                        // thread; the row is removed from mDataset and the adapter notified at once.
                        Thread tt = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // The server removes the program by the ID it was given when it
                                // was added.
                                MaisonClient.getDonneClient().deleteProgramme(programme.getID());
                            }
                        });
                        tt.start();
                        // Removing by index shifts every later row up by one: deleting row 2 of 5
                        // leaves 4 rows, with the old row 3 now at 2.
                        mDataset.remove(item);
                        notifyItemRemoved(item);
                        Toast.makeText(activity, activity.getString(R.string.programme) +" "+donneprogramme.getNomProgramme()+" "+ activity.getString(R.string.supprime) , Toast.LENGTH_LONG).show();
                        dialog.dismiss();
                    }
                })
                .setView(dialoglayout);

        builder.show();
    }

    /**
     * Must run after each inflate; otherwise the fields would still point at the views of the
     * previous dialog.
     */
    public void initialisation() {
        RepeterJour = dialoglayout.findViewById(R.id.Repeter);
        JourSemaine = dialoglayout.findViewById(R.id.Joursemaine);
        NomProgramme = dialoglayout.findViewById(R.id.NomProgramme);
        IconeObjet = dialoglayout.findViewById(R.id.IconeObjet);
        Objet = dialoglayout.findViewById(R.id.Objet);
        Date= dialoglayout.findViewById(R.id.Date);
        Heure= dialoglayout.findViewById(R.id.Heure);
        SpinnerActionObjet = dialoglayout.findViewById(R.id.spinnerActionObjet);
        SeekBarActionObjet = dialoglayout.findViewById(R.id.seekBarActionObjet);
    }

    /**
     * The weekday spinner starts hidden and follows the repeat switch, and its items are reloaded
     * from the working program on every toggle.
     */
    public void switchRepeter() {
        JourSemaine.setVisibility(View.GONE);
        RepeterJour.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {

                    JourSemaine.setVisibility(View.VISIBLE);
                } else {

                    JourSemaine.setVisibility(View.GONE);
                }
                JourSemaine.setItems(donneprogramme.getJourSemaine().getJourSemaineString());
            }
        });
    }

    /**
     * Opens a second dialog with a DatePicker and copies the picked day, month and year into both
     * the Date label and the working program.
     */
    public void setDates() {

        Date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);

                // This local variable hides the field, so opening the picker leaves the program
                // dialog's layout and view fields untouched.
                View dialoglayout = activity.getLayoutInflater().inflate(R.layout.alertdialog_date, null);

                final DatePicker datePicker = dialoglayout.findViewById(R.id.DatePicker);

                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // DatePicker months count from 0, so 1 is added: a January pick (0) is
                        // shown and stored as "1".
                        Date.setText(datePicker.getDayOfMonth()+" / "+(datePicker.getMonth()+1) +" / "+ datePicker.getYear());
                        donneprogramme.setJour(String.valueOf(datePicker.getDayOfMonth()));
                        donneprogramme.setMois(String.valueOf(datePicker.getMonth()+1));
                        donneprogramme.setAnnee(String.valueOf(datePicker.getYear()));

                        dialog.dismiss();
                    }
                });
                builder.setView(dialoglayout);
                builder.show();
            }
        });
    }

    /**
     * Opens a TimePicker dialog, prefills it from the stored hour and minute, and on OK writes the
     * picked time back to the label and the program.
     */
    public void setHeure(){
        Heure.setOnClickListener(new View.OnClickListener() {
            // getHour and setHour need API 23. The code branches on SDK_INT and uses the older
            // getCurrentHour calls on API 22 and below.
            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                View dialoglayout = activity.getLayoutInflater().inflate(R.layout.alertdialog_heure, null);
                final TimePicker timePicker = dialoglayout.findViewById(R.id.TimePicker);
                // In 24-hour mode the picker returns hours 0 to 23, which matches how the hour is
                // stored.
                timePicker.setIs24HourView(true);
                if(donneprogramme.getHeure()!="") {

                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
                        // Integer.valueOf throws NumberFormatException if the stored hour or
                        // minute is not a number.
                        timePicker.setCurrentHour(Integer.valueOf(donneprogramme.getHeure()));
                        timePicker.setCurrentMinute(Integer.valueOf(donneprogramme.getMinute()));
                        // The label is refreshed from the stored time as soon as the picker opens,
                        // before any OK.
                        Heure.setText(timePicker.getCurrentHour()+" : "+ timePicker.getCurrentMinute());
                    } else {

                        timePicker.setHour(Integer.valueOf(donneprogramme.getHeure()));
                        timePicker.setMinute(Integer.valueOf(donneprogramme.getMinute()));
                        Heure.setText(timePicker.getHour() +" : "+timePicker.getMinute());
                    }
                }
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    @RequiresApi(api = Build.VERSION_CODES.M)
                    public void onClick(DialogInterface dialog, int which) {

                        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
                            Heure.setText(timePicker.getCurrentHour()+" : "+ timePicker.getCurrentMinute());
                            // Hour and minute are stored as plain numbers without padding, so 7:05
                            // is saved as "7" and "5".
                            donneprogramme.setHeure(String.valueOf(timePicker.getCurrentHour()));
                            donneprogramme.setMinute(String.valueOf(timePicker.getCurrentMinute()));
                        } else {
                            Heure.setText(timePicker.getHour()+ " : " +timePicker.getMinute());
                            donneprogramme.setHeure(String.valueOf(timePicker.getHour()));
                            donneprogramme.setMinute(String.valueOf(timePicker.getMinute()));
                        }
                        dialog.dismiss();
                    }
                });
                builder.setView(dialoglayout);
                builder.show();
            }
        });
    }

    /**
     * Lets the user pick a light, plug or shutter. Each choice clears the device selection, sets
     * the program's type and lets actionTypeObjet update the icon, widgets and device list.
     */
    public void setImage() {
        IconeObjet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter is built when the chooser opens, from ActionObjet as it stands at
                // that moment.
                ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(activity,android.R.layout.simple_spinner_item, ActionObjet);
                dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                View dialoglayout = activity.getLayoutInflater().inflate(R.layout.alertdialog_image, null);

                builder.setView(dialoglayout);
                // show() returns the AlertDialog, which each icon's click handler uses to close
                // the chooser.
                final AlertDialog Image = builder.show();
                ImageView Imglumiere;
                ImageView Imgprise;
                ImageView Imgvolet;

                Imglumiere = dialoglayout.findViewById(R.id.imglumiere);
                Imgprise = dialoglayout.findViewById(R.id.imgprise);
                Imgvolet = dialoglayout.findViewById(R.id.imgvolet);

                Imglumiere.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The device list depends on the type, so any earlier selection text is
                        // cleared before the type changes.
                        Objet.setTextClearLister();
                        donneprogramme.setType("Lumiere");
                        actionTypeObjet();
                        SpinnerActionObjet.setAdapter(dataAdapter);
                        Image.dismiss();
                    }
                });

                Imgprise.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Objet.setTextClearLister();
                        donneprogramme.setType("Prise");
                        actionTypeObjet();
                        SpinnerActionObjet.setAdapter(dataAdapter);
                        Image.dismiss();
                    }
                });
                Imgvolet.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Objet.setTextClearLister();
                        donneprogramme.setType("Volet");
                        actionTypeObjet();
                        // The seek bar listener writes only when the value changes, so the current
                        // progress is stored right away; otherwise a shutter program would keep no
                        // value until the bar is moved.
                        donneprogramme.setValeurActionObjet(String.valueOf(SeekBarActionObjet.getProgress()));
                        Image.dismiss();
                    }
                });
            }
        });
    }
    /**
     * Brings the dialog in line with the program's type: it sets the icon, shows the seek bar for
     * "Volet" or the spinner for anything else, and reloads the device list for that type.
     */
    public void actionTypeObjet() {
        IconeObjet.setImageResource(donneprogramme.getLogo());
        if(donneprogramme.getType().equals("Volet")) {
            SpinnerActionObjet.setVisibility(View.INVISIBLE);
            SeekBarActionObjet.setVisibility(View.VISIBLE);
        }
        else {
            SpinnerActionObjet.setVisibility(View.VISIBLE);
            SeekBarActionObjet.setVisibility(View.INVISIBLE);
        }
        Objet.setItems(donneprogramme.getTypeAppareilString());
    }
}
