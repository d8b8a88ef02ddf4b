/*
 * Plain holder for one NTC package as parsed by GeNtcDataPackageAsync. Each field takes the string
 * from the JSON key of the same name. The cost stays a string, which the fragment shows after an
 * "NPR " prefix and forwards unchanged. There is no explicit constructor, so a new instance has
 * all five fields null.
 */
package net.calleza.QPay.datapack.model;

public class NtcPack {

    private String Description;
    private String PackageCost;
    private String PackageHeadline;
    private String PackageRef;
    private String ServiceName;

    public String getDescription() {
        return Description;
    }

    public String getPackageCost() {
        return PackageCost;
    }

    public String getPackageHeadline() {
        return PackageHeadline;
    }

    public String getPackageRef() {
        return PackageRef;
    }

    public String getServiceName() {
        return ServiceName;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public void setPackageCost(String packageCost) {
        PackageCost = packageCost;
    }

    public void setPackageHeadline(String packageHeadline) {
        PackageHeadline = packageHeadline;
    }

    public void setPackageRef(String packageRef) {
        PackageRef = packageRef;
    }

    public void setServiceName(String serviceName) {
        ServiceName = serviceName;
    }
}
