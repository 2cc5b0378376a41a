/*
 * Turns a list of DataQuestion into quiz cards. onCreateViewHolder inflates item_listquestion and
 * sets the font once per holder. onBindViewHolder then fills the instruction, question,
 * description and four choices through AnswerViewHelper.showOption and wires every tap on the
 * card. Tapping a choice's radio button or its image runs the same helper steps: reset, mark
 * against the stored answer, save the letter, and disable all choices and images. Either tap also
 * reveals the show-description toggle. The toolbar menu and the option button open an inline
 * report form, and its send button posts through MistakeReporter; every listener captures the
 * position and holder it was bound with.
 */
package app.adapter;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvonia.ralvonia.R;
import com.ralvonia.ralvonia.constant.CommonMethods;
import com.ralvonia.ralvonia.constant.ReportErrorDialog;
import com.ralvonia.ralvonia.model2.DataQuestion;
import com.ralvonia.ralvonia.request.MistakeReporter;

import app.prefs.GeneralSettingsPrefs;

import java.util.List;

/**
 * Binds each DataQuestion into a card that shows the question, four choices, a collapsible
 * description and an inline mistake-report form. Each position gets its own view type, so a holder
 * is only reused for the same question.
 */
public class QuestionInstantAdapter extends RecyclerView.Adapter<QuestionInstantAdapter.QuestionViewHolder>{
    /**
     * Used for the priority-subject check during bind and for the network check before a report is
     * sent.
     */
    private CommonMethods commonMethods =  new CommonMethods();
    /**
     * Read on every bind to decide whether the description starts visible or hidden.
     */
    private GeneralSettingsPrefs preferences =  new GeneralSettingsPrefs();
    /**
     * Package-visible and held by reference. Bind reads it by position, so its order sets both the
     * shown list number and the key under which answers are saved.
     */
    List<DataQuestion>questions;
    /**
     * The activity context used for drawables, toasts, helper calls, string resources and the
     * mistake report.
     */
    private Activity activity;
    /**
     * One helper shared by every holder. It displays text or image content and resets, marks,
     * saves and locks answers.
     */
    private AnswerViewHelper choiceHelper;
    private Typeface typeface;
    /**
     * One dialog helper shared by all holders; the option button asks it to open a holder's report
     * form.
     */
    private ReportErrorDialog errorReporter;
    /**
     * Stores the list and builds the shared helpers. The activity must already be able to supply
     * its assets, because the font is read from them here rather than on bind.
     */
    public QuestionInstantAdapter(Activity act, List<DataQuestion> questionList){
          questions = questionList;
          activity = act;
          choiceHelper = new AnswerViewHelper();
          // The font is loaded once here and shared by every holder rather than being loaded on
          // each bind.
          typeface = Typeface.createFromAsset(act.getAssets(), "Roboto-Regular.ttf");

          errorReporter = new ReportErrorDialog(act);
    }
    /**
     * Called once per holder from onCreateViewHolder, so the typeface is set at creation and not
     * on every bind.
     */
    public void applyTypeface(QuestionViewHolder holder){
        // Only these eight text views get the font; tempNum, instruction, option and the report
        // form's views keep the font the layout gives them.
        holder.question.setTypeface(typeface);
        holder.questionNum.setTypeface(typeface);
        holder.choice1.setTypeface(typeface);
        holder.choice2.setTypeface(typeface);
        holder.choice3.setTypeface(typeface);
        holder.choice4.setTypeface(typeface);
        holder.showDescription.setTypeface(typeface);
        holder.description.setTypeface(typeface);
    }

