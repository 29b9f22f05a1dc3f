package com.pelrivan.integertowordsconverter;

/**
 * Spells an int in lower-case English words without "and" or hyphens, for example 21 as
 * "twenty one", 105 as "one hundred five" and -7 as "minus seven". SpeechRecognizer's ordinal
 * fix-ups ("onest" to "first", "tyth" to "tieth", ...) rely on exactly these forms.
 */
public class EnglishNumberToWords {

    private static final String[] UNITS = {"", "one", "two", "three", "four", "five", "six",
            "seven", "eight", "nine", "ten", "eleven", "twelve", "thirteen", "fourteen", "fifteen",
            "sixteen", "seventeen", "eighteen", "nineteen"};
    private static final String[] TENS = {"", "", "twenty", "thirty", "forty", "fifty", "sixty",
            "seventy", "eighty", "ninety"};
    private static final String[] SCALES = {"", "thousand", "million", "billion"};

    /**
     * Works on a long inside, so Integer.MIN_VALUE spells like any other negative number.
     */
    public String convert(int number) {
        if (number == 0) {
            return "zero";
        }
        long value = Math.abs((long) number);
        StringBuilder words = new StringBuilder();
        // Groups of three digits, highest scale first.
        for (int scale = SCALES.length - 1; scale >= 0; scale--) {
            long divisor = (long) Math.pow(1000, scale);
            int group = (int) (value / divisor);
            value %= divisor;
            if (group > 0) {
                words.append(' ').append(belowThousand(group));
                if (scale > 0) {
                    words.append(' ').append(SCALES[scale]);
                }
            }
        }
        String text = words.substring(1);
        return number < 0 ? "minus " + text : text;
    }

    /** Spells 1 to 999. */
    private static String belowThousand(int n) {
        StringBuilder words = new StringBuilder();
        if (n >= 100) {
            words.append(UNITS[n / 100]).append(" hundred");
            n %= 100;
        }
        if (n >= 20) {
            words.append(' ').append(TENS[n / 10]);
            n %= 10;
        }
        if (n > 0) {
            words.append(' ').append(UNITS[n]);
        }
        return words.toString().trim();
    }
}
