/*
 * Sends a passenger-info update request and passes the raw response string to the listener
 * unparsed. The constructor starts the call itself, so creating the object is enough. onFail is
 * empty, so a failed call never reaches the listener.
 */
package net.calleza.QPay.Bus;

import org.json.JSONObject;

public class UpdatePassengerInfoApi {

    public interface UpadatePassengerInterface {
        void updateInterface(String result);
    }

    public UpdatePassengerInfoApi(JSONObject jsonObject, UpadatePassengerInterface listener) {
        BusSearchInterface busSearchInterface = new BusSearchInterface() {
            @Override
            public void onSuccessData(String result) {
                listener.updateInterface(result);
            }

            @Override
            public void onFail(String msg) {

            }
        };
        BusNetworking busNetworking = new BusNetworking("https://node.calleza.net/QPay.svc/updatePassengerInfo", jsonObject, true, busSearchInterface);
        busNetworking.execute();

    }
}