    /**
     * Holds one question card. The error fields belong to the mistake-report form, which stays
     * hidden until it is opened from the toolbar menu or the option button.
     */
    public static class QuestionViewHolder extends RecyclerView.ViewHolder {
        /**
         * In every listener choice1 to choice4 stand for the answer letters A to D, both for
         * marking and for the saved answer.
         */
        private RadioButton choice1;
        private RadioButton choice2;
        private RadioButton choice3;
        private RadioButton choice4;
        private TextView questionNum;
        /**
         * Shows holder.position, the 1-based list order, in place of the hidden questionNum.
         */
        private TextView tempNum;
        private TextView instruction;
        private TextView question;
        private TextView description;
        private TextView showDescription;
        private Toolbar toolbar;
        /**
         * Works as a toggle for the report form, and is made visible on every bind.
         */
        private TextView option;
        private ImageView instructionImage;
        private ImageView questionImage;
        /**
         * Each choice image repeats the action of its radio button when tapped, including checking
         * that button.
         */
        private ImageView choiceImage1;
        private ImageView choiceImage2;
        private ImageView choiceImage3;
        private ImageView choiceImage4;

        /**
         * Hidden on every bind; the show-description toggle expands or collapses it together with
         * description.
         */
        private ImageView descriptionImage;

        /**
         * The report form's container. Its visibility alone tells the option button whether the
         * form is open.
         */
        private LinearLayout errorLayout;
        /**
         * Handed both to ReportErrorDialog.showErrorOptions when the form opens and to
         * MistakeReporter.reportMistake when a report is sent.
         */
        private TextView errorIsMistake;
        private TextView errorTitle;
        /**
         * The user's proposed answer, which must not be empty for a report to go out.
         */
        private EditText errorAnswer;
        private EditText errorDescription;
        /**
         * Optional source text, sent even when it is empty.
         */
        private EditText errorSource;
        private TextView errorReport;

        /**
         * The 1-based display number of the bound item, not the adapter position.
         */
        private int position = 0;
        /**
         * Looks up every view once per holder, so binding never searches the view hierarchy. All
         * ids come from item_listquestion.
         */
        QuestionViewHolder(View itemView) {
            super(itemView);
            CardView cv = (CardView) itemView.findViewById(R.id.questionListCardview);
            choice1 = (RadioButton)itemView.findViewById(R.id.questionListChoice1);
            choice2 = (RadioButton)itemView.findViewById(R.id.questionListChoice2);
            choice3 = (RadioButton)itemView.findViewById(R.id.questionListChoice3);
            choice4 = (RadioButton)itemView.findViewById(R.id.questionListChoice4);
            RadioGroup radioGroup = (RadioGroup)itemView.findViewById(R.id.questionListRadiogroup);
            questionNum = (TextView)itemView.findViewById(R.id.questionListNum);
            // The question's own number is kept but hidden. INVISIBLE still reserves its space,
            // and tempNum shows the list order instead.
            questionNum.setVisibility(View.INVISIBLE);
            tempNum = (TextView)itemView.findViewById(R.id.questionListTempNum);
            instruction = (TextView)itemView.findViewById(R.id.questionListInstruction);
            question = (TextView)itemView.findViewById(R.id.questionListQuestion);
            description = (TextView)itemView.findViewById(R.id.questionListDescription);
            showDescription = (TextView)itemView.findViewById(R.id.questionListShowDescription);
            toolbar = (Toolbar)itemView.findViewById(R.id.questionListToolbar);
            option = (TextView)itemView.findViewById(R.id.questionListOption);
            instructionImage = (ImageView)itemView.findViewById(R.id.questionListInstructionImage);
            questionImage = (ImageView)itemView.findViewById(R.id.questionListQuestionImage);
            choiceImage1 = (ImageView)itemView.findViewById(R.id.questionListChoiceImage1);
            choiceImage2 = (ImageView)itemView.findViewById(R.id.questionListChoiceImage2);
            choiceImage3 = (ImageView)itemView.findViewById(R.id.questionListChoiceImage3);
            choiceImage4 = (ImageView)itemView.findViewById(R.id.questionListChoiceImage4);

            descriptionImage = (ImageView)itemView.findViewById(R.id.questionListDescriptionImage);
            errorLayout = (LinearLayout)itemView.findViewById(R.id.questionListErrorLayout);
            errorIsMistake = (TextView)itemView.findViewById(R.id.questionListErrorIsMistake);
            errorTitle = (TextView)itemView.findViewById(R.id.questionListErrorTitle);
            errorAnswer = (EditText)itemView.findViewById(R.id.questionListErrorAnswer);
            errorDescription = (EditText)itemView.findViewById(R.id.questionListErrorDescription);
            errorSource = (EditText)itemView.findViewById(R.id.questionListErrorSource);
            errorReport = (TextView)itemView.findViewById(R.id.questionListErrorReport);
        }
    }

