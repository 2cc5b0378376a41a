/*
 * Runs a question session, either a unit practice set or a timed exam, listing the questions in a
 * RecyclerView. When the user asks for the result, it scores the answers stored under their
 * indexes in the "TempAnswers" preferences. onCreate reads the mode from the intent extras, loads
 * the questions and, for exams, starts a one-second countdown. The result dialog records the score
 * and can swap the list to a review adapter. Time on screen is counted in seconds from onCreate,
 * minus paused intervals tracked by onPause and onResume, and is added under the database prefix
 * in onDestroy. Temporary answers are cleared at start, when Next is pressed and on destroy.
 */
package com.ralvonia.ralvonia.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvonia.ralvonia.R;
import com.ralvonia.ralvonia.constant.CommonMethods;
import com.ralvonia.ralvonia.constant.DbNames;
import com.ralvonia.ralvonia.constant.MyContext;
import com.ralvonia.ralvonia.model2.DataQuestion;
import com.github.lzyzsd.circleprogress.DonutProgress;

import app.tracking.sdk.AnalyticsAgent;
import app.adapter.QuestionAdapter;
import app.adapter.QuestionListAdapter;
import app.database.ActivatedSubjectDatabase;
import app.database.ActivityTagSource;
import app.database.QuestionDatabase;
import app.database.ResultDatabase;
import app.prefs.GeneralSettingsPrefs;
import app.prefs.SelectedSubjectPrefs;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class QuestionFinishActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private List<DataQuestion> questions;
    private RecyclerView recyclerView;
    private ActivatedSubjectDatabase answerDatabase;
    private QuestionDatabase questionDatabase;
    private SelectedSubjectPrefs selectedSubjectPrefs;
    private ResultDatabase resultDatabase;
    private String subject;
    /**
     * position arrives zero-based from the extras and is incremented in onCreate, so it holds the
     * one-based unit number used as the result key. correctCount only grows inside the first
     * showResultDialog call.
     */
    private int unit, grade, questionCount, position, correctCount = 0; //correctCount is the score
    /**
     * Makes scoring and database recording happen once; later result requests go straight to the
     * rating step.
     */
    private boolean firstFinish = true;
    /**
     * Set once the review adapter is shown. From then on the toolbar shows the course name instead
     * of the countdown.
     */
    private boolean isReviewMode = false;
    private boolean isExam;
    private boolean backPressed = false;
    private String listYear, minuteText, secondText;//exam
    /**
     * Exam countdown parts. Seconds start at zero, so a given 30 minutes first ticks to 0:29:59.
     */
    private int remainingHours, remainingMinutes = 0, remainingSeconds = 0;//exam
    // times are in seconds
    private long startTime, endTime, timeSpent, resumeTime, pauseDuration;
    private long totalPauseTime = 0;
    /**
     * Zero means no pause is pending; onResume only counts a pause when this is set.
     */
    private long pauseStartTime = 0;
    /**
     * The parity of this count decides whether the next timer tap hides or shows the countdown.
     */
    private int timerToggleCount = 0;
    private boolean showTimer = true;
    private int scorePercent = 0;

    private long totalTimeSpent = 0; //total time spent
    private CommonMethods commonMethods;
    private DonutProgress dialogProgress;
    private TextView dialogTitleView; //this is the title in the dialog
    private GeneralSettingsPrefs generalSettingsPrefs;
    private Menu optionsMenu;
    private Handler timerHandler;
    private Runnable timerRunnable;

    /**
     * Loads the questions of the current grade and unit from the trial table, using the priority
     * query when the subject is flagged as priority. questionCount is not taken from the list size
     * here but from the intent extras.
     */
    private void loadUnitQuestions() {
        questions = new ArrayList<>();
        questionDatabase = new QuestionDatabase(this, DbNames.getDbFileName());
        getDatabasePath(DbNames.getDbFileName());

        if (commonMethods.isPrioritySubject()) {
            questions = questionDatabase.getQuestionsByUnitPriority(DbNames.getTrialDbName(), "grade", grade, "Unit", unit, "Num");
        } else {
            questions = questionDatabase.getQuestionsByUnit(DbNames.getTrialDbName(), "grade", grade, "Unit", unit, "Num");
        }

    }

    /**
     * Loads every question of the given table for an exam, again choosing the priority query for
     * priority subjects. The caller sets questionCount with the matching count query.
     */
    private void loadExamQuestions(String tableName) {
        questions = new ArrayList<>();
        questionDatabase = new QuestionDatabase(this, DbNames.getDbFileName());
        getDatabasePath(DbNames.getDbFileName());
        questionDatabase.getReadableDatabase();

        if (commonMethods.isPrioritySubject()) {
            questions = questionDatabase.getQuestionsBySubjectPriority(tableName);
        } else {
            questions = questionDatabase.getQuestionsBySubject(tableName);
        }

    }

    /**
     * Advances the exam countdown by one second, borrowing from the next larger unit when the
     * smaller ones are zero, then pads minutes and seconds to two digits. Example: 1:00:00 becomes
     * 0:59:59, 0:05:00 becomes 0:04:59, and 0:00:00 stays at zero. Hours are not padded.
     */
    private void tickTimer() {

        Log.d("myLogtimer", remainingHours + ":" + remainingMinutes);
        if (remainingHours >= 1 && remainingMinutes == 0 && remainingSeconds == 0) {
            remainingHours -= 1;
            remainingMinutes = 59;
            remainingSeconds = 59;
        } else if (remainingMinutes >= 1 && remainingSeconds == 0) {
            remainingMinutes -= 1;
            remainingSeconds = 59;
        } else if (remainingMinutes == 0 && remainingSeconds == 0) {
            // time is up, nothing left to count down
        } else {
            remainingSeconds = remainingSeconds - 1;
        }

//        adjust the preceding zero for minute
        if (remainingMinutes < 10) {
            minuteText = "0" + remainingMinutes;
        } else {
            minuteText = String.valueOf(remainingMinutes);
        }


        //adjust the preceding zero for second
        if (remainingSeconds < 10) {
            secondText = "0" + remainingSeconds;
        } else {
            secondText = String.valueOf(remainingSeconds);
        }

        // When the timer is hidden or in review mode, each tick rewrites the course name as the
        // title, so the countdown never reappears there.
        if (showTimer && !isReviewMode) {

            toolbar.setTitle(remainingHours + ":" + minuteText + ":" + secondText);
        } else {

            toolbar.setTitle(selectedSubjectPrefs.getSelectedCourse());
        }

        Log.d("timesecond", remainingSeconds + "");

    }

    /**
     * The first call scores every answer, records the result and shows the score dialog. Every
     * later call only does the rating step that the dialog's Next button performs.
     */
    private void showResultDialog() {
        if (firstFinish) {
            //show dialog and update progress to the database
            //here we have to view dialog result and store progress to database
            AlertDialog.Builder builder = new AlertDialog.Builder(QuestionFinishActivity.this);
            LayoutInflater inflater = getLayoutInflater();
            final View dialogLayout = inflater.inflate(R.layout.dialog, null);


            //score the user
            //get the user answer from shared preferences
            firstFinish = false;
            // Each index is scored on its own; a failure on one, such as an index past the loaded
            // list, is logged and skipped.
            for (int i = 0; i < questionCount; i++) {
                try {
                    String savedAnswer = getSavedAnswer(i);
                    scoreAnswer(savedAnswer, i);
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }

            //updating database
            resultDatabase = new ResultDatabase(this, DbNames.getDbFileName());
            new ActivityTagSource(this, DbNames.getDbFileName());
            Calendar calendar = Calendar.getInstance();
            SimpleDateFormat monthParse = new SimpleDateFormat("MMM");
            String month = monthParse.format(calendar.getTime());
            // Integer percentage rounded down: 7 correct of 9 gives 77. questionCount must be
            // non-zero, or the division throws ArithmeticException.
            int score = (correctCount * 100) / questionCount;
            int date = calendar.get(Calendar.DATE);
            // hours is the whole hours of the seconds spent, and minutes holds the seconds left
            // over after those hours; for example, 4000 seconds gives 1 and 400.
            int hours = (int) (getTimeSpent() / 3600);
            int minutes = (int) (getTimeSpent() % 3600);

            Log.d("myLog", "" + date);
            Log.d("timeSpentHour", "" + hours);
            Log.d("timeSpentMinute", "" + minutes);
            Log.d("timeSpentDiff", "" + getTimeSpent());
            int unitNum = position;

            // Exam results are stored by list year with the date and time spent. Unit results go
            // to a per-list-year unit table, keyed by the one-based unit number.
            if (isExam) {
                answerDatabase.updateProgress(DbNames.getDbPrefix(), listYear, score, month, date, hours, minutes);

            } else {
                resultDatabase.recordResult(DbNames.getDbPrefix() + "_ListUnit_" + DbNames.shortenTrialName(selectedSubjectPrefs.getListYearSelected()), String.valueOf(unitNum), score);
            }


            dialogTitleView = dialogLayout.findViewById(R.id.dialogTitle);
            dialogProgress = dialogLayout.findViewById(R.id.dialogProgress);

            dialogProgress.setText(correctCount + "/" + questionCount);
            scorePercent = (correctCount * 100) / questionCount;
            dialogProgress.setProgress(scorePercent);

            String scoreText = getScoreLabel(scorePercent);
            dialogTitleView.setText(scoreText);

            builder.setView(dialogLayout);

            builder.setPositiveButton("Next", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {

                    // A score of at least 20 percent counts toward the rating prompt counter
                    // before eligibility is checked.
                    if (scorePercent >= 20) {
                        generalSettingsPrefs.incrementRatingCounter();
                    }
                    selectedSubjectPrefs.clearTempAnswers();
                    CommonMethods.showRatingIfEligible(QuestionFinishActivity.this, scorePercent);


                }
            });
            builder.setNegativeButton("Check", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {

                    // Scrolls to the first question before the list is replaced with the review
                    // adapter.
                    recyclerView.getLayoutManager().scrollToPosition(0);
                    switchToReviewAdapter();
                    dialog.cancel();
                }
            });
            Dialog dialog = builder.create();
            // Not cancelable, so the user has to pick Next or Check.
            dialog.setCancelable(false);
            dialog.show();


        } else {

            if (scorePercent >= 20) {
                generalSettingsPrefs.incrementRatingCounter();
            }

            selectedSubjectPrefs.clearTempAnswers();
            CommonMethods.showRatingIfEligible(QuestionFinishActivity.this, scorePercent);
        }

    }

    private void setupAnswerAdapter() {

        QuestionAdapter adapter = new QuestionAdapter(QuestionFinishActivity.this, questions);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Swaps in the review list adapter and updates the menu. In an exam the first menu item is
     * hidden, and in both modes the second item's icon is changed. This relies on optionsMenu
     * having been set by onCreateOptionsMenu.
     */
    private void switchToReviewAdapter() {

        if (isExam) {

            optionsMenu.getItem(0).setVisible(false);
            optionsMenu.getItem(1).setIcon(ContextCompat.getDrawable(QuestionFinishActivity.this, 2131231046));

        } else {
            optionsMenu.getItem(1).setIcon(ContextCompat.getDrawable(QuestionFinishActivity.this, 2131231046));
        }
        isReviewMode = true;
        QuestionListAdapter adapter = new QuestionListAdapter(QuestionFinishActivity.this, questions);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onBackPressed() {

        // A second back press within 3.5 seconds of the first leaves the screen; otherwise the
        // flag is set and a delayed reset clears it.
        if (backPressed) {
            super.onBackPressed();
            finish();
        } else {

            this.backPressed = true;

            Toast.makeText(QuestionFinishActivity.this, "Click back again to exit", Toast.LENGTH_SHORT).show();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    backPressed = false;
                }
            }, 3500);

        }

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_finish);

        commonMethods = new CommonMethods();

        answerDatabase = new ActivatedSubjectDatabase(QuestionFinishActivity.this);
        generalSettingsPrefs = new GeneralSettingsPrefs();


        AnalyticsAgent.startSession();

        Bundle extras = getIntent().getExtras();

        // The extras are read without a null check, so the launching intent has to carry them.
        isExam = extras.getBoolean("isExam");

        //check if it is from exam mode or normal practice mode
        if (isExam) {

            listYear = extras.getString("ListYear");

            // The exam duration comes from the extras, and remainingSeconds keeps its zero start.
            remainingHours = extras.getInt("givenHour");
            remainingMinutes = extras.getInt("givenMinute");


        } else {

            questionCount = extras.getInt("QtyLength");
            // The value is read and discarded.
            extras.getInt("QtySum");
            position = extras.getInt("Position");
            subject = extras.getString("subject");
            unit = extras.getInt("Unit");
            grade = extras.getInt("grade");

        }

        //position is unit number
        position = position + 1;


        toolbar = findViewById(R.id.questionToolbar);
        setSupportActionBar(toolbar);
        // Start of the measured session, in seconds, used by getTimeSpent.
        startTime = System.currentTimeMillis() / 1000;

        if (!isExam) {
            getSupportActionBar().setTitle(subject + " " + unit + ", Length " + questionCount);

        }
        //initialization
        selectedSubjectPrefs = new SelectedSubjectPrefs();

        //to start a new set of temporary answers
        selectedSubjectPrefs.clearTempAnswers();

        LinearLayout containerLayout = findViewById(R.id.questionLinearLayout);

        recyclerView = findViewById(R.id.questionRecycler);
        LinearLayoutManager layoutManager = new LinearLayoutManager(QuestionFinishActivity.this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);

        if (isExam) {


            loadExamQuestions(DbNames.getTrialDbName());
            if (commonMethods.isPrioritySubject()) {
                // The exam question count comes from the count query on the same table the
                // questions were loaded from.
                questionCount = questionDatabase.countQuestionsPriority(DbNames.getTrialDbName());
            } else {
                questionCount = questionDatabase.countQuestions(DbNames.getTrialDbName());
            }
            subject = "allYear";
        } else {
            //assign question data
            loadUnitQuestions();
        }
        // Questions start with the answering adapter; the review adapter is set only after Check.
        setupAnswerAdapter();

        //start timer if it is for exam
        if (isExam) {

            timerHandler = new Handler();
            // The runnable reposts itself before ticking, giving one tick about every second until
            // onDestroy removes it. timerHandler exists only in exam mode.
            timerHandler.postDelayed(timerRunnable = new Runnable() {
                @Override
                public void run() {
                    timerHandler.postDelayed(this, 1000);
                    tickTimer();
                }
            }, 1000);

        }

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        optionsMenu = menu;
        getMenuInflater().inflate(R.menu.question, optionsMenu);
        // Practice has no countdown, so the first menu item is hidden there.
        if (!isExam) {
            optionsMenu.getItem(0).setVisible(false);

        }
        return super.onCreateOptionsMenu(optionsMenu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Guarded because timerHandler and timerRunnable are only created in exam mode.
        if (isExam) {
            timerHandler.removeCallbacks(timerRunnable);
        }
        // This result is discarded; the next getTimeSpent call takes a fresh clock reading.
        getTimeSpent();

        //clear the preference
        selectedSubjectPrefs.clearTempAnswers();

        // totalTimeSpent is zero until here, so this adds a single session's seconds to the stored
        // total.
        totalTimeSpent += getTimeSpent();
        answerDatabase.addTimeSpent(DbNames.getDbPrefix(), totalTimeSpent);

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        switch (item.getItemId()) {

            //when tapped on show result, show the result dialog
            case R.id.menu_question_finish:
                showResultDialog();
                return true;


            case R.id.menu_question_timer:

                // Even counts hide the countdown and show the course name, and odd counts restore
                // it. For example, the first tap hides it and the second shows it.
                if (timerToggleCount % 2 == 0) {

                    showTimer = false;
                    toolbar.setTitle(selectedSubjectPrefs.getSelectedCourse());
                    optionsMenu.getItem(0).setIcon(ContextCompat.getDrawable(QuestionFinishActivity.this, 2131231079));

                } else {
                    showTimer = true;
                    // This title shows unpadded minutes and seconds; the next tick replaces it
                    // with the hours:mm:ss form.
                    toolbar.setTitle(remainingMinutes + ":" + remainingSeconds);
                    optionsMenu.getItem(0).setIcon(ContextCompat.getDrawable(QuestionFinishActivity.this, 2131231077));
                }

                timerToggleCount++;

                return true;

        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();

        Log.d("timeSpentActivity", "pause");
        // Marks the start of a pause in seconds; onResume turns it into paused time.
        pauseStartTime = System.currentTimeMillis() / 1000;

    }

    @Override
    protected void onResume() {
        super.onResume();

        CommonMethods.updateLastUse();

        Log.d("timeSpentActivity", "resume");

        // Zero means no pause is pending, as on the first resume after onCreate, so nothing is
        // added. Example: paused at 160 and resumed at 190 adds 30 seconds.
        if (pauseStartTime != 0) {
            resumeTime = System.currentTimeMillis() / 1000;
            pauseDuration = resumeTime - pauseStartTime;
            totalPauseTime += pauseDuration;
        }


        //reset until the next pause
        resumeTime = 0;
        pauseStartTime = 0;

    }

    /**
     * Adds one to correctCount only when the saved answer is one of A to D and equals the
     * question's answer. The default "E" for an unanswered index, and any other value, scores
     * nothing.
     */
    public void scoreAnswer(String ans, int position) {
        DataQuestion question = questions.get(position);
        String rightAnswer = question.getAnswer();
        switch (ans) {
            case "A":
                if (ans.equals(rightAnswer)) {
                    correctCount++;
                }
                break;

            case "B":
                if (ans.equals(rightAnswer)) {
                    correctCount++;
                }
                break;

            case "C":
                if (ans.equals(rightAnswer)) {
                    correctCount++;
                }
                break;

            case "D":
                if (ans.equals(rightAnswer)) {
                    correctCount++;
                }
                break;

            default:
                //nothing
        }

    }

    /**
     * Reads the saved answer for a question index from the "TempAnswers" preferences, giving "E"
     * when that index has none.
     */
    public String getSavedAnswer(int position) {

        Context context = MyContext.getAppContext();
        SharedPreferences answerPref = context.getSharedPreferences("TempAnswers", Context.MODE_PRIVATE);
        return answerPref.getString(String.valueOf(position), "E");
    }

    /**
     * Returns the seconds since onCreate minus all completed pauses, and also stores endTime and
     * timeSpent. Example: start 100, one 30-second pause and end 250 give 120.
     */
    public long getTimeSpent() {

        endTime = System.currentTimeMillis() / 1000;
        timeSpent = endTime - startTime - totalPauseTime;

        Log.d("timeSpentStart", "" + startTime);
        Log.d("timeSpentEnd", "" + endTime);
        Log.d("timeSpentPause", "" + totalPauseTime);
        Log.d("timeSpentDiff", "" + timeSpent);

        return timeSpent;
    }

    /**
     * Maps a percentage to a label: 100 is Excellent, 91 to 99 Very Good, 71 to 90 Good, 51 to 70
     * Fair, and 50 or below Not Sufficient. For example, 77 gives Good.
     */
    public String getScoreLabel(int scorePercent) {

        if (scorePercent == 100) {

            return "Excellent";

        } else if (scorePercent > 90) {

            return "Very Good";

        } else if (scorePercent > 70) {

            return "Good";

        } else if (scorePercent > 50) {

            return "Fair";

        } else {

            return "Not Sufficient";
        }


    }
}
