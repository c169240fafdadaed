/*
 * Adds a temporary appender to the root logger and records the logger name of each event that
 * carries the test message. It checks that creating a second DILogger does not change where the
 * first one writes.
 */
package com.dorvatix.logging;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.jupiter.api.Test;

class DILoggerTest {

    @Test
    void eachLoggerWritesUnderItsOwnClass() {
        List<String> categories = new ArrayList<>();
        AppenderSkeleton appender = new AppenderSkeleton() {
            @Override
            protected void append(LoggingEvent event) {
                // Filtering on the message ignores other output that reaches the root logger
                // during the test.
                if (String.valueOf(event.getMessage()).endsWith("logger test")) {
                    categories.add(event.getLoggerName());
                }
            }

            @Override
            public void close() {
            }

            @Override
            public boolean requiresLayout() {
                return false;
            }
        };
        Logger.getRootLogger().addAppender(appender);
        try {
            DILogger first = new DILogger("com.dorvatix.First");
            // Created but unused; if it took over shared state, the event below would carry Second
            // as its category.
            new DILogger("com.dorvatix.Second");
            first.warning("logger test");
        } finally {
            // In finally so a failed step can't leave the appender on the root logger for later
            // tests.
            Logger.getRootLogger().removeAppender(appender);
        }

        // Exactly one event, under First's name.
        assertEquals(List.of("com.dorvatix.First"), categories);
    }
}
