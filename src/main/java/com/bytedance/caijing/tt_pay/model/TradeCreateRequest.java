/*
 * Builds and signs a trade-creation request for a payment gateway, and a separate signed parameter
 * map for a cashier SDK. A Lombok builder fills the fields, most of which default to empty
 * strings. valid() checks the static TTPayService settings and then the caller's fields. encode()
 * packs a subset of the fields into a JSON biz_content, wraps it in signed envelope parameters,
 * and the overridden hooks give the TPRequest superclass the URL, method name, sign type, log id
 * and response type. GetCashdeskSdkParams flattens fields into one signed map, adding more fields
 * when version is "2.0". All of these read appId, merchantId, appSecret and tpDomain from
 * TTPayService when they are called.
 */
package com.bytedance.caijing.tt_pay.model;

import com.bytedance.caijing.tt_pay.TTPayService;
import com.bytedance.caijing.tt_pay.exception.InvalidRequestException;
import com.bytedance.caijing.tt_pay.net.BaseResponse;
import com.bytedance.caijing.tt_pay.net.TPRequest;
import com.bytedance.caijing.tt_pay.util.JsonUtil;
import com.bytedance.caijing.tt_pay.util.SignUtil;
import com.bytedance.caijing.tt_pay.util.paramsUtil;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import lombok.Builder;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

@Builder
@Getter
@Setter
@ToString
public class TradeCreateRequest extends TPRequest {
    /**
     * Path segment that getUrl joins onto TTPayService.tpDomain.
     */
    private static final String urlPath = "gateway";
    /**
     * Gateway method name; encode sends it as the "method" parameter and getMethod returns it.
     */
    private static final String method = "tp.trade.create";
    private static final String CHARSET = "UTF-8";
    /**
     * FORMAT, CHARSET and VERSION are fixed envelope values in encode; the envelope "version" is
     * always VERSION, not the version field.
     */
    private static final String FORMAT = "JSON";
    private static final String VERSION = "1.0";

    /**
     * The version field drives only valid() and GetCashdeskSdkParams, where "2.0" adds required
     * fields and extra map entries.
     */
    @SerializedName("version")
    @Builder.Default
    private String version = "1.0";

    /**
     * Sent as sign_type by both encode and GetCashdeskSdkParams, returned by getSignType and
     * checked by paramsUtil.checkSignType.
     */
    @SerializedName("sign_type")
    @Builder.Default
    private String signType = "MD5";

    @SerializedName("out_trade_no")
    @Builder.Default
    private String outTradeNo = "";

    @SerializedName("withdraw_trade_no")
    @Builder.Default
    private String withdrawTradeNo = "";

    @SerializedName("uid")
    @Builder.Default
    private String uid = "";

    @SerializedName("uid_type")
    @Builder.Default
    private String uidType = "";

    @SerializedName("out_order_no")
    @Builder.Default
    private String outOrderNo = "";

    @SerializedName("trade_no")
    @Builder.Default
    private String tradeNo = "";

    @SerializedName("product_code")
    @Builder.Default
    private String productCode = "";

    @SerializedName("payment_type")
    @Builder.Default
    private String paymentType = "";

    @SerializedName("channel_info")
    @Builder.Default
    private String channelInfo = "";

    @SerializedName("timestamp")
    @Builder.Default
    private String timestamp = "";

    /**
     * A Long with no default, so it is null until set; valid() reports null as lacking and rejects
     * negatives.
     */
    @SerializedName("total_amount")
    private Long totalAmount;

    @SerializedName("notify_url")
    @Builder.Default
    private String notifyUrl = "";

    /**
     * The three Cashdesk fields are used only by GetCashdeskSdkParams, under the keys trade_type,
     * limit_pay and exts.
     */
    @SerializedName("cashdesk_trade_type")
    @Builder.Default
    private String CashdeskTradeType = "";

    @SerializedName("cashdesk_limit_pay")
    @Builder.Default
    private String CashdeskLimitPay = "";

    @SerializedName("cashdesk_exts")
    @Builder.Default
    private String CashdeskExts = "";

    @SerializedName("subject")
    @Builder.Default
    private String subject = "";

    @SerializedName("body")
    @Builder.Default
    private String body = "";

    @SerializedName("trade_time")
    @Builder.Default
    private String tradeTime = "";

    @SerializedName("valid_time")
    @Builder.Default
    private String validTime = "";

