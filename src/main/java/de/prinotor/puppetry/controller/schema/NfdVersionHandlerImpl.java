package de.prinotor.puppetry.controller.schema;

/**
 * The handler of the NFD schema version the program knows.
 */
public class NfdVersionHandlerImpl implements NfdVersionHandler
{
}
