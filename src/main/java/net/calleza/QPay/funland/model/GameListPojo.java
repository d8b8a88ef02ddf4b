package net.calleza.QPay.funland.model;

/**
 * One game included in a ticket package; the package tooltip lists these by name.
 */
public class GameListPojo {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "GameListPojo{" +
                "name='" + name + '\'' +
                '}';
    }
}
