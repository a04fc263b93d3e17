/*
 * Returns an empty list for every DPE document, so no content violations are ever reported.
 */
package de.prinotor.puppetry.dpe;

import de.prinotor.puppetry.cardservice.validation.result.ValidationMessage;
import de.dranovia.ws.fa.nfds.dpe_document.v1.DPEDocument;

import java.util.Arrays;
import java.util.List;

public class DpeDocumentChecker {

  public static List<ValidationMessage> findViolations(DPEDocument doc) {
    // Es werden keine inhaltlichen Pruefungen durchgefuehrt.
    return Arrays.asList();
  }

}
