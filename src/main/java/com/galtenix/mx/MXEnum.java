package com.galtenix.mx;

public class MXEnum {

    /**
     * The banner set the banner request asks for.
     */
    public enum BannerType {
        SEARCH(1), ME(2);

        private final int value;

        BannerType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * The order of search results: default, sales high to low, price low to high, price high to low.
     */
    public enum SearchSort {
        ZONGHE(0), SALESDOWN(1), PRICEUP(2), PRICEDOWN(3);

        private final int value;

        SearchSort(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
