/*
 * ButterKnife binding for MainLoanActivity: it looks up the list view with id listview, assigns it
 * to the activity's listview field, and clears that field again on unbind.
 */
package com.ixtalix.poverty.view.loan;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelvafen.ui.NoScrollListView;
import com.ixtalix.poverty.R;

public class MainLoanActivity_ViewBinding implements Unbinder {
  private MainLoanActivity target;

  @UiThread
  public MainLoanActivity_ViewBinding(MainLoanActivity target) {
    // Searches the activity's whole window by using its decor view as the root.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainLoanActivity_ViewBinding(MainLoanActivity target, View source) {
    this.target = target;

    // Fails with an error naming the field if the view is missing or is not a NoScrollListView.
    target.listview = Utils.findRequiredViewAsType(source, R.id.listview, "field 'listview'", NoScrollListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainLoanActivity target = this.target;
    // target is nulled on the first unbind, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listview = null;
  }
}
