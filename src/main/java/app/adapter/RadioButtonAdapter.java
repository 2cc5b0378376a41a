/*
 * Feeds a RecyclerView with one radio button per DataTextOnly entry, showing only that entry's
 * text. onCreateViewHolder inflates a row and caches its button, and onBindViewHolder copies the
 * text for one position into it.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import com.ralvonia.ralvonia.R;
import com.ralvonia.ralvonia.model2.DataTextOnly;

import java.util.List;

public class RadioButtonAdapter extends RecyclerView.Adapter<RadioButtonAdapter.ChoiceViewHolder> {

    /**
     * The caller's list is kept by reference, so the adapter must be notified after the list
     * changes.
     */
    List<DataTextOnly> items;
    public RadioButtonAdapter(List<DataTextOnly> items){
        this.items = items;
    }

    public static class ChoiceViewHolder extends RecyclerView.ViewHolder {
        RadioButton label;
        ChoiceViewHolder(View itemView) {
            super(itemView);
            // The button is looked up once per holder, so each later bind reuses it without
            // searching the view tree.
            label = (RadioButton)itemView.findViewById(R.id.item_radiobutton);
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
    public void onBindViewHolder(ChoiceViewHolder holder, final int position) {
        // position indexes items directly, so it must be below getItemCount.
        holder.label.setText(items.get(position).getText());
    }
    @Override
    public ChoiceViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Passing false lets the RecyclerView attach the row itself, while the parent still
        // supplies the row's layout params.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_radiobutton, viewGroup, false);
        ChoiceViewHolder pvh = new ChoiceViewHolder(v);
        return pvh;
    }


}
