package com.torvalia.adsdk.lib.interf;

/**
 * The style values set on a render ad. Each style object (style.Ptg*Style) is stored under its
 * StyleAttributes key, or under its class for the backgrounds.
 */
public interface StyleConfiguration {

    void setAttribute(Object style);

    /** The value stored under a StyleAttributes key, or null. */
    Object getAttribute(String key);

    /** The value of the style object of that class, or null. */
    Object getAttributeByClass(Class<?> styleClass);
}
