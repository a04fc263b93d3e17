/*
 * Checks an MP object field by field against fixed presence, length, pattern and literal-value
 * rules, and records each finding as a Warning keyed by a dot path such as amts.mp.p.egk. The
 * public validate(MP) is the entry point: it checks top-level attributes, then descends into
 * nested objects through private validate overloads, each given the object and the path prefix
 * under which its findings are filed. Every top-level check and every nested pass runs twice, once
 * under amts.data and once under amts.mp, so each problem appears under both prefixes. All
 * overloads write into the same validationResult inherited from AbstractAmtsValidator and never
 * return early, so one object can collect several findings. The static versIDhasError is separate:
 * it compares the egk of mp's P object with an EHC's insured id and only logs a mismatch.
 */
package de.prinotor.puppetry.domain.validation.amts;

import de.prinotor.puppetry.domain.config.card.EHC;
import de.prinotor.puppetry.domain.config.card.amts.json.A;
import de.prinotor.puppetry.domain.config.card.amts.json.M;
import de.prinotor.puppetry.domain.config.card.amts.json.MP;
import de.prinotor.puppetry.domain.config.card.amts.json.MeTyp;
import de.prinotor.puppetry.domain.config.card.amts.json.O;
import de.prinotor.puppetry.domain.config.card.amts.json.P;
import de.prinotor.puppetry.domain.config.card.amts.json.R;
import de.prinotor.puppetry.domain.config.card.amts.json.S;
import de.prinotor.puppetry.domain.config.card.amts.json.U;
import de.prinotor.puppetry.domain.config.card.amts.json.W;
import de.prinotor.puppetry.domain.config.card.amts.json.X;
import de.prinotor.puppetry.domain.validation.CardValidationResult;
import de.prinotor.puppetry.domain.validation.Warning;
import de.prinotor.puppetry.domain.validation.WarningId;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Validator typed to MP; the validationResult that every overload adds to, and that validate(MP)
 * returns, comes from AbstractAmtsValidator.
 */
public class MpValidator extends AbstractAmtsValidator<MP>{

    /**
     * Used only by the static versIDhasError; no other method here logs.
     */
    private static final Logger LOG = LoggerFactory.getLogger(MpValidator.class);
    /**
     * SLF4J template with two placeholders, filled in versIDhasError with the card's insured id
     * first and the data set's egk second.
     */
    private static final String WRONG_EGK = "Die EGK auf der EHC({}) stimmt nicht mir der im Datensatz({}) überein";
    /**
     * Used in the lanr check and in the lanr and kik messages; the kik and idf checks spell their
     * patterns out as literals, so a change here must be made there as well.
     */
    private static final String DIGITS_NINE_TIMES = "^\\d{9}$";
    private static final String DIGITS_SEVEN_TIMES = "^\\d{7}$";

    @Override
    public CardValidationResult validate(MP mp) {
      // base is the prefix for the mp view and base2 for the data view; every key is prefix + "."
      // + field name, and nested overloads extend it further, e.g. amts.mp.s.0.mOrXOrR.2.m.p.
      String base = "amts.mp";
      String base2 = "amts.data";
      if(mp.getV() == null)
      {
        // Each rule adds the same warning twice, under base2 first and then base; both calls must
        // be kept in step when a rule changes.
        validationResult.addWarning(base2 + ".v", new Warning(WarningId.EMPTY, "Das Element muss vorhanden sein."));
        validationResult.addWarning(base + ".v", new Warning(WarningId.EMPTY, "Das Element muss vorhanden sein."));
      }
      if(mp.getAttributeU() == null)
      {validationResult.addWarning(base2 + ".attributeU", new Warning(WarningId.EMPTY, "Das Element muss vorhanden sein."));
        validationResult.addWarning(base + ".attributeU", new Warning(WarningId.EMPTY, "Das Element muss vorhanden sein."));
      }
      else
      {
        // attributeU must be exactly 32 characters from 0-9 and upper-case A-F; a lower-case hex
        // digit or a 31-character value fails.
        if(!mp.getAttributeU().matches("^[A-F0-9]{32}$"))
        {
          validationResult.addWarning(base2 + ".attributeU", new Warning(WarningId.INVALID, String.format("Das Feld muss folgendem Pattern entsprechen: %s", "^[A-F0-9]{32}$")));
          validationResult.addWarning(base + ".attributeU", new Warning(WarningId.INVALID, String.format("Das Feld muss folgendem Pattern entsprechen: %s", "^[A-F0-9]{32}$")));
        }
      }
      // l, llcs, lccs, on and so share one shape: null gives EMPTY, and any value other than the
      // exact literal gives INVALID; the comparison is case-sensitive equals, so added spaces also
      // fail.
      if(mp.getL() == null)
      {
        validationResult.addWarning(base2 + ".l", new Warning(WarningId.EMPTY, "Das Element muss vorhanden sein."));
        validationResult.addWarning(base + ".l", new Warning(WarningId.EMPTY, "Das Element muss vorhanden sein."));
      }
      else
      {
        if(!"de-DE".equals(mp.getL()))
        {
          validationResult.addWarning(base2 + ".l", new Warning(WarningId.INVALID, String.format("Das Feld muss folgenden Wert haben: %s", "de-DE")));
          validationResult.addWarning(base + ".l", new Warning(WarningId.INVALID, String.format("Das Feld muss folgenden Wert haben: %s", "de-DE")));
        }
      }
      if(mp.getLlcs() == null)
      {
        validationResult.addWarning(base2 + ".llcs", new Warning(WarningId.EMPTY, "Das Element muss vorhanden sein."));
        validationResult.addWarning(base + ".llcs", new Warning(WarningId.EMPTY, "Das Element muss vorhanden sein."));
      }
      else
      {
        if(!"ISO 639-1".equals(mp.getLlcs()))
        {
          validationResult.addWarning(base2 + ".llcs", new Warning(WarningId.INVALID, String.format("Das Feld muss folgenden Wert haben: %s", "ISO 639-1")));
          validationResult.addWarning(base + ".llcs", new Warning(WarningId.INVALID, String.format("Das Feld muss folgenden Wert haben: %s", "ISO 639-1")));
        }
      }
      if(mp.getLccs() == null)
      {
        validationResult.addWarning(base2 + ".lccs", new Warning(WarningId.EMPTY, "Das Element muss vorhanden sein."));
        validationResult.addWarning(base + ".lccs", new Warning(WarningId.EMPTY, "Das Element muss vorhanden sein."));
      }
      else
      {
        if(!"ISO 3166-1".equals(mp.getLccs()))
        {
          validationResult.addWarning(base2 + ".lccs", new Warning(WarningId.INVALID, String.format("Das Feld muss folgenden Wert haben: %s", "ISO 3166-1")));
          validationResult.addWarning(base + ".lccs", new Warning(WarningId.INVALID, String.format("Das Feld muss folgenden Wert haben: %s", "ISO 3166-1")));
        }
      }
      // iv, like v above, is only checked for presence; any non-null value passes.
      if(mp.getIv() == null)
      {
        validationResult.addWarning(base2 + ".iv", new Warning(WarningId.EMPTY, "Das Element muss vorhanden sein."));
        validationResult.addWarning(base + ".iv", new Warning(WarningId.EMPTY, "Das Element muss vorhanden sein."));
      }
      if(mp.getOn() == null)
      {
        validationResult.addWarning(base2 + ".on", new Warning(WarningId.EMPTY, "Das Element muss vorhanden sein."));
        validationResult.addWarning(base + ".on", new Warning(WarningId.EMPTY, "Das Element muss vorhanden sein."));
      }
      else
      {
        if(!"eMP/AMTS".equals(mp.getOn()))
        {
          validationResult.addWarning(base2 + ".on", new Warning(WarningId.INVALID, String.format("Das Feld muss folgenden Wert haben: %s", "eMP/AMTS")));
          validationResult.addWarning(base + ".on", new Warning(WarningId.INVALID, String.format("Das Feld muss folgenden Wert haben: %s", "eMP/AMTS")));
        }
      }
      if(mp.getSo() == null)
      {
        validationResult.addWarning(base2 + ".so", new Warning(WarningId.EMPTY, "Das Element muss vorhanden sein."));
        validationResult.addWarning(base + ".so", new Warning(WarningId.EMPTY, "Das Element muss vorhanden sein."));
      }
      else
      {
        if(!"eGK".equals(mp.getSo()))
        {
          validationResult.addWarning(base2 + ".so", new Warning(WarningId.INVALID, String.format("Das Feld muss folgenden Wert haben: %s", "eGK")));
          validationResult.addWarning(base + ".so", new Warning(WarningId.INVALID, String.format("Das Feld muss folgenden Wert haben: %s", "eGK")));
        }
      }
      // ko is optional and only its length is limited: 500 characters pass, 501 fail.
      if(mp.getKo() != null)
      {
        if(mp.getKo().length()>500)
        {
          validationResult.addWarning(base2 + ".ko", new Warning(WarningId.INVALID, String.format("Die maximale Länge beträgt %s Zeichen.", 500)));
          validationResult.addWarning(base + ".ko", new Warning(WarningId.INVALID, String.format("Die maximale Länge beträgt %s Zeichen.", 500)));
        }
      }
      // p and a are required; when present each is validated in full once per prefix, so a single
      // bad field inside yields two warnings.
      if(mp.getP() != null)
      {
        validate(mp.getP(), base2 + ".p");
        validate(mp.getP(), base + ".p");
      }
      else
      {
        validationResult.addWarning(base2 + ".p", new Warning(WarningId.EMPTY, "Das Element muss vorhanden sein."));
        validationResult.addWarning(base + ".p", new Warning(WarningId.EMPTY, "Das Element muss vorhanden sein."));
      }
      if(mp.getA() != null)
      {
        validate(mp.getA(), base2 + ".a");
        validate(mp.getA(), base + ".a");
      }
      else
      {
        validationResult.addWarning(base2 + ".a", new Warning(WarningId.EMPTY, "Das Element muss vorhanden sein."));
        validationResult.addWarning(base + ".a", new Warning(WarningId.EMPTY, "Das Element muss vorhanden sein."));
      }
      // o is optional, and its absence is not reported.
      if(mp.getO() != null)
      {
        validate(mp.getO(), base2 + ".o");
        validate(mp.getO(), base + ".o");
      }
      // The third argument is true for every section after the first, so only index 0 may lack
      // both t and c; with three sections and neither set, index 0 passes while indexes 1 and 2
      // get EMPTY warnings on .t and .c.
      if(mp.getS() != null)
      {
        for(int i = 0; i < mp.getS().size(); i++)
        {
          validate(mp.getS().get(i), base2 + ".s." + i, i>0);
          validate(mp.getS().get(i), base + ".s." + i, i>0);
        }
      }
      if(mp.getU() != null)
      {
        // More than 10 entries gives one INVALID on the list key per prefix, but the loop still
        // validates every entry, e.g. 12 entries are checked as u.0 through u.11.
        if(mp.getU().size() > 10)
        {
          validationResult.addWarning(base2+ ".u", new Warning(WarningId.INVALID, String.format("Es sind maximal %s Elemente erlaubt.", 10)));
          validationResult.addWarning(base+ ".u", new Warning(WarningId.INVALID, String.format("Es sind maximal %s Elemente erlaubt.", 10)));
        }
        for(int i = 0; i < mp.getU().size(); i++)
        {
          validate(mp.getU().get(i), base2 + ".u." + i);
          validate(mp.getU().get(i), base + ".u." + i);
        }
      }
        // Returns the same inherited result object that all overloads wrote into.
        return validationResult;
    }

