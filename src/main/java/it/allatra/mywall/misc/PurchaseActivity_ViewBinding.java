package it.allatra.mywall.misc;

import android.view.View;

import butterknife.Unbinder;

import c.b.Utils;

import com.google.android.material.button.MaterialButton;

import it.allatra.mywall.R;

public class PurchaseActivity_ViewBinding implements Unbinder {
  public PurchaseActivity_ViewBinding(PurchaseActivity target, View source) {
    target.restoreButton = Utils.a(source, R.id.restore_button, "field 'restoreButton'", MaterialButton.class);
    target.purchaseButton = Utils.a(source, R.id.purchase_button, "field 'purchaseButton'", MaterialButton.class);
  }
}
