/*
 * Delivers loaded data to a listener as a varargs array of T.
 */
package com.example.Command.b;

public interface DataCallback<T> {
    void onDataLoaded(T... t);
}
