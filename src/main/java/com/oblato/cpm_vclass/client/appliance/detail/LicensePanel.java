/*
 * Reviews one appliance's licenses and active features and reports what is missing, expired or
 * close to expiry to the VclassApplianceDetailFrame that owns the panel. refresh waits for the
 * appliance's own clock (rt_time), asks the agent for the license list and, when at least one
 * license exists, for the active features. It sorts them into four warning groups by comparing
 * expiry times with that clock plus 3, 30 and 90 days. The groups, and the features behind them,
 * go to the frame, which also enables or disables its renew and activate buttons. Expiry values
 * are seconds since the epoch, and zero means no expiry.
 */
package com.oblato.cpm_vclass.client.appliance.detail;

import com.welnofen.cpm.client.appliance.Appliance;
import com.welnofen.cpm.client.appliance.detail.AbstractADPanel;
import com.welnofen.cpm.client.appliance.detail.ApplianceDetailFrame;
import com.welnofen.cpm.rmi.DApplianceActiveFeature;
import com.welnofen.cpm.rmi.DApplianceLicense;
import com.welnofen.cpm.rmi.RObject;
import com.welnofen.cpm.util.EZLogger;
import com.oblato.cpm_vclass.client.appliance.action.ShowLicenseApplianceAction;
import com.oblato.cpm_vclass.rmi.AgentCommandUtil;
import com.oblato.cpm_vclass.rmi.DAgentManagerCommand;

import java.awt.event.ActionEvent;
import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JPanel;

public class LicensePanel extends AbstractADPanel {
    /**
     * Day counts added to the appliance time: licenses and non-trial features within 30 days get a
     * short warning, non-trial features within 90 days a long one, and trial features within 3
     * days a short one.
     */
    private int expirationDaysBufferShort = 30;
    private int expirationDaysBufferLong  = 90;
    private int expirationTrialDaysBuffer = 3;
    /**
     * The fixed US locale makes English month abbreviations parse and format the same under any
     * default locale; the same format prints feature expiry dates in warnings.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("MMM-dd-yyyy", Locale.US);
    
    private WarningClickListenerImpl wcl = new WarningClickListenerImpl();
    /**
     * Licenses whose expireTime equals this, ignoring case, are never parsed or warned about.
     */
    private static String NEVER_EXPIRE_STR = "never";
    
    public LicensePanel(Appliance appl, ApplianceDetailFrame parentFrame) {
        super(appl, parentFrame);
        
        this.setSlowBackgroundRefresh(true);
        
        // The panel creates its own Refresh button with an English label instead of one from
        // Resource.
        this.refreshButton = new JButton("Refresh");
    }
    
    /**
     * Static, so only the first refresh made by any LicensePanel in this JVM waits the extra 15
     * seconds; a failed refresh sets it back so the next one waits again.
     */
    private static boolean firstRefresh = true;
    
