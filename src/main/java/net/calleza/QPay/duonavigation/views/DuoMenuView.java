package net.calleza.QPay.duonavigation.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * Side-menu panel: a header, an expandable list of options and a footer, top to bottom. Taps are
 * reported to the OnMenuClickListener. A header without sub-items is an option itself; a header
 * with sub-items expands, and each sub-item is an option.
 */
public class DuoMenuView extends LinearLayout {

    /**
     * Receives the menu taps. objectClicked is the tapped header or sub-item of the list adapter.
     */
    public interface OnMenuClickListener {
        void onFooterClicked();

        void onHeaderClicked();

        void onOptionClicked(int position, Object objectClicked);
    }

    private final FrameLayout header;
    private final FrameLayout footer;
    private final ExpandableListView listView;
    private OnMenuClickListener listener;

    public DuoMenuView(Context context) {
        this(context, null);
    }

    public DuoMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        header = new FrameLayout(context);
        listView = new ExpandableListView(context);
        listView.setGroupIndicator(null);
        footer = new FrameLayout(context);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        header.setOnClickListener(v -> {
            if (listener != null) {
                listener.onHeaderClicked();
            }
        });
        footer.setOnClickListener(v -> {
            if (listener != null) {
                listener.onFooterClicked();
            }
        });
        listView.setOnGroupClickListener((parent, v, groupPosition, id) -> {
            ExpandableListAdapter adapter = parent.getExpandableListAdapter();
            if (adapter.getChildrenCount(groupPosition) > 0) {
                // Let the list expand or collapse the header.
                return false;
            }
            if (listener != null) {
                listener.onOptionClicked(groupPosition, adapter.getGroup(groupPosition));
            }
            return true;
        });
        listView.setOnChildClickListener((parent, v, groupPosition, childPosition, id) -> {
            if (listener != null) {
                listener.onOptionClicked(childPosition, parent.getExpandableListAdapter().getChild(groupPosition, childPosition));
            }
            return true;
        });
    }

    public void setOnMenuClickListener(OnMenuClickListener listener) {
        this.listener = listener;
    }

    public void setHeaderView(View view) {
        header.removeAllViews();
        header.addView(view);
    }

    public void setFooterView(View view) {
        footer.removeAllViews();
        footer.addView(view);
    }

    /**
     * The list that shows the options; its adapter is set by the host.
     */
    public ExpandableListView getListView() {
        return listView;
    }
}
