/*
 * Checks a bound NFD document against rules its XSD cannot express, and returns every violation
 * found rather than stopping at the first. The rules apply to each medication entry's M and R
 * elements: pairs of M attributes that may not both be set, the requirement that a set p be backed
 * by a qualifying W, pairs of W attributes that may not both be set, and at most one tilde in M's
 * i and R's t. An empty list means the document passed. Messages appear grouped by rule in code
 * order, and within a rule in entry order.
 */
package de.prinotor.puppetry.dpe;

import de.prinotor.puppetry.service.validation.model.ValidationMessage;
import de.dranovia.ws.fa.nfds.nfd_document.v1.NFDDocument;
import de.dranovia.ws.fa.nfds.nfd_document.v1.Notfalldaten;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Stream;

import org.apache.commons.lang.StringUtils;

/**
 * Stateless; all members are static.
 */
public class NfdValidator {
  public static final String ATTRIBUTE_P_REQUIRES_W_MSG = "Falls das Attribut p angegeben ist, muss mindestens ein Element W mit den Attributen w und (s oder gwe) angegeben werden.";
  public static final String RECEIPT_TILDE_MSG = "Element Rezeptur: Das Attribut t darf nicht mehr als 1 Tildezeichen enthalten (\"~\").";
  public static final String MEDICATION_TILDE_MSG = "Element Medikationseintrag: Das Attribut i darf nicht mehr als ein Tildezeichen enthalten (\"~\").";
  /**
   * Filled with the two attribute names by exclusiveAttributesError.
   */
  public static final String ATTRIBUTES_EXCLUSIVE_MSG = "Die Attribute %s und %s dürfen nicht gleichzeitig angegeben werden.";
  public static final String ATTRIBUTES_NULL_PAIR_MSG = "Die Attribute %s und %s müssen beide null oder ungleich null sein.";
  public static final String BMP_REF_KAP_8_3_1 = "BMP v2.4, Kap 8.3.1, Tab 3";
  public static final String BMP_REF_ANH_3 = "BMP v2.4, Anh 3, Tab 8";

