/*
 * Stand-in for the WeChat SDK's WXAPIFactory (legacy package com.tencent.mm.sdk.openapi). It hands
 * out an IWXAPI handle that is connected to nothing.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {

    /**
     * The context and appId are ignored here, while the WeChat SDK's factory returns a handle
     * bound to that app id.
     */
    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
        };
    }
}
