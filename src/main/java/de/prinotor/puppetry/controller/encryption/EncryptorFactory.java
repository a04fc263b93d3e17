/*
 * Chooses and builds a DocumentEncryptor for an EncryptionType: CMS, XMLEnc and S_MIME each get a
 * new encryptor bound to the runtime registry, which is read from the controller on every call.
 */
package de.prinotor.puppetry.controller.encryption;

import de.prinotor.puppetry.controller.PuppetryController;
import de.prinotor.puppetry.domain.ConnectorException;
import de.prinotor.puppetry.domain.config.connection.ConError;

import lombok.SneakyThrows;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EncryptorFactory {

    private static final Logger LOG = LoggerFactory.getLogger(EncryptorFactory.class);

    private final PuppetryController controller;

    public EncryptorFactory(PuppetryController controller) {
        this.controller = controller;
    }

    /**
     * The factory reads the controller through this getter instead of the field, so a subclass
     * that overrides it changes where the runtime registry comes from.
     */
    protected PuppetryController getController() {
        return controller;
    }

    @SneakyThrows
    public DocumentEncryptor createEncryptor(EncryptionType encryptionType) {
        DocumentEncryptor encryptor;
        // A null encryptionType throws NullPointerException from the switch itself. The default
        // branch is reached only by a constant that is not listed here.
        switch (encryptionType) {
            case CMS:
                // Nothing is cached, so two calls with the same type return two distinct
                // encryptors.
                encryptor = new CmsDocumentEncryptor(getController().getRuntimeRegistry());
                break;
            case XMLEnc:
                encryptor = new XmlEncEncryptor(getController().getRuntimeRegistry());
                break;
            case S_MIME:
                encryptor = new SmimeEncryptor(getController().getRuntimeRegistry());
                break;
            default:
                // The unsupported type is logged before the E4000_SYNTAX error is raised.
                LOG.error("EncryptionType " + encryptionType + " is not supported");
                throw new ConnectorException(ConError.E4000_SYNTAX);
        }
        return encryptor;
    }
}
