/*
 * Stand-in for the WeChat Pay configuration of the WeChat SDK pay sample (net.sourceforge.simcpux):
 * the WeChat app id the next payment is made under. The stand-in only keeps the value.
 */
package net.sourceforge.simcpux;

public class WXPayConfig {
    public static String appId;
}
