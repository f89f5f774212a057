/*
 * Static, process-wide settings: every request shares them and sees any later reassignment.
 */
package com.bytedance.caijing.tt_pay;

/**
 * The global configuration that every request reads. Set the four fields once before use.
 */
public class TTPayService {
    public static String appId;
    public static String appSecret;
    public static String merchantId;
    public static String tpDomain;
}
