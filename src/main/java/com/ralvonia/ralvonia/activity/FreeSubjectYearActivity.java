/*
 * Lets a user pick two of seven subjects to unlock one free exam year. Every checkbox toggle calls
 * refreshSubjectSelection, which rebuilds selectedSubjects from the boxes' labels. Once two are
 * checked, it disables the unchecked boxes and enables the unlock button. Clicking unlock marks
 * the 2010 year unlocked in the activated-subject list for each chosen subject combined with the
 * grade category. It then clears the unlock-sample preference and opens PracticeActivity.
 */
package com.ralvonia.ralvonia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.ralvonia.ralvonia.R;
import com.ralvonia.ralvonia.constant.CommonMethods;
import com.ralvonia.ralvonia.constant.DbNames;

import app.database.ActivityTagSource;
import app.prefs.Preferences;
import app.prefs.UserServerPrefs;

import java.util.ArrayList;
import java.util.List;

public class FreeSubjectYearActivity extends AppCompatActivity {

    private CommonMethods commonMethods;
    private UserServerPrefs userSession;

    private Toolbar toolbar;
    private CheckBox biologyBox;
    private CheckBox mathsBox;
    private CheckBox physicsBox;
    private CheckBox chemistryBox;
    private CheckBox civicsBox;
    private CheckBox satBox;
    private CheckBox englishBox;
    private Button unlockButton;
    /**
     * Labels of the checked boxes, rebuilt from scratch on each toggle; the unlock handler reads
     * its first two entries.
     */
    private List<String> selectedSubjects;
    /**
     * Number of checked boxes counted by the last refresh; reset to zero before each recount so it
     * reflects only the current state.
     */
    private int selectedCount = 0;

    private void onChemistryToggled(CompoundButton button, boolean checked) {
        refreshSubjectSelection();
    }

    private void onCivicsToggled(CompoundButton button, boolean checked) {
        refreshSubjectSelection();
    }

    private void onSatToggled(CompoundButton button, boolean checked) {
        refreshSubjectSelection();
    }

    private void onEnglishToggled(CompoundButton button, boolean checked) {
        refreshSubjectSelection();
    }

    /**
     * The box's visible text is what gets stored, so the subject key later passed to unlockYear
     * depends on the layout's label.
     */
    private void addIfChecked(CheckBox box) {
        if (box.isChecked()) {
            selectedSubjects.add(box.getText().toString());
            selectedCount++;
        }
    }

    /**
     * Leaves checked boxes clickable and disables unchecked ones, so at the two-subject limit the
     * user can only uncheck.
     */
    private void syncBoxEnabled(CheckBox box) {
        if (box.isChecked()) {
            box.setEnabled(true);
        } else {
            box.setEnabled(false);
        }
    }

    private void syncAllBoxes() {
        syncBoxEnabled(biologyBox);
        syncBoxEnabled(mathsBox);
        syncBoxEnabled(physicsBox);
        syncBoxEnabled(chemistryBox);
        syncBoxEnabled(civicsBox);
        syncBoxEnabled(satBox);
        syncBoxEnabled(englishBox);
    }

    private void enableBox(CheckBox box) {
        box.setEnabled(true);
    }

    private void enableAllBoxes() {
        enableBox(biologyBox);
        enableBox(mathsBox);
        enableBox(physicsBox);
        enableBox(chemistryBox);
        enableBox(civicsBox);
        enableBox(satBox);
        enableBox(englishBox);
    }

    /**
     * Recounts from the boxes' current state. Example: checking biology then maths gives a count
     * of 2, so the other five boxes are disabled and unlock is enabled. Unchecking maths drops the
     * count to 1, which re-enables all seven boxes and disables unlock. Returns true when at least
     * two are checked.
     */
    private boolean refreshSubjectSelection() {
        selectedCount = 0;
        selectedSubjects.clear();
        addIfChecked(biologyBox);
        addIfChecked(mathsBox);
        addIfChecked(physicsBox);
        addIfChecked(chemistryBox);
        addIfChecked(civicsBox);
        addIfChecked(satBox);
        addIfChecked(englishBox);

        if (selectedCount >= 2) {
            syncAllBoxes();
            CommonMethods.enableView(unlockButton);
            return true;
        }

        // Below two, every box is re-enabled, undoing any limit set while two were checked.
        enableAllBoxes();
        CommonMethods.disableView(unlockButton);
        return false;
    }

