/*
 * Shows one card per DataUnitAll exam unit with its year, progress arc, allowed time, time spent,
 * last practice date and booklet. Each card takes one of three layouts from the unit's status:
 * locked, ready to download or downloaded. Tapping the locker area shows a message from
 * Preferences. Tapping the download area stores the year and opens DownloadActivity. Tapping the
 * card body stores the year, asks how answers should be shown, and opens one of two question
 * activities with the unit's year and given time.
 */
package app.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvonia.ralvonia.R;
import com.ralvonia.ralvonia.activity.PaymentVideoActivity;
import com.ralvonia.ralvonia.activity.QuestionFinishActivity;
import com.ralvonia.ralvonia.activity.QuestionInstantActivity;
import com.ralvonia.ralvonia.constant.AppConstants;
import com.ralvonia.ralvonia.constant.CommonMethods;
import com.ralvonia.ralvonia.model2.DataTimeSpent;
import com.ralvonia.ralvonia.model2.DataUnitAll;
import com.ralvonia.ralvonia.request.DownloadActivity;
import com.github.lzyzsd.circleprogress.ArcProgress;

import app.database.ActivatedSubjectDatabase;
import app.database.ActivityTagSource;
import app.prefs.GeneralSettingsPrefs;
import app.prefs.Preferences;
import app.prefs.SelectedSubjectPrefs;
import app.prefs.UserServerPrefs;

import java.util.List;

public class UnitAllAdapter extends RecyclerView.Adapter<UnitAllAdapter.UnitAllHolder> {
    private Activity activity;
    List<DataUnitAll> units;
    private UserServerPrefs userPrefs;
    private GeneralSettingsPrefs examPrefs;
    private SelectedSubjectPrefs sessionStore;
    private CommonMethods commonMethods;
    /**
     * Database file name built from the selected course in lower case, then the category
     * mapGradeToCategory gives for getSignUserGrade, then the ".db" suffix; it is computed once,
     * at construction.
     */
    String dbName;
    private ActivatedSubjectDatabase timeSpentRepository;
    private List<DataTimeSpent> timeSpent;

    public UnitAllAdapter(Activity activity, List<DataUnitAll> units, LinearLayout bottomSheetDownloadRoot, LinearLayout bottomSheetCancelRoot, TextView bottomSheetProgressTitle, TextView bottomSheetStatusTitle) {
        this.activity = activity;
        this.units = units;
        commonMethods = new CommonMethods();
        sessionStore = new SelectedSubjectPrefs();
        userPrefs = new UserServerPrefs();
        examPrefs = new GeneralSettingsPrefs();
        dbName = sessionStore.getSelectedCourse().toLowerCase() + commonMethods.mapGradeToCategory(userPrefs.getSignUserGrade()) + ".db";
        ActivityTagSource activityTagSource = new ActivityTagSource(activity, dbName);

        timeSpentRepository = new ActivatedSubjectDatabase(activity);
        // The time-spent list is read from ActivatedSubjectDatabase once, when the adapter is
        // built.
        timeSpent = timeSpentRepository.getTimeSpentList();
    }

