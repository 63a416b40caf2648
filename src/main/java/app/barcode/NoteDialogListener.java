/*
 * Ok handler of the note dialog. It stores the typed text as the activity's note and redraws the
 * status line with the document key above the note.
 */
package app.barcode;

import android.content.DialogInterface;
import android.widget.EditText;

public class NoteDialogListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;
    public final EditText input;

    public NoteDialogListener(MainActivity activity, EditText input) {
        this.activity = activity;
        this.input = input;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.note = input.getText().toString();
        activity.statusView.setText(String.format("%s\n%s", activity.docKey, activity.note));
    }
}
