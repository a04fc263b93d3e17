/*
 * Base for the PDF reports, built with PDFBox: it holds the summary and an optional user profile,
 * draws the shared page header, and embeds files and images into the document. Subclasses call
 * drawHeader when decorating a page, so each page starts with the logo and, when asked, a one-row
 * details table. getPsName and getPsVersion fill that row and can be overridden. The logo and
 * status icons are loaded once as static images and shared by all instances.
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

import org.apache.fontbox.util.BoundingBox;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.common.filespecification.PDComplexFileSpecification;
import org.apache.pdfbox.pdmodel.common.filespecification.PDEmbeddedFile;
import org.apache.pdfbox.pdmodel.edit.PDPageContentStream;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractPdfReport {

	final static Logger logger = LoggerFactory.getLogger(AbstractPdfReport.class);
	protected final static String IMAGE_DIR = "/de/prinotor/puppetry/controller/report/images/";
	final SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yy HH:mm");

	protected final static BufferedImage logoImage = PdfDrawing
			.loadImage(IMAGE_DIR + "Logo_dranovia_PuppetryPDF.png");
	protected final static BufferedImage successGreyImage = PdfDrawing
			.loadImage(IMAGE_DIR + "success_grey.png");
	protected final static BufferedImage successWhiteImage = PdfDrawing
			.loadImage(IMAGE_DIR + "success_white.png");
	protected final static BufferedImage errorImage = PdfDrawing
			.loadImage(IMAGE_DIR + "error.png");
	protected final AbstractSummary summary;
	protected final UserProfile userProfile;
	protected final Map<String, PDComplexFileSpecification> embeddedFiles;

	public AbstractPdfReport(AbstractSummary summary, UserProfile userProfile) {
		this.summary = summary;
		this.userProfile = userProfile;
		this.embeddedFiles = new HashMap<>();
	}

	protected PDRectangle drawHeader(PDDocument pdDocument, PDPage pdPage,
									 PDPageContentStream contentStream, PdfTableWriter pdfTableWriter,
									 String subject, boolean drawDetailInfos) {

		// All positions come from the writer's bounds. Drawing goes through the writer's own page
		// and content stream, not the pdPage and contentStream parameters.
		PDRectangle bounds = pdfTableWriter.getBounds();

		// draw logo..
		BufferedImage logoImage1 = logoImage;
		// The logo is 115 by 31 points, with its left edge 117 points inside the right edge of the
		// bounds, which leaves a 2-point margin.
		PDRectangle logoBounds = PdfDrawing.drawImage(pdDocument,
				pdfTableWriter.getPage(),
				pdfTableWriter.getContentStream(),
				logoImage1,
				bounds.getUpperRightX() - 117,
				bounds.getUpperRightY(),
				115,
				31);
		pdfTableWriter.setY(logoBounds.getHeight() + 45);

		if (drawDetailInfos) {
			// The five columns total 505 points (90 + 90 + 130 + 85 + 110). Without a user profile
			// the two profile labels become empty, matching the empty values from getPsName and
			// getPsVersion.
			TableLayout layout = new TableLayout(
					bounds.getLowerLeftX(),
					bounds.getUpperRightX(),
					Color.black,
					PdfTableWriter.font,
					8,
					Color.black,
					PdfTableWriter.font,
					8,
					14,
					Color.white,
					0,
					Color.white,
					0,
					0);
			layout.addColumn(new TableColumn(90, subject, CellAlign.LEFT, CellAlign.LEFT));
			layout.addColumn(new TableColumn(90, userProfile != null ? "PVS Name" : "", CellAlign.LEFT, CellAlign.LEFT));
			layout.addColumn(new TableColumn(130, userProfile != null ? "PVS Version" : "", CellAlign.LEFT, CellAlign.LEFT));
			layout.addColumn(new TableColumn(85, "KoPS 2.1 Version", CellAlign.LEFT, CellAlign.LEFT));
			layout.addColumn(new TableColumn(110, "Testfallkatalog Version", CellAlign.LEFT, CellAlign.LEFT));
			PdfDrawing.drawTable(pdfTableWriter.getContentStream(), layout, pdfTableWriter.getY(), 9,
					null);
			pdfTableWriter.setY(12);
			// The values line up with the headers: the summary timestamp under the subject, then
			// profile name, profile version, product version and test-set version.
			pdfTableWriter.addRow(
					layout,
					Color.white,
					Color.black,
					0,
					false,
					false,
					null,
					null,
					dateFormat.format(summary.getNow()) + " Uhr",
					getPsName(),
					getPsVersion(),
					summary.getSystemInfo().getProductVersion(),
					summary.getTestSetVersion()
			);
		} else {
			pdfTableWriter.addBlankLine();
			pdfTableWriter.addBlankLine();
		}

		// The content area spans the full width, from the Y reached after moving down 50 up to the
		// top of the bounds.
		return new PDRectangle(new BoundingBox(
				bounds.getLowerLeftX(),
				pdfTableWriter.moveDown(50),
				bounds.getUpperRightX(),
				bounds.getUpperRightY()));
	}

	protected String getPsVersion() {
		return userProfile != null ? userProfile.getPsVersion() : "";
	}

	protected String getPsName() {
		return userProfile != null ? userProfile.getPsName() : "";
	}

	/**
	 * Embeds an existing file as a text/plain attachment named prefix, hyphen, file name. For
	 * example, prefix "tc1" and file "log.txt" give "tc1-log.txt", which is returned and used as
	 * the map key. A name already in the map replaces the earlier entry. A missing file adds
	 * nothing and returns null.
	 */
	protected String embedFile(PDDocument doc,
							   File file,
							   String prefix,
							   Map<String, PDComplexFileSpecification> embeddedFiles) {
		try {
			if (file.exists()) {
				PDComplexFileSpecification fileSpec = new PDComplexFileSpecification();
				String filename = prefix + "-" + file.getName();
				fileSpec.setFile(filename);
				PDEmbeddedFile embeddedFile;
				try (FileInputStream fileInputStream = new FileInputStream(file)) {
					embeddedFile = new PDEmbeddedFile(doc, fileInputStream);
				}
				embeddedFile.setSubtype("text/plain");
				embeddedFile.setSize((int) Files.size(file.toPath()));
				embeddedFile.setCreationDate(new GregorianCalendar());
				fileSpec.setEmbeddedFile(embeddedFile);

				embeddedFiles.put(filename, fileSpec);
				return filename;
			}

			return null;
		} catch (Throwable t) {
			// Any failure, checked or not, propagates unchanged. The throw keyword only satisfies
			// the compiler, since sneakyRethrow never returns.
			throw sneakyRethrow(t);
		}
	}

	protected void addImages(File imageDir, String namePrefix, PdfTableWriter pdfTableWriter) {
		if (!imageDir.exists()) {
			return;
		}

		File[] images = imageDir.listFiles(file -> matchesImageFile(namePrefix, file));
		pdfTableWriter.addImageFiles(images);
	}

	/**
	 * Matches the name prefix and a .png, .jpg or .jpeg ending, both case-insensitively. Prefix
	 * "TC1" accepts "tc1_step.JPG" but not "tc1_step.gif".
	 */
	protected boolean matchesImageFile(String namePrefix, File file) {
		String filename = file.getName().toLowerCase();
		boolean startsWith = filename.startsWith(namePrefix.toLowerCase());
		boolean isPng = filename.endsWith(".png") || filename.endsWith(".jpg") || filename.endsWith(".jpeg");
		return startsWith && isPng;
	}

	// rethrows checked exceptions without declaring them
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyRethrow(Throwable thrown) throws T {
		// T is inferred as RuntimeException at the call site and the cast is erased at runtime, so
		// checked exceptions leave without a throws clause.
		throw (T) thrown;
	}

}
