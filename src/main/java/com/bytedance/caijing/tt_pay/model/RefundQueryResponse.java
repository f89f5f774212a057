/*
 * Holds the fields of a refund query reply, which Gson fills from the JSON keys named in each
 * SerializedName annotation, on top of what TPResponse provides. The getters and setters only read
 * and write these four strings, and toString joins them through the getters into one line.
 */
package com.bytedance.caijing.tt_pay.model;

import com.bytedance.caijing.tt_pay.net.TPResponse;
import com.google.gson.annotations.SerializedName;

public class RefundQueryResponse extends TPResponse {
    @SerializedName("out_refund_no")
    private String outRefundNo;

    /**
     * Filled from the JSON key refund_no, so the reply's refund_no value is what getOutOrderNo
     * returns.
     */
    @SerializedName("refund_no")
    private String outOrderNo;

    @SerializedName("refund_amount")
    private String refundAmount;

    @SerializedName("refund_status")
    private String refundStatus;

    @Override
    public String toString() {
        // Any field the reply did not carry prints as null here.
        return "RefundQueryResponse(outRefundNo=" + this.getOutRefundNo() + ", outOrderNo=" + this.getOutOrderNo() + ", refundAmount=" + this.getRefundAmount() + ", refundStatus=" + this.getRefundStatus() + ")";
    }


    @Override
    protected String getSignString() {
        return  "";
    }

    public String getOutRefundNo() {
        return this.outRefundNo;
    }

    public String getOutOrderNo() {
        return this.outOrderNo;
    }

    public String getRefundAmount() {
        return this.refundAmount;
    }

    public String getRefundStatus() {
        return this.refundStatus;
    }

    public void setOutRefundNo(String outRefundNo) {
        this.outRefundNo = outRefundNo;
    }

    public void setOutOrderNo(String outOrderNo) {
        this.outOrderNo = outOrderNo;
    }

    public void setRefundAmount(String refundAmount) {
        this.refundAmount = refundAmount;
    }

    public void setRefundStatus(String refundStatus) {
        this.refundStatus = refundStatus;
    }

}
