package de.prinotor.puppetry.controller.schema;

/**
 * Handler of the DPE documents of one schema version; each constant of DpeSchemaVersion holds one.
 * No caller asks it for anything yet.
 */
public interface DpeVersionHandler
{
}
