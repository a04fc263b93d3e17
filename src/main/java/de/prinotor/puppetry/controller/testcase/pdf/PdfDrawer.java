/*
 * Static helpers that draw report content onto a PDFBox page content stream: word-wrapping text to
 * a width measured with the font's glyph widths, drawing the wrapped lines with optional
 * justification and bullet indentation, placing images scaled into a box, drawing labels, and
 * drawing simple table rows with grid lines. The wrap methods return line lists in which a
 * trailing "\n" marks a hard break and up to three leading spaces mark an indent level.
 * drawTextLinesWithIndent reads those markers back to choose each line's x-position, usable width
 * and whether to justify it. Most drawing methods return a PDRectangle of the area they cover, so
 * callers can stack or merge layouts with unionRect. The text-drawing methods open and close their
 * own text blocks, so they must be called outside one.
 */
package de.prinotor.puppetry.controller.testcase.pdf;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.apache.fontbox.util.BoundingBox;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.edit.PDPageContentStream;
import org.apache.pdfbox.pdmodel.font.PDFont;
import org.apache.pdfbox.pdmodel.graphics.xobject.PDPixelMap;
import org.apache.pdfbox.pdmodel.graphics.xobject.PDXObjectImage;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * An enum with no constants cannot be instantiated, so it serves as a holder for the static
 * helpers only.
 */
public enum PdfDrawer {
    /**
     * The lone semicolon ends the empty constant list so that members can follow it.
     */
    ;

    /**
     * Used by the image helpers, which log failures and mostly carry on rather than propagate
     * them.
     */
    private static final Logger log = LoggerFactory.getLogger(PdfDrawer.class);

    /**
     * Wraps a string into chunks that do not exceed {@code maxWidth}. Handles words, that are too long
     * for one line, and splits them into chunks to fit into one line. Lines starting with a bullet
     * marker (-, +, *) are indented.
     */
    public static List<String> wrapTextWithBullets(final String text, final float maxWidth,
            final PDFont font, final float fontSize) throws IOException {
        final List<String> lines = new ArrayList<>();
        String line = "";
        int textLine = 0;
        float nextWidth = maxWidth;
        int nextIndent = 0;

        // The regex matches a backslash followed by an underscore and keeps only the underscore.
        // Splitting on single spaces turns runs of spaces into empty words; null text yields no
        // words, and the result is one empty line.
        final String[] words = (text == null ? new String[0] : text.replaceAll("\\\\_", "_")
                .split(" "));
        for (String word : words) {
            if (line.isEmpty()) {
                // The depth comes from the spaces before the marker. With one space the split
                // leaves no empty word, so textLine stays 0 and the indent is 1. Two to five
                // spaces give indent 2, six to twelve give indent 3, and from thirteen on no
                // bullet indent is set.
                if (textLine < 12 && isBulletMarker(word)) {
                    int indent;
                    if (textLine > 4) {
                        indent = 3;
                    } else if (textLine > 0) {
                        indent = 2;
                    } else {
                        indent = 1;
                    }
                    // The width reserves the indent and the marker gap. For example, with maxWidth
                    // 300, fontSize 10, indent 2 and a "- " width of 8, 300 - 20 - 8 leaves 272
                    // points.
                    nextWidth = maxWidth - indent * fontSize - textWidth("- ", font, fontSize);
                    nextIndent = indent;
                }
            } else {
                // The separator is appended before the width test, so it is counted; if the next
                // word wraps, the space stays at the end of the flushed line.
                line += " ";
            }
            // A word can hold several hard breaks. Each pass emits the text before one "\n" as a
            // line ending in "\n", which later disables justification for that line, and keeps the
            // rest of the word.
            while (word.contains("\n")) {
                String sub = word.substring(0, word.indexOf("\n"));
                // The pending line cannot take this segment, so the line is flushed and the
                // segment is cut into chunks of fitLength characters; the last chunk carries the
                // break marker.
                if (textWidth(line + sub, font, fontSize) > nextWidth) {
                    addIndentedLine(lines, line, nextIndent);
                    int length = fitLength(sub, nextWidth, font, fontSize);
                    while (length < sub.length()) {
                        final String chunk = sub.substring(0, length);
                        sub = sub.substring(length);
                        addIndentedLine(lines, chunk, nextIndent);
                        length = fitLength(sub, nextWidth, font, fontSize);
                    }
                    addIndentedLine(lines, sub + "\n", nextIndent);
                } else {
                    addIndentedLine(lines, line + sub + "\n", nextIndent);
                }
                // After a hard break, width, indent and the space count are reset, so bullet state
                // never crosses a "\n".
                line = "";
                word = word.substring(word.indexOf("\n") + 1);
                nextWidth = maxWidth;
                nextIndent = 0;
                textLine = 0;
                if (isBulletMarker(word)) {
                    textLine++;
                    nextIndent = 1;
                    nextWidth = maxWidth - nextIndent * fontSize * 2;
                }
            }
            // Same flush-and-chunk step as for hard-break segments. Chunks are emitted at once,
            // and only the final remainder stays open so that following words can join it.
            if (textWidth(line + word, font, fontSize) > nextWidth) {
                addIndentedLine(lines, line, nextIndent);
                int length = fitLength(word, nextWidth, font, fontSize);
                while (length < word.length()) {
                    final String chunk = word.substring(0, length);
                    word = word.substring(length);
                    addIndentedLine(lines, chunk, nextIndent);
                    length = fitLength(word, nextWidth, font, fontSize);
                }
                // The tail of a split word becomes the start of the next line.
                line = word;
            } else {
                line += word;
                // The line can only still be empty here if the word was empty, which means an
                // extra space. That space is counted toward the bullet depth.
                if (line.isEmpty()) {
                    textLine += word.isEmpty() ? 1 : 0;
                }
            }
        }
        // The last pending line is emitted even when it is empty.
        addIndentedLine(lines, line, nextIndent);
        return lines;
    }

