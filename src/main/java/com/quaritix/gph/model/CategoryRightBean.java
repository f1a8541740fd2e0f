/*
 * Holds the category answer in two levels. Each Data pairs one first-level Category with the list
 * of second-level Category objects under it, and both levels use the same Category shape of id,
 * name and icon. The type field sits beside code and msg rather than inside the entries, so one
 * layout applies to all the data of an answer.
 */
package com.quaritix.gph.model;

import java.util.List;

/**
 * Reply of /category/list: for each first-level category its second-level categories. type 0
 * shows every first category with its second categories, type 1 one grid of first categories.
 */
public class CategoryRightBean {
    private int code;
    private String msg;
    /**
     * Defaults to 0 when the answer omits it. That selects the layout showing every first category
     * with its second categories.
     */
    private int type;
    private List<Data> data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public List<Data> getData() {
        return data;
    }

    public void setData(List<Data> data) {
        this.data = data;
    }

    public static class Data {
        private Category firstCategory;
        /**
         * Null when the key is absent, which is not the same as an empty list of second categories
         * under a first category.
         */
        private List<Category> secondCategory;

        public Category getFirstCategory() {
            return firstCategory;
        }

        public void setFirstCategory(Category firstCategory) {
            this.firstCategory = firstCategory;
        }

        public List<Category> getSecondCategory() {
            return secondCategory;
        }

        public void setSecondCategory(List<Category> secondCategory) {
            this.secondCategory = secondCategory;
        }
    }

    public static class Category {
        private int categoryId;
        private String categoryName;
        private String icon;

        public int getCategoryId() {
            return categoryId;
        }

        public void setCategoryId(int categoryId) {
            this.categoryId = categoryId;
        }

        public String getCategoryName() {
            return categoryName;
        }

        public void setCategoryName(String categoryName) {
            this.categoryName = categoryName;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }
    }
}
