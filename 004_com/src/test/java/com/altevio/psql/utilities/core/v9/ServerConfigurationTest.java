/*
 * Checks that an integer server setting, found by category id and setting id, keeps a changed
 * value within its limits. The test raises the value by 5 and expects 3601 to be refused. It then
 * reads the setting through a new Server and expects 20, with a default of 15.
 */
package com.altevio.psql.utilities.core.v9;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.altevio.psql.utilities.core.IConfigurationCategory;
import com.altevio.psql.utilities.core.IConfigurationSetting;
import com.altevio.psql.utilities.core.ModelTestSupport;

import org.junit.Test;

/**
 * Server settings read and written through the management calls.
 */
public class ServerConfigurationTest {

    @Test
    public void integerSettingTakesBackItsOwnValueWithinItsLimits() throws Exception {
        ModelTestSupport.start();
        IConfigurationSetting timeout = setting(new Server("localhost", "", ""), "svr_comm_prot", 133);
        // The assertions below expect the value to start at its default of 15, so this stores 20.
        timeout.setValue(Long.valueOf(((Long) timeout.getValue()).longValue() + 5));
        try {
            timeout.setValue(Long.valueOf(3601));
            fail("a value past the limit is refused");
        } catch (RuntimeException refused) {
        }

        // A fresh Server reads the value again, so 20 shows that the change reached the server and
        // that the refused 3601 left it unchanged.
        assertEquals(Long.valueOf(20), setting(new Server("localhost", "", ""), "svr_comm_prot", 133).getValue());
        assertEquals(Long.valueOf(15), timeout.getDefaultValue());
    }

    private static IConfigurationSetting setting(Server server, String category, long id) throws Exception {
        for (IConfigurationCategory c : server.getServerConfigCategories())
            if (c.getId().equals(category))
                return c.getConfigurationSetting(id);
        return null;
    }
}
