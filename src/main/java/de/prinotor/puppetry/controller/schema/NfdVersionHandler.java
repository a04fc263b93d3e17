package de.prinotor.puppetry.controller.schema;

/**
 * Handler of the NFD documents of one schema version; each constant of NfdSchemaVersion holds one.
 * No caller asks it for anything yet.
 */
public interface NfdVersionHandler
{
}
