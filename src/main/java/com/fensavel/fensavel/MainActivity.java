/*
 * Shows the main screen, starts the battery service on every creation and wires four buttons.
 * Three buttons open dialog fragments under tags that the tests look them up by, and the search
 * button runs cerca. cerca reads the last known location through Utility and asks Parse for active
 * places ordered by distance. It stores the results on App and opens ListaActivity, which receives
 * them only through App because its intent carries no extras. With no location, an error or no
 * results, it shows an error popup instead.
 */
package com.fensavel.fensavel;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseGeoPoint;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.ArrayList;
import java.util.List;

/*Questa activity implementa la schermata principale: ricerca, FAQ, richieste partner/sponsor e segnalazioni*/
public class MainActivity extends AppCompatActivity {

    private Utility utility = new Utility();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Controlla la batteria in background
        startService(new Intent(this, ServiceStatusUpdate.class));

        findViewById(R.id.cerca).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cerca();
            }
        });
        findViewById(R.id.faq).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FaqFragment.newInstance(0).show(getFragmentManager(), "faq");
            }
        });
        findViewById(R.id.aggiungi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AggiungiFragment.newInstance(0).show(getFragmentManager(), "aggiungi");
            }
        });
        findViewById(R.id.segnala).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SegnalazioneFragment.newInstance(0).show(getFragmentManager(), "segnalazione");
            }
        });
    }

    /*Cerca i luoghi attivi, dal più vicino all'utente, e li mostra nella lista*/
    private void cerca()
    {
        Location user = utility.getLocation(this);
        if (user == null)
        {
            Utility.popup_errore(getString(R.string.no_localizzazione), getString(R.string.errore), this);
            return;
        }

        ParseQuery<ParseObject> query = ParseQuery.getQuery("Luoghi");
        // Fetching the pointed Categoria and Citta objects along with each place lets the list
        // show their names without further queries.
        query.include("Categoria");
        query.include("Citta");
        query.whereEqualTo("Attivo", true);
        // whereNear sorts the results from nearest to farthest, which is the order the list then
        // shows.
        query.whereNear("Posizione", new ParseGeoPoint(user.getLatitude(), user.getLongitude()));
        query.findInBackground(new FindCallback<ParseObject>() {

            @Override
            public void done(List<ParseObject> luoghi, ParseException e) {
                // When e is set the list is never read, thanks to the short-circuit; an error and
                // an empty answer both end in the same no-results popup.
                if (e == null && !luoghi.isEmpty())
                {
                    ((App) getApplication()).setDapassare(new ArrayList<ParseObject>(luoghi));
                    startActivity(new Intent(MainActivity.this, ListaActivity.class));
                }
                else
                {
                    Utility.popup_errore(getString(R.string.nessun_risultato), getString(R.string.errore), MainActivity.this);
                }
            }
        });
    }
}
