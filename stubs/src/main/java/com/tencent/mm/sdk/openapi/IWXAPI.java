/*
 * Stand-in for the WeChat SDK's IWXAPI (legacy package com.tencent.mm.sdk.openapi): the handle an
 * app gets from WXAPIFactory to talk to the WeChat app. The app code only keeps the reference, so
 * the stand-in has no members; it reaches no WeChat app.
 */
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {
}
