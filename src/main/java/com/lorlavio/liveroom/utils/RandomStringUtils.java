/*
 * Builds strings of random ASCII letters from one Random shared by all calls.
 */
package com.lorlavio.liveroom.utils;

import java.util.Random;

public class RandomStringUtils {
    private static final String ALPHABETIC = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
    private static final Random RANDOM = new Random();

    /**
     * Returns count random letters, upper and lower case A to Z.
     */
    public static String randomAlphabetic(int count) {
        // A negative count throws NegativeArraySizeException, and zero gives "".
        StringBuilder builder = new StringBuilder(count);
        for (int i = 0; i < count; i++) {
            // nextInt(52) gives each of the 52 letters the same chance.
            builder.append(ALPHABETIC.charAt(RANDOM.nextInt(ALPHABETIC.length())));
        }
        return builder.toString();
    }
}
