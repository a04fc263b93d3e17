/*
 * Keeps one user profile in memory, loaded through ConfigLocator under id "1" at construction. It
 * writes the profile back only when an update actually changes one of its five text fields.
 */
package de.prinotor.puppetry.controller;

import de.prinotor.puppetry.domain.config.UserProfile;

import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UserProfileManager {

    private static final Logger log = LoggerFactory.getLogger(UserProfileManager.class);

    private final UserProfile userProfile;

    public UserProfileManager() {
        UserProfile userProfileLoaded = ConfigLocator.getInstance().load(UserProfile.class, "1");
        // Without a stored profile an empty one is used, and it is not saved until an update
        // changes a field.
        this.userProfile = userProfileLoaded != null ? userProfileLoaded : new UserProfile();
    }


    public UserProfile getUserProfile() {
        return userProfile;
    }

    /**
     * Copies each differing field from data into the held profile. StringUtils.equals treats two
     * nulls as equal, so null to null is no change, while a null replacing a value counts as one.
     * Returns the same instance as getUserProfile, so callers share one mutable object.
     */
    public UserProfile updateUserProfile(UserProfile data) {
        boolean changed = false;
        String psName = data.getPsName();
        if (!StringUtils.equals(this.userProfile.getPsName(), psName)) {
            this.userProfile.setPsName(psName);
            changed = true;
        }
        String psVersion = data.getPsVersion();
        if (!StringUtils.equals(this.getUserProfile().getPsVersion(), psVersion)) {
            this.userProfile.setPsVersion(psVersion);
            changed = true;
        }
        String referenceNumberLEO = data.getReferenceNumberLEO();
        if (!StringUtils.equals(this.getUserProfile().getReferenceNumberLEO(), referenceNumberLEO)) {
            this.userProfile.setReferenceNumberLEO(referenceNumberLEO);
            changed = true;
        }
        String referenceNumberZLS = data.getReferenceNumberZLS();
        if (!StringUtils.equals(this.getUserProfile().getReferenceNumberZLS(), referenceNumberZLS)) {
            this.userProfile.setReferenceNumberZLS(referenceNumberZLS);
            changed = true;
        }
        String testerName = data.getTesterName();
        if (!StringUtils.equals(this.getUserProfile().getTesterName(), testerName)) {
            this.userProfile.setTesterName(testerName);
            changed = true;
        }
        if (changed) {
            // There is at most one save per update, however many fields changed.
            saveProfile();
        }
        return this.userProfile;
    }

    private void saveProfile() {
        try {
            ConfigLocator.getInstance().save(this.userProfile);
        } catch (ConfigurationException e) {
            log.error("Unable to store event service runtime data. Reason: " + e.getMessage(), e);
        }
    }


}