    @Override
    public int getItemCount() {
        return units.size();
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onBindViewHolder(UnitAllHolder holder, int position) {
        // Builds the time-spent label from getSpentMinute. spentMinutes starts as the value over 60
        // and spentHours as the value over 3600. From 60 up, spentMinutes keeps only its remainder.
        // For example, 4500 gives 75 and 1, so "1:15"; 11100 gives 185 and 3, so "3:05"; 3000
        // gives 50 and 0, so "0:50".
        int spentMinutes = units.get(position).getSpentMinute() / 60;
        int spentHours = units.get(position).getSpentMinute() / 3600;

        if (spentMinutes >= 60) {
            spentMinutes = spentMinutes % 60;
        }

        // Given minutes are zero-padded to two digits: 5 becomes "05" and 30 stays "30", so
        // givenHour 2 with givenMinute 5 shows "2:05". Spent minutes are padded the same way after
        // the reduction above.
        String givenMinuteText = units.get(position).getGivenMinute() <= 9 ? "0" + units.get(position).getGivenMinute() : "" + units.get(position).getGivenMinute();
        String spentMinuteText = spentMinutes <= 9 ? "0" + spentMinutes : "" + spentMinutes;

        // This network and time check only chooses which of two messages goes to the log; it does
        // not change what the row shows.
        if (commonMethods.isNetworkAvailable(activity) && commonMethods.isTimeAndMinuteValid()) {
            Log.d("submitDateOnceMinute", "allowed");
        } else {
            Log.d("submitDateOnceMinute", "not allowed");
        }



        // The unit's status is compared with the first three UNIT_STATUSES entries, in order. A
        // status equal to none of them leaves every visibility as it was before this bind.
        String[] statuses = AppConstants.UNIT_STATUSES;
        if (units.get(position).getStatus().equals(statuses[0])) {

            // Locked: the cover and the locker area show, while the grid, the download prompt and
            // the downloaded label are hidden.
            holder.coverView.setVisibility(View.VISIBLE);
            holder.gridLayout.setVisibility(View.GONE);
            holder.downloadedText.setVisibility(View.GONE);
            holder.downloadRoot.setVisibility(View.GONE);
            holder.lockerRoot.setVisibility(View.VISIBLE);
            if (CommonMethods.isEmulatorBuild()) {
                holder.videoButton.setVisibility(View.GONE);
            } else {
                holder.videoButton.setVisibility(View.GONE);
            }

        } else if (units.get(position).getStatus().equals(statuses[1])) {
            // Not yet downloaded: only the download area shows, with the trial wording when
            // isTrial is true.
            holder.coverView.setVisibility(View.GONE);
            holder.gridLayout.setVisibility(View.GONE);
            holder.downloadedText.setVisibility(View.GONE);

            String text = activity.getResources().getString(R.string.download_text);
            if (units.get(position).isTrial()) {
                text = activity.getResources().getString(R.string.download_trial_text);
            }

            holder.downloadText.setText(text);
            holder.downloadRoot.setVisibility(View.VISIBLE);
            holder.lockerRoot.setVisibility(View.GONE);
            holder.videoButton.setVisibility(View.GONE);
        } else if (units.get(position).getStatus().equals(statuses[2])) {
            // Downloaded: the grid and the downloaded label show, with the trial wording for trial
            // units.
            holder.coverView.setVisibility(View.GONE);
            holder.gridLayout.setVisibility(View.VISIBLE);

            String downloadedText = activity.getResources().getString(R.string.downloaded_text);
            if (units.get(position).isTrial()) {
                downloadedText = activity.getResources().getString(R.string.downloaded_trial_text);
            }

            holder.downloadedText.setVisibility(View.VISIBLE);
            holder.downloadedText.setText(downloadedText);
            holder.downloadRoot.setVisibility(View.GONE);
            holder.lockerRoot.setVisibility(View.GONE);
            holder.videoButton.setVisibility(View.GONE);
        }


        // The message is read from Preferences at tap time, so it reflects the latest stored
        // value.
        holder.lockerRoot.setOnClickListener(v -> Toast.makeText(activity, Preferences.getString("for_unpaid_message"), Toast.LENGTH_LONG).show());

        holder.downloadRoot.setOnClickListener(v -> {
            // The intent carries no extras, so the chosen year is stored in sessionStore before
            // DownloadActivity starts.
            sessionStore.setListYearSelected(units.get(position).getYear());
            Intent intent = new Intent(activity, DownloadActivity.class);
            activity.startActivity(intent);

        });

        // This listener is set for every status, so the answer dialog opens from the inner layout
        // whatever the unit's status is.
        holder.innerLayout.setOnClickListener(v -> {
            // The bundle is built before the dialog, so both choices send the same year, exam flag
            // and given time.
            Bundle bundle = new Bundle();
            sessionStore.setListYearSelected(units.get(position).getYear());
            bundle.putString("ListYear", units.get(position).getYear());
            bundle.putBoolean("isExam", true);
            bundle.putInt("givenHour", units.get(position).getGivenHour());
            bundle.putInt("givenMinute", units.get(position).getGivenMinute());

            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            LayoutInflater factory = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            final View dialogView = factory.inflate(R.layout.dialog_answer_option, null);

            RadioButton atEnd = dialogView.findViewById(R.id.dialogAnswerAtEnd);
            RadioButton onclick = dialogView.findViewById(R.id.dialogAnswerOptionOnclick);

            builder.setView(dialogView);
            final AlertDialog dialog = builder.create();
            dialog.show();

            // Choosing to see answers at the end stores false for show-answer-on-click and opens
            // QuestionFinishActivity; the dialog is dismissed first.
            atEnd.setOnClickListener(v1 -> {
                examPrefs.setShowAnswerOnclick(false);
                dialog.dismiss();
                Intent intent = new Intent(activity, QuestionFinishActivity.class);
                intent.putExtras(bundle);
                activity.startActivity(intent);
            });

            // Choosing instant answers stores true and opens QuestionInstantActivity with the same
            // bundle.
            onclick.setOnClickListener(v12 -> {
                examPrefs.setShowAnswerOnclick(true);
                dialog.dismiss();
                Intent intent = new Intent(activity, QuestionInstantActivity.class);
                intent.putExtras(bundle);
                activity.startActivity(intent);
            });

        });

        holder.videoButton.setOnClickListener(v -> {

            Intent intent = new Intent(activity, PaymentVideoActivity.class);
            activity.startActivity(intent);
        });

        Log.d("myLog" + UnitAllAdapter.class.getSimpleName(), units.get(position).getYear() + " " + units.get(position).getProgress() + units.get(position).getGivenHour() + "status - " + units.get(position).getStatus());
        holder.year.setText("" + units.get(position).getYear());
        // getProgress goes straight to the ArcProgress, so its scale must match the arc's maximum.
        holder.progress.setProgress(units.get(position).getProgress());
        holder.givenTime.setText(units.get(position).getGivenHour() + ":" + givenMinuteText);
        holder.timeSpentText.setText(spentHours + ":" + spentMinuteText);

        // "-" as the practiced month marks that there is no practice date, and it is shown alone.
        // Otherwise month and day are joined with "/", so 3 and 14 give "3/14".
        if (units.get(position).getPracticedMonth().equals("-")) {
            holder.lastPracticed.setText("-");
        } else {
            holder.lastPracticed.setText(units.get(position).getPracticedMonth() + "/" + units.get(position).getPracticedDay());
        }

        holder.booklet.setText("" + units.get(position).getBooklet());
    }

    @NonNull
    @Override
    public UnitAllHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        View view = inflater.inflate(R.layout.item_unit_all, viewGroup, false);
        return new UnitAllHolder(view);
    }