    /**
     * Checks one S object: t and c are alternatives, cs accompanies c, and mOrXOrR is required;
     * optionally decides whether having neither t nor c is reported.
     */
    private void validate(S section, String base, boolean optionally) {
        // With both t and c set, each is flagged (.t here, .c below) and neither value is checked
        // further.
        if(section.getT() != null)
        {
          if(section.getC() != null)
          {
            validationResult.addWarning(base + ".t", new Warning(WarningId.INVALID, "Das Element darf nicht vorhanden sein."));
          }
          else
          {
            // Length must be 1 to 50; the minimum branch can only fire on an empty string.
            if(section.getT().length()>50)
            {
              validationResult.addWarning(base+ ".t", new Warning(WarningId.INVALID, String.format("Die maximale Länge beträgt %s Zeichen.", 50)));
            }
            else
            {
              if(section.getT().length()<1)
              {
                validationResult.addWarning(base+ ".t", new Warning(WarningId.INVALID, String.format("Die minimale Länge beträgt %s Zeichen.", 1)));
              }
            }
          }
        }
        else
        {
          // Neither t nor c: reported only when optionally is true, and then on both .t and .c,
          // the second by the matching branch below.
          if(optionally && section.getC() == null)
          {
            validationResult.addWarning(base + ".t", new Warning(WarningId.EMPTY, "Das Element muss vorhanden sein."));
          }
        }
        // Mirror of the t check: with t also present c is flagged and its code is never examined.
        if(section.getC() != null)
        {
          if(section.getT() != null)
          {
            validationResult.addWarning(base+".c", new Warning(WarningId.INVALID, "Das Element darf nicht vorhanden sein."));
          }
          else
          {
            // c must exactly equal one of the codes listed in the message; any other string, such
            // as "420", fails.
            if(
                !"411".equals(section.getC())
                && !"412".equals(section.getC())
                && !"413".equals(section.getC())
                && !"414".equals(section.getC())
                && !"415".equals(section.getC())
                && !"416".equals(section.getC())
                && !"417".equals(section.getC())
                && !"418".equals(section.getC())
                && !"419".equals(section.getC())
                && !"421".equals(section.getC())
                && !"422".equals(section.getC())
                && !"423".equals(section.getC())
                && !"424".equals(section.getC())
             )
            {
              validationResult.addWarning(base+ ".c", new Warning(WarningId.INVALID,
                  String.format("Das Feld muss folgenden Wert haben: %s", "\"411\", \"412\", \"413\", \"414\", \"415\", \"416\", \"417\", \"418\", \"419\", \"421\", \"422\", \"423\" oder \"424\"")));

            }
          }
        }
        else
        {
          if(optionally && section.getT() == null)
          {
            validationResult.addWarning(base + ".c", new Warning(WarningId.EMPTY, "Das Element muss vorhanden sein."));
          }
        }
        // cs is required exactly when c is present: with c absent any cs is INVALID, with c
        // present cs must equal the literal string.
        if(section.getCs() == null && section.getC() != null)
        {
          validationResult.addWarning(base+".cs", new Warning(WarningId.EMPTY, "Das Element muss vorhanden sein."));
        }
        else
        {
          if(section.getCs() != null)
          {
            if(section.getC() == null)
            {
              validationResult.addWarning(base+".cs", new Warning(WarningId.INVALID, "Das Element darf nicht vorhanden sein."));
            }
            else
            {
              if(!"1.2.276.0.76.3.1.1.5.2.42".equals(section.getCs()))
              {
                validationResult.addWarning(base+".cs", new Warning(WarningId.INVALID, String.format("Das Feld muss folgenden Wert haben: %s", "1.2.276.0.76.3.1.1.5.2.42")));
              }
            }
          }
        }

        // A null list is EMPTY, but an empty list passes because the loop runs zero times; each
        // entry goes through the matching two-argument overload under .mOrXOrR.i.
        if(section.getmOrXOrR() != null)
        {
          for(int i = 0; i < section.getmOrXOrR().size(); i++)
          {
           validate(section.getmOrXOrR().get(i), base + ".mOrXOrR." + i);
          }
        }
        else
        {
          validationResult.addWarning(base + ".mOrXOrR", new Warning(WarningId.EMPTY, "Das Element muss vorhanden sein."));
        }
    }

