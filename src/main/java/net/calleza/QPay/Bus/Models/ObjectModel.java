/*
 * Groups references to one set of form widgets, so code can keep them together and later read what
 * was entered: a name field, the nationallity spinner, an age field and two gender radio buttons.
 * It stores the views themselves, not their values, so reading them must happen while those views
 * still exist.
 */
package net.calleza.QPay.Bus.Models;

import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

public class ObjectModel {

    private TextView name;
    private Spinner nationallity;
    private TextView age;
    private RadioButton male;
    private RadioButton female;

    public TextView getAge() {
        return age;
    }

    public RadioButton getFemale() {
        return female;
    }

    public RadioButton getMale() {
        return male;
    }

    public TextView getName() {
        return name;
    }

    public Spinner getNationallity() {
        return nationallity;
    }

    public void setAge(TextView age) {
        this.age = age;
    }

    public void setFemale(RadioButton female) {
        this.female = female;
    }

    public void setMale(RadioButton male) {
        this.male = male;
    }

    public void setName(TextView name) {
        this.name = name;
    }

    public void setNationallity(Spinner nationallity) {
        this.nationallity = nationallity;
    }
}
