/*
 * Shows exam questions as a read-only list. Each row renders the instruction (for some courses),
 * the question, four choices and the description, then has AnswerViewHelper mark the saved and the
 * correct answers. The adapter owns one AnswerViewHelper and asks it for the saved answer of each
 * position when binding. Each row also has an option button that opens a mistake-report form, and
 * a toggle that expands or collapses the explanation; the explanation's starting state comes from
 * GeneralSettingsPrefs.
 */
package app.adapter;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvonia.ralvonia.R;
import com.ralvonia.ralvonia.constant.CommonMethods;
import com.ralvonia.ralvonia.constant.ReportErrorDialog;
import com.ralvonia.ralvonia.model2.DataQuestion;
import com.ralvonia.ralvonia.request.MistakeReporter;

import app.prefs.GeneralSettingsPrefs;
import app.prefs.SelectedSubjectPrefs;

import java.util.List;

public class QuestionListAdapter extends RecyclerView.Adapter<QuestionListAdapter.QuestionHolder> {
    List<DataQuestion> questions;
    private CommonMethods commonMethods;
    private GeneralSettingsPrefs settingsPrefs;
    private SelectedSubjectPrefs sessionStore;
    /**
     * Loaded once from the Roboto-Regular.ttf asset in the constructor and applied to each new
     * holder by applyTypeface.
     */
    private Typeface typeface;
    private Activity activity;
    private AnswerViewHelper questionViewHelper;
    private ReportErrorDialog dialogs;

    public QuestionListAdapter(Activity activity, List<DataQuestion> questions) {
        commonMethods = new CommonMethods();
        settingsPrefs = new GeneralSettingsPrefs();
        dialogs = new ReportErrorDialog(activity);

        this.questions = questions;
        this.activity = activity;
        questionViewHelper = new AnswerViewHelper();
        typeface = Typeface.createFromAsset(activity.getAssets(), "Roboto-Regular.ttf");
        sessionStore = new SelectedSubjectPrefs();
    }

    /**
     * Sets the shared typeface on the question, number, four choice and description views. It is
     * called from onCreateViewHolder, so it runs once per holder and not on every bind.
     * tempNumText, instructionText and the error views keep their layout font.
     */
    public void applyTypeface(@NonNull QuestionHolder holder) {
        holder.questionText.setTypeface(typeface);
        holder.numText.setTypeface(typeface);
        holder.choice1Button.setTypeface(typeface);
        holder.choice2Button.setTypeface(typeface);
        holder.choice3Button.setTypeface(typeface);
        holder.choice4Button.setTypeface(typeface);
        holder.showDescriptionText.setTypeface(typeface);
        holder.descriptionText.setTypeface(typeface);
    }


    @Override
    public int getItemCount() {
        return questions.size();
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }


