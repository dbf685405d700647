package com.torvalia.lib.pl.protocol;

/** Receives the result of an asynchronous lookup (a class found in a plugin, or null). */
public interface LoadCallback<T> {

    void onLoad(T result);
}
