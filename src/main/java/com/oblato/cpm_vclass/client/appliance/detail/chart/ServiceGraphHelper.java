/*
 * Formats and compares the Long data points of a service graph, as plain counts in connections
 * mode and as kbps text otherwise.
 */
package com.oblato.cpm_vclass.client.appliance.detail.chart;

public class ServiceGraphHelper extends GraphHelper {
    public ServiceGraphHelper(MainGraph m) {
        super(m);
    }

    public String getDetailValue(Object obj) {
        if (obj == null)
            return "0";

        if (((ServiceMainGraph) mainGraph).showConnections()) {
            return "" + ((Long) obj).longValue();
        }
        return ServiceScale.getDetailStr(((Long) obj).longValue());
    }

    public boolean isLarger(Object obj1, Object obj2) {
        Long l1 = (Long) obj1;
        Long l2 = (Long) obj2;

        // Both arguments must be Long; a null value fails on unboxing and any other type fails on
        // the cast.
        return l1 > l2;
    }
}
