package com.altevio.core.products;

import com.altevio.core.facets.Facet;
import com.altevio.core.os.ServiceHost;
import com.altevio.core.os.StartupPolicyEnum;

/**
 * A service of the host's service manager (ServiceHost), shown under its label.
 */
public class Service extends Facet implements IService {
    private final String id;
    private final String serviceName;

    /**
     * @param id the id within the component
     * @param label the name shown
     * @param serviceName the name the service manager knows the service by
     */
    public Service(String id, String label, String serviceName) {
        super(label);
        this.id = id;
        this.serviceName = serviceName;
    }

    public String getId() {
        return id;
    }

    public StartupPolicyEnum getStartupPolicy() {
        String type = ServiceHost.getStartType(serviceName);
        return type == null ? null : StartupPolicyEnum.valueOf(type);
    }

    public void setServiceStartupPolicy(StartupPolicyEnum policy) {
        ServiceHost.setStartType(serviceName, policy.name());
    }

    public boolean isServiceRunning() {
        return ServiceHost.isRunning(serviceName);
    }

    public boolean isServiceStopped() {
        return ServiceHost.getStartType(serviceName) != null && !ServiceHost.isRunning(serviceName);
    }

    public boolean startService() {
        return ServiceHost.start(serviceName);
    }

    public boolean stopService() {
        return ServiceHost.stop(serviceName);
    }

    public boolean restartService() {
        return stopService() && startService();
    }
}
