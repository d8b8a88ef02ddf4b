/*
 * Holds one contact phone number for the phone list.
 */
package net.calleza.QPay.FragmentCollection;

public class ContactModel {
    String phone;


    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