    /**
     * Checks one MeTyp object and descends into whichever of m, x and r are set, appending .m, .x
     * or .r to the path.
     */
    private void validate(MeTyp metyp, String base) {
      // With dm and x together only dm is flagged; x is still validated below.
      if(metyp.getDm() != null && metyp.getX() != null)
      {
        validationResult.addWarning(base +".dm", new Warning(WarningId.INVALID, "Das Element darf nicht vorhanden sein."));
      }
      if(metyp.getIed() == null)
      {
        validationResult.addWarning(base + ".ied", new Warning(WarningId.EMPTY, "Das Element muss vorhanden sein."));
      }
      // ko is optional and, when set, must be 1 to 400 characters.
      if(metyp.getKo() != null)
      {
        if(metyp.getKo().length()>400)
        {
          validationResult.addWarning(base + ".ko", new Warning(WarningId.INVALID, String.format("Die maximale Länge beträgt %s Zeichen.", 400)));
        }
        else
        {
          if(metyp.getKo().length() < 1)
          {
           validationResult.addWarning(base + ".ko", new Warning(WarningId.INVALID, String.format("Die minimale Länge beträgt %s Zeichen.", 1)));
          }
        }
      }
      // m, x and r do not exclude each other here; each one present is validated on its own.
      if(metyp.getM() != null)
      {
        validate(metyp.getM(), base + ".m");
      }
      if(metyp.getX() != null)
      {
        validate(metyp.getX(), base + ".x");
      }
      if(metyp.getR() != null)
      {
        validate(metyp.getR(), base + ".r");
      }
    }


