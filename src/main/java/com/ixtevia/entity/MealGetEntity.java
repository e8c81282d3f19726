/*
 * Read-only disease type pair of id and name; nothing here assigns either field.
 */
package com.ixtevia.entity;

/**
 * 病种类型（GetEntity 的 Entities 元素）
 */
public class MealGetEntity {
    private String EntityId;
    private String EntityName;

    public String getEntityId() {
        return EntityId;
    }

    public String getEntityName() {
        return EntityName;
    }
}
