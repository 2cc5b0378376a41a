/*
 * Lists multiple-choice questions from a question database, then scores the answers stored in the
 * "TempAnswers" shared preferences when the finish menu item is tapped. onCreate reads intent
 * extras to pick one of two modes. Exam mode loads a whole trial set and redraws an
 * hours:minutes:seconds countdown in the toolbar every second. Unit mode loads the questions for
 * one grade and unit. The finish dialog compares each stored answer with the list, records a
 * percentage and shows it in a donut. Paused seconds are subtracted from elapsed time, and
 * onDestroy adds the measured seconds to the subject's total.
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

import app.adapter.QuestionInstantAdapter;
import app.database.ActivatedSubjectDatabase;
import app.database.ActivityTagSource;
import app.database.QuestionDatabase;
import app.database.ResultDatabase;
import app.prefs.GeneralSettingsPrefs;
import app.prefs.SelectedSubjectPrefs;
import app.prefs.UserServerPrefs;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

// Question list with a finish dialog; in exam mode a countdown runs in the toolbar.
public class QuestionInstantActivity extends AppCompatActivity {

    private ActivatedSubjectDatabase activatedSubject;
    private SelectedSubjectPrefs selectedSubjectPrefs;
    private UserServerPrefs session;

    private List<DataQuestion> questionList;
    private QuestionDatabase questionDatabase;
    private ResultDatabase resultDatabase;
    private RecyclerView questionRecycler;

    private CommonMethods commonMethods;
    private Toolbar toolbar;
    private TextView dialogTitle;
    private DonutProgress donutProgress;
    private Menu menu;
    private Handler handler;
    private Runnable timerRunnable;

    /**
     * `questionCount` is the divisor for every percentage. In unit mode it comes from the
     * "QtyLength" extra; in exam mode it comes from a database count.
     */
    private int questionCount, score = 0, unit, grade, position;
    /**
     * The parity of `timerCount` decides whether the next timer tap hides or shows the countdown.
     * In exam mode the starting hour and minute are overwritten from the extras.
     */
    private int timerCount = 0, remainingHours, remainingMinutes = 59, remainingSeconds = 0;
    private int performancePercent = 0;
    /**
     * All times here are whole seconds since the epoch, from currentTimeMillis / 1000.
     */
    private long totalPauseTime = 0, timeSpent = 0, elapsedTime, endTime, pauseDuration, resumeTime, pauseStartTime = 0, startTime;
    private String subject, minuteText, secondText;
    private String listYear;
    /**
     * `canShowDialog` makes scoring and recording run only on the first finish. Later finish taps
     * only clear answers and offer a rating.
     */
    private boolean isExam, canShowDialog = true, backPressedOnce = false, showTimer = true;


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // `handler` exists only in exam mode. Removing the runnable stops it from reposting itself
        // after the activity is gone.
        if (isExam) handler.removeCallbacks(timerRunnable);
        getTimeSpent();
        // Stored answers are wiped so the next question session starts with none.
        selectedSubjectPrefs.clearTempAnswers();
        timeSpent = timeSpent + getTimeSpent();
        // The accumulated seconds are added to the total kept under the current database prefix.
        activatedSubject.addTimeSpent(DbNames.getDbPrefix(), timeSpent);
        Log.d("mylog", "ondestroy question instant");
        Log.d("mylog", "" + timeSpent);
    }



    @Override
    public void onBackPressed() {
        if (backPressedOnce) {
            super.onBackPressed();
            finish();
            return;
        }
        // The first press only sets the flag and shows the toast. A second press within 3500 ms
        // exits, and after that delay the posted runnable clears the flag.
        backPressedOnce = true;
        Toast.makeText(this, "Click back again to exit", Toast.LENGTH_SHORT).show();

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                backPressedOnce = false;
            }
        }, 3500);
    }

    /**
     * The priority query is used when isPrioritySubject is true. `questionDatabase` is kept in a
     * field because onCreate uses it right afterwards to count the questions.
     */
    private void loadQuestionsBySubject(String subject){
        questionList = new ArrayList<DataQuestion>();

        questionDatabase = new QuestionDatabase(this, DbNames.getDbFileName());
        getDatabasePath(DbNames.getDbFileName());
        questionDatabase.getReadableDatabase();

        if(commonMethods.isPrioritySubject()){
            questionList = questionDatabase.getQuestionsBySubjectPriority(subject);
        }else {
            questionList = questionDatabase.getQuestionsBySubject(subject);
        }

    }

    /**
     * Unit-mode loader. It passes column names as strings together with the grade and unit values
     * taken from the intent extras.
     */
    private void loadQuestions(){

        questionList = new ArrayList<DataQuestion>();

        QuestionDatabase unitDatabase = new QuestionDatabase(this, DbNames.getDbFileName());
        unitDatabase.getReadableDatabase();

        if(commonMethods.isPrioritySubject()){
            questionList = unitDatabase.getQuestionsByUnitPriority(DbNames.getTrialDbName(), "grade", grade, "Unit", unit, "Num");
        }else {
            questionList = unitDatabase.getQuestionsByUnit(DbNames.getTrialDbName(), "grade", grade, "Unit", unit, "Num");
        }
    }

    private void populateRecycler(){
        QuestionInstantAdapter questionAdapter = new QuestionInstantAdapter(QuestionInstantActivity.this, questionList);
        questionRecycler.setAdapter(questionAdapter);
    }

    /**
     * Builds the result once. It scores every index up to `questionCount`, saves the percentage
     * and shows score, donut and label in a dialog that cannot be cancelled.
     */
    private void showFinishDialog(){
        final Dialog dialog;

        if(canShowDialog){
            AlertDialog.Builder builder = new AlertDialog.Builder(QuestionInstantActivity.this);
            LayoutInflater inflater = getLayoutInflater();
            View dialogLayout = inflater.inflate(R.layout.dialog, null);
            String answer;
            canShowDialog = false;

            // `questionCount` can exceed the loaded list. Indexes past its end throw in `checkAnswer`
            // and are skipped, so they score nothing.
            for(int i = 0; i < questionCount; i++){
                try{
                    // An unanswered index reads the default "E", which matches no case in
                    // checkAnswer and so adds nothing.
                    answer = getTempAnswer(i);
                    checkAnswer(answer, i);
                }catch (IndexOutOfBoundsException e){
                    e.printStackTrace();
                }
            }

            resultDatabase = new ResultDatabase(this, DbNames.getDbFileName());
            ActivityTagSource activityTagSource = new ActivityTagSource(this, DbNames.getDbFileName());

            Calendar calendar = Calendar.getInstance();
            SimpleDateFormat monthFormat = new SimpleDateFormat("MMM"); // month
            String month = monthFormat.format(calendar.getTime());

            // Integer percent, e.g. 7 correct of 12 gives 700 / 12 = 58. `questionCount` must be
            // non-zero here.
            int percent = (score * 100) / questionCount;
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            // Whole hours from the elapsed seconds, for example 4000 s / 3600 = 1.
            int timeSpentHour = (int)(getTimeSpent() / 3600);
            int timeSpentMinute = (int)(getTimeSpent() % 3600);

            Log.d("timeSpentHour", "" + timeSpentHour);
            Log.d("timeSpentMinute", "" + timeSpentMinute);
            Log.d("timeSpentDiff", "" + getTimeSpent());

            // An exam result goes to the progress table, keyed by the selected course plus the
            // grade category and the list year. A unit result goes to a result table named from
            // the prefix and the shortened list year, stored under the 1-based `position`.
            if(isExam){
                activatedSubject.updateProgress(selectedSubjectPrefs.getSelectedCourse() + commonMethods.mapGradeToCategory(session.getSignUserGrade())
                        , listYear, percent, month, day, timeSpentHour, timeSpentMinute);
            }else {
                resultDatabase.recordResult(DbNames.getDbPrefix() +
                                "_ListUnit_" + DbNames.shortenTrialName(selectedSubjectPrefs.getListYearSelected()),
                        String.valueOf(position), percent);
            }

            dialogTitle = dialogLayout.findViewById(R.id.dialogTitle);
            donutProgress = dialogLayout.findViewById(R.id.dialogProgress);
            donutProgress.setText(score + "/" + questionCount);

            // Same value as `percent`. It is kept in a field so the dialog button and the later
            // finish branch can read it.
            performancePercent = (score * 100) / questionCount;
            donutProgress.setProgress(performancePercent);
            dialogTitle.setText(getPerformanceLabel(performancePercent));

            final GeneralSettingsPrefs finalGeneralPrefs = new GeneralSettingsPrefs();
            builder.setView(dialogLayout);
            builder.setPositiveButton("Next", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // The rating counter advances only at 20% or more. The rating prompt is
                    // offered whatever the score.
                    if (performancePercent >= 20){
                        finalGeneralPrefs.incrementRatingCounter();
                    }
                    selectedSubjectPrefs.clearTempAnswers();
                    CommonMethods.showRatingIfEligible(QuestionInstantActivity.this, performancePercent);
                }
            });

            dialog = builder.create();
            // Not cancellable, so the Next button is the only way to close it.
            dialog.setCancelable(false);
            dialog.show();

        }else {
            // Reached on any finish after the first. Nothing is rescored or recorded again.
            selectedSubjectPrefs.clearTempAnswers();
            CommonMethods.showRatingIfEligible(this, performancePercent);
        }

    }

    /**
     * Adds one to `score` only when `answer` is "A" to "D" and equals the stored answer at
     * `questionNum`. Any other value, such as the default "E", scores nothing. An index past the
     * list throws IndexOutOfBoundsException, which showFinishDialog catches.
     */
    public void checkAnswer(String answer, int questionNum){

        String actualAns;

        actualAns = questionList.get(questionNum).getAnswer();

        switch (answer){
            case "A":
                if("A".equals(actualAns)) score++;
                break;
            case "B":
                if("B".equals(actualAns)) score++;
                break;
            case "C":
                if("C".equals(actualAns)) score++;
                break;
            case "D":
                if("D".equals(actualAns)) score++;
                break;
        }

    }

    /**
     * Counts down one second per call, borrowing from higher units. For example 1:00:00 becomes
     * 0:59:59, 0:05:00 becomes 0:04:59 and 0:04:59 becomes 0:04:58. At 0:00:00 the values stay at
     * zero.
     */
    private void updateCountdown(){

        if(remainingHours >= 1 && remainingMinutes == 0 && remainingSeconds == 0){
            remainingHours = remainingHours - 1;
            remainingMinutes = 59;
            remainingSeconds = 59;
        }else if(remainingMinutes >= 1 && remainingSeconds == 0){
            remainingMinutes = remainingMinutes - 1;
            remainingSeconds = 59;
        }else if(remainingMinutes == 0 && remainingSeconds == 0){
            remainingMinutes = 0;
            remainingSeconds = 0;
        }else {
            remainingSeconds = remainingSeconds - 1;
        }

        // Pads to two digits, so 7 becomes "07". The hour is shown without padding.
        if(remainingMinutes < 10)
            minuteText = "0" + remainingMinutes;
        else minuteText = String.valueOf(remainingMinutes);

        if(remainingSeconds < 10)
            secondText = "0" + remainingSeconds;
        else secondText = String.valueOf(remainingSeconds);

        // The countdown keeps ticking while hidden; only the toolbar text changes.
        if(showTimer)
            toolbar.setTitle(remainingHours + ":" + minuteText + ":" + secondText);
        else
            toolbar.setTitle(selectedSubjectPrefs.getSelectedCourse());
    }

    /**
     * The key is the question index as a decimal string, for example "3". An index with no stored
     * value returns "E".
     */
    public String getTempAnswer(int index){
        SharedPreferences preferences = MyContext.getAppContext()
                .getSharedPreferences("TempAnswers", Context.MODE_PRIVATE);

        return preferences.getString(String.valueOf(index), "E");
    }

    /**
     * Elapsed seconds since onCreate minus the total paused seconds. For example, start 1000, now
     * 1600 and 120 paused give 480. Each call also overwrites the `endTime` and `elapsedTime`
     * fields.
     */
    public long getTimeSpent(){
        endTime = System.currentTimeMillis() / 1000L;
        elapsedTime = endTime - startTime - totalPauseTime;
        Log.d("timeSpentStart", "" + startTime);
        Log.d("timeSpentEnd", "" + endTime);
        Log.d("timeSpentPause", "" + totalPauseTime);
        Log.d("timeSpentDiff", "" + elapsedTime);
        return elapsedTime;
    }

    /**
     * Maps a percentage to a label. For example 100 gives "Excellent", 91 "Very Good", 90 "Good",
     * 51 "Fair" and 50 "Not Sufficient".
     */
    public String getPerformanceLabel(int performance) {
        String label;
        if (performance == 100) label = "Excellent";
        else if (performance > 90) label = "Very Good";
        else if (performance > 70) label = "Good";
        else if (performance > 50) label = "Fair";
        else label = "Not Sufficient";
        return label;
    }


    @Override
    protected void onPause() {
        super.onPause();
        Log.d("timeSpentActivity", "pause");
        // onResume turns this mark into a pause duration.
        pauseStartTime = System.currentTimeMillis() / 1000L;
    }

    @Override
    protected void onResume() {
        super.onResume();
        CommonMethods.updateLastUse();
        Log.d("timeSpentActivity", "resume");

        // Time spent paused is excluded from the measured time.
        if(pauseStartTime != 0){
            resumeTime = System.currentTimeMillis() / 1000L;
            pauseDuration = resumeTime - pauseStartTime;
            totalPauseTime = totalPauseTime + pauseDuration;
        }

        // Resetting both values means a resume with no pause before it, such as the first one
        // after onCreate, adds nothing.
        resumeTime = 0;
        pauseStartTime = 0;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case R.id.menu_question_finish:
                showFinishDialog();
                return true;
            case R.id.menu_question_timer:
                // `timerCount` starts at 0, so the first tap hides the countdown and the second
                // shows it again. Item 0 is the timer toggle.
                if(timerCount % 2 == 0){
                    showTimer = false;
                    toolbar.setTitle(selectedSubjectPrefs.getSelectedCourse());
                    menu.getItem(0).setIcon(ContextCompat.getDrawable(this, R.drawable.ic_timer_off_white_24dp));
                }else {
                    showTimer = true;
                    menu.getItem(0).setIcon(ContextCompat.getDrawable(QuestionInstantActivity.this, R.drawable.ic_timer_white_24dp));
                }
                timerCount++;
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu is kept so the timer icon can be swapped later in onOptionsItemSelected.
        this.menu = menu;
        getMenuInflater().inflate(R.menu.question,menu);
        menu.getItem(1).setIcon(ContextCompat.getDrawable(this, R.drawable.ic_assignment_turned_in_white_24dp));

        // The timer toggle only makes sense with a countdown, so it is hidden outside exam mode.
        if(!isExam){
            menu.getItem(0).setVisible(false);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_finish);

        commonMethods = new CommonMethods();
        activatedSubject = new ActivatedSubjectDatabase(this);

        // The intent must carry extras. The "isExam" flag decides which other keys are read.
        Bundle extras = this.getIntent().getExtras();
        isExam = extras.getBoolean("isExam");

        if(isExam){
            listYear = extras.getString("ListYear");
            remainingHours = extras.getInt("givenHour");
            remainingMinutes = extras.getInt("givenMinute");
        }else {
            questionCount = extras.getInt("QtyLength");
            extras.getInt("QtySum");
            position = extras.getInt("Position");
            subject = extras.getString("subject");
            unit = extras.getInt("Unit");
            grade = extras.getInt("grade");
        }

        // The incoming position is stored 1-based. In exam mode no position is passed, so `position`
        // becomes 1.
        position++;

        toolbar = findViewById(R.id.questionToolbar);
        setSupportActionBar(toolbar);
        // Start mark for getTimeSpent, in seconds.
        startTime = System.currentTimeMillis() / 1000L;

        if(!isExam)
            getSupportActionBar().setTitle(subject + " " + unit + ", Length " + questionCount);

        selectedSubjectPrefs = new SelectedSubjectPrefs();
        session = new UserServerPrefs();
        // Clears answers left from an earlier session before any can be scored.
        selectedSubjectPrefs.clearTempAnswers();

        LinearLayout linearLayout = findViewById(R.id.questionLinearLayout);

        questionRecycler = findViewById(R.id.questionRecycler);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        questionRecycler.setLayoutManager(linearLayoutManager);
        questionRecycler.setHasFixedSize(true);

        // In exam mode `questionCount` comes from counting the trial set, using the same priority
        // choice as the loader.
        if(isExam){
            Log.d("subjectDown", DbNames.getTrialDbName());
            loadQuestionsBySubject(DbNames.getTrialDbName());
            if(commonMethods.isPrioritySubject()){
                questionCount = questionDatabase.countQuestionsPriority(DbNames.getTrialDbName());
            }else {
                questionCount = questionDatabase.countQuestions(DbNames.getTrialDbName());
            }
        }else{
            loadQuestions();
        }

        populateRecycler();

        if(isExam){
            handler = new Handler();
            timerRunnable = new Runnable() {
                @Override
                public void run() {
                    // The runnable reposts itself before updating, so it ticks once a second until
                    // onDestroy removes it.
                    handler.postDelayed(this, 1000);
                    updateCountdown();
                }
            };
            handler.postDelayed(timerRunnable, 1000);
        }

    }

}
