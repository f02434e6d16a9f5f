/*
 * Passes a result down a chain of overloads. A result given to onSuccess(Object) that is not a
 * List is dropped. A subclass that overrides onSuccess(List) stops the list from reaching
 * onListSuccess unless it calls super.
 */
package com.calrolix.ffb.desnnetlib.net;

import java.util.List;

/**
 * Result of a request class. onSuccess(Object) hands a List on to onSuccess(List), which hands it
 * on to onListSuccess(List); a subclass overrides the step it needs. onFailure must be given.
 */
public abstract class NetCallback {

    public void onSuccess(Object result) {
        if (result instanceof List) {
            onSuccess((List) result);
        }
    }

    public void onSuccess(List list) {
        onListSuccess(list);
    }

    public void onListSuccess(List list) {
    }

    public abstract void onFailure(NetworkReasonEnums reason, String msg);

    /**
     * The usual form: a list result and a failure.
     */
    public static abstract class NetworkCallback extends NetCallback {
        /**
         * Declared abstract again, so every NetworkCallback has to handle the list itself.
         */
        @Override
        public abstract void onSuccess(List list);
    }
}
