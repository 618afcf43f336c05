// Stand-in of the game's SDK server for local runs and tests. Not the real server: every answer
// is worked out here from the request and from the in-memory state of this stand-in.
package com.ralvenor.stub.server;

import java.time.DateTimeException;
import java.time.LocalDate;
import java.time.Period;
import java.util.regex.Pattern;

/**
 * The identity-card rules of this stand-in: 18 characters, 17 digits then a digit or X, and a
 * real birth date (yyyyMMdd at positions 7 to 14) that is not in the future. The trailing check
 * character is not verified, so made-up numbers work in tests.
 */
final class IdCards {
    static final int ADULT_AGE = 18;

    private static final Pattern SHAPE = Pattern.compile("[0-9]{17}[0-9X]");

    private IdCards() {
    }

    /** Upper-cases and trims the number as typed, so a trailing x counts as X. */
    static String normalize(String idCard) {
        return idCard == null ? "" : idCard.trim().toUpperCase();
    }

    /** The birth date held by a well-formed number, or null when the number is not valid. */
    static LocalDate birthDate(String idCard, LocalDate today) {
        String id = normalize(idCard);
        if (!SHAPE.matcher(id).matches()) {
            return null;
        }
        int year = Integer.parseInt(id.substring(6, 10));
        int month = Integer.parseInt(id.substring(10, 12));
        int day = Integer.parseInt(id.substring(12, 14));
        if (year < 1900) {
            return null;
        }
        LocalDate birth;
        try {
            birth = LocalDate.of(year, month, day);
        } catch (DateTimeException e) {
            return null;
        }
        if (birth.isAfter(today)) {
            return null;
        }
        return birth;
    }

    static boolean isAdult(LocalDate birth, LocalDate today) {
        return Period.between(birth, today).getYears() >= ADULT_AGE;
    }
}