    /**
     * Only single-character words count, so "-item" is ordinary text. The marker stays in the line
     * text, where drawTextLinesWithIndent finds it again.
     */
    private static boolean isBulletMarker(String word) {
        return word.equals("-") || word.equals("+") || word.equals("*");
    }

    /**
     * Prepends exactly indent spaces (0 to 3). For indent 2, substring(1) yields two spaces. A
     * value outside 0..3 would make substring throw.
     */
    private static void addIndentedLine(final List<String> lines, final String line, final int indent) {
        String indentPrefix = "   ";
        indentPrefix = indentPrefix.substring(3 - indent);
        lines.add(indentPrefix + line);
    }

    /**
     * Wraps a string into chunks that do not exceed {@code maxWidth}. Handles words, that are too long
     * for one line, and splits them into chunks to fit into one line.
     */
    public static List<String> wrapText(final String text, final float maxWidth, final PDFont font,
            final float fontSize) throws IOException {
        // Same algorithm as wrapTextWithBullets without the indent and bullet state: words are
        // appended until the width would be exceeded, over-long words are cut into chunks, and
        // each hard break ends a line that carries a trailing "\n".
        final List<String> lines = new ArrayList<>();
        String line = "";
        final String[] words = (text == null ? new String[0] : text.split(" "));
        for (String word : words) {
            if (!line.isEmpty()) {
                line += " ";
            }
            while (word.contains("\n")) {
                String sub = word.substring(0, word.indexOf("\n"));
                if (textWidth(line + sub, font, fontSize) > maxWidth) {
                    lines.add(line);
                    int length = fitLength(sub, maxWidth, font, fontSize);
                    while (length < sub.length()) {
                        final String chunk = sub.substring(0, length);
                        sub = sub.substring(length);
                        lines.add(chunk);
                        length = fitLength(sub, maxWidth, font, fontSize);
                    }
                    lines.add(sub + "\n");
                } else {
                    lines.add(line + sub + "\n");
                }
                line = "";
                word = word.substring(word.indexOf("\n") + 1);
            }
            // Lines that are flushed here end without "\n", so a justified renderer stretches them
            // to the full width.
            if (textWidth(line + word, font, fontSize) > maxWidth) {
                lines.add(line);
                int length = fitLength(word, maxWidth, font, fontSize);
                while (length < word.length()) {
                    final String chunk = word.substring(0, length);
                    word = word.substring(length);
                    lines.add(chunk);
                    length = fitLength(word, maxWidth, font, fontSize);
                }
                line = word;
            } else {
                line += word;
            }
        }
        // The final line is always added, so null or empty text yields a single empty string.
        lines.add(line);
        return lines;
    }