    /**
     * Checks one M object. Fields form alternatives: p (with its companion ps) excludes a
     * non-empty w list, a and f; f (with fs) excludes fd; the four fields m, d, v and h exclude t;
     * du (with dus) excludes dud. A conflicting pair is usually reported on both sides.
     */
    private void validate(M med, String base) {
      // The else chain reports at most one .p warning: the first conflict found among w, a and f
      // wins, and the range is checked only when none of them is set.
      if(med.getP() != null)
      {
        // An empty w list is not a conflict; only a list with at least one element counts.
        if((med.getW() != null && !med.getW().isEmpty()))
        {
          validationResult.addWarning(base +".p", new Warning(WarningId.INVALID, "Das Element darf nicht vorhanden sein."));
        }
        else
        {
          if(med.getA() != null)
          {
            validationResult.addWarning(base +".p", new Warning(WarningId.INVALID, "Das Element darf nicht vorhanden sein."));
          }
          else
          {
            if(med.getF() != null)
            {
              validationResult.addWarning(base +".p", new Warning(WarningId.INVALID, "Das Element darf nicht vorhanden sein."));
            }
            else
            {
              // Range is 1 to 99999999 inclusive; 0 and 100000000 both fail.
              if(med.getP() < 1 || med.getP() > 99999999)
              {
                validationResult.addWarning(base +".p",
                    new Warning(WarningId.INVALID, String.format("Es muss ein nummerischer Wert zwischen %s und %s angegeben werden.",1, 99999999)));
                      }
            }
          }
        }
      }
      // ps follows p: missing ps with p set is EMPTY, and a present ps is INVALID if p is absent
      // or any of w, a, f is present; the value of ps itself is never checked.
      if(med.getPs() == null)
      {
        if(med.getP() != null)
        {
          validationResult.addWarning(base +".ps", new Warning(WarningId.EMPTY, "Das Element muss vorhanden sein."));
        }
      }
      else
      {
        if((med.getW() != null && !med.getW().isEmpty()) || med.getA() != null || med.getF() != null || med.getP() == null)
        {
          validationResult.addWarning(base +".ps", new Warning(WarningId.INVALID, "Das Element darf nicht vorhanden sein."));
        }
      }
      // a and p exclude each other, so both set yields one warning on .p above and one on .a here;
      // otherwise a must be 1 to 50 characters.
      if(med.getA() != null)
      {
        if(med.getP() != null)
        {
          validationResult.addWarning(base +".a", new Warning(WarningId.INVALID, "Das Element darf nicht vorhanden sein."));
        }
        else
        {
          if(med.getA().length()<1)
          {
            validationResult.addWarning(base +".a", new Warning(WarningId.INVALID, "Der Wert darf nicht leer sein."));
          }
          else
          {
            if(med.getA().length()>50)
            {
              validationResult.addWarning(base +".a", new Warning(WarningId.INVALID, String.format("Die maximale Länge beträgt %s Zeichen.", 50)));
            }
          }
        }
      }
      // f is tested against p first, then fd; only a value with neither gets the pattern check of
      // exactly three upper-case letters, e.g. "TAB" passes while "Tab" and "TABL" fail.
      if(med.getF() != null)
      {
        if(med.getP() != null)
        {
          validationResult.addWarning(base +".f", new Warning(WarningId.INVALID, "Das Element darf nicht vorhanden sein."));
        }
        else
        {
          if(med.getFd() != null)
          {
            validationResult.addWarning(base +".f", new Warning(WarningId.INVALID, "Das Element darf nicht vorhanden sein."));
          }
          else
          {
            if(!med.getF().matches("^[A-Z]{3}$"))
            {
              validationResult.addWarning(base +".f", new Warning(WarningId.INVALID, String.format("Der Wert muss folgendem Schema entsprechen: %s", "^[A-Z]{3}$")));
            }
          }
        }
      }
      // fs mirrors ps: required when f is set, forbidden when it is not, and when required it must
      // equal the literal string.
      if(med.getFs() == null)
      {
        if(med.getF() != null)
        {
          validationResult.addWarning(base + ".fs", new Warning(WarningId.EMPTY, "Das Element muss vorhanden sein."));
        }
      }
      else
      {
        if(med.getF() == null)
        {
          validationResult.addWarning(base + ".fs", new Warning(WarningId.INVALID, "Das Element darf nicht vorhanden sein."));
        }
        else
        {
          if(!med.getFs().equals("1.2.276.0.76.3.1.1.5.2.40"))
          {
            validationResult.addWarning(base + ".fs", new Warning(WarningId.INVALID, String.format("Das Feld muss folgenden Wert haben: %s", "1.2.276.0.76.3.1.1.5.2.40")));
          }
        }
      }
      // fd excludes f and otherwise must be 1 to 7 characters.
      if(med.getFd() != null)
      {
        if(med.getF() != null)
        {
          validationResult.addWarning(base +".fd", new Warning(WarningId.INVALID, "Das Element darf nicht vorhanden sein."));
        }
        else
        {
          if(med.getFd().length()<1)
          {
            validationResult.addWarning(base +".fd", new Warning(WarningId.INVALID, "Der Wert darf nicht leer sein."));
          }
          else
          {
            if(med.getFd().length()>7)
            {
              validationResult.addWarning(base +".fd", new Warning(WarningId.INVALID, String.format("Die maximale Länge beträgt %s Zeichen.", 7)));
            }
          }
        }
      }
      // String.matches needs the whole value to fit one alternative: up to four digits without a
      // leading zero ("2", "1000"), a nonzero digit, a digit, a comma and a digit ("12,5"), a
      // digit, a comma and one or two digits ("0,5", "0,25"), or one of the listed fractions
      // ("1/2"); "0", "12,55" and "10000" fail.
      if(med.getM() != null)
      {
        if(med.getT() != null)
        {
          validationResult.addWarning(base +".m", new Warning(WarningId.INVALID, "Das Element darf nicht vorhanden sein."));
        }
        else
        {
          if(!med.getM().matches("^([1-9]\\d{0,3})|([1-9]\\d,\\d)|(\\d,\\d{1,2})|1/8|1/2|2/3|1/3|1/4|3/4$"))
          {
            validationResult.addWarning(base +".m", new Warning(WarningId.INVALID, String.format("Der Wert muss folgendem Schema entsprechen: %s", "^([1-9]\\d{0,3})|([1-9]\\d,\\d)|(\\d,\\d{1,2})|1/8|1/2|2/3|1/3|1/4|3/4$")));
          }
        }
      }

      // d, v and h repeat the rule for m: each is forbidden alongside t and otherwise must match
      // the same pattern.
      if(med.getD() != null)
      {
        if(med.getT() != null)
        {
          validationResult.addWarning(base +".d", new Warning(WarningId.INVALID, "Das Element darf nicht vorhanden sein."));
        }
        else
        {
          if(!med.getD().matches("^([1-9]\\d{0,3})|([1-9]\\d,\\d)|(\\d,\\d{1,2})|1/8|1/2|2/3|1/3|1/4|3/4$"))
          {
            validationResult.addWarning(base +".d", new Warning(WarningId.INVALID, String.format("Der Wert muss folgendem Schema entsprechen: %s", "^([1-9]\\d{0,3})|([1-9]\\d,\\d)|(\\d,\\d{1,2})|1/8|1/2|2/3|1/3|1/4|3/4$")));
          }
        }
      }

      if(med.getV() != null)
      {
        if(med.getT() != null)
        {
          validationResult.addWarning(base +".v", new Warning(WarningId.INVALID, "Das Element darf nicht vorhanden sein."));
        }
        else
        {
          if(!med.getV().matches("^([1-9]\\d{0,3})|([1-9]\\d,\\d)|(\\d,\\d{1,2})|1/8|1/2|2/3|1/3|1/4|3/4$"))
          {
            validationResult.addWarning(base +".v", new Warning(WarningId.INVALID, String.format("Der Wert muss folgendem Schema entsprechen: %s", "^([1-9]\\d{0,3})|([1-9]\\d,\\d)|(\\d,\\d{1,2})|1/8|1/2|2/3|1/3|1/4|3/4$")));
          }
        }
      }

      if(med.getH() != null)
      {
        if(med.getT() != null)
        {
          validationResult.addWarning(base +".h", new Warning(WarningId.INVALID, "Das Element darf nicht vorhanden sein."));
        }
        else
        {
          if(!med.getH().matches("^([1-9]\\d{0,3})|([1-9]\\d,\\d)|(\\d,\\d{1,2})|1/8|1/2|2/3|1/3|1/4|3/4$"))
          {
            validationResult.addWarning(base +".h", new Warning(WarningId.INVALID, String.format("Der Wert muss folgendem Schema entsprechen: %s", "^([1-9]\\d{0,3})|([1-9]\\d,\\d)|(\\d,\\d{1,2})|1/8|1/2|2/3|1/3|1/4|3/4$")));
          }
        }
      }

      // t is the alternative to m, d, v and h; with any of them set, t is flagged here as well, so
      // one conflict gives warnings on t and on each of those fields that is set. Otherwise t must
      // be 1 to 20 characters.
      if(med.getT() != null)
      {
        if((med.getM() != null || med.getD() != null || med.getV() != null || med.getH() != null))
        {
          validationResult.addWarning(base +".t", new Warning(WarningId.INVALID, "Das Element darf nicht vorhanden sein."));
        }
        else
        {
          if(med.getT().length()<1)
          {
            validationResult.addWarning(base +".t", new Warning(WarningId.INVALID, "Der Wert darf nicht leer sein."));
          }
          else
          {
            if(med.getT().length()>20)
            {
              validationResult.addWarning(base +".t", new Warning(WarningId.INVALID, String.format("Die maximale Länge beträgt %s Zeichen.", 20)));
            }
          }
        }
      }
      // du must be one character: "#", a digit, or a lower-case letter a to v; "k" passes, while
      // "w", "A" and any two-character value fail.
      if(med.getDu() != null)
      {
        if(med.getDud() != null)
        {
          validationResult.addWarning(base +".du", new Warning(WarningId.INVALID, "Das Element darf nicht vorhanden sein."));
        }
        else
        {
          if(!med.getDu().matches("^[#0-9a-v]$"))
          {
            validationResult.addWarning(base +".du", new Warning(WarningId.INVALID, String.format("Der Wert muss folgendem Schema entsprechen: %s", "^[#0-9a-v]$")));
          }
        }
      }
      // dus mirrors fs: required with du, forbidden without it, and must equal the literal string.
      if(med.getDus() == null)
      {
        if(med.getDu() != null)
        {
          validationResult.addWarning(base +".dus", new Warning(WarningId.EMPTY, "Das Element muss vorhanden sein."));
        }
      }
      else
      {
        if(med.getDu() == null)
        {
          validationResult.addWarning(base + ".dus", new Warning(WarningId.INVALID, "Das Element darf nicht vorhanden sein."));
        }
        else
        {
          if(!med.getDus().equals("1.2.276.0.76.3.1.1.5.2.41"))
          {
            validationResult.addWarning(base + ".dus", new Warning(WarningId.INVALID, String.format("Das Feld muss folgenden Wert haben: %s", "1.2.276.0.76.3.1.1.5.2.41")));
          }
        }
      }
      // dud excludes du and must be 2 to 20 characters; its minimum is 2, unlike the minimum of 1
      // used for the other text fields.
      if(med.getDud() != null)
      {
        if(med.getDu() != null)
        {
          validationResult.addWarning(base +".dud", new Warning(WarningId.INVALID, "Das Element darf nicht vorhanden sein."));
        }
        else
        {
          if(med.getDud().length()<2)
          {
            validationResult.addWarning(base +".dud", new Warning(WarningId.INVALID, String.format("Der Wert muss aus mindestens %s Zeichen bestehen", 2)));
          }
          else
          {
            if(med.getDud().length()>20)
            {
              validationResult.addWarning(base +".dud", new Warning(WarningId.INVALID, String.format("Die maximale Länge beträgt %s Zeichen.", 20)));
            }
          }
        }
      }

      // i, r and x follow one scheme: non-empty, capped at 80, 50 and 200 characters, and at most
      // one "~", so "a~b" passes and "a~b~c" fails; the tilde count is only checked once the
      // length is within its cap.
      if(med.getI() != null)
      {
        if(med.getI().isEmpty())
        {
          validationResult.addWarning(base +".i", new Warning(WarningId.INVALID, "Der Wert darf nicht leer sein."));
        }
        else
        {
          if(med.getI().length()>80)
          {
            validationResult.addWarning(base +".i", new Warning(WarningId.INVALID, String.format("Die maximale Länge beträgt %s Zeichen.", 80)));
          }
          else
          {
            if(StringUtils.countMatches(med.getI(), "~") > 1)
            {
              validationResult.addWarning(base +".i", new Warning(WarningId.INVALID, String.format("Das Attribut darf nicht mehr als %s Tildezeichen enthalten (\"~\").", 1)));
            }
          }
        }
      }
      if(med.getR() != null)
      {
        if(med.getR().isEmpty())
        {
          validationResult.addWarning(base +".r", new Warning(WarningId.INVALID, "Der Wert darf nicht leer sein."));
        }
        else
        {
          if(med.getR().length()>50)
          {
            validationResult.addWarning(base +".r", new Warning(WarningId.INVALID, String.format("Die maximale Länge beträgt %s Zeichen.", 50)));
          }
          else
          {
            if(StringUtils.countMatches(med.getR(), "~") > 1)
            {
              validationResult.addWarning(base +".r", new Warning(WarningId.INVALID, String.format("Das Attribut darf nicht mehr als %s Tildezeichen enthalten (\"~\").", 1)));
            }
          }
        }
      }
      if(med.getX() != null)
      {
        if(med.getX().isEmpty())
        {
          validationResult.addWarning(base +".x", new Warning(WarningId.INVALID, "Der Wert darf nicht leer sein."));
        }
        else
        {
          if(med.getX().length()>200)
          {
            validationResult.addWarning(base +".x", new Warning(WarningId.INVALID, String.format("Die maximale Länge beträgt %s Zeichen.", 200)));
          }
          else
          {
            if(StringUtils.countMatches(med.getX(), "~") > 1)
            {
              validationResult.addWarning(base +".x", new Warning(WarningId.INVALID, String.format("Das Attribut darf nicht mehr als %s Tildezeichen enthalten (\"~\").", 1)));
            }
          }
        }
      }
      // With p set, every list entry gets its own INVALID at .w.i; separately, each entry is
      // validated in full, so its own findings land under .w.i.w, .w.i.s and .w.i.gwe.
      if(med.getW() != null)
      {
        if(med.getP() != null)
        {
          for(int i = 0; i < med.getW().size(); i++) {
          validationResult.addWarning(base +".w." + i, new Warning(WarningId.INVALID, "Das Element darf nicht vorhanden sein."));
          }
        }
        for(int i = 0; i < med.getW().size(); i++) {
          validate(med.getW().get(i), base +".w." + i);
        }
      }
    }

