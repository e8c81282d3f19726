/*
 * Area row built by ReadAreaDataBase.query from the Id, Name and ParentId columns; only the name
 * has a getter.
 */
package com.ixtevia.entity;

import java.io.Serializable;

/**
 * 地区一行，省的 ParentId 为 "0"
 */
public class AreaData implements Serializable {
    private String Id;
    private String Name;
    private String ParentId;

    public AreaData(String id, String name, String parentId) {
        this.Id = id;
        this.Name = name;
        this.ParentId = parentId;
    }

    public String getName() {
        return Name;
    }
}
