/*
 * Stores one gesture-pattern point as a row and column index. Both start at 0 until set, and
 * neither setter checks the range.
 */
package com.ixtevia.entity;

/**
 * 手势密码的一个点（行、列），以 JSON 列表存在 SharedPreferences 的 ShapeLockeraccount 中
 */
public class ShapeLockerEntity {
    private int row;
    private int column;

    public int getRow() {
        return row;
    }

    public void setRow(int row) {
        this.row = row;
    }

    public int getColumn() {
        return column;
    }

    public void setColumn(int column) {
        this.column = column;
    }
}