    /**
     * Checks one W object: w is required and 1 to 80 characters; s and gwe are optional
     * alternatives of at most 15 characters each.
     */
    private void validate(W activeIngredient, String base) {
      if(activeIngredient.getW() == null)
      {
        validationResult.addWarning(base + ".w", new Warning(WarningId.EMPTY, "Das Element muss vorhanden sein."));
      }
      else
      {
        if(activeIngredient.getW().isEmpty())
        {
          validationResult.addWarning(base + ".w", new Warning(WarningId.INVALID, "Der Wert darf nicht leer sein."));
        }
        else
        {
          if(activeIngredient.getW().length()>80)
          {
            validationResult.addWarning(base + ".w", new Warning(WarningId.INVALID, String.format("Die maximale Länge beträgt %s Zeichen.", 80)));
          }
        }
      }
      // s and gwe exclude each other; with both set, .s and .gwe each get INVALID and neither
      // length is checked.
      if(activeIngredient.getS() != null)
      {
        if(activeIngredient.getGwe() != null)
        {
          validationResult.addWarning(base + ".s", new Warning(WarningId.INVALID, "Das Element darf nicht vorhanden sein."));
        }
        else
        {
          if(activeIngredient.getS().isEmpty())
          {
            validationResult.addWarning(base + ".s", new Warning(WarningId.INVALID, "Der Wert darf nicht leer sein."));
          }
          else
          {
            if(activeIngredient.getS().length()>15)
            {
              validationResult.addWarning(base + ".s", new Warning(WarningId.INVALID, String.format("Die maximale Länge beträgt %s Zeichen.", 15)));
            }
          }
        }
      }
      if(activeIngredient.getGwe() != null)
      {
        if(activeIngredient.getS() != null)
        {
          validationResult.addWarning(base + ".gwe", new Warning(WarningId.INVALID, "Das Element darf nicht vorhanden sein."));
        }
        else
        {
          if(activeIngredient.getGwe().isEmpty())
          {
            validationResult.addWarning(base + ".gwe", new Warning(WarningId.INVALID, "Der Wert darf nicht leer sein."));
          }
          else
          {
            if(activeIngredient.getGwe().length()>15)
            {
              validationResult.addWarning(base + ".gwe", new Warning(WarningId.INVALID, String.format("Die maximale Länge beträgt %s Zeichen.", 15)));
            }
          }
        }
      }
    }

    /**
     * t is required, 1 to 200 characters, with at most one "~"; the minimum branch fires only for
     * an empty string.
     */
    private void validate(X annotation, String base) {
      if(annotation.getT() == null)
      {
        validationResult.addWarning(base + ".t", new Warning(WarningId.EMPTY, "Das Element muss vorhanden sein."));
      }
      else
      {
        if(annotation.getT().length()<1)
        {
          validationResult.addWarning(base + ".t", new Warning(WarningId.INVALID, String.format("Die minimale Länge beträgt %s Zeichen.", 1)));
        }
        else
        {
          if(annotation.getT().length()>200)
          {
            validationResult.addWarning(base + ".t", new Warning(WarningId.INVALID, String.format("Die maximale Länge beträgt %s Zeichen.", 200)));
          }else
          {
            if(StringUtils.countMatches(annotation.getT(), "~") > 1)
            {
              validationResult.addWarning(base +".t", new Warning(WarningId.INVALID, String.format("Das Attribut darf nicht mehr als %s Tildezeichen enthalten (\"~\").", 1)));
            }
          }
        }
      }
    }

