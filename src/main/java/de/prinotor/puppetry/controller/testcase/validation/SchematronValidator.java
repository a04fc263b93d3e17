/*
 * Applies an XSLT stylesheet read from ./conf/schematron/ to a request string, producing an SVRL
 * report as an in-memory node. The constructor compiles and loads that stylesheet once. validate()
 * then transforms the request, counts svrl:failed-assert elements, writes the report as
 * <name>.svrl into the reports directory and builds a failure result with a readable summary. The
 * mutable fields results and totalRuleViolations are filled only by validate(), so
 * getResponseFile() needs a prior validate() call. transformToText renders any SVRL source as text
 * with the bundled svrl2txt.xsl stylesheet.
 */
package de.prinotor.puppetry.controller.testcase.validation;

import de.prinotor.commons.logging.slf4j.format.Formatter;
import de.prinotor.puppetry.domain.config.testcase.validation.ValidationResult;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.xml.transform.Source;
import javax.xml.transform.stream.StreamSource;

import net.sf.saxon.lib.Feature;
import net.sf.saxon.s9api.Processor;
import net.sf.saxon.s9api.SaxonApiException;
import net.sf.saxon.s9api.Serializer;
import net.sf.saxon.s9api.XPathCompiler;
import net.sf.saxon.s9api.XPathSelector;
import net.sf.saxon.s9api.XdmAtomicValue;
import net.sf.saxon.s9api.XdmDestination;
import net.sf.saxon.s9api.XdmItem;
import net.sf.saxon.s9api.XsltCompiler;
import net.sf.saxon.s9api.XsltPackage;
import net.sf.saxon.s9api.XsltTransformer;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SchematronValidator {

	private static final Logger LOG = LoggerFactory.getLogger(SchematronValidator.class);
	private static final String ISO_SCHEMATRON_SVRL_NS =
			"http://purl.oclc.org/dsdl/svrl";
	private static final String FOUND_RULE_VIOLATIONS = "Es wurden {} Verstöße gegen die Schematron-Regel gefunden";
	private static final String FOUND_RULE_VIOLATION = "Es wurde ein Verstoß gegen die Schematron-Regel gefunden";

	private final Processor processor;
	private final XsltTransformer transformer;
	private final String requestName;
	private final String schematronFile;
	private final Path reportsPath;
	private int totalRuleViolations = 0;

	/**
	 * Stays null until validate() runs, and countRuleViolations, generateReports and
	 * getResponseFile throw IllegalArgumentException while it is null.
	 */
	private XdmDestination results;

	private final Source request;

	/**
	 * The file is resolved under ./conf/schematron/ relative to the working directory.
	 */
	public SchematronValidator(String request, String schematronFile,
			String reportsDir) throws FileNotFoundException, SaxonApiException {
		if (request == null) {
			throw new IllegalArgumentException("Keinen Request angegeben.");
		}
		this.schematronFile = schematronFile;
		this.request = new StreamSource(new StringReader(request));
		// The stylesheet file name without its extension names the report, so "check.xsl" writes
		// check.svrl. Validators using the same stylesheet name therefore write to the same file.
		this.requestName = FilenameUtils.removeExtension(schematronFile);

		final String pathsch = "./conf/schematron/";

		File schematronfile = new File(pathsch, this.schematronFile);
		// A missing stylesheet throws FileNotFoundException from the constructor.
		FileReader schematronReader = new FileReader(schematronfile);
		Source schematron = new StreamSource(schematronReader);

		this.reportsPath = Paths.get(reportsDir);
		this.processor = new Processor(false);
		this.processor.setConfigurationProperty(Feature.RECOVERY_POLICY, 0);

		XsltCompiler xsltCompilerCompile = this.processor.newXsltCompiler();
		XsltPackage xsltPackage;
		try {
			xsltPackage = xsltCompilerCompile.compilePackage(schematron);
		} finally {
			// The reader is closed even when compilation fails, and compilePackage has already
			// consumed it.
			IOUtils.closeQuietly(schematronReader);
		}
		// This single transformer is reused by every validate() call on this instance.
		this.transformer = xsltPackage.link().load();
	}

	/**
	 * Compiles svrl2txt.xsl anew on each call. On a Saxon error the exception message is returned
	 * in place of the rendered text.
	 */
	public String transformToText(Source svrl) {
		String retValue = "";

		XdmDestination transformerResult = new XdmDestination();

		// get SVRL Stylesheet from jar
		InputStream resourceAsStream = this.getClass().getResourceAsStream("/rep-xsl/svrl2txt.xsl");
		Source svrlStream = new StreamSource(resourceAsStream);
		XsltCompiler compiler = this.processor.newXsltCompiler();
		XsltTransformer svrlTransformer;
		try {
			svrlTransformer = compiler.compilePackage(svrlStream).link().load();

			svrlTransformer.setSource(svrl);
			svrlTransformer.setDestination(transformerResult);
			svrlTransformer.transform();

			Serializer out = processor.newSerializer();
			out.setOutputProperty(Serializer.Property.STANDALONE, "yes");
			out.setOutputProperty(Serializer.Property.INDENT, "yes");

			// Newlines become <br> so the text can be appended to the HTML-style result message.
			retValue = StringUtils.replace(transformerResult.getXdmNode().toString(), "\n", "<br>");

		} catch (SaxonApiException e) {
			retValue = e.getMessage();
			LOG.warn(retValue, e);
		} finally {
			IOUtils.closeQuietly(resourceAsStream);
		}
		return retValue;
	}

	private int getRuleViolationCount() {
		return this.totalRuleViolations;
	}

	private boolean ruleViolationsDetected() {
		return this.totalRuleViolations > 0;
	}

	/**
	 * Returns null, not a success result, when no assertion failed. The SVRL report is written in
	 * both cases. A request or stylesheet that fails to transform throws, with no report.
	 */
	public ValidationResult validate() throws SaxonApiException {
		if (this.request == null) {
			throw new IllegalArgumentException("Nichts zu validieren.");
		}
		// The count is taken before the report is written. The report is written whether or not
		// violations were found, so the .svrl file exists even for a passing request.
		this.results = this.transformRequest(this.request);
		this.totalRuleViolations = this.countRuleViolations();
		this.generateReports();

		if (this.ruleViolationsDetected()) {
			String path = FilenameUtils.normalize(this.reportsPath.toAbsolutePath()
					.toString());


			// A count of 1 yields the singular sentence, and a count of 3 yields "Es wurden 3
			// Verstöße …".
			String totalRuleViolationsMessage =
					(this.getRuleViolationCount() == 1) ? FOUND_RULE_VIOLATION
							: Formatter
									.format(FOUND_RULE_VIOLATIONS, getRuleViolationCount());

			String message =
					Formatter.format("{}. Der Bericht steht unter '{}' zur Verfügung.",
							totalRuleViolationsMessage, path);
			String shortDescription = transformToText(results.getXdmNode().asSource()); 
			
			return new ValidationResult(false, message + "<br><br>" + shortDescription);
		} else {
			// Callers must treat null as a pass.
			return null;
		}
	}

	private XdmDestination transformRequest(Source request) throws SaxonApiException {

		XdmDestination transformerResult = new XdmDestination();

		try {
			this.transformer.setSource(request);
			this.transformer.setDestination(transformerResult);
			this.transformer.transform();
		} catch (SaxonApiException e) {
			String message = e.getMessage();
			LOG.warn(message, e);
			throw e;
		}
		return transformerResult;
	}

	private void generateReports() {
		if (this.results == null) {
			throw new IllegalArgumentException("Nichts zu generieren.");
		}
		String message;

		// A failure to create the directory is only logged, and validate() still goes on to build
		// its result.
		try {
			Files.createDirectories(this.reportsPath);
			saveSvrlFile();
		} catch (IOException e) {
			message = e.getMessage();
			LOG.error(message, e);
		}
	}

	private void saveSvrlFile() {
		String fileName = this.requestName + ".svrl";
		Path resolvedPath = this.reportsPath.resolve(fileName);
		File reportFile = resolvedPath.toFile();

		Serializer out = this.processor.newSerializer(reportFile);
		out.setOutputProperty(Serializer.Property.STANDALONE, "yes");
		out.setOutputProperty(Serializer.Property.INDENT, "yes");

		// If serialization fails, the close is still attempted and the error logged, so a partial
		// .svrl file may remain.
		try {
			out.serializeNode(results.getXdmNode());
			out.close();
			final String msg = "Schematron-Ergebnisse auf {} ausgegeben";
			String logMessage = Formatter.format(msg, reportFile.getAbsoluteFile());
			LOG.debug(logMessage);
		} catch (SaxonApiException e) {
			String message = e.getMessage();
			LOG.warn(message, e);
			try {
				out.close();
			} catch (SaxonApiException closeException) {
				LOG.warn(closeException.getMessage(), closeException);
			}
		}
	}

	private int countRuleViolations() {
		if (this.results == null) {
			throw new IllegalArgumentException("Nichts zu zählen.");
		}

		XPathCompiler xpathc = this.processor.newXPathCompiler();
		xpathc.declareNamespace("svrl", ISO_SCHEMATRON_SVRL_NS);
		XdmAtomicValue totalCount = null;
		try {
			// Only failed assertions count; svrl:successful-report elements, including the
			// ResponseFileName one, never raise the total.
			XPathSelector selector =
					xpathc.compile("count(//svrl:failed-assert)").load();

			selector.setContextItem(this.results.getXdmNode());
			totalCount = (XdmAtomicValue) selector.evaluateSingle();

		} catch (SaxonApiException e) {
			String message = e.getMessage();
			LOG.warn(message, e);
		}

		// A compile or evaluation error leaves totalCount null, and that error surfaces here as
		// IllegalStateException.
		if (totalCount == null) {
			throw new IllegalStateException("Fehler! Variable totalCount ist null");
		}

		// count() yields an integer whose string form, such as "3", is parsed back into an int.
		return Integer.parseInt(totalCount.getValue().toString());
	}

	public String getResponseFile() {
		if (this.results == null) {
			throw new IllegalArgumentException("ResponseFile kann nicht aus Ergebniss ermittelt werden");
		}

		XPathCompiler xpathc = this.processor.newXPathCompiler();
		xpathc.declareNamespace("svrl", ISO_SCHEMATRON_SVRL_NS);
		XdmItem responseFileElement = null;
		try {
			// evaluateSingle takes the first matching text node. With no such report or on an
			// XPath error, this method returns null.
			XPathSelector selector = xpathc.compile("/svrl:schematron-output/svrl:successful-report[@flag='ResponseFileName']/svrl:text/text()").load();
			selector.setContextItem(this.results.getXdmNode());
			responseFileElement = selector.evaluateSingle();
		} catch (SaxonApiException e) {
			String message = e.getMessage();
			LOG.warn(message, e);
		}
		return responseFileElement != null ? responseFileElement.getStringValue() : null;
	}
}