    /**
     * Font widths are in thousandths of the em size, scaled here to points and truncated to an
     * int. For example, fontSize 10 and a string width of 2590 give 25.9, which becomes 25, so the
     * width tests compare against the floor.
     */
    private static int textWidth(final String text, final PDFont font, final float fontSize) throws IOException {
        return (int) (fontSize * font.getStringWidth(text) / 1000);
    }

    /**
     * Longest prefix length whose width stays within maxWidth, checking prefixes shorter than the
     * string. Returns the full length when they all fit, and 1 when one character is already too
     * wide.
     */
    private static int fitLength(final String str, final float maxWidth, final PDFont font,
            final float fontSize) throws IOException {
        // For example, with 5-point characters and maxWidth 12 on "abcdef": prefixes of 1 and 2
        // characters fit, 3 characters measure 15 > 12, so the result is 2. The lower bound of 1
        // makes the callers' chunk loops always progress. An empty string returns 0.
        int result = 1;
        while (result < str.length()) {
            if (textWidth(str.substring(0, result), font, fontSize) > maxWidth) {
                return Math.max(result - 1, 1);
            }
            result++;
        }
        return str.length();
    }

    /**
     * y is the top edge, and the rectangle extends downward by height. Both colours stay set on
     * the stream after the call and affect later drawing.
     */
    public static void fillRect(float x, float y, float width, float height, Color color, PDPageContentStream contentStream) throws IOException {
        contentStream.setStrokingColor(color);
        contentStream.setNonStrokingColor(color);
        contentStream.fillRect(x, y - height, width, height);
    }

    /**
     * Wraps without bullet handling and draws left-aligned, since justification is off.
     */
    public static PDRectangle drawWrappedTextAt(String text, float x, float y, float width, PDPageContentStream contentStream, PDFont font, float fontSize, float lineHeight) throws IOException {
        final List<String> lines = PdfDrawer.wrapText(text, width, font, fontSize);
        return PdfDrawer.drawTextLines(lines, x, y, width, contentStream, font, fontSize, lineHeight);
    }

    public static PDRectangle drawWrappedTextAtFlagged(String text, float x, float y, float width, PDPageContentStream contentStream, PDFont font, float fontSize, float lineHeight, boolean justified) throws IOException {
        final List<String> lines = PdfDrawer.wrapText(text, width, font, fontSize);
        return PdfDrawer.drawTextLinesFlagged(lines, x, y, width, contentStream, font, fontSize, lineHeight, justified);
    }

    public static PDRectangle drawTextLines(final List<String> lines, final float x, final float y, final float width, final PDPageContentStream contentStream, PDFont font, final float fontSize, final float lineHeight) throws IOException {
        return drawTextLinesFlagged(lines, x, y, width, contentStream, font, fontSize, lineHeight, false);
    }

    /**
     * The only entry point that enables indent mode, pairing the bullet-aware wrapper with the
     * renderer that interprets its leading spaces.
     */
    public static PDRectangle drawWrappedText(final String text, final float x, final float y, final float width, final PDPageContentStream contentStream, PDFont font, final float fontSize, final float lineHeight, final boolean justified) throws IOException {
        final List<String> lines = PdfDrawer.wrapTextWithBullets(text, width, font, fontSize);
        return drawTextLinesWithIndent(lines, x, y, width, contentStream, font, fontSize, lineHeight, justified, true);
    }

    /**
     * With indent off, leading spaces are drawn as ordinary characters at x.
     */
    public static PDRectangle drawTextLinesFlagged(final List<String> lines, final float x, final float y, final float width, final PDPageContentStream contentStream, PDFont font, final float fontSize, final float lineHeight, final boolean justified) throws IOException {
        return drawTextLinesWithIndent(lines, x, y, width, contentStream, font, fontSize, lineHeight, justified, false);
    }