    /**
     * t follows the same rule as in the X overload; x is optional but, when set, has the same 1 to
     * 200 character and single-tilde limits.
     */
    private void validate(R reference, String base) {
      if(reference.getT() == null)
      {
        validationResult.addWarning(base + ".t", new Warning(WarningId.EMPTY, "Das Element muss vorhanden sein."));
      }
      else
      {
        if(reference.getT().length()<1)
        {
          validationResult.addWarning(base + ".t", new Warning(WarningId.INVALID, String.format("Die minimale Länge beträgt %s Zeichen.", 1)));
        }
        else
        {
          if(reference.getT().length()>200)
          {
            validationResult.addWarning(base + ".t", new Warning(WarningId.INVALID, String.format("Die maximale Länge beträgt %s Zeichen.", 200)));
          }
          else
          {
            if(StringUtils.countMatches(reference.getT(), "~") > 1)
            {
              validationResult.addWarning(base +".t", new Warning(WarningId.INVALID, String.format("Das Attribut darf nicht mehr als %s Tildezeichen enthalten (\"~\").", 1)));
            }
          }
        }
      }
      if(reference.getX() != null)
      {
        if(reference.getX().length()<1)
        {
          validationResult.addWarning(base + ".x", new Warning(WarningId.INVALID, String.format("Die minimale Länge beträgt %s Zeichen.", 1)));
        }
        else
        {
          if(reference.getX().length()>200)
          {
            validationResult.addWarning(base + ".x", new Warning(WarningId.INVALID, String.format("Die maximale Länge beträgt %s Zeichen.", 200)));
          }
          else
          {
            if(StringUtils.countMatches(reference.getX(), "~") > 1)
            {
              validationResult.addWarning(base +".x", new Warning(WarningId.INVALID, String.format("Das Attribut darf nicht mehr als %s Tildezeichen enthalten (\"~\").", 1)));
            }
          }
        }
      }
    }

    /**
     * Checks one O object. Most values have a companion field (ai/aid, p/pd, b/bd, w/wd, h/hd,
     * c/cd, x/xd) that is required when the value is set and forbidden when it is not; the
     * companions' own contents are never checked.
     */
    private void validate(O measurement, String base) {
      if(measurement.getAi() != null)
      {
        if(measurement.getAi().length()>50)
        {
          validationResult.addWarning(base + ".ai", new Warning(WarningId.INVALID, String.format("Die maximale Länge beträgt %s Zeichen.", 50)));
        }
        else
        {
          if(measurement.getAi().length()<1)
          {
            validationResult.addWarning(base + ".ai", new Warning(WarningId.INVALID, String.format("Die minimale Länge beträgt %s Zeichen.", 1)));
          }
        }
      }
      // Missing aid with ai set is EMPTY, aid without ai is INVALID, and when both or neither are
      // set nothing is reported.
      if(measurement.getAid() == null && measurement.getAi() != null)
      {
        validationResult.addWarning(base +".aid", new Warning(WarningId.EMPTY, "Das Element muss vorhanden sein."));
      }
      else
      {
        if(measurement.getAid() != null && measurement.getAi() == null)
        {
          validationResult.addWarning(base +".aid", new Warning(WarningId.INVALID, "Das Element darf nicht vorhanden sein."));
        }
      }
      // p and b, when set, must equal the string "1".
      if(measurement.getP() != null && !"1".equals(measurement.getP()))
      {
        validationResult.addWarning(base + ".p", new Warning(WarningId.INVALID, String.format("Das Feld muss folgenden Wert haben: %s", "1")));
      }
      if(measurement.getPd() == null && measurement.getP() != null)
      {
        validationResult.addWarning(base +".pd", new Warning(WarningId.EMPTY, "Das Element muss vorhanden sein."));
      }
      else
      {
        if(measurement.getPd() != null && measurement.getP() == null)
        {
          validationResult.addWarning(base +".pd", new Warning(WarningId.INVALID, "Das Element darf nicht vorhanden sein."));
        }
      }
      if(measurement.getB() != null && !"1".equals(measurement.getB()))
      {
        validationResult.addWarning(base + ".b", new Warning(WarningId.INVALID, String.format("Das Feld muss folgenden Wert haben: %s", "1")));
      }
      if(measurement.getBd() == null && measurement.getB() != null)
      {
        validationResult.addWarning(base +".bd", new Warning(WarningId.EMPTY, "Das Element muss vorhanden sein."));
      }
      else
      {
        if(measurement.getBd() != null && measurement.getB() == null)
        {
          validationResult.addWarning(base +".bd", new Warning(WarningId.INVALID, "Das Element darf nicht vorhanden sein."));
        }
      }
      // w is matched in its string form: 1 to 3 digits without a leading zero, or a single 0, each
      // optionally followed by one decimal digit; "72.5" and "0.5" pass, while "72.55", "1000" and
      // "05" fail.
      if(measurement.getW() != null && !(measurement.getW() + "").matches("((^([1-9][0-9]{0,2})(\\.[0-9])?$)|(^0(\\.[0-9])?$))"))
      {
        validationResult.addWarning(base + ".w", new Warning(WarningId.INVALID, String.format("Der Wert muss größer %s und kleiner %s sein. Es sind maximal %s Nachkommastellen erlaubt", "als 0", "gleich 999", "1")));
      }
      if(measurement.getWd() == null && measurement.getW() != null)
      {
        validationResult.addWarning(base +".wd", new Warning(WarningId.EMPTY, "Das Element muss vorhanden sein."));
      }
      else
      {
        if(measurement.getWd() != null && measurement.getW() == null)
        {
          validationResult.addWarning(base +".wd", new Warning(WarningId.INVALID, "Das Element darf nicht vorhanden sein."));
        }
      }

      // h is numeric and must lie in 10 to 299 inclusive; both bounds pass.
      if(measurement.getH() != null && ( measurement.getH() < 10 || measurement.getH() > 299))
      {
        validationResult.addWarning(base + ".h", new Warning(WarningId.INVALID, String.format("Es muss ein nummerischer Wert zwischen %s und %s angegeben werden.", 10, 299)));
      }
      if(measurement.getHd() == null && measurement.getH() != null)
      {
        validationResult.addWarning(base +".hd", new Warning(WarningId.EMPTY, "Das Element muss vorhanden sein."));
      }
      else
      {
        if(measurement.getHd() != null && measurement.getH() == null)
        {
          validationResult.addWarning(base +".hd", new Warning(WarningId.INVALID, "Das Element darf nicht vorhanden sein."));
        }
      }
      // c in string form must be a single digit with up to two decimals; "7.25" passes, while "10"
      // and "7.255" fail.
      if(measurement.getC() != null && !(measurement.getC() + "").matches("^\\d(\\.\\d\\d?)?$"))
      {
        validationResult.addWarning(base + ".c", new Warning(WarningId.INVALID, String.format("Der Wert muss größer %s und kleiner %s sein. Es sind maximal %s Nachkommastellen erlaubt", "gleich 0", "als 10", "2")));
      }
      // cda may only appear together with c; its absence is never reported.
      if(measurement.getCda() != null)
      {
        if(measurement.getC() == null)
        {
          validationResult.addWarning(base + ".cda", new Warning(WarningId.INVALID, "Das Element darf nicht vorhanden sein."));
        }
      }
      if(measurement.getCd() == null && measurement.getC() != null)
      {
        validationResult.addWarning(base +".cd", new Warning(WarningId.EMPTY, "Das Element muss vorhanden sein."));
      }
      else
      {
        if(measurement.getCd() != null && measurement.getC() == null)
        {
          validationResult.addWarning(base +".cd", new Warning(WarningId.INVALID, "Das Element darf nicht vorhanden sein."));
        }
      }

      // x must be 1 to 77 characters and, unlike the other tilde checks, allows up to two "~".
      if(measurement.getX() != null)
      {
        if(measurement.getX().length()<1)
        {
          validationResult.addWarning(base + ".x", new Warning(WarningId.INVALID, String.format("Die minimale Länge beträgt %s Zeichen.", 1)));
        }
        else
        {
          if(measurement.getX().length()>77)
          {
            validationResult.addWarning(base + ".x", new Warning(WarningId.INVALID, String.format("Die maximale Länge beträgt %s Zeichen.", 77)));
          }else
          {
            if(StringUtils.countMatches(measurement.getX(), "~") > 2)
            {
              validationResult.addWarning(base +".x", new Warning(WarningId.INVALID, String.format("Das Attribut darf nicht mehr als %s Tildezeichen enthalten (\"~\").", 2)));
            }
          }
        }
      }
      if(measurement.getXd() == null && measurement.getX() != null)
      {
        validationResult.addWarning(base +".xd", new Warning(WarningId.EMPTY, "Das Element muss vorhanden sein."));
      }
      else
      {
        if(measurement.getXd() != null && measurement.getX() == null)
        {
          validationResult.addWarning(base +".xd", new Warning(WarningId.INVALID, "Das Element darf nicht vorhanden sein."));
        }
      }
    }

