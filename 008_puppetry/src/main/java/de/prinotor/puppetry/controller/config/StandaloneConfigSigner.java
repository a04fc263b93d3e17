package de.prinotor.puppetry.controller.config;

import de.prinotor.commons.licence.Licence;
import de.prinotor.commons.licence.LicenceManager;
import de.prinotor.commons.validation.Validation;
import de.prinotor.puppetry.domain.ProductInfo;

import java.io.File;
import java.nio.file.Files;
import java.security.PrivateKey;

import lombok.SneakyThrows;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class allows to sign configs stand alone from the command line.
 *
 */
public class StandaloneConfigSigner {

    private static final Logger log = LoggerFactory.getLogger(StandaloneConfigSigner.class);

    /**
     * Sign the incoming config and output the signed one.
     *
     * @param args the input config file, the licence file and the output file
     */
    @SneakyThrows
    public static void main(String[] args) {
        // Arguments are positional: input config, licence file, output file. Fewer than three
        // throws before anything is read.
        String inFile = args[0];
        String licenceFile = args[1];
        String outFile = args[2];

        Licence licence = LicenceManager.getInstance().loadLicence("de.prinotor.puppetry", new File(licenceFile));
        log.debug(licence.toString());

        String encodedPrivateKey = licence.getProperties().getProperty(ProductInfo.Values.CONFIG_PROTECTION_PRIVATE_KEY.getKey());
        Validation.STRING.check(encodedPrivateKey);

        PrivateKey privateKey = ConfigSigner.parsePrivateKey(encodedPrivateKey);

        byte[] rawConfig = Files.readAllBytes(new File(inFile).toPath());

        ConfigSigner signer = new ConfigSigner(privateKey);
        // If signing fails with a checked error, resign logs it and returns the input bytes
        // unchanged, so the output file then equals the input.
        byte[] signedConfig = signer.resign(rawConfig);

        // The output file is created or overwritten.
        Files.write(new File(outFile).toPath(), signedConfig);
    }
}
