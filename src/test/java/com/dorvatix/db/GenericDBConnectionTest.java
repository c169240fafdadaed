/*
 * Each test opens a real connection to the placeholder account, creates db_version if needed and
 * removes test- rows before and after. It then checks that DBVersionDAO writes and reads entities
 * by column name, including how text that looks numeric is stored.
 */
package com.dorvatix.db;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dorvatix.beans.DBInfo;
import com.dorvatix.dao.filtering.DBVersionDAO;
import com.dorvatix.dao.filtering.entities.DBVersion;
import com.dorvatix.utils.Settings;

import java.sql.Connection;
import java.sql.Statement;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The entity mapper against the MariaDB of .ci/run: values are quoted or not by ProcessorUtils.isNumeric
 * and read back by column name.
 */
class GenericDBConnectionTest {

    private DBInfo info;

    @BeforeEach
    void openPlaceholderAccount() throws Exception {
        info = new DBInfo();
        info.setDaAccount("da-xxxxx");
        info.setHost(Settings.getDbUrl());
        info.setUsername(Settings.getDbUsername());
        info.setPassword(Settings.getDbPassword());
        // Every test in the class shares this one connection, and close() releases it after each
        // test.
        info.setConnection(DBFactory.openConnection(info));
        try (Statement statement = info.getConnection().createStatement()) {
            // Lets the test run on a fresh database that doesn't have the table yet.
            statement.execute("CREATE TABLE IF NOT EXISTS db_version (versionid VARCHAR(20) NOT NULL PRIMARY KEY,"
                    + " lastproperty BIGINT NOT NULL DEFAULT 0, lastscript VARCHAR(255), finished INT NOT NULL DEFAULT 0)");
            // Clears rows left by a run that stopped before cleanup; otherwise the insert would
            // hit the primary key.
            statement.execute("DELETE FROM db_version WHERE versionid LIKE 'test-%'");
        }
    }

    @AfterEach
    void close() throws Exception {
        try (Statement statement = info.getConnection().createStatement()) {
            // Runs even after a failed assertion, keeping test rows out of the next run.
            statement.execute("DELETE FROM db_version WHERE versionid LIKE 'test-%'");
        }
        DBFactory.close(info.getConnection());
    }

    @Test
    void insertedEntityIsReadBackByIdAndByCriteria() throws Exception {
        DBVersionDAO dao = new DBVersionDAO(0);
        DBVersion version = new DBVersion();
        version.setVersionId("test-1.0.0");
        // "007" matches the NUMBER pattern in ProcessorUtils, so it is sent unquoted.
        version.setLastScript("007");
        version.setLastProperty(301);
        dao.insert(version, info);

        DBVersion read = dao.getById("test-1.0.0", info);
        assertNotNull(read);
        assertEquals(301, read.getLastProperty());
        // numeric text goes unquoted into SQL, so a varchar column keeps the number's form
        assertEquals("7", read.getLastScript());
        // finished was never set on the entity, so 0 comes from its default or the column default.
        assertEquals(0, read.getFinished());

        // Overwrites lastscript on the same row, checked by reading it back by id.
        dao.saveLastFinishedScript("2-tables.sql", "test-1.0.0", info);
        assertEquals("2-tables.sql", dao.getById("test-1.0.0", info).getLastScript());
    }

    @Test
    void factoryConnectionsTakeTheOptionsAfterTheFirst() throws Exception {
        // Unwraps to the Connector/J class to read the cacheServerConfiguration option of a
        // factory-made connection.
        assertTrue(info.getConnection().unwrap(com.mysql.jdbc.Connection.class).getCacheServerConfiguration());
    }
}
