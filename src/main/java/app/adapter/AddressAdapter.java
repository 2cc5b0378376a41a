/*
 * Shows a list of DataAddress entries in a RecyclerView, one item_address row per entry, each with
 * a text, an icon and a response-time text. The adapter keeps the list it was given and reads it
 * on every count and bind, so changes to that list reach the screen when the RecyclerView next
 * rebinds.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvonia.ralvonia.R;
import com.ralvonia.ralvonia.activity.ChangeUserActivity;
import com.ralvonia.ralvonia.constant.CommonMethods;
import com.ralvonia.ralvonia.model2.DataAddress;

import app.course.ui.SubjectAllFragment;

import java.util.List;

public class AddressAdapter extends RecyclerView.Adapter<AddressAdapter.AddressHolder> {
    List<DataAddress> addresses;

    public AddressAdapter(List<DataAddress> addresses) {
        this.addresses = addresses;
    }

    /**
     * Static check that returns true as soon as any one of the three build or device checks
     * reports true; it uses no adapter state, so it can be called without an instance.
     */
    public static boolean canAccess(){
        return ChangeUserActivity.isTestKeysBuild() || CommonMethods.isEmulatorBuild() || SubjectAllFragment.isDeviceRooted();
    }

    @Override
    public int getItemCount() {
        return addresses.size();
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onBindViewHolder(AddressHolder holder, int i) {
        // Each row reads the entry at index i; getImage is passed to setImageResource, so it is
        // read as a drawable resource id.
        holder.title.setText(addresses.get(i).getText());
        holder.image.setImageResource(addresses.get(i).getImage());
        holder.responseTime.setText(addresses.get(i).getResponseTime());

    }

    @NonNull
    @Override
    public AddressHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        View view = inflater.inflate(R.layout.item_address, viewGroup, false);
        return new AddressHolder(view);
    }

    public static class AddressHolder extends RecyclerView.ViewHolder {
        TextView title;
        TextView responseTime;
        ImageView image;

        /**
         * The three views are looked up once per holder, so binding only has to set their content.
         */
        AddressHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.itemAddressText);
            responseTime = itemView.findViewById(R.id.itemAddressResponseTime);
            image = itemView.findViewById(R.id.itemAddressImage);
        }
    }
}
