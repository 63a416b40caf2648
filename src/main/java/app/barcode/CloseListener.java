/*
 * Empty button handler that ignores the activity; pressing the button only lets the dialog close
 * itself.
 */
package app.barcode;

import android.content.DialogInterface;

public class CloseListener implements DialogInterface.OnClickListener {
    public CloseListener(MainActivity activity) {
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
