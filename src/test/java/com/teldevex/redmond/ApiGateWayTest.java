/*
 * Checks ApiGateWay against the local test server: getDB downloads a language's database and
 * refreshes the stored access token on the way, while getLocales lists the languages the server
 * offers.
 */
package com.teldevex.redmond;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.teldevex.redmond.db_data.Device;
import com.teldevex.redmond.network.ApiGateWay;
import com.teldevex.redmond.network.Languages;
import com.teldevex.redmond.utils.PreferenceHelper;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class ApiGateWayTest extends AppTestBase {

    @Test
    public void staleTokenIsReplacedAndDevicesWithFewRecipesDropped() {
        PreferenceHelper preferences = PreferenceHelper.getInstance(app());
        preferences.setAccessToken("never-issued");

        // The token set above does not stop the download, and afterwards a different, non-empty
        // token is stored.
        assertTrue(ApiGateWay.getInstance(app()).getDB("en"));
        assertFalse(preferences.getAccessToken().isEmpty());
        assertFalse(preferences.getAccessToken().equals("never-issued"));
        List<Integer> ids = new ArrayList<>();
        for (Device device : db().getAllDevices())
            ids.add(device.getDeviceId());
        // Only devices 1 and 2 end up in the database, in this order.
        assertEquals(List.of(1, 2), ids);
    }

    @Test
    public void localesAreListedAndFailuresReturnFalse() throws Exception {
        ApiGateWay api = ApiGateWay.getInstance(app());
        List<String> codes = new ArrayList<>();
        for (Languages.Language language : api.getLocales())
            codes.add(language.getCode() + " " + language.getName());
        assertEquals(List.of("en English", "ru Русский"), codes);
        // An unknown language code makes getDB return false rather than throw.
        assertFalse(api.getDB("xx"));

        stopServer();
        try {
            // With the server stopped getDB also returns false, and finally brings the server back
            // even when the assertion fails.
            assertFalse(api.getDB("en"));
        } finally {
            startServer();
        }
    }
}
