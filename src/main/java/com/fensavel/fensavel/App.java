/*
 * Holds the process-wide state the activities share. onCreate sets up Parse from string resources,
 * initialises the image loader with its defaults and stores itself for getInstance. A Volley queue
 * is created lazily and takes requests. dapassare carries the search results from MainActivity to
 * ListaActivity, which is started with no extras.
 */
package com.fensavel.fensavel;

import android.app.Application;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.parse.Parse;
import com.parse.ParseObject;

import java.util.ArrayList;

/*Questa classe inizializza l'applicazione: Parse, il caricamento delle immagini, la coda Volley e i risultati di ricerca*/
public class App extends Application
{
    /**
     * Set in onCreate, so getInstance returns null until the framework has created the
     * application.
     */
    private static App instance;

    /**
     * Parse may be initialised once per process; a new App in the same process keeps it.
     */
    private static boolean parseInizializzato;

    /**
     * Created on the first addToRequestQueue call and reused after that.
     */
    private RequestQueue requestQueue;

    /**
     * The search results that MainActivity hands on to ListaActivity.
     */
    private ArrayList<ParseObject> dapassare;

    public static App getInstance()
    {
        return instance;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        instance = this;
        if (!parseInizializzato)
        {
            Parse.initialize(new Parse.Configuration.Builder(this)
                    .applicationId(getString(R.string.parse_application_id))
                    .clientKey(getString(R.string.parse_client_key))
                    .server(getString(R.string.parse_server))
                    .build());
            parseInizializzato = true;
        }
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }

    /*Accoda una richiesta Volley, creando la coda al primo uso*/
    public <T> void addToRequestQueue(Request<T> request)
    {
        if (requestQueue == null)
        {
            requestQueue = Volley.newRequestQueue(this);
        }
        requestQueue.add(request);
    }

    public ArrayList<ParseObject> getDapassare()
    {
        return dapassare;
    }

    public void setDapassare(ArrayList<ParseObject> dapassare)
    {
        // Keeps the caller's list itself, so later changes to that list show through getDapassare;
        // it is null until MainActivity sets it.
        this.dapassare = dapassare;
    }
}
