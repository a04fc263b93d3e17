package de.prinotor.puppetry.controller.testcase.pdf;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.List;

import lombok.SneakyThrows;
import org.apache.fontbox.util.BoundingBox;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.edit.PDPageContentStream;
import org.apache.pdfbox.pdmodel.font.PDFont;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.graphics.xobject.PDXObjectImage;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Writes pages one after another with a single vertical cursor in PDF user space, where y grows
 * upwards. Every write lowers cursorY.
 */
public class PdfWriter {
    /**
     * The content area spans x 70–582 and y 55–757. That is 512pt wide and 702pt high.
     */
    public static final PDRectangle contentArea = new PDRectangle(new BoundingBox(70, 55, 582, 757));

    public static final PDFont boldFont = PDType1Font.HELVETICA_BOLD;
    public static final PDFont regularFont = PDType1Font.HELVETICA;
    public static final Color textColor = Color.black;
    public static final Color panelColor = new Color(244, 244, 244);
    public static final Color gridColor = new Color(224, 224, 224);
    public static final Color errorColor = new Color(249, 209, 209);
    public static final float bodySize = 11f;
    public static final float headingSize = 15f;
    public static final float titleSize = 20f;
    public static final float largeTitleSize = 35f;
    public static final float smallSize = 10f;
    public static final float labelSize = 14f;
    public static final float tinySize = 8f;
    public static final float subtitleSize = 18f;
    public static final float captionSize = 14f;
    public static final float footnoteSize = 10f;
    public static final float microSize = 7.5f;

    protected static final String imageDir = "/de/prinotor/puppetry/controller/report/images/";

    protected static final BufferedImage logoImage = PdfDrawer.loadImageResource(imageDir + "Logo_dranovia_PuppetryPDF.png");

    private static final Logger logger = LoggerFactory.getLogger(PdfWriter.class);
    private final PDDocument document;
    private PDPage page;
    private PDPageContentStream contentStream;
    private HeaderRenderer headerRenderer;

    /**
     * Y position where the next element starts. A lower value is further down the page. newPage
     * resets it.
     */
    private float cursorY;

    public PdfWriter(PDDocument document) {
        this.document = document;
    }

    /**
     * Creates a new page in the PDF document, sets it active for this writer and
     * finishes the previous current page.
     */
    @SneakyThrows
    public void newPage() {
        // finish old stream
        if (contentStream != null) {
            // Only one content stream is open at a time. The previous page's stream is closed
            // before the next page gets its own.
            contentStream.close();
        }

        // initialize a new page
        page = new PDPage();
        document.addPage(page);
        // create a new stream
        contentStream = new PDPageContentStream(document, page);
        // reset cursor
        cursorY = contentArea.getUpperRightY();
        // The header is redrawn on every new page, and the cursor starts below the area it
        // reports.
        if (headerRenderer != null) {
            final PDRectangle areaIncludingHeader = headerRenderer.renderHeader(document, page, contentStream);
            cursorY = areaIncludingHeader.getLowerLeftY();
        }
    }

    public HeaderRenderer getHeaderRenderer() {
        return headerRenderer;
    }

    public void setHeaderRenderer(HeaderRenderer headerRenderer) {
        this.headerRenderer = headerRenderer;
    }

    public PDDocument getDocument() {
        return document;
    }

    public PDPage getPage() {
        return page;
    }

    public PDPageContentStream getContentStream() {
        return contentStream;
    }

    public PDRectangle getContentArea() {
        return contentArea;
    }

    public float getCursorY() {
        return cursorY;
    }

    /**
     * Unlike advanceCursor, this never opens a new page, even below the bottom margin.
     */
    public void moveCursor(float delta) {
        cursorY -= delta;
    }

    /**
     * Draws a key-value row as a label-text pair at the current position and move the
     * cursor down. The key has a width of 130pt and is drawn in normal
     * weight.
     *
     * @param key   Key
     * @param value Value of the key
     * @return The printed key and value's bounding box
     */
    public PDRectangle writeKeyValue(String key, String value) {
        return writeKeyValueFull(key, value, false, false);
    }

