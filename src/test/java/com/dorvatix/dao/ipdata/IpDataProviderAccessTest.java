/*
 * Looks up a fixed IP in the city database and checks its location fields, plus a null ISP.
 */
package com.dorvatix.dao.ipdata;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.io.File;

import org.junit.jupiter.api.Test;

import com.dorvatix.utils.Settings;

class IpDataProviderAccessTest {

    @Test
    void cityDatabaseGivesTheLocationAndTheMissingIspDatabaseLeavesItInPlace() {
        // Skips the test, rather than failing it, when the city database file isn't installed.
        assumeTrue(new File(Settings.getMaxMindDBLocation() + "/GeoIP2-City.mmdb").isFile(),
                "no GeoIP2-City.mmdb in the folder of setting maxMindDBLocation");

        IpData data = IpDataProviderAccess.load().query("128.101.101.101");

        assertEquals("US", data.getCountryCode());
        assertEquals("United States", data.getCountryName());
        assertEquals("Minnesota", data.getRegionName());
        assertEquals("Minneapolis", data.getCityName());
        // A 0.5 degree tolerance lets database updates move the coordinates slightly.
        assertEquals(44.98, data.getLatitude(), 0.5);
        assertEquals(-93.26, data.getLongitude(), 0.5);
        assertNull(data.getIsp());
    }
}
