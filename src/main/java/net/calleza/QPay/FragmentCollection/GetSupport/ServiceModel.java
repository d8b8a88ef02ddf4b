package net.calleza.QPay.FragmentCollection.GetSupport;

/**
 * One support service from getticketservice. The spinner shows toString(), the service name.
 */
public class ServiceModel {
    private String serviceId;
    private String serviceName;

    public ServiceModel(String serviceId, String serviceName) {
        this.serviceId = serviceId;
        this.serviceName = serviceName;
    }

    public String getServiceId() {
        return serviceId;
    }

    @Override
    public String toString() {
        return serviceName;
    }
}