    /**
     * Draws each line at baseline y - dy, moving down by lineHeight per line, and tracks the
     * widest drawn line for the returned box.
     */
    public static PDRectangle drawTextLinesWithIndent(final List<String> lines, float x, final float y, float width, final PDPageContentStream contentStream, PDFont font, final float fontSize, final float lineHeight, final boolean justified, boolean indent) throws IOException {
        boolean bullet;
        float lineSpacing;
        float dy = 0;
        float actualWidth;
        float lineX = x;

        float maxLineWidth = 0;
        for (int i = 0; i < lines.size(); i++) {
            String line = lines.get(i);
            boolean lineBreak = false;
            // The "\n" is removed before drawing, but it is remembered so that this line is not
            // justified.
            if (line.endsWith("\n")) {
                line = line.substring(0, line.lastIndexOf("\n"));
                lineBreak = true;
            }
            // indentPosition equals the number of leading whitespace characters. A line that is
            // entirely blank trims to "", so indexOf returns 0 and it is treated as unindented.
            String l = line.trim();
            int indentPosition = line.indexOf(l);

            //detect bullet
            bullet = false;
            // The 1-to-3 space range matches what addIndentedLine produces. For example,
            // indentPosition 2 with fontSize 10 moves the text 30 points right and narrows it by
            // 30.
            if (indent && (l.startsWith("-") || l.startsWith("*") || l.startsWith("+")) && indentPosition > 0 && indentPosition <= 3) {      //bullet detected
                actualWidth = width - (indentPosition + 1) * fontSize; // reduce usable space by bullet indentation width (take bullet character (*,-,+) into account)
                lineX = x + (indentPosition + 1) * fontSize; // increase x-position by one character and indentation of bullet
                bullet = true;
                // The marker is removed from the text; drawBulletMarker draws it separately, to
                // the left of lineX.
                line = l.substring(1).trim();
            } else if (indent && indentPosition > 0 && indentPosition <= 3) {                                 //indented line detected
                lineX = x + (indentPosition + 1) * fontSize;
                actualWidth = width - (indentPosition + 1) * fontSize;
                line = line.substring(indentPosition); //indentation is applied via the x-position
            } else {
                actualWidth = width;
                lineX = x;
            }
            lineSpacing = 0;
            // Spreads the free width over the gaps between characters. For example, actualWidth
            // 200, a text width of 180 and 21 characters give 20 / 20 = 1 point of extra spacing
            // per character.
            if (justified && i < (lines.size() - 1) && !lineBreak && line.length() > 1) {
                // calculate spacing for justified text except for the last line, lines ending with a line break and single-character lines
                final float blankSpace = actualWidth - (fontSize * font.getStringWidth(line) / 1000);
                if (blankSpace > 0) {
                    lineSpacing = blankSpace / (line.length() - 1);
                }
            }
            // set character spacing to spread the blank width across the characters in the line
            contentStream.appendRawCommands(String.format("%f Tc%n", lineSpacing).replace(',', '.'));

            drawBulletMarker(y, contentStream, font, fontSize, indent, dy, lineX, bullet, indentPosition);

            contentStream.beginText();
            contentStream.setFont(font, fontSize);
            contentStream.moveTextPositionByAmount(lineX, y - dy);
            contentStream.drawString(normalizeQuotes(line));
            contentStream.endText();

            // The measured width includes the added character spacing, so justified lines report
            // their stretched width.
            final float lineWidth = fontSize * font.getStringWidth(line) / 1000 + lineSpacing * line.length();
            if (lineWidth > maxLineWidth) {
                maxLineWidth = lineWidth;
            }
            dy += lineHeight;
        }

        // The box runs from y + fontHeight down to y - dy + fontHeight, with dy equal to line
        // count × lineHeight. For example, y 700, three lines at 12 and fontHeight 10 give a range
        // from 674 to 710. The left edge comes from the last line's x.
        final float fontHeight = font.getFontDescriptor().getFontBoundingBox().getHeight() / 1000 * fontSize;
        return new PDRectangle(new BoundingBox(lineX, y - dy + fontHeight, lineX + maxLineWidth, y + fontHeight));
    }

