/*
 * Holds the nearby-deals service address as a shared interface constant.
 */
package net.calleza.QPay.Deal;

public interface DealConstant {
    String DEAL_BASE_API="http://legacy.deals.example/Service.svc/getnearbydeals";
}
