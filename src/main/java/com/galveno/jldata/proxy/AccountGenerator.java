/*
 * Builds a random account name and password on construction, both prefixed with "data_". The
 * account mixes the partner id and game id from IdKeeper, so IdKeeper.init must have set gid
 * before a generator is created.
 */
package com.galveno.jldata.proxy;

import java.security.SecureRandom;

public class AccountGenerator {
    private static final SecureRandom RANDOM = new SecureRandom();

    public final String account;
    public final String password;

    public AccountGenerator() {
        this.account = "data_" + generateRandom(10, true);
        this.password = "data_" + generateRandom(7, false) + "6";
    }

    /**
     * The result starts with the two-character seed; when containSf is true, pid and a reduced gid
     * are appended (gid "10203" loses its first "1" and then all zeros, giving "23"). Random
     * digits pad it up to length, but a longer string is not cut, and a null gid throws
     * NullPointerException.
     */
    private String generateRandom(int length, boolean containSf) {
        StringBuilder builder = new StringBuilder("9;");

        if (containSf) {
            builder.append(IdKeeper.INSTANCE.pid).append(IdKeeper.INSTANCE.gid.replaceFirst("1", "").replace("0", ""));
        }

        if (builder.length() < length) {
            int left = length - builder.length();
            for (int i = 0; i < left; i++) {
                builder.append(RANDOM.nextInt(10));
            }
        }

        // shift characters into the letter range, with a random extra offset after the fifth one
        for (int i = 0; i < builder.length(); i++) {
            // Indexes 0 to 4 always shift by 49; later ones draw 0..29, and draws above 16 leave
            // the character as is. Example: '3' (51) with draw 2 becomes 51 + 51 = 102, 'f'.
            int range = 0;
            if (i > 4) {
                range = RANDOM.nextInt(30);
            }
            if (range <= 16) {
                char c = builder.charAt(i);
                builder.setCharAt(i, (char) (c + (49 + range)));
            }
        }

        return builder.toString();
    }
}
