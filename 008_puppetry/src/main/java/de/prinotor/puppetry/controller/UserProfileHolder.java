/*
 * Keeps one UserProfile in memory, loaded at construction from the configuration manager or
 * created empty when none is stored. updateProfile copies five fields from a given profile into
 * the held one and saves through saveProfile only if at least one of them changed. Callers always
 * receive the held instance.
 */
package de.prinotor.puppetry.controller;

import de.prinotor.puppetry.domain.config.UserProfile;

import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UserProfileHolder {

    private static final Logger logger = LoggerFactory.getLogger(UserProfileHolder.class);

    private final UserProfile profile;

    public UserProfileHolder() {
        ConfigurationManager configurationManager = ConfigurationManager.getInstance();
        UserProfile existingProfile = configurationManager.loadConfig(UserProfile.class, UserProfile.VERSION);
        this.profile = existingProfile != null ? existingProfile : new UserProfile();
    }

    public UserProfile getProfile() {
        return profile;
    }

    /**
     * Each field is compared null-safely with StringUtils.equals: null replacing a value counts as
     * a change, and null over null does not. newProfile itself is never kept.
     */
    public UserProfile updateProfile(UserProfile newProfile) {
        boolean changed = false;
        String oldPsName = profile.getPsName();
        String newPsName = newProfile.getPsName();
        if (!StringUtils.equals(oldPsName, newPsName)) {
            profile.setPsName(newPsName);
            changed = true;
        }

        String oldPsVersion = profile.getPsVersion();
        String newPsVersion = newProfile.getPsVersion();
        if (!StringUtils.equals(oldPsVersion, newPsVersion)) {
            profile.setPsVersion(newPsVersion);
            changed = true;
        }

        String oldReferenceNumberLeo = profile.getReferenceNumberLEO();
        String newReferenceNumberLeo = newProfile.getReferenceNumberLEO();
        if (!StringUtils.equals(oldReferenceNumberLeo, newReferenceNumberLeo)) {
            profile.setReferenceNumberLEO(newReferenceNumberLeo);
            changed = true;
        }

        String oldReferenceNumberZls = profile.getReferenceNumberZLS();
        String newReferenceNumberZls = newProfile.getReferenceNumberZLS();
        if (!StringUtils.equals(oldReferenceNumberZls, newReferenceNumberZls)) {
            profile.setReferenceNumberZLS(newReferenceNumberZls);
            changed = true;
        }

        String oldTestFullName = profile.getTesterName();
        String newTestFullName = newProfile.getTesterName();
        if (!StringUtils.equals(oldTestFullName, newTestFullName)) {
            profile.setTesterName(newTestFullName);
            changed = true;
        }

        // At most one save happens per update, however many fields changed.
        if (changed) {
            saveProfile();
        }
        return profile;
    }

    /**
     * A failed save is logged and swallowed; the in-memory profile then keeps the new values
     * although the stored one does not.
     */
    private void saveProfile() {
        try {
            ConfigurationManager.getInstance().saveConfig(profile);
        } catch (ConfigurationException e) {
            logger.error("Unable to store event service runtime data. Reason: " + e.getMessage(), e);
        }
    }

}
