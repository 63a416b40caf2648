/*
 * Behaves the same as FocusKeyboardListener: every focus change of the given field, whichever way
 * it goes, posts a request for the activity's input method service to show the soft keyboard.
 */
package app.barcode;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class FocusKeyboardShower implements View.OnFocusChangeListener {
    public final MainActivity activity;
    public final EditText input;

    public FocusKeyboardShower(MainActivity activity, EditText input) {
        this.activity = activity;
        this.input = input;
    }

    @Override
    public void onFocusChange(View view, boolean b) {
        // Queued on the field's message queue, so it runs after the focus callback returns.
        input.post(new Runnable() {
            public void run() {
                InputMethodManager mgr = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                mgr.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
            }
        });
    }
}
