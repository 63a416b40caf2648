/*
 * Empty button handler that ignores the activity; a press only lets the dialog close on its own.
 */
package app.barcode;

import android.content.DialogInterface;

public class DismissListener implements DialogInterface.OnClickListener {
    public DismissListener(MainActivity activity) {
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
