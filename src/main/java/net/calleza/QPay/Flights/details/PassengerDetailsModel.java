/*
 * Carries one passenger's title, names, numeric type and a validity flag. It is Serializable so
 * that a list of them can travel in an Intent extra, such as the "passenger" extra read by
 * DetailsInfoActivity.
 */
package net.calleza.QPay.Flights.details;

import java.io.Serializable;

public class PassengerDetailsModel implements Serializable {
    String gender;
    String firstName;
    String middleName;
    String lastName;

    int type;
    boolean valid;

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    /**
     * getName and setName are aliases of getName_first and setName_first; all four use the same
     * firstName field.
     */
    public String getName() {
        return firstName;
    }

    public void setName(String firstName) {
        this.firstName = firstName;
    }

    public String getName_first() {
        return firstName;
    }

    public void setName_first(String firstName) {
        this.firstName = firstName;
    }

    public String getName_middle() {
        // Null, the text "null" in any letter case and a single space all come back as an empty
        // string. Other values, including longer blank strings, are returned unchanged.
        if(middleName!=null  && !middleName.equalsIgnoreCase("null") && !middleName.equalsIgnoreCase(" ")  )
            return middleName;
        else
            return  "";

    }

    public void setName_middle(String middleName) {
        this.middleName = middleName;
    }

    public String getName_second() {
        return lastName;
    }

    public void setName_second(String name_second) {
        this.lastName = name_second;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

}
