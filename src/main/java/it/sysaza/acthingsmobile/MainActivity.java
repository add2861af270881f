/*
 * Main screen that lists the SIMs from the last fetch, shows the account balance, and opens the
 * settings, SMS and info screens from the toolbar. It owns process-wide static state that CallAPI,
 * the adapter and other screens read: resources, preferences, the last parsed XmlResult, a copied
 * SIM list, the balance text and the Room database. A refresh runs in this order: the menu starts
 * a simListLite request, its callback visualizzaLista copies and binds the SIM list, then it
 * starts a credit request whose callback updateAmount shows the balance. On first launch an EULA
 * dialog must be accepted.
 */
package it.sysaza.acthingsmobile;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.room.Room;

import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;

public class MainActivity extends AppCompatActivity {

    /**
     * Reassigned in every onCreate. CallAPI, the adapter and the callbacks read strings, colors
     * and preference keys through it.
     */
    protected static Resources res;
    /**
     * Owns dialogs built from static code and is the Context given to CallAPI, whose list and
     * credit callbacks cast it to MainActivity.
     */
    protected static Context context;
    /**
     * Created once per process in init and shared by every screen that reads settings.
     */
    protected static SharedPreferences sPref;
    /**
     * Replaced with an empty result in init and before each CallAPI request. The callbacks here
     * read whatever the parser left in it.
     */
    protected static XmlResult xmlResult;
    /**
     * Copy of the last successful SIM list. Because it is static, it survives activity recreation.
     * The "index" extra sent to SimDetailsActivity is a position in this list.
     */
    protected static XmlSims xmlSims;
    /**
     * Balance text kept across activity instances. It starts as a placeholder and is replaced only
     * by a successful credit response.
     */
    private static String amount;
    private TextView amountTV;
    private ListView lv;
    private ArrayAdapter adapter;
    /**
     * Built once per process in init.
     */
    protected static AppDatabase db;
    private static final String EULA_PREF_KEY = "PREF_EULA_ACCEPTED";  //variabile booleana impostata nelle preferenze, solo se l'utente ha accettato le condizioni d'uso
    /**
     * Read once at class load from JVM system properties, falling back to the built-in defaults.
     * CallAPI appends an endpoint name to the chosen one.
     */
    protected static final String URL_BASE = System.getProperty("acthings.url.base", "https://api.thingsmobile.com/services/business-api/");
    protected static final String URL_BASE_TEST = System.getProperty("acthings.url.base.test", "https://test.thingsmobile.com/services/business-api/");

    /**
     * Credentials CallAPI sends in demo mode instead of the stored preferences.
     */
    protected static final String API_USER_NAME = "DEMOUSER";
    protected static final String API_TOKEN = "YOUR_API_TOKEN";
    protected static final String AUTH_USER_NAME = "demo";
    protected static final String AUTH_PASSWORD = "YOUR_AUTH_PASSWORD";

    /**
     * Endpoint names appended to the base URL. CallAPI also compares them in onPostExecute to
     * choose the callback.
     */
    protected static final String URL_SIM_STATUS = "simStatus";
    protected static final String URL_SIM_LIST = "simListLite";
    protected static final String URL_CREDIT = "credit";
    protected static final String URL_SEND_SMS = "sendSms";
    protected static final String URL_UPDATE_SIM_NAME = "updateSimName";

