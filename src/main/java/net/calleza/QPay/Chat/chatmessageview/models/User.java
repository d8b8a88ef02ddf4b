/*
 * Mutable record of a chat participant's id, name and icon bitmap; the constructor sets all three
 * and setters can replace each one.
 */
package net.calleza.QPay.Chat.chatmessageview.models;

import android.graphics.Bitmap;

public class User {
    private String mId;
    private String mName;
    /**
     * The constructor stores the Bitmap reference as given and checks nothing, so this may be
     * null.
     */
    private Bitmap mIcon;

    public User(String id, String name, Bitmap icon) {
        mId = id;
        mName = name;
        mIcon = icon;
    }

    public Bitmap getIcon() {
        return mIcon;
    }

    public String getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    public void setIcon(Bitmap icon) {
        mIcon = icon;
    }

    public void setId(String id) {
        mId = id;
    }

    public void setName(String name) {
        mName = name;
    }
}
