/*
 * Runs one payment from the command line. The arguments fill the global TTPayService settings
 * first, because execute() reads them. A trade-create request is then sent, and a nonzero reply
 * code ends the run with the gateway's message. Otherwise the returned trade number is turned into
 * cashdesk SDK and H5 output.
 */
import com.bytedance.caijing.tt_pay.TTPayService;
import com.bytedance.caijing.tt_pay.model.TradeCreateRequest;
import com.bytedance.caijing.tt_pay.model.TradeCreateResponse;
import com.bytedance.caijing.tt_pay.net.BaseResponse;

import java.util.Map;

/**
 * Creates a trade and prints its cashdesk parameters.
 * Arguments: gateway address, app id, app secret, merchant id, and an optional out order number.
 */
public class TradeCreateExample {
    public static void main(String[] args) throws Exception {
        TTPayService.tpDomain = args[0];
        TTPayService.appId = args[1];
        TTPayService.appSecret = args[2];
        TTPayService.merchantId = args[3];
        // Without a fifth argument the order number is "order" plus the current milliseconds,
        // which stays well under the 64-character limit of checkOutOrderNo.
        String outOrderNo = args.length > 4 ? args[4] : "order" + System.currentTimeMillis();

        TradeCreateRequest request = TradeCreateRequest.builder()
                .outOrderNo(outOrderNo).uid("user1").totalAmount(100L).currency("CNY")
                .subject("book").body("one book").tradeTime(System.currentTimeMillis() / 1000 + "").validTime("300")
                .notifyUrl("https://shop.example/notify").riskInfo("{\"ip\":\"127.0.0.1\"}")
                .build();
        BaseResponse<TradeCreateResponse> response = request.execute();
        if (response.getCode() != 0) {
            System.out.println("gateway refused: " + response.getMsg());
            return;
        }
        TradeCreateResponse trade = response.getData();
        System.out.println("trade_no: " + trade.getTradeNo());

        // The trade number goes onto the request before its cashdesk parameters are built, and
        // both outputs then share that one map.
        request.setTradeNo(trade.getTradeNo());
        Map<String, Object> cashdeskParams = request.GetCashdeskSdkParams();
        trade.GetCashdeskSdkParams(cashdeskParams);
        trade.GetCashdeskH5Params(cashdeskParams);
        System.out.println("cashdesk SDK: " + trade.GetCashdeskSdk());
        System.out.println("cashdesk H5: " + trade.GetCashdeskH5());
    }
}
