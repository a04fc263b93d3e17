package de.prinotor.puppetry.controller.testcase.pdf;

/**
 * Horizontal alignment of a text in a table column.
 */
public enum Alignment {
    LEFT,
    CENTER,
    RIGHT
}
