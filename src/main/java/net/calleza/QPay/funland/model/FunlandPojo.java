/*
 * Holds one reply in three mutable fields that are filled through setters after the no-argument
 * constructor; only the package list can be read back, and toString prints all three.
 */
package net.calleza.QPay.funland.model;

import java.util.List;

/**
 * One availability reply: its status and message and the game packages (one per phase) it
 * offered.
 */
public class FunlandPojo {
    private String message;
    private String status;
    private List<GamePackagePojo> gamePackagePojoList;

    public FunlandPojo() {
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Returns the list object that was set, or null if setGamePackagePojoList was never called.
     */
    public List<GamePackagePojo> getGamePackagePojoList() {
        return gamePackagePojoList;
    }

    public void setGamePackagePojoList(List<GamePackagePojo> gamePackagePojoList) {
        this.gamePackagePojoList = gamePackagePojoList;
    }

    @Override
    public String toString() {
        // Prints status before message, and a null field shows as "null".
        return "FunlandPojo{" +
                "status='" + status + '\'' +
                ", message='" + message + '\'' +
                ", gamePackagePojoList=" + gamePackagePojoList +
                '}';
    }
}
