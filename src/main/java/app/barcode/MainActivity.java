/*
 * Runs the scanning screen for one server-side temporary document, identified by docKey and listed
 * through AssortAdapter. Barcodes arrive from the scanner broadcast, the ZXing camera scan or the
 * typed-barcode dialog. Each ends in showQuantityDialog, whose Ok calls addItem, and the reply
 * reaches showDocument through DocumentCallback. Row edits go through updateItemQuantity, which
 * reloads the document afterwards. docKey is saved under keyEdit in AppPrefs and restored on
 * resume. getBaseUrl depends on onPostResume having read server and port from the default
 * preferences.
 */
package app.barcode;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.ParsedRequestListener;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.jacksonandroidnetworking.JacksonParserFactory;

import itkafe.com.barcodereadera.R;

import org.json.JSONException;
import org.json.JSONObject;

import org.androidannotations.api.sharedpreferences.SharedPreferencesCompat;

import app.barcode.data.ScannedItem;
import app.barcode.model.ApiResponse;
import app.barcode.model.DocumentInfo;
import app.barcode.model.DocumentResult;

public class MainActivity extends AppCompatActivity implements AssortAdapter.ItemClickListener, KeyEvent.Callback {

    /**
     * Holds the open document's key under keyEdit so it survives a restart.
     */
    public AppPrefs prefs;

    /**
     * Host and port from settings, refreshed on every onPostResume and formatted into each request
     * URL by getBaseUrl.
     */
    public String server;
    public String port;
    public TextView statusView;
    public AssortAdapter adapter;
    public RecyclerView itemList;
    /**
     * The barcode that the next quantity dialog and addItem use; each scan or typed entry
     * overwrites it.
     */
    public String barcode;
    /**
     * The last quantity dialog shown, kept so a new broadcast scan can close it before opening
     * another.
     */
    public AlertDialog quantityDialog;
    /**
     * Set when a camera scan returns a barcode; onPostResume clears it and opens the quantity
     * dialog.
     */
    public boolean awaitingResult = false;
    /**
     * Empty means no document is open, and onPostResume then restores a key from prefs or asks to
     * create one.
     */
    public String docKey = "";
    /**
     * Shown under the key in the status line; none of the requests here send it.
     */
    public String note = "";

