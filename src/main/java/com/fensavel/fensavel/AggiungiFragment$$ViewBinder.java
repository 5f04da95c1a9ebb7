/*
 * Attaches a debounced click listener to the view with id sito in an AggiungiFragment layout,
 * routing taps to apri_sito; unbind has nothing to clear because no fields are held.
 */
package com.fensavel.fensavel;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class AggiungiFragment$$ViewBinder<T extends AggiungiFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.sito, "method 'apri_sito'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.apri_sito(p0);
      }
    });
  }

  @Override public void unbind(T target) {
  }
}
