/*
 * Holds the four string values of one payment reply entry, AvailBalance, Crrn, Discount and Stan,
 * which are set in the constructor and can be read or replaced one at a time.
 */
package net.calleza.QPay.ScanToOrder.ProceedPayment;

public class ProceedPaymentModel {
   private  String AvailBalance;
  private   String Crrn;
  private   String Discount;
   private  String Stan;

    /**
     * Arguments follow the field order and are stored as given, with no checks for null or format.
     */
    public ProceedPaymentModel(String availBalance, String crrn, String discount, String stan) {
        AvailBalance = availBalance;
        Crrn = crrn;
        Discount = discount;
        Stan = stan;
    }

    public String getAvailBalance() {
        return AvailBalance;
    }

    public String getCrrn() {
        return Crrn;
    }

    public String getDiscount() {
        return Discount;
    }

    public String getStan() {
        return Stan;
    }

    public void setAvailBalance(String availBalance) {
        AvailBalance = availBalance;
    }

    public void setCrrn(String crrn) {
        Crrn = crrn;
    }

    public void setDiscount(String discount) {
        Discount = discount;
    }

    public void setStan(String stan) {
        Stan = stan;
    }
}
