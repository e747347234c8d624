package com.jalrinix.mute;

import java.time.Duration;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class DurationParser {
    private static final Pattern PART = Pattern.compile("(\\d+)([smhdw])", Pattern.CASE_INSENSITIVE);

    private DurationParser() {}

    /**
     * Returns null, meaning permanent, for null, blank, "perm" or "permanent". "1h30m" gives 90
     * minutes. "1h 30m" and "0s" throw IllegalArgumentException.
     */
    public static Duration parse(String input) {
        if (input == null || input.isBlank() || input.equalsIgnoreCase("perm") || input.equalsIgnoreCase("permanent")) {
            return null;
        }
        Matcher matcher = PART.matcher(input.toLowerCase(Locale.ROOT));
        Duration total = Duration.ZERO;
        int consumed = 0;
        while (matcher.find()) {
            // A digit run too long for a long throws NumberFormatException, which callers catch as
            // IllegalArgumentException; a total too large for a Duration throws ArithmeticException.
            long amount = Long.parseLong(matcher.group(1));
            String unit = matcher.group(2);
            total = switch (unit) {
                case "s" -> total.plusSeconds(amount);
                case "m" -> total.plusMinutes(amount);
                case "h" -> total.plusHours(amount);
                case "d" -> total.plusDays(amount);
                case "w" -> total.plusDays(Math.multiplyExact(amount, 7));
                default -> total;
            };
            consumed += matcher.group(0).length();
        }
        // Every character of the input must belong to a number-unit pair
        if (consumed != input.length() || total.isZero()) {
            throw new IllegalArgumentException("Invalid duration: " + input);
        }
        return total;
    }
}
