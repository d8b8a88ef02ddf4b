/*
 * Detail callbacks; CheckUBSPayment calls showDetailsUBS for water info "402", otherwise
 * showDetailsNepalKhanepani.
 */
package net.calleza.QPay.Billpayment.ubskhanepani;

import org.json.JSONObject;

public interface WaterInterface {

    public void showDetailsNepalKhanepani(JSONObject jsonObject);

    public void showDetailsUBS(JSONObject jsonObject);
}