    @Override
    public void onBindViewHolder(final QuestionHolder holder, int position) {


        // Choice drawables are set again on every bind, before any content is shown and before
        // markAnswer receives the same four buttons.
        CommonMethods.setChoiceDrawables(activity, holder.choice1Button, holder.choice2Button, holder.choice3Button, holder.choice4Button);


        // position is 0-based, so the visible row number is one more: position 0 shows "1" in
        // tempNumText. numText gets the question's own number from getNum but stays invisible.
        holder.position = position;
        holder.position++;
        holder.tempNumText.setText("" + holder.position);
        holder.numText.setText("" + questions.get(position).getNum());

        // The instruction is rendered only when the selected course is exactly "Sat", "Geography"
        // or "English" (case-sensitive). For any other course this bind leaves instructionText and
        // instructionImage as they were.
        if (sessionStore.getSelectedCourse().equals("Sat") || sessionStore.getSelectedCourse().equals("Geography") ||
                sessionStore.getSelectedCourse().equals("English")) {

            questionViewHelper.showOption(activity, holder.instructionText, holder.instructionImage,
                    questions.get(position).getInstruction());
        }

        // The question, the description and the four choices each go through showOption together
        // with the text view and the image view of their own slot.
        questionViewHelper.showOption(activity, holder.questionText, holder.questionImage,
                questions.get(position).getQuestion());

        questionViewHelper.showOption(activity, holder.descriptionText, holder.descriptionImage,
                questions.get(position).getDescription());


        questionViewHelper.showOption(activity, holder.choice1Button, holder.choice1Image,
                questions.get(position).getChoice1());

        questionViewHelper.showOption(activity, holder.choice2Button, holder.choice2Image,
                questions.get(position).getChoice2());

        questionViewHelper.showOption(activity, holder.choice3Button, holder.choice3Image,
                questions.get(position).getChoice3());

        questionViewHelper.showOption(activity, holder.choice4Button, holder.choice4Image,
                questions.get(position).getChoice4());

        //hide description image at the beginning
        holder.descriptionImage.setVisibility(View.GONE);

        //restore previous answers after recycling
        String previousSelected = questionViewHelper.getSavedAnswer(position);
        // markAnswer gets the saved selection for this position and the correct answer from the
        // data, together with the four buttons to mark.
        questionViewHelper.markAnswer(holder, holder.choice1Button, holder.choice2Button,
                holder.choice3Button, holder.choice4Button, previousSelected,
                questions.get(position).getAnswer());


        //at this point the option button should show
        holder.optionText.setVisibility(View.VISIBLE);


        //report a mistake in the question
        holder.errorReport.setOnClickListener(v -> {

            // Reporting needs a network connection. Without one, only a toast is shown and the
            // form stays open with its text.
            if (commonMethods.isNetworkAvailable(activity)) {

                // The suggested answer and the explanation must both be non-empty, and either one
                // missing gives the same toast. The source field may be left empty.
                if (holder.errorAnswer.getText().toString().equals("")) {
                    Toast.makeText(activity, "Answer and Explanation are required", Toast.LENGTH_SHORT).show();
                } else if (holder.errorDescription.getText().toString().equals("")) {
                    Toast.makeText(activity, "Answer and Explanation are required", Toast.LENGTH_SHORT).show();
                } else {
                    // Sends the question's number, text, stored answer and description together
                    // with the user's three inputs, and hides the form right after the call.
                    MistakeReporter.reportMistake(activity, holder.errorIsMistake, questions.get(position).getNum(), questions.get(position).getQuestion(), questions.get(position).getAnswer(), questions.get(position).getDescription(), holder.errorAnswer.getText().toString(), holder.errorDescription.getText().toString(), holder.errorSource.getText().toString());
                    holder.errorLayout.setVisibility(View.GONE);
                }

            } else {
                Toast.makeText(activity, activity.getResources().getString(R.string.connectToInternet), Toast.LENGTH_SHORT).show();
            }

        });

        // Acts as a toggle: a visible form is hidden; otherwise showErrorOptions is given the form
        // layout, its title and errorIsMistake.
        holder.optionText.setOnClickListener(v -> {
            if (holder.errorLayout.getVisibility() == View.VISIBLE) {
                holder.errorLayout.setVisibility(View.GONE);
            } else {
                dialogs.showErrorOptions(holder.errorLayout, holder.errorTitle, holder.errorIsMistake);
            }
        });

        holder.showDescriptionText.setOnClickListener(v -> {

            //descriptions with an image are toggled by the image's visibility
            if (questions.get(position).getDescription().contains("z_")) {

                // The image is hidden at the start of each bind, so the first tap on a row with an
                // image description expands it.
                if (holder.descriptionImage.getVisibility() == View.GONE) {
                    questionViewHelper.expandSection(activity, holder.showDescriptionText, holder.descriptionText, holder.descriptionImage);
                } else {
                    questionViewHelper.collapseSection(activity, holder.showDescriptionText, holder.descriptionText, holder.descriptionImage);
                }
            } else {
                // Text-only descriptions use descriptionText's visibility as the open state, and
                // the settings check at the end of this bind sets that visibility.
                if (holder.descriptionText.getVisibility() == View.GONE) {
                    questionViewHelper.expandSection(activity, holder.showDescriptionText, holder.descriptionText, holder.descriptionImage);
                } else {
                    questionViewHelper.collapseSection(activity, holder.showDescriptionText, holder.descriptionText, holder.descriptionImage);
                }
            }

        });


        // Runs after showOption has handled the description, so this choice decides
        // descriptionText's starting visibility and arrow on every bind. descriptionImage stays
        // hidden either way.
        if (settingsPrefs.isDescriptionAutomaticallyShown()) {
            holder.showDescriptionText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.menu_up, 0, 0, 0); //show an arrow pointing up which show that it is opened
            holder.descriptionText.setVisibility(View.VISIBLE);
        } else {
            holder.showDescriptionText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.menu_down, 0, 0, 0); //show an arrow pointing down which show that it is closed
            holder.descriptionText.setVisibility(View.GONE);
        }
    }


    @NonNull
    @Override
    public QuestionHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        View view = inflater.inflate(R.layout.item_listquestion, viewGroup, false);

        // The typeface is applied at creation only; onBindViewHolder does not reset it.
        QuestionHolder holder = new QuestionHolder(view);
        applyTypeface(holder);

        return holder;
    }

    public static class QuestionHolder extends RecyclerView.ViewHolder {
        private TextView numText, instructionText, questionText, descriptionText, showDescriptionText, tempNumText;
        private TextView optionText, errorIsMistake, errorTitle, errorReport;
        private RadioButton choice1Button, choice2Button, choice3Button, choice4Button;
        private LinearLayout errorLayout;
        private EditText errorAnswer, errorDescription, errorSource;
        /**
         * Holds the 1-based row number from the latest bind; it is 0 until the holder is first
         * bound.
         */
        private int position = 0;
        private ImageView instructionImage, questionImage, choice1Image, choice2Image, choice3Image, choice4Image;
        private ImageView descriptionImage;


        QuestionHolder(View view) {
            super(view);

            CardView cardView = view.findViewById(R.id.questionListCardview);
            choice1Button = view.findViewById(R.id.questionListChoice1);
            choice2Button = view.findViewById(R.id.questionListChoice2);
            choice3Button = view.findViewById(R.id.questionListChoice3);
            choice4Button = view.findViewById(R.id.questionListChoice4);

            RadioGroup radioGroup = view.findViewById(R.id.questionListRadiogroup);
            numText = view.findViewById(R.id.questionListNum);
            tempNumText = view.findViewById(R.id.questionListTempNum);
            instructionText = view.findViewById(R.id.questionListInstruction);
            questionText = view.findViewById(R.id.questionListQuestion);
            descriptionText = view.findViewById(R.id.questionListDescription);
            showDescriptionText = view.findViewById(R.id.questionListShowDescription);
            optionText = view.findViewById(R.id.questionListOption);

            instructionImage = view.findViewById(R.id.questionListInstructionImage);
            questionImage = view.findViewById(R.id.questionListQuestionImage);
            choice1Image = view.findViewById(R.id.questionListChoiceImage1);
            choice2Image = view.findViewById(R.id.questionListChoiceImage2);
            choice3Image = view.findViewById(R.id.questionListChoiceImage3);
            choice4Image = view.findViewById(R.id.questionListChoiceImage4);
            descriptionImage = view.findViewById(R.id.questionListDescriptionImage);

            errorLayout = view.findViewById(R.id.questionListErrorLayout);
            errorIsMistake = view.findViewById(R.id.questionListErrorIsMistake);
            errorTitle = view.findViewById(R.id.questionListErrorTitle);
            errorAnswer = view.findViewById(R.id.questionListErrorAnswer);
            errorDescription = view.findViewById(R.id.questionListErrorDescription);
            errorSource = view.findViewById(R.id.questionListErrorSource);
            errorReport = view.findViewById(R.id.questionListErrorReport);

            showDescriptionText.setVisibility(View.VISIBLE);
            // INVISIBLE keeps numText's space in the layout while tempNumText shows the row
            // number.
            numText.setVisibility(View.INVISIBLE);

            // Choices and their images are disabled so the user cannot pick an answer in this
            // list; what the buttons show comes from the binding code.
            choice1Button.setEnabled(false);
            choice2Button.setEnabled(false);
            choice3Button.setEnabled(false);
            choice4Button.setEnabled(false);

            choice1Image.setEnabled(false);
            choice2Image.setEnabled(false);
            choice3Image.setEnabled(false);
            choice4Image.setEnabled(false);
        }
    }

    @Override
    public long getItemId(int position) {
        // Item ids equal row indices, so inserting or removing a question changes the ids of every
        // later row.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so RecyclerView pools holders per position and a
        // holder is only rebound to the question it was created for.
        return position;
    }
}