    private static String normalizeQuotes(String transformed) {
        // Maps the low and left double quotes to the ASCII quote, so only the plain quote glyph is
        // drawn.
        return transformed.replace('„', '"').replace('“', '"');
    }

    /**
     * Places the marker one "- " width left of the text position. Every switch case yields a
     * hyphen, whichever of -, + or * appeared in the text.
     */
    private static void drawBulletMarker(final float y, final PDPageContentStream contentStream, final PDFont font, final float fontSize, final boolean indent, final float dy, final float x, final boolean bullet, final int indentPosition) throws IOException {
        if (indent && bullet) {
            //draw bullet character
            contentStream.beginText();
            contentStream.setFont(font, fontSize);
            contentStream.moveTextPositionByAmount(x - textWidth("- ", font, fontSize), y - dy);
            String bulletCharacter = "-";
            switch (indentPosition) {
                case 1:
                    bulletCharacter = "-";
                    break;
                case 2:
                    bulletCharacter = "-";
                    break;
                case 3:
                    bulletCharacter = "-";
                    break;
            }
            contentStream.drawString(bulletCharacter);
            contentStream.endText();
        }
    }

    /**
     * Unlike the drawing helpers, this one rethrows read failures unchecked after logging them, so
     * a missing image stops the caller.
     */
    public static BufferedImage loadImageResource(final String resource) {
        try(final InputStream inputStream = PdfDrawer.class.getResourceAsStream(resource)) {
            return ImageIO.read(inputStream);
        } catch (final IOException e) {
            log.error("Unable to load image. Reason : " + e.getMessage(), e);
            throw new IllegalStateException("Unable to load image. Reason : " + e.getMessage(), e);
        }
    }

    /**
     * Returns the requested box even when drawing fails. drawImageStream handles its own read
     * errors, so this catch only sees failures from closing the stream.
     */
    public static PDRectangle drawImageResource(PDDocument document, final PDPage page, final PDPageContentStream contentStream, final String resource,
            final float x, final float y, final float width, final float height) {
        final PDRectangle rect = new PDRectangle(new BoundingBox(x, y - height, x + width, y));
        try(final InputStream inputStream = PdfDrawer.class.getResourceAsStream(resource)) {
            drawImageStream(document, page, contentStream, inputStream, x, y, width, height);
        } catch (final IOException e) {
            log.warn("Unable to resolve image {}", resource, e);
        }
        return rect;
    }

    /**
     * A missing or unreadable file makes the FileInputStream constructor throw; the error is
     * logged and the requested box is still returned.
     */
    public static PDRectangle drawImageFile(PDDocument document, final PDPage page, final PDPageContentStream contentStream, final File imageFile,
            final float x, final float y, final float width, final float height) {
        final PDRectangle rect = new PDRectangle(new BoundingBox(x, y - height, x + width, y));
        try(final InputStream inputStream = new FileInputStream(imageFile)) {
            drawImageStream(document, page, contentStream, inputStream, x, y, width, height);
        } catch (final IOException e) {
            log.error("Unable to add content " + imageFile.getAbsolutePath() + "to report. Reason : " + e.getMessage(), e);
        }
        return rect;
    }

    public static PDRectangle drawImageStream(PDDocument document, final PDPage page, final PDPageContentStream contentStream, final InputStream inputStream,
            final float x, final float y, final float width, final float height) {
        try {
            // ImageIO.read returns null when no registered reader understands the data; turning
            // that into an IOException routes it to the same logging path.
            final BufferedImage bufferedImage = ImageIO.read(inputStream);
            if (bufferedImage == null) {
                throw new IOException("No image reader for stream");
            }
            return drawBufferedImage(document, page, contentStream, bufferedImage, x, y, width, height);
        } catch (final IOException e) {
            log.error("Unable to render image into report. Reason : " + e.getMessage(), e);
        }
        return new PDRectangle(new BoundingBox(x, y - height, x + width, y));
    }