    /**
     * Draws a key-value row as a label-text pair at the current position and move the
     * cursor down. The key has a width of 130pt. Key and value are optionally drawn
     * in bold weight.
     *
     * @param key   Key
     * @param value Value of the key
     * @param bold  If true, draw the key and value in bold
     * @return The printed key and value's bounding box
     */
    public PDRectangle writeKeyValueStyled(String key, String value, boolean bold) {
        return writeKeyValueFull(key, value, bold, false);
    }

    /**
     * Draws a key-value row as a key-value pair at the current position and
     * move the cursor down. The key has a width of either 130pt or the length
     * of the key text depending on the <code>autoWidth</code> parameter. Key
     * and value are optionally drawn in bold weight.
     *
     * @param key       Key
     * @param value     Value of the key
     * @param bold      If true, draw the key and value in bold
     * @param autoWidth If true, make the key's width the size of the key text
     *                  in the bold font. Otherwise use a width of 130pt.
     * @return The printed key and value's bounding box
     */
    @SneakyThrows
    public PDRectangle writeKeyValueFull(String key, String value, boolean bold, boolean autoWidth) {
        // PDFBox font widths are in 1/1000 of the font size. A key 2000 units wide at 11pt gives
        // 22pt. The bold font is measured even when the key is drawn regular.
        final float valueXOffset = autoWidth ? ((boldFont.getStringWidth(key) * bodySize) / 1000f) : 130f;
        final float valueX = contentArea.getLowerLeftX() + valueXOffset;

        final PDFont keyFont = bold ? boldFont : regularFont;
        final PDRectangle keyBB = PdfDrawer.drawLabel(contentStream, contentArea.getLowerLeftX(), cursorY, null, keyFont, bodySize, key);
        // The value wraps between valueX and the right content edge. With the fixed 130pt offset
        // that is 512 − 130 = 382pt.
        final PDRectangle valueBB = PdfDrawer.drawWrappedTextAtFlagged(value, valueX, cursorY, contentArea.getWidth() - valueX + contentArea.getLowerLeftX(), contentStream, keyFont, bodySize, headingSize, true);
        final PDRectangle combinedBB = PdfDrawer.unionRect(keyBB, valueBB);
        // The cursor moves to whichever of key or value ends lower, so a wrapped value pushes the
        // next row down.
        cursorY = combinedBB.getLowerLeftY();
        return combinedBB;
    }

    /**
     * Writes the heading.
     *
     * @param heading Heading to write
     * @return The bounding box of the heading
     */
    @SneakyThrows
    public PDRectangle writeHeading(String heading) {
        // A 30pt bold heading with 50pt leading, followed by an extra 10pt gap.
        final PDRectangle headingBB = PdfDrawer.drawWrappedTextAtFlagged(heading, contentArea.getLowerLeftX(), cursorY, contentArea.getWidth(), contentStream, boldFont, 30f, 50, false);
        cursorY = headingBB.getLowerLeftY() - 10f;
        return headingBB;
    }

    /**
     * Writes the subheading.
     *
     * @param subHeading Subheading to write
     * @return The bounding box of the subheading
     */
    @SneakyThrows
    public PDRectangle writeSubHeading(String subHeading) {
        final PDRectangle headingBB = PdfDrawer.drawWrappedTextAtFlagged(subHeading, contentArea.getLowerLeftX(), cursorY, contentArea.getWidth(), contentStream, regularFont, titleSize, largeTitleSize, true);
        cursorY = headingBB.getLowerLeftY();
        return headingBB;
    }

    /**
     * Draws the given text as a paragraph in a 130pt wide box at the right edge,
     * above the current position, but without moving the cursor.
     *
     * @param text Text to draw
     * @return The bounding box of the printed text
     */
    @SneakyThrows
    public PDRectangle writeRightAligned(String text) {
        final float maxWidth = 130f;
        final PDFont font = regularFont;
        final float fontSize = smallSize;
        final float leading = headingSize;
        // The text starts 15 + 7.5 = 22.5pt above the cursor, in the 130pt strip at the right
        // edge, so it sits beside content already written.
        return PdfDrawer.drawWrappedTextAtFlagged(text, contentArea.getUpperRightX() - maxWidth, cursorY + headingSize + microSize, maxWidth, contentStream, font, fontSize, leading, false);
    }

