/*
 * One group in the embryo list: a title with its payment records, held as plain mutable state.
 */
package com.ixtevia.entity;

import java.util.List;

/**
 * 我的胚胎列表的一组：标题加缴费记录
 */
public class EmbryoInfoListData {
    private String title;
    private List<PaymentListData> paymentListDatas;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<PaymentListData> getPaymentListDatas() {
        return paymentListDatas;
    }

    /**
     * Keeps the caller's list itself, so later edits to that list show here.
     */
    public void setPaymentListDatas(List<PaymentListData> paymentListDatas) {
        this.paymentListDatas = paymentListDatas;
    }
}
