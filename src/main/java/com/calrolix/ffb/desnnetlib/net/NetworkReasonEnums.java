package com.calrolix.ffb.desnnetlib.net;

/**
 * 请求失败原因
 */
public enum NetworkReasonEnums {
    /** The server answered success=false. */
    RETURNFALSE,
    /** The answer could not be read as the expected data. */
    DATA_ERROR,
    /** No network connection at the time of the request. */
    NO_NETWORK,
    /** The server did not answer in time. */
    TIMEOUT,
    /** The server answered with an HTTP status other than 200. */
    HTTP_ERROR,
    /** Any other transport failure (bad address, connection refused, I/O error). */
    NETWORK_ERROR
}