    /**
     * Draws the given text as a bolded heading at the current position and
     * moves the cursor down.
     *
     * @param title Text to draw
     * @return The bounding box of the printed text
     */
    @SneakyThrows
    public PDRectangle writeSectionTitle(String title) {
        final PDRectangle contentBB = PdfDrawer.drawWrappedTextAtFlagged(title, contentArea.getLowerLeftX(), cursorY, contentArea.getWidth(), contentStream, boldFont, smallSize, labelSize, true);
        cursorY = contentBB.getLowerLeftY();
        return contentBB;
    }

    /**
     * Draws the given text as a paragraph at the current position. This
     * advances several lines and the cursor down.
     *
     * @param text Text to draw
     * @return The bounding box of the printed text
     */
    public PDRectangle writeParagraph(String text) {
        return writeText(text, false);
    }

    /**
     * Draws the given text as a paragraph at the current position. This
     * advances several lines and the cursor down. The font is drawn in bold
     * depending on the given <code>bold</code> parameter.
     *
     * @param text Text to draw
     * @return The bounding box of the printed text
     */
    @SneakyThrows
    public PDRectangle writeText(String text, boolean bold) {
        final PDFont font = bold ? boldFont : regularFont;
        final PDRectangle contentBB = PdfDrawer.drawWrappedTextAtFlagged(text, contentArea.getLowerLeftX(), cursorY, contentArea.getWidth(), contentStream, font, bodySize, headingSize, true);

        cursorY = contentBB.getLowerLeftY();
        return contentBB;
    }

    @SneakyThrows
    public PDRectangle writeSmallText(String text) {
        final float xPos = contentArea.getLowerLeftX();
        final PDRectangle contentBB = PdfDrawer.drawWrappedText(text, xPos, cursorY, contentArea.getWidth(), contentStream, regularFont, tinySize, labelSize, false);
        cursorY = contentBB.getLowerLeftY();
        return contentBB;
    }

    /**
     * Draws the given text as a paragraph at the current position. This
     * advances several lines, bolds the font depending on the given
     * <code>bold</code> parameter and indents the text by the given
     * <code>indentation</code> starting from the left side of the document. The
     * cursor descends.
     *
     * @param text        Text to draw
     * @param bold        If true, draw the text in bold
     * @param indentation Indentataion of the text
     * @return The bounding box of the printed text
     */
    @SneakyThrows
    public PDRectangle writeIndentedText(String text, boolean bold, int indentation) {
        final float xPos = contentArea.getLowerLeftX() + indentation;
        final PDFont font = bold ? boldFont : regularFont;
        final PDRectangle contentBB = PdfDrawer.drawWrappedTextAtFlagged(text, xPos, cursorY, contentArea.getWidth() - indentation, contentStream, font, bodySize, headingSize, true);
        cursorY = contentBB.getLowerLeftY();
        return contentBB;
    }

    /**
     * Draws the given lines line-by-line at the current position. After the
     * last line, the cursor descends.
     *
     * @param lines Lines of text to write
     * @return The bounding box of the printed lines
     */
    public PDRectangle writeLines(List<String> lines) {
        return writeLinesStyled(lines, false);
    }

    /**
     * Draws the given lines line-by-line at the current position. After the
     * last line, the cursor descends. The lines are optionally drawn in bold.
     *
     * @param lines Lines of text to write
     * @param bold  Sets the bold state of the lines
     * @return The bounding box of the printed lines
     */
    @SneakyThrows
    public PDRectangle writeLinesStyled(List<String> lines, boolean bold) {
        final PDRectangle contentBB = PdfDrawer.drawTextLinesFlagged(lines, contentArea.getLowerLeftX(), cursorY, contentArea.getWidth(), contentStream, bold ? boldFont : regularFont, bodySize, headingSize, true);

        cursorY = contentBB.getLowerLeftY();
        return contentBB;
    }

