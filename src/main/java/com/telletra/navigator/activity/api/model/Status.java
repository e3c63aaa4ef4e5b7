/*
 * Holds the status code and message of a reply; isError is true only for the ERROR code, so a
 * missing code counts as no error.
 */
package com.telletra.navigator.activity.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Status implements Serializable {
    private CODE code;
    private String message;

    public boolean isError() {
        return code == CODE.ERROR;
    }

    public String getMessage() {
        return message;
    }

    public static enum CODE {
        @SerializedName("OK")
        OK,
        @SerializedName("ERROR")
        ERROR
    }
}
