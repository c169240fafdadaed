package com.dorvatix.services.files;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dorvatix.beans.DataFile;

import java.io.File;

import org.junit.jupiter.api.Test;

/** Retry and exception files, as DataFile names them, go to the thread that moved them. */
class RetryFileFilterTest {

    @Test
    void threadTakesItsOwnFilesOnly() {
        File data = new File("D20260101-1200__42__x");
        File retry1 = new File(DataFile.getNewFileName(data, "R", 1, 2));
        File error12 = new File(DataFile.getNewFileName(data, "E", 12, 0));

        assertTrue(new RetryFileFilter(1).accept(retry1));
        assertFalse(new RetryFileFilter(1).accept(error12));
        assertTrue(new RetryFileFilter(12).accept(error12));
    }
}
