package de.prinotor.puppetry.controller.testcase.pdf;

/**
 * A table column: its width in points, the text of its header and the alignment of its texts. A
 * column without a text (an indent) gets no background.
 */
public class ColumnSpec {

    private final float width;
    private final String text;
    private final Alignment alignment;

    public ColumnSpec(float width) {
        this(width, null, Alignment.LEFT, Alignment.LEFT);
    }

    /**
     * The header is drawn like the cells, with the column's alignment; the header alignment is
     * taken for the callers that name it.
     */
    public ColumnSpec(float width, String text, Alignment headerAlignment, Alignment alignment) {
        this.width = width;
        this.text = text;
        this.alignment = alignment;
    }

    public float getWidth() {
        return width;
    }

    public String getText() {
        return text;
    }

    public Alignment getAlignment() {
        return alignment;
    }

    public boolean hasBackground() {
        return text != null;
    }
}
