/*
 * Shows a list of places that the application object hands over as Parse objects, one row per
 * place with its name, address, city, category icon, hours and a directions button. onCreate binds
 * the views, takes the list and passes it to crea_lista. crea_lista builds a SimpleAdapter whose
 * getView fills each row straight from the Parse object at that position. The directions button
 * opens a navigation link in Google Maps, falling back to any app that can open the link.
 */
package com.fensavel.fensavel;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.parse.ParseObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;

/*Questa activity implementa la lista dei risultati di ricerca, mostrata tramite una SimpleAdapter di Android*/
public class ListaActivity extends AppCompatActivity {

    private SimpleAdapter adapter;
    private ArrayList<ParseObject> oggetti;
    @Bind(R.id.lista)
    @Nullable
    ListView lista;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lista);
        ButterKnife.bind(this);
        // The list is read from the App object; the same list backs the adapter and is what each
        // row reads by position.
        oggetti = ((App) this.getApplication()).getDapassare();
        crea_lista(oggetti);
    }

    /*Crea l'adapter della lista e imposta la funzionalità indicazioni di ogni riga*/
    private void crea_lista(final ArrayList<ParseObject> prodotti) {
        // SimpleAdapter takes a list of maps, so each ParseObject is copied key by key; a place
        // with keys Nome and Orari becomes a map with those two entries.
        ArrayList<HashMap<String, Object>> macro = new ArrayList<HashMap<String, Object>>();
        HashMap<String, Object> uno;
        for (int i = 0; i < prodotti.size(); i++)
        {
            uno = new HashMap<String, Object>();
            final Set<String> keys = prodotti.get(i).keySet();
            Iterator<String> k = keys.iterator();

            while(k.hasNext())
            {
                String key= k.next();
                Object value= prodotti.get(i).get(key);
                uno.put(key,value);
            }

           macro.add(uno);
        }


        // The from and to arrays pair Nome, Categoria, Indirizzo and Orari with four row views.
        // getView below fills the rows from prodotti itself and does not call super, so macro
        // mainly sets the row count.
        adapter = new SimpleAdapter(this, macro, R.layout.row,
                new String[]{"Nome", "Categoria", "Indirizzo", "Orari"},
                new int[]{R.id.nome_luogo, R.id.categoria_luogo, R.id.indirizzo_luogo, R.id.orari_luogo}) {

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {

                View v = convertView;
                // convertView is a recycled row when one is offered; only otherwise is a new row
                // inflated.
                if (v == null) {
                    LayoutInflater vi = (LayoutInflater) ListaActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    v = vi.inflate(R.layout.row, null);
                }

                final TextView nome_luogo = (TextView) v.findViewById(R.id.nome_luogo);
                TextView indirizzo_luogo = (TextView) v.findViewById(R.id.indirizzo_luogo);
                TextView categoria_luogo = (TextView) v.findViewById(R.id.categoria_luogo);
                ImageView immagine_categoria = (ImageView) v.findViewById(R.id.immagine_categoria);
                TextView orari_luogo = (TextView) v.findViewById(R.id.orari_luogo);
                final Button indicazioni = (Button) v.findViewById(R.id.indicazioni);

                /*Valorizza la riga in base all'elemento corrente dell'array*/
                final ParseObject object = prodotti.get(position);

                    nome_luogo.setText(object.getString("Nome"));
                    indirizzo_luogo.setText(object.getString("Indirizzo") + ", " + object.getParseObject("Citta").getString("Nome"));
                    categoria_luogo.setText(object.getParseObject("Categoria").getString("Nome"));
                    ImageLoader imageLoader = ImageLoader.getInstance();
                    // The shared ImageLoader fetches the category image from the URL stored in
                    // Immagine and shows it in the row's image view.
                    imageLoader.displayImage(object.getParseObject("Categoria").getString("Immagine"), immagine_categoria);
                    orari_luogo.setText(object.getString("Orari"));

                        // A fresh listener is set on each getView call, so a recycled row opens
                        // directions for the place it now shows.
                        indicazioni.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View view) {
                                // %f follows the device locale, which in Italian writes a decimal
                                // comma; replacing it keeps the number valid in the link, so
                                // 45,123456 becomes 45.123456.
                                String latstring = String.format("%f", object.getParseGeoPoint("Posizione").getLatitude()).replace(",", ".");
                                String lngstring = String.format("%f", object.getParseGeoPoint("Posizione").getLongitude()).replace(",", ".");

                                // Builds a directions link whose daddr is the coordinates, such as
                                // 45.123456,9.123456, followed by the address and city name in
                                // brackets as a label.
                                String uri = String.format(Locale.ITALIAN, "http://maps.google.com/maps?daddr=%s,%s (%s)", latstring, lngstring, object.getString("Indirizzo") +"," + object.getParseObject("Citta").getString("Nome"));
                                Log.d("MAPS", uri);
                                Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri));
                                // Pinning the Maps package sends the link straight to that app; if
                                // it is missing, startActivity throws ActivityNotFoundException
                                // and the catch retries with no package set.
                                intent.setPackage("com.google.android.apps.maps");
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                try
                                {
                                    ListaActivity.this.startActivity(intent);
                                }
                                catch(ActivityNotFoundException ex)
                                {
                                    try
                                    {
                                        // With no package set, any app that can view the link,
                                        // such as a browser, can take it; the toast shows only
                                        // when none can.
                                        Intent unrestrictedIntent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri));
                                        ListaActivity.this.startActivity(unrestrictedIntent);
                                    }
                                    catch(ActivityNotFoundException innerEx)
                                    {
                                        Toast.makeText(ListaActivity.this, "Google maps non installato!", Toast.LENGTH_LONG).show();
                                    }
                                }

                            }

                        });



                return v;
            }

        };

        lista.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

            }});


        lista.setAdapter(adapter);

    }

    @OnClick(R.id.indietro)
    public void indietro(View v)
    {
        // finish() closes the list and returns to the screen below it.
        finish();
    }

}
