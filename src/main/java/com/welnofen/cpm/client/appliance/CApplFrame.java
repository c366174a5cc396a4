/*
 * Base window tied to one appliance, created through createInstance so that CApplObjectCenter
 * keeps one frame per class and appliance id. createInstance registers the class as appliance
 * related and builds the frame by reflection from a constructor taking a single Appliance, so each
 * subclass needs such a constructor. The constructor subscribes the frame to appliance changes and
 * dispose unsubscribes it. Deleting the appliance closes every frame of a registered class for its
 * id through forceClose.
 */
package com.welnofen.cpm.client.appliance;

import com.welnofen.cpm.client.common.CDialog;
import com.welnofen.cpm.client.common.CFrame;
import com.welnofen.cpm.client.console.Top;

/** Base frame for appliance specific windows; instances are kept per appliance
    by CApplObjectCenter. */
public class CApplFrame extends CFrame implements ApplianceChangeListener {
    private String title;
    protected Appliance appliance;

    public Appliance getAppliance() {
        return appliance;
    }

    public static CApplFrame createInstance(String className, Appliance app) throws Exception {
        Class<?> objClass = Class.forName(className);
        return createInstance(className, objClass, app);
    }


    public static CApplFrame createInstance(Class<?> objClass , Appliance app) throws Exception {
        return createInstance(objClass.getName(), objClass, app);
    }
    
    private static CApplFrame createInstance(String className, Class<?> objClass, Appliance app) throws Exception {
        CApplObjectCenter.registerApplRelated(className );
        Object[] parameters = new Object[1];

        parameters[ 0 ] = app ;

        // getDeclaredConstructor finds only a constructor whose single parameter is declared
        // exactly as Appliance.
        Class<?>[] paramClasses = new Class<?>[1];
        paramClasses[ 0 ] = Class.forName(  "com.welnofen.cpm.client.appliance.Appliance" );

        // app.id is the key, so a frame already open for this appliance and class is returned
        // instead of a new one.
        return (CApplFrame)CApplObjectCenter.getInstance(className , objClass, app.id, paramClasses, parameters );
    }


    public CApplFrame( Appliance app, String title ) {
        super( title );
        appliance = app ;
        this.title = title;
        setTitle( title + " - " + app );
        // This registration is balanced by the removal in dispose.
        Top.getApplianceList().addApplianceChangeListener( this, app );
    }

    public void applianceChanged(Appliance source, int index, String action,
                                 Object oldValue, Object newValue) {
        if (action.equals("name_changed")) {
            setTitle( source + " - " + title );
        }
    }
    
    public void applianceDeleted(Appliance app) {
        // Closes this frame and the frames of the other appliance-related classes keyed by the
        // deleted appliance's id, passing the deletion reason.
        CApplObjectCenter.deleteInstanceForAppl(app.id );
    }
    
    public void applianceAdded(Appliance app) {}

    public boolean wantsInfoChangeEvent() {
        return true;
    }

    public boolean wantsStatusChangeEvent() {
        return true;
    }

    public boolean wantsAvailabilityChangeEvent() {
        return true;
    }

    public boolean wantsAlarmStatusChangeEvent() {
        return true;
    }

    public boolean wantsNameChangeEvent() {
        return true;
    }
    
    public boolean wantsDisplayedNameChangeEvent() {
        return true;
    }

    public boolean wantsMgmtIpChangeEvent() {
        return true;
    }

    public boolean wantsModelVersionChangeEvent() {
        return true;
    }

    public boolean wantsGroupChangeEvent() {
        return true;
    }

    public boolean wantsContactLogChangeEvent() {
        return true;
    }
    
    public boolean wantsCapabilityChangeEvent() {
        return true;
    }
    
    public boolean wantsApplianceProfileChangeEvent() {
        return false;
    }
    
    public boolean wantsUnidentifiedApplianceChangeEvent() {
        return true;
    }


    /**
     * Unsubscribing first stops change events from reaching a disposed frame.
     */
    public void dispose() {
        Top.getApplianceList().removeApplianceChangeListener( this, appliance );
        setVisible(false);
        super.dispose();
    }

    public void forceClose(String reason) {
        // Only a visible frame warns the user, and it never warns when the reason is the deletion
        // reason.
        if (isVisible() && !CApplObjectCenter.APPL_RELATED_DELETE_REASON.equals(reason)) { // no message when the appliance is deleted
            CDialog.info(this,
                    reason + ", \n" +
                    "this window will be closed.");
        }
        dispose();
    }
}
