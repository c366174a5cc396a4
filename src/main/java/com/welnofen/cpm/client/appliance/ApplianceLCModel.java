/*
 * Swing list and combo-box model that mirrors the global appliance list through a filter, kept
 * sorted by the id/name comparator from Utils. The constructor registers for change events and
 * then loads a snapshot of current appliances through applianceAdded. Change events are handled as
 * a removal followed by a re-add, so both the filter and the sort are applied again. All list
 * access is synchronized on the model.
 */
package com.welnofen.cpm.client.appliance;

import com.welnofen.cpm.client.console.Top;
import com.welnofen.cpm.util.Utils;

import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;

public class ApplianceLCModel extends AbstractListModel implements ComboBoxModel, ApplianceChangeListener
{
    protected ApplianceLCMFilter appListFilter;
    protected Vector list = new Vector();
    protected Object selectedObject;
    /**
     * Every insertion re-sorts the whole vector with this comparator, so index order always
     * follows it.
     */
    protected Comparator comparator = Utils.createHasIdNameComparator();

    public static ApplianceLCModel createAnyApplianceLCM()
    {
        return new ApplianceLCModel(
            new ApplianceLCMFilter()
            {
                public boolean isApplianceMatch(final Appliance app)
                {
                    return true;
                }
            });
    }

    /**
     * The caller's filter is consulted on every add and change.
     */
    public static ApplianceLCModel createFilteredApplianceLCM(final ApplianceLCMFilter filter)
    {
        return new ApplianceLCModel(filter);
    }

    protected ApplianceLCModel(final ApplianceLCMFilter appListFilter)
    {
        this.appListFilter = appListFilter;
        synchronized (this.list)
        {
            Top.getApplianceList().addApplianceChangeListener(this);
            // A clone is iterated so the shared list is not walked directly while appliances are
            // being added here.
            final Vector apps = (Vector) Top.getApplianceList().getAllAppliances().clone();
            final Enumeration e = apps.elements();
            while (e.hasMoreElements())
                applianceAdded((Appliance) e.nextElement());
        }
    }

    //
    // List Model implementation
    //
    public synchronized int getSize()
    {
        return this.list.size();
    }

    public synchronized Object getElementAt(int i)
    {
        return this.list.elementAt(i);
    }

    //
    // Combo Box Model implementation
    //
    public synchronized void setSelectedItem(Object anObject)
    {
        // Fires only on a real change: from one item to a different one, or from null to non-null.
        // Index -1,-1 follows the Swing convention for a selection change rather than a content
        // change.
        if ((this.selectedObject != null && !this.selectedObject.equals(anObject)) ||
                (this.selectedObject == null && anObject != null))
        {
            this.selectedObject = anObject;
            fireContentsChanged(this, -1, -1);
        }
    }

    public synchronized Object getSelectedItem()
    {
        return this.selectedObject;
    }

    //
    // Appliance change list implementation
    //
    public synchronized void applianceAdded(Appliance app)
    {
        // Appliances that do not match are ignored. A match is appended, then the whole list is
        // re-sorted and reported changed from 0 to the new size.
        if (this.appListFilter.isApplianceMatch(app))
        {
            this.list.add(app);
            Collections.sort(this.list, this.comparator);
            fireContentsChanged(this, 0, getSize());
        }
    }

    public synchronized void applianceDeleted(Appliance app)
    {
        // Removes the first equal element without consulting the filter. The selection is left as
        // it is.
        this.list.remove(app);
        fireContentsChanged(this, 0, getSize());
    }

    public synchronized void applianceChanged(final Appliance app,
                                              int groupId,
                                              String eventType,
                                              Object oldValue,
                                              Object newValue)
    {
        // Delete then re-add re-checks the filter and re-sorts. An appliance that no longer
        // matches drops out, and a renamed one moves to its new place.
        applianceDeleted(app);
        applianceAdded(app);
    }

    public boolean wantsInfoChangeEvent()
    {
        return true;
    }

    public boolean wantsStatusChangeEvent()
    {
        return true;
    }

    public boolean wantsAvailabilityChangeEvent()
    {
        return true;
    }

    public boolean wantsAlarmStatusChangeEvent()
    {
        return true;
    }

    public boolean wantsNameChangeEvent()
    {
        return true;
    }

    public boolean wantsDisplayedNameChangeEvent()
    {
        return true;
    }

    public boolean wantsMgmtIpChangeEvent()
    {
        return true;
    }

    public boolean wantsModelVersionChangeEvent()
    {
        return true;
    }

    public boolean wantsGroupChangeEvent()
    {
        return true;
    }

    public boolean wantsContactLogChangeEvent()
    {
        return true;
    }

    public boolean wantsCapabilityChangeEvent()
    {
        // Capability and profile changes do not alter the list, so this model declines them.
        return false;
    }

    public boolean wantsApplianceProfileChangeEvent()
    {
        return false;
    }

    public boolean wantsUnidentifiedApplianceChangeEvent()
    {
        return true;
    }
}
