/*
 * Checks how a trade reply turns a parameter map into cashdesk output, and how Gson reads a
 * refund-query reply by its JSON field names.
 */
package com.bytedance.caijing.tt_pay.model;

import com.bytedance.caijing.tt_pay.TTPayService;
import com.bytedance.caijing.tt_pay.util.JsonUtil;
import com.google.gson.reflect.TypeToken;
import org.junit.jupiter.api.Test;

import java.util.LinkedHashMap;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.*;

class ResponseTest {
    @Test
    void cashdeskSdkIsJsonAndH5IsTheCashdeskAddress() throws Exception {
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("a", "1");
        params.put("b", "2");
        TradeCreateResponse response = new TradeCreateResponse();
        response.GetCashdeskSdkParams(params);
        // The SDK string is JSON of the map, so reading it back gives the same entries.
        assertEquals(params, JsonUtil.fromJSON(response.GetCashdeskSdk(), new TypeToken<Map<String, Object>>() {}.getType()));

        // The H5 address reads the global tpDomain. With or without a trailing slash, it must give
        // one slash before cashdesk.
        TTPayService.tpDomain = "http://localhost:8080/";
        response.GetCashdeskH5Params(params);
        assertEquals("http://localhost:8080/cashdesk?a=1&b=2", response.GetCashdeskH5());
        TTPayService.tpDomain = "http://localhost:8080";
        response.GetCashdeskH5Params(params);
        assertEquals("http://localhost:8080/cashdesk?a=1&b=2", response.GetCashdeskH5());
        // Values are form-encoded and the map's insertion order is kept: / becomes %2F, ? becomes
        // %3F, & becomes %26 and the space becomes +.
        params.put("return_url", "https://shop.example/back?id=1&n=a b");
        response.GetCashdeskH5Params(params);
        assertEquals("http://localhost:8080/cashdesk?a=1&b=2&return_url=https%3A%2F%2Fshop.example%2Fback%3Fid%3D1%26n%3Da+b", response.GetCashdeskH5());
    }

    @Test
    void refundQueryResultIsReadFromGatewayJson() {
        // refund_no is what getOutOrderNo() returns, as the toString text also shows.
        RefundQueryResponse refund = JsonUtil.fromJSON("{\"out_refund_no\":\"r1\",\"refund_no\":\"n1\",\"refund_amount\":\"100\",\"refund_status\":\"SUCCESS\"}", RefundQueryResponse.class);
        assertEquals("n1", refund.getOutOrderNo());
        assertEquals("RefundQueryResponse(outRefundNo=r1, outOrderNo=n1, refundAmount=100, refundStatus=SUCCESS)", refund.toString());
    }
}
