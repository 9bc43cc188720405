/*
 * Connects GalleryView's imgnext field to the view with that id: bind looks it up as required and
 * casts it to the field's type, and unbind sets the field back to null.
 */
package nortero.picmixphotocollagemaker;

import android.view.View;

import butterknife.ButterKnife;

public class GalleryView$$ViewBinder<T extends GalleryView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.imgnext, "field 'imgnext'");
    target.imgnext = finder.castView(view, R.id.imgnext, "field 'imgnext'");
  }

  @Override public void unbind(T target) {
    target.imgnext = null;
  }
}
