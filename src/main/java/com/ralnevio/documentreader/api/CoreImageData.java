/*
 * Holds the fields of one captured image and copies them into a core ImageResult that it creates
 * by reflection. The core class is found by name at run time. Each public non-final field of this
 * class is copied to the ImageResult field with the same name. A field that is missing on the
 * target or cannot be set is logged and skipped, and keeps the target's default value.
 */
package com.ralnevio.documentreader.api;

import androidx.annotation.Keep;

import com.ralnevio.core.log.Logger;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

class CoreImageData {
    @Keep
    public int type;
    @Keep
    public int light;
    @Keep
    public byte[] imgBytes;
    @Keep
    public int width;
    @Keep
    public int height;
    @Keep
    public int exposure;
    @Keep
    public int pageIndex;

    /**
     * Returns null when the core class is absent, after logging it. getImageResult throws in that
     * case instead.
     */
    static Class getImageResultClass() {
        Class clazz = null;
        try {
            clazz = Class.forName("com.ralnevio.core.ImageResult");
        } catch (ClassNotFoundException e) {
            Logger.log(e);
        }
        return clazz;
    }

    Object getImageResult() {
        Class imageResultClass;
        try {
            imageResultClass = Class.forName("com.ralnevio.core.ImageResult");
        } catch (ClassNotFoundException e) {
            throw new NullPointerException("Core API is absent. You should include Core API to your project.");
        }
        Object imageResult = null;
        try {
            // This needs an accessible no-argument constructor. If creation fails, the failure is
            // logged and null is returned without copying anything.
            imageResult = imageResultClass.newInstance();
        } catch (InstantiationException e) {
            Logger.log(e);
        } catch (IllegalAccessException e) {
            Logger.log(e);
        }
        if (imageResult != null) {
            // Fields are matched only by name, so the @Keep annotations keep these names unchanged
            // through shrinking and let them match ImageResult's public fields.
            for (Field field : CoreImageData.class.getFields()) {
                if (!Modifier.isFinal(field.getModifiers())) {
                    try {
                        imageResultClass.getField(field.getName()).set(imageResult, field.get(this));
                    } catch (IllegalAccessException e) {
                        Logger.log(e);
                    } catch (NoSuchFieldException e) {
                        Logger.log(e);
                    }
                }
            }
        }
        return imageResult;
    }
}