    public void refresh() {
        try {
            // the first refresh sleeps for 15 seconds, subsequent refreshes happen without the sleep
            if(firstRefresh){
                try {
                    Thread.sleep(15000);
                }
                  catch (Exception e) {
                    // there's an interupt - do nothing
                }
                firstRefresh = false;
            }
            
            // Polls every 15 seconds for the appliance clock. After four sleeps waitTime reaches
            // 60000 and the refresh returns without touching the warnings, even when rt_time
            // arrived during that last sleep.
            long waitTime = 0L;
            while (appl.rt_time == null && waitTime < 60000L) {
                try {
                    Thread.sleep(15000);
                }
                catch (Exception e) {
                      // there's an interupt - do nothing
                }
                waitTime += 15000L;
            }
            if(waitTime >= 60000L){
                return;
            }
            
            Vector warningsLicAlmostExpired = new Vector();
            Vector warningLicMissing = new Vector();
            Vector warningsExpired = new Vector();
            Vector warningsAlmostExpired = new Vector();
            Vector features = new Vector();
            
            // The reply data is read as a Vector of DApplianceLicense; an empty Vector yields only
            // the missing-license warning, and features are not queried.
            RObject r = AgentCommandUtil.sendCommand(appl, DAgentManagerCommand.getGetApplianceLicensesCommand(appl.id.longValue()));
            
            Vector licenseList = (Vector)r.getData();
            
            if (licenseList.size() == 0) {  // unregistered appliance
                warningLicMissing.add(new WarningData(1, Resource.getString("LicensePanel.unactivated")));
            } else {
                // compute expiration buffer date.
                GregorianCalendar cal = (GregorianCalendar)appl.rt_time.clone();
                // Working on a clone leaves appl.rt_time unchanged while days are added and
                // subtracted below.
                Date currentDate = cal.getTime();
                
                // Each buffer is read and then the same days are subtracted again so the next one
                // starts from the appliance time; for time T this yields T+3, T+30 and T+90 days.
                cal.add(Calendar.DATE, this.expirationTrialDaysBuffer);
                Date expirationTrialBufferDate = cal.getTime();
                cal.add(Calendar.DATE, this.expirationTrialDaysBuffer * -1);
                
                cal.add(Calendar.DATE, this.expirationDaysBufferShort);
                Date expirationBufferDateShort = cal.getTime();
                cal.add(Calendar.DATE, this.expirationDaysBufferShort * -1);
                
                cal.add(Calendar.DATE, this.expirationDaysBufferLong);
                Date expirationBufferDateLong = cal.getTime();
                
                for (int i = 0; i < licenseList.size(); i++) {
                    DApplianceLicense lic = (DApplianceLicense)licenseList.get(i);
                    
                    if (!NEVER_EXPIRE_STR.equalsIgnoreCase(lic.expireTime)) {
                        try {
                            // The parsed date is turned into seconds because before() takes
                            // seconds and multiplies back by 1000; a license expiring before T+30
                            // days gets an almost-expired warning, later ones none.
                            Date expireDate = dateFormat.parse(lic.expireTime);
                            if (before(expireDate.getTime()/1000, expirationBufferDateShort)){
                                String msg = MessageFormat.format(Resource.getString("LicensePanel.almostExpired"),
                                                                  lic.licenseId,
                                                                  lic.expireTime);
                                
                                WarningData warning = new WarningData(9, msg, Boolean.FALSE);
                                
                                warningsLicAlmostExpired.add(warning);
                            }
                        }
                        catch (Exception e) {
                            // A malformed date only skips this license; the remaining ones are
                            // still checked.
                            EZLogger.println("Unable to parse license expiration '" + lic.expireTime + "': " + e.getMessage());
                            EZLogger.printStackTrace(e);
                        }
                    }
                }
                
                r = AgentCommandUtil.sendCommand(appl, DAgentManagerCommand.getGetActiveFeatureCommand(appl.id.longValue()));
                
                // Read as a Vector of DApplianceActiveFeature, which the filter below changes in
                // place.
                Vector featureList = (Vector)r.getData();
                
                // drop expired _TRIAL features that have a corresponding base feature
                filterFeaturesForExpiredTrials(featureList, currentDate);
                
                for (int i = 0; i < featureList.size(); i++) {
                    DApplianceActiveFeature feature = (DApplianceActiveFeature)featureList.elementAt(i);
                    
                    // FW_PRO features are left out of every warning group.
                    if ("FW_PRO".equals(feature.feature) || "FW_PRO".equals(feature.feature)) {
                        continue;
                    }
                    
                    Date featureExpirationDate = new Date(1000L * feature.expiration);
                    
                    // The branches are tried in order, so each feature lands in at most one group.
                    // With appliance time T, a non-trial feature expiring at T+45 days misses the
                    // first two tests and gets the long warning flagged TRUE; a trial expiring at
                    // T+10 days gets none, since trials only use the 3-day window; an expiration
                    // of 0 never warns.
                    if (before(feature.expiration, currentDate)) {
                        WarningData warning = new WarningData(2, DApplianceActiveFeature.getStringByType(feature.feature) + ", " +
                                                                     Resource.getString("LicensePanel.expiredOn") + " " +
                                                                     dateFormat.format(featureExpirationDate));
                        warningsExpired.addElement(warning);
                        // Every feature that produced a warning is collected here for the
                        // renew-license button.
                        features.add(feature);
                        // expirations in 3 days for trial or 30 days for stable
                    }
                    else if ((feature.feature.endsWith("_TRIAL") && before(feature.expiration, expirationTrialBufferDate)) ||
                             (!feature.feature.endsWith("_TRIAL") && before(feature.expiration, expirationBufferDateShort))) {
                        
                        WarningData warning =
                            new WarningData(3, DApplianceActiveFeature.getStringByType(feature.feature) + ", " +
                                                      Resource.getString("LicensePanel.expires") + " " +
                                                      dateFormat.format(featureExpirationDate),
                                                        Boolean.FALSE);
                        warningsAlmostExpired.addElement(warning);
                        features.add(feature);
                    }
                    else if (!feature.feature.endsWith("_TRIAL") && before(feature.expiration, expirationBufferDateLong)){
                        WarningData warning = new WarningData(3, DApplianceActiveFeature.getStringByType(feature.feature) + ", " +
                                                                        Resource.getString("LicensePanel.expires") + " " +
                                                                        dateFormat.format(featureExpirationDate), Boolean.TRUE);
                        warningsAlmostExpired.addElement(warning);
                        features.add(feature);
                    }
                }
            }
            
            ((VclassApplianceDetailFrame)parentFrame).enableRenewLicenseButton(warningsExpired.size() > 0,
                                                                           warningsLicAlmostExpired.size() > 0 ||
                                                                                   warningsAlmostExpired.size() > 0,
                                                                           features);
            ((VclassApplianceDetailFrame)parentFrame).enableActivateFBButton(warningLicMissing.size() > 0);
            ((VclassApplianceDetailFrame)parentFrame).setWarnings(warningLicMissing, 1);
            ((VclassApplianceDetailFrame)parentFrame).setWarnings(warningsLicAlmostExpired, 9);
            ((VclassApplianceDetailFrame)parentFrame).setWarnings(warningsExpired, 2);
            ((VclassApplianceDetailFrame)parentFrame).setWarnings(warningsAlmostExpired, 3);
        }
        catch (Exception e) {
            // On failure the warnings already shown in the frame stay as they were.
            EZLogger.println("Error occurred while refreshing License status from the front panel:");
            EZLogger.printStackTrace(e);
            // Resetting the flag makes the next refresh wait the initial 15 seconds again.
            firstRefresh = true;
        }
    }
    
