/*
 * Displays and grades four-choice answers in list rows, keeps the chosen letter per question
 * number, and animates a hidden explanation in and out. showOption fills one option as an image
 * file, small-script HTML or plain text. markAnswer checks the stored choice and colours it
 * against the correct letter, using highlightCorrect for the right one when they differ.
 * getSavedAnswer and saveAnswer share the "TempAnswers" SharedPreferences file, keyed by question
 * number. expandSection and collapseSection pick the explanation's text or image view and hand it
 * to expandView or collapseView, which animate a TextView's height and simply show or hide any
 * other view.
 */
package app.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.prefs.SelectedSubjectPrefs;
import app.prefs.UserServerPrefs;

import com.ralvonia.ralvonia.R;
import com.ralvonia.ralvonia.constant.CommonMethods;
import com.ralvonia.ralvonia.constant.MyContext;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public class AnswerViewHelper {
    /**
     * These three helpers are rebuilt on every showOption call and are used only there, to build
     * the image folder path.
     */
    private UserServerPrefs userPrefs;
    private SelectedSubjectPrefs subjectPrefs;
    private CommonMethods commonMethods;

    /**
     * savedAnswer and correctAnswer are single letters "A" to "D". A matching choice gets the
     * correct colour and tick icon. A mismatch gets the wrong colour and cross icon, and the right
     * option is also coloured through highlightCorrect. For example, saved "B" with correct "D"
     * checks B, colours B with the wrong colour and colours D with the correct colour.
     */
    public void markAnswer(RecyclerView.ViewHolder holder, RadioButton option_select_a, RadioButton option_select_b, RadioButton option_select_c, RadioButton option_select_d, String savedAnswer, String correctAnswer) {

        // savedAnswer must not be null, because switching on a null String throws
        // NullPointerException. Any other unmatched value goes to the default branch.
        switch (savedAnswer) {
            case "A":
                option_select_a.setChecked(true);
                if ("A".equals(correctAnswer)) {
                    option_select_a.setBackgroundColor(Color.parseColor("#81C784"));

                    Log.d("myLogchoice width", option_select_a.getWidth() + "");
                    // The icon is added only when the option is wider than 200 px. Narrower
                    // options, including ones not yet laid out (width 0), show only the background
                    // colour.
                    if (option_select_a.getWidth() > 200) {
                        option_select_a.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_correct, 0);
                    }
                } else {
                    option_select_a.setBackgroundColor(Color.parseColor("#EF9A9A"));

                    // Colours the right option as well, so both the wrong choice and the right
                    // answer are visible at once.
                    highlightCorrect(option_select_a, option_select_b, option_select_c, option_select_d, correctAnswer);
                    if (option_select_a.getWidth() > 200) {
                        option_select_a.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_wrong, 0);
                    }
                }
                break;
            case "B":
                option_select_b.setChecked(true);
                if ("B".equals(correctAnswer)) {
                    option_select_b.setBackgroundColor(Color.parseColor("#81C784"));
                    if (option_select_b.getWidth() > 200) {
                        option_select_b.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_correct, 0);
                    }
                } else {
                    option_select_b.setBackgroundColor(Color.parseColor("#EF9A9A"));

                    highlightCorrect(option_select_a, option_select_b, option_select_c, option_select_d, correctAnswer);
                    if (option_select_b.getWidth() > 200) {
                        option_select_b.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_wrong, 0);
                    }
                }
                break;
            case "C":
                option_select_c.setChecked(true);
                if ("C".equals(correctAnswer)) {
                    option_select_c.setBackgroundColor(Color.parseColor("#81C784"));
                    if (option_select_c.getWidth() > 200) {
                        option_select_c.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_correct, 0);
                    }
                } else {
                    option_select_c.setBackgroundColor(Color.parseColor("#EF9A9A"));

                    highlightCorrect(option_select_a, option_select_b, option_select_c, option_select_d, correctAnswer);
                    if (option_select_c.getWidth() > 200) {
                        option_select_c.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_wrong, 0);
                    }
                }
                break;
            case "D":
                option_select_d.setChecked(true);
                if ("D".equals(correctAnswer)) {
                    option_select_d.setBackgroundColor(Color.parseColor("#81C784"));
                    if (option_select_d.getWidth() > 200) {
                        option_select_d.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_correct, 0);
                    }
                } else {
                    option_select_d.setBackgroundColor(Color.parseColor("#EF9A9A"));

                    highlightCorrect(option_select_a, option_select_b, option_select_c, option_select_d, correctAnswer);
                    if (option_select_d.getWidth() > 200) {
                        option_select_d.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_wrong, 0);
                    }
                }
                break;
            // Covers the "E" default from getSavedAnswer and any unknown letter. Nothing is
            // checked, and only the correct option is coloured.
            default:
                highlightCorrect(option_select_a, option_select_b, option_select_c, option_select_d, correctAnswer);
                break;
        }
    }

    /**
     * Shrinks a TextView's height from its current measured height down to 0, then hides it. Other
     * view types other than ImageView are left unchanged.
     */
    public void collapseView(final View view) {
        // Start from the TextView's measured height
        if (view instanceof TextView) {
            int measuredHeight = view.getMeasuredHeight();

            // Set Animation For TextView
            Animation animation = new Animation() {
                @Override
                protected void applyTransformation(float interpolatedTime, Transformation t) {
                    // On the final frame the view is set to GONE instead of being given height 0.
                    // expandView sets the height again before it shows the view.
                    if (interpolatedTime == 1) {
                        view.setVisibility(View.GONE);
                    } else {
                        view.getLayoutParams().height = measuredHeight - (int) (measuredHeight * interpolatedTime);
                        view.requestLayout();
                    }

                }

                @Override
                public boolean willChangeBounds() {
                    return true;
                }
            };

            // 5 ms per dp of height
            float time = measuredHeight / view.getContext().getResources().getDisplayMetrics().density;
            animation.setDuration((int) (time * 5));

            // Set Animation for textView
            view.startAnimation(animation);
        } else if (view instanceof ImageView) {
            // Images are hidden at once, with no animation.
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Clears the backgrounds, checks and icons set by markAnswer, so a re-marked question shows
     * only its new state.
     */
    public void resetOptions(RadioButton option_select_a, RadioButton option_select_b, RadioButton option_select_c, RadioButton option_select_d) {
        option_select_a.setBackgroundColor(Color.TRANSPARENT);
        option_select_b.setBackgroundColor(Color.TRANSPARENT);
        option_select_c.setBackgroundColor(Color.TRANSPARENT);
        option_select_d.setBackgroundColor(Color.TRANSPARENT);

        option_select_a.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        option_select_b.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        option_select_c.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        option_select_d.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

        option_select_a.setChecked(false);
        option_select_b.setChecked(false);
        option_select_c.setChecked(false);
        option_select_d.setChecked(false);

    }

    /**
     * Disables all four choices. No method here turns them back on.
     */
    public void disableOptions(RadioButton option_select_a, RadioButton option_select_b, RadioButton option_select_c, RadioButton option_select_d) {
        option_select_a.setEnabled(false);
        option_select_b.setEnabled(false);
        option_select_c.setEnabled(false);
        option_select_d.setEnabled(false);
    }


    public void disableImages(ImageView option_image_a, ImageView option_image_b, ImageView option_image_c, ImageView option_image_d) {
        option_image_a.setEnabled(false);
        option_image_b.setEnabled(false);
        option_image_c.setEnabled(false);
        option_image_d.setEnabled(false);
    }

    /**
     * Picks one of three displays by content. A string containing "z_" names an image file, a
     * string with sub or sup tags is rendered as HTML, and anything else is shown as plain text.
     * Whichever of the text view or image view is not used is hidden.
     */
    public void showOption(Context context, TextView optionTextView, ImageView optionImageView, String optionString) {
        userPrefs = new UserServerPrefs();
        subjectPrefs = new SelectedSubjectPrefs();
        commonMethods = new CommonMethods();

        if (optionString.contains("z_")) {
            // RadioButton extends TextView, so it has to be tested first. A radio option stays
            // visible with no text and wraps its content; a plain TextView is hidden.
            if (optionTextView instanceof RadioButton) {
                optionTextView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
            } else if (optionTextView instanceof TextView) {
                optionTextView.setVisibility(View.GONE);
            }
            optionTextView.setText("");
            optionImageView.setVisibility(View.VISIBLE);
            // All whitespace is removed so the string can be used as a file name, e.g. "z_ 12"
            // becomes "z_12".
            optionString = optionString.replaceAll("\\s", "");

            // Builds filesDir/images_<course><mapped grade>_<list year>/<name>.jpg from the stored
            // course, grade and year. The image must already exist at this path in app-private
            // storage.
            String imagePath = context.getFilesDir() + "/images_" + subjectPrefs.getSelectedCourse() + commonMethods.mapGradeToCategory(userPrefs.getSignUserGrade()) + "_" + subjectPrefs.getListYearSelected() + "/" + optionString;

            RequestBuilder<Drawable> requestBuilder = Glide.with(context).load(imagePath + ".jpg");

            // Both callbacks return false, so Glide still handles the result in its usual way. A
            // failure is only logged.
            requestBuilder.listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean first) {
                    Log.e("error", e.toString());
                    Log.d("myLog", e.toString());
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean first) {
                    return false;
                }
            });

            requestBuilder.into(optionImageView);

        } else if (optionString.contains("<sub>") || optionString.contains("<sup>")) {
            optionImageView.setVisibility(View.GONE);
            optionTextView.setVisibility(View.VISIBLE);

            // Wrapping the sub and sup contents in small makes indices and exponents render
            // smaller as well as shifted.
            optionString = optionString.replace("<sub>", "<sub><small>");
            optionString = optionString.replace("</sub>", "</small></sub>");
            optionString = optionString.replace("<sup>", "<sup><small>");
            optionString = optionString.replace("</sup>", "</small></sup>");
            // The two-argument fromHtml exists from API 24 (N). Older devices use the
            // single-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                optionTextView.setText(Html.fromHtml(optionString, Html.FROM_HTML_MODE_LEGACY));
            } else {
                optionTextView.setText(Html.fromHtml(optionString));
            }
        } else {
            optionImageView.setVisibility(View.GONE);
            optionTextView.setVisibility(View.VISIBLE);
            optionTextView.setText(optionString);
        }
    }

    /**
     * Measures the view's full wrapped height at the parent's inner width, then grows it from 1 px
     * to that height. When it finishes, the height becomes WRAP_CONTENT. Non-TextViews are just
     * made visible.
     */
    public void expandView(final View view) {
        if (view instanceof TextView) {
            View parent = (View) view.getParent();
            // The width is fixed at the parent's width minus its padding, and the height is
            // unconstrained, so the measured height fits all wrapped lines.
            view.measure(View.MeasureSpec.makeMeasureSpec(parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            final int actualHeight = view.getMeasuredHeight();
            view.setVisibility(View.VISIBLE);
            // The view starts at 1 px, so it does not flash at full size once it becomes visible.
            view.getLayoutParams().height = 1;

            // Set Animation for expand View
            Animation animation = new Animation() {
                @Override
                protected void applyTransformation(float interpolatedTime, Transformation t) {

                    // On the last frame the height switches to WRAP_CONTENT instead of the
                    // measured pixel value, so the view can still resize if its content changes
                    // later.
                    view.getLayoutParams().height = interpolatedTime == 1 ? RelativeLayout.LayoutParams.WRAP_CONTENT : (int) (actualHeight * interpolatedTime);
                    view.requestLayout();

                }

                @Override
                public boolean willChangeBounds() {
                    return true;
                }
            };

            // Set Expand View duration
            float time = actualHeight / view.getContext().getResources().getDisplayMetrics().density;


            // There is a 200 ms base plus 5 ms per dp. A 150 dp view takes 200 + 750 = 950 ms.
            animation.setDuration((int) (200 + time * 5));

            // Set animation to expand View
            view.startAnimation(animation);
        } else {
            view.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Returns "E" for a question with no stored answer, and markAnswer treats that as nothing
     * chosen.
     */
    public String getSavedAnswer(int questNo) {
        SharedPreferences myPrefs = MyContext.getAppContext().getSharedPreferences("TempAnswers", Context.MODE_PRIVATE);
        return myPrefs.getString(String.valueOf(questNo), "E");
    }

    /**
     * Points the toggle's arrow down and collapses whichever explanation view is in use. An empty
     * explanation text means the explanation is an image.
     */
    public void collapseSection(Context context, TextView showAnswerButton, TextView explanationTextView, ImageView explanationImageView) {
        showAnswerButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.menu_down, 0, 0, 0);
        Log.d("myLoghide", explanationTextView.getText() + "--");
        // This text-empty test must match the one in expandSection, so the same view that was
        // expanded is the one that gets collapsed.
        if (explanationTextView.getText().toString().equals("")) {
            Log.d("myLoghide", "clickedImage");
            collapseView(explanationImageView);
        } else {
            Log.d("myLoghide", "clickedText");
            collapseView(explanationTextView);
        }

    }

    /**
     * Overwrites any earlier answer stored under the same question number. commit writes
     * synchronously on the calling thread before returning.
     */
    public void saveAnswer(int questNo, String answer) {
        SharedPreferences myPrefs = MyContext.getAppContext().getSharedPreferences("TempAnswers", Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = myPrefs.edit();
        prefsEditor.putString(String.valueOf(questNo), answer);
        prefsEditor.commit();
    }


    /**
     * Colours only the option matching correctAnswer and leaves the other three untouched. A value
     * outside "A" to "D" colours nothing, and a null value throws at the first equals call.
     */
    public void highlightCorrect(RadioButton option_select_a, RadioButton option_select_b, RadioButton option_select_c, RadioButton option_select_d, String correctAnswer) {
        if (correctAnswer.equals("A")) {
            option_select_a.setBackgroundColor(Color.parseColor("#81C784"));
        } else if (correctAnswer.equals("B")) {
            option_select_b.setBackgroundColor(Color.parseColor("#81C784"));
        } else if (correctAnswer.equals("C")) {
            option_select_c.setBackgroundColor(Color.parseColor("#81C784"));
        } else if (correctAnswer.equals("D")) {
            option_select_d.setBackgroundColor(Color.parseColor("#81C784"));
        }
    }

    /**
     * Points the toggle's arrow up and expands the explanation text, or the explanation image when
     * the text is empty.
     */
    public void expandSection(Context context, TextView showAnswerButton, TextView explanationTextView, ImageView explanationImageView) {
        showAnswerButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.menu_up, 0, 0, 0);
        if (explanationTextView.getText().toString().equals("")) {
            explanationImageView.setVisibility(View.VISIBLE);
            expandView(explanationImageView);
        } else {
            explanationTextView.setVisibility(View.VISIBLE);
            expandView(explanationTextView);
        }
    }
}
