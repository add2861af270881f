/*
 * Sends one form-encoded POST to the service on a background thread while a progress dialog is
 * shown, then reports the outcome to the activity that started it. execute takes params[0] as the
 * endpoint name appended to the base URL and params[1] as extra body fields or null. The response
 * text goes to XmlParser, and the calling screen then reads the parsed data from
 * MainActivity.xmlResult. onPostExecute routes by the returned endpoint name, so context must be a
 * MainActivity for list and credit requests and a SimDetailsActivity for send-sms requests.
 */
package it.sysaza.acthingsmobile;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.Base64;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

public class CallAPI extends AsyncTask<String, Void, String> {

    /**
     * Set when any exception ends doInBackground and handed to the callback in onPostExecute.
     */
    private boolean connectionError;
    /**
     * Cast in onPostExecute to the activity class that matches the endpoint, so it must be that
     * activity and not some other Context.
     */
    private Context context;
    private AlertDialog progressDialog;
    private AlertDialog.Builder builder;
    /**
     * String resource id used as the progress dialog title.
     */
    private int progressIdMessage;

    protected CallAPI(Context context, int progressIdMessage) {
        this.context = context;
        this.progressIdMessage = progressIdMessage;
    }

    /**
     * Uses the generic loading title.
     */
    protected CallAPI(Context context) {
        this.context = context;
        this.progressIdMessage = R.string.m_loading;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        connectionError = false;
        builder = getDialogProgressBar();
        progressDialog = builder.create();
        progressDialog.show();
        // Any earlier parse result is dropped before the request, so a request that fails before
        // parsing leaves callbacks reading an empty result instead of stale data.
        MainActivity.xmlResult = new XmlResult(); //annullo la precedente lettura xml
    }

    /**
     * Built lazily and kept, so repeated calls return the same builder. It reads MainActivity.res
     * for the tint, so MainActivity.onCreate must already have run in this process.
     */
    public AlertDialog.Builder getDialogProgressBar() {
        if (builder == null) {
            builder = new AlertDialog.Builder(context);
            builder.setTitle(progressIdMessage);
            ProgressBar progBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
            progBar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            progBar.setIndeterminate(true);
            Drawable pD = progBar.getIndeterminateDrawable();
            pD.setColorFilter(MainActivity.res.getColor(R.color.yellow), PorterDuff.Mode.SRC_ATOP);
            builder.setView(progBar);
        }
        return builder;
    }

    // invio richiesta
    @Override
    protected String doInBackground(String... params) {
        // In demo mode the test base URL and the built-in demo credentials are used. Otherwise the
        // stored preferences are used, and a missing key becomes an empty string. The body starts
        // as username=<u>&token=<t>.
        String prefUrl = MainActivity.URL_BASE;
        String userData = "username=" +
                MainActivity.sPref.getString(MainActivity.res.getString(R.string.API_USERNAME_PREF_KEY), "") +
                "&token=" +
                MainActivity.sPref.getString(MainActivity.res.getString(R.string.API_TOKEN_PREF_KEY), "");
        String userAuthUsername = null;
        String userAuthPassword = null;
        if (MainActivity.sPref.getBoolean(MainActivity.res.getString(R.string.DEMO_MODE_PREF_KEY), false)) {
            prefUrl = MainActivity.URL_BASE_TEST;
            userData = "username=" + MainActivity.API_USER_NAME +
                    "&token=" + MainActivity.API_TOKEN;
            userAuthUsername = MainActivity.AUTH_USER_NAME;
            userAuthPassword = MainActivity.AUTH_PASSWORD;
        } else {
            userAuthUsername = MainActivity.sPref.getString(MainActivity.res.getString(R.string.AUTH_USERNAME_PREF_KEY), "");
            userAuthPassword = MainActivity.sPref.getString(MainActivity.res.getString(R.string.AUTH_PASSWORD_PREF_KEY), "");
        }
        // For example, params[0] "credit" gives the base URL followed by credit. params[1] is
        // concatenated as is, so the caller supplies its leading '&' and any encoding.
        final String urlString = prefUrl + params[0];
        if (params[1] != null) {
            userData += params[1];
        }
        String s = new String();
        try {
            final URL url = new URL(urlString);
            final HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("POST");
            if (userAuthUsername != null & userAuthPassword != null) {
                // The value is Basic plus the Base64 of user:password. NO_WRAP keeps a line break
                // out of the header value.
                final String basicAuth = "Basic " + Base64.encodeToString((userAuthUsername + ":" + userAuthPassword).getBytes(), Base64.NO_WRAP);
                connection.setRequestProperty("Authorization", basicAuth);
            }
            // The body must be written and closed before getInputStream, which sends the request.
            // For an HTTP error status getInputStream throws, so the request ends in the catch
            // block.
            connection.setDoOutput(true);
            final OutputStream os = new BufferedOutputStream(connection.getOutputStream());
            final BufferedWriter out = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
            out.write(userData);
            out.flush();
            out.close();
            os.close();
            final InputStream is = connection.getInputStream();
            // Lines are joined without separators and decoded with the platform default charset.
            final BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            String line;
            while ((line = reader.readLine()) != null) {
                s += line;
            }
            connection.connect();
            System.out.println(s);
            //ricevo l'XML, lo interpreto
            new XmlParser().parse(s);
        } catch (Exception e) {
            // Malformed URLs, network failures, HTTP errors and parser exceptions all end here.
            // They are only logged and flagged, and anything read so far is discarded.
            System.out.println("###### CallAPI Exception = " + e.getMessage());
            connectionError = true;
        }
        // The endpoint name is returned rather than the response, so onPostExecute can pick the
        // callback.
        return params[0];
    }


    //chiudo il dialog e notifico il risultato all'attività chiamante
    @Override
    protected void onPostExecute(String urlType) {
        // The dialog is closed first. Endpoints other than the three matched here get no callback.
        progressDialog.dismiss();
        if (urlType.equals(MainActivity.URL_SIM_LIST)) {
            ((MainActivity) context).visualizzaLista(true, connectionError);
        } else if (urlType.equals(MainActivity.URL_CREDIT)) {
            ((MainActivity) context).updateAmount(connectionError);
        } else if (urlType.equals(MainActivity.URL_SEND_SMS)) {
            ((SimDetailsActivity) context).smsSended(connectionError);
        }
    }


}
