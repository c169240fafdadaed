/*
 * Checks how Settings resolves a key: the settings file gives the default, a system property
 * overrides it, and a blank property is treated as unset.
 */
package com.dorvatix.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class SettingsTest {

    @Test
    void systemPropertyOverridesTheFileAndAnEmptyOneReadsAsUnset() {
        assertEquals("run/temp", Settings.getTempPath());
        System.setProperty("tempPath", "/tmp/elsewhere");
        try {
            assertEquals("/tmp/elsewhere", Settings.getTempPath());
        } finally {
            System.clearProperty("tempPath");
        }
        // A single space, and not only an empty string, counts as unset here.
        System.setProperty("processorHost", " ");
        try {
            assertEquals(null, Settings.getProcessorHost());
        } finally {
            System.clearProperty("processorHost");
        }
    }
}