    /**
     * Draws the given lines at the current position alongside an image at the
     * top right corner. The image is drawn into a square area with the side
     * length <code>imageWidth</code>.
     *
     * @param lines      Text lines to draw
     * @param textWidth  Width of the text
     * @param image      Image to draw
     * @param imageWidth Width and height of the image
     * @return The bounding box of the printed text and image
     */
    @SneakyThrows
    public PDRectangle writeLinesWithImage(List<String> lines, float textWidth, BufferedImage image, float imageWidth) {
        final PDFont font = regularFont;
        final float fontSize = bodySize;
        final float leading = headingSize;
        final PDRectangle textBB = PdfDrawer.drawTextLinesFlagged(lines, contentArea.getLowerLeftX(), cursorY, textWidth, contentStream, font, fontSize, leading, true);

        final PDRectangle imageArea = new PDRectangle(new BoundingBox(contentArea.getUpperRightX() - imageWidth, textBB.getUpperRightY() - imageWidth, contentArea.getUpperRightX(), textBB.getUpperRightY()));

        if (image != null) {
            PDXObjectImage pdImage = PdfDrawer.createPixelImage(document, image);
            if (pdImage != null) {
                PdfDrawer.drawImageInRect(document, page, contentStream, pdImage, imageArea);
                PdfDrawer.strokeRect(contentStream, imageArea);
            }
        }

        final PDRectangle contentBB = PdfDrawer.unionRect(textBB, imageArea);
        cursorY = contentBB.getLowerLeftY();
        return contentBB;
    }

    /**
     * Draws a table header at the current location starting from the left content
     * area. Each column specification determines its individual width and
     * alignment. Null column specifications are skipped.
     *
     * @param columnsSpec ColumnSpecs specifying the columns
     * @return The created TableLayout
     */
    @SneakyThrows
    public TableLayout drawTable(ColumnSpec... columnsSpec) {
        final TableLayout layout = new TableLayout(
                contentArea.getLowerLeftX(), contentArea.getUpperRightX(),
                Color.black, regularFont, tinySize,
                Color.black, regularFont, tinySize,
                labelSize,
                Color.white,
                1,
                Color.white,
                1,
                5
        );
        for (ColumnSpec spec : columnsSpec) {
            if (spec != null)
                layout.addColumn(spec);
        }

        // The header row is a fixed 18pt. The cursor is lowered directly, with no page-break
        // check.
        final float height = 18;
        // draw the header
        PdfDrawer.drawTable(contentStream, layout, cursorY, height, gridColor);
        cursorY -= height;
        return layout;
    }

