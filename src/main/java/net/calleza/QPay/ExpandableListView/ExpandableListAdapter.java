/*
 * Supplies the rows of an ExpandableListView menu from a list of header models and a map from each
 * header to its child labels. The list view calls getGroupCount and getGroupView for each header,
 * and getChildrenCount, getChild and getChildView for the items under an expanded header. Headers
 * and labels are read by position from the lists held by reference, so changes to them show once
 * the list view redraws. A recycled row view is reused when one is passed in, and a layout is
 * inflated only when none is.
 */
package net.calleza.QPay.ExpandableListView;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

import net.calleza.QPay.MainActivity;
import net.calleza.QPay.R;

public class ExpandableListAdapter extends BaseExpandableListAdapter {

    private MainActivity mContext;
    private List<ExpandedMenuModel> mListDataHeader;
    /**
     * Keys are the header objects from mListDataHeader; ExpandedMenuModel declares no equals or
     * hashCode, so a lookup finds a list only for that same instance.
     */
    private HashMap<ExpandedMenuModel, List<String>> mListDataChild;
    ExpandableListView listView;

    public ExpandableListAdapter(MainActivity context, List<ExpandedMenuModel> listDataHeader,
                                 HashMap<ExpandedMenuModel, List<String>> listChildData, ExpandableListView listView) {
        this.mContext = context;
        this.mListDataHeader = listDataHeader;
        this.mListDataChild = listChildData;
        this.listView = listView;
    }

    @Override
    public Object getChild(int groupPosition, int childPosititon) {
        this.mListDataChild.get(this.mListDataHeader.get(groupPosition)).get(childPosititon).toString();
        // Looks up the header at groupPosition, then that header's child list, then the label at
        // childPosititon; a header with no entry in the map gives a null list and a
        // NullPointerException.
        return this.mListDataChild.get(this.mListDataHeader.get(groupPosition)).get(childPosititon);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions, and hasStableIds returns false, so the list view does not rely
        // on an id staying tied to one item.
        return childPosition;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {

        // The cast holds because the map's values are lists of strings.
        final String childText = (String) getChild(groupPosition, childPosition);

        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this.mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.list_submenu, null);
        }

        TextView txtListChild = (TextView) convertView
                .findViewById(R.id.submenu);
        TextView txt_reward = (TextView) convertView.findViewById(R.id.count_unverify);

        txtListChild.setText(childText);

        // The count_unverify view is shown only for a child whose label is exactly this text;
        // every other row hides it, which also clears it from a recycled view that showed it
        // before.
        if (childText.equals("KYC(Know your customer)")) {
            txt_reward.setVisibility(View.VISIBLE);
        } else {
            txt_reward.setVisibility(View.GONE);
        }


        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Groups at positions 0 through 5 report no children whatever the map holds, so they never
        // expand and getGroupView hides their icon. From position 6 on, the count is the size of
        // that header's child list.
        if (groupPosition == 0 || groupPosition == 1 || groupPosition == 2 || groupPosition == 3 ||
                groupPosition == 4 || groupPosition == 5) {
            return 0;
        } else {
            return this.mListDataChild.get(this.mListDataHeader.get(groupPosition)).size();
        }

    }

    @Override
    public Object getGroup(int groupPosition) {
        return this.mListDataHeader.get(groupPosition);
    }

    @Override
    public int getGroupCount() {

        return this.mListDataHeader.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {

        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this.mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.listheader, null);
        }

        ExpandedMenuModel headerTitle = (ExpandedMenuModel) getGroup(groupPosition);

        TextView lblListHeader = (TextView) convertView.findViewById(R.id.submenu);
        ImageView header_icon_image = (ImageView) convertView.findViewById(R.id.iconimage);
        ImageView header_icon_add = (ImageView) convertView.findViewById(R.id.iconAdd);

        lblListHeader.setText(headerTitle.getIconName());
        header_icon_image.setImageResource(headerTitle.getIconImg());

        // The icon is shown only for groups with children, and it switches between the expand and
        // collapse drawables with isExpanded.
        if (getChildrenCount(groupPosition) == 0) {
            header_icon_add.setVisibility(View.GONE);
        } else {
            header_icon_add.setVisibility(View.VISIBLE);
            header_icon_add.setImageResource(R.drawable.ic_action_expand);

            if (isExpanded) {
                header_icon_add.setImageResource(R.drawable.ic_action_collapse);
            } else {
                header_icon_add.setImageResource(R.drawable.ic_action_expand);
            }
        }

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
