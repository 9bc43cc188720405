/*
 * Copies the activity's layout views into its fields and clears them again, through ButterKnife's
 * ViewBinder contract. bind looks up each view by resource ID in the given source and then casts
 * it to the field's type. A layout that lacks an ID, or gives it another widget type, therefore
 * fails during binding rather than at first use. unbind sets the same eighteen fields back to
 * null, so the two methods must change together whenever a field is added or removed.
 */
package nortero.picmixphotocollagemaker;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

/**
 * Generic on T so it binds any PhotoMixerActivity subclass; it writes the activity's fields
 * directly, so they cannot be private.
 */
public class PhotoMixerActivity$$ViewBinder<T extends nortero.picmixphotocollagemaker.PhotoMixerActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Lookup and cast are separate steps. findRequiredView fails when the ID is missing, and
   * castView fails when the found view is not the declared type. The quoted field text appears in
   * either failure message, and the one view variable is reused for every lookup.
   */
  @Override public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.framely, "field 'framely'");
    target.framely = finder.<FrameLayout>castView(view, R.id.framely, "field 'framely'");
    view = finder.findRequiredView(source, R.id.lay1, "field 'lay1'");
    target.lay1 = finder.<LinearLayout>castView(view, R.id.lay1, "field 'lay1'");
    view = finder.findRequiredView(source, R.id.lay2, "field 'lay2'");
    target.lay2 = finder.<LinearLayout>castView(view, R.id.lay2, "field 'lay2'");
    view = finder.findRequiredView(source, R.id.lay3, "field 'lay3'");
    target.lay3 = finder.<LinearLayout>castView(view, R.id.lay3, "field 'lay3'");
    view = finder.findRequiredView(source, R.id.lay10, "field 'lay10'");
    target.lay10 = finder.<LinearLayout>castView(view, R.id.lay10, "field 'lay10'");
    view = finder.findRequiredView(source, R.id.lyback1, "field 'lyback1'");
    target.lyback1 = finder.<LinearLayout>castView(view, R.id.lyback1, "field 'lyback1'");
    view = finder.findRequiredView(source, R.id.lyback2, "field 'lyback2'");
    target.lyback2 = finder.<LinearLayout>castView(view, R.id.lyback2, "field 'lyback2'");
    view = finder.findRequiredView(source, R.id.backImageview, "field 'backImageview'");
    target.backImageview = finder.<ImageView>castView(view, R.id.backImageview, "field 'backImageview'");
    view = finder.findRequiredView(source, R.id.imagesave, "field 'imagesave'");
    target.imagesave = finder.<ImageView>castView(view, R.id.imagesave, "field 'imagesave'");
    // These four fields are declared as plain View, so the found view is assigned with no cast and
    // any widget type is accepted.
    view = finder.findRequiredView(source, R.id.viewBackgroud, "field 'viewBackgroud'");
    target.viewBackgroud = view;
    view = finder.findRequiredView(source, R.id.viewColorList, "field 'viewColorList'");
    target.viewColorList = view;
    view = finder.findRequiredView(source, R.id.viewBackList, "field 'viewBackList'");
    target.viewBackList = view;
    view = finder.findRequiredView(source, R.id.viewSnapview, "field 'viewSnapview'");
    target.viewSnapview = view;
    view = finder.findRequiredView(source, R.id.hscrollPhoto, "field 'hscrollPhoto'");
    target.hscrollPhoto = finder.<LinearLayout>castView(view, R.id.hscrollPhoto, "field 'hscrollPhoto'");
    view = finder.findRequiredView(source, R.id.lycolordone, "field 'lycolordone'");
    target.lycolordone = finder.<LinearLayout>castView(view, R.id.lycolordone, "field 'lycolordone'");
    view = finder.findRequiredView(source, R.id.lypatterndone, "field 'lypatterndone'");
    target.lypatterndone = finder.<LinearLayout>castView(view, R.id.lypatterndone, "field 'lypatterndone'");
    view = finder.findRequiredView(source, R.id.lybackdone, "field 'lybackdone'");
    target.lybackdone = finder.<LinearLayout>castView(view, R.id.lybackdone, "field 'lybackdone'");
    view = finder.findRequiredView(source, R.id.lyFrontView, "field 'lyFrontView'");
    target.lyFrontView = finder.<RelativeLayout>castView(view, R.id.lyFrontView, "field 'lyFrontView'");
  }

  /**
   * Only drops the references; the views stay in the hierarchy. After this call every bound field
   * is null and must not be used until bind runs again.
   */
  @Override public void unbind(T target) {
    target.framely = null;
    target.lay1 = null;
    target.lay2 = null;
    target.lay3 = null;
    target.lay10 = null;
    target.lyback1 = null;
    target.lyback2 = null;
    target.backImageview = null;
    target.imagesave = null;
    target.viewBackgroud = null;
    target.viewColorList = null;
    target.viewBackList = null;
    target.viewSnapview = null;
    target.hscrollPhoto = null;
    target.lycolordone = null;
    target.lypatterndone = null;
    target.lybackdone = null;
    target.lyFrontView = null;
  }
}
