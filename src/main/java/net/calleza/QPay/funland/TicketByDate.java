/*
 * Holds one purchased ticket record as plain mutable fields, with a getter and setter for each,
 * plus a nested Gamelist type for the games attached through addGameList. Every value except the
 * two flags and the list is kept as a String, so amounts, counts and dates are stored unparsed and
 * callers must convert them themselves.
 */
package net.calleza.QPay.funland;

import java.util.ArrayList;

public class TicketByDate {
    /**
     * Stores the list reference passed to setAddGameList as is; it stays null until set, and
     * changes made through the getter's result show up in this object.
     */
    private ArrayList<Gamelist> addGameList;
    /**
     * Boxed Boolean rather than boolean, so it is null until set; unboxing getAddMoreGames() into
     * a boolean without a check throws NullPointerException in that state.
     */
    private Boolean IsAddMoreGames;
    /**
     * Also a boxed Boolean that starts null; its accessors getUnCommingTicket and
     * setUnCommingTicket drop the Is prefix.
     */
    private Boolean IsUnCommingTicket;
    private String Description;
    private String Discount;
    private String Phase;
    private String PhaseId;
    private String PurchasedDate;
    private String TicketCount;
    private String TicketId;
    private String TicketPayload;
    private String TicketType;
    private String TotalAmount;
    private String TypeId;
    private String ValidDate;

    public ArrayList<Gamelist> getAddGameList() { return this.addGameList; }
    public void setAddGameList(ArrayList<Gamelist> addGameList) { this.addGameList = addGameList; }

    /**
     * Accessor pair for IsAddMoreGames; the Is prefix is not part of the method names.
     */
    public Boolean getAddMoreGames() { return this.IsAddMoreGames; }
    public void setAddMoreGames(Boolean AddMoreGames) { this.IsAddMoreGames = AddMoreGames; }

    public String getDescription() { return this.Description; }
    public void setDescription(String Description) { this.Description = Description; }

    public String getDiscount() { return this.Discount; }
    public void setDiscount(String Discount) { this.Discount = Discount; }

    public String getPhase() { return this.Phase; }
    public void setPhase(String Phase) { this.Phase = Phase; }

    public String getPhaseId() { return this.PhaseId; }
    public void setPhaseId(String PhaseId) { this.PhaseId = PhaseId; }

    public String getPurchasedDate() { return this.PurchasedDate; }
    public void setPurchasedDate(String PurchasedDate) { this.PurchasedDate = PurchasedDate; }

    public String getTicketCount() { return this.TicketCount; }
    public void setTicketCount(String TicketCount) { this.TicketCount = TicketCount; }

    public String getTicketId() { return this.TicketId; }
    public void setTicketId(String TicketId) { this.TicketId = TicketId; }

    public String getTicketPayload() { return this.TicketPayload; }
    public void setTicketPayload(String TicketPayload) { this.TicketPayload = TicketPayload; }

    public String getTicketType() { return this.TicketType; }
    public void setTicketType(String TicketType) { this.TicketType = TicketType; }

    /**
     * Returned as stored text; getting a numeric total needs parsing, which fails on null or
     * non-numeric content.
     */
    public String getTotalAmount() { return this.TotalAmount; }
    public void setTotalAmount(String TotalAmount) { this.TotalAmount = TotalAmount; }

    public String getTypeId() { return this.TypeId; }
    public void setTypeId(String TypeId) { this.TypeId = TypeId; }

    public Boolean getUnCommingTicket() { return this.IsUnCommingTicket; }
    public void setUnCommingTicket(Boolean UnCommingTicket) { this.IsUnCommingTicket = UnCommingTicket; }

    public String getValidDate() { return this.ValidDate; }
    public void setValidDate(String ValidDate) { this.ValidDate = ValidDate; }


    /**
     * Static nested, so a Gamelist can be created without a TicketByDate instance; each entry also
     * keeps its price, count and duration as unparsed Strings.
     */
    public static class Gamelist {
        private String Duration;
        private String GameCount;
        private String GameDescription;
        private String GameName;
        private String GameTickeId;
        private String ImageUrl;
        private String Price;

        public String getDuration() { return this.Duration; }
        public void setDuration(String Duration) { this.Duration = Duration; }

        public String getGameCount() { return this.GameCount; }
        public void setGameCount(String GameCount) { this.GameCount = GameCount; }

        public String getGameDescription() { return this.GameDescription; }
        public void setGameDescription(String GameDescription) { this.GameDescription = GameDescription; }

        public String getGameName() { return this.GameName; }
        public void setGameName(String GameName) { this.GameName = GameName; }

        /**
         * Accessor names follow the field's own spelling GameTickeId.
         */
        public String getGameTickeId() { return this.GameTickeId; }
        public void setGameTickeId(String GameTickeId) { this.GameTickeId = GameTickeId; }

        public String getImageUrl() { return this.ImageUrl; }
        public void setImageUrl(String ImageUrl) { this.ImageUrl = ImageUrl; }

        public String getPrice() { return this.Price; }
        public void setPrice(String Price) { this.Price = Price; }
    }
}
