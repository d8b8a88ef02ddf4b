/*
 * Plain data holder for one traffic log entry, with all seven fields kept as strings.
 * TrafficAdapter reads its getters to fill a row, and stan and crrn together form the row's QR
 * payload.
 */
package net.calleza.QPay.TrafficHistory;

public class TrafficModel {
    String name, chit_id, identification_id, cause, amount, crrn,stan;

    /**
     * Leaves every field null, to be filled through the setters.
     */
    public TrafficModel() {
    }

    public String getAmount() {
        return amount;
    }

    public String getCause() {
        return cause;
    }

    public String getChit_id() {
        return chit_id;
    }

    public String getCrrn() {
        return crrn;
    }

    public String getIdentification_id() {
        return identification_id;
    }

    public String getName() {
        return name;
    }

    public String getStan() {
        return stan;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setCause(String cause) {
        this.cause = cause;
    }

    public void setChit_id(String chit_id) {
        this.chit_id = chit_id;
    }

    public void setCrrn(String crrn) {
        this.crrn = crrn;
    }

    public void setIdentification_id(String identification_id) {
        this.identification_id = identification_id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStan(String stan) {
        this.stan = stan;
    }

    /**
     * Arguments come in the order name, chit_id, identification_id, cause, amount, crrn, stan.
     * Here crrn comes before stan, the reverse of how TrafficAdapter joins them.
     */
    public TrafficModel(String name, String chit_id, String identification_id, String cause, String amount, String crrn, String stan) {
        this.name = name;
        this.chit_id = chit_id;
        this.identification_id = identification_id;
        this.cause = cause;
        this.amount = amount;
        this.crrn = crrn;
        this.stan = stan;
    }
}
