package de.prinotor.puppetry.controller.schema;

/**
 * The handler of the DPE schema version the program knows.
 */
public class DpeVersionHandlerImpl implements DpeVersionHandler
{
}
