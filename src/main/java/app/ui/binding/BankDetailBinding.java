/*
 * Binds the activity_bank_detail layout, whose LinearLayout root holds bank transfer inputs, an
 * is-paid yes/no card, a photo card and three included sub-layouts for progress, image progress
 * and retry. inflate creates the tree unattached, adds it to a parent on request and passes it to
 * bind. bind looks up every required id in a fixed order and either builds the binding or throws
 * NullPointerException naming the first id it could not find. The included views are handed to
 * IncludeProgressBinding, IncludeProgressImageBinding and IncludeRetryBinding, whose own checks
 * run as part of this bind.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.ralvonia.ralvonia.R;
import com.google.android.material.textfield.TextInputLayout;

public final class BankDetailBinding {
  /**
   * This is the same object bind received, and getRoot returns it.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Public fields are set once in the constructor, and bind constructs only after every lookup
   * succeeds, so none of them is null on a returned binding.
   */
  @NonNull
  public final Button bankDetailButton;

  /**
   * Field names differ from their view ids: bankDetailChangePhoto becomes changePhotoButton,
   * bankDetailScroll becomes scrollView, and bankDetailWhatisTrRef becomes whatIsTrRef. Search by
   * id in the layout and by field name in callers.
   */
  @NonNull
  public final TextView changePhotoButton;

  @NonNull
  public final TextView deletePhotoButton;

  @NonNull
  public final CardView inputCard;

  @NonNull
  public final LinearLayout isPaidAnswers;

  @NonNull
  public final FrameLayout isPaidArrow;

  @NonNull
  public final CardView isPaidCard;

  @NonNull
  public final TextView isPaidNo;

  @NonNull
  public final TextView isPaidQuestion;

  @NonNull
  public final TextView isPaidYes;

  @NonNull
  public final CardView paymentMethodCard;

  /**
   * This field is declared as TextView, so callers get only TextView methods. The lookup still
   * succeeds for any TextView subclass the layout places under this id, such as an EditText.
   */
  @NonNull
  public final TextView paymentMethodTrRefInput;

  @NonNull
  public final TextView paymentMethodPhoto;

  @NonNull
  public final LinearLayout photoAddLayout;

  @NonNull
  public final CardView photoCard;

  @NonNull
  public final FrameLayout photoFrame;

  @NonNull
  public final ImageView photoPreview;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final TextView selectImageLabel;

  @NonNull
  public final TextView selectOneOfTheseLabel;

  @NonNull
  public final TextView whatIsTrRef;

  /**
   * Parameters arrive in bind's lookup order, which follows the alphabetical order of the id
   * names; the assignments below map each one onto its shorter public field name.
   */
  private BankDetailBinding(@NonNull LinearLayout rootView, @NonNull Button bankDetailButton,
      @NonNull TextView bankDetailChangePhoto, @NonNull TextView bankDetailDeletePhoto,
      @NonNull TextView bankDetailInfo, @NonNull CardView bankDetailInputCard,
      @NonNull LinearLayout bankDetailIsPaidAnswers, @NonNull FrameLayout bankDetailIsPaidArrow,
      @NonNull CardView bankDetailIsPaidCard, @NonNull TextView bankDetailIsPaidNo,
      @NonNull TextView bankDetailIsPaidQuestion, @NonNull TextView bankDetailIsPaidYes,
      @NonNull CardView bankDetailPaymentMethod,
      @NonNull TextView bankDetailPaymentMethodInputTrRef,
      @NonNull TextView bankDetailPaymentMethodPhoto, @NonNull LinearLayout bankDetailPhotoAdd,
      @NonNull CardView bankDetailPhotoCard, @NonNull FrameLayout bankDetailPhotoFrame,
      @NonNull ImageView bankDetailPhotoPreview, @NonNull LinearLayout bankDetailRoot,
      @NonNull ScrollView bankDetailScroll, @NonNull TextView bankDetailSelectImageLabel,
      @NonNull TextView bankDetailSelectOneOfThese, @NonNull TextView bankDetailSubjectInfo,
      @NonNull Toolbar bankDetailToolbar, @NonNull EditText bankDetailTransferName,
      @NonNull TextView bankDetailTransferNameError,
      @NonNull TextInputLayout bankDetailTransferNameLayout,
      @NonNull EditText bankDetailTransferPhone,
      @NonNull TextView bankDetailTransferPhoneError,
      @NonNull TextInputLayout bankDetailTransferPhoneLayout,
      @NonNull EditText bankDetailTransferTransaction,
      @NonNull TextView bankDetailTransferTransactionError,
      @NonNull TextInputLayout bankDetailTransferTransactionLayout,
      @NonNull TextView bankDetailWhatisTrRef, @NonNull IncludeProgressBinding includeProgress,
      @NonNull IncludeProgressImageBinding includeProgressImageIncl,
      @NonNull IncludeRetryBinding includeRetry) {
    this.rootView = rootView;
    this.bankDetailButton = bankDetailButton;
    this.changePhotoButton = bankDetailChangePhoto;
    this.deletePhotoButton = bankDetailDeletePhoto;
    this.inputCard = bankDetailInputCard;
    this.isPaidAnswers = bankDetailIsPaidAnswers;
    this.isPaidArrow = bankDetailIsPaidArrow;
    this.isPaidCard = bankDetailIsPaidCard;
    this.isPaidNo = bankDetailIsPaidNo;
    this.isPaidQuestion = bankDetailIsPaidQuestion;
    this.isPaidYes = bankDetailIsPaidYes;
    this.paymentMethodCard = bankDetailPaymentMethod;
    this.paymentMethodTrRefInput = bankDetailPaymentMethodInputTrRef;
    this.paymentMethodPhoto = bankDetailPaymentMethodPhoto;
    this.photoAddLayout = bankDetailPhotoAdd;
    this.photoCard = bankDetailPhotoCard;
    this.photoFrame = bankDetailPhotoFrame;
    this.photoPreview = bankDetailPhotoPreview;
    this.scrollView = bankDetailScroll;
    this.selectImageLabel = bankDetailSelectImageLabel;
    this.selectOneOfTheseLabel = bankDetailSelectOneOfThese;
    this.whatIsTrRef = bankDetailWhatisTrRef;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BankDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BankDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation passes false even when attaching, so the parent only supplies layout params; the
    // explicit addView attaches, and attachToParent true with a null parent throws
    // NullPointerException there.
    View root = inflater.inflate(R.layout.activity_bank_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BankDetailBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is then reported.
    int id;
    // The labeled block lets any failed lookup jump to the error code below while id still holds
    // the id just tried; only the return inside the block exits normally.
    missingId: {
      // Lookups run top to bottom and stop at the first null. For example, if both bankDetailInfo
      // and bankDetailToolbar are absent, the message names bankDetailInfo, because the block
      // exits before bankDetailToolbar is tried.
      id = R.id.bankDetailButton;
      Button bankDetailButton = rootView.findViewById(id);
      if (bankDetailButton == null) {
        break missingId;
      }

      id = R.id.bankDetailChangePhoto;
      TextView bankDetailChangePhoto = rootView.findViewById(id);
      if (bankDetailChangePhoto == null) {
        break missingId;
      }

      id = R.id.bankDetailDeletePhoto;
      TextView bankDetailDeletePhoto = rootView.findViewById(id);
      if (bankDetailDeletePhoto == null) {
        break missingId;
      }

      id = R.id.bankDetailInfo;
      TextView bankDetailInfo = rootView.findViewById(id);
      if (bankDetailInfo == null) {
        break missingId;
      }

      id = R.id.bankDetailInputCard;
      CardView bankDetailInputCard = rootView.findViewById(id);
      if (bankDetailInputCard == null) {
        break missingId;
      }

      id = R.id.bankDetailIsPaidAnswers;
      LinearLayout bankDetailIsPaidAnswers = rootView.findViewById(id);
      if (bankDetailIsPaidAnswers == null) {
        break missingId;
      }

      id = R.id.bankDetailIsPaidArrow;
      FrameLayout bankDetailIsPaidArrow = rootView.findViewById(id);
      if (bankDetailIsPaidArrow == null) {
        break missingId;
      }

      id = R.id.bankDetailIsPaidCard;
      CardView bankDetailIsPaidCard = rootView.findViewById(id);
      if (bankDetailIsPaidCard == null) {
        break missingId;
      }

      id = R.id.bankDetailIsPaidNo;
      TextView bankDetailIsPaidNo = rootView.findViewById(id);
      if (bankDetailIsPaidNo == null) {
        break missingId;
      }

      id = R.id.bankDetailIsPaidQuestion;
      TextView bankDetailIsPaidQuestion = rootView.findViewById(id);
      if (bankDetailIsPaidQuestion == null) {
        break missingId;
      }

      id = R.id.bankDetailIsPaidYes;
      TextView bankDetailIsPaidYes = rootView.findViewById(id);
      if (bankDetailIsPaidYes == null) {
        break missingId;
      }

      id = R.id.bankDetailPaymentMethod;
      CardView bankDetailPaymentMethod = rootView.findViewById(id);
      if (bankDetailPaymentMethod == null) {
        break missingId;
      }

      id = R.id.bankDetailPaymentMethodInputTrRef;
      TextView bankDetailPaymentMethodInputTrRef = rootView.findViewById(id);
      if (bankDetailPaymentMethodInputTrRef == null) {
        break missingId;
      }

      id = R.id.bankDetailPaymentMethodPhoto;
      TextView bankDetailPaymentMethodPhoto = rootView.findViewById(id);
      if (bankDetailPaymentMethodPhoto == null) {
        break missingId;
      }

      id = R.id.bankDetailPhotoAdd;
      LinearLayout bankDetailPhotoAdd = rootView.findViewById(id);
      if (bankDetailPhotoAdd == null) {
        break missingId;
      }

      id = R.id.bankDetailPhotoCard;
      CardView bankDetailPhotoCard = rootView.findViewById(id);
      if (bankDetailPhotoCard == null) {
        break missingId;
      }

      id = R.id.bankDetailPhotoFrame;
      FrameLayout bankDetailPhotoFrame = rootView.findViewById(id);
      if (bankDetailPhotoFrame == null) {
        break missingId;
      }

      id = R.id.bankDetailPhotoPreview;
      ImageView bankDetailPhotoPreview = rootView.findViewById(id);
      if (bankDetailPhotoPreview == null) {
        break missingId;
      }

      // No lookup happens here, because the root itself serves as bankDetailRoot. A root that is
      // not a LinearLayout throws ClassCastException at this point, before the scroll view and the
      // later ids are checked.
      LinearLayout bankDetailRoot = (LinearLayout) rootView;

      id = R.id.bankDetailScroll;
      ScrollView bankDetailScroll = rootView.findViewById(id);
      if (bankDetailScroll == null) {
        break missingId;
      }

      id = R.id.bankDetailSelectImageLabel;
      TextView bankDetailSelectImageLabel = rootView.findViewById(id);
      if (bankDetailSelectImageLabel == null) {
        break missingId;
      }

      id = R.id.bankDetailSelectOneOfThese;
      TextView bankDetailSelectOneOfThese = rootView.findViewById(id);
      if (bankDetailSelectOneOfThese == null) {
        break missingId;
      }

      id = R.id.bankDetailSubjectInfo;
      TextView bankDetailSubjectInfo = rootView.findViewById(id);
      if (bankDetailSubjectInfo == null) {
        break missingId;
      }

      // findViewById casts to the declared type. If the view under this id is not an
      // androidx.appcompat Toolbar, the assignment throws ClassCastException instead of the
      // missing-view error.
      id = R.id.bankDetailToolbar;
      Toolbar bankDetailToolbar = rootView.findViewById(id);
      if (bankDetailToolbar == null) {
        break missingId;
      }

      // Transfer name, phone and transaction each come as a triple of EditText, error TextView and
      // TextInputLayout, looked up in that order. A missing member of any triple stops bind.
      id = R.id.bankDetailTransferName;
      EditText bankDetailTransferName = rootView.findViewById(id);
      if (bankDetailTransferName == null) {
        break missingId;
      }

      id = R.id.bankDetailTransferNameError;
      TextView bankDetailTransferNameError = rootView.findViewById(id);
      if (bankDetailTransferNameError == null) {
        break missingId;
      }

      id = R.id.bankDetailTransferNameLayout;
      TextInputLayout bankDetailTransferNameLayout = rootView.findViewById(id);
      if (bankDetailTransferNameLayout == null) {
        break missingId;
      }

      id = R.id.bankDetailTransferPhone;
      EditText bankDetailTransferPhone = rootView.findViewById(id);
      if (bankDetailTransferPhone == null) {
        break missingId;
      }

      id = R.id.bankDetailTransferPhoneError;
      TextView bankDetailTransferPhoneError = rootView.findViewById(id);
      if (bankDetailTransferPhoneError == null) {
        break missingId;
      }

      id = R.id.bankDetailTransferPhoneLayout;
      TextInputLayout bankDetailTransferPhoneLayout = rootView.findViewById(id);
      if (bankDetailTransferPhoneLayout == null) {
        break missingId;
      }

      id = R.id.bankDetailTransferTransaction;
      EditText bankDetailTransferTransaction = rootView.findViewById(id);
      if (bankDetailTransferTransaction == null) {
        break missingId;
      }

      id = R.id.bankDetailTransferTransactionError;
      TextView bankDetailTransferTransactionError = rootView.findViewById(id);
      if (bankDetailTransferTransactionError == null) {
        break missingId;
      }

      id = R.id.bankDetailTransferTransactionLayout;
      TextInputLayout bankDetailTransferTransactionLayout = rootView.findViewById(id);
      if (bankDetailTransferTransactionLayout == null) {
        break missingId;
      }

      id = R.id.bankDetailWhatisTrRef;
      TextView bankDetailWhatisTrRef = rootView.findViewById(id);
      if (bankDetailWhatisTrRef == null) {
        break missingId;
      }

      // Include tags are found by their include ids and typed as plain View, because the nested
      // binding decides which root type it expects.
      id = R.id.includeProgress;
      View includeProgress = rootView.findViewById(id);
      if (includeProgress == null) {
        break missingId;
      }
      // The nested bind runs immediately and is not caught here. It can throw its own
      // NullPointerException naming an id inside the include, or ClassCastException if this view
      // is not a FrameLayout.
      IncludeProgressBinding binding_includeProgress = IncludeProgressBinding.bind(includeProgress);

      id = R.id.includeProgressImageIncl;
      View includeProgressImageIncl = rootView.findViewById(id);
      if (includeProgressImageIncl == null) {
        break missingId;
      }
      // Same delegation, this time expecting a LinearLayout root that holds
      // includeProgressImageImage and includeProgressImageMax.
      IncludeProgressImageBinding binding_includeProgressImageIncl = IncludeProgressImageBinding.bind(includeProgressImageIncl);

      id = R.id.includeRetry;
      View includeRetry = rootView.findViewById(id);
      if (includeRetry == null) {
        break missingId;
      }
      // IncludeRetryBinding needs a LinearLayout root that contains includeRetryButton.
      IncludeRetryBinding binding_includeRetry = IncludeRetryBinding.bind(includeRetry);

      // This line runs only when every lookup and nested bind has succeeded, so a partly filled
      // binding is never created. rootView is cast again here, giving the same object as
      // bankDetailRoot.
      return new BankDetailBinding((LinearLayout) rootView, bankDetailButton,
          bankDetailChangePhoto, bankDetailDeletePhoto, bankDetailInfo, bankDetailInputCard,
          bankDetailIsPaidAnswers, bankDetailIsPaidArrow, bankDetailIsPaidCard, bankDetailIsPaidNo,
          bankDetailIsPaidQuestion, bankDetailIsPaidYes, bankDetailPaymentMethod,
          bankDetailPaymentMethodInputTrRef, bankDetailPaymentMethodPhoto, bankDetailPhotoAdd,
          bankDetailPhotoCard, bankDetailPhotoFrame, bankDetailPhotoPreview, bankDetailRoot,
          bankDetailScroll, bankDetailSelectImageLabel, bankDetailSelectOneOfThese,
          bankDetailSubjectInfo, bankDetailToolbar, bankDetailTransferName,
          bankDetailTransferNameError, bankDetailTransferNameLayout, bankDetailTransferPhone,
          bankDetailTransferPhoneError, bankDetailTransferPhoneLayout, bankDetailTransferTransaction,
          bankDetailTransferTransactionError, bankDetailTransferTransactionLayout,
          bankDetailWhatisTrRef, binding_includeProgress, binding_includeProgressImageIncl,
          binding_includeRetry);
    }
    // getResourceName turns the numeric id into its full package:type/name form for the message,
    // and throws Resources.NotFoundException if the id has no name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
