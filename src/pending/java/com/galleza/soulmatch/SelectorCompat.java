/*
 * Types for a selector screen: a key/value item and a view contract that receives its presenter
 * and a list of items.
 */
package com.galleza.soulmatch;

import java.util.List;

public class SelectorCompat {
    /**
     * A mutable key/value pair; both fields start as null until set.
     */
    public static class Item {
        private String value;
        private String key;

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }
    }

    /**
     * The int passed with setData is handed to the view unchanged.
     */
    public interface View2 {
        void setPresent(SelectorPresenter present);

        void setData(List<Item> dataList, int option);
    }

}
