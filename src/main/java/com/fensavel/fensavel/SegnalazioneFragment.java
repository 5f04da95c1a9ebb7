/*
 * A dialog for reporting a problem at the place where the user stands. The send button reads the
 * checked option. Malfunction, breakage and theft go to invia_richiesta, which posts the report to
 * the maker's server through Volley, while the remaining option goes to invia_email, which opens a
 * prefilled email. Both methods first take the user's location and look up one active place within
 * 100 metres in Parse. They show an error if there is no location or no place, and a progress
 * dialog held in loading covers the lookup until the callback runs.
 */
package com.fensavel.fensavel;

import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseGeoPoint;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.HashMap;
import java.util.Map;

/*Questa classe implementa il popup per l'invio delle segnalazioni (malfunzionamenti, problemi ...)*/
public class SegnalazioneFragment extends DialogFragment
{
    private Utility utility = new Utility();

    /**
     * Set by each send method and dismissed either on its early return or in its query callback,
     * so each show has a matching dismiss.
     */
    private ProgressDialog loading;

    //Costruttore popup
    static SegnalazioneFragment newInstance(int num)
    {
        return new SegnalazioneFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.popup_segnalazione, container, false);

        final RadioGroup radioGroup = (RadioGroup) v.findViewById(R.id.scelta);
        final RadioButton malfunzionamento = (RadioButton) v.findViewById(R.id.malfunzionamento);
        final RadioButton rottura = (RadioButton) v.findViewById(R.id.rottura);
        final RadioButton furto = (RadioButton) v.findViewById(R.id.furto);
        final RadioButton altro = (RadioButton) v.findViewById(R.id.altro);
        Button invia = (Button) v.findViewById(R.id.invia);
        invia.setOnClickListener(new View.OnClickListener() {

            //Create Automatical Email - Send button
            @Override
            public void onClick(View view) {

                // With nothing checked the id is -1, no branch runs and nothing is sent.
                int selectedId = radioGroup.getCheckedRadioButtonId();

                if(selectedId == malfunzionamento.getId()){invia_richiesta(getString(R.string.malfunzionamento));}
                else if(selectedId == rottura.getId()){invia_richiesta(getString(R.string.rottura));}
                else if(selectedId == furto.getId()){invia_richiesta(getString(R.string.furto));}
                else if(selectedId == altro.getId()){invia_email(getString(R.string.altro));}


            }

        });

        return v;

    }

    /*Invia email di segnalazione*/
    public void invia_email(String problema)
    {
        // The progress dialog is indeterminate and not cancelable, so the user cannot close it
        // while the lookup runs.
        loading = ProgressDialog.show(getActivity(), "Loading..", null, true, false);

        /*Ottieni l'ultima posizione dell'utente*/
        Location user = utility.getLocation(getActivity());
        // Without a location no query is made; the progress dialog is closed first so it does not
        // stay on screen under the error popup.
        if (user == null)
        {
            loading.dismiss();
            Utility.popup_errore(getString(R.string.no_localizzazione), getString(R.string.errore), getActivity());
            return;
        }

        ParseQuery<ParseObject> query = ParseQuery.getQuery("Luoghi");
        // include loads the linked Categoria and Citta objects together with the place, so the
        // city's Nome can be read in the callback without another request.
        query.include("Categoria");
        query.include("Citta");

        // The radius is in kilometres, so 0.1 means within 100 metres of the user;
        // getFirstInBackground below keeps only one matching place.
        query.whereWithinKilometers("Posizione", new ParseGeoPoint(user.getLatitude(), user.getLongitude()), 0.1);
        query.whereEqualTo("Attivo", true);
        query.getFirstInBackground(new GetCallback<ParseObject>() {

            @Override
            public void done(final ParseObject object, ParseException e) {

                // Dismissed before either branch so the progress dialog closes on success and on
                // failure alike.
                loading.dismiss();

                // A query error and an empty result both end in the no_locale dialog, and the
                // popup stays open.
                if (e == null && object != null)
                {
                    //Compile an "Apparently Created by User" e-mail
                    String email = "info@sito-produttore.example";

                    Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email));
                    emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Nuova richiesta di manutenzione FensaVel");
                    // For a place named N at address A in a city named C, the Locale line reads N
                    // - A, C after a bold label.
                    emailIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml("Buongiorno, e' stata richiesta una manutenzione FensaVel." + "<br><br><b>Problema: </b> ... <br><br><b>Locale: </b>" + object.getString("Nome") + " - " + object.getString("Indirizzo") + ", " + object.getParseObject("Citta").getString("Nome")));

                    //Send compiled email
                    getActivity().startActivity(Intent.createChooser(emailIntent, "Nuova richiesta di manutenzione FensaVel"));

                    //Chiudi popup
                    dismiss();
                }
                else
                {
                    new AlertDialog.Builder(getActivity())
                            .setTitle(R.string.errore)
                            .setMessage(R.string.no_locale)
                            .create()
                            .show();
                }
            }

        });
    }

    /**
     * problema is final so the request's getParams override can read it when Volley builds the
     * body.
     */
    public void invia_richiesta(final String problema)
    {
        loading = ProgressDialog.show(getActivity(), "Loading..", null, true, false);

        /*Ottieni l'ultima posizione dell'utente*/
        Location user = utility.getLocation(getActivity());
        if (user == null)
        {
            loading.dismiss();
            Utility.popup_errore(getString(R.string.no_localizzazione), getString(R.string.errore), getActivity());
            return;
        }

        ParseQuery<ParseObject> query = ParseQuery.getQuery("Luoghi");
        query.include("Categoria");
        query.include("Citta");

        query.whereWithinKilometers("Posizione", new ParseGeoPoint(user.getLatitude(), user.getLongitude()), 0.1);
        query.whereEqualTo("Attivo", true);
        query.getFirstInBackground(new GetCallback<ParseObject>() {

            @Override
            public void done(final ParseObject object, ParseException e) {

                loading.dismiss();

                if (e == null && object != null)
                {
                    // The popup closes only when the server answers. On error it stays open and
                    // a toast tells the user that the report was not sent.
                    String url = "http://www.sito-produttore.example/api/manutenzione.php";
                    // In this POST StringRequest, Volley calls getParams to build a form-encoded
                    // body and delivers onResponse or onErrorResponse on the main thread.
                    StringRequest richiesta = new StringRequest(Request.Method.POST,url, new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {

                            // Any answer from the server closes the dialog; the response text is
                            // not read.
                            dismiss();
                        }
                    }, new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {

                            error.printStackTrace();
                            // The toast uses the App instance as its context, not the fragment's
                            // activity.
                            Toast.makeText(App.getInstance(), R.string.errore_invio, Toast.LENGTH_LONG).show();
                        }

                    }) {
                        @Override
                        protected Map<String,String> getParams(){
                            Map<String,String> params = new HashMap<String, String>();
                            params.put("Problema", problema);
                            params.put("NomeLocale", object.getString("Nome"));
                            // Address and city are joined with a comma and no space, such as A,C,
                            // unlike the ", " used in the email text.
                            params.put("IndirizzoLocale", object.getString("Indirizzo") + "," + object.getParseObject("Citta").getString("Nome"));

                            return params;
                        }
                    };

                    // Adding the request to the App's shared queue starts the send; nothing else
                    // happens here, so the popup stays open until a callback fires.
                    App.getInstance().addToRequestQueue(richiesta);
                }
                else
                {
                    new AlertDialog.Builder(getActivity())
                            .setTitle(R.string.errore)
                            .setMessage(R.string.no_locale)
                            .create()
                            .show();
                }
            }

        });
    }

}
