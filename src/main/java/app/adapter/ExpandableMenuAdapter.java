/*
 * Feeds an ExpandableListView with a two-level text menu. groups holds the top-level labels, and
 * children holds, at the same index, the labels shown under each group. Counts and items are read
 * straight from the two arrays, so children needs a row for every group index. Otherwise
 * getChildrenCount and getChildView throw ArrayIndexOutOfBoundsException for that group.
 */
package app.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.ralvonia.ralvonia.R;

public class ExpandableMenuAdapter extends BaseExpandableListAdapter {
    Context context;
    String[] groups;
    String[][] children;

    public ExpandableMenuAdapter(Context ctx, String[] groupMenu, String[][] childMenu) {
        context = ctx;
        this.groups = groupMenu;
        this.children = childMenu;
    }

    public Object getChild(int groupPosition, int childPosition) {
        return children[groupPosition][childPosition];
    }

    /**
     * The id is only the index inside its group, so the first child of every group gets id 0;
     * hasStableIds returns false to match.
     */
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /**
     * convertView is ignored and a new item_expandable_child row is inflated on every call; the
     * holder lives only for this call. Each bind also writes the child label to the debug log.
     */
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ExpandableViewHolder holder = new ExpandableViewHolder();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        convertView = inflater.inflate(R.layout.item_expandable_child, parent, false);
        CardView card = (CardView) convertView.findViewById(R.id.itemChildCard);
        holder.childText = (TextView) convertView.findViewById(R.id.itemChildTextview);
        holder.childText.setText(children[groupPosition][childPosition]);
        Log.d("myLog2",children[groupPosition][childPosition]);
        return convertView;
    }

    public int getChildrenCount(int groupPosition) {
        return children[groupPosition].length;
    }

    public Object getGroup(int groupPosition) {
        return groups[groupPosition];
    }

    public int getGroupCount() {
        return groups.length;
    }

    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * Builds a fresh item_expandable_parent row each time, so the expanded or collapsed drawable
     * always follows the isExpanded flag the list passes for this call.
     */
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ExpandableViewHolder holder = new ExpandableViewHolder();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        convertView = inflater.inflate(R.layout.item_expandable_parent, parent, false);
        CardView card = (CardView) convertView.findViewById(R.id.itemParentCard);
        holder.parentText = (TextView) convertView.findViewById(R.id.itemParentTextview);
        holder.parentText.setText(groups[groupPosition]);
        // left drawable depends on whether the group is expanded
        if (isExpanded){
            holder.parentText.setCompoundDrawablesWithIntrinsicBounds(2131230986,0,0,0);
        }
        else {
            holder.parentText.setCompoundDrawablesWithIntrinsicBounds(2131230984,0,0,0);
        }

        return convertView;
    }

    public boolean hasStableIds() {
        return false;
    }

    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Holds the label views of one row: a group row fills only parentText and a child row only
     * childText.
     */
    public static class ExpandableViewHolder {
        TextView parentText, childText;
    }
}
