/*
 * Shows one SIM's details and lets the user send it an SMS, either typed freely or picked from the
 * messages saved in the local database. onCreate takes the SIM from MainActivity.xmlSims by the
 * "index" extra, fills the text views, colors the status and loads the saved messages into
 * smsList. The toolbar's edit action opens a free-text dialog, and its sms action opens a chooser
 * followed by a confirmation. Both paths end in sendSms, which URL-encodes the text and starts a
 * CallAPI request. smsSended turns the outcome held in MainActivity into a result dialog.
 */
package it.sysaza.acthingsmobile;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;

import java.net.URLEncoder;
import java.util.ArrayList;

public class SimDetailsActivity extends AppCompatActivity {

    private Context context;
    private TableLayout tableL;
    /**
     * Set once in onCreate from the shared SIM list; every dialog callback below reads its msisdn
     * or name from here.
     */
    private XmlSim sim = null;

    /**
     * Snapshot of the saved messages, filled only in onCreate, so messages added in the SMS
     * manager appear only after this activity is created again; chooser row indexes map straight
     * onto this list.
     */
    private ArrayList<Sms> smsList; // ricavata dal DB

    //SMS selezionato da inviare
    private Sms sms;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_sim_details);

        // Add up arrow to actionBar
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setSubtitle(MainActivity.res.getString(R.string.t_sim_details));

        // A missing extra yields 0, so the first SIM in the shared list is shown; an index outside
        // the list makes get throw.
        int index = getIntent().getIntExtra("index",0);
        sim = MainActivity.xmlSims.simList.get(index);

        ((TextView) findViewById(R.id.tv_name)).setText(sim.name);
        ((TextView) findViewById(R.id.tv_msisdn)).setText(sim.msisdn);
        ((TextView) findViewById(R.id.tv_iccid)).setText(sim.iccid);
        ((TextView) findViewById(R.id.tv_tag)).setText(sim.tag);
        ((TextView) findViewById(R.id.tv_status)).setText(sim.status);
        ((TextView) findViewById(R.id.tv_type)).setText(sim.type);
        ((TextView) findViewById(R.id.tv_lastConnDate)).setText(sim.lastConnectionDate);
        ((TextView) findViewById(R.id.tv_balance)).setText(bytesToReadable(sim.balance));
        ((TextView) findViewById(R.id.tv_dailyTraffic)).setText(bytesToReadable(sim.dailyTraffic));
        ((TextView) findViewById(R.id.tv_monthlyTraffic)).setText(bytesToReadable(sim.monthlyTraffic));

        // Used only as the anchor view for the Snackbar shown when no messages are saved.
        tableL = findViewById(R.id.tableLayout1);

        // Change sim status color
        int color = ContextCompat.getColor(context, R.color.colorSimActive);
        // Only the exact, case-sensitive string "active" keeps the active color; any other status,
        // such as "Active" or "suspended", gets the not-active color.
        if(sim.status.equals("active") == false) color = ContextCompat.getColor(context, R.color.colorSimNotActive);
        TextView tv = findViewById(R.id.tv_status);
        tv.setBackgroundColor(color);

        // Copied into an ArrayList so the chooser can fetch a message by row index; the query runs
        // here, during creation.
        smsList = new ArrayList<Sms>(MainActivity.db.smsDao().getAll()); // crea un oggetto ArrayList


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        // Adds the edit and sms actions handled in onOptionsItemSelected; returning true lets the
        // menu be shown.
        inflater.inflate(R.menu.details_toolbar, menu);
        return true;
    }

    /**
     * Snackbar action used when no saved messages exist; it opens SmsManagerActivity so the user
     * can create some.
     */
    public class NoSmsSnackListener implements View.OnClickListener
    {
        @Override
        public void onClick(View v) {
            // Apre elenco SMS dal database
            startActivity(new Intent(context, SmsManagerActivity.class));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            // Free-text path: whatever is typed goes to sendSms with no confirmation step, and an
            // empty field is sent as empty text.
            case R.id.action_edit:
                LayoutInflater li = LayoutInflater.from(context);
                // Inflated with a null parent because the dialog, not a layout, hosts this view.
                View vw = li.inflate(R.layout.sms_input_dialog, null);
                AlertDialog.Builder adb = new AlertDialog.Builder(context);
                adb.setView(vw);
                final EditText userInput = vw.findViewById(R.id.editTextDialogUserInput);
                // Not cancelable, so back or an outside tap cannot dismiss it; only the two
                // buttons close it.
                adb.setCancelable(false)
                        .setPositiveButton(R.string.btn_send, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,int id) {
                                // Invio SMS
                                sendSms(sim.msisdn, userInput.getText().toString());
                            }
                        }).setNegativeButton(R.string.btn_Cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {
                        dialog.cancel();
                    }
                });

                AlertDialog ad = adb.create();

                ad.show();

                break;

            case R.id.action_sms:
                ArrayList<CharSequence> smsTitle = new ArrayList<CharSequence>();

                // With no saved messages the chooser would have no rows, so a Snackbar offers the
                // SMS manager instead.
                if (smsList.isEmpty()) {
                    Snackbar snackbar = Snackbar.make(tableL, R.string.m_no_sms, Snackbar.LENGTH_LONG );
                    snackbar.setAction(R.string.t_sms_manager, new NoSmsSnackListener());
                    snackbar.show();
                } else {
                    // Nothing is chosen until a row of this chooser is picked.
                    sms = null;

                    // Titles are added in list order, which keeps the tapped row index equal to
                    // the smsList index used in the click listener.
                    for (Sms s : smsList) {
                        smsTitle.add(s.title);
                    }

                    CharSequence[] items = smsTitle.toArray(new CharSequence[smsTitle.size()]);

                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle(R.string.t_choose_sms)
                            .setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    sms = smsList.get(which);
                                }
                            });

                    builder.setCancelable(false)
                            .setPositiveButton(R.string.btn_send, new DialogInterface.OnClickListener() {
                                // If no row was tapped, this button just closes the chooser and
                                // nothing is sent.
                                public void onClick(DialogInterface dialog,int id) {
                                    // Nessun SMS selezionato
                                    if (sms == null) return;

                                    AlertDialog.Builder adb = new AlertDialog.Builder(context);
                                    // The title fills the first placeholder of the string resource
                                    // and the SIM name the second, so the resource must keep them
                                    // in that order.
                                    String message = String.format(MainActivity.res.getString(R.string.m_send_sms_to_sim), sms.title, sim.name);
                                    adb.setMessage(message);
                                    adb.setPositiveButton(R.string.btn_send, new DialogInterface.OnClickListener() {
                                        // sms is read when this button is tapped, so it is the
                                        // message picked in the chooser that opened this
                                        // confirmation.
                                        public void onClick(DialogInterface dialog, int id) {
                                            // Invio SMS
                                            sendSms(sim.msisdn, sms.text);
                                            dialog.cancel();
                                        }
                                    }).setNegativeButton(R.string.btn_Cancel, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog,int id) {
                                            dialog.cancel();
                                        }
                                    });

                                    AlertDialog ad = adb.create();

                                    ad.show();
                                }
                            }).setNegativeButton(R.string.btn_Cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,int id) {
                            dialog.cancel();
                        }
                    });
                    AlertDialog chooser = builder.create();
                    chooser.show();
                }

                break;

            default:
                return super.onOptionsItemSelected(item);
        }

        // Handled actions also reach the superclass call after their break; the default branch has
        // already returned.
        return super.onOptionsItemSelected(item);
    }


    /**
     * Appends "&msisdn=...&message=..." to the send-SMS URL and hands both to a new CallAPI. The
     * text is form-encoded first, so "ciao a tutti" is sent as "ciao+a+tutti".
     */
    protected void sendSms(String msisdn, String text) {
        try {
            // encode message string
            text = URLEncoder.encode(text, "UTF-8");
        } catch (Exception e) {
            // On an encoding failure only a line is printed, and the text goes on unencoded.
            System.out.println("###### SimDetailsActivity sendSms Exception = "+e.getMessage());
        }
        // In demo mode the msisdn argument is ignored and every message goes to
        // MainActivity.DEMO_MSISDN_SIM_SMS_OK.
        if(MainActivity.sPref.getBoolean(MainActivity.res.getString(R.string.DEMO_MODE_PREF_KEY),false) == true) {
            // Invio SMS a msisdn demo
            new CallAPI(context,R.string.m_sending_sms).execute(MainActivity.URL_SEND_SMS,"&msisdn="+MainActivity.DEMO_MSISDN_SIM_SMS_OK+"&message="+text);
        } else {
            // msisdn is appended as given, without the encoding applied to the text.
            new CallAPI(context, R.string.m_sending_sms).execute(MainActivity.URL_SEND_SMS, "&msisdn=" + msisdn + "&message=" + text);
        }
    }


    /**
     * Reports a send outcome. A connection error goes to MainActivity's shared alert and a null
     * xmlResult to the generic m_tm_error dialog. Otherwise xmlResult.done chooses between the
     * success dialog and an error showing the server's code and message.
     */
    protected void smsSended(boolean connectionError) {
        if (connectionError) {
            MainActivity.connectionErrorAlert();
        } else {
            // The result is read from MainActivity's shared field rather than passed in.
            if (MainActivity.xmlResult != null) {
                if (MainActivity.xmlResult.done) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle(R.string.t_SMS_OK)
                            .setMessage(R.string.m_sms_sent)
                            .setIcon(android.R.drawable.ic_dialog_info)
                            .setCancelable(false)
                            .setPositiveButton(R.string.btn_Close, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // Se publicità attiva = mostro Interstitial Ad
                                    if(MainActivity.sPref.getBoolean(MainActivity.res.getString(R.string.DEMO_MODE_PREF_KEY),false) == false) {
                                        if ((SplashScreen.viewAd) && (SplashScreen.mInterstitialAd.isLoaded()))
                                            SplashScreen.mInterstitialAd.show();
                                    }
                                    dialog.cancel();
                                }
                            })
                            .show();
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    // m_code_msg receives the error code first and the error message second.
                    builder.setTitle(R.string.t_SMS_ERROR)
                            .setMessage(String.format(MainActivity.res.getString(R.string.m_code_msg), MainActivity.xmlResult.errorCode, MainActivity.xmlResult.errorMessage))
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
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle(R.string.t_SMS_ERROR)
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
    }



    /**
     * Returns the largest unit with a whole count of at least one, truncating the rest. For
     * example, 1,572,864 bytes gives mbytes 1 and returns "1" plus the MB suffix, 1,536 gives "1"
     * plus the KB suffix, and 500 stays in bytes.
     */
    private String bytesToReadable(long bytes) {

        // 1024*1024*1024 is 1,073,741,824, which still fits in int, and bytes is long, so the
        // division is done in long.
        long gbytes = bytes / (1024*1024*1024);
        long mbytes = bytes / (1024*1024);
        long kbytes = bytes / 1024;

        if(gbytes >= 1) return gbytes+MainActivity.res.getString(R.string.m_gbyte);
        if(mbytes >= 1) return mbytes+MainActivity.res.getString(R.string.m_mbyte);
        if(kbytes >= 1) return kbytes+MainActivity.res.getString(R.string.m_kbyte);

        return bytes+MainActivity.res.getString(R.string.m_bytes);

    }
}
