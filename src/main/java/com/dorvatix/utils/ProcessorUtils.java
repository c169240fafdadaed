package com.dorvatix.utils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Pattern;

import org.apache.commons.codec.digest.DigestUtils;

/**
 * Parsing, hashing and file helpers shared by both programs. Files are read and written as UTF-8.
 */
public final class ProcessorUtils {

    /** Plain numbers only (sign, digits, point): such text is written unquoted into SQL. */
    private static final Pattern NUMBER = Pattern.compile("-?\\d+(\\.\\d+)?");

    private ProcessorUtils() {
    }

    /**
     * Null or blank text gives 0, so optional values parse; other text that is not a number
     * throws NumberFormatException.
     */
    public static int parseInt(String value) {
        return isBlank(value) ? 0 : Integer.parseInt(value.trim());
    }

    public static long parseLong(String value) {
        return isBlank(value) ? 0L : Long.parseLong(value.trim());
    }

    public static double parseDouble(String value) {
        return isBlank(value) ? 0D : Double.parseDouble(value.trim());
    }

    public static boolean isInteger(String value) {
        try {
            parseInt(value);
            return !isBlank(value);
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public static boolean isNumeric(Object value) {
        if (value instanceof Number) {
            return true;
        }
        return value instanceof String && NUMBER.matcher((String) value).matches();
    }

    /** Lowercase hex MD5 of the UTF-8 bytes. */
    public static String getMD5(String value) {
        return DigestUtils.md5Hex(value.getBytes(StandardCharsets.UTF_8));
    }

    /** Dotted IPv4 text of an address stored with INET_ATON. */
    public static String getIP(long ip) {
        return ((ip >> 24) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + (ip & 0xFF);
    }

    public static String read(File file) throws IOException {
        return readExact(file);
    }

    public static String readExact(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    /**
     * Creates or overwrites the file, and its folder when missing (the callers don't make it); no
     * content (a failed call's answer) is an IOException.
     */
    public static void write(File file, String content) throws IOException {
        if (content == null) {
            throw new IOException("Nothing to write to " + file);
        }
        Files.createDirectories(file.getAbsoluteFile().getParentFile().toPath());
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
    }

    private static boolean isBlank(String value) {
        return value == null || value.trim().isEmpty();
    }
}
