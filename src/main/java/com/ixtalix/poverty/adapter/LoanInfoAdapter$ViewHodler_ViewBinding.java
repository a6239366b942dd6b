/*
 * Binds the seven child views of a loan row into the fields of a LoanInfoAdapter.ViewHodler and
 * clears them again. ButterKnife.bind in the holder's constructor creates this binding. The
 * constructor looks up each view by id in the row and assigns it to the matching field. unbind
 * then nulls those same fields and drops the holder reference, so a second unbind throws.
 */
package com.ixtalix.poverty.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixtalix.poverty.R;

public class LoanInfoAdapter$ViewHodler_ViewBinding implements Unbinder {
  private LoanInfoAdapter.ViewHodler target;

  @UiThread
  public LoanInfoAdapter$ViewHodler_ViewBinding(LoanInfoAdapter.ViewHodler target, View source) {
    this.target = target;

    // findRequiredViewAsType fails when the id is not found in source or the view is not of the
    // given class, and the quoted field name is used in that error message.
    target.bankName = Utils.findRequiredViewAsType(source, R.id.bankName, "field 'bankName'", TextView.class);
    target.loanType = Utils.findRequiredViewAsType(source, R.id.loanType, "field 'loanType'", TextView.class);
    target.loanInfo = Utils.findRequiredViewAsType(source, R.id.loanInfo, "field 'loanInfo'", TextView.class);
    target.loanAsk = Utils.findRequiredViewAsType(source, R.id.loanAsk, "field 'loanAsk'", TextView.class);
    target.loanFunction = Utils.findRequiredViewAsType(source, R.id.loanFunction, "field 'loanFunction'", TextView.class);
    target.loadContact = Utils.findRequiredViewAsType(source, R.id.loadContact, "field 'loadContact'", TextView.class);
    target.btnToLoan = Utils.findRequiredViewAsType(source, R.id.btnToLoan, "field 'btnToLoan'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LoanInfoAdapter.ViewHodler target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bankName = null;
    target.loanType = null;
    target.loanInfo = null;
    target.loanAsk = null;
    target.loanFunction = null;
    target.loadContact = null;
    target.btnToLoan = null;
  }
}
