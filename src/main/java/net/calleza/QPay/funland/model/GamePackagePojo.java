/*
 * Describes one shift of a game package: its name, id, start and end as text, available and total
 * normal ticket counts as text, the tickets offered in it, and a selection flag. It is
 * Serializable, so it can be written with Java serialization along with its TicketPojo list, which
 * is itself Serializable. The selection flag starts false and is left out of toString.
 */
package net.calleza.QPay.funland.model;

import java.io.Serializable;
import java.util.List;

public class GamePackagePojo implements Serializable{
    private String availableNormalTicketCount;
    private String shift;
    private String shiftEnd;
    private String shiftId;
    private String shiftStart;

    /**
     * Serializing this object also writes this list, so the List implementation set here must be
     * serializable, or writing throws NotSerializableException.
     */
    private List<TicketPojo> ticketPojoList;
    private String totalNormalTicketCount;
    /**
     * Not derived from any count or shift field; it changes only through setSelected.
     */
    private boolean isSelected = false;

    public String getAvailableNormalTicketCount() {
        return availableNormalTicketCount;
    }

    public String getShift() {
        return shift;
    }

    public String getShiftEnd() {
        return shiftEnd;
    }

    public String getShiftId() {
        return shiftId;
    }

    public String getShiftStart() {
        return shiftStart;
    }

    public List<TicketPojo> getTicketPojoList() {
        return ticketPojoList;
    }

    public String getTotalNormalTicketCount() {
        return totalNormalTicketCount;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setAvailableNormalTicketCount(String availableNormalTicketCount) {
        this.availableNormalTicketCount = availableNormalTicketCount;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public void setShift(String shift) {
        this.shift = shift;
    }

    public void setShiftEnd(String shiftEnd) {
        this.shiftEnd = shiftEnd;
    }

    public void setShiftId(String shiftId) {
        this.shiftId = shiftId;
    }

    public void setShiftStart(String shiftStart) {
        this.shiftStart = shiftStart;
    }

    public void setTicketPojoList(List<TicketPojo> ticketPojoList) {
        this.ticketPojoList = ticketPojoList;
    }

    public void setTotalNormalTicketCount(String totalNormalTicketCount) {
        this.totalNormalTicketCount = totalNormalTicketCount;
    }

    /**
     * Prints ticketPojoList through the list's own toString, which calls TicketPojo.toString on
     * each element.
     */
    @Override
    public String toString() {
        return "GamePackagePojo{" +
                "shift='" + shift + '\'' +
                ", shiftId='" + shiftId + '\'' +
                ", shiftStart='" + shiftStart + '\'' +
                ", shiftEnd='" + shiftEnd + '\'' +
                ", availableNormalTicketCount='" + availableNormalTicketCount + '\'' +
                ", totalNormalTicketCount='" + totalNormalTicketCount + '\'' +
                ", ticketPojoList=" + ticketPojoList +
                '}';
    }
}
