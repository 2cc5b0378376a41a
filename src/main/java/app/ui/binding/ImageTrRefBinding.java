/*
 * Binds the activity_image_tr_ref layout, a FrameLayout screen with a toolbar, a done button, a
 * PhotoView image, a progress bar and two rotate buttons. inflate creates the tree unattached,
 * adds it to a parent on request and passes it to bind. bind checks the ids in order and throws
 * NullPointerException naming the first missing one; otherwise every exposed field is non-null.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.ralvonia.ralvonia.R;
import com.github.chrisbanes.photoview.PhotoView;

public final class ImageTrRefBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView doneButton;

  @NonNull
  public final PhotoView image;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final FrameLayout rotateCcwButton;

  @NonNull
  public final FrameLayout rotateCwButton;

  /**
   * Each parameter maps to a shorter field name: for example, trrefRotateCcw becomes
   * rotateCcwButton and trrefImageProgress becomes progressBar.
   */
  private ImageTrRefBinding(@NonNull FrameLayout rootView, @NonNull Toolbar trRefToolbar,
      @NonNull TextView trrefDone, @NonNull PhotoView trrefImage,
      @NonNull ProgressBar trrefImageProgress, @NonNull FrameLayout trrefRotateCcw,
      @NonNull FrameLayout trrefRotateCw) {
    this.rootView = rootView;
    this.toolbar = trRefToolbar;
    this.doneButton = trrefDone;
    this.image = trrefImage;
    this.progressBar = trrefImageProgress;
    this.rotateCcwButton = trrefRotateCcw;
    this.rotateCwButton = trrefRotateCw;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ImageTrRefBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ImageTrRefBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here; addView does the attaching, and attachToParent true with a
    // null parent throws NullPointerException.
    View root = inflater.inflate(R.layout.activity_image_tr_ref, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ImageTrRefBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is then reported.
    int id;
    missingId: {
      id = R.id.trRefToolbar;
      Toolbar trRefToolbar = rootView.findViewById(id);
      if (trRefToolbar == null) {
        break missingId;
      }

      id = R.id.trrefDone;
      TextView trrefDone = rootView.findViewById(id);
      if (trrefDone == null) {
        break missingId;
      }

      id = R.id.trrefImage;
      PhotoView trrefImage = rootView.findViewById(id);
      if (trrefImage == null) {
        break missingId;
      }

      id = R.id.trrefImageProgress;
      ProgressBar trrefImageProgress = rootView.findViewById(id);
      if (trrefImageProgress == null) {
        break missingId;
      }

      // The two rotate ids contain an underscore (trrefRotate_ccw, trrefRotate_cw) while the
      // locals and fields do not, so a rename has to touch the layout and this lookup together.
      id = R.id.trrefRotate_ccw;
      FrameLayout trrefRotateCcw = rootView.findViewById(id);
      if (trrefRotateCcw == null) {
        break missingId;
      }

      id = R.id.trrefRotate_cw;
      FrameLayout trrefRotateCw = rootView.findViewById(id);
      if (trrefRotateCw == null) {
        break missingId;
      }

      // The root must be a FrameLayout; otherwise this cast throws ClassCastException even though
      // all lookups passed.
      return new ImageTrRefBinding((FrameLayout) rootView, trRefToolbar, trrefDone, trrefImage,
          trrefImageProgress, trrefRotateCcw, trrefRotateCw);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
