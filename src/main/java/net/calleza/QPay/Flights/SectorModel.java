/*
 * Holds one sector's id and display name; SpineerSectorAdapter shows the name, and the id stays
 * alongside it.
 */
package net.calleza.QPay.Flights;

public class SectorModel {
    String id;
    String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }
}
