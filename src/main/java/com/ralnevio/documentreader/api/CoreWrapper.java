/*
 * Calls the core NativeWrapper entirely by reflection, using class and method names. The
 * constructor must run first: it calls the static initNativeWrapper, and only if that call
 * succeeds does it install the database. Every later call fetches the singleton through
 * getNativeWrapper and invokes a public method found by its name and exact parameter types. Until
 * the constructor has succeeded, that lookup returns null and each call throws. setDataTransceiver
 * adapts the caller's typed transceiver to the untyped sender object that NativeWrapper calls back
 * into.
 */
package com.ralnevio.documentreader.api;

import android.content.Context;

import androidx.annotation.Keep;

import com.ralnevio.common.http.RequestResponseData;
import com.ralnevio.documentreader.api.reflection.ReflectionHelper;

import java.lang.reflect.Array;
import java.lang.reflect.Method;

class CoreWrapper {
    @Keep
    interface DataTransceiverWrapper {
        Object send(Object request);
    }

    @Keep
    public interface DataTransceiver {
        RequestResponseData send(RequestResponseData data);
    }

    CoreWrapper(Context context, String path, byte[] params) {
        Class clazz;
        try {
            clazz = Class.forName("com.ralnevio.core.NativeWrapper");
        } catch (ClassNotFoundException e) {
            throw new NullPointerException("Core API is absent. You should include Core API to your project.");
        }

        // The receiver is null because initNativeWrapper is static. It returns null when the
        // native library fails to load, and that case is turned into an exception here.
        Object wrapper = ReflectionHelper.invoke(null, ReflectionHelper.getClassMethod(clazz, "initNativeWrapper", new Class[0]));
        if (wrapper == null)
            throw new NullPointerException("Core was not initialized. API and Core versions are not compatible");

        // The database is installed only after the native core has loaded.
        DatabaseInstaller.installDatabase(context, path, params);
    }

    private Object getNativeWrapperObject() {
        Class clazz;
        try {
            clazz = Class.forName("com.ralnevio.core.NativeWrapper");
        } catch (ClassNotFoundException e) {
            throw new NullPointerException("Core API is absent. You should include Core API to your project.");
        }

        Object wrapper = ReflectionHelper.invoke(null, ReflectionHelper.getClassMethod(clazz, "getNativeWrapper", new Class[0]));
        // A null here means initNativeWrapper has not yet succeeded in this process.
        if (wrapper == null)
            throw new NullPointerException("API and Core versions are not compatible");

        return wrapper;
    }

    public void setLogsEnabled(boolean isEnabled) {
        Object wrapper = getNativeWrapperObject();
        Method m = ReflectionHelper.getMethod(wrapper, "setEnableLogs", boolean.class);
        ReflectionHelper.invoke(wrapper, m, isEnabled);
    }

    String processWithContext(Context context, int command, byte[] imageData, String params) {
        Object wrapper = getNativeWrapperObject();
        // Process is overloaded, and these exact parameter types select the four-argument
        // overload. That overload catches any Throwable and returns null, so callers can receive
        // null.
        Method m = ReflectionHelper.getMethod(wrapper, "Process", Context.class,
                int.class, byte[].class, String.class);
        return (String) ReflectionHelper.invoke(wrapper, m, context, command, imageData, params);
    }

    String processCommand(int command, byte[] imageData, String params) {
        // Runs the same path with no Context.
        return processWithContext(null, command, imageData, params);
    }

    String processImages(int command, CoreImageData[] images, String params, byte[] imageData) {
        // The array is created with the ImageResult component type rather than Object, because the
        // method lookup below uses its runtime class. That class must equal the ImageResult[]
        // parameter of the five-argument Process overload. In that overload params comes before
        // imageData.
        Object[] imageResultData = (Object[]) Array.newInstance(CoreImageData.getImageResultClass(), images.length);
        for (int i = 0; i < images.length; i++) {
            Array.set(imageResultData, i, images[i].getImageResult());
        }
        Object wrapper = getNativeWrapperObject();
        Method m = ReflectionHelper.getMethod(wrapper, "Process", Context.class,
                int.class, imageResultData.getClass(), String.class, byte[].class);
        // Context is null for image-container processing.
        return (String) ReflectionHelper.invoke(wrapper, m, null, command, imageResultData, params, imageData);
    }

    String readRfid(String params) {
        Object wrapper = getNativeWrapperObject();
        Method m = ReflectionHelper.getMethod(wrapper, "ReadRFID", String.class);
        return (String) ReflectionHelper.invoke(wrapper, m, params);
    }

    void setDataTransceiver(final DataTransceiver dataTransceiver) {
        Object wrapper = getNativeWrapperObject();

        // NativeWrapper calls back through a method named send that is declared directly on this
        // object's class and takes one Object. This anonymous class declares exactly that method.
        // Each call wraps the raw request in a RequestResponseData, hands it to the caller's
        // transceiver and unwraps the reply.
        DataTransceiverWrapper wrapperTransceiver = new DataTransceiverWrapper() {
            @Override
            public Object send(Object request) {
                RequestResponseData data = new RequestResponseData();
                data.setRequestResponse(request);
                RequestResponseData requestResponseData = dataTransceiver.send(data);
                return requestResponseData.getRequestResponse();
            }
        };

        // NativeWrapper wraps this object in its own transceiver before passing it to native code.
        Method m = ReflectionHelper.getMethod(wrapper, "SetSender", Object.class);
        ReflectionHelper.invoke(wrapper, m, wrapperTransceiver);
    }
}
