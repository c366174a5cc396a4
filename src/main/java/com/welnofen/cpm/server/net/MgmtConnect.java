/*
 * Pairs an appliance's basic info with an ApplianceQueue built from its id and domain id.
 */
package com.welnofen.cpm.server.net;

import com.welnofen.cpm.rmi.DApplianceBasicInfo;
import com.welnofen.cpm.server.notif.ApplianceQueue;

public class MgmtConnect {
    protected DApplianceBasicInfo appl;
    private ApplianceQueue applQueue;

    protected MgmtConnect() {

    }

    public MgmtConnect(DApplianceBasicInfo appl) {
        this.appl = appl;
        this.applQueue = new ApplianceQueue(appl.id, appl.domainId);
    }

    /**
     * Inform MgmtConnect if appliance got deleted.
     * The method does not do anything.
     */
    public void applianceDeleted() {
    }

    public DApplianceBasicInfo getApplBasicInfo() {
        return appl;
    }

    /**
     * Replaces appl only; the queue keeps the id and domain id it was built with.
     */
    public void setAppl(DApplianceBasicInfo appl) {
        this.appl = appl;
    }

    ApplianceQueue getApplianceQueue() {
        return applQueue;
    }
}
