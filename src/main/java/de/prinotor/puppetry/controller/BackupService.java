package de.prinotor.puppetry.controller;

/**
 * Restarts the services, e.g. after a backup was restored; an implementer learns only that the
 * restart is wanted.
 */
public interface BackupService {

    void restart();

}
