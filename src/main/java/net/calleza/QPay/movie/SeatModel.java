/*
 * Holds one seat's id, column label, row label, section label and status, all as strings.
 * UnSelectSeatAPI builds one instance per Seats entry with the five-argument constructor. The
 * no-argument constructor leaves every field null until its setter is called. toString prints all
 * five fields in quotes, so a null field appears as 'null'.
 */
package net.calleza.QPay.movie;

public class SeatModel
{
    private String seatId;
    private String columnLabel;
    private String rowLabel;
    private String sectionLabel;
    private String seatStatus;

    public SeatModel()
    {

    }

    public String getColumnLabel() {
        return columnLabel;
    }

    public String getRowLabel() {
        return rowLabel;
    }

    public String getSeatId() {
        return seatId;
    }

    public String getSeatStatus() {
        return seatStatus;
    }

    public String getSectionLabel() {
        return sectionLabel;
    }

    public void setColumnLabel(String columnLabel) {
        this.columnLabel = columnLabel;
    }

    public void setRowLabel(String rowLabel) {
        this.rowLabel = rowLabel;
    }

    public void setSeatId(String seatId) {
        this.seatId = seatId;
    }

    public void setSeatStatus(String seatStatus) {
        this.seatStatus = seatStatus;
    }

    public void setSectionLabel(String sectionLabel) {
        this.sectionLabel = sectionLabel;
    }

    /**
     * Gives output such as SeatModel{seatId='7', columnLabel='3', ...}, with each value quoted as
     * stored.
     */
    @Override
    public String toString() {
        return "SeatModel{" +
                "seatId='" + seatId + '\'' +
                ", columnLabel='" + columnLabel + '\'' +
                ", rowLabel='" + rowLabel + '\'' +
                ", sectionLabel='" + sectionLabel + '\'' +
                ", seatStatus='" + seatStatus + '\'' +
                '}';
    }
    public SeatModel(String seatId, String columnLabel, String rowLabel, String sectionLabel, String seatStatus) {
        this.seatId = seatId;
        this.columnLabel = columnLabel;
        this.rowLabel = rowLabel;
        this.sectionLabel = sectionLabel;
        this.seatStatus = seatStatus;
    }
}