    /**
     * Draws a single row at the current location using the information
     * provided by the given TableLayout. Each column is filled with the
     * respective input from <code>parts</code> and the content alignment as
     * specified by the TableLayout. The row height is derived from the largest
     * number of wrapped lines of any part.
     *
     * @param tableLayout     Initialized {@link TableLayout} for the table
     * @param lineColor       Color for table lines
     * @param textColor       Color for cell texts
     * @param lineWidth       Width for table lines
     * @param drawTopLine     Decides, if a top line should be drawn
     * @param drawBottomLine  Decides, if a bottom line should be drawn
     * @param backgroundColor Background color of the cells, or null for none
     * @param image           Icon drawn at the left of the row, or null for none
     * @param parts           Corresponding cell text for each column
     */
    @SneakyThrows
    public void drawTableRow(TableLayout tableLayout, Color lineColor, Color textColor, float lineWidth, boolean drawTopLine, boolean drawBottomLine, Color backgroundColor, BufferedImage image, final String... parts) {
        // Row height is the largest wrapped line count times the layout line height, plus padding
        // once. With 14pt lines and 5pt padding, three lines give 47pt.
        int maxHeightLines = 0;
        for (int i = 0; i < parts.length; i++) {
            final String str = parts[i];
            // A null part counts as zero lines. There must be at least as many columns as parts.
            int heightLines = str != null ? PdfDrawer.wrapText(str, tableLayout.getColumn(i).getWidth() - tableLayout.getCellPadding() * 2, tableLayout.getCellFont(), tableLayout.getCellFontSize()).size() : 0;
            if (heightLines > maxHeightLines)
                maxHeightLines = heightLines;
        }
        final float maxHeightStr = maxHeightLines * tableLayout.getLineHeight() + tableLayout.getCellPadding();
        // The page break happens before drawing, so a row is never split across pages. cursorY1 is
        // taken after a possible break, so the icon lands on the same page as the row.
        ensureSpaceFor(maxHeightStr);
        final float cursorY1 = getCursorY();
        final Color textColor1 = textColor;
        contentStream.setStrokingColor(lineColor);
        contentStream.setNonStrokingColor(textColor);
        contentStream.setLineWidth(lineWidth);
        for (int i = 0; i < parts.length; i++) {
            if (backgroundColor != null) {
                // Filling a background changes the graphics state, so stroke colour, fill colour
                // and line width are set again before the text.
                PdfDrawer.drawCellBackground(contentStream, tableLayout, cursorY - 1, maxHeightStr - 1, i, backgroundColor);
                contentStream.setStrokingColor(lineColor);
                contentStream.setNonStrokingColor(textColor);
                contentStream.setLineWidth(lineWidth);
            }
            final String str = parts[i];
            // The text baseline sits one font size below the row top.
            final float cursorY2 = cursorY - tableLayout.getCellFontSize();
            PdfDrawer.drawCellText(contentStream, tableLayout, cursorY2, maxHeightStr, tableLayout.getLineHeight(), i, textColor1, tableLayout.getCellFont(), tableLayout.getCellFontSize(), str);
        }

        if (drawTopLine)
            contentStream.drawLine(contentArea.getLowerLeftX(), cursorY, contentArea.getUpperRightX(), cursorY);
        // move the cursorY down to the bottom of the text, so that it can render the bottom line at that position
        advanceCursor(maxHeightStr);
        if (drawBottomLine)
            contentStream.drawLine(contentArea.getLowerLeftX(), cursorY, contentArea.getUpperRightX(), cursorY);
        if (image != null) {
            // The icon is anchored to the row top captured before advancing, not to the new
            // cursor. It is 12×12pt and sits 1pt inside the left edge.
            PdfDrawer.drawBufferedImage(getDocument(), getPage(), getContentStream(), image,
                    contentArea.getLowerLeftX() + 1,
                    cursorY1 - 4,
                    12, 12);
        }
    }

    /**
     * Draws a separator line at the current cursor position.
     */
    @SneakyThrows
    public void drawSeparatorLine() {
        contentStream.drawLine(contentArea.getLowerLeftX(), cursorY,
                contentArea.getUpperRightX(), cursorY);
    }

    /**
     * Adds a new line by descending the cursor a line.
     *
     * @return The new cursor position
     */
    public float advanceLine() {
        // One line is 15pt. A half line (advanceHalfLine) is 7.5pt.
        return advanceCursor(headingSize);
    }

    /**
     * Adds a new half line by descending the cursor half a line.
     *
     * @return The new cursor position
     */
    public float advanceHalfLine() {
        return advanceCursor(microSize);
    }

    /**
     * The break is checked only after moving. Content already drawn below the bottom margin stays
     * on the old page, and the cursor is reset to the new page's top.
     */
    public float advanceCursor(float heightDifference) {
        cursorY -= heightDifference;
        if (cursorY < contentArea.getLowerLeftY()) {
            newPage();
        }
        return cursorY;
    }

    /**
     * Only the rectangle's height matters. Its position is ignored.
     */
    public void ensureSpace(PDRectangle heightRect) {
        final float height = heightRect.getHeight();
        if (cursorY - height < contentArea.getLowerLeftY()) {
            newPage();
        }
    }

    /**
     * Ensures enough space for the given lines. If there is not enough space,
     * then open a new page.
     *
     * @param lines Lines to fill the space
     */
    public void ensureSpaceForLines(List<String> lines) {
        // Assumes 15pt per line, the body leading used by writeText and writeLines.
        if (cursorY - lines.size() * headingSize < contentArea.getLowerLeftY())
            newPage();
    }

