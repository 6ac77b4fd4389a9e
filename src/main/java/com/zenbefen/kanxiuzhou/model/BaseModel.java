/*
 * Holds the fields shared by the list and config models: a column name, a publish category id and
 * name, the selection and edit-mode flags, and a style id. Each field is a plain value behind a
 * getter and setter. Because the class implements Serializable, the subclasses inherit
 * serializability.
 */
package com.zenbefen.kanxiuzhou.model;

import java.io.Serializable;

public class BaseModel implements Serializable {

    private String columnName;

    private String publishCategoryId;
    private String publishCategoryName;

    private boolean isChecked;//用于某个栏目列表是否被选中
    private boolean isEditMode;//用于标识某个栏目列表是否可被编辑

    /**
     * 栏目样式ID
     */
    private int style;

    public String getColumnName() {
        return columnName;
    }

    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    public String getPublishCategoryId() {
        return publishCategoryId;
    }

    public void setPublishCategoryId(String publishCategoryId) {
        this.publishCategoryId = publishCategoryId;
    }

    public String getPublishCategoryName() {
        return publishCategoryName;
    }

    public void setPublishCategoryName(String publishCategoryName) {
        this.publishCategoryName = publishCategoryName;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public boolean isEditMode() {
        return isEditMode;
    }

    public void setEditMode(boolean editMode) {
        isEditMode = editMode;
    }

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }
}
