/*
 * Wires PhotoPickActivity's eleven view fields to the views with the same ids. For each one, bind
 * asks the finder for a required view in source, passing a description that names the field for
 * the error raised when the id is absent, then castView converts the view to the field's declared
 * type.
 */
package nortero.picmixphotocollagemaker;

import android.view.View;

import butterknife.ButterKnife;

public class PhotoPickActivity$$ViewBinder<T extends PhotoPickActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Lookups follow the field declarations in order; a layout missing any of these ids stops
    // binding at that lookup, so later fields stay unset.
    view = finder.findRequiredView(source, R.id.lymoreapps, "field 'lymoreapps'");
    target.lymoreapps = finder.castView(view, R.id.lymoreapps, "field 'lymoreapps'");
    view = finder.findRequiredView(source, R.id.lymywork, "field 'lymywork'");
    target.lymywork = finder.castView(view, R.id.lymywork, "field 'lymywork'");
    view = finder.findRequiredView(source, R.id.lygallery, "field 'lygallery'");
    target.lygallery = finder.castView(view, R.id.lygallery, "field 'lygallery'");
    view = finder.findRequiredView(source, R.id.lycamera, "field 'lycamera'");
    target.lycamera = finder.castView(view, R.id.lycamera, "field 'lycamera'");
    view = finder.findRequiredView(source, R.id.lypick1, "field 'lypick1'");
    target.lypick1 = finder.castView(view, R.id.lypick1, "field 'lypick1'");
    view = finder.findRequiredView(source, R.id.lypick2, "field 'lypick2'");
    target.lypick2 = finder.castView(view, R.id.lypick2, "field 'lypick2'");
    view = finder.findRequiredView(source, R.id.imgbanner, "field 'imgbanner'");
    target.imgbanner = finder.castView(view, R.id.imgbanner, "field 'imgbanner'");
    view = finder.findRequiredView(source, R.id.hl_itemwelove, "field 'hl_itemwelove'");
    target.hl_itemwelove = finder.castView(view, R.id.hl_itemwelove, "field 'hl_itemwelove'");
    view = finder.findRequiredView(source, R.id.scrollView, "field 'scrollView'");
    target.scrollView = finder.castView(view, R.id.scrollView, "field 'scrollView'");
    view = finder.findRequiredView(source, R.id.horizontalsv, "field 'horizontalsv'");
    target.horizontalsv = finder.castView(view, R.id.horizontalsv, "field 'horizontalsv'");
    view = finder.findRequiredView(source, R.id.lyNewApps, "field 'lyNewApps'");
    target.lyNewApps = finder.castView(view, R.id.lyNewApps, "field 'lyNewApps'");
  }

  /**
   * Clears all eleven fields so the activity no longer refers to its views after unbinding.
   */
  @Override public void unbind(T target) {
    target.lymoreapps = null;
    target.lymywork = null;
    target.lygallery = null;
    target.lycamera = null;
    target.lypick1 = null;
    target.lypick2 = null;
    target.imgbanner = null;
    target.hl_itemwelove = null;
    target.scrollView = null;
    target.horizontalsv = null;
    target.lyNewApps = null;
  }
}