    public void ensureSpaceFor(float heightMax) {
        if (cursorY - heightMax < contentArea.getLowerLeftY()) {
            newPage();
        }
    }

    /**
     * Wraps the given input to the width of the content area. Uses the
     * regular font at body size to determine the wrap length.
     *
     * @param input Input to wrap
     * @return The wrapped input as a list of lines
     */
    public List<String> wrapText(String input) {
        return wrapTextToWidth(input, contentArea.getWidth());
    }

    /**
     * Wraps the given input to the given width. The regular font at body size
     * is used to determine the wrap length.
     *
     * @param input Input to wrap
     * @param width Width to wrap to
     * @return The wrapped input as a list of lines
     */
    @SneakyThrows
    public List<String> wrapTextToWidth(String input, float width) {
        return PdfDrawer.wrapText(input, width, regularFont, bodySize);
    }

    /**
     * Creates and draws the given images on files into the PDF. Images wider
     * or higher than the content area are scaled down.
     *
     * @param files List of files to draw
     */
    public void drawImages(File[] files) {
        for (File file : files) {
            // read image from file on disk
            final PDXObjectImage ximage = PdfDrawer.createImageFromFile(document, file);
            if (ximage != null) {
                // Images start at their pixel size taken as points, then are scaled to fit the
                // content width and height.
                PDRectangle imageBB = new PDRectangle(ximage.getWidth(), ximage.getHeight());
                if (ximage.getWidth() > contentArea.getWidth()) {
                    imageBB = PdfDrawer.scaleToWidth(ximage, contentArea.getWidth());
                }
                if (imageBB.getHeight() > contentArea.getHeight()) {
                    imageBB = PdfDrawer.scaleToHeight(ximage, contentArea.getHeight());
                }

                // After scaling, the image fits on an empty page, so one page break is enough.
                ensureSpace(imageBB);

                final float imageX = contentArea.getLowerLeftX();
                final PDRectangle rect = new PDRectangle(new BoundingBox(imageX, cursorY - imageBB.getHeight(), imageX + imageBB.getWidth(), cursorY));
                final PDRectangle usedRect = PdfDrawer.drawImageInRect(document, page, contentStream, ximage, rect);
                cursorY = usedRect.getLowerLeftY();
                // A 15pt gap follows each image.
                advanceLine();
            }
        }
    }

    /**
     * A failure to close is logged, not thrown.
     */
    public void closeStream() {
        if (contentStream != null) {
            try {
                contentStream.close();
            } catch (IOException e) {
                logger.error("Unable to close content stream. Reason: " + e.getMessage(), e);
            }
        }
    }

    /**
     * Appends a footer to each page in the PDF document.
     *
     * @param fileName File name to add at the footer
     */
    @SneakyThrows
    public void addFooter(String fileName) {
        // Call this only once all content is written. The current stream is closed first, then
        // each page is opened again in append mode, uncompressed, so the footer draws on top of
        // existing content.
        closeStream();
        final List allPages = document.getDocumentCatalog().getAllPages();
        for (int i = 0; i < allPages.size(); i++) {
            PDPage page = (PDPage) allPages.get(i);
            PDPageContentStream contentStream = new PDPageContentStream(document, page, true, false);

            contentStream.setStrokingColor(textColor);
            contentStream.setNonStrokingColor(textColor);
            // The footer baseline is 55 − 14 − 1 = 40pt, below the content area.
            final float y = contentArea.getLowerLeftY() - labelSize - 1;
            PdfDrawer.drawWrappedTextAt("Dateiname: " + fileName, contentArea.getLowerLeftX(), y, contentArea.getWidth() - 100f, contentStream, regularFont, footnoteSize, labelSize);
            // Pages are numbered from 1, e.g. "- 3 -" on the third page.
            final String label = "- " + (i + 1) + " -";
            // The page number starts 100pt left of the right edge, and the file name wraps within
            // the remaining 412pt.
            PdfDrawer.drawLabel(contentStream, contentArea.getUpperRightX() - 100f, y, textColor, regularFont, footnoteSize, label);

            contentStream.close();
        }
    }
}
