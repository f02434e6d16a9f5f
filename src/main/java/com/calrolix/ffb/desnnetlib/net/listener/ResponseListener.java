/*
 * ShopListRequest implements this once per request, parsing the onResponse text into a list and
 * passing onFailure reasons on unchanged.
 */
package com.calrolix.ffb.desnnetlib.net.listener;

import com.calrolix.ffb.desnnetlib.net.NetworkReasonEnums;

/**
 * Raw answer of a NetClient request, called on the main thread: the body text (or, for a
 * download, the saved file's path), or the failure reason with a readable message.
 */
public interface ResponseListener {
    void onResponse(String response);

    void onFailure(NetworkReasonEnums reason, String msg);
}