    /**
     * The expiration is in seconds since the epoch, so 1 becomes 1000 ms; the result is true only
     * for a nonzero expiration strictly earlier than target.
     */
    private boolean before(long expiration, Date target) {
        if (expiration == 0) {    // zero means no expiration
            return false;
        }
        
        Date date = new Date(1000L * expiration);
        return date.before(target);
    }
    
    public JPanel getTopPane() {
        return null;
    }
    
    /**
     * @param feature feature entry, with the expiration after "@" and the capacity after "#"
     * @return null if the entry has no expiration
     */
    private Date getFeatureExpiration(String feature) throws ParseException {
        // remove unwanted characters
        String featureEntry = feature.replaceAll(" ", "");
        // trim also drops tabs and line breaks at the ends, which the space replacement leaves.
        featureEntry = featureEntry.trim();
        
        // Positions are found in the compacted text. Example: "F @ D # 5" becomes "F@D#5" and
        // yields "D"; in "F#5@D" the "#" comes before "@", so everything after "@" is used. Text
        // that does not match MMM-dd-yyyy throws ParseException.
        int capacityIndex = featureEntry.indexOf("#");
        int expirationIndex = featureEntry.indexOf("@");
        String expiration = null;
        
        if (expirationIndex >= 0) {
            if (capacityIndex > expirationIndex) { // "@" and "#" exist
                expiration = featureEntry.substring(expirationIndex + 1, capacityIndex);
            }
            else {   // only "@" exists
                expiration = featureEntry.substring(expirationIndex + 1);
            }
        }
        
        if (expiration == null) {
            return null;
        }

        return dateFormat.parse(expiration);
    }

    /**
     * Removes every expired _TRIAL feature whose name starts with the name of
     * another feature in the Vector.
     *
     * @param featureList the Vector with features we should remove elements from if needed
     * @param currentDate the current date
     */
    private void filterFeaturesForExpiredTrials(Vector featureList, Date currentDate){
        // Example: with an expired "X_TRIAL" and "X" present, "X_TRIAL" is removed; a prefix such
        // as "X" also matches "XY_TRIAL". The i != j test stops a trial from matching its own
        // name, and of two identical expired trials the first is removed and the second kept when
        // no other entry is a prefix of it.
        for(int i = 0; i < featureList.size(); i++) {
            DApplianceActiveFeature trialFeature = (DApplianceActiveFeature)featureList.elementAt(i);
            
            if (trialFeature.feature.endsWith("_TRIAL") && before(trialFeature.expiration, currentDate)) {
                for(int j = 0; j < featureList.size(); j++) {
                    DApplianceActiveFeature normalFeature = (DApplianceActiveFeature)featureList.elementAt(j);
                    
                    // if the trialFeature name starts with another feature's name,
                    // remove the trialFeature
                    if (trialFeature.feature.startsWith(normalFeature.feature) && i != j) {
                        // removing shifts the following elements down,
                        // so step back to check the element now at position i
                        featureList.remove(i--);
                        break;
                    }
                }
            }
        }
    }
    
    /**
     * Opens the license view for this panel's appliance through ShowLicenseApplianceAction, using
     * a synthetic event with this listener as its source.
     */
    public class WarningClickListenerImpl implements WarningData.WarningClickListener{
        public void warningClicked() {
            (new ShowLicenseApplianceAction(appl, parentFrame)).actionPerformed(new ActionEvent(this,
                                                                                                0,
                                                                                                ""));
        }
    }
}
