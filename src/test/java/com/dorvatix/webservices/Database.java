package com.dorvatix.webservices;

import com.dorvatix.utils.Settings;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Direct reads of the test database, to check what a route or task wrote.
 */
public final class Database {

    private Database() {
    }

    public static Connection open() throws SQLException {
        return DriverManager.getConnection("jdbc:mysql://" + Settings.getDbUrl() + "/", Settings.getDbUsername(),
                Settings.getDbPassword());
    }

    /** The first column of the first row as text, or null. */
    public static String value(String query) throws SQLException {
        try (Connection connection = open(); Statement statement = connection.createStatement();
                ResultSet rs = statement.executeQuery(query)) {
            return rs.next() ? rs.getString(1) : null;
        }
    }

    public static void execute(String query) throws SQLException {
        try (Connection connection = open(); Statement statement = connection.createStatement()) {
            statement.execute(query);
        }
    }
}
