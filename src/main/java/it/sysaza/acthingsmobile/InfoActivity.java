package it.sysaza.acthingsmobile;

import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows the installed version code and name, and the bundled help page.
 */
public class InfoActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_LEFT_ICON); //richiedo l'icona a sinistra nella barra del titolo
        setContentView(R.layout.activity_info);
        getSupportActionBar().setDisplayShowHomeEnabled(true); //mostro l'icona
        // MainActivity.res is set only in MainActivity.onCreate, so this screen relies on that
        // activity having run first.
        getSupportActionBar().setSubtitle(MainActivity.res.getString(R.string.t_info));   //mostro il contesto

        String ver = "0";
        int cod = 0;
        // If the package lookup fails, version "0" and code 0 are shown.
        try {
            PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
            cod = pi.versionCode;
            ver = pi.versionName;
        } catch (Exception ex) {
        }
        ((TextView) findViewById(R.id.info_num_ver)).setText(cod + "");
        ((TextView) findViewById(R.id.info_nome_ver)).setText(ver);

        // carico la pagina di aiuto nella webview
        WebView wb = findViewById(R.id.wv_help);
        wb.loadUrl("file:///android_asset/help_en.html");
        wb.setBackgroundColor(Color.BLACK); //evito lo sfondo bianco all'avvio del webview
        wb.getSettings().setDefaultTextEncodingName("utf-8"); //aggiungo la codifica utf-8
    }

}
