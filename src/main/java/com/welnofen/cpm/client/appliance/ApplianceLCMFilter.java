/*
 * Predicate deciding which appliances an ApplianceLCModel lists.
 */
package com.welnofen.cpm.client.appliance;

public interface ApplianceLCMFilter
{
    public boolean isApplianceMatch(final Appliance app);
}