    private void onBiologyToggled(CompoundButton button, boolean checked) {
        refreshSubjectSelection();
    }

    private void onMathsToggled(CompoundButton button, boolean checked) {
        refreshSubjectSelection();
    }

    private void onPhysicsToggled(CompoundButton button, boolean checked) {
        refreshSubjectSelection();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_free_subject_year);
        toolbar = (Toolbar) findViewById(R.id.freeSubjectYearToolbar);
        biologyBox = (CheckBox) findViewById(R.id.freeSubjectYearBiology);
        mathsBox = (CheckBox) findViewById(R.id.freeSubjectYearMaths);
        physicsBox = (CheckBox) findViewById(R.id.freeSubjectYearPhysics);
        chemistryBox = (CheckBox) findViewById(R.id.freeSubjectYearChemistry);
        civicsBox = (CheckBox) findViewById(R.id.freeSubjectYearCivics);
        satBox = (CheckBox) findViewById(R.id.freeSubjectYearSat);
        englishBox = (CheckBox) findViewById(R.id.freeSubjectYearEnglish);
        unlockButton = (Button) findViewById(R.id.freeSubjectYearUnlock);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        commonMethods = new CommonMethods();
        userSession = new UserServerPrefs();
        selectedSubjects = new ArrayList<>();

        // All seven listeners lead to the same recount, whichever box changed.
        biologyBox.setOnCheckedChangeListener((b, c) -> onBiologyToggled(b, c));
        mathsBox.setOnCheckedChangeListener((b, c) -> onMathsToggled(b, c));
        physicsBox.setOnCheckedChangeListener((b, c) -> onPhysicsToggled(b, c));
        chemistryBox.setOnCheckedChangeListener((b, c) -> onChemistryToggled(b, c));
        civicsBox.setOnCheckedChangeListener((b, c) -> onCivicsToggled(b, c));
        satBox.setOnCheckedChangeListener((b, c) -> onSatToggled(b, c));
        englishBox.setOnCheckedChangeListener((b, c) -> onEnglishToggled(b, c));

        unlockButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the activated-subject list source named by DbNames for this unlock.
                ActivityTagSource activityTagSource = new ActivityTagSource(FreeSubjectYearActivity.this, DbNames.getActivatedSubjectListFile());

                for (int i = 0; i < selectedSubjects.size(); i++) {
                    // The key is the subject label followed by the category that commonMethods
                    // maps from the stored grade.
                    activityTagSource.unlockYear(selectedSubjects.get(i) + commonMethods.mapGradeToCategory(userSession.getSignUserGrade()),
								// Free year
								"2010");
                }

                // The same long toast is queued three times, so the message stays on screen for
                // three toast durations in a row. get(0) and get(1) rely on the button being
                // enabled only when at least two subjects are selected.
                for (int i = 0; i < 3; i++) {
                    Toast.makeText(FreeSubjectYearActivity.this, "You can now access 2010 Exam of \n"
                            + selectedSubjects.get(0) + " and \n"
                            + selectedSubjects.get(1)
                            + " press the subjects", Toast.LENGTH_LONG).show();
                }

                // Clears the flag so the unlock sample is not offered again.
                Preferences.putBoolean("is_show_unlock_sample", false);

                Intent intent = new Intent(FreeSubjectYearActivity.this,
                        PracticeActivity.class);
                startActivity(intent);
                // finish drops this screen from the back stack, so back from PracticeActivity does
                // not return here.
                finish();
            }
        });

        // Unlock starts disabled until a recount finds two checked boxes.
        CommonMethods.disableView(unlockButton);
    }

}
