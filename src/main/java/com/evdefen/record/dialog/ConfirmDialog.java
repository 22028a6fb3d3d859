/*
 * A dialog with an optional title, an optional message and an optional cancel button, plus a
 * confirm button that is always shown; onCreate fills them from the constructor arguments. Confirm
 * forwards to the supplied listener, and cancel only dismisses the dialog.
 */
package com.evdefen.record.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import com.evdefen.record.R;
import com.evdefen.record.ResourceIds;

public final class ConfirmDialog
  extends AppCompatDialog
{
  private final String cancelText;
  private final Context context;
  /**
   * Called with which set to 0 on confirm; it may be null, in which case confirm does nothing.
   */
  private final DialogInterface.OnClickListener listener;
  private final String message;
  private final String positiveText;
  private final String title;
  
  public ConfirmDialog(Context context, String title, String message, String positiveText, String cancelText, DialogInterface.OnClickListener listener)
  {
    super(context);
    this.context = context;
    this.title = title;
    this.message = message;
    this.positiveText = positiveText;
    this.cancelText = cancelText;
    this.listener = listener;
  }
  
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // A fresh LayoutParams replaces the window's attributes as a whole, so its defaults, such as
    // MATCH_PARENT width, apply to everything except the dim and height set here.
    WindowManager.LayoutParams params = new WindowManager.LayoutParams();
    params.flags = 2; // FLAG_DIM_BEHIND
    params.dimAmount = 0.8F;
    params.height = -2; // WRAP_CONTENT
    Window window = getWindow();
    window.setAttributes(params);
    setContentView(R.layout.custom_dialog);
    TextView titleView = (TextView)findViewById(ResourceIds.Id.tv_title);
    // Null or empty text hides the view rather than showing a blank line; the message and cancel
    // text follow the same rule.
    if (this.title != null && this.title.length() != 0) {
      titleView.setText(this.title);
    } else {
      titleView.setVisibility(8); // GONE
    }
    TextView messageView = (TextView)findViewById(ResourceIds.Id.tv_msg);
    if (this.message != null && this.message.length() != 0) {
      messageView.setText(this.message);
    } else {
      messageView.setVisibility(8);
    }
    TextView cancelButton = (TextView)findViewById(ResourceIds.Id.btn_cancel);
    if (this.cancelText != null && this.cancelText.length() != 0) {
      cancelButton.setText(this.cancelText);
    } else {
      cancelButton.setVisibility(8);
    }
    TextView confirmButton = (TextView)findViewById(ResourceIds.Id.btn_confirm);
    // Confirm stays visible even when positiveText is null or empty.
    confirmButton.setText(this.positiveText);
    confirmButton.setOnClickListener(new View.OnClickListener()
    {
      public final void onClick(View view)
      {
        // The dialog is not dismissed here; if it should close, the listener must dismiss it.
        DialogInterface.OnClickListener positiveListener = ConfirmDialog.this.listener;
        if (positiveListener != null) {
          positiveListener.onClick(ConfirmDialog.this, 0);
        }
      }
    });
    cancelButton.setOnClickListener(new View.OnClickListener()
    {
      public final void onClick(View view)
      {
        // Cancel closes the dialog without calling the listener.
        ConfirmDialog.this.dismiss();
      }
    });
  }
}
