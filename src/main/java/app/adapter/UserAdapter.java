/*
 * Binds a list of DataUser entries to rows inflated from item_user, each with a title, a detail
 * line and an icon. The list is held by reference, so its current size and contents are read each
 * time a row is bound.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralvonia.ralvonia.R;
import com.ralvonia.ralvonia.model2.DataUser;

import java.util.List;

public class UserAdapter extends RecyclerView.Adapter<UserAdapter.ViewHolder> {

    /**
     * Not copied, so changes to this list appear only after the adapter is notified of them.
     */
    List<DataUser> items;

    public UserAdapter(Context context, List<DataUser> items) {
        this.items = items;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView text, textDetail;
        ImageView image;

        ViewHolder(View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.itemUserText);
            textDetail = itemView.findViewById(R.id.itemUserTextDetail);
            image = itemView.findViewById(R.id.itemUserImage);

        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is passed
        // only so the layout params resolve.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_user, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final String txt = items.get(position).getText();

        // Any title containing "Change Password" gets a masked detail line instead of the item's
        // stored detail.
        if (txt.contains("Change Password")){
            holder.textDetail.setText("*******");
        } else {
            holder.textDetail.setText(items.get(position).getTextDetail());
        }

        holder.text.setText(txt);
        // getImage must return a drawable resource ID, because it is passed to setImageResource.
        holder.image.setImageResource(items.get(position).getImage());
    }


}
