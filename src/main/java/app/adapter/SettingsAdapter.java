/*
 * Shows each DataTextImage entry as a settings row made of a text and an image resource. The
 * RecyclerView asks getItemCount for the size, asks onCreateViewHolder for a row whose two views
 * are looked up once, and calls onBindViewHolder to fill the row at a given position.
 */
package app.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralvonia.ralvonia.R;
import com.ralvonia.ralvonia.model2.DataTextImage;

import java.util.List;

public class SettingsAdapter extends RecyclerView.Adapter<SettingsAdapter.SettingsViewHolder> {

    /**
     * The caller's list is kept by reference, so the adapter must be notified after the list
     * changes.
     */
    List<DataTextImage> items;
    public SettingsAdapter(List<DataTextImage> items){
        this.items = items;
    }

    public static class SettingsViewHolder extends RecyclerView.ViewHolder {
        TextView text;
        ImageView image;
        SettingsViewHolder(View itemView) {
            super(itemView);
            text = (TextView)itemView.findViewById(R.id.itemSettingsText);
            image = (ImageView)itemView.findViewById(R.id.itemSettingsImage);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }
    @Override
    public void onBindViewHolder(SettingsViewHolder holder, final int position) {
        // Only position 3, the fourth row, sets the text background to transparent. Every other
        // position leaves the holder's background as it already is.
        if(position == 3 ){
            holder.text.setBackgroundColor(Color.TRANSPARENT);
        }

        holder.text.setText(items.get(position).getText());

        // getImage must return a drawable resource id, because setImageResource takes an id rather
        // than an image.
        holder.image.setImageResource(items.get(position).getImage());

    }
    @Override
    public SettingsViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Passing false lets the RecyclerView attach the row itself, while the parent still
        // supplies the layout params.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_settings, viewGroup, false);
        SettingsViewHolder pvh = new SettingsViewHolder(v);
        return pvh;
    }


}
