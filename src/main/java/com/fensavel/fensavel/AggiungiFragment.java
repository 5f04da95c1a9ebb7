/*
 * A dialog that lets the user ask to become a partner or a sponsor by composing a prefilled email,
 * and that links to the maker's website. onCreateView inflates the layout, binds the site link
 * through ButterKnife and wires the send button. The button reads the checked radio button and
 * calls invia_partner or invia_sponsor. Each of those builds a mailto intent, opens a chooser from
 * the host activity and closes the dialog.
 */
package com.fensavel.fensavel;

import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.ButterKnife;
import butterknife.OnClick;

/*Questa classe implementa il popup per l'invio delle richieste di partner e sponsor*/
public class AggiungiFragment extends DialogFragment
{
    private Utility utility = new Utility();

    private ProgressDialog loading;

    //Costruttore popup
    static AggiungiFragment newInstance(int num)
    {
        return new AggiungiFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.popup_aggiungi, container, false);
        // ButterKnife.bind runs the generated binder, which attaches apri_sito to the sito view;
        // it has to come after the inflate so that view exists.
        ButterKnife.bind(this, v);

        final RadioGroup radioGroup = (RadioGroup) v.findViewById(R.id.scelta);
        final RadioButton partner = (RadioButton) v.findViewById(R.id.partner);
        final RadioButton sponsor = (RadioButton) v.findViewById(R.id.sponsor);
        Button invia = (Button) v.findViewById(R.id.invia);
        invia.setOnClickListener(new View.OnClickListener() {

            //Create Automatical Email - Send button
            @Override
            public void onClick(View view) {

                // With no option checked this returns -1, which matches neither id, so the tap
                // does nothing and the dialog stays open.
                int selectedId = radioGroup.getCheckedRadioButtonId();

                if(selectedId == partner.getId()){invia_partner(getString(R.string.partner));}
                else if(selectedId == sponsor.getId()){invia_sponsor(getString(R.string.sponsor));}


            }

        });

        return v;

    }

    /*Invia email di richiesta partner*/
    public void invia_partner(String problema)
    {

            //Compile an "Apparently Created by User" e-mail
            String email = "info@sito-produttore.example";

            // ACTION_SENDTO with a mailto URI limits the chooser to email apps and presets the
            // recipient; the dialog is dismissed right after the chooser opens, whether or not the
            // email is then sent.
            Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email));
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Nuova richiesta di Partner su FensaVel");
            // The body comes from a string resource and is parsed as HTML, so tags in it become
            // styled text.
            emailIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(getResources().getString(R.string.testo_partner)));

            //Send compiled email
            getActivity().startActivity(Intent.createChooser(emailIntent, "Nuova richiesta di Partner su FensaVel"));

            //Chiudi popup
            dismiss();
    }

    public void invia_sponsor(String problema)
    {


        //Compile an "Apparently Created by User" e-mail
        String email = "info@sito-produttore.example";

        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email));
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Nuova richiesta di Sponsor su FensaVel");
        // Unlike the partner request, the sponsor body is a fixed Italian text written here rather
        // than a resource.
        emailIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml("Sono interessato ad inserire la pubblicità sul vostro prodotto e vorrei maggiori informazioni sulla vostra proposta commerciale."));

        //Send compiled email
        getActivity().startActivity(Intent.createChooser(emailIntent, "Nuova richiesta di Sponsor su FensaVel"));

        //Chiudi popup
        dismiss();
    }

    @OnClick(R.id.sito)
    public void apri_sito(View v)
    {
        String url = "http://www.sito-produttore.example";
        // ACTION_VIEW with an http URI lets the system hand the page to a browser.
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        startActivity(i);
    }

}
