package com.ralnevio.core;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.Keep;

import com.ralnevio.core.log.Logger;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Kept because CoreWrapper finds this class and its public methods by name through reflection, so
 * renaming or stripping any of them breaks that lookup.
 */
@Keep
public class NativeWrapper {

    /**
     * Null until initNativeWrapper has loaded the native library, and null again after a failed
     * load.
     */
    private static NativeWrapper instance;

    /**
     * Passed to native code so that it always calls one fixed type, whatever class the sender has.
     */
    @Keep
    private class RequestResponseTransceiver {

        Object callback;

        RequestResponseTransceiver(Object callback) {
            this.callback = callback;
        }

        RequestResponse send(RequestResponse rr) {
            // The method is looked up again on every send. A missing send(Object) on the sender
            // surfaces here as a NullPointerException.
            return (RequestResponse) executeCallback(callback, getExecutionCallbackMethod(callback, "send", Object.class), rr);
        }
    }

    private final String DEBUG = NativeWrapper.class.getSimpleName();

    public NativeWrapper() {
    }

    /**
     * Returns null when the call fails. An exception thrown inside the callback arrives wrapped in
     * InvocationTargetException and is only logged, never rethrown.
     */
    private Object executeCallback(Object object, Method callbackMethod, Object ... arguments) {
        try {
            return callbackMethod.invoke(object, arguments);
        } catch (IllegalAccessException e) {
            Logger.log(DEBUG, "callback method has not been called: " + e.getMessage());
        } catch (InvocationTargetException e) {
            Logger.log(DEBUG, "callback method has not been called: " + e.getMessage());
        }
        return null;
    }

    /**
     * getDeclaredMethod finds only methods declared by the object's own class, not inherited ones.
     * Lookup failures are rethrown as NullPointerException.
     */
    private Method getExecutionCallbackMethod(final Object object, String methodName, Class<?>... parameters) {
        try {
            Class<?> callbackClass = Class.forName(object.getClass().getName());
            return callbackClass.getDeclaredMethod(methodName, parameters);
        } catch (ClassNotFoundException e) {
            throw new NullPointerException("Make sure that class '" + object.getClass().getName() + "' is exist");
        } catch (NoSuchMethodException e) {
            throw new NullPointerException("Make sure that called method '" + methodName + "' is implemented");
        }
    }

    /**
     * Never loads the library; it returns null unless initNativeWrapper has already succeeded.
     */
    public static NativeWrapper getNativeWrapper() {
        return NativeWrapper.instance;
    }

    /**
     * Returns NativeWrapper instance
     * Handles exeptions while initalizing
     * @return NativeWrapper instance if the native library was loaded or null in case of error
     */
    public static NativeWrapper initNativeWrapper() {
        // A failed load leaves instance null, so a later call tries loading again.
        if(instance == null) {
            instance = new NativeWrapper();
            if(!instance.init()) {
                instance = null;
            }
        }
        return instance;
    }

    /**
     * Stores PKD certificates for future RFID reading
     * @param certificates array of PKD certificates
     */
    public void AddPKDCertificates(PKDCertificate[] certificates) {
        addPKDCertificates(certificates);
    }

    /**
     * Clears all PKD certificates
     */
    public void ClearPKDCertificates() {
        clearPKDCertificates();
    }

    /**
     * Returns Images
     * @return Images
     */
    public Bitmap[] GetDocumentImages(Context context) {
        // Catches Exception only, so Errors from native code, such as UnsatisfiedLinkError, still
        // reach the caller, unlike Process.
        try {
            return getDocumentImages(context);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns the result image
     * @return the result image or null in case of error
     */
    public Bitmap GetImageResults(Context context) {
        try {
            return getImageResults(context);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns document images as ImageResult objects
     * @return document images or null in case of error
     */

    public ImageResult[] GetRichDocumentImages(Context context) {
        try {
            return getRichDocumentImages(context);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Processes a command
     *
     * @param context Current Application context
     * @param command The command id that should be processed
     * @param params Serialized parameters
     * @param imageData Image data as byte array
     * @return Serialized output data
     */
    public String Process(Context context, int command, byte[] imageData, String params) {
        // Catches Throwable, so even Errors from native code become a null result; only the
        // command id is logged.
        try {
            return process(context, command, imageData, params);
        } catch (Throwable e) {
            Logger.log(DEBUG, "Failed on command:" + command);
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Processes reading RFID
     *
     * @param params Serialized params
     * @return Serialized output data
     */
    public String ReadRFID(String params) {
       // Nothing is caught here; any failure propagates to the caller.
       return readRfid(params);
    }

    /**
     * Sets sender to send requests and receive responses
     *
     * @param sender Sender to send requests and receive responses
     */
    public void SetSender(Object sender) {
        setSender(new RequestResponseTransceiver(sender));
    }

    /**
     * Sets the logs are enabled or not.
     *
     * @param value true to enable logs
     */
    public void setEnableLogs(boolean value) {
        // Static and process-wide: it switches logging for every Logger caller, not only this
        // instance.
        Logger.enabled = value;
    }

    private native void clearPKDCertificates();

    /**
     * Must succeed before any native method below is called. Throwable is caught so that
     * UnsatisfiedLinkError becomes false.
     */
    private boolean init() {
        try {
            System.loadLibrary("AndroidSdk");
            Logger.log(DEBUG, "Native wrapper created v.5.7.5342");
            return true;
        } catch (Throwable e) {
            Logger.log(DEBUG, "NativeWrapper creating failed!");
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Stores PKD certificates for future RFID reading
     * @param certificates array of PKD certificates
     */
    private native void addPKDCertificates(PKDCertificate[] certificates);

    private static native Bitmap[] getDocumentImages(Context context);

    private static native Bitmap getImageResults(Context context);

    private static native ImageResult[] getRichDocumentImages(Context context);

    private static native String process(Context context, int command, byte[] imageData, String params);

    private native static String processImgContainer(Context context, int command, ImageResult[] container, String params, byte[] imageData);

    private native String readRfid(String params);

    private native void setSender(RequestResponseTransceiver sender);

    /**
     * Told apart from the other Process overload only by parameter types. Note that params comes
     * before imageData here.
     */
    public String Process(Context context, int command, ImageResult[] container, String params, byte[] imageData) {
        try {
            return processImgContainer(context, command, container, params, imageData);
        } catch (Throwable e) {
            Logger.log(DEBUG, "Failed on command:" + command);
            e.printStackTrace();
            return null;
        }
    }
}
