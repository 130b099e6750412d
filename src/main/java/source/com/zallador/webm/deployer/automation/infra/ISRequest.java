/*
 * Holds a service name, alias name and package name as final fields, with equality and hashing
 * based on all three.
 */
package source.com.zallador.webm.deployer.automation.infra;

import java.util.Objects;

public class ISRequest {
    private final String serviceName;
    private final String aliasName;
    private final String packageName;

    public ISRequest(String serviceName, String aliasName, String packageName) {
        this.serviceName = serviceName;
        this.aliasName = aliasName;
        this.packageName = packageName;
    }

    @Override
    public boolean equals(Object another) {
        if (this == another) return true;
        // Comparing with getClass means an instance of a subclass never equals an ISRequest.
        if (another == null || getClass() != another.getClass()) return false;
        ISRequest anotherISRequest = (ISRequest) another;
        // Objects.equals treats two null fields as equal, so requests with null names still
        // compare.
        return Objects.equals(serviceName, anotherISRequest.serviceName) &&
                Objects.equals(aliasName, anotherISRequest.aliasName) &&
                Objects.equals(packageName, anotherISRequest.packageName);
    }

    @Override
    public int hashCode() {
        // Uses the same three fields as equals, so equal requests get equal hash codes.
        return Objects.hash(serviceName, aliasName, packageName);
    }
}
