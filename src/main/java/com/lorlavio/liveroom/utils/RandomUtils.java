/*
 * Makes random numbers with a set count of digits and signal ids built from a random UUID.
 */
package com.lorlavio.liveroom.utils;

import java.util.UUID;

public class RandomUtils {
    public static int getRandom(int n) {
        // Math.random() times 9 plus 1 lies in [1, 10), and scaling by 10 to the power n-1 gives n
        // digits: n of 4 gives 1000 to 9999 after truncation.
        return (int) ((Math.random() * 9 + 1) * Math.pow(10, n - 1));
    }

    public static long getRandomLong(int n) {
        return  (long) ((Math.random() * 9 + 1) * Math.pow(10, n - 1));
    }



    /**
     * 生成signalId
     */
    public static String getSignalId() {

        // Prefixes "c_" to a random UUID's text form.
        return String.format("%s%s", "c_", UUID.randomUUID() );
    }


}