    /**
     * Scales by the smaller of the two ratios so the image keeps its aspect ratio and fits the
     * box, anchored at the top-left corner (x, y). For example, a 400×200 image in a 100×100 box
     * gets scale 0.25 and is drawn 100×50 from y-50 to y. The full requested box is returned, not
     * the drawn size.
     */
    public static PDRectangle drawBufferedImage(PDDocument document, final PDPage page, final PDPageContentStream contentStream, final BufferedImage bufferedImage,
            final float x, final float y, final float width, final float height) {
        final PDRectangle rect = new PDRectangle(new BoundingBox(x, y - height, x + width, y));
        try {
            final PDXObjectImage ximage = new PDPixelMap(document, bufferedImage);

            float scaleWidth = width;
            float scaleHeight = height;

            final float scaleX = scaleWidth / ximage.getWidth();
            final float scaleY = scaleHeight / ximage.getHeight();
            final float scale = Math.min(scaleX, scaleY);

            scaleWidth = ximage.getWidth() * scale;
            scaleHeight = ximage.getHeight() * scale;

            contentStream.drawXObject(ximage, x, y - scaleHeight, scaleWidth, scaleHeight);
        } catch (final IOException e) {
            log.error("Unable to render image into report. Reason : " + e.getMessage(), e);
        }
        return rect;
    }

    /**
     * Stretches the image to exactly fill rect, with no aspect-ratio correction.
     */
    public static PDRectangle drawImageInRect(final PDDocument xdoc, final PDPage page, final PDPageContentStream contentStream, final PDXObjectImage ximage, final PDRectangle rect) {
        try {
            contentStream.drawXObject(ximage, rect.getLowerLeftX(), rect.getLowerLeftY(), rect.getWidth(), rect.getHeight());
        } catch (final IOException e) {
            log.error("Unable to render image into report. Reason : " + e.getMessage(), e);
        }
        return rect;
    }

    /**
     * Same fit-inside scaling as drawBufferedImage but returns only the size at the origin. For
     * example, 400×200 into 100×100 gives 100×50.
     */
    public static PDRectangle fitImageSize(PDXObjectImage imageObject, float width, float height) {
        float scaleX = width / imageObject.getWidth();
        float scaleY = height / imageObject.getHeight();
        float scale = Math.min(scaleX, scaleY);
        return new PDRectangle(imageObject.getWidth() * scale, imageObject.getHeight() * scale);
    }

    /**
     * Keeps the aspect ratio: for a 400×200 image and width 100, the factor is 0.25 and the height
     * is 50.
     */
    public static PDRectangle scaleToWidth(PDXObjectImage imageObject, float width) {
        float scaleX = width / imageObject.getWidth();
        return new PDRectangle(width, imageObject.getHeight() * scaleX);
    }

    public static PDRectangle scaleToHeight(PDXObjectImage imageObject, float height) {
        float scaleH = height / imageObject.getHeight();
        return new PDRectangle(imageObject.getWidth() * scaleH, height);
    }

    /**
     * Class.getResourceAsStream on PDPage resolves a path without a leading "/" relative to that
     * class's package, so resource names should be absolute. Failures return null, and callers
     * must check for it.
     */
    public static PDXObjectImage createImageResource(PDDocument xdoc, final String resource) {
        // load image from classpath resource
        try(final InputStream inputStream = PDPage.class.getResourceAsStream(resource)) {
            return createImageFromStream(xdoc, inputStream);
        } catch (IOException e) {
            log.error("Unable to create image from resource " + resource + ". Reason: " + e.getMessage(), e);
            return null;
        }
    }

    public static PDXObjectImage createImageFromFile(PDDocument xdoc, File imageFile) {
        // load image from image file
        try(final InputStream inputStream = new FileInputStream(imageFile)) {
            return createImageFromStream(xdoc, inputStream);
        } catch (IOException e) {
            log.error("Unable to create image from file " + imageFile + ". Reason: " + e.getMessage(), e);
            return null;
        }
    }

    public static PDXObjectImage createImageFromStream(PDDocument xdoc, InputStream inputStream) {
        try {
            BufferedImage bufferedImage = ImageIO.read(inputStream);
            if (bufferedImage == null) {
                throw new IOException("No image reader for stream");
            }
            return createPixelImage(xdoc, bufferedImage);
        } catch (IOException e) {
            log.error("Unable to create image from input stream. Reason: " + e.getMessage(), e);
            return null;
        }
    }

