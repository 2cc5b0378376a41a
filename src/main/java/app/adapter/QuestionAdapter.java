/*
 * Binds a list of DataQuestion objects into RecyclerView cards, one per question, each with an
 * instruction, a question and four choices that AnswerViewHelper renders into paired text and
 * image views. A tap on a choice's radio button or its image first clears all four radios through
 * resetOptions, then highlights and checks the chosen one. It then passes the adapter position and
 * a letter A to D to saveAnswer. The Roboto typeface is loaded once in the constructor and applied
 * as each holder is created; every bind after that only sets content and listeners.
 * getItemViewType returns the position, so RecyclerView keeps a separate holder pool per row
 * rather than sharing holders across questions.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvonia.ralvonia.R;
import com.ralvonia.ralvonia.constant.CommonMethods;
import com.ralvonia.ralvonia.model2.DataQuestion;

import app.prefs.GeneralSettingsPrefs;

import java.util.List;

public class QuestionAdapter extends RecyclerView.Adapter<QuestionAdapter.QuestionViewHolder> {

    List<DataQuestion> questions;
    private Context context;
    /**
     * One helper per adapter, shared by every row both for rendering content and for recording
     * answers by position.
     */
    private AnswerViewHelper contentRenderer;
    private Typeface typeface;

    public QuestionAdapter(Context context, List<DataQuestion> questions) {
        this.context = context;
        this.questions = questions;
        contentRenderer = new AnswerViewHelper();
        // Created once and shared by every holder through applyTypeface, instead of reading the
        // asset for each row.
        typeface = Typeface.createFromAsset(context.getAssets(), "Roboto-Regular.ttf");
    }

    @Override
    public int getItemCount() {
        return questions.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    /**
     * Runs on every bind, so each step resets state that an earlier bind left on the holder.
     * Choice drawables are reapplied, the answered flag is cleared, and all eight click listeners
     * are replaced with ones that capture this position.
     */
    @Override
    public void onBindViewHolder(final QuestionViewHolder holder, final int position) {
        //set states of radio buttons using helper method
        CommonMethods.setChoiceDrawables(context, holder.choiceRadio1, holder.choiceRadio2,
                holder.choiceRadio3, holder.choiceRadio4);

        // The shown sequence number is 1-based: position 0 shows 1 and position 9 shows 10.
        // numberText instead shows the question's own num, and is visible only if the holder
        // constructor allowed it.
        holder.questionNumber = position;
        holder.questionNumber++;
        holder.answered = false;
        holder.tempNumberText.setText("" + holder.questionNumber);
        holder.numberText.setText("" + questions.get(position).getNum());

        // Instruction content is rendered only when isPrioritySubject is true; otherwise this bind
        // leaves the instruction views untouched.
        if (new CommonMethods().isPrioritySubject()) {
            contentRenderer.showOption(context, holder.instructionText, holder.instructionImage, questions.get(position).getInstruction());
        }
        // Each showOption call gets one text view and one image view for a single part of the
        // question, and AnswerViewHelper decides how the content fills them.
        contentRenderer.showOption(context, holder.questionText, holder.questionImage, questions.get(position).getQuestion());
        contentRenderer.showOption(context,holder.choiceRadio1, holder.choiceImage1, questions.get(position).getChoice1());
        contentRenderer.showOption(context, holder.choiceRadio2, holder.choiceImage2, questions.get(position).getChoice2());
        contentRenderer.showOption(context, holder.choiceRadio3, holder.choiceImage3, questions.get(position).getChoice3());
        contentRenderer.showOption(context, holder.choiceRadio4, holder.choiceImage4, questions.get(position).getChoice4());
        // Hidden on every bind, and nothing in this adapter makes it visible again.
        holder.descriptionImage.setVisibility(View.GONE);

        // Clearing all four radios before checking one keeps a single choice checked and
        // highlighted. position is the final parameter captured at bind time, so, for example,
        // tapping choice 1 on the row bound at position 4 saves (4, "A").
        holder.choiceRadio1.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        contentRenderer.resetOptions(holder.choiceRadio1, holder.choiceRadio2,
                                holder.choiceRadio3, holder.choiceRadio4);
                        holder.choiceRadio1.setBackgroundColor(Color.parseColor("#B2DFDB"));
                        holder.choiceRadio1.setChecked(true);
                        contentRenderer.saveAnswer(position, "A");
                    }
                });

        holder.choiceRadio2.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        contentRenderer.resetOptions(holder.choiceRadio1, holder.choiceRadio2,
                                holder.choiceRadio3, holder.choiceRadio4);
                        holder.choiceRadio2.setBackgroundColor(Color.parseColor("#B2DFDB"));
                        holder.choiceRadio2.setChecked(true);
                        contentRenderer.saveAnswer(position, "B");
                    }
                });

        holder.choiceRadio3.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        contentRenderer.resetOptions(holder.choiceRadio1, holder.choiceRadio2,
                                holder.choiceRadio3, holder.choiceRadio4);
                        holder.choiceRadio3.setBackgroundColor(Color.parseColor("#B2DFDB"));
                        holder.choiceRadio3.setChecked(true);
                        contentRenderer.saveAnswer(position, "C");
                    }
                });

        holder.choiceRadio4.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        contentRenderer.resetOptions(holder.choiceRadio1, holder.choiceRadio2,
                                holder.choiceRadio3, holder.choiceRadio4);
                        holder.choiceRadio4.setBackgroundColor(Color.parseColor("#B2DFDB"));
                        holder.choiceRadio4.setChecked(true);
                        contentRenderer.saveAnswer(position, "D");
                    }
                });

        // The choice images act as extra tap targets for the radio with the same number. They do
        // the same reset, check, highlight and save, so tapping image 2 on the row at position 7
        // saves (7, "B").
        holder.choiceImage1.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        contentRenderer.resetOptions(holder.choiceRadio1, holder.choiceRadio2,
                                holder.choiceRadio3, holder.choiceRadio4);
                        holder.choiceRadio1.setChecked(true);
                        holder.choiceRadio1.setBackgroundColor(Color.parseColor("#B2DFDB"));
                        contentRenderer.saveAnswer(position, "A");
                    }
                });

        holder.choiceImage2.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        contentRenderer.resetOptions(holder.choiceRadio1, holder.choiceRadio2,
                                holder.choiceRadio3, holder.choiceRadio4);
                        holder.choiceRadio2.setChecked(true);
                        holder.choiceRadio2.setBackgroundColor(Color.parseColor("#B2DFDB"));
                        contentRenderer.saveAnswer(position, "B");
                    }
                });

        holder.choiceImage3.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        contentRenderer.resetOptions(holder.choiceRadio1, holder.choiceRadio2,
                                holder.choiceRadio3, holder.choiceRadio4);
                        holder.choiceRadio3.setChecked(true);
                        holder.choiceRadio3.setBackgroundColor(Color.parseColor("#B2DFDB"));
                        contentRenderer.saveAnswer(position, "C");
                    }
                });

        holder.choiceImage4.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        contentRenderer.resetOptions(holder.choiceRadio1, holder.choiceRadio2,
                                holder.choiceRadio3, holder.choiceRadio4);
                        holder.choiceRadio4.setChecked(true);
                        holder.choiceRadio4.setBackgroundColor(Color.parseColor("#B2DFDB"));
                        contentRenderer.saveAnswer(position, "D");
                    }
                });
    }

    /**
     * Called once per new holder, which, with one view type per position, means once per row
     * position shown. The typeface is applied here rather than in onBindViewHolder, so it is set
     * only once per holder.
     */
    @Override
    public QuestionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_listquestion, parent, false);
        QuestionViewHolder viewHolder = new QuestionViewHolder(itemView);
        applyTypeface(viewHolder);
        return viewHolder;
    }

    /**
     * Sets the shared typeface on the number, question and four choice views; the instruction and
     * sequence-number texts keep the layout's font.
     */
    public void applyTypeface(QuestionViewHolder holder) {
        holder.questionText.setTypeface(typeface);
        holder.numberText.setTypeface(typeface);
        holder.choiceRadio1.setTypeface(typeface);
        holder.choiceRadio2.setTypeface(typeface);
        holder.choiceRadio3.setTypeface(typeface);
        holder.choiceRadio4.setTypeface(typeface);
    }

    /**
     * Ids equal positions, so a question's id changes if items are inserted or removed before it.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Using the position as the view type means a holder bound for one position is never handed to
     * a row at another position. The cost is a newly inflated holder for each position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Looks up the views of item_listquestion once at creation; onBindViewHolder works only
     * through these fields.
     */
    public static class QuestionViewHolder extends RecyclerView.ViewHolder {

        /**
         * Overwritten on each bind with position plus one, so the initial 0 never reaches the
         * screen through tempNumberText.
         */
        private int questionNumber = 0;
        private boolean answered;
        /**
         * A settings reader per holder, read only in the constructor. A change to the real-number
         * setting therefore reaches only holders created afterwards.
         */
        private GeneralSettingsPrefs quizSettings = new GeneralSettingsPrefs();
        private TextView numberText;
        private TextView instructionText;
        private TextView questionText;
        private ImageView instructionImage;
        private ImageView questionImage;
        private RadioButton choiceRadio1;
        private RadioButton choiceRadio2;
        private RadioButton choiceRadio3;
        private RadioButton choiceRadio4;
        private ImageView choiceImage1;
        private ImageView choiceImage2;
        private ImageView choiceImage3;
        private ImageView choiceImage4;
        private TextView tempNumberText;
        private ImageView descriptionImage;

        QuestionViewHolder(View itemView) {
            super(itemView);
            CardView card = (CardView) itemView.findViewById(R.id.questionListCardview);
            RadioGroup group = (RadioGroup) itemView.findViewById(R.id.questionListRadiogroup);
            choiceRadio1 = (RadioButton) itemView.findViewById(R.id.questionListChoice1);
            choiceRadio2 = (RadioButton) itemView.findViewById(R.id.questionListChoice2);
            choiceRadio3 = (RadioButton) itemView.findViewById(R.id.questionListChoice3);
            choiceRadio4 = (RadioButton) itemView.findViewById(R.id.questionListChoice4);
            RelativeLayout topRelative = (RelativeLayout) itemView.findViewById(R.id.questionListTopRelative);
            numberText = (TextView) itemView.findViewById(R.id.questionListNum);
            tempNumberText = (TextView) itemView.findViewById(R.id.questionListTempNum);
            instructionText = (TextView) itemView.findViewById(R.id.questionListInstruction);
            questionText = (TextView) itemView.findViewById(R.id.questionListQuestion);
            TextView descriptionText = (TextView) itemView.findViewById(R.id.questionListDescription);
            instructionImage = (ImageView) itemView.findViewById(R.id.questionListInstructionImage);
            questionImage = (ImageView) itemView.findViewById(R.id.questionListQuestionImage);
            choiceImage1 = (ImageView) itemView.findViewById(R.id.questionListChoiceImage1);
            choiceImage2 = (ImageView) itemView.findViewById(R.id.questionListChoiceImage2);
            choiceImage3 = (ImageView) itemView.findViewById(R.id.questionListChoiceImage3);
            choiceImage4 = (ImageView) itemView.findViewById(R.id.questionListChoiceImage4);
            descriptionImage = itemView.findViewById(R.id.questionListDescriptionImage);

            //show the question's original number only when the setting allows it
            if (quizSettings.isRealQuestionNo()) {
                numberText.setVisibility(View.VISIBLE);
            } else {
                numberText.setVisibility(View.GONE);
            }
        }
    }

}
