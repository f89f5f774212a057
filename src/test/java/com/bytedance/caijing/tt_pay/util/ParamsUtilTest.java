/*
 * Pins each paramsUtil limit at its boundary, tries the format checks with passing and failing
 * samples, and checks SignUtil's key order and where the secret goes.
 */
package com.bytedance.caijing.tt_pay.util;

import com.bytedance.caijing.tt_pay.exception.InvalidRequestException;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

import java.util.LinkedHashMap;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.*;

class ParamsUtilTest {
    static String repeat(int n) {
        // new char[n] is all zero chars, which are replaced by x, so repeat(3) is xxx.
        return new String(new char[n]).replace('\0', 'x');
    }

    static void assertInvalid(String name, Executable check) {
        // Asserts the exact message, not only the exception type.
        assertEquals("Invalid params " + name, assertThrows(InvalidRequestException.class, check).getMessage());
    }

    @Test
    void checksAcceptTheLimitsAndRejectPastThem() throws Exception {
        // Each limit is tried at its value and one past it, so an off-by-one either way fails.
        paramsUtil.checkAppId(repeat(32));
        assertInvalid("app_id", () -> paramsUtil.checkAppId(repeat(33)));
        paramsUtil.checkMerchantId(repeat(32));
        assertInvalid("merchant_id", () -> paramsUtil.checkMerchantId(repeat(33)));
        paramsUtil.checkOutOrderNo(repeat(64));
        assertInvalid("outOrderNo", () -> paramsUtil.checkOutOrderNo(repeat(65)));
        paramsUtil.checkUId(repeat(128));
        assertInvalid("uid", () -> paramsUtil.checkUId(repeat(129)));
        paramsUtil.checkTotalAmount(1L);
        assertInvalid("totalAmount", () -> paramsUtil.checkTotalAmount(0L));
    }

    @Test
    void checksOfFormat() throws Exception {
        paramsUtil.checkTPDomain("https://pay.example/");
        assertInvalid("tpDomain", () -> paramsUtil.checkTPDomain("pay.example"));
        paramsUtil.checkVersion("1.0");
        assertInvalid("sign_type", () -> paramsUtil.checkSignType("RSA"));
        paramsUtil.checkRiskInfo("{\"ip\":\"127.0.0.1\"}");
        // One input parses to a non-object and one does not parse at all, covering both rejection
        // paths.
        assertInvalid("riskInfo", () -> paramsUtil.checkRiskInfo("[1]"));
        assertInvalid("riskInfo", () -> paramsUtil.checkRiskInfo("{ip"));
    }

    @Test
    void signSortsKeysAndAppendsSecret() {
        Map<String, Object> params = new LinkedHashMap<>();
        // Insertion order b, c, a differs from sorted order, so the expected value matches only if
        // sign sorts. Because c is empty, the secret k follows c= directly.
        params.put("b", "2");
        params.put("c", "");
        params.put("a", 1);
        // MD5 of "a=1&b=2&c=k"
        assertEquals("602ea69360e0bef259b7550b47b2d668", SignUtil.sign(params, "k"));
    }
}
