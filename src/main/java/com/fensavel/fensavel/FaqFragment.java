/*
 * A dialog that shows the FAQ page bundled in the app's assets inside a WebView, with a close
 * button that dismisses it.
 */
package com.fensavel.fensavel;

import android.app.DialogFragment;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;

/*Questa classe implementa il popup delle FAQ, caricate da assets/faq.html*/
public class FaqFragment extends DialogFragment
{

    //Costruttore popup
    static FaqFragment newInstance(int num){
        return new FaqFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.popup_faq, container, false);
        WebView w = (WebView) v.findViewById(R.id.webview);
        // Transparent, so the popup layout shows behind the page.
        w.setBackgroundColor(Color.TRANSPARENT);
        w.loadUrl("file:///android_asset/faq.html");
        final Button chiudi = (Button) v.findViewById(R.id.chiudi);
        chiudi.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // No state outlives the dialog, since newInstance returns a fresh fragment each
                // time.
                dismiss();
            }

        });

        return v;

    }



}
