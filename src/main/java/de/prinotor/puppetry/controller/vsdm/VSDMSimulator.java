package de.prinotor.puppetry.controller.vsdm;

import de.prinotor.puppetry.controller.exception.ControllerException;
import de.prinotor.puppetry.domain.config.card.EHC;

/**
 * The simulated online check of the VSDM: at the end of ReadVSD the Prüfungsnachweis (PN) of
 * the eGK is written anew.
 */
public final class VSDMSimulator {

    private static final VSDMSimulator instance = new VSDMSimulator();

    private final PnGenerator pnGenerator = new PnGenerator(new CdmV52Mapper());

    private VSDMSimulator() {
    }

    public static VSDMSimulator getInstance() {
        return instance;
    }

    public PnGenerator getPnGenerator() {
        return pnGenerator;
    }

    /**
     * Writes the PN of an online check into the eGK's XML data, with the time of the check.
     */
    public static final class PnGenerator {

        private final AbstractXmlMapper mapper;

        PnGenerator(AbstractXmlMapper mapper) {
            this.mapper = mapper;
        }

        /**
         * With the connector online the PN is the one the card's PN setting selects; offline the
         * check could not reach the service, so an update or a failed online certificate check
         * gives the PN of a check that was not possible. The card's PN setting stays; a PN that
         * cannot be written leaves the card without one.
         */
        public void generatePn(EHC ehc, boolean connectorOnline) throws ControllerException {
            mapper.writePn(ehc, connectorOnline);
        }
    }
}
