package net.calleza.QPay.Card.CardLists;

import android.graphics.drawable.Drawable;
import android.view.View;

public interface RecentsAdapter{

    /**
     * Returns the number of items in the set
     */
    int getCount();

    /**
     * Returns the recents item view for position
     */
    View getView(int position);

     /**
     * Returns the recents item title
     */
    String getTitle(int position);

    /**
     * Icon and header colour are looked up by the same position as getView and getTitle.
     */
    Drawable getIcon(int position);

    int getHeaderColor(int position);

}