    /**
     * Checks one A object: t only for presence, n required with 1 to 80 characters, s, c, p and e
     * optional with length caps, z five digits, and exactly one of lanr, idf and kik.
     */
    private void validate(A practitioner, String base) {
      if(practitioner.getT() == null)
      {
        validationResult.addWarning(base +".t", new Warning(WarningId.EMPTY, "Das Element muss vorhanden sein."));
      }
      if(practitioner.getN() == null)
      {
        validationResult.addWarning(base +".n", new Warning(WarningId.EMPTY, "Das Element muss vorhanden sein."));
      }
      else
      {
        if(practitioner.getN().length()>80)
        {
          validationResult.addWarning(base + ".n", new Warning(WarningId.INVALID, String.format("Die maximale Länge beträgt %s Zeichen.", 80)));
        }
        else
        {
          if(practitioner.getN().length()<1)
          {
            validationResult.addWarning(base + ".n", new Warning(WarningId.INVALID, String.format("Die minimale Länge beträgt %s Zeichen.", 1)));
          }
        }
      }

      if(practitioner.getS() != null)
      {
        if(practitioner.getS().length()>30)
        {
          validationResult.addWarning(base + ".s", new Warning(WarningId.INVALID, String.format("Die maximale Länge beträgt %s Zeichen.", 30)));
        }
        else
        {
          if(practitioner.getS().length()<1)
          {
            validationResult.addWarning(base + ".s", new Warning(WarningId.INVALID, String.format("Die minimale Länge beträgt %s Zeichen.", 1)));
          }
        }
      }
      // z, when set, must be exactly five digits; "12345" passes, "1234" fails.
      if(practitioner.getZ() != null && !practitioner.getZ().matches("^\\d{5}$"))
      {
        validationResult.addWarning(base + ".z", new Warning(WarningId.INVALID,  String.format("Das Feld muss folgendem Pattern entsprechen: %s", "^\\d{5}$")));
      }
      if(practitioner.getC() != null)
      {
        if(practitioner.getC().length()>20)
        {
          validationResult.addWarning(base + ".c", new Warning(WarningId.INVALID, String.format("Die maximale Länge beträgt %s Zeichen.", 20)));
        }
        else
        {
          if(practitioner.getC().length()<1)
          {
            validationResult.addWarning(base + ".c", new Warning(WarningId.INVALID, String.format("Die minimale Länge beträgt %s Zeichen.", 1)));
          }
        }
      }
      if(practitioner.getP() != null)
      {
        if(practitioner.getP().length()>20)
        {
          validationResult.addWarning(base + ".p", new Warning(WarningId.INVALID, String.format("Die maximale Länge beträgt %s Zeichen.", 20)));
        }
        else
        {
          if(practitioner.getP().length()<1)
          {
            validationResult.addWarning(base + ".p", new Warning(WarningId.INVALID, String.format("Die minimale Länge beträgt %s Zeichen.", 1)));
          }
        }
      }
      if(practitioner.getE() != null)
      {
        if(practitioner.getE().length()>80)
        {
          validationResult.addWarning(base + ".e", new Warning(WarningId.INVALID, String.format("Die maximale Länge beträgt %s Zeichen.", 80)));
        }
        else
        {
          if(practitioner.getE().length()<1)
          {
            validationResult.addWarning(base + ".e", new Warning(WarningId.INVALID, String.format("Die minimale Länge beträgt %s Zeichen.", 1)));
          }
        }
      }
      // lanr, idf and kik exclude each other: each one present is flagged if either of the others
      // is present, so lanr plus kik gives warnings on .lanr and .kik. Only a sole identifier is
      // pattern-checked, lanr and kik as nine digits and idf as seven.
      if(practitioner.getLanr() != null)
      {
        if(practitioner.getIdf() != null || practitioner.getKik() != null)
        {
          validationResult.addWarning(base + ".lanr", new Warning(WarningId.INVALID, "Das Element darf nicht vorhanden sein."));
        }
        else
        {
          if(!practitioner.getLanr().matches(DIGITS_NINE_TIMES))
          {
            validationResult.addWarning(base + ".lanr", new Warning(WarningId.INVALID,  String.format("Das Feld muss folgendem Pattern entsprechen: %s", DIGITS_NINE_TIMES)));
          }
        }
      }

      if(practitioner.getIdf() != null)
      {
        if(practitioner.getLanr() != null || practitioner.getKik() != null)
        {
          validationResult.addWarning(base + ".idf", new Warning(WarningId.INVALID, "Das Element darf nicht vorhanden sein."));
        }
        else
        {
          if(!practitioner.getIdf().matches("^\\d{7}$"))
          {
            validationResult.addWarning(base + ".idf", new Warning(WarningId.INVALID,  String.format("Das Feld muss folgendem Pattern entsprechen: %s", DIGITS_SEVEN_TIMES)));
          }
        }
      }

      // Findings for kik are reported under the ".kik" key.
      if(practitioner.getKik() != null)
      {
        if(practitioner.getLanr() != null || practitioner.getIdf() != null)
        {
          validationResult.addWarning(base + ".kik", new Warning(WarningId.INVALID, "Das Element darf nicht vorhanden sein."));
        }
        else
        {
          if(!practitioner.getKik().matches("^\\d{9}$"))
          {
            validationResult.addWarning(base + ".kik", new Warning(WarningId.INVALID,  String.format("Das Feld muss folgendem Pattern entsprechen: %s", DIGITS_NINE_TIMES)));
          }
        }
      }

      // With none of the three set, the warning goes under base itself, with no field suffix.
      if(practitioner.getLanr() == null && practitioner.getIdf() == null && practitioner.getKik() == null )
      {
        validationResult.addWarning(base , new Warning(WarningId.INVALID,  "Es muss immer genau eines der drei Attribute lanr (Lebenlange Arztnummer), idf (Identifikationsnummer einer Apotheke) und kik (Krankenhaus Institutskennzeichen) vorhanden sein."));
      }
    }