    @Override
    public int getItemCount() {
        // One card per question. The size is read from the shared list each time, so items added
        // to or removed from that list appear after the adapter is notified.
        return questions.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // Adds nothing to the default behaviour.
        super.onAttachedToRecyclerView(recyclerView);
    }
    /**
     * Rebuilds the whole card on every bind: first the content, then the toolbar menu and every
     * listener, then the description's starting visibility. Each listener closes over the final
     * position and holder, so it always acts on the question bound here.
     */
    @Override
    public void onBindViewHolder(final QuestionViewHolder holder, final int position) {
        // Load and set choice Drawables
        CommonMethods.setChoiceDrawables(activity, holder.choice1,
                holder.choice2, holder.choice3, holder.choice4);
        // Set listitem position
        holder.position = position;
        // The adapter position is 0-based, so the first item shows "1" and the fifth (position 4)
        // shows "5".
        holder.position++;
        // Joining the int with an empty string turns it into text. Passing the bare int to setText
        // would treat it as a string resource id.
        holder.tempNum.setText(""+holder.position);

        // This is the number stored with the question, which can differ from its place in this
        // list.
        holder.questionNum.setText(""+questions.get(position).getNum());
        // the instruction is shown only for priority subjects
        if(commonMethods.isPrioritySubject()){
            // For other subjects the instruction views are left as the layout defines them.
            choiceHelper.showOption(activity, holder.instruction, holder.instructionImage, questions.get(position).getInstruction());
        }
        // Each part is passed as its text view, its image view and the stored string, and
        // showOption decides how that part appears.
        choiceHelper.showOption(activity, holder.question, holder.questionImage, questions.get(position).getQuestion());

        // The description is filled here, but its image is hidden just below and its visibility is
        // set later from the preference, so the order of these steps decides how it starts.
        choiceHelper.showOption(activity, holder.description, holder.descriptionImage, questions.get(position).getDescription());
        // Load Choices
        choiceHelper.showOption(activity, holder.choice1, holder.choiceImage1, questions.get(position).getChoice1());
        // Choices B to D follow the same pattern as A, each paired with its own image view.
        choiceHelper.showOption(activity, holder.choice2, holder.choiceImage2, questions.get(position).getChoice2());
        choiceHelper.showOption(activity, holder.choice3, holder.choiceImage3, questions.get(position).getChoice3());
        choiceHelper.showOption(activity, holder.choice4, holder.choiceImage4, questions.get(position).getChoice4());
        // hide description image
        holder.descriptionImage.setVisibility(View.GONE);
        // sets up toolbar menu options
        holder.option.setVisibility(View.VISIBLE);
        // Both menu entries open the same report form, and only the form's content distinguishes
        // them.
        holder.toolbar.getMenu().clear();
        // Calling clear() before inflating keeps a rebind from adding a second copy of the menu
        // items to the same toolbar, because inflateMenu adds to the items already there.
        holder.toolbar.inflateMenu(R.menu.question_error);
        // Each bind sets a new listener, which replaces the one from any earlier bind.
        holder.toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    // Both entries open the form directly, without going through ReportErrorDialog
                    // as the option button does.
                    case R.id.menu_question_error_error:
                        holder.errorLayout.setVisibility(View.VISIBLE);
                        return true;
                    case R.id.menu_question_error_explanation:
                        holder.errorLayout.setVisibility(View.VISIBLE);
                        return true;
                    default:
                        return false;
                }
            }
        });
        // reports the mistake with the collected data
        holder.errorReport.setOnClickListener(new View.OnClickListener() {
            // Checks run in order: the network first, then the answer, then the explanation. A
            // failure only shows a toast and leaves the form open with whatever the user typed.
            @Override
            public void onClick(View v) {
                // is NetworkAvailable ?
                if(commonMethods.isNetworkAvailable(activity)){
                    // is Answer not empty ?
                    if(holder.errorAnswer.getText().toString().equals("")){
                        // Only a field that is exactly empty is rejected, so a field of spaces
                        // counts as filled in.
                        Toast.makeText(activity, "Answer and Explanation are required", Toast.LENGTH_SHORT).show();
                    // is Description not empty?
                    }else if(holder.errorDescription.getText().toString().equals("")){
                        Toast.makeText(activity, "Answer and Explanation are required", Toast.LENGTH_SHORT).show();
                    }else{
                        // Runs only with a network connection and a non-empty answer and
                        // explanation, while the source may be empty. The stored answer and
                        // description are sent alongside the user's proposed ones, and the form
                        // closes only after the report call.
                        MistakeReporter.reportMistake(activity, holder.errorIsMistake, questions.get(position).getNum(), questions.get(position).getQuestion(),
                                questions.get(position).getAnswer(), questions.get(position).getDescription(), holder.errorAnswer.getText().toString(),
                                holder.errorDescription.getText().toString(), holder.errorSource.getText().toString());
                        // The form closes as soon as reportMistake returns. The edit fields are
                        // not cleared here, so they still hold their text the next time the form
                        // opens.
                        holder.errorLayout.setVisibility(View.GONE);
                    }

                }else{
                    // Without a connection the fields are neither checked nor sent.
                    Toast.makeText(activity, activity.getResources().getString(R.string.connectToInternet), Toast.LENGTH_SHORT).show();
                }
            }
        });
        // shows or hides error layout
        holder.option.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // if error layout is shown
                if(holder.errorLayout.getVisibility() == View.VISIBLE){
                    // The visibility test makes this button a toggle. An open form closes, and a
                    // closed one is opened through showErrorOptions, which also receives the title
                    // and errorIsMistake views.
                    holder.errorLayout.setVisibility(View.GONE);
                // if error layout is not shown
                }else{
                    errorReporter.showErrorOptions(holder.errorLayout, holder.errorTitle, holder.errorIsMistake);
                }
            }
        });

        // The expand/collapse state is read from descriptionImage for image descriptions and from
        // description otherwise, because that is the view that toggles in each case.
        holder.showDescription.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // a description with images contains "z_"
                if(questions.get(position).getDescription().contains("z_")){
                    // if image is not shown, then expand it
                    if(holder.descriptionImage.getVisibility() == View.GONE){
                        // Example: descriptionImage is set to GONE on every bind, so for a
                        // description containing "z_" the first tap always expands it.
                        choiceHelper.expandSection(activity, holder.showDescription, holder.description, holder.descriptionImage );
                    }else{
                        choiceHelper.collapseSection(activity, holder.showDescription, holder.description, holder.descriptionImage );
                    }
                }else{
                    // For a plain-text description, bind leaves description VISIBLE when the
                    // preference is on, so the first tap then collapses it.
                    if(holder.description.getVisibility() == View.GONE){
                        choiceHelper.expandSection(activity, holder.showDescription, holder.description, holder.descriptionImage );
                    }else{
                        choiceHelper.collapseSection(activity, holder.showDescription, holder.description, holder.descriptionImage );
                    }
                }

            }
        });
        // Shows description depending on user preference
        if(preferences.isDescriptionAutomaticallyShown()){
            // Set after showOption so this preference decides the description's starting
            // visibility on every bind.
            holder.description.setVisibility(View.VISIBLE);
        }else{
            // With the preference off, the description stays hidden until the user taps
            // showDescription, which every choice tap makes visible.
            holder.description.setVisibility(View.GONE);
        }
        // When user clicks choice1. Disable editing
        holder.choice1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing earlier marks before markAnswer means only the current pick is
                // highlighted. The saved key "A" to "D" matches choice1 to choice4 and is keyed by
                // the 0-based adapter position.
                choiceHelper.resetOptions(holder.choice1, holder.choice2, holder.choice3, holder.choice4);
                // markAnswer receives the holder, all four buttons, the picked letter and the
                // stored answer, so it can compare the two and mark the card.
                choiceHelper.markAnswer(holder, holder.choice1, holder.choice2, holder.choice3, holder.choice4, "A", questions.get(position).getAnswer());
                // Saved under the 0-based adapter position, not under the question's own number.
                // For example, the card showing "5" is saved under position 4.
                choiceHelper.saveAnswer(position, "A");
                // After any pick the four radio buttons and the choice images are disabled, so each
                // question is answered once per bind.
                choiceHelper.disableOptions( holder.choice1, holder.choice2, holder.choice3, holder.choice4);
                choiceHelper.disableImages( holder.choiceImage1, holder.choiceImage2, holder.choiceImage3, holder.choiceImage4);
                holder.showDescription.setVisibility(View.VISIBLE);


            }
        });
        // When user clicks choice2. Disable editing
        holder.choice2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same steps as choice1, with letter B.
                choiceHelper.resetOptions(holder.choice1, holder.choice2, holder.choice3, holder.choice4);
                choiceHelper.markAnswer(holder, holder.choice1, holder.choice2, holder.choice3, holder.choice4, "B", questions.get(position).getAnswer());
                choiceHelper.saveAnswer(position, "B");
                choiceHelper.disableOptions( holder.choice1, holder.choice2, holder.choice3, holder.choice4);
                choiceHelper.disableImages( holder.choiceImage1, holder.choiceImage2, holder.choiceImage3, holder.choiceImage4);

                holder.showDescription.setVisibility(View.VISIBLE);
            }
        });
        // When user clicks choice3. Disable editing
        holder.choice3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choiceHelper.resetOptions(holder.choice1, holder.choice2, holder.choice3, holder.choice4);
                // Same steps as choice1, with letter C.
                choiceHelper.markAnswer(holder, holder.choice1, holder.choice2, holder.choice3, holder.choice4, "C", questions.get(position).getAnswer());
                choiceHelper.saveAnswer(position, "C");
                choiceHelper.disableOptions( holder.choice1, holder.choice2, holder.choice3, holder.choice4);
                choiceHelper.disableImages( holder.choiceImage1, holder.choiceImage2, holder.choiceImage3, holder.choiceImage4);

                holder.showDescription.setVisibility(View.VISIBLE);
            }
        });
        // When user clicks choice4. Disable editing
        holder.choice4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choiceHelper.resetOptions(holder.choice1, holder.choice2, holder.choice3, holder.choice4);
                // Same steps as choice1, with letter D.
                choiceHelper.markAnswer(holder, holder.choice1, holder.choice2, holder.choice3, holder.choice4, "D", questions.get(position).getAnswer());
                // save answer
                choiceHelper.saveAnswer(position, "D");
                // disable options to prevent user from changing options
                choiceHelper.disableOptions( holder.choice1, holder.choice2, holder.choice3, holder.choice4);
                choiceHelper.disableImages( holder.choiceImage1, holder.choiceImage2, holder.choiceImage3, holder.choiceImage4);
                // Make showDescription visible
                holder.showDescription.setVisibility(View.VISIBLE);
            }
        });


        // When user clicks choice image1. Disable editing
        holder.choiceImage1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset options
                choiceHelper.resetOptions(holder.choice1, holder.choice2, holder.choice3, holder.choice4);
                // The image listeners run the steps in a different order from the radio listeners:
                // the radio is checked after the options are disabled, and the answer is saved
                // last. The saved letter and the locked views end up the same.
                choiceHelper.markAnswer(holder, holder.choice1, holder.choice2, holder.choice3, holder.choice4, "A", questions.get(position).getAnswer());
                // setChecked still works on a disabled button, so checking choice1 after this line
                // still shows the pick.
                choiceHelper.disableOptions( holder.choice1, holder.choice2, holder.choice3, holder.choice4);
                // Without this, tapping another image could re-mark and overwrite the saved
                // answer.
                choiceHelper.disableImages( holder.choiceImage1, holder.choiceImage2, holder.choiceImage3, holder.choiceImage4);
                // make showDescription visible
                holder.showDescription.setVisibility(View.VISIBLE);
                // make choice1 checked when image1 is clicked
                holder.choice1.setChecked(true);
                // save answer
                choiceHelper.saveAnswer(position, "A");
            }
        });
        // When user clicks choice image2. Disable editing
        holder.choiceImage2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset options
                choiceHelper.resetOptions(holder.choice1, holder.choice2, holder.choice3, holder.choice4);
                // Same steps as image1, with letter B and choice2.
                choiceHelper.markAnswer(holder, holder.choice1, holder.choice2, holder.choice3, holder.choice4, "B", questions.get(position).getAnswer());
                choiceHelper.disableOptions( holder.choice1, holder.choice2, holder.choice3, holder.choice4);
                choiceHelper.disableImages( holder.choiceImage1, holder.choiceImage2, holder.choiceImage3, holder.choiceImage4);
                // make showDescription visible
                holder.showDescription.setVisibility(View.VISIBLE);
                // make choice2 checked when image2 is clicked
                holder.choice2.setChecked(true);
                // save answer
                choiceHelper.saveAnswer(position, "B");
            }
        });
        // When user clicks choice image3. Disable editing
        holder.choiceImage3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset options
                choiceHelper.resetOptions(holder.choice1, holder.choice2, holder.choice3, holder.choice4);
                // Same steps as image1, with letter C and choice3.
                choiceHelper.markAnswer(holder, holder.choice1, holder.choice2, holder.choice3, holder.choice4, "C", questions.get(position).getAnswer());
                choiceHelper.disableOptions( holder.choice1, holder.choice2, holder.choice3, holder.choice4);
                choiceHelper.disableImages( holder.choiceImage1, holder.choiceImage2, holder.choiceImage3, holder.choiceImage4);
                // make showDescription visible
                holder.showDescription.setVisibility(View.VISIBLE);
                // make choice3 checked when image3 is clicked
                holder.choice3.setChecked(true);
                // save answer
                choiceHelper.saveAnswer(position, "C");
            }
        });
        // When user clicks choice image4. Disable editing
        holder.choiceImage4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset options
                choiceHelper.resetOptions(holder.choice1, holder.choice2, holder.choice3, holder.choice4);
                // Same steps as image1, with letter D and choice4.
                choiceHelper.markAnswer(holder, holder.choice1, holder.choice2, holder.choice3, holder.choice4, "D", questions.get(position).getAnswer());
                choiceHelper.disableOptions( holder.choice1, holder.choice2, holder.choice3, holder.choice4);
                choiceHelper.disableImages( holder.choiceImage1, holder.choiceImage2, holder.choiceImage3, holder.choiceImage4);
                // make showDescription visible
                holder.showDescription.setVisibility(View.VISIBLE);
                // make choice4 checked when image4 is clicked
                holder.choice4.setChecked(true);
                // save answer
                choiceHelper.saveAnswer(position, "D");
            }
        });

    }
    @Override
    public QuestionViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because the RecyclerView adds the view itself. The parent is still
        // passed so the item's layout params are applied.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_listquestion, viewGroup, false);
        QuestionViewHolder pvh = new QuestionViewHolder(v);
        // The font is set here, once per new holder. With one view type per position, a holder is
        // created for each question that is shown.
        applyTypeface(pvh);
        return pvh;
    }
    /**
     * Ids equal positions, so an id follows the slot and not the question.
     */
    @Override
    public long getItemId(int position) {
        // Example: position 3 always has id 3, whichever question sits there after the list
        // changes.
        return position;
    }
    /**
     * A unique type per position keeps each holder tied to one question, so checked and disabled
     * choices, the open report form and description state are not recycled onto other questions.
     */
    @Override
    public int getItemViewType(int position) {
        // Example: a list of 50 questions yields view types 0 to 49. The cost is that no holder is
        // reused across positions, so every question shown inflates its own card.
        return position;
    }
}
