/*
 * Tests TradeCreateRequest against the global TTPayService settings. It covers which message
 * valid() gives for each missing or bad value and in what order, and what the signed cashdesk SDK
 * parameters hold for versions 1.0 and 2.0. It also runs a full execute() round trip against a
 * local GatewayStub server.
 */
package com.bytedance.caijing.tt_pay.model;

import com.bytedance.caijing.tt_pay.TTPayService;
import com.bytedance.caijing.tt_pay.exception.InvalidRequestException;
import com.bytedance.caijing.tt_pay.net.BaseResponse;
import com.bytedance.caijing.tt_pay.util.JsonUtil;
import com.bytedance.caijing.tt_pay.util.SignUtil;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;
import gateway.GatewayStub;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import java.util.HashMap;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.*;

class TradeCreateRequestTest {
    /**
     * Tests change the static settings, so each one starts from these values.
     */
    @BeforeEach
    void configure() {
        TTPayService.appId = "app1";
        TTPayService.appSecret = "secret1";
        TTPayService.merchantId = "merchant1";
        TTPayService.tpDomain = "http://localhost:8080/";
    }

    /**
     * A builder that passes every check; tests change one field to aim at one message.
     */
    static TradeCreateRequest.TradeCreateRequestBuilder complete() {
        return TradeCreateRequest.builder().outOrderNo("order1").uid("user1").totalAmount(100L)
                .currency("CNY").subject("book").body("one book").tradeTime("1700000000").validTime("300")
                .notifyUrl("https://shop.example/notify").riskInfo("{\"ip\":\"127.0.0.1\"}");
    }

    static void assertInvalid(String message, TradeCreateRequest.TradeCreateRequestBuilder builder) {
        assertEquals(message, assertThrows(InvalidRequestException.class, () -> builder.build().valid()).getMessage());
    }

    @Test
    void validPassesCompleteRequestAndNamesTheBadValue() throws Exception {
        complete().build().valid();
        // Empty or null values give lack params, while present but bad ones give Invalid params.
        assertInvalid("lack params uid", complete().uid(""));
        assertInvalid("lack params totalAmount", complete().totalAmount(null));
        assertInvalid("Invalid params totalAmount", complete().totalAmount(0L));
        assertInvalid("Invalid params notifyUrl", complete().notifyUrl("shop.example/notify"));
        assertInvalid("Invalid params riskInfo", complete().riskInfo("127.0.0.1"));
    }

    @Test
    void globalConfigurationIsCheckedFirst() {
        TTPayService.appSecret = null;
        // uid is also empty here, yet the message names app_secret, so the global settings are
        // checked before the request's own fields.
        assertInvalid("lack params app_secret", complete().uid(""));
        TTPayService.appSecret = "secret1";
        // 33 characters, one past the app_id limit.
        TTPayService.appId = "123456789012345678901234567890123";
        assertInvalid("Invalid params app_id", complete().uid(""));
        TTPayService.appId = "app1";
        TTPayService.tpDomain = "";
        // An empty tpDomain counts as missing rather than as a bad address.
        assertInvalid("lack params tpDomain", complete());
    }

    @Test
    void version2RequiresProductCodeAndPaymentType() throws Exception {
        // Version 2.0 makes product_code and payment_type required, reported in that order, and
        // any version but 1.0 or 2.0 is refused.
        assertInvalid("lack params product_code", complete().version("2.0"));
        assertInvalid("lack params payment_type", complete().version("2.0").productCode("p1"));
        complete().version("2.0").productCode("p1").paymentType("t1").build().valid();
        assertInvalid("Invalid params version", complete().version("3.0"));
    }

    @Test
    void cashdeskSdkParamsAreSignedWithVersionExtras() throws Exception {
        Map<String, Object> v1 = complete().build().GetCashdeskSdkParams();
        // Version 1.0 leaves out version, subject and limit_pay, and the Long amount 100 comes out
        // as the string 100.
        assertFalse(v1.containsKey("version") || v1.containsKey("subject") || v1.containsKey("limit_pay"));
        assertEquals("100", v1.get("total_amount"));
        assertTrue(v1.containsKey("withdraw_trade_no") && v1.containsKey("channel_info"));
        // transCode is carried inside the biz_content JSON as trans_code.
        String biz = (String) complete().transCode("t1").build().encode().get("biz_content");
        assertEquals("t1", JsonUtil.<JsonObject>fromJSON(biz, JsonObject.class).get("trans_code").getAsString());
        // Recomputing over every entry but sign, with the secret, must reproduce sign.
        Map<String, Object> unsigned = new HashMap<>(v1);
        String sign = (String) unsigned.remove("sign");
        assertEquals(SignUtil.sign(unsigned, "secret1"), sign);

        Map<String, Object> v2 = complete().version("2.0").CashdeskLimitPay("balance").build().GetCashdeskSdkParams();
        assertEquals("2.0", v2.get("version"));
        assertEquals("book", v2.get("subject"));
        assertEquals("balance", v2.get("limit_pay"));
    }

    @Test
    void executeCreatesTradeAtGatewayStandIn() throws Exception {
        // Port 0 lets the system choose a free port, which is read back just below.
        HttpServer server = GatewayStub.start(0, "app1", "secret1");
        try {
            TTPayService.tpDomain = "http://localhost:" + server.getAddress().getPort();
            BaseResponse<TradeCreateResponse> created = complete().build().execute();
            assertEquals(0, created.getCode());
            assertNotNull(created.getData().getTradeNo());
            // A request that fails valid() throws before anything reaches the server.
            assertThrows(InvalidRequestException.class, () -> complete().uid("").build().execute());

            TTPayService.appSecret = "wrong";
            // With the wrong secret the server replies sign mismatch and no data, so getData() is
            // null.
            BaseResponse<TradeCreateResponse> refused = complete().build().execute();
            assertEquals("sign mismatch", refused.getMsg());
            assertNull(refused.getData());
        } finally {
            server.stop(0);
        }
    }
}