    @SerializedName("product_id")
    @Builder.Default
    private String productId = "";

    @SerializedName("currency")
    @Builder.Default
    private String currency = "";

    @SerializedName("out_subscribe_id")
    @Builder.Default
    private String outSubscribeId = "";

    @SerializedName("this_term_start")
    @Builder.Default
    private String thisTermStart = "";

    @SerializedName("this_term_end")
    @Builder.Default
    private String thisTermEnd = "";

    @SerializedName("subscribe_start")
    @Builder.Default
    private String subscribeStart = "";

    @SerializedName("subscribe_end")
    @Builder.Default
    private String subscribeEnd = "";

    @SerializedName("subscribe_period_no")
    @Builder.Default
    private String subscribePeriodNo = "";

    @SerializedName("subscribe_cycle")
    @Builder.Default
    private String subscribeCycle = "";

    @SerializedName("cycle_unit")
    @Builder.Default
    private String cycleUnit = "";

    @SerializedName("subscribe_type")
    @Builder.Default
    private String subscribeType = "";

    @SerializedName("real_amount")
    @Builder.Default
    private String realAmount = "";

    @SerializedName("alipay_url")
    @Builder.Default
    private String alipayUrl = "";

    @SerializedName("wx_url")
    @Builder.Default
    private String wxUrl = "";

    @SerializedName("wx_type")
    @Builder.Default
    private String wxType = "";

    @SerializedName("return_url")
    @Builder.Default
    private String returnUrl = "";

    @SerializedName("service_fee")
    @Builder.Default
    private String serviceFee = "";

    @SerializedName("risk_info")
    @Builder.Default
    private String riskInfo = "";

    @SerializedName("settlement_product_code")
    @Builder.Default
    private String settlementProductCode = "";

    @SerializedName("settlement_ext")
    @Builder.Default
    private String settlementExt = "";

    @SerializedName("seller_merchant_Id")
    @Builder.Default
    private String sellerMerchantId = "";

    @SerializedName("royalty_parameters")
    @Builder.Default
    private String royaltyParameters = "";

    @SerializedName("trans_code")
    @Builder.Default
    private String transCode = "";

    @SerializedName("biz_content")
    @Builder.Default
    private String bizContent = "";

    @Override
    public String getMethod() {
        return method;
    }

    @Override
    protected String getSignType(){
        return this.signType;
    }

    @Override
    protected Map<String, Object> encode() throws IOException {

        // Only these keys go into biz_content; merchant_id comes from the global TTPayService
        // setting rather than a field of this request.
        Map<String, Object> bizMap = new HashMap<>();
        bizMap.put("out_order_no", outOrderNo);
        bizMap.put("uid", uid);
        bizMap.put("uid_type", uidType);
        bizMap.put("merchant_id", TTPayService.merchantId);
        bizMap.put("total_amount", totalAmount);
        bizMap.put("currency", currency);
        bizMap.put("subject", subject);
        bizMap.put("body", body);
        bizMap.put("product_code", productCode);
        bizMap.put("payment_type", paymentType);
        bizMap.put("trade_time", tradeTime);
        bizMap.put("valid_time", validTime);
        bizMap.put("notify_url", notifyUrl);
        bizMap.put("return_url", returnUrl);
        bizMap.put("service_fee", serviceFee);
        bizMap.put("risk_info", riskInfo);
        bizMap.put("settlement_product_code", settlementProductCode);
        bizMap.put("settlement_ext", settlementExt);
        bizMap.put("seller_merchant_id", sellerMerchantId);
        bizMap.put("royalty_parameters", royaltyParameters);
        bizMap.put("trans_code",transCode);
        // The business fields travel as one JSON string, so they are covered by the outer
        // signature as a single value.
        String content = JsonUtil.toJSON(bizMap);
        // The outer envelope holds fixed values, global settings and the biz_content string.
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("app_id", TTPayService.appId);
        paramsMap.put("method", method);
        paramsMap.put("format", FORMAT);
        paramsMap.put("charset", CHARSET);
        paramsMap.put("sign_type",signType);
        // Seconds since the epoch as a string; integer division drops the milliseconds, e.g.
        // 12345678 ms gives "12345".
        paramsMap.put("timestamp", System.currentTimeMillis() / 1000 + "");
        paramsMap.put("version", VERSION);
        paramsMap.put("biz_content", content);
        // The signature is computed over the map before "sign" is put into it, so it covers the
        // other seven entries; a key added after this line would be sent unsigned.
        paramsMap.put("sign", SignUtil.sign(paramsMap, TTPayService.appSecret));

        return paramsMap;
    }

