/*
 * Declares a single no-argument onDelete callback for implementers.
 */
package net.calleza.QPay.Card.CardLists;

public interface ICardDiscard {
    public void onDelete();
}