    /**
     * Returns null instead of throwing, like the other create helpers.
     */
    public static PDXObjectImage createPixelImage(PDDocument xdoc, BufferedImage bufferedImage) {
        try {
            return new PDPixelMap(xdoc, bufferedImage);
        } catch (IOException e) {
            log.error("Unable to create image from input stream. Reason: " + e.getMessage(), e);
            return null;
        }
    }

    /**
     * Colour and font are applied only when given; otherwise the stream's current settings are
     * used. Without a font the returned box has zero width and height.
     */
    public static PDRectangle drawLabel(PDPageContentStream contentStream, float x, float y, Color color, PDFont font, float fontSize, String text) throws IOException {

        if (text == null) text = "";

        contentStream.beginText();
        if (color != null) {
            contentStream.setStrokingColor(color);
            contentStream.setNonStrokingColor(color);
        }
        if (font != null && fontSize > 0) {
            contentStream.setFont(font, fontSize);
        }
        contentStream.moveTextPositionByAmount(x, y);
        contentStream.drawString(normalizeQuotes(text));
        contentStream.endText();

        float width = font == null ? 0 : font.getStringWidth(text) * fontSize / 1000f;
        float height = font == null ? 0 : font.getFontDescriptor().getFontBoundingBox().getHeight() / 1000f * fontSize;

        // The box puts a quarter of the font height below the baseline and three quarters above.
        // For example, fontSize 10 with a bounding box height of 1200 gives height 12, so the box
        // spans y-3 to y+9.
        return new PDRectangle(new BoundingBox(x, (y - height / 4f), (x + width), (y + height * 3f / 4f)));
    }

    /**
     * The second label starts where the first ends, measured with font1, so font1 must be
     * non-null. The result is the union of both label boxes.
     */
    public static PDRectangle drawTwoLabels(PDPageContentStream contentStream, float x, float y, final String label1, Color color1, PDFont font1, float fontSize1, final String label2, Color color2, PDFont font2, float fontSize2) throws IOException {
        float width = font1.getStringWidth(label1) * fontSize1 / 1000f;

        PDRectangle rectangle1 = PdfDrawer.drawLabel(contentStream, x, y, color1, font1, fontSize1, label1);
        PDRectangle rectangle2 = PdfDrawer.drawLabel(contentStream, x + width, y, color2, font2, fontSize2, label2);

        return unionRect(rectangle1, rectangle2);
    }

    /**
     * For example, with column bounds 100 and 200, a text width of 40 and padding 5: CENTER gives
     * 130 and ignores padding, RIGHT gives 155, and any other alignment gives 105.
     */
    public static float alignedTextX(TableLayout layout, final int column, final Alignment alignment, final float padding, final PDFont font, final float fontSize, final String text) throws IOException {
        final float left = layout.getColumnStart(column);
        final float right = layout.getColumnEnd(column);
        float x = left;
        switch (alignment) {
            case CENTER:
                x += (right - left) / 2f - (font.getStringWidth(text) * fontSize / 2f / 1000f);
                break;
            case RIGHT:
                x += (right - left) - (font.getStringWidth(text) * fontSize / 1000f) - padding;
                break;
            default:
                x += padding;
                break;
        }
        return x;
    }

    /**
     * Fills only columns flagged with a background, inset by one point on each side so that the
     * column's edge lines stay uncovered.
     */
    public static void drawCellBackground(PDPageContentStream contentStream, final TableLayout layout, float y, float rowHeight, int column, final Color bgcolor) throws IOException {
        final ColumnSpec cspec = layout.getColumn(column);
        if (cspec.hasBackground()) {
            final float left = layout.getColumnStart(column) + 1;
            PdfDrawer.fillRect(left, y, cspec.getWidth() - 2, rowHeight, bgcolor, contentStream);
        }
    }

