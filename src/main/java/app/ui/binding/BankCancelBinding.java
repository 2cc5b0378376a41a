/*
 * Binds the activity_bank_cancel layout, exposing its LinearLayout root and its continue button.
 * inflate creates the view tree without attaching it, adds it to a parent only on request, and
 * passes it to bind. bind looks up the button and then the toolbar, and builds the binding only
 * when both exist; otherwise it throws NullPointerException naming the first id it could not find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.ralvonia.ralvonia.R;

public final class BankCancelBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button continueButton;

  /**
   * The toolbar is received here so that bind can require it in the layout, but only the root and
   * the button are assigned below.
   */
  private BankCancelBinding(@NonNull LinearLayout rootView, @NonNull Button bankCancelContinue,
      @NonNull Toolbar paymentStatusToolbar) {
    this.rootView = rootView;
    this.continueButton = bankCancelContinue;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BankCancelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BankCancelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation always passes false for attachment, so the parent only supplies layout params; the
    // addView below does the attaching, and attachToParent true with a null parent throws
    // NullPointerException there.
    View root = inflater.inflate(R.layout.activity_bank_cancel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BankCancelBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is then reported.
    int id;
    missingId: {
      id = R.id.bankCancelContinue;
      Button bankCancelContinue = rootView.findViewById(id);
      if (bankCancelContinue == null) {
        break missingId;
      }

      id = R.id.paymentStatusToolbar;
      Toolbar paymentStatusToolbar = rootView.findViewById(id);
      if (paymentStatusToolbar == null) {
        break missingId;
      }

      // The root must be a LinearLayout; any other type throws ClassCastException here, after both
      // lookups have passed.
      return new BankCancelBinding((LinearLayout) rootView, bankCancelContinue,
          paymentStatusToolbar);
    }
    // getResourceName turns the numeric id into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
