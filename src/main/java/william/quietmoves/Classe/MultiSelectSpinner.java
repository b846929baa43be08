package william.quietmoves.Classe;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A Spinner whose tap opens a multi-choice dialog over its items. The chosen items are shown as
 * its text once the dialog closes.
 */
public class MultiSelectSpinner extends Spinner implements DialogInterface.OnMultiChoiceClickListener {
    private String[] Items = {};
    private boolean[] Selection = {};
    /**
     * Holds the single line of text the spinner shows.
     */
    private ArrayAdapter<String> Texte;

    public MultiSelectSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        Texte = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item);
        setAdapter(Texte);
    }

    @Override
    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
        Selection[which] = isChecked;
    }

    @Override
    public boolean performClick() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMultiChoiceItems(Items, Selection, this);
        builder.setPositiveButton("OK", null);
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                setTextLister();
            }
        });
        builder.show();
        return true;
    }

    /**
     * New choices, none of them chosen.
     */
    public void setItems(String[] items) {
        Items = items.clone();
        Selection = new boolean[Items.length];
        Texte.clear();
    }

    public void setItems(List<String> items) {
        setItems(items.toArray(new String[0]));
    }

    /**
     * Chooses exactly the items named in selection.
     */
    public void setSelection(List<String> selection) {
        for (int i = 0; i < Items.length; i++) {
            Selection[i] = selection.contains(Items[i]);
        }
    }

    /**
     * The chosen items, in the order of the items.
     */
    public List<String> getSelectedStrings() {
        List<String> choisis = new ArrayList<>();
        for (int i = 0; i < Items.length; i++) {
            if (Selection[i]) {
                choisis.add(Items[i]);
            }
        }
        return choisis;
    }

    /**
     * The indices of the chosen items, in increasing order.
     */
    public List<Integer> getSelectedIndicies() {
        List<Integer> choisis = new ArrayList<>();
        for (int i = 0; i < Items.length; i++) {
            if (Selection[i]) {
                choisis.add(i);
            }
        }
        return choisis;
    }

    public boolean getSelectNoNull() {
        return !getSelectedIndicies().isEmpty();
    }

    public void setTextLister() {
        Texte.clear();
        Texte.add(TextUtils.join(", ", getSelectedStrings()));
    }

    public void setTextClearLister() {
        Arrays.fill(Selection, false);
        Texte.clear();
    }
}
