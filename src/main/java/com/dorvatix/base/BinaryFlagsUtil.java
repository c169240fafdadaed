package com.dorvatix.base;

/**
 * Class to get the 1s and 0s pozitions in a number to manage binary flags
 *
 */
public class BinaryFlagsUtil {

    private BinaryFlagsUtil() {}

    /**
     * Gets if a flag is applied
     * 
     * @param value the value
     * @param flagValue the flag value
     * @return true if the flag is applied
     */
    public static final boolean isFlagApplied(int value, int flagValue) {
        // Zero-padding both strings to equal length lines up the bit positions.
        String binaryValue = Integer.toBinaryString(value);

        String flagBinaryValue = Integer.toBinaryString(flagValue);

        if (flagBinaryValue.length() < binaryValue.length()) {
            int toAdd = binaryValue.length() - flagBinaryValue.length();
            for (int i = 0; i < toAdd; i++) {
                flagBinaryValue = "0" + flagBinaryValue;
            }
        }

        if (binaryValue.length() < flagBinaryValue.length()) {
            int toAdd = flagBinaryValue.length() - binaryValue.length();
            for (int i = 0; i < toAdd; i++) {
                binaryValue = "0" + binaryValue;
            }
        }

        // Only the highest set bit of flagValue is checked: value 5 (101) with flag 4 (100) gives
        // position 0, so true. A flag of 0 has no 1, and substring throws.
        int pos = flagBinaryValue.indexOf("1");

        String bit = binaryValue.substring(pos, pos + 1);

        return "1".equals(bit);
    }

    /**
     * Adds a flag
     * 
     * @param actualValue the actual value
     * @param flagValue the flag value
     * @return the result value
     */
    public static final int addFlagValue(int actualValue, int flagValue) {
        int newValue = actualValue;

        // Adds the flag only when absent: 1 with flag 4 gives 5.
        if (!isFlagApplied(actualValue, flagValue)) {
            newValue += flagValue;
        }

        return newValue;
    }

    /**
     * Subtracts a flag
     * 
     * @param actualValue the actual value
     * @param flagValue the flag value
     * @return the result value
     */
    public static final int substractFlagValue(int actualValue, int flagValue) {

        int newValue = actualValue;

        if (isFlagApplied(actualValue, flagValue)) {
            String binaryValue = Integer.toBinaryString(actualValue);

            String flagBinaryValue = Integer.toBinaryString(flagValue);

            // An applied flag is never longer than the value, so only the flag needs padding.
            if (flagBinaryValue.length() < binaryValue.length()) {
                int toAdd = binaryValue.length() - flagBinaryValue.length();
                for (int i = 0; i < toAdd; i++) {
                    flagBinaryValue = "0" + flagBinaryValue;
                }
            }

            int pos = flagBinaryValue.indexOf("1");

            // Clears that one bit: 5 (101) minus flag 4 gives 001, which is 1.
            String bit = binaryValue.substring(0, pos) + "0" + binaryValue.substring(pos + 1);

            newValue = Integer.parseInt(bit, 2);
        }

        return newValue;
    }
}
