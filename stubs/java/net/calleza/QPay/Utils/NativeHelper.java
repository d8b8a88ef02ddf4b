/*
 * Stand-in for net.calleza.QPay.Utils.NativeHelper, which fronts a native library (not available
 * here) that holds the key sent as the QUnlockPrivateKey header. This stand-in decodes nothing and
 * holds no key: it hands over the key that the run's settings give in the system property
 * "qpay.unlock.key". When that property is unset it returns null, so the request that needs the key
 * fails as it would without the native library.
 */
package net.calleza.QPay.Utils;

public class NativeHelper {

    public static final String KEY_PROPERTY = "qpay.unlock.key";

    private static final NativeHelper INSTANCE = new NativeHelper();

    public static NativeHelper getInstance() {
        return INSTANCE;
    }

    public String getSecretKey() {
        return System.getProperty(KEY_PROPERTY);
    }
}
