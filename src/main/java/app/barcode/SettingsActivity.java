package app.barcode;

import a.k.d.r;
import a.k.d.z;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import itkafe.com.barcodereadera.R;

public class SettingsActivity extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_activity);
        r manager = o();
        if (manager == null) throw null;
        z transaction = new a.k.d.a_2(manager);
        transaction.f(R.id.settings, new SettingsFragment());
        transaction.d();
    }

    public static class SettingsFragment extends a.p.f_2 {

    }
}
