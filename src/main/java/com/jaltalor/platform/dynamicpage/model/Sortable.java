/*
 * Exposes an item's source sort value and declares Weights, a pair of primary and secondary ints.
 * The three constants are fixed pairs built from 0x30000000 and 0x40000000: SORT_LOW_HIGH puts the
 * smaller value first, while both high-low constants put the larger value first.
 */
package com.jaltalor.platform.dynamicpage.model;

public interface Sortable {
    int getSourceSort();

    interface Weights {
        int getPrimary();

        int getSecondary();
    }

    Weights SORT_LOW_HIGH = new Weights() {
        @Override
        public int getPrimary() {
            return 0x30000000;
        }

        @Override
        public int getSecondary() {
            return 0x40000000;
        }
    };
    Weights SORT_HIGH_LOW = new Weights() {
        @Override
        public int getPrimary() {
            return 0x40000000;
        }

        @Override
        public int getSecondary() {
            return 0x30000000;
        }
    };
    Weights SORT_HIGH_LOW_SECONDARY = new Weights() {
        @Override
        public int getPrimary() {
            return 0x40000000;
        }

        @Override
        public int getSecondary() {
            return 0x30000000;
        }
    };
}
