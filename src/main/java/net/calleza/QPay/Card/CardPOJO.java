/*
 * Plain holder for one card-list entry with fluent setters, so a row can be filled in a single
 * chain as the profile readers do. Each setter stores its value and returns the same object. All
 * text fields are Strings kept as given, with no parsing or checks; isBank is the only boolean and
 * is false until set.
 */
package net.calleza.QPay.Card;

/**
 * One entry of a card list: the wallet, a saved card profile or a linked bank account. The
 * setters return this entry so a card can be built in one chain.
 */
public class CardPOJO {
    /**
     * The full number, separate from last4DigitCardNumber; the screens shown mask the card and
     * print only the last four digits.
     */
    private String cardNumber;
    private String cardName;
    private String last4DigitCardNumber;
    private String cardBalance;
    /**
     * Kept as stored; RecentsFragment treats a trimmed value of V as verified.
     */
    private String actFlag;
    private String cardId;
    private String cardKnownDate;
    private String cardNature;
    private String cardType;
    /**
     * Kept in the table's YYMM form; RecentsFragment reorders it for display.
     */
    private String expiryDate;
    /**
     * Image address handed to Picasso; the screens shown fall back to the bundled card image when
     * it is null or empty.
     */
    private String imgId;
    private boolean isBank;

    public String getCardNumber() {
        return cardNumber;
    }

    public CardPOJO setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
        return this;
    }

    public String getCardName() {
        return cardName;
    }

    public CardPOJO setCardName(String cardName) {
        this.cardName = cardName;
        return this;
    }

    public String getLast4DigitCardNumber() {
        return last4DigitCardNumber;
    }

    public CardPOJO setLast4DigitCardNumber(String last4DigitCardNumber) {
        this.last4DigitCardNumber = last4DigitCardNumber;
        return this;
    }

    public String getCardBalance() {
        return cardBalance;
    }

    public CardPOJO setCardBalance(String cardBalance) {
        this.cardBalance = cardBalance;
        return this;
    }

    public String getActFlag() {
        return actFlag;
    }

    public CardPOJO setActFlag(String actFlag) {
        this.actFlag = actFlag;
        return this;
    }

    public String getCardId() {
        return cardId;
    }

    public CardPOJO setCardId(String cardId) {
        this.cardId = cardId;
        return this;
    }

    /**
     * The known date and the nature have setters but no getters in this class, so callers can set
     * them but not read them back.
     */
    public CardPOJO setCardKnownDate(String cardKnownDate) {
        this.cardKnownDate = cardKnownDate;
        return this;
    }

    public CardPOJO setCardNature(String cardNature) {
        this.cardNature = cardNature;
        return this;
    }

    /**
     * The profile's card_type column, which holds the card token.
     */
    public String getCardType() {
        return cardType;
    }

    public CardPOJO setCardType(String cardType) {
        this.cardType = cardType;
        return this;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    public CardPOJO setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
        return this;
    }

    public String getImgId() {
        return imgId;
    }

    public CardPOJO setImgId(String imgId) {
        this.imgId = imgId;
        return this;
    }

    /**
     * True for a linked bank account shown among the cards.
     */
    public boolean isBank() {
        return isBank;
    }

    public CardPOJO setIsBank(boolean isBank) {
        this.isBank = isBank;
        return this;
    }
}
