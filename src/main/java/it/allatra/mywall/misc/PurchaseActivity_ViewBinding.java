/*
 * Binds PurchaseActivity's restore and purchase buttons by id from the given source view.
 * findRequiredViewAsType throws if either view is missing or has the wrong type. unbind clears
 * both fields and the stored target.
 */
package it.allatra.mywall.misc;

import android.view.View;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.google.android.material.button.MaterialButton;

import it.allatra.mywall.R;

public class PurchaseActivity_ViewBinding implements Unbinder {
  private PurchaseActivity target;

  public PurchaseActivity_ViewBinding(PurchaseActivity target, View source) {
    this.target = target;

    target.restoreButton = Utils.findRequiredViewAsType(source, R.id.restore_button, "field 'restoreButton'", MaterialButton.class);
    target.purchaseButton = Utils.findRequiredViewAsType(source, R.id.purchase_button, "field 'purchaseButton'", MaterialButton.class);
  }

  @Override
  public void unbind() {
    PurchaseActivity target = this.target;
    // A second unbind finds the target already null and throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.restoreButton = null;
    target.purchaseButton = null;
  }
}
