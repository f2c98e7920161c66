package com.dalromex.dbtel.dialer;

import android.view.View;
import android.widget.Toast;

/** Click handler that hides the popup, and shows "Not yet implemented" */
class UnimplementedClickListener implements View.OnClickListener {

  final ActiveCallOptionsPopup owner;

  UnimplementedClickListener(ActiveCallOptionsPopup owner) {
    this.owner = owner;
  }

  @Override
  public void onClick(View v) {
    // Shows a fixed message for options with no behaviour yet, then closes the popup.
    Toast.makeText(owner.owner.activity, "Not yet implemented", Toast.LENGTH_LONG).show();
    owner.dismiss();
  }
}
