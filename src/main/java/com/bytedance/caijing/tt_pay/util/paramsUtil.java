/*
 * Values must be non-null here, and each check rejects only by length, format or range. The thrown
 * message is built from the name passed to check(), and tests compare that exact text.
 */
package com.bytedance.caijing.tt_pay.util;

import com.bytedance.caijing.tt_pay.exception.InvalidRequestException;
import com.google.gson.JsonParser;
import com.google.gson.JsonParseException;

/**
 * The checks valid() calls. Each throws InvalidRequestException("Invalid params name") for a bad value.
 */
public class paramsUtil {
    private static final String URL_PATTERN = "https?://\\S+";

    public static void checkAppId(String appId) throws InvalidRequestException {
        // Lengths count UTF-16 chars and the limit is inclusive: 32 passes, 33 fails.
        check(appId.length() <= 32, "app_id");
    }

    public static void checkMerchantId(String merchantId) throws InvalidRequestException {
        check(merchantId.length() <= 32, "merchant_id");
    }

    public static void checkTPDomain(String tpDomain) throws InvalidRequestException {
        check(tpDomain.matches(URL_PATTERN), "tpDomain");
    }

    public static void checkVersion(String version) throws InvalidRequestException {
        // Exact match only: 2.0 passes, while 2 or 3.0 fail.
        check("1.0".equals(version) || "2.0".equals(version), "version");
    }

    public static void checkSignType(String signType) throws InvalidRequestException {
        // MD5 is the only signature SignUtil makes.
        check("MD5".equals(signType), "sign_type");
    }

    public static void checkOutOrderNo(String outOrderNo) throws InvalidRequestException {
        check(outOrderNo.length() <= 64, "outOrderNo");
    }

    public static void checkUId(String uid) throws InvalidRequestException {
        check(uid.length() <= 128, "uid");
    }

    public static void checkTotalAmount(Long totalAmount) throws InvalidRequestException {
        // Zero and negatives fail, and 1 is the smallest accepted amount.
        check(totalAmount > 0, "totalAmount");
    }

    public static void checkNotifyUrl(String notifyUrl) throws InvalidRequestException {
        check(notifyUrl.matches(URL_PATTERN), "notifyUrl");
    }

    public static void checkRiskInfo(String riskInfo) throws InvalidRequestException {
        boolean isObject;
        try {
            // Parsing must succeed and give an object. [1] parses but is refused, and {ip cannot
            // parse, so it is refused through the caught exception.
            isObject = JsonParser.parseString(riskInfo).isJsonObject();
        } catch (JsonParseException e) {
            isObject = false;
        }
        check(isObject, "riskInfo");
    }

    private static void check(boolean valid, String name) throws InvalidRequestException {
        if (!valid) {
            throw new InvalidRequestException("Invalid params " + name);
        }
    }
}