    @Override
    protected String getLogId() {
        // Concatenates appId, merchantId, outOrderNo and the current milliseconds with
        // underscores, e.g. "a_m_o_123"; empty values still leave their separators.
        return TTPayService.appId + "_" + TTPayService.merchantId + "_" + outOrderNo + "_" + System.currentTimeMillis();
    }

    @Override
    protected String getUrl() {
        // Keeps exactly one slash between domain and path: "host/" gives "host/gateway", and
        // "host" also gives "host/gateway".
        return TTPayService.tpDomain.endsWith("/")
                ? TTPayService.tpDomain + urlPath
                : TTPayService.tpDomain + "/" + urlPath;
    }

    @Override
    protected Type getResponseType() {
        // The anonymous TypeToken subclass keeps the generic type
        // BaseResponse<TradeCreateResponse>, which erasure would otherwise lose.
        return new TypeToken<BaseResponse<TradeCreateResponse>>() {
        }.getType();
    }

    /**
     * Checks run in a fixed order and the first failure throws, so a caller sees only one problem
     * at a time; null and "" are treated alike, and non-empty values get further format checks in
     * paramsUtil.
     */
    @Override
    public void valid() throws InvalidRequestException {
        //检查全局配置参数
        if (TTPayService.appSecret == null || TTPayService.appSecret.equals("")) {
            throw new InvalidRequestException("lack params app_secret");
        }
        // Each global setting is checked for presence first, and only a present value is passed on
        // to its paramsUtil check.
        if (TTPayService.appId == null || TTPayService.appId.equals("")) {
            throw new InvalidRequestException("lack params app_id");
        } else {
            paramsUtil.checkAppId(TTPayService.appId);
        }
        if (TTPayService.merchantId == null || TTPayService.merchantId.equals("")) {
            throw new InvalidRequestException("lack params merchant_id");
        } else {
            paramsUtil.checkMerchantId(TTPayService.merchantId);
        }
        if (TTPayService.tpDomain == null || TTPayService.tpDomain.equals("")) {
            throw new InvalidRequestException("lack params tpDomain");
        } else {
            paramsUtil.checkTPDomain(TTPayService.tpDomain);
        }

        //检查用户输入参数
        //version和sign_type在创建TradeCreateRequest时会设置一个默认值
        paramsUtil.checkVersion(this.version);
        // version and signType get no presence check here, only the paramsUtil checks.
        paramsUtil.checkSignType(this.signType);

        // outOrderNo and uid must be non-empty and then pass their paramsUtil format checks.
        if (null == this.outOrderNo || "".equals(this.outOrderNo)) {
            throw new InvalidRequestException("lack params outOrderNo");
        } else {
            paramsUtil.checkOutOrderNo(this.outOrderNo);
        }
        if (null == this.uid || "".equals(this.uid)) {
            throw new InvalidRequestException("lack params uid");
        } else {
            paramsUtil.checkUId(this.uid);
        }
        // A missing amount is lacking; only a negative one is rejected here, so zero goes on to
        // checkTotalAmount.
        if (null == this.totalAmount) {
            throw new InvalidRequestException("lack params totalAmount");
        } else if (this.totalAmount < 0) {
            throw new InvalidRequestException("Invalid params totalAmount");
        } else {
            paramsUtil.checkTotalAmount(this.totalAmount);
        }

        // currency, subject, body, tradeTime and validTime are checked only for presence, with no
        // format check.
        if (null == this.currency || "".equals(this.currency)) {
            throw new InvalidRequestException("lack params currency");
        }
        if (null == this.subject || "".equals(this.subject)) {
            throw new InvalidRequestException("lack params subject");
        }
        if (null == this.body || "".equals(this.body)) {
            throw new InvalidRequestException("lack params body");
        }
        if (null == this.tradeTime || "".equals(this.tradeTime)) {
            throw new InvalidRequestException("lack params tradeTime");
        }
        if (null == this.validTime || "".equals(this.validTime)) {
            throw new InvalidRequestException("lack params validTime");
        }
        // notifyUrl and riskInfo must be present and then pass their paramsUtil checks.
        if (null == this.notifyUrl || "".equals(this.notifyUrl)) {
            throw new InvalidRequestException("lack params notifyUrl");
        } else {
            paramsUtil.checkNotifyUrl(this.notifyUrl);
        }
        if (null == this.riskInfo || "".equals(this.riskInfo)) {
            throw new InvalidRequestException("lack params riskInfo");
        } else {
            paramsUtil.checkRiskInfo(this.riskInfo);
        }
        // Only version "2.0" also requires product_code and payment_type; any other version skips
        // both checks.
        if (this.version.equals("2.0")) {
            if(null == this.productCode || "".equals(this.productCode)) {
                throw new InvalidRequestException("lack params product_code");
            }
            if(null == this.paymentType || "".equals(this.paymentType)) {
                throw new InvalidRequestException("lack params payment_type");
            }
        }
    }

