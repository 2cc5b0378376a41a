/*
 * Checks that an included LinearLayout holds a GifImageView includeProgressImageImage and a
 * TextView includeProgressImageMax, in that order. bind throws NullPointerException naming the
 * first missing id. BankDetailBinding.bind calls it on its includeProgressImageIncl view.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ralvonia.ralvonia.R;

import pl.droidsonroids.gif.GifImageView;

public final class IncludeProgressImageBinding {
  private IncludeProgressImageBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout root,
      @NonNull GifImageView includeProgressImageImage, @NonNull TextView includeProgressImageMax) {
  }

  @NonNull
  public static IncludeProgressImageBinding bind(@NonNull View rootView) {
    // Casting up front means a root that is not a LinearLayout fails with ClassCastException
    // before either id is checked.
    LinearLayout root = (LinearLayout) rootView;

    // A missing view breaks out with its id, which is then reported.
    int id;
    missingId: {
      id = R.id.includeProgressImageImage;
      GifImageView includeProgressImageImage = rootView.findViewById(id);
      if (includeProgressImageImage == null) {
        break missingId;
      }

      id = R.id.includeProgressImageMax;
      TextView includeProgressImageMax = rootView.findViewById(id);
      if (includeProgressImageMax == null) {
        break missingId;
      }

      // rootView and root are the same object, cast a second time for the first parameter.
      return new IncludeProgressImageBinding((LinearLayout) rootView, root, includeProgressImageImage,
          includeProgressImageMax);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
