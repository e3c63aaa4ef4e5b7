/*
 * Copies command, json and buffer to and from the core's RequestResponse by reflection on public
 * fields, so this class has no compile-time link to it. setRequestResponse reads from any object
 * that has those fields. getRequestResponse builds a fresh core object through its no-argument
 * constructor. A missing class, field or constructor turns into an unchecked exception:
 * IllegalArgumentException on reading, IllegalStateException on building.
 */
package com.ralnevio.common.http;

import java.io.Serializable;
import java.lang.reflect.Field;

/**
 * A request from the native core or its answer: a command code, a JSON part and a binary buffer.
 * The core's own object (com.ralnevio.core.RequestResponse) is read and built by field name.
 */
public class RequestResponseData implements Serializable {
    private static final String CORE_CLASS = "com.ralnevio.core.RequestResponse";

    public int command;
    public byte[] json;
    public byte[] buffer;

    public RequestResponseData() {
    }

    public String getJson() {
        // Decodes with the platform default charset; a null json stays null.
        return json == null ? null : new String(json);
    }

    public byte[] getBuffer() {
        return buffer;
    }

    public void setRequestResponse(Object requestResponse) {
        // A null source leaves the current fields unchanged.
        if (requestResponse == null)
            return;
        try {
            Class<?> clazz = requestResponse.getClass();
            command = clazz.getField("command").getInt(requestResponse);
            json = (byte[]) clazz.getField("json").get(requestResponse);
            buffer = (byte[]) clazz.getField("buffer").get(requestResponse);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public Object getRequestResponse() {
        try {
            Class<?> clazz = Class.forName(CORE_CLASS);
            Object requestResponse = clazz.newInstance();
            Field field = clazz.getField("command");
            field.setInt(requestResponse, command);
            clazz.getField("json").set(requestResponse, json);
            clazz.getField("buffer").set(requestResponse, buffer);
            return requestResponse;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