    @Override
    public long getItemId(int position) {
        // Item ids equal row indices, like the view type below.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so a holder is only rebound to the position it was
        // created for, and the per-status visibilities set for one unit are not carried to
        // another.
        return position;
    }

    public static class UnitAllHolder extends RecyclerView.ViewHolder {
        private RelativeLayout innerLayout;
        private FrameLayout downloadRoot, lockerRoot;
        private TextView downloadText, downloadedText;
        private TextView year;
        private TextView givenTime;
        private TextView timeSpentText;
        private TextView lastPracticed;
        private TextView booklet;
        private TextView videoButton;
        private TextView coverView;
        private ArcProgress progress;
        private GridLayout gridLayout;

        /**
         * Views come from item_unit_all, including the include_ ids of the download and locker
         * areas; each is looked up once per holder.
         */
        UnitAllHolder(View itemView) {
            super(itemView);
            innerLayout = itemView.findViewById(R.id.itemUnitAllRelativeInner);
            downloadText = itemView.findViewById(R.id.include_download_text);
            downloadedText = itemView.findViewById(R.id.include_downloaded_text);
            lockerRoot = itemView.findViewById(R.id.include_locker_root_layout);
            downloadRoot = itemView.findViewById(R.id.include_download_root_layout);
            progress = itemView.findViewById(R.id.itemUnitAllProgress);
            year = itemView.findViewById(R.id.itemUnitAllYear);
            givenTime = itemView.findViewById(R.id.itemUnitAllGivenTime);
            timeSpentText = itemView.findViewById(R.id.itemUnitAllTimeSpent);
            lastPracticed = itemView.findViewById(R.id.itemUnitAllLastPracticed);
            booklet = itemView.findViewById(R.id.itemUnitAllBooklet);
            videoButton = itemView.findViewById(R.id.itemUnitAllVideo);
            coverView = itemView.findViewById(R.id.itemUnitAllCover);
            gridLayout = itemView.findViewById(R.id.itemUnitAllGridLayout);
        }
    }
}
