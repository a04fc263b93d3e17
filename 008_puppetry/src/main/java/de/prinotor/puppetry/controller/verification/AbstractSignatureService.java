/*
 * Base for SignatureService implementations. It keeps the controller given at construction and
 * hands it to subclasses through getController, leaving sign and verify to them.
 */
package de.prinotor.puppetry.controller.verification;

import de.prinotor.puppetry.controller.PuppetryController;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractSignatureService implements SignatureService {

    private static final Logger LOG = LoggerFactory.getLogger(AbstractSignatureService.class);

    private final PuppetryController controller;

    public AbstractSignatureService(PuppetryController controller) {

        this.controller = controller;
    }

    protected PuppetryController getController() {

        return this.controller;
    }
}
