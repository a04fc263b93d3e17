/*
 * Draws the common top section of report pages through a PdfWriter and gathers files to embed in
 * the PDF. drawHeader places the logo at the upper right and moves the writer's cursor below it.
 * When asked, it also draws a one-row table with the run time, profile name and version, product
 * version and test set version. It returns the area from the page top down to the final cursor.
 * attachFile turns an existing file into an embedded-file specification stored in a
 * caller-supplied map, and attachImages passes the writer the matching image files of a directory.
 */
package de.prinotor.puppetry.controller.testcase.pdf;

import de.prinotor.puppetry.domain.config.UserProfile;
import de.prinotor.puppetry.domain.helper.test.AbstractSummary;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;

import lombok.Lombok;
import lombok.SneakyThrows;
import org.apache.fontbox.util.BoundingBox;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.common.filespecification.PDComplexFileSpecification;
import org.apache.pdfbox.pdmodel.common.filespecification.PDEmbeddedFile;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractReportHeader {

    private static final Logger logger = LoggerFactory.getLogger(AbstractReportHeader.class);

    private static final String imageDir = "/de/prinotor/puppetry/controller/report/images/";

    static final BufferedImage successGreyImage = PdfDrawer.loadImageResource(imageDir + "success_grey.png");
    static final BufferedImage successWhiteImage = PdfDrawer.loadImageResource(imageDir + "success_white.png");
    static final BufferedImage errorImage = PdfDrawer.loadImageResource(imageDir + "error.png");

    private static final BufferedImage logoImage = PdfDrawer.loadImageResource(imageDir + "Logo_dranovia_PuppetryPDF.png");

    protected final UserProfile profile;
    /**
     * Formats as day, month, two-digit year, then 24-hour hours and minutes.
     */
    final SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yy HH:mm");
    final AbstractSummary summary;
    final Map<String, PDComplexFileSpecification> pdfAttachments;

    public AbstractReportHeader(AbstractSummary summary, UserProfile profile) {
        this.summary = summary;
        this.profile = profile;
        pdfAttachments = new HashMap<>();
    }

    @SneakyThrows
    PDRectangle drawHeader(PDDocument document, PdfWriter writer, String checkedPeripheryLabel, boolean checkedPeriphery) {
        PDRectangle layoutArea = writer.getContentArea();

        // With the writer's content area (x 70 to 582) the logo spans x 465 to 580, 31pt high,
        // starting at the content top.
        PDRectangle logoDim = PdfDrawer.drawBufferedImage(document, writer.getPage(), writer.getContentStream(), logoImage,
                layoutArea.getUpperRightX() - 117,
                layoutArea.getUpperRightY(),
                115, 31);
        // The cursor is moved relative to its current value, so the caller must have it at the
        // content top.
        writer.moveCursor(logoDim.getHeight() + 45);
        if (checkedPeriphery) {
            final TableLayout checkedPeripheryTableLayout = new TableLayout(layoutArea.getLowerLeftX(), layoutArea.getUpperRightX(), Color.black, PdfWriter.regularFont, 8f, Color.black, PdfWriter.regularFont, 8f, 14f, Color.white, 0, Color.white, 0, 0);
            checkedPeripheryTableLayout.addColumn(new ColumnSpec(90, checkedPeripheryLabel, Alignment.LEFT, Alignment.LEFT));
            // These headings are blank without a profile, matching the empty strings getPsName and
            // getPsVersion return.
            checkedPeripheryTableLayout.addColumn(new ColumnSpec(90, profile != null ? "PVS Name" : "", Alignment.LEFT, Alignment.LEFT));
            checkedPeripheryTableLayout.addColumn(new ColumnSpec(130, profile != null ? "PVS Version" : "", Alignment.LEFT, Alignment.LEFT));
            checkedPeripheryTableLayout.addColumn(new ColumnSpec(85, "KoPS 2.1 Version", Alignment.LEFT, Alignment.LEFT));
            checkedPeripheryTableLayout.addColumn(new ColumnSpec(110, "Testfallkatalog Version", Alignment.LEFT, Alignment.LEFT));

            // Draws only the 9pt heading row with no grid colour; the values come from
            // drawTableRow after a further 12pt step.
            PdfDrawer.drawTable(writer.getContentStream(), checkedPeripheryTableLayout, writer.getCursorY(), 9, null);
            writer.moveCursor(12);
            // The first column shows the summary's time with " Uhr" appended, under the
            // checkedPeripheryLabel heading.
            writer.drawTableRow(checkedPeripheryTableLayout, Color.white, Color.black, 0, false, false, null, null, dateFormat.format(summary.getNow()) + " Uhr", getPsName(), getPsVersion(), summary.getSystemInfo().getProductVersion(), summary.getTestSetVersion());
        } else {
            // Without the table the cursor only drops two half lines, 2 × 7.5 = 15pt.
            writer.advanceHalfLine();
            writer.advanceHalfLine();
        }

        // advanceCursor may open a new page, and then the lower Y belongs to that page;
        // PdfWriter.newPage uses this lower Y as the body start.
        return new PDRectangle(new BoundingBox(layoutArea.getLowerLeftX(), writer.advanceCursor(50), layoutArea.getUpperRightX(), layoutArea.getUpperRightY()));
    }

    protected String getPsVersion() {
        return profile != null ? profile.getPsVersion() : "";
    }

    protected String getPsName() {
        return profile != null ? profile.getPsName() : "";
    }

    /**
     * Returns null for a missing file; otherwise returns the stored name, e.g. "TC1" and "log.txt"
     * give "TC1-log.txt". The same name replaces the earlier map entry.
     */
    String attachFile(PDDocument document, File file, String relatedTestCaseId, Map<String, PDComplexFileSpecification> embeddedFiles) {

        try {
            if (file.exists()) {
                PDComplexFileSpecification specification = new PDComplexFileSpecification();
                String fileName = relatedTestCaseId + "-" + file.getName();
                specification.setFile(fileName);
                PDEmbeddedFile stream;
                // PDEmbeddedFile reads the stream while it is open, so it is closed right after
                // construction.
                try (FileInputStream is = new FileInputStream(file)) {
                    stream = new PDEmbeddedFile(document, is);
                }
                // The subtype is fixed to text/plain whatever the file holds, and the size is
                // narrowed to int.
                stream.setSubtype("text/plain");
                stream.setSize((int) Files.size(file.toPath()));
                stream.setCreationDate(new GregorianCalendar());

                specification.setEmbeddedFile(stream);
                embeddedFiles.put(fileName, specification);
                return fileName;
            }
            return null;
        } catch (Throwable throwable) {
            throw Lombok.sneakyThrow(throwable);
        }
    }

    /**
     * Does nothing when the directory is absent; matching files are drawn in listFiles order.
     */
    void attachImages(File dir, String testCaseId, PdfWriter writer) {
        if (dir.exists()) {
            writer.drawImages(dir.listFiles(file -> matchesImageFile(testCaseId, file)));
        }
    }

    /**
     * Case-insensitive prefix and extension test: for id "TC1", "tc1_step.PNG" and "TC10.jpg"
     * match, and "TC1.gif" does not.
     */
    private boolean matchesImageFile(String testCaseId, File file) {
        final String name = file.getName().toLowerCase();
        final boolean startsWithTestCaseId = name.startsWith(testCaseId.toLowerCase());
        final boolean endsWithImage = name.endsWith(".png") || name.endsWith(".jpg") || name.endsWith(".jpeg");
        return startsWithTestCaseId && endsWithImage;
    }
}