    /**
     * Receives scans broadcast by the device scanner for the action registered in onResume.
     */
    public BroadcastReceiver scanReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            intent.getExtras();
            intent.getStringExtra(context.getResources().getString(R.string.datawedge_intent_key_source));
            // The data extra holds the scanned text that becomes the barcode.
            String data = intent.getStringExtra(context.getResources().getString(R.string.datawedge_intent_key_data));
            intent.getStringExtra(context.getResources().getString(R.string.datawedge_intent_key_label_type));
            barcode = data;
            // Closing an open dialog first means a quick second scan replaces it rather than
            // stacking another dialog.
            if (quantityDialog != null && quantityDialog.isShowing()) {
                quantityDialog.dismiss();
            }
            showQuantityDialog();
        }
    };

    /**
     * A null document gives a toast and the not-found status. Otherwise the server's key replaces
     * docKey and a new adapter is built, because AssortAdapter fixes its count when constructed.
     * Setting the listener turns on row edits.
     */
    public void showDocument(DocumentResult result) {
        DocumentInfo info = result.document;
        if (info == null) {
            showToast(Toast.makeText(getBaseContext(), result.status.message, Toast.LENGTH_SHORT));
            statusView.setText(R.string.not_found_tmp);
        } else {
            docKey = info.key;
            statusView.setText(String.format("%s\n%s", docKey, note));
            adapter = new AssortAdapter(getBaseContext(), result.items);
            adapter.listener = this;
            itemList.setAdapter(adapter);
            itemList.invalidate();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // ZXing returns null for results that are not its own scans, and those go to the
        // superclass.
        IntentResult scanningResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        if (scanningResult != null) {
            String contents = scanningResult.getContents();
            // Null contents mean the user cancelled the camera scan.
            if (contents == null) {
                Toast.makeText(this, "Cancelled", Toast.LENGTH_LONG).show();
            }
            else {
                // The quantity dialog is not opened here; the flag defers it to onPostResume.
                awaitingResult = true;
                barcode = contents;
            }
        } else {
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        prefs = new AppPrefs(this);
        statusView = findViewById(R.id.statusView);
        itemList = findViewById(R.id.itemList);
        AndroidNetworking.initialize(getApplicationContext());

        // The Jackson parser factory lets getAsObject map replies onto DocumentResult and
        // ApiResponse.
        AndroidNetworking.setParserFactory(new JacksonParserFactory());

        itemList.setHasFixedSize(true);
        // A span count of one makes the grid a single-column list.
        GridLayoutManager gridManager = new GridLayoutManager(this, 1);
        itemList.setLayoutManager(gridManager);
    }

    @Override
    public void onPostResume() {
        super.onPostResume();

        // A pending camera result is used once, so the quantity dialog appears after returning
        // from the scanner.
        if (awaitingResult) {
            awaitingResult = false;
            showQuantityDialog();
        }

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Read on every resume, so values changed in SettingsActivity apply on return.
        final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
        server = settings.getString("server", "");
        port = settings.getString("port", "");

        // On a first launch with nothing saved, docKey stays empty, nothing loads and the create
        // dialog below opens. With a saved key, the key is shown and its document loaded. A key
        // already in memory is simply reloaded.
        if (docKey.equals("")) {
            String keyEdit = prefs.getSharedPreferences().getString("keyEdit", "");
            docKey = keyEdit;
            if (!keyEdit.equals("")) {
                statusView.setText(String.format("%s\n%s", docKey, note));
                loadDocument(docKey);
            }
        } else
            loadDocument(docKey);
        if (docKey.equals("")) {
            showCreateDialog();
        }
    }

    /**
     * Sends the barcode and quantity for the current document. The reply carries the updated
     * document, which DocumentCallback shows directly.
     */
    public void addItem(String barcode, Integer quantity) {
        JSONObject params = new JSONObject();
        try {
            params.put("kolTov", quantity);
            params.put("keyEdit", docKey);
            params.put("kod", barcode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = getBaseUrl() + "Tmp_AddTovar";
        ANRequest.PostRequestBuilder request = AndroidNetworking.post(url);
        request.addJSONObjectBody(params);
        request.setPriority(Priority.MEDIUM);
        request.build().getAsObject(DocumentResult.class, new DocumentCallback(this));
    }

    public void updateItemQuantity(ScannedItem item, int quantity) {
        JSONObject params = new JSONObject();
        int lineKey = item.keyDown();
        int keyDown = quantity == 0 ? -lineKey : lineKey;
        try {
            params.put("keyEdit", docKey);
            params.put("key_down", keyDown);
            params.put("d_kol", quantity);
            // The row's other fields are sent back as they are, together with the new quantity.
            params.put("d_note", item.note());
            params.put("assKey", item.assortmentKey());
            params.put("d_cena", item.price());
            params.put("name", item.name());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = getBaseUrl() + "Tmp_StrUpdate";
        ANRequest.PostRequestBuilder request = AndroidNetworking.post(url);
        request.addJSONObjectBody(params);
        request.setPriority(Priority.MEDIUM);
        request.build().getAsObject(ApiResponse.class, new ParsedRequestListener() {
            @Override
            public void onError(ANError error) {
                showToast(Toast.makeText(getBaseContext(), error.getErrorDetail(), Toast.LENGTH_SHORT));
            }

            @Override
            public void onResponse(Object response) {
                // The reply body is not inspected; any successful response triggers a reload, so
                // the list shows the server's state.
                loadDocument(docKey);
            }
        });
    }

    /**
     * Asks the server for a new document by posting a DocumentInfo with an empty key.
     */
    public void createDocument(final String newNote) {
        final DocumentInfo document = new DocumentInfo();
        // The note is set before the request, so it stays even if creation fails.
        note = newNote;
        document.key = "";
        String url = getBaseUrl() + "Tmp_Create";
        ANRequest.PostRequestBuilder request = AndroidNetworking.post(url);
        request.addHeaders("Content-Type", "application/json");
        request.addApplicationJsonBody(document);
        request.setPriority(Priority.MEDIUM);
        request.build().getAsObject(ApiResponse.class, new ParsedRequestListener() {
            @Override
            public void onError(ANError error) {
                showToast(Toast.makeText(getBaseContext(), error.getErrorDetail(), Toast.LENGTH_SHORT));
            }

            @Override
            public void onResponse(Object response) {
                ApiResponse result = (ApiResponse) response;
                if (result.code != 0)
                    showToast(Toast.makeText(getBaseContext(), result.message, Toast.LENGTH_SHORT));
                else {
                    // On code 0 the message field carries the new document key. It is saved to
                    // keyEdit, with null stored as empty, so a restart reopens this document.
                    docKey = result.message;
                    SharedPreferencesCompat.apply(prefs.getSharedPreferences().edit().putString("keyEdit", docKey == null ? "" : docKey));
                    statusView.setText(String.format("%s\n%s", docKey, newNote));
                }
            }
        });
    }

    /**
     * Fetches the document with its key in the URL path of a bodyless POST. A non-zero status code
     * shows the server's message; otherwise showDocument redraws the list.
     */
    public void loadDocument(String key) {
        JSONObject params = new JSONObject();
        String url = getBaseUrl() + "Tmp_GetDocument/" + key;
        ANRequest.PostRequestBuilder request = AndroidNetworking.post(url);
        request.setPriority(Priority.MEDIUM);
        request.build().getAsObject(DocumentResult.class, new ParsedRequestListener() {
            @Override
            public void onError(ANError error) {
                showToast(Toast.makeText(getBaseContext(), error.getErrorDetail(), Toast.LENGTH_SHORT));
            }

            @Override
            public void onResponse(Object response) {
                DocumentResult result = (DocumentResult) response;
                if (result.status.code != 0)
                    showToast(Toast.makeText(getBaseContext(), result.status.message, Toast.LENGTH_SHORT));
                else {
                    showDocument(result);
                }
            }
        });
    }

    /**
     * Asks for the quantity of the current barcode, defaulting to 1. Both Ok and Enter parse the
     * field and call addItem. Text that is not an int, such as an empty field or a value above
     * Integer.MAX_VALUE, shows a toast and reopens the dialog for another try.
     */
    public void showQuantityDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(barcode);
        final EditText input = new EditText(this);
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        // The raw phone type gives a phone-style keypad while the declared input type stays
        // number.
        input.setRawInputType(InputType.TYPE_CLASS_PHONE);
        input.setText("1");
        builder.setView(input);
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    addItem(barcode, Integer.parseInt(input.getText().toString()));
                } catch (NumberFormatException e) {
                    showToast(Toast.makeText(getBaseContext(), R.string.wrong_quantity, Toast.LENGTH_SHORT));
                    showQuantityDialog();
                }
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        // Stored so the broadcast receiver can dismiss it when a new scan arrives.
        quantityDialog = builder.show();
        input.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    // Enter must dismiss the dialog itself, because only button presses close it
                    // on their own.
                    quantityDialog.dismiss();
                    try {
                        addItem(barcode, Integer.parseInt(input.getText().toString()));
                    } catch (NumberFormatException e) {
                        showToast(Toast.makeText(getBaseContext(), R.string.wrong_quantity, Toast.LENGTH_SHORT));
                        showQuantityDialog();
                    }
                    return true;
                }
                return false;
            }
        });

        input.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // Posting defers showing the keyboard until after the focus callback; the
                // requestFocus below sets this off.
                input.post(new Runnable() {
                    public void run() {
                        InputMethodManager mgr = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        mgr.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
                    }
                });
            }
        });
        input.requestFocus();
    }

    public final String getBaseUrl() {
        // Endpoint names are appended straight onto this string, so the trailing slash separates
        // them from the fixed itCafe path.
        return String.format("http://%s:%s/itCafe/", server, port);
    }

    /**
     * Toasts from the callbacks and listeners are shown through this one method.
     */
    public void showToast(Toast toast) {
        toast.show();
    }

    /**
     * Ok creates a document with the typed text as its note. Cancel leaves docKey unchanged, so an
     * empty key brings the dialog back on the next onPostResume.
     */
    public void showCreateDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final EditText input = new EditText(this);
        input.setText("");
        builder.setView(input);
        builder.setTitle(R.string.create_new);
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                createDocument(input.getText().toString());
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.show();
    }

    /**
     * Returns the shown dialog so the caller can dismiss it, as EnterKeyListener does. The focus
     * listener is set after show so that requestFocus brings up the keyboard.
     */
    public AlertDialog showInputDialog(int title, EditText input, DialogInterface.OnClickListener okListener) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setView(input);
        builder.setPositiveButton("Ok", okListener);
        builder.setNegativeButton(R.string.cancel, new CancelListener(this));
        AlertDialog dialog = builder.show();
        input.setOnFocusChangeListener(new FocusKeyboardListener(this, input));
        input.requestFocus();
        return dialog;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // A fresh field is made on each selection and used by the two input-dialog cases.
        final EditText input = new EditText(this);
        switch (item.getItemId()) {
            case R.id.menu_scan:
                // The camera result comes back through onActivityResult.
                new IntentIntegrator(this).initiateScan();
                return true;
            case R.id.menu_type_barcode:
                // Both Ok and Enter store the typed barcode and open the quantity dialog.
                input.setOnKeyListener(new EnterKeyListener(this, showInputDialog(R.string.type_barcode, input, new ScanConfirmListener(this, input)), input));
                return true;
            case R.id.menu_note:
                // Prefilled with the current note so it can be edited.
                input.setText(note);
                showInputDialog(R.string.note, input, new NoteDialogListener(this, input));
                return true;
            case R.id.menu_new_document:
                showCreateDialog();
                return true;
            case R.id.menu_settings:
                startActivity(new Intent(this, SettingsActivity.class));
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only logs; the intent's contents are not read.
        Log.d("TEST", "onNewIntent: intent");
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with the registration in onResume, so broadcast scans are received only while
        // this screen is in front.
        unregisterReceiver(scanReceiver);
    }

    @Override
    public void onResume() {
        IntentFilter filter = new IntentFilter();
        // The filter matches only the scanner's broadcast action taken from resources.
        filter.addAction(getResources().getString(R.string.broadcast_action));
        registerReceiver(scanReceiver, filter);
        super.onResume();
    }

}
