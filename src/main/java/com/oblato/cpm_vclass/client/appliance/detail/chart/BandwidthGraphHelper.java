/*
 * Adapts GraphHelper to graphs whose samples are Long values: a sample is formatted as detail text
 * through BandwidthScale, a null sample shows as zero kbps, and two samples are compared
 * numerically.
 */
package com.oblato.cpm_vclass.client.appliance.detail.chart;

public class BandwidthGraphHelper extends GraphHelper {
    public BandwidthGraphHelper(MainGraph m) {
        super(m);
    }

    public String getDetailValue(Object obj)
    {
        if (obj == null)
            return "0 " + Resource.getString("chart.kbps");
        
        long l = ((Long)obj).longValue();
        
        return BandwidthScale.getDetailStr(l);
    }

    public boolean isLarger(Object obj1, Object obj2)
    {
        Long l1 = (Long)obj1;
        Long l2 = (Long)obj2;
        
        return(l1 > l2);
    }
}
