package com.altevio.core.products;

import com.altevio.core.facets.IFacet;
import com.altevio.core.os.StartupPolicyEnum;

/**
 * A service of a component, as the operating system's service manager runs it.
 */
public interface IService extends IFacet {

    String getId();

    /**
     * @return the startup policy, or null when the program does not run as a service
     */
    StartupPolicyEnum getStartupPolicy();

    void setServiceStartupPolicy(StartupPolicyEnum policy);

    boolean isServiceRunning();

    boolean isServiceStopped();

    /**
     * @return true if the service runs afterwards
     */
    boolean startService();

    /**
     * @return true if the service is stopped afterwards
     */
    boolean stopService();

    boolean restartService();
}
