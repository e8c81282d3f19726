/*
 * One read-only consumption row: nothing here assigns the fields, so they stay null (or 0 for Fee)
 * unless filled reflectively.
 */
package com.ixtevia.entity;

/**
 * 消费明细的一行
 */
public class ConsumptionListData {
    private String ItemName;   // 消费项目
    private float Fee;         // 金额
    private String ConsumeTime; // 消费时间

    public String getItemName() {
        return ItemName;
    }

    public float getFee() {
        return Fee;
    }

    public String getConsumeTime() {
        return ConsumeTime;
    }
}
