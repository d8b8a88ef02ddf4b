/*
 * Describes a confirmed add-on ticket: one ticket id and total amount, plus a list of per-game
 * lines, each giving a game, its id, and ticket count and cost as text. Values arrive only through
 * setters, and the list is stored and returned as the same object, so changes a caller makes to it
 * show through this instance.
 */
package net.calleza.QPay.funland.model;

import java.util.ArrayList;

public class ConfirmAddOnTicket {

    public ArrayList<GameTickets> getGameTickets() {
        return gameTickets;
    }

    public String getTicketId() {
        return TicketId;
    }

    public String getTotalAmount() {
        return TotalAmount;
    }

    /**
     * Keeps the caller's list itself rather than a copy; null is accepted, and getGameTickets then
     * returns null.
     */
    public void setGameTickets(ArrayList<GameTickets> gameTickets) {
        this.gameTickets = gameTickets;
    }

    public void setTicketId(String ticketId) {
        TicketId = ticketId;
    }

    public void setTotalAmount(String totalAmount) {
        TotalAmount = totalAmount;
    }

    /**
     * Declared static, so instances can be created without an enclosing ConfirmAddOnTicket.
     */
    public static class GameTickets {

        private String Game;


        private String GameId;

        private String TotalGameTicketCost;

        private String TotalGameTicketCount;

        public String getGame() {
            return Game;
        }

        public String getGameId() {
            return GameId;
        }

        public String getTotalGameTicketCost() {
            return TotalGameTicketCost;
        }

        public String getTotalGameTicketCount() {
            return TotalGameTicketCount;
        }

        public void setGame(String game) {
            Game = game;
        }

        public void setGameId(String gameId) {
            GameId = gameId;
        }

        public void setTotalGameTicketCost(String totalGameTicketCost) {
            TotalGameTicketCost = totalGameTicketCost;
        }

        public void setTotalGameTicketCount(String totalGameTicketCount) {
            TotalGameTicketCount = totalGameTicketCount;
        }
    }

    private ArrayList<GameTickets> gameTickets;
    private String TicketId;
    private String TotalAmount;
}
