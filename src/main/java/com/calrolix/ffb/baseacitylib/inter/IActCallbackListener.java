/*
 * Because the listener is Serializable it can travel inside an Intent, so the fields of its
 * implementations must be serializable too.
 */
package com.calrolix.ffb.baseacitylib.inter;

import java.io.Serializable;

/**
 * Passed to a screen as a Serializable intent extra ("listener"); the screen calls onNotify when
 * its work is done (e.g. a payment succeeded), with a result object or null.
 */
public interface IActCallbackListener extends Serializable {
    void onNotify(Object data);
}