    protected static final String DEMO_MSISDN_SIM_SMS_ERROR = "882360000000003";
    protected static final String DEMO_MSISDN_SIM_SMS_NOT_FOUND = "882360000000001";
    protected static final String DEMO_MSISDN_SIM_SMS_OK = "882360000000004";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The static context points at the latest live MainActivity; dialogs and CallAPI
        // callbacks started from here use it.
        context = this;
        res = getResources();
        // The placeholder is set only while nothing is stored, so a balance already fetched
        // survives rotation or reopening.
        if (amount == null) amount = res.getString(R.string.m_amount_unknown);
        init();
    }

    private void init() {
        // Only the parse result is reset here. xmlSims stays, so onResume can redraw the list
        // without a network call.
        xmlResult = new XmlResult();
        // With readAgain false, the XML defaults are written only for keys that have never been
        // set.
        if (sPref == null) {
            PreferenceManager.setDefaultValues(this, R.xml.parameters, false);
            sPref = PreferenceManager.getDefaultSharedPreferences(this);
        }
        setContentView(R.layout.activity_main);
        getSupportActionBar().setSubtitle(res.getString(R.string.t_sim_list));   //mostro il contesto
        amountTV = findViewById(R.id.list_tv_num_amount);
        lv = findViewById(R.id.list_selezione);
        // Queries on the main thread are allowed, and a version change drops the stored data
        // instead of migrating it. One instance is built per process, like sPref.
        if (db == null) db = Room.databaseBuilder(getApplicationContext(), AppDatabase.class, "thingsMobileDb").allowMainThreadQueries().fallbackToDestructiveMigration().build();
        // Must follow setContentView and the sPref setup, because the dialog reads sPref and uses
        // the static context set in onCreate.
        showEula();
    }

    @Override
    protected void onResume() { // aggiorno il credito e la lista delle sim
        super.onResume();
        amountTV.setText(amount);
        visualizzaLista(false, false);
    }

    @Override
    protected void onDestroy() {
        // Releases the static reference unless a newer MainActivity has already taken it.
        if (context == this) context = null;
        super.onDestroy();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }


    // alert errore di connessione
    protected static void connectionErrorAlert() {
        // The dialog belongs to the static context, the latest MainActivity, whichever code calls
        // it.
        new AlertDialog.Builder(context)
                .setTitle(R.string.t_ERROR)
                .setMessage(R.string.m_tm_error)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setCancelable(false)
                .setPositiveButton(R.string.btn_Close, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                })
                .show();
    }


    /**
     * Callback of the credit request. For example, an m_amount of "Credit:", amount 12.50 and
     * currency EUR give "Credit: 12.50 EUR". The text is stored in amount so onResume shows it
     * again. In demo mode a Snackbar anchored to the list offers a shortcut to the settings.
     */
    protected void updateAmount(boolean connError) {
        if (connError) {
            connectionErrorAlert();
        } else {
            String balance = res.getString(R.string.m_amount) + " " + xmlResult.amount + " " + xmlResult.currency;
            amount = balance;
            amountTV.setText(balance);
            if (sPref.getBoolean(res.getString(R.string.DEMO_MODE_PREF_KEY), false)) {
                String snackMSG = res.getString(R.string.m_demo_mode);
                Snackbar snackbar = Snackbar.make(lv, snackMSG, Snackbar.LENGTH_LONG);
                String snackAct = res.getString(R.string.t_settings);
                snackbar.setAction(snackAct, new InfoSnackListener());
                snackbar.show();
            }
        }
    }

    /**
     * Snackbar action that opens the settings screen through the static context.
     */
    public class InfoSnackListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            startActivity(new Intent(context, ParametersActivity.class));
        }
    }


    /**
     * fromTM is true when called from the simListLite callback and false from onResume, which only
     * rebinds cached data. A connection error shows an alert and returns, so the old list stays
     * and no credit request is made.
     */
    protected void visualizzaLista(boolean fromTM, boolean connError) {
        if (connError) {
            connectionErrorAlert();
            return;
        } else if (fromTM) {
            if (xmlResult != null) {
                // Success needs done to be true and a non-null sims. The list is copied into a new
                // ArrayList, so a later request that replaces xmlResult leaves the displayed list
                // unchanged.
                if (xmlResult.done != false && xmlResult.sims != null) {
                    xmlSims = new XmlSims();
                    xmlSims.simList = new ArrayList<>(xmlResult.sims.simList);
                } else {
                    // Server-reported failure: errorCode and errorMessage are filled into the
                    // m_code_msg format. xmlSims is left untouched, so the previous list is still
                    // bound below.
                    new AlertDialog.Builder(context)
                            .setTitle(R.string.t_ERROR)
                            .setMessage(String.format(res.getString(R.string.m_code_msg), xmlResult.errorCode, xmlResult.errorMessage))
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setCancelable(false)
                            .setPositiveButton(R.string.btn_Close, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            })
                            .show();
                }
            } else {
                // Generic error shown when there is no parsed result at all.
                new AlertDialog.Builder(context)
                        .setTitle(R.string.t_ERROR)
                        .setMessage(R.string.m_tm_error)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setCancelable(false)
                        .setPositiveButton(R.string.btn_Close, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        })
                        .show();
            }
        }
        // Also runs after either error dialog, so an earlier list stays visible. Each call creates
        // a new adapter over xmlSims.simList and passes the tapped row position as "index".
        if (xmlResult != null && xmlSims != null) {
            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent iStartPage = new Intent(context, SimDetailsActivity.class);
                    iStartPage.putExtra("index", position);
                    startActivity(iStartPage);
                }
            });
            SimListAdapter sAdapter = new SimListAdapter(this, xmlSims.simList);
            lv.setAdapter(sAdapter);
        }
        // The credit request follows any fromTM call that was not a connection error, including a
        // server-reported failure.
        if (fromTM) {
            new CallAPI(context).execute(URL_CREDIT, null);
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_toolbar, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int actionId = item.getItemId();
        if (actionId == R.id.action_settings) {
            startActivity(new Intent(this, ParametersActivity.class));
            return true;
        } else if (actionId == R.id.action_refresh) {
            // A null second parameter makes CallAPI send only the username and token fields.
            new CallAPI(context).execute(URL_SIM_LIST, null);
        } else if (actionId == R.id.action_sms) {
            startActivity(new Intent(this, SmsManagerActivity.class));
        } else if (actionId == R.id.action_info) {
            startActivity(new Intent(this, InfoActivity.class));
        }

        return super.onOptionsItemSelected(item);
    }


    // gestione bottone back - richiesta conferma uscita
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed by returning true, so the screen closes only when the user picks YES in
        // the confirmation dialog. NO leaves everything as it was.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.t_EXIT); //titolo
            builder.setMessage(getString(R.string.m_confirmExit)); //messaggio a video
            builder.setCancelable(false);
            //pulsante di conferma
            //setPositiveButton per settare la positiva. Negative per la negativa e Neutral per la neutrale
            builder.setPositiveButton(getString(R.string.btn_YES), new DialogInterface.OnClickListener(){
                public void onClick(DialogInterface dialog, int id) {
                    MainActivity.this.finish();
                }
            });
            builder.setNegativeButton(getString(R.string.btn_NO), new DialogInterface.OnClickListener(){
                public void onClick(DialogInterface dialog, int id) {
                }
            });
            builder.show(); //avvio il dialog
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    // gli adattatori trasformano i dati da leggere in view
    public class SimListAdapter extends ArrayAdapter<XmlSim> {

        public SimListAdapter(Context context, ArrayList<XmlSim> xmlSims) {
            // Resource id 0 is never used, because getView inflates sim_list itself.
            super(context, 0, xmlSims);
        }

        // override the default getView of array adapter
        public View getView(int position, View convertView, ViewGroup parent) {
            XmlSim xmlSim = getItem(position);  // ottiene il dato da XmlSim
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.sim_list, parent, false);  // se non esiste una vista ne ricrea una nuova
            }
            TextView tv_iccid = convertView.findViewById(R.id.tv_iccid);
            TextView tv_msisdn = convertView.findViewById(R.id.tv_msisdn);
            if (sPref.getBoolean(res.getString(R.string.DEMO_MODE_PREF_KEY), false)) {
                tv_iccid.setText(xmlSim.iccid);
                tv_msisdn.setText(xmlSim.msisdn);
            } else {
                tv_iccid.setText(xmlSim.name);
                tv_msisdn.setText(xmlSim.tag);
            }
            return convertView;
        }
    }

    //EULA
    private void showEula() {
        // A missing key counts as not accepted. The dialog cannot be cancelled, so the user has to
        // choose.
        boolean eulaDisclaimerShown =  sPref.getBoolean(EULA_PREF_KEY, false);
        if(!eulaDisclaimerShown) {
            AlertDialog.Builder alert = new AlertDialog.Builder(context);
            alert.setTitle("EULA");
            WebView wv = new WebView(context);
            wv.loadUrl("file:///android_asset/eula_en_it.html"); //carico il testo della EULA dagli asset
            wv.setBackgroundColor(Color.WHITE);
            wv.getSettings().setDefaultTextEncodingName("utf-8"); //aggiungo la codifica utf-8
            alert.setView(wv);
            alert.setCancelable(false);
            //pulsante di conferma
            //setPositiveButton per settare la positiva. Negative per la negativa e Neutral per la neutrale
            alert.setPositiveButton(R.string.but_AGREE, new DialogInterface.OnClickListener(){
                public void onClick(DialogInterface dialog, int id) {
                    SharedPreferences.Editor editor = sPref.edit();
                    editor.putBoolean(EULA_PREF_KEY, true);
                    // commit writes synchronously, so the next launch sees the acceptance and
                    // skips the dialog.
                    editor.commit();
                    dialog.dismiss();
                }
            });
            alert.setNegativeButton(R.string.but_NOT_AGREE, new DialogInterface.OnClickListener(){
                public void onClick(DialogInterface dialog, int id) {
                    // Declining stores nothing, so the EULA is shown again on the next launch.
                    dialog.dismiss();
                    MainActivity.this.finish();
                }
            });
            AlertDialog dialog = alert.create();
            dialog.show();
        }
    }
}