    /**
     * A vertical separator is drawn at the right edge of every column except the last whenever the
     * grid width is positive; without a grid colour it uses the current stroking colour. The text
     * baseline sits half a font size below y and wraps to the column width minus both paddings,
     * with ascent used as the line height.
     */
    public static void drawCellText(PDPageContentStream contentStream, TableLayout layout, float y, float rowHeight, float ascent, int column, final Color textColor, PDFont font, float fontSize, final String text) throws IOException {
        final float right = layout.getColumnEnd(column);
        final ColumnSpec cspec = layout.getColumn(column);
        final Alignment align = cspec.getAlignment();
        final float x = alignedTextX(layout, column, align, layout.getPadding(), font, fontSize, text);

        final Color gridColor = layout.getGridColor();
        final float gridWidth = layout.getGridWidth();
        if (gridColor != null && gridWidth > 0) {
            contentStream.setStrokingColor(gridColor);
            contentStream.setLineWidth(gridWidth);
        }
        if (layout.getGridWidth() > 0 && column < layout.getColumnCount() - 1) {
            // draw column line
            contentStream.drawLine(right, y, right, y - rowHeight);
        }
        drawWrappedTextAt(text, x, y - (fontSize / 2f), cspec.getWidth() - layout.getPadding() * 2, contentStream, font, fontSize, ascent);
    }

    /**
     * Draws one row spanning y down to y - rowHeight. Cells are drawn only when a text colour, a
     * font and a positive size are set. The first baseline is therefore 1.5 × fontSize below y,
     * and wrapped lines inside cells are always 14 points apart.
     */
    public static void drawTable(PDPageContentStream contentStream, final TableLayout layout, final float y, final float rowHeight, final Color bgcolor) throws IOException {
        final PDFont font = layout.getFont();
        final float fontSize = layout.getFontSize();
        if (layout.getTextColor() != null && font != null && fontSize > 0) {
            final float ascent = fontSize;
            for (int i = 0; i < layout.getColumnCount(); i++) {
                final ColumnSpec cspec = layout.getColumn(i);
                if (bgcolor != null) {
                    drawCellBackground(contentStream, layout, y, rowHeight, i, bgcolor);
                }
                contentStream.setNonStrokingColor(layout.getTextColor());
                drawCellText(contentStream, layout, y - ascent, rowHeight, 14, i, layout.getTextColor(), layout.getFont(), layout.getFontSize(), cspec.getText());
            }
        }
        final Color gridColor = layout.getGridColor();
        final float gridWidth = layout.getGridWidth();
        if (gridColor != null && gridWidth > 0) {
            contentStream.setStrokingColor(gridColor);
            contentStream.setNonStrokingColor(gridColor);
            contentStream.setLineWidth(gridWidth);
        }
        // draw horizontal line
        if (layout.getGridWidth() > 0) {
            // The bottom border runs across the full layout width; the row's top border is
            // expected from the previous row or from the caller.
            contentStream.drawLine(layout.getLeft(), y - rowHeight, layout.getRight(), y - rowHeight);
        }
    }

    /**
     * Smallest rectangle covering both inputs, used to merge the boxes returned by the drawing
     * methods.
     */
    public static PDRectangle unionRect(PDRectangle rect1, PDRectangle rect2) {
        final float llx = Math.min(rect1.getLowerLeftX(), rect2.getLowerLeftX());
        final float urx = Math.max(rect1.getUpperRightX(), rect2.getUpperRightX());
        final float lly = Math.min(rect1.getLowerLeftY(), rect2.getLowerLeftY());
        final float ury = Math.max(rect1.getUpperRightY(), rect2.getUpperRightY());
        return new PDRectangle(new BoundingBox(llx, lly, urx, ury));
    }

    /**
     * Outlines the rectangle through its corners in the order lower-left, upper-left, upper-right,
     * lower-right, and returns it unchanged for chaining.
     */
    public static PDRectangle strokeRect(PDPageContentStream contentStream, PDRectangle rect) throws IOException {
        contentStream.drawPolygon(
                new float[]{rect.getLowerLeftX(), rect.getLowerLeftX(),
                        rect.getUpperRightX(), rect.getUpperRightX()},
                new float[]{rect.getLowerLeftY(), rect.getUpperRightY(),
                        rect.getUpperRightY(), rect.getLowerLeftY()});
        return rect;
    }

    /**
     * Enum constructors are implicitly private, and with no constants this one is never invoked.
     */
    PdfDrawer() {
    }
}