    //GetCashdeskSdkParams会根据setVersion设置的版本去填写生成出来的map
    public Map<String,Object> GetCashdeskSdkParams() throws InvalidRequestException  {
        // A flat map with no biz_content nesting, built apart from encode; it does not call
        // valid(), so required fields may still be empty here.
        Map<String,Object> paramsMap = new HashMap<>();

        paramsMap.put("app_id", TTPayService.appId);
        paramsMap.put("sign_type",signType);
        paramsMap.put("out_trade_no", outTradeNo);
        paramsMap.put("withdraw_trade_no", withdrawTradeNo);
        paramsMap.put("merchant_id", TTPayService.merchantId);
        paramsMap.put("uid", uid);
        paramsMap.put("out_order_no", outOrderNo);
        paramsMap.put("trade_no", tradeNo);
        paramsMap.put("product_code", productCode);
        paramsMap.put("payment_type", paymentType);
        paramsMap.put("channel_info", channelInfo);
        // Timestamp in whole seconds as a string, the same way encode builds it.
        paramsMap.put("timestamp", System.currentTimeMillis() / 1000 + "");
        // String.valueOf turns the Long into text, e.g. 100 becomes "100".
        paramsMap.put("total_amount", String.valueOf(totalAmount));
        paramsMap.put("trade_type",CashdeskTradeType);
        // limit_pay is left out when empty, while the other keys are sent even as empty strings;
        // since the signature covers the map's entries, whether this key is present changes the
        // sign.
        if(!CashdeskLimitPay.equals("")) {
            paramsMap.put("limit_pay",CashdeskLimitPay);
        }
        paramsMap.put("trans_code", transCode);
        paramsMap.put("exts", CashdeskExts);

        // For "2.0" the subscription, redirect and descriptive fields are added, and "version"
        // itself appears only in this branch.
        if(version.equals("2.0")) {
            paramsMap.put("subject", subject);
            paramsMap.put("body", body);
            paramsMap.put("trade_time",tradeTime);
            paramsMap.put("valid_time", validTime);
            paramsMap.put("product_id", productId);
            paramsMap.put("currency", currency);
            paramsMap.put("out_subscribe_id", outSubscribeId);
            paramsMap.put("this_term_start", thisTermStart);
            paramsMap.put("this_term_end", thisTermEnd);
            paramsMap.put("subscribe_start", subscribeStart);
            paramsMap.put("subscribe_end", subscribeEnd);
            paramsMap.put("subscribe_period_no", subscribePeriodNo);
            paramsMap.put("subscribe_cycle", subscribeCycle);
            paramsMap.put("cycle_unit", cycleUnit);
            paramsMap.put("subscribe_type", subscribeType);
            paramsMap.put("real_amount", realAmount);
            paramsMap.put("version", version);
            paramsMap.put("alipay_url", alipayUrl);
            paramsMap.put("wx_url", wxUrl);
            paramsMap.put("wx_type", wxType);
        }
        String sign = null;
        // A signing failure prints its stack trace and is rethrown as InvalidRequestException, so
        // callers handle one checked exception type.
        try {
            sign = SignUtil.sign(paramsMap, TTPayService.appSecret);
        } catch (Exception e) {
            e.printStackTrace();
            throw new InvalidRequestException("\u751f\u6210\u7b7e\u540d\u9519\u8bef\uff01");
        }
        // The sign goes in after signing, so it is not part of its own input.
        paramsMap.put("sign", sign);

        return paramsMap;
    }
}
