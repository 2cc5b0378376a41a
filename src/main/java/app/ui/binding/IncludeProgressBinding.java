/*
 * Checks an included progress layout: its root must be a FrameLayout containing a GifImageView
 * with id includeProgressImage, and bind throws otherwise. BankDetailBinding.bind calls it on its
 * includeProgress view.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.ralvonia.ralvonia.R;

import pl.droidsonroids.gif.GifImageView;

public final class IncludeProgressBinding {
  private IncludeProgressBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout root,
      @NonNull GifImageView includeProgressImage) {
  }

  @NonNull
  public static IncludeProgressBinding bind(@NonNull View rootView) {
    // The cast comes before any lookup, so a wrong root type throws ClassCastException even when
    // the image exists.
    FrameLayout root = (FrameLayout) rootView;

    // A missing view breaks out with its id, which is then reported.
    int id;
    missingId: {
      id = R.id.includeProgressImage;
      GifImageView includeProgressImage = rootView.findViewById(id);
      if (includeProgressImage == null) {
        break missingId;
      }

      // The same root object is passed for both root parameters.
      return new IncludeProgressBinding(root, root, includeProgressImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
