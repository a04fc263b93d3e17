/*
 * Checks the medication entries of an emergency data document (NFD) for forbidden attribute
 * combinations and too many tildes, recording each violation as an INVALID warning keyed by a
 * dotted path. invokeCheck walks the entries and hands each M and R part to checkM or checkR.
 * These report through the create…Fault helpers into the one result field of the instance.
 * checkNFD runs a fresh validator per document, because warnings pile up on an instance.
 */
package de.prinotor.puppetry.domain.validation.nfdm;

import de.prinotor.puppetry.domain.validation.CardValidationResult;
import de.prinotor.puppetry.domain.validation.Warning;
import de.prinotor.puppetry.domain.validation.WarningId;
import de.dranovia.ws.fa.nfds.nfd_document.v1.NFDDocument;
import de.dranovia.ws.fa.nfds.nfd_document.v1.Notfalldaten;

import java.util.Arrays;
import java.util.List;
import java.util.Optional;

import org.apache.commons.lang.StringUtils;

public class NFDValidator
{
    public static final String MEDIKAMENT_MIT_P_NR_OHNE_WIRKSTOFF = "Falls das Attribut p angegeben ist, muss mindestens ein Element W mit den Attributen w und (s oder gwe) angegeben werden.";
    public static final String TO_MUCH_TILDE_IN_REZEPT = "Element Rezeptur: Das Attribut t darf nicht mehr als 1 Tildezeichen enthalten (\"~\").";
    public static final String TO_MUCH_TILDE_IN_MEDIKATIONSEINTRAG = "Element Medikationseintrag: Das Attribut i darf nicht mehr als ein Tildezeichen enthalten (\"~\").";
    public static final String X_XOR_Y = "Die Attribute %s und %s dürfen nicht gleichzeitig angegeben werden.";
    public static final String X_XNOR_Y = "Die Attribute %s und %s müssen beide null oder ungleich null sein.";
    public static final String DEFAULT_PS = "BMP v2.4, Kap 8.3.1, Tab 3";
    public static final String DEFAULT_FS = "BMP v2.4, Anh 3, Tab 8";

    /**
     * Shared by all checks of an instance, so a second invokeCheck on the same instance adds to
     * the earlier warnings.
     */
    final CardValidationResult result = new CardValidationResult();

    public CardValidationResult invokeCheck(final NFDDocument document)
    {
        // A document without Notfalldaten, or with no entry list, leads to an empty result with no
        // warnings.
        Optional<List<Notfalldaten.NFDMedikationseintrag>> eintraege = Optional.ofNullable(document.getNotfalldaten()).map(Notfalldaten::getNFDMedikationseintrag);
        String nfdRootPath = "NFD_Document.Notfalldaten";
        if (eintraege.isPresent())
        {
            List<Notfalldaten.NFDMedikationseintrag> eintragList = eintraege.orElse(Arrays.asList());
            int i = 0;
            for (Notfalldaten.NFDMedikationseintrag eintrag : eintragList)
            {
                // The field path is built from the root, ".NFD_Medikationseintrag.", the counter
                // and ".M", so an f/fd clash on the first checked part lands under
                // "NFD_Document.Notfalldaten.NFD_Medikationseintrag.0.M.f".
                if ( eintrag.isSetM() )
                {
                    checkM(nfdRootPath + ".NFD_Medikationseintrag." + i++ + ".M", eintrag.getM());
                }
                if (eintrag.isSetR() )
                {
                    checkR(nfdRootPath + ".NFD_Medikationseintrag." + i++ + ".R", eintrag.getR());
                }
            }
        }

        return result;
    }

    private void checkR(final String rootpath, final Notfalldaten.NFDMedikationseintrag.R value)
    {
        if ( value.isSetT() )
        {
            // Only more than one tilde is a fault: "a~b" passes, while "a~b~c", with two tildes,
            // adds the warning.
            if (StringUtils.countMatches(value.getT(), "~") > 1)
            {
                createFault(rootpath + ".T", TO_MUCH_TILDE_IN_REZEPT);
            }
        }
    }

