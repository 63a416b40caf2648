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
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import itkafe.com.barcodereadera.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import app.barcode.data.ScannedItem;
import app.barcode.model.ApiResponse;
import app.barcode.model.DocumentInfo;
import app.barcode.model.DocumentResult;

public class MainActivity extends AppCompatActivity implements AssortAdapter.ItemClickListener, KeyEvent.Callback {

    public AppPrefs prefs;

    public String server;
    public String port;
    public TextView statusView;
    public AssortAdapter adapter;
    public RecyclerView itemList;
    public String barcode;
    public AlertDialog quantityDialog;
    public boolean awaitingResult = false;
    public String docKey = "";
    public String note = "";

    public BroadcastReceiver scanReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            intent.getExtras();
            intent.getStringExtra(context.getResources().getString(R.string.datawedge_intent_key_source));
            String data = intent.getStringExtra(context.getResources().getString(R.string.datawedge_intent_key_data));
            intent.getStringExtra(context.getResources().getString(R.string.datawedge_intent_key_label_type));
            barcode = data;
            if (quantityDialog != null && quantityDialog.isShowing()) {
                quantityDialog.dismiss();
            }
            showQuantityDialog();
        }
    };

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
        b.d.c.v.a.b_2 scanningResult = b.d.c.v.a.a_2.a(requestCode, resultCode, intent);
        if (scanningResult != null) {
            String contents = scanningResult.a;
            if (contents == null) {
                Toast.makeText(this, "Cancelled", Toast.LENGTH_LONG).show();
            }
            else {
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
        b.b.g.d_2.e(getApplicationContext().getApplicationContext());
        b.b.g.b_2.a();
        // create the shared instance only once
        if (b.b.g.a_2.c == null) {
            synchronized (b.b.g.a_2.class) {
                if (b.b.g.a_2.c == null) {
                    b.b.g.a_2.c = new b.b.g.a_2(new b.b.a.a_2(b.b.g.a_2.b));
                }
            }
        }

        a.b.k.m.i.s_2 = new b.e.a_2();

        itemList.setHasFixedSize(true);
        GridLayoutManager gridManager = new GridLayoutManager(this, 1);
        itemList.setLayoutManager(gridManager);
    }

    @Override
    public void onPostResume() {
        super.onPostResume();

        if (awaitingResult) {
            awaitingResult = false;
            showQuantityDialog();
        }

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        final SharedPreferences bordo = PreferenceManager.getDefaultSharedPreferences(this);
        server = bordo.getString("server", "");
        port = bordo.getString("port", "");

        if (docKey.equals("")) {
            String keyEdit = prefs.a.getString("keyEdit", "");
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

    public void addItem(String barcode, Integer n) {
        JSONObject params = new JSONObject();
        try {
            params.put("kolTov", n);
            params.put("keyEdit", docKey);
            params.put("kod", barcode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = getBaseUrl() + "Tmp_AddTovar";
        b.b.b.e_2.e_3 request = new b.b.b.e_2.e_3<>(url);
        request.d = params.toString();
        request.a = b.b.b.i.MEDIUM;
        b.b.b.e_2 gettingRequest = new b.b.b.e_2<>(request);
        gettingRequest.g(DocumentResult.class, new DocumentCallback(this));
    }

    public void updateItemQuantity(ScannedItem item, int quantity) {
        JSONObject params = new JSONObject();
        int oldCount = item.keyDown();
        int difference = quantity == 0 ? -oldCount : oldCount;
        try {
            params.put("keyEdit", docKey);
            params.put("key_down", difference);
            params.put("d_kol", quantity);
            params.put("d_note", item.note());
            params.put("assKey", item.assortmentKey());
            params.put("d_cena", item.price());
            params.put("name", item.name());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = getBaseUrl() + "Tmp_StrUpdate";
        b.b.b.e_2.e_3 request = new b.b.b.e_2.e_3<>(url);
        request.d = params.toString();
        request.a = b.b.b.i.MEDIUM;
        b.b.b.e_2 gettingRequest = new b.b.b.e_2<>(request);
        gettingRequest.g(ApiResponse.class, new b.b.f.h() {
            @Override
            public void a(b.b.d.a_2 error) {
                showToast(Toast.makeText(getBaseContext(), error.c, Toast.LENGTH_SHORT));
            }

            @Override
            public void b(Object response) {
                loadDocument(docKey);
            }
        });
    }

    public void createDocument(final String searchStr) {
        final DocumentInfo document = new DocumentInfo();
        note = searchStr;
        document.key = "";
        String url = getBaseUrl() + "Tmp_Create";
        b.b.b.e_2.e_3 request = new b.b.b.e_2.e_3<>(url);

        List<String> contentList = (List<String>) request.h.get("Content-Type");
        if (contentList == null) {
            contentList = new ArrayList<String>();
            request.h.put("Content-Type", contentList);
        }
        if (!contentList.contains("application/json")) {
            contentList.add("application/json");
        }
        if (a.b.k.m.i.s_2 == null) {
            a.b.k.m.i.s_2 = new b.b.e.a_2(new b.d.b.j());
        }
        request.d = a.b.k.m.i.s_2.a(document);
        request.a = b.b.b.i.MEDIUM;
        b.b.b.e_2 gettingRequest = new b.b.b.e_2<>(request);
        gettingRequest.g(ApiResponse.class, new b.b.f.h() {
            @Override
            public void a(b.b.d.a_2 error) {
                showToast(Toast.makeText(getBaseContext(), error.c, Toast.LENGTH_SHORT));
            }

            @Override
            public void b(Object response) {
                ApiResponse result = (ApiResponse) response;
                if (result.code != 0)
                    showToast(Toast.makeText(getBaseContext(), result.message, Toast.LENGTH_SHORT));
                else {
                    docKey = result.message;
                    f.a.a.d.a_2.a(prefs.a.edit().putString("keyEdit", docKey == null ? "" : docKey));
                    statusView.setText(String.format("%s\n%s", docKey, searchStr));
                }
            }
        });
    }

    public void loadDocument(String key) {
        JSONObject params = new JSONObject();
        String url = getBaseUrl() + "Tmp_GetDocument/" + key;
        b.b.b.e_2.e_3 request = new b.b.b.e_2.e_3<>(url);
        request.a = b.b.b.i.MEDIUM;
        b.b.b.e_2 gettingRequest = new b.b.b.e_2<>(request);
        gettingRequest.g(DocumentResult.class, new b.b.f.h() {
            @Override
            public void a(b.b.d.a_2 error) {
                showToast(Toast.makeText(getBaseContext(), error.c, Toast.LENGTH_SHORT));
            }

            @Override
            public void b(Object response) {
                DocumentResult result = (DocumentResult) response;
                if (result.status.code != 0)
                    showToast(Toast.makeText(getBaseContext(), result.status.message, Toast.LENGTH_SHORT));
                else {
                    showDocument(result);
                }
            }
        });
    }

    public void showQuantityDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(barcode);
        final EditText input = new EditText(this);
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        input.setRawInputType(0x00000003);
        input.setText("1");
        builder.setView(input);
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                addItem(barcode, Integer.parseInt(input.getText().toString()));
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        quantityDialog = builder.show();
        input.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == 66) {
                    quantityDialog.dismiss();
                    addItem(barcode, Integer.parseInt(input.getText().toString()));
                    return true;
                }
                return false;
            }
        });

        input.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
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
        return String.format("http://%s:%s/itCafe/", server, port);
    }

    public void showToast(Toast toast) {
        toast.show();
    }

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

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.d("TEST", "onNewIntent: intent");
    }

    @Override
    public void onPause() {
        super.onPause();
        unregisterReceiver(scanReceiver);
    }

    @Override
    public void onResume() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(getResources().getString(R.string.broadcast_action));
        registerReceiver(scanReceiver, filter);
        super.onResume();
    }

}
