package com.dorvatix.base;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import java.time.Duration;

import org.junit.jupiter.api.Test;

class CMDExecutionTest {

    @Test
    void aCommandWithMoreUnreadOutputThanAPipeHoldsEnds() {
        assertTimeoutPreemptively(Duration.ofSeconds(10), () -> {
            // 1 MB on the error stream, then the output that is read
            assertEquals("done\n", CMDExecution.executeCMD(new String[] {"sh", "-c", "head -c 1000000 /dev/zero >&2; echo done"}, true, false));
            // 1 MB of output that is not read
            assertEquals("", CMDExecution.executeCMD(new String[] {"sh", "-c", "head -c 1000000 /dev/zero"}, false, false));
        });
    }
}
