package de.prinotor.puppetry.controller.testcase.pdf;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import org.apache.pdfbox.pdmodel.font.PDFont;

/**
 * The layout of a table between a left and a right edge: the font of its header and of its cells,
 * the height of a text line, the grid and the padding inside a cell, and its columns from left to
 * right.
 */
public class TableLayout {

    private final float left;
    private final float right;
    private final Color textColor;
    private final PDFont font;
    private final float fontSize;
    private final PDFont cellFont;
    private final float cellFontSize;
    private final float lineHeight;
    private final Color gridColor;
    private final float gridWidth;
    private final float padding;
    private final List<ColumnSpec> columns = new ArrayList<>();

    /**
     * The cells are drawn in the text colour the row is given, and the border as the grid; the cell
     * text colour and the border's colour and width are taken for the callers that name them.
     */
    public TableLayout(float left, float right, Color textColor, PDFont font, float fontSize, Color cellTextColor,
            PDFont cellFont, float cellFontSize, float lineHeight, Color gridColor, float gridWidth, Color borderColor,
            float borderWidth, float padding) {
        this.left = left;
        this.right = right;
        this.textColor = textColor;
        this.font = font;
        this.fontSize = fontSize;
        this.cellFont = cellFont;
        this.cellFontSize = cellFontSize;
        this.lineHeight = lineHeight;
        this.gridColor = gridColor;
        this.gridWidth = gridWidth;
        this.padding = padding;
    }

    public void addColumn(ColumnSpec column) {
        columns.add(column);
    }

    public ColumnSpec getColumn(int column) {
        return columns.get(column);
    }

    public int getColumnCount() {
        return columns.size();
    }

    /**
     * The left edge of the column: the table's left edge plus the widths of the columns before it.
     */
    public float getColumnStart(int column) {
        float start = left;
        for (int i = 0; i < column; i++) {
            start += columns.get(i).getWidth();
        }
        return start;
    }

    public float getColumnEnd(int column) {
        return getColumnStart(column) + columns.get(column).getWidth();
    }

    public float getLeft() {
        return left;
    }

    public float getRight() {
        return right;
    }

    public Color getTextColor() {
        return textColor;
    }

    public PDFont getFont() {
        return font;
    }

    public float getFontSize() {
        return fontSize;
    }

    public PDFont getCellFont() {
        return cellFont;
    }

    public float getCellFontSize() {
        return cellFontSize;
    }

    public float getLineHeight() {
        return lineHeight;
    }

    public Color getGridColor() {
        return gridColor;
    }

    public float getGridWidth() {
        return gridWidth;
    }

    public float getPadding() {
        return padding;
    }

    public float getCellPadding() {
        return padding;
    }
}
