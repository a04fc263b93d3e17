/*
 * Builds a PDF summary of a set of test cases, optionally as a formal report with a cover page.
 * generate creates the document and installs a page decorator that returns the inherited header's
 * content area. It then writes the cover page (in report mode only), the counts table and one row
 * per test case, and saves the result to the given file. The header's name and version cells are
 * overridden to merge the profile's values with every test case's values: they show the single
 * value, or "ungleich" when values differ, while the cover page lists them all. Any failure,
 * checked or not, leaves generate through sneakyRethrow.
 */
package de.prinotor.puppetry.controller.testcase.pdf;

import de.prinotor.puppetry.domain.config.UserProfile;
import de.prinotor.puppetry.domain.config.testcase.MetaData;
import de.prinotor.puppetry.domain.config.testcase.TestCaseDefinition;
import de.prinotor.puppetry.domain.helper.test.TestCasesSummary;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.apache.pdfbox.exceptions.COSVisitorException;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.edit.PDPageContentStream;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TestCasesSummaryReport extends AbstractPdfReport {

    final static Logger summaryLogger = LoggerFactory.getLogger(TestCasesSummaryReport.class);

    private final TestCasesSummary testCasesSummary;
    private final UserProfile profile;
    /**
     * In report mode the header subject reads "Testbericht" and a cover page comes first;
     * otherwise the subject is "Testübersicht".
     */
    private final boolean reportMode;

    public TestCasesSummaryReport(TestCasesSummary testCasesSummary, UserProfile profile, boolean reportMode) {
        super(testCasesSummary, profile);
        this.testCasesSummary = testCasesSummary;
        this.profile = profile;
        this.reportMode = reportMode;
    }

    public void generate(File file) {
        try {
            summaryLogger.debug("generate() - Generating test cases summary report ...");
            // try-with-resources closes the document even when writing or saving fails.
            try (PDDocument pdDocument = new PDDocument()) {
                PdfTableWriter pdfTableWriter = new PdfTableWriter(pdDocument);
                pdfTableWriter.setPageDecorator(new PageDecorator() {
                    @Override
                    public PDRectangle decorate(PDDocument pdDocument, PDPage pdPage, PDPageContentStream contentStream) {
                        // Outside report mode the details row is drawn on every page. In report
                        // mode it is skipped while the document holds no more than one page, so
                        // the first page carries only the logo.
                        return drawHeader(pdDocument, pdPage, contentStream, pdfTableWriter,
                                reportMode ? "Testbericht" : "Testübersicht",
                                !reportMode || pdDocument.getNumberOfPages() > 1);
                    }
                });

                pdfTableWriter.newPage();
                try {
                    if(reportMode) {
                        writeCoverPage(pdfTableWriter, profile);
                    }
                    writeSummaryTable(pdfTableWriter);
                    writeTestCaseOverview(pdfTableWriter);
                }finally {
                    // finish runs in finally, so the writer is closed off even when a section
                    // throws; file name and saving follow only after it.
                    pdfTableWriter.finish();
                }
                pdfTableWriter.setFileName(file.getName());
                summaryLogger.debug("save PDF to outputStream");
                // Creates any missing parent directories so saving to a new output path does not
                // fail.
                file.getParentFile().mkdirs();
                pdDocument.save(file);
            } catch (COSVisitorException e) {
                // Wraps PDFBox's checked save exception in an IOException, which the outer catch
                // then rethrows unchanged.
                throw new IOException(e);
            }
            finally {
                summaryLogger.debug("generate() - Generating test cases summary report ... DONE");
            }
        } catch (Throwable t) {
            throw sneakyRethrow(t);
        }
    }


    /**
     * Gathers the distinct PS names from the profile and from every test case, using "k.A." for
     * each null or empty value. The profile always contributes one entry, so the set is never
     * empty. Example: profile "A" and test cases "A" and "" yield {"A", "k.A."}.
     */
    private Set<String> collectPsNames() {
        Set<String> psNames = new HashSet<>();

        // PS name of the profile and of all test cases, "k.A." where missing
        if (profile.getPsName() != null && !profile.getPsName().isEmpty()) {
            psNames.add(profile.getPsName());
        } else {
            psNames.add("k.A.");
        }

        for (MetaData metaData : testCasesSummary.getTestCases().values()) {
            if (metaData.getReportPSName() != null && !metaData.getReportPSName().isEmpty()) {
                psNames.add(metaData.getReportPSName());
            } else {
                psNames.add("k.A.");
            }
        }
        return psNames;
    }

    @Override
    protected String getPsName() {
        Set<String> psNames = collectPsNames();
        // A single distinct value is shown as is; two or more give "ungleich", as with {"A",
        // "k.A."} from the example above.
        return psNames.size() > 1 ? "ungleich" : psNames.iterator().next();
    }

    private String joinPsNames() {
        // Lists every distinct name, comma separated, in HashSet iteration order, which is not
        // sorted.
        return String.join(", ", collectPsNames());
    }

    /**
     * Applies the same collection rule as collectPsNames, to versions instead of names.
     */
    private Set<String> collectPsVersions() {
        Set<String> psVersions = new HashSet<>();

        // PS version of the profile and of all test cases, "k.A." where missing
        if (profile.getPsVersion() != null && !profile.getPsVersion().isEmpty()) {
            psVersions.add(profile.getPsVersion());
        } else {
            psVersions.add("k.A.");
        }

        for (MetaData metaData : testCasesSummary.getTestCases().values()) {
            if (metaData.getReportPSVersion() != null && !metaData.getReportPSVersion().isEmpty()) {
                psVersions.add(metaData.getReportPSVersion());
            } else {
                psVersions.add("k.A.");
            }
        }
        return psVersions;
    }

    @Override
    protected String getPsVersion() {
        Set<String> psVersions = collectPsVersions();
        return psVersions.size() > 1 ? "ungleich" : psVersions.iterator().next();
    }

    private String joinPsVersions() {
        return String.join(", ", collectPsVersions());
    }

    /**
     * Writes the cover page as label/value pairs ending in an empty signature field. It closes
     * with newPage so the summary starts on a fresh page.
     */
    private void writeCoverPage(PdfTableWriter pdfTableWriter, UserProfile profile) {
        pdfTableWriter.writeTitle("Testbericht");
        pdfTableWriter.addSpacing();
        pdfTableWriter.writeSubtitle("für die Konformität des Primärsystems");
        pdfTableWriter.addSpacing();
        pdfTableWriter.writeSubtitle("zur Konnektorschnittstelle");
        pdfTableWriter.addSpacing();
        pdfTableWriter.addSpacing();
        pdfTableWriter.addSpacing();
        pdfTableWriter.addSpacing();
        pdfTableWriter.writeKeyValue("Erstellt am", dateFormat.format(testCasesSummary.getNow()) + " Uhr").getHeight();
        pdfTableWriter.addSpacing();
        pdfTableWriter.writeKeyValue("PVS-Hersteller", testCasesSummary.getSystemInfo().getPsManufacturer());
        pdfTableWriter.addSpacing();
        pdfTableWriter.addSpacing();
        pdfTableWriter.writeKeyValue("KoPS 2.1 Version", testCasesSummary.getSystemInfo().getProductVersion());
        pdfTableWriter.addSpacing();
        pdfTableWriter.writeKeyValue("Testfallkatalog Version", summary.getTestSetVersion());
        pdfTableWriter.addSpacing();
        pdfTableWriter.writeKeyValue("Konfigurationsversion", testCasesSummary.getSystemInfo().getConfigurationVersion());
        pdfTableWriter.addSpacing();
        pdfTableWriter.addSpacing();
        pdfTableWriter.writeKeyValue("Lizenznummer",  testCasesSummary.getSystemInfo().getPsReferencenumber());
        pdfTableWriter.addSpacing();
        pdfTableWriter.addSpacing();
        pdfTableWriter.writeKeyValue("Spezifikationsversion", summary.getSpecVersion() );
        pdfTableWriter.addSpacing();
        pdfTableWriter.addSpacing();
        pdfTableWriter.writeKeyValue("PVS Name", joinPsNames());
        pdfTableWriter.addSpacing();
        pdfTableWriter.writeKeyValue("PVS Version", joinPsVersions());
        pdfTableWriter.addSpacing();

        // The LEO and ZLS lines appear only when the profile holds a non-empty value for them.
        if(profile.getReferenceNumberLEO()!=null && !profile.getReferenceNumberLEO().isEmpty()) {
            pdfTableWriter.writeKeyValue("LEO", profile.getReferenceNumberLEO());
            pdfTableWriter.addSpacing();
        }
        if(profile.getReferenceNumberZLS()!=null && !profile.getReferenceNumberZLS().isEmpty()) {
            pdfTableWriter.writeKeyValue("ZLS", profile.getReferenceNumberZLS());
            pdfTableWriter.addSpacing();
        }
        pdfTableWriter.addSpacing();
        pdfTableWriter.writeKeyValue("Tester", profile.getTesterName());
        pdfTableWriter.addSpacing();
        pdfTableWriter.addSpacing();
        pdfTableWriter.writeKeyValue("Unterschrift", "");
        pdfTableWriter.newPage();

    }

    /**
     * Draws the counts table by hand in 14-point rows. The label cell spans the table width minus
     * 80, and a 75-point value cell sits at the right edge, leaving a 5-point gap. Text sits 10
     * points below the row top. Rows one, three and five get a fill, which produces striping.
     */
    private void writeSummaryTable(PdfTableWriter pdfTableWriter) throws IOException {
        pdfTableWriter.writeSubtitle("Zusammenfassung der Testfälle");
        pdfTableWriter.addSpacing();


        // draw table...
        PdfDrawing.fillRect(PdfTableWriter.tableBounds.getLowerLeftX(), pdfTableWriter.getY(),
                PdfTableWriter.tableBounds.getUpperRightX() - PdfTableWriter.tableBounds.getLowerLeftX() - 80, 14, PdfTableWriter.greyBackground, pdfTableWriter.getContentStream());
        PdfDrawing.fillRect(PdfTableWriter.tableBounds.getUpperRightX() - 75, pdfTableWriter.getY(),
                75, 14, PdfTableWriter.greyBackground, pdfTableWriter.getContentStream());
        pdfTableWriter.getContentStream().setNonStrokingColor(Color.black);
        PdfDrawing.drawText(pdfTableWriter.getContentStream(),
                PdfTableWriter.tableBounds.getLowerLeftX() + 5,
                pdfTableWriter.getY() - 8 - 2, null, PdfTableWriter.font, 8, "Testfälle insgesamt");
        PdfDrawing.drawText(pdfTableWriter.getContentStream(),
                PdfTableWriter.tableBounds.getUpperRightX() - 70,
                pdfTableWriter.getY() - 8 - 2, null, PdfTableWriter.font, 8,
                testCasesSummary.getTestCases().size() + "");
        pdfTableWriter.moveDown(14);

        pdfTableWriter.getContentStream().setNonStrokingColor(Color.black);
        PdfDrawing.drawText(pdfTableWriter.getContentStream(),
                PdfTableWriter.tableBounds.getLowerLeftX() + 5,
                pdfTableWriter.getY() - 8 - 2, null, PdfTableWriter.font, 8, "Testfälle erfolgreich getestet");
        PdfDrawing.drawText(pdfTableWriter.getContentStream(),
                PdfTableWriter.tableBounds.getUpperRightX() - 70,
                pdfTableWriter.getY() - 8 - 2, null, PdfTableWriter.font, 8,
                testCasesSummary.getSuccessful() + "");
        pdfTableWriter.moveDown(14);

        // As soon as one test has failed, the errors row switches to the error background with red
        // text; with zero errors it keeps the grey stripe.
        Color backgroundColor = (testCasesSummary.getError() > 0) ? PdfTableWriter.errorBackground : PdfTableWriter.greyBackground;
        PdfDrawing.fillRect(PdfTableWriter.tableBounds.getLowerLeftX(), pdfTableWriter.getY(),
                PdfTableWriter.tableBounds.getUpperRightX() - PdfTableWriter.tableBounds.getLowerLeftX() - 80, 14, backgroundColor, pdfTableWriter.getContentStream());
        PdfDrawing.fillRect(PdfTableWriter.tableBounds.getUpperRightX() - 75, pdfTableWriter.getY(),
                75, 14, backgroundColor, pdfTableWriter.getContentStream());
        pdfTableWriter.getContentStream().setNonStrokingColor(testCasesSummary.getError() > 0 ? Color.red : Color.black);
        PdfDrawing.drawText(pdfTableWriter.getContentStream(),
                PdfTableWriter.tableBounds.getLowerLeftX() + 5,
                pdfTableWriter.getY() - 8 - 2, null, PdfTableWriter.font, 8, "Testfälle mit Fehlern getestet");
        PdfDrawing.drawText(pdfTableWriter.getContentStream(),
                PdfTableWriter.tableBounds.getUpperRightX() - 70,
                pdfTableWriter.getY() - 8 - 2, null, PdfTableWriter.font, 8,
                testCasesSummary.getError() + "");
        pdfTableWriter.moveDown(14);


        // The untested row is drawn only when some test cases are untested, and like the second
        // row it has no fill.
        if (testCasesSummary.getUntested() > 0) {
            pdfTableWriter.getContentStream().setNonStrokingColor(Color.black);
            PdfDrawing.drawText(pdfTableWriter.getContentStream(),
                    PdfTableWriter.tableBounds.getLowerLeftX() + 5,
                    pdfTableWriter.getY() - 8 - 2, null, PdfTableWriter.font, 8, "Testfälle nicht getestet");
            PdfDrawing.drawText(pdfTableWriter.getContentStream(),
                    PdfTableWriter.tableBounds.getUpperRightX() - 70,
                    pdfTableWriter.getY() - 8 - 2, null, PdfTableWriter.font, 8,
                    testCasesSummary.getUntested() + "");

            // When an unsupported row follows, that block does the move down itself, so the cursor
            // still moves exactly 14 points past the untested row. With no untested cases but some
            // unsupported ones, the unsupported block still moves down 14 first, leaving an empty
            // row where the untested row would be.
            if (testCasesSummary.getUnsupported() == 0) {
                pdfTableWriter.moveDown(14);
            }
        }


        if (testCasesSummary.getUnsupported() > 0) {
            pdfTableWriter.moveDown(14);

            PdfDrawing.fillRect(PdfTableWriter.tableBounds.getLowerLeftX(), pdfTableWriter.getY(),
                    PdfTableWriter.tableBounds.getUpperRightX() - PdfTableWriter.tableBounds.getLowerLeftX() - 80, 14, PdfTableWriter.greyBackground, pdfTableWriter.getContentStream());
            PdfDrawing.fillRect(PdfTableWriter.tableBounds.getUpperRightX() - 75, pdfTableWriter.getY(),
                    75, 14, PdfTableWriter.greyBackground, pdfTableWriter.getContentStream());
            pdfTableWriter.getContentStream().setNonStrokingColor(Color.black);
            PdfDrawing.drawText(pdfTableWriter.getContentStream(),
                    PdfTableWriter.tableBounds.getLowerLeftX() + 5,
                    pdfTableWriter.getY() - 8 - 2, null, PdfTableWriter.font, 8, "Testfälle nicht unterstützt");
            PdfDrawing.drawText(pdfTableWriter.getContentStream(),
                    PdfTableWriter.tableBounds.getUpperRightX() - 70,
                    pdfTableWriter.getY() - 8 - 2, null, PdfTableWriter.font, 8,
                    testCasesSummary.getUnsupported() + "");
            pdfTableWriter.moveDown(14);
        }


        pdfTableWriter.addSpacing();
        pdfTableWriter.addSpacing();
        pdfTableWriter.addSpacing();
        pdfTableWriter.addSpacing();
        // Resets the fill colour so the red used for errors does not carry over into the text that
        // follows.
        pdfTableWriter.getContentStream().setNonStrokingColor(Color.black);
    }

    /**
     * Builds a table with one row per test case, in the key order of the summary's map. Its
     * columns are status icon, name, result, execution time, an optional marker and the short
     * description.
     */
    private void writeTestCaseOverview(PdfTableWriter pdfTableWriter) {
        pdfTableWriter.writeSubtitle("Übersicht Testfälle");
        pdfTableWriter.addSpacing();

        Map<TestCaseDefinition, MetaData> testCases = testCasesSummary.getTestCases();
        // The Optional column exists only when at least one test case is optional.
        boolean optionalTestCases = false;
        for (TestCaseDefinition testCaseDefinition : testCases.keySet()) {
            if (testCaseDefinition.isOptional()) {
                optionalTestCases = true;
                break;
            }
        }


        // The widths add up to 502 either way: 15 + 100 + 80 + 85 + 42 + 180 with the Optional
        // column, or 15 + 100 + 80 + 85 + 222 without it, with null passed in the Optional slot.
        TableLayout layout = pdfTableWriter.createTableLayout(new TableColumn(15, "", CellAlign.CENTER, CellAlign.LEFT),
                new TableColumn(100, "Testfall", CellAlign.CENTER, CellAlign.LEFT),
                new TableColumn(80, "Testergebnis", CellAlign.CENTER, CellAlign.LEFT),
                new TableColumn(85, "Ausgeführt", CellAlign.CENTER, CellAlign.LEFT),
                optionalTestCases ? new TableColumn(42, "Optional", CellAlign.CENTER, CellAlign.CENTER) : null,
                new TableColumn(optionalTestCases ? 180 : 222, "Testfallbeschreibung", CellAlign.CENTER, CellAlign.LEFT)
        );

        Color backgroundColor;
        int count = 0;
        SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yy HH:mm");
        for (TestCaseDefinition testCaseDefinition : testCases.keySet()) {
            MetaData metaData = testCases.get(testCaseDefinition);
            BufferedImage image = null;
            // There are 6 cells with the Optional column, otherwise 5. The description goes to the
            // last index (5 or 4), and cell 2 is filled by the result checks below.
            String[] cells = new String[optionalTestCases ? 6: 5];
            cells[0] = "";
            cells[1] = testCaseDefinition.getName();
            cells[3] = metaData.getExecutionTime() != null ? sdf.format(metaData.getExecutionTime()) + " Uhr" : "";
            if (optionalTestCases) {
                cells[4] = testCaseDefinition.isOptional() ? "X" : "";
            }
            cells[optionalTestCases ? 5 : 4] = testCaseDefinition.getShortDescription();
            // Even rows have no fill and odd rows are grey; a failed test overrides this with the
            // error background.
            backgroundColor = ((count % 2) == 0) ? null : PdfTableWriter.greyBackground;

            float fontSize = 1;
            int textAlign = 0;
            // True for every row except the final one.
            boolean lastRow = count < (testCases.size() - 1);
            Color textColor;
            // The checks run in order: unsupported wins over everything, then a missing execution
            // time means not executed, then a false result means failed, and only what remains
            // counts as passed. Only failed and passed rows get an icon.
            if (metaData.isUnsupportedFlag()) {
                textColor = Color.black;
                cells[2] = "nicht umgesetzt";
            } else if (metaData.getExecutionTime() == null) {
                textColor = Color.black;
                cells[2] = "nicht ausgeführt";
            } else if (!metaData.isResult()) {
                backgroundColor = PdfTableWriter.errorBackground;
                textColor = Color.red;
                cells[2] = "nicht bestanden";
                image = errorImage;
            } else {
                textColor = Color.black;
                cells[2] = "bestanden";
                // The success icon matches the row fill: the white variant on unfilled even rows,
                // the grey variant on grey odd rows.
                image = (count % 2) == 0 ? successWhiteImage : successGreyImage;
            }
            pdfTableWriter.addRow(
                    layout,
                    Color.white,
                    textColor,
                    fontSize,
                    false,
                    lastRow,
                    backgroundColor,
                    image,
                    cells);

            // count drives both the striping and the last-row check, so it must advance exactly
            // once per row.
            count++;
        }
}

    // rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyRethrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site, so checked exceptions pass without a
        // throws clause; the method never returns normally.
        throw (T) thrown;
    }
}