    private void checkM(final String rootPath, final Notfalldaten.NFDMedikationseintrag.M value)
    {
        if ( value.isSetF() && value.isSetFd() )
        {
            createXORFault(rootPath + ".f", "f", "fd");
        }

        if ( value.isSetDu() && value.isSetDud() )
        {
            createXORFault(rootPath + ".du", "du", "dud");
        }

        // Together with the next if, this warns when exactly one of f and fs is set; both set or
        // both absent pass.
        if ( value.isSetF() && !value.isSetFs() )
        {
            createXNORFault(rootPath + ".f", "f", "fs");
        }
        if ( !value.isSetF() && value.isSetFs() )
        {
            createXNORFault(rootPath + ".f", "f", "fs");
        }

        // The same exactly-one rule as for f and fs, here for p and ps, reported under the ".p"
        // path.
        if ( value.isSetP() && !value.isSetPs() )
        {
            createXNORFault(rootPath + ".p", "p", "ps");
        }
        if ( !value.isSetP() && value.isSetPs() )
        {
            createXNORFault(rootPath + ".p", "p", "ps");
        }

        if ( value.isSetD() && value.isSetT() )
        {
            createXORFault(rootPath + ".d", "d", "t");
        }

        if ( value.isSetM() && value.isSetT() )
        {
            createXORFault(rootPath + ".m", "m", "t");
        }

        if ( value.isSetV() && value.isSetT() )
        {
            createXORFault(rootPath + ".v", "v", "t");
        }

        // A set p needs at least one W that checkWirkstoff accepts; with an empty W list the count
        // is 0 and the warning is added.
        if ( value.isSetP() && value.getW().stream().filter(this::checkWirkstoff).count() == 0 )
        {
            createFault(rootPath + ".P", MEDIKAMENT_MIT_P_NR_OHNE_WIRKSTOFF);
        }

        int i = 0;
        for ( Notfalldaten.NFDMedikationseintrag.M.W wirkstoff : value.getW() )
        {
            // The path index i is the position of the W in the list, counted from 0 and advanced
            // for every W, flagged or not.
            if ( wirkstoff.isSetS() && wirkstoff.isSetGwe() )
            {
                createXORFault(rootPath+".W."+i, "s", "gwe");
            }
            i++;
        }

        if ( value.isSetH() && value.isSetT() )
        {
            createXORFault(rootPath+".h", "h", "t");
        }

        // StringUtils.countMatches counts zero matches in a null string, so an absent i never
        // triggers this warning.
        if (StringUtils.countMatches(value.getI(), "~") > 1)
        {
            createFault(rootPath+".I", TO_MUCH_TILDE_IN_MEDIKATIONSEINTRAG);
        }
    }

    private boolean checkWirkstoff(Notfalldaten.NFDMedikationseintrag.M.W w)
    {
        final boolean setW = w.isSetW();
        final boolean setGwe = w.isSetGwe();
        final boolean setS = w.isSetS();
        // The W attribute itself must be set, plus gwe or s; a W with gwe and s but no w is not
        // accepted.
        return setW && (setGwe || setS);
    }

    private void createXORFault(String path, String x, String y)
    {
        String msg = String.format(X_XOR_Y, x, y);
        // Several warnings on the same path are appended to that path's list in the result rather
        // than replacing it.
        result.addWarning(path, new Warning(WarningId.INVALID, msg));
    }

    private void createXNORFault(String path, String x, String y)
    {
        String msg = String.format(X_XNOR_Y, x, y);
        result.addWarning(path, new Warning(WarningId.INVALID, msg));
    }

    private void createFault(String path, String msg)
    {
        result.addWarning(path, new Warning(WarningId.INVALID, msg));
    }

    public static CardValidationResult checkNFD(NFDDocument body)
    {
        // A new instance per call keeps the warnings of each document apart.
        return new NFDValidator().invokeCheck(body);
    }
}
