/*
 * Binds ListaActivity for ButterKnife. The list field is looked up as optional, matching its
 * @Nullable annotation, while the back button is required and sends taps to indietro.
 */
package com.fensavel.fensavel;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class ListaActivity$$ViewBinder<T extends ListaActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findOptionalView(source, R.id.lista, null);
    target.lista = finder.castView(view, R.id.lista, "field 'lista'");
    view = finder.findRequiredView(source, R.id.indietro, "method 'indietro'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.indietro(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    // Only the field is cleared; the click listener stays on the back button view.
    target.lista = null;
  }
}
