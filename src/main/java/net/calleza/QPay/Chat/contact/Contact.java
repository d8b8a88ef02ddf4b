/*
 * Holds a contact's name and number with plain getters and setters. The fields are
 * package-visible, so other classes in this package can also set them directly.
 */
package net.calleza.QPay.Chat.contact;

/**
 * A phone-book contact: display name and (normalised) number.
 */
public class Contact {
    String name;
    String number;

    public Contact() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }
}
