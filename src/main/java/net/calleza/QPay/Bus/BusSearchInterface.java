/*
 * Callbacks for a network request: response body on success, otherwise failure text.
 */
package net.calleza.QPay.Bus;

public interface BusSearchInterface {
    void onSuccessData(String str);
    void onFail(String str);
}
