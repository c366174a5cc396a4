/*
 * Formats and compares the Long values of a service graph, showing a plain count in connections
 * mode and a ServiceScale bandwidth string otherwise.
 */
package com.oblato.cpm_vclass.client.appliance.detail.chart;

public class ServiceGraphHelper extends GraphHelper
{
        public ServiceGraphHelper(MainGraph m)
        {
                super(m);
        }

        public String getDetailValue(Object obj)
        {
                // A missing value is shown as "0" in both modes.
                if (obj == null)
                   return "0";
                if(((ServiceMainGraph)mainGraph).showConnections())
                   return ( ((Long)obj).longValue() + "" );
                else return ServiceScale.getDetailStr((Long) obj);
        }

        /**
         * Strict comparison after unboxing: equal values give false, and a null argument throws
         * NullPointerException.
         */
        public boolean isLarger(Object obj1, Object obj2)
        {
                Long l1 = (Long) obj1;
                Long l2 = (Long) obj2;

                return (l1 > l2);
        }
}
