/*
 * Copies a medication plan parsed from the AMTS document's JAXB classes into the same-named
 * classes of the domain json package, one field at a time. The public convert walks the tree from
 * the top down. P, A and O are copied only when present, and the S and U lists go through the
 * generic list helper. Each S entry goes to the MeTyp overload, which picks its concrete kind at
 * run time, and M entries copy their W list the same way. Date fields pass through toDate, and
 * every other value is handed over as the getter returns it. The converter has no fields, so one
 * instance can serve any number of calls.
 */
package de.prinotor.puppetry.controller.amts;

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

import java.util.Date;
import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.xml.datatype.XMLGregorianCalendar;

/**
 * Converts a medication plan read from the AMTS document into the program's own model, on which
 * MpValidator checks the values. An element missing in the document stays null in the model.
 */
public class MpConverter {

    public MP convert(final de.dranovia.ws.fa.amtss.amts_document.v1.MP source) {
        final MP mp = new MP();
        mp.setV(source.getV());
        mp.setAttributeU(source.getAttributeU());
        mp.setL(source.getL());
        mp.setLlcs(source.getLlcs());
        mp.setLccs(source.getLccs());
        mp.setIv(source.getIv());
        mp.setOn(source.getOn());
        mp.setSo(source.getSo());
        mp.setKo(source.getKo());
        // A missing child stays null here because the private overloads dereference their argument
        // without checking it.
        mp.setP(source.getP() != null ? convert(source.getP()) : null);
        mp.setA(source.getA() != null ? convert(source.getA()) : null);
        mp.setO(source.getO() != null ? convert(source.getO()) : null);
        // The S and U lists get no null check, because the helper streams them directly and needs
        // a non-null list. The method reference resolves to the overload that matches the list's
        // element type.
        mp.setS(convert(source.getS(), this::convert));
        mp.setU(convert(source.getU(), this::convert));
        return mp;
    }

    private P convert(final de.dranovia.ws.fa.amtss.amts_document.v1.MP.P source) {
        final P patient = new P();
        patient.setG(source.getG());
        patient.setF(source.getF());
        patient.setEgk(source.getEgk());
        patient.setB(toDate(source.getB()));
        patient.setS(source.getS());
        patient.setT(source.getT());
        patient.setV(source.getV());
        patient.setZ(source.getZ());
        return patient;
    }

    private A convert(final de.dranovia.ws.fa.amtss.amts_document.v1.MP.A source) {
        final A author = new A();
        author.setT(toDate(source.getT()));
        author.setN(source.getN());
        author.setS(source.getS());
        author.setZ(source.getZ());
        author.setC(source.getC());
        author.setP(source.getP());
        author.setE(source.getE());
        author.setLanr(source.getLanr());
        author.setIdf(source.getIdf());
        author.setKik(source.getKik());
        return author;
    }

    private O convert(final de.dranovia.ws.fa.amtss.amts_document.v1.MP.O source) {
        final O parameters = new O();
        parameters.setAi(source.getAi());
        parameters.setAid(source.getAid());
        parameters.setP(source.getP());
        parameters.setPd(source.getPd());
        parameters.setB(source.getB());
        parameters.setBd(source.getBd());
        parameters.setW(source.getW());
        parameters.setWd(source.getWd());
        parameters.setH(source.getH());
        parameters.setHd(source.getHd());
        parameters.setC(source.getC());
        parameters.setCda(source.getCda());
        parameters.setCd(source.getCd());
        parameters.setX(source.getX());
        parameters.setXd(source.getXd());
        return parameters;
    }

    private S convert(final de.dranovia.ws.fa.amtss.amts_document.v1.MP.S source) {
        final S section = new S();
        section.setT(source.getT());
        section.setC(source.getC());
        section.setCs(source.getCs());
        // The entries of all kinds share this one list, and they keep their document order because
        // the MeTyp overload converts them one by one.
        section.setmOrXOrR(convert(source.getMOrXOrR(), this::convert));
        return section;
    }

    private MeTyp convert(final de.dranovia.ws.fa.amtss.amts_document.v1.MeTyp source) {
        final MeTyp entry = new MeTyp();
        // When isSetDm reports the value as unset, null is stored instead of whatever getDm would
        // return.
        entry.setDm(source.isSetDm() ? source.getDm() : null);
        entry.setIed(toDate(source.getIed()));
        entry.setKo(source.getKo());
        // Overloads are chosen at compile time from the static type, which is MeTyp here, so the
        // concrete kind has to be found with instanceof. The cast makes the compiler pick the M
        // overload; without it the call would come back into this method. An entry of none of the
        // three kinds keeps only dm, ied and ko.
        if (source instanceof de.dranovia.ws.fa.amtss.amts_document.v1.MP.S.M) {
            entry.setM(convert((de.dranovia.ws.fa.amtss.amts_document.v1.MP.S.M) source));
        } else if (source instanceof de.dranovia.ws.fa.amtss.amts_document.v1.MP.S.X) {
            final X text = new X();
            text.setT(((de.dranovia.ws.fa.amtss.amts_document.v1.MP.S.X) source).getT());
            entry.setX(text);
        } else if (source instanceof de.dranovia.ws.fa.amtss.amts_document.v1.MP.S.R) {
            final R prescription = new R();
            prescription.setT(((de.dranovia.ws.fa.amtss.amts_document.v1.MP.S.R) source).getT());
            prescription.setX(((de.dranovia.ws.fa.amtss.amts_document.v1.MP.S.R) source).getX());
            entry.setR(prescription);
        }
        return entry;
    }

    private M convert(final de.dranovia.ws.fa.amtss.amts_document.v1.MP.S.M source) {
        final M medication = new M();
        medication.setP(source.getP());
        medication.setPs(source.getPs());
        // The W list goes through the same helper, so a null list is not allowed here either.
        medication.setW(convert(source.getW(), this::convert));
        medication.setA(source.getA());
        medication.setF(source.getF());
        medication.setFs(source.getFs());
        medication.setFd(source.getFd());
        medication.setM(source.getM());
        medication.setD(source.getD());
        medication.setV(source.getV());
        medication.setH(source.getH());
        medication.setT(source.getT());
        medication.setDu(source.getDu());
        medication.setDus(source.getDus());
        medication.setDud(source.getDud());
        medication.setI(source.getI());
        medication.setR(source.getR());
        medication.setX(source.getX());
        return medication;
    }

    private W convert(final de.dranovia.ws.fa.amtss.amts_document.v1.MP.S.M.W source) {
        final W ingredient = new W();
        ingredient.setW(source.getW());
        ingredient.setS(source.getS());
        ingredient.setGwe(source.getGwe());
        return ingredient;
    }

    private U convert(final de.dranovia.ws.fa.amtss.amts_document.v1.MP.U source) {
        final U condition = new U();
        condition.setRe(source.getRe());
        condition.setSu(source.getSu());
        condition.setQ(source.getQ());
        return condition;
    }

    /**
     * Maps the elements in list order and collects them into a new list, so later changes to the
     * source do not reach the model. An empty source gives an empty list.
     */
    private static <T, R> List<R> convert(final List<T> source, final Function<T, R> converter) {
        return source.stream().map(converter).collect(Collectors.toList());
    }

    /**
     * toGregorianCalendar uses the value's own time zone offset, or the JVM default zone when the
     * value has none. That zone decides the resulting Date instant. A null calendar gives null.
     */
    private static Date toDate(final XMLGregorianCalendar calendar) {
        return calendar != null ? calendar.toGregorianCalendar().getTime() : null;
    }
}