  /**
   * Each rule streams the optional entry list, flattening it to an empty stream when Notfalldaten
   * or its entry list is null. A document without entries therefore yields an empty list. One
   * entry may add several messages, for example one for f/fd and another for d/t, and the same
   * message text can repeat once per offending entry.
   */
  public static List<ValidationMessage> collectValidationErrors(final NFDDocument nfdDocument) {
    final List<ValidationMessage> messages = new ArrayList<>();

    // Computed once and reused by every rule below. Optional.map turns a null entry list into an
    // empty Optional as well.
    final Optional<List<Notfalldaten.NFDMedikationseintrag>> medikationseintraege = Optional.ofNullable(nfdDocument.getNotfalldaten())
        .map(Notfalldaten::getNFDMedikationseintrag);

    // "f" und "fd" sind exklusiv
    Stream.of(medikationseintraege)
        .flatMap(medikationseintrag -> medikationseintrag
            .map(List::stream)
            .orElse(Stream.of()))
        .map(Notfalldaten.NFDMedikationseintrag::getM)
        .filter(Objects::nonNull)
        .filter(m -> m.isSetF() && m.isSetFd())
        .forEach(m ->
            messages.add(exclusiveAttributesError("f", "fd")));

    // "d" und "t" sind exklusiv
    Stream.of(medikationseintraege)
        .flatMap(medikationseintrag -> medikationseintrag
            .map(List::stream)
            .orElse(Stream.of()))
        .map(Notfalldaten.NFDMedikationseintrag::getM)
        .filter(Objects::nonNull)
        .filter(m -> m.isSetD() && m.isSetT())
        .forEach(m -> messages.add(exclusiveAttributesError("d", "t")));

    // "m" und "t" sind exklusiv
    Stream.of(medikationseintraege)
        .flatMap(medikationseintrag -> medikationseintrag
            .map(List::stream)
            .orElse(Stream.of()))
        .map(Notfalldaten.NFDMedikationseintrag::getM)
        .filter(Objects::nonNull)
        .filter(m -> m.isSetM() && m.isSetT())
        .forEach(m -> messages.add(exclusiveAttributesError("m", "t")));

    // "v" und "t" sind exklusiv
    Stream.of(medikationseintraege)
        .flatMap(medikationseintrag -> medikationseintrag
            .map(List::stream)
            .orElse(Stream.of()))
        .map(Notfalldaten.NFDMedikationseintrag::getM)
        .filter(Objects::nonNull)
        .filter(m -> m.isSetV() && m.isSetT())
        .forEach(m -> messages.add(exclusiveAttributesError("v", "t")));

    // ist "p" gesetzt, muss mindestens ein W mit "w" und ("s" oder "gwe") vorhanden sein
    if(medikationseintraege.isPresent())
      for(Notfalldaten.NFDMedikationseintrag e : medikationseintraege.get())
      if(e.isSetM() && e.getM().isSetP()) {
        // Example: an M with p set whose only W has w and gwe passes. If that W had w alone, no W
        // would qualify, the count would be 0, and one message would be added for that entry.
        if(e.getM().getW().stream().filter(w -> hasRequiredWAttributes(w)).count() == 0)
          messages.add(new ValidationMessage(ATTRIBUTE_P_REQUIRES_W_MSG, null));
      }

    // "s" und "gwe" sind exklusiv
    Stream.of(medikationseintraege)
        .flatMap(medikationseintrag -> medikationseintrag
            .map(List::stream)
            .orElse(Stream.of()))
        .map(Notfalldaten.NFDMedikationseintrag::getM)
        .filter(Objects::nonNull)
        .flatMap(m -> m.getW().stream())
        .filter(m -> m.isSetS() && m.isSetGwe())
        .forEach(m -> messages.add(exclusiveAttributesError("s", "gwe")));

    // "h" und "t" sind exklusiv
    Stream.of(medikationseintraege)
        .flatMap(medikationseintrag -> medikationseintrag
            .map(List::stream)
            .orElse(Stream.of()))
        .map(Notfalldaten.NFDMedikationseintrag::getM)
        .filter(Objects::nonNull)
        .filter(m -> m.isSetH() && m.isSetT())
        .forEach(m -> messages.add(exclusiveAttributesError("h", "t")));

    // i darf höchstens 1 Mal Tilde enthalten
    Stream.of(medikationseintraege)
        .flatMap(medikationseintrag -> medikationseintrag
            .map(List::stream)
            .orElse(Stream.of()))
        .map(Notfalldaten.NFDMedikationseintrag::getM)
        .filter(Objects::nonNull)
        .filter(m -> StringUtils.countMatches(m.getI(), "~") > 1)
        .forEach(m -> messages.add(buildError(MEDICATION_TILDE_MSG, m.getI())));

    // t darf höchstens 1 Mal Tilde enthalten
    Stream.of(medikationseintraege)
        .flatMap(medikationseintrag -> medikationseintrag
            .map(List::stream)
            .orElse(Stream.of()))
        .map(Notfalldaten.NFDMedikationseintrag::getR)
        .filter(Objects::nonNull)
        .filter(r -> StringUtils.countMatches(r.getT(), "~") > 1)
        .forEach(r -> messages.add(buildError(RECEIPT_TILDE_MSG, r.getT())));

    // A mutable list that the caller owns; it is empty when no rule fired.
    return messages;
  }

  /**
   * True when w is set and at least one of s and gwe is set. Having both s and gwe still qualifies
   * here, although that pair is reported separately as exclusive.
   */
  private static boolean hasRequiredWAttributes(final Notfalldaten.NFDMedikationseintrag.M.W w) {
    final boolean sgwePresent;
    final boolean w1Present;
    w1Present = w.isSetW();
    sgwePresent = w.isSetGwe() || w.isSetS();
    return w1Present && sgwePresent;
  }

  /**
   * Example: ("f", "fd") yields "Die Attribute f und fd dürfen nicht gleichzeitig angegeben
   * werden." The second ValidationMessage argument is null.
   */
  private static ValidationMessage exclusiveAttributesError(final String fst, final String snd) {
    return new ValidationMessage(String.format(ATTRIBUTES_EXCLUSIVE_MSG, fst, snd), null);
  }

  /**
   * For the tilde rules, the offending attribute value itself is passed in as path. For example,
   * an i of "a~b~c" contains two tildes and is reported with "a~b~c".
   */
  private static ValidationMessage buildError(final String reportMessage, final String path) {
    return new ValidationMessage(reportMessage, path);
  }
}
