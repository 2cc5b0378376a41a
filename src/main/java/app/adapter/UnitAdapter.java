/*
 * Renders unit cards showing a number, a description, a question count, a badge and a rating
 * progress bar. The badge reads the selected course from SelectedSubjectPrefs on every bind. For
 * most courses it shows a grade from getUnitGrade, which combines the user's mapped grade category
 * with whether the unit number contains a hyphen. Cards after the first get zero margins. The
 * bar's drawable switches at a rating of 80, and the bar is removed when a unit has no questions.
 */
package app.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralvonia.ralvonia.R;
import com.ralvonia.ralvonia.constant.CommonMethods;
import com.ralvonia.ralvonia.model2.DataUnit;

import app.prefs.SelectedSubjectPrefs;
import app.prefs.UserServerPrefs;

import java.util.List;

public class UnitAdapter extends RecyclerView.Adapter<UnitAdapter.UnitViewHolder> {

    /**
     * The caller's list is kept by reference, so the adapter must be notified after the list
     * changes.
     */
    List<DataUnit> units;

    /**
     * The context is used only to load the progress drawables during binding.
     */
    Context context;

    private UserServerPrefs userPrefs;
    private SelectedSubjectPrefs courseInfo;
    private CommonMethods commonMethods;
    public UnitAdapter(List<DataUnit> units, Context context) {
        this.units = units;

        this.context = context;
        userPrefs = new UserServerPrefs();
        courseInfo = new SelectedSubjectPrefs();
        commonMethods = new CommonMethods();
    }



    public static class UnitViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout unitLayout;
        TextView icon;
        TextView unitNum;
        TextView unitDesc;
        TextView unitSize;

        ProgressBar progressBar;
        UnitViewHolder(View itemView) {
            super(itemView);
            unitLayout = (RelativeLayout)itemView.findViewById(R.id.cardUnitRelative);
            icon = (TextView)itemView.findViewById(R.id.cardUnitIcon);
            unitNum = (TextView)itemView.findViewById(R.id.cardUnitNum);
            unitDesc = (TextView)itemView.findViewById(R.id.cardUnitDesc);
            unitSize = (TextView)itemView.findViewById(R.id.cardUnitSize);

            progressBar = (ProgressBar)itemView.findViewById(R.id.cardUnitProgressBar);


        }
    }

    @Override
    public int getItemCount() {
        return units.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    // A unit number with a hyphen belongs to the higher grade (12 or 10),
    // one without a hyphen to the lower grade (11 or 9)
    public int getUnitGrade(String unitNumber){
        // The result stays 0 when the mapped grade is neither 12 nor 10, and the badge then shows
        // "0".
        int unitGrade = 0;
        // With category 12, "3-2" gives 12 and "3" gives 11. With category 10, the same numbers
        // give 10 and 9.
        if( commonMethods.mapGradeToCategory(userPrefs.getSignUserGrade()) == 12){
            if(unitNumber.contains("-")){
                unitGrade = 12;
            }else{
                unitGrade = 11;
            }
        }else if( commonMethods.mapGradeToCategory(userPrefs.getSignUserGrade()) == 10){
            if(unitNumber.contains("-")){
                unitGrade = 10;
            }else{
                unitGrade = 9;
            }
        }
        return unitGrade;
    }

    @Override
    public void onBindViewHolder(UnitViewHolder unitViewHolder, final int position) {

        // Every position from 1 onward gets new full-width params with all margins zero. Position
        // 0 keeps the params from the inflated layout.
        if(position >= 1){
            RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            rl.setMargins(0, 0, 0, 0);
            unitViewHolder.unitLayout.setLayoutParams(rl);
        }

        // The comparisons are case-sensitive, and getSelectedCourse must not return null because
        // equals is called on its result.
        if( courseInfo.getSelectedCourse().equals("Sat") ||
                courseInfo.getSelectedCourse().equals("English")){
            unitViewHolder.icon.setText("O");
        }else{
            // The badge shows the derived grade as text, for example "12" for unit "3-2" in
            // category 12.
            unitViewHolder.icon.setText(String.valueOf(getUnitGrade(units.get(position).getUnitNum())));
        }
        unitViewHolder.unitNum.setText(units.get(position).getUnitNum());
        unitViewHolder.unitDesc.setText(units.get(position).getUnitDescription());
        // Concatenating with "" turns the int count into text; setText with a bare int would be
        // read as a resource id.
        unitViewHolder.unitSize.setText(""+units.get(position).getQty());
        // The rating is used directly as the progress value, so it must be on the bar's scale.
        unitViewHolder.progressBar.setProgress(units.get(position).getRating());

        // A rating of 79 loads the low drawables and a rating of 80 loads the high ones.
        if(units.get(position).getRating()<80){
            Drawable drawable = context.getResources().getDrawable(R.drawable.a_progress_low);
            unitViewHolder.progressBar.setProgressDrawable(drawable);

            Drawable circleDrawable = context.getResources().getDrawable(R.drawable.a_circle_low);

        }else{
            Drawable drawable = context.getResources().getDrawable(R.drawable.a_progress_high);
            unitViewHolder.progressBar.setProgressDrawable(drawable);

            Drawable circleDrawable = context.getResources().getDrawable(R.drawable.a_circle_high);

        }
        // hide progress bar if the unit has no questions
        if( units.get(position).getQty() >= 1){
            unitViewHolder.progressBar.setVisibility(View.VISIBLE);
        }else{
            unitViewHolder.progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public UnitViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Passing false lets the RecyclerView attach the card itself, while the parent still
        // supplies its layout params.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_card_view_unit, viewGroup, false);
        UnitViewHolder pvh = new UnitViewHolder(v);
        return pvh;
    }
}
