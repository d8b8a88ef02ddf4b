/*
 * Declares two nested generic callbacks that report a result, a failure message or no connection;
 * ClassicCallback's success also carries a message text.
 */
package net.calleza.QPay.Billpayment.classictech;

public interface GeneralCallback {

    interface ClassicCallback<T> {

        void onSuccess(T t, String successMessage);
        void onFailed(String error);
        void onNoInternetConnection();
    }


    interface  TechMindsCallback<T>{

        void onSuccess(T t);
        void onFailed(String error);
        void onNoInternetConnection();
    }
}
