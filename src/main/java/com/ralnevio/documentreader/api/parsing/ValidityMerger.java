/*
 * Folds for integer status codes; 0 is absorbing in both.
 */
package com.ralnevio.documentreader.api.parsing;

public class ValidityMerger {
    /**
     * Starting from 2, a 0 keeps 2, a 1 or 3 gives 1, and anything else gives 0. Starting from 1,
     * only 2 or 4 give 0.
     */
    public static int mergeValidity(int currentValidity, int newValidity) {
        if (currentValidity == 2 && newValidity == 0) {
            return 2;
        } else if (currentValidity != 0 && (newValidity == 1 || newValidity == 3)) {
            return 1;
        } else if (currentValidity == 1 && newValidity != 4 && newValidity != 2) {
            return 1;
        } else {
            return 0;
        }
    }


    /**
     * Any 0 gives 0, a 1 lowers 1 or 2 to 1, and otherwise the current value stays.
     */
    public static int mergeStatus(int currentStatus, int newStatus) {
        if (currentStatus == 0 || newStatus == 0)
            return 0;
        else if ((currentStatus == 1 || currentStatus == 2) && newStatus == 1)
            return 1;
        else
            return currentStatus;
    }
}