    /**
     * Checks one P object: g and f are required with 1 to 45 characters, egk, b and s are
     * required, and t, v and z are optional with 1 to 20 characters.
     */
    private void validate(P patient, String base) {
      if(patient.getG() == null)
      {
        validationResult.addWarning(base +".g", new Warning(WarningId.EMPTY, "Das Element muss vorhanden sein."));
      }
      else
      {
        if(patient.getG().length()>45)
        {
          validationResult.addWarning(base + ".g", new Warning(WarningId.INVALID, String.format("Die maximale Länge beträgt %s Zeichen.", 45)));
        }
        else
        {
          if(patient.getG().length()<1)
          {
            validationResult.addWarning(base + ".g", new Warning(WarningId.INVALID, String.format("Die minimale Länge beträgt %s Zeichen.", 1)));
          }
        }
      }
      if(patient.getF() == null)
      {
        validationResult.addWarning(base +".f", new Warning(WarningId.EMPTY, "Das Element muss vorhanden sein."));
      }
      else
      {
        if(patient.getF().length()>45)
        {
          validationResult.addWarning(base + ".f", new Warning(WarningId.INVALID, String.format("Die maximale Länge beträgt %s Zeichen.", 45)));
        }
        else
        {
          if(patient.getF().length()<1)
          {
            validationResult.addWarning(base + ".f", new Warning(WarningId.INVALID, String.format("Die minimale Länge beträgt %s Zeichen.", 1)));
          }
        }
      }
      if(patient.getEgk() == null)
      {
        validationResult.addWarning(base +".egk", new Warning(WarningId.EMPTY, "Das Element muss vorhanden sein."));
      }
      else
      {
        // egk must be one upper-case letter followed by nine digits, e.g. "A123456789";
        // versIDhasError compares this same field with the card.
        if(!patient.getEgk().matches("^[A-Z]\\d{9}$"))
        {
          validationResult.addWarning(base + ".egk", new Warning(WarningId.INVALID, String.format("Das Feld muss folgendem Pattern entsprechen: %s", "^[A-Z]\\d{9}$")));
        }
      }

      // A missing b is reported as INVALID rather than EMPTY, and a present b is not checked
      // further.
      if(patient.getB() == null)
      {
        validationResult.addWarning(base + ".b", new Warning(WarningId.INVALID, "Es muss ein gültiges Datum angegeben werden."));
      }
      if(patient.getS() == null)
      {
        validationResult.addWarning(base +".s", new Warning(WarningId.EMPTY, "Das Element muss vorhanden sein."));
      }
      else
      {
        // s must be exactly one of the single letters D, M, W or X.
        if(!patient.getS().matches("^[DMWX]$"))
        {
          validationResult.addWarning(base +".s", new Warning(WarningId.INVALID, String.format("Das Feld muss folgendem Pattern entsprechen: %s", "^[DMWX]$")));
        }
      }
      if(patient.getT() != null)
      {
        if(patient.getT().length()>20)
        {
          validationResult.addWarning(base + ".t", new Warning(WarningId.INVALID, String.format("Die maximale Länge beträgt %s Zeichen.", 20)));
        }
        else
        {
          if(patient.getT().length()<1)
          {
            validationResult.addWarning(base + ".t", new Warning(WarningId.INVALID, String.format("Die minimale Länge beträgt %s Zeichen.", 1)));
          }
        }
      }
      if(patient.getV() != null)
      {
        if(patient.getV().length()>20)
        {
          validationResult.addWarning(base + ".v", new Warning(WarningId.INVALID, String.format("Die maximale Länge beträgt %s Zeichen.", 20)));
        }
        else
        {
          if(patient.getV().length()<1)
          {
            validationResult.addWarning(base + ".v", new Warning(WarningId.INVALID, String.format("Die minimale Länge beträgt %s Zeichen.", 1)));
          }
        }
      }
      if(patient.getZ() != null)
      {
        if(patient.getZ().length()>20)
        {
          validationResult.addWarning(base + ".z", new Warning(WarningId.INVALID, String.format("Die maximale Länge beträgt %s Zeichen.", 20)));
        }
        else
        {
          if(patient.getZ().length()<1)
          {
            validationResult.addWarning(base + ".z", new Warning(WarningId.INVALID, String.format("Die minimale Länge beträgt %s Zeichen.", 1)));
          }
        }
      }
    }

    /**
     * Checks one U object: re and su are optional with caps of 75 and 50 characters, and q is
     * required and must equal one of two literals.
     */
    private void validate(U condition, String base) {
      if(condition.getRe() != null)
      { if(condition.getRe().length()>75)
      {
        validationResult.addWarning(base + ".re", new Warning(WarningId.INVALID, String.format("Die maximale Länge beträgt %s Zeichen.", 75)));
      }
      else
      {
        if(condition.getRe().length()<1)
        {
          validationResult.addWarning(base + ".re", new Warning(WarningId.INVALID, String.format("Die minimale Länge beträgt %s Zeichen.", 1)));
        }
      }
      }
      if(condition.getSu() != null)
      {
        if(condition.getSu().length()>50)
        {
          validationResult.addWarning(base + ".su", new Warning(WarningId.INVALID, String.format("Die maximale Länge beträgt %s Zeichen.", 50)));
        }
        else
        {
          if(condition.getSu().length()<1)
          {
            validationResult.addWarning(base + ".su", new Warning(WarningId.INVALID, String.format("Die minimale Länge beträgt %s Zeichen.", 1)));
          }
        }
      }
      if(condition.getQ() == null)
      {
        validationResult.addWarning(base +".q", new Warning(WarningId.EMPTY, "Das Element muss vorhanden sein."));
      }
      else
      {
        // The comparison is exact and case-sensitive, including the umlaut in the first literal.
        if(!"ärztlich diagnostiziert".equals(condition.getQ()) && !"Eigenangabe".equals(condition.getQ()))
        {
          validationResult.addWarning(base + ".q", new Warning(WarningId.INVALID, String.format("Das Feld muss folgenden Wert haben: %s", "\"ärztlich diagnostiziert\" oder \"Eigenangabe\"")));
        }
      }
    }

    /**
     * Returns true when the egk in mp's P object differs from the card's insured id;
     * StringUtils.equals counts two nulls as equal and null against a value as different.
     * mp.getP() and ehc.getData() must be non-null, or the getter chain throws
     * NullPointerException. Nothing is added to validationResult; the mismatch is only logged.
     */
    public static boolean versIDhasError(MP mp, EHC ehc)
    {
      boolean hasError = false;
      if(!StringUtils.equals(mp.getP().getEgk(), ehc.getData().getInsuredId()))
      {
        // The arguments follow the template order: card value first, then data value.
        LOG.warn(WRONG_EGK, ehc.getData().getInsuredId(), mp.getP().getEgk());
        hasError = true;
      }
      return hasError;
    }

}
