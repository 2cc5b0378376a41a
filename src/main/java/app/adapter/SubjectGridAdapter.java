/*
 * Shows subjects as a grid of cards, each with a title and an image taken from two parallel
 * arrays, and a lock state looked up by title in ActivityTagSource over the activated-subject list
 * file. A card is drawn unlocked (no overlay, badge or note), downloadable (light overlay,
 * download badge, internet-to-download note) or locked (heavier overlay, lock badge,
 * internet-to-unlock note). A tap always stores the title in SelectedSubjectPrefs first. It then
 * opens SubjectActivity if the subject is unlocked, starts an availability check if the network is
 * up, or otherwise shows a toast. The row count comes from ActivatedSubjectDatabase rather than
 * from the arrays.
 */
package app.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvonia.ralvonia.R;
import com.ralvonia.ralvonia.activity.SubjectActivity;
import com.ralvonia.ralvonia.constant.CommonMethods;
import com.ralvonia.ralvonia.constant.DbNames;
import com.ralvonia.ralvonia.request.SubjectAvailabilityChecker;

import app.database.ActivatedSubjectDatabase;
import app.database.ActivityTagSource;
import app.prefs.SelectedSubjectPrefs;

public class SubjectGridAdapter extends RecyclerView.Adapter<SubjectGridAdapter.GridViewHolder> {

    String[] titles;
    int[] images;
    Activity activity;
    private ActivatedSubjectDatabase dataManager;
    private ActivityTagSource subjectAccess;
    private SelectedSubjectPrefs subjectPrefs;
    private CommonMethods commonMethods;

    public SubjectGridAdapter(Activity activity, String[] courses, int[] title_image) {
        this.titles = courses;
        this.images = title_image;
        this.activity = activity;
        // Used only to supply the item count.
        dataManager = new ActivatedSubjectDatabase(this.activity);
        subjectAccess = new ActivityTagSource(activity, DbNames.getActivatedSubjectListFile());
        subjectPrefs = new SelectedSubjectPrefs();
        commonMethods = new CommonMethods();
    }

    @Override
    public int getItemCount() {
        // The count comes from the database, not from titles.length. With 5 activated subjects but
        // 4 titles, binding position 4 throws ArrayIndexOutOfBoundsException.
        return dataManager.countActivatedSubjects();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onBindViewHolder(GridViewHolder holder, final int position) {
        holder.titleText.setText(titles[position]);
        holder.card.setPreventCornerOverlap(false);
        holder.image.setImageResource(images[position]);

        //initialize status of each grid
        if (subjectAccess.isSubjectUnlocked(titles[position])) {
            // Overlay alpha rises with how locked the subject is: 0.0 unlocked, 0.1 downloadable,
            // 0.5 locked. Resource 0 clears any badge left on a recycled card.
            holder.backgroundView.setAlpha((float) 0.0);
            holder.downloadImage.setImageResource(0);
            holder.bottomText.setVisibility(View.GONE);
        } else if (subjectAccess.isSubjectDownloadable(titles[position])) {
            holder.backgroundView.setAlpha((float) 0.1);
            holder.downloadImage.setImageResource(R.drawable.grid_download);
            holder.bottomText.setVisibility(View.VISIBLE);
            holder.bottomText.setText(activity.getResources().getText(R.string.requires_internet_to_download));
        } else {
            holder.backgroundView.setAlpha((float) 0.50);
            holder.downloadImage.setImageResource(R.drawable.locker2);
            holder.bottomText.setVisibility(View.VISIBLE);
            holder.bottomText.setText(activity.getResources().getText(R.string.requires_internet_to_unlock));
        }

        // The state is checked again at tap time rather than taken from the bind, so a subject
        // unlocked since this card was bound opens directly. The title is stored before branching,
        // so the selection is saved whichever branch runs.
        holder.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                subjectPrefs.setSelectedCourse(titles[position]);

                if (subjectAccess.isSubjectUnlocked(titles[position])) {
                    Intent intent = new Intent(activity, SubjectActivity.class);
                    activity.startActivity(intent);
                } else if (commonMethods.isNetworkAvailable(activity)) {
                    // Reached only for a subject that is not unlocked while a network is
                    // available. It receives just the activity, with the chosen title already
                    // stored in SelectedSubjectPrefs above.
                    SubjectAvailabilityChecker.checkSubjectAvailability(activity);
                } else {
                    Toast.makeText(activity, "Please connect to internet", Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    @Override
    public SubjectGridAdapter.GridViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_grid_view, parent, false);
        GridViewHolder viewHolder = new GridViewHolder(itemView);
        return viewHolder;
    }

    /**
     * backgroundView is a TextView used as a tint overlay whose alpha marks the lock state.
     * downloadImage carries the download or lock badge.
     */
    public static class GridViewHolder extends RecyclerView.ViewHolder {

        TextView backgroundView;
        CardView card;
        ImageView image;
        ImageView downloadImage;
        TextView titleText;
        TextView bottomText;


        GridViewHolder(View itemView) {
            super(itemView);
            card = (CardView) itemView.findViewById(R.id.grid_card);
            RelativeLayout middleRelative = (RelativeLayout) itemView.findViewById(R.id.grid_relative);
            image = (ImageView) itemView.findViewById(R.id.grid_image);
            downloadImage = (ImageView) itemView.findViewById(R.id.grid_download);
            titleText = (TextView) itemView.findViewById(R.id.grid_text);
            backgroundView = (TextView) itemView.findViewById(R.id.grid_background);
            bottomText = itemView.findViewById(R.id.grid_bottom_text);
        }
    }
}
