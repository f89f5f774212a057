/*
 * Holds the trade number of a trade creation reply, plus two cashdesk values that are built on
 * this object rather than read from the reply. GetCashdeskSdkParams stores a parameter map as JSON
 * text, and GetCashdeskH5Params stores it as a URL under TTPayService.tpDomain. The matching
 * getters only return whatever was stored last, so they return null until a builder or setter has
 * run.
 */
package com.bytedance.caijing.tt_pay.model;

import com.bytedance.caijing.tt_pay.TTPayService;
import com.bytedance.caijing.tt_pay.exception.InvalidRequestException;
import com.bytedance.caijing.tt_pay.net.TPResponse;
import com.bytedance.caijing.tt_pay.util.JsonUtil;
import com.google.gson.annotations.SerializedName;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

public class TradeCreateResponse extends TPResponse {

    @SerializedName("trade_no")
    private String tradeNo;

    /**
     * Written by GetCashdeskSdkParams or setCashdeskSdk, whichever runs last.
     */
    private String cashdeskSdk;

    private String cashdeskH5;

    /**
     * Replaces any earlier cashdeskSdk with the JSON text that JsonUtil makes from the whole map.
     */
    public void GetCashdeskSdkParams(Map<String,Object> cashDeskParams) throws InvalidRequestException {
        this.cashdeskSdk = JsonUtil.toJSON(cashDeskParams);
    }
    public String GetCashdeskSdk() {
       return this.cashdeskSdk;
    }

    /**
     * Pairs follow the map's iteration order, for example {a=1, b=2} gives a=1&b=2. A null value
     * is written as the text null. Keys and values are URL-encoded as UTF-8, so a space becomes +
     * and & becomes %26. An empty map leaves nothing after the question mark.
     */
    public void GetCashdeskH5Params(Map<String,Object> cashDeskParams) throws InvalidRequestException {
        StringBuilder queryValues = new StringBuilder();
        for (Iterator<Map.Entry<String, Object>> iter = cashDeskParams.entrySet().iterator(); iter.hasNext();) {
            Map.Entry<String, Object> entry = iter.next();
            String key = encode(entry.getKey());
            String val = encode(entry.getValue());

            // The first pair gets no leading ampersand, and every later pair is prefixed with one.
            if(queryValues.length() == 0 ) {
                queryValues.append(key).append("=").append(val);
                continue;
            }
            queryValues.append("&").append(key).append("=").append(val);
        }

        // This keeps exactly one slash before cashdesk: a domain ending in / gets cashdesk?
        // appended, and any other domain gets /cashdesk?. The domain is read when this method
        // runs, so a later change to tpDomain does not alter a URL that is already stored.
        if (TTPayService.tpDomain.endsWith("/")) {
            this.cashdeskH5 = TTPayService.tpDomain + "cashdesk?" + queryValues;
        } else {
            this.cashdeskH5 = TTPayService.tpDomain + "/cashdesk?" + queryValues;
        }
    }
    public String GetCashdeskH5() {
        return this.cashdeskH5;
    }

    /**
     * String.valueOf turns a null key or value into the text null before encoding. UTF-8 is a
     * charset every Java platform must support, and the checked exception is rethrown as
     * InvalidRequestException with the same message.
     */
    private static String encode(Object value) throws InvalidRequestException {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new InvalidRequestException(e.getMessage());
        }
    }

    @Override
    protected String getSignString() {
        return  "";
    }

    public String toString() {
        // The getters used here only read the stored cashdesk values and build nothing.
        return "TradeCreateResponse(tradeNo=" + this.getTradeNo() + ", cashdeskSdk=" + GetCashdeskSdk() + ", cashdeskH5=" + GetCashdeskH5() + ")";
    }

    public String getTradeNo() {
        return this.tradeNo;
    }

    public void setTradeNo(String tradeNo) {
        this.tradeNo = tradeNo;
    }

    public void setCashdeskSdk(String cashdeskSdk) {
        this.cashdeskSdk = cashdeskSdk;
    }

    public void setCashdeskH5(String cashdeskH5) {
        this.cashdeskH5 = cashdeskH5;
    }
}
