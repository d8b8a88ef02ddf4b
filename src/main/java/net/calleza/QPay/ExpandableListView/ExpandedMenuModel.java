/*
 * Holds one menu header: a label, a drawable resource id for its icon, a second icon id and a
 * flag. Ids default to -1 and the label to an empty string until set. The adapter reads only the
 * label and the icon id.
 */
package net.calleza.QPay.ExpandableListView;

public class ExpandedMenuModel {

    String iconName = "";
    int iconImg = -1;
    int addIcon = -1;
    boolean set;

    public int getAddIcon() {
        return addIcon;
    }

    public void setAddIcon(int addIcon) {
        this.addIcon = addIcon;
    }

    public int getIconImg() {
        return iconImg;
    }

    public void setIconImg(int iconImg) {
        this.iconImg = iconImg;
    }

    public String getIconName() {
        return iconName;
    }

    public void setIconName(String iconName) {
        this.iconName = iconName;
    }

    public boolean isSet() {
        return set;
    }

    public void setSet(boolean set) {
        this.set = set;
    }
}
