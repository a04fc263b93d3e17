/*
 * Contract PdfWriter.newPage calls on each new page; the lower Y of the returned rectangle becomes
 * the starting cursor.
 */
package de.prinotor.puppetry.controller.testcase.pdf;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.edit.PDPageContentStream;

public interface HeaderRenderer {
    PDRectangle renderHeader(PDDocument document, PDPage page, PDPageContentStream contentStream);
}
