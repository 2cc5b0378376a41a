/*
 * Checks that an included LinearLayout holds a Button with id includeRetryButton, and throws
 * NullPointerException naming that id when it is absent. BankDetailBinding.bind calls it on its
 * includeRetry view.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.ralvonia.ralvonia.R;

public final class IncludeRetryBinding {
  private IncludeRetryBinding(@NonNull LinearLayout rootView, @NonNull Button retryButton,
      @NonNull LinearLayout retry) {
  }

  @NonNull
  public static IncludeRetryBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is then reported.
    int id;
    missingId: {
      id = R.id.includeRetryButton;
      Button includeRetryButton = rootView.findViewById(id);
      if (includeRetryButton == null) {
        break missingId;
      }

      // The root cast follows the button lookup, so a missing button is reported before a wrong
      // root type can raise ClassCastException.
      LinearLayout retry = (LinearLayout) rootView;

      return new IncludeRetryBinding((LinearLayout) rootView, includeRetryButton, retry);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
