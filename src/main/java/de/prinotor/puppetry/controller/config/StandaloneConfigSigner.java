/*
 * Command-line tool that signs config files with the private key carried in a licence file. main
 * takes three positional arguments: the config file or user folder, the licence file, and the
 * output location. A single file is signed into the output file. A folder is walked through
 * ConfigLocator, and each existing test data, application config and repository file is signed
 * into a mirrored layout under the output folder.
 */
package de.prinotor.puppetry.controller.config;

import de.prinotor.commons.validation.Preconditions;
import de.prinotor.commons.licence.Licence;
import de.prinotor.commons.licence.LicenceManager;
import de.prinotor.puppetry.controller.ConfigLocator;
import de.prinotor.puppetry.domain.ProductInfo;
import de.prinotor.puppetry.domain.config.Application;
import de.prinotor.puppetry.domain.config.TestData;

import java.io.File;
import java.nio.file.Files;
import java.security.PrivateKey;

import lombok.SneakyThrows;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StandaloneConfigSigner
{
  private final static Logger LOG = LoggerFactory.getLogger(StandaloneConfigSigner.class);

  /**
   * Name of the subfolder for protected files; it is looked up in the input folder and reused as
   * the output subfolder name.
   */
  private final static String ENVIRONMENT_FOLDER = "Environment";


  /**
   * Config Signer
   * @param pArgs Argumente -configFile -licenceFile -targetFile
   */
  @SneakyThrows
  public static void main(String[] pArgs) {

    // Arguments are positional; when there are not exactly three, the usage text is printed and
    // the process exits with -1.
    if (pArgs.length != 3)
    {
      System.out.println("Es müssen die folgenden Parameter übergeben werden:");
      System.out.println("\t-configFile (XML-Datei oder ein bestimmter User-Ordner mit den verschiedenen Konfigurations-Dateien)");
      System.out.println("\t-licenceFile");
      System.out.println("\t-targetFile");
      System.exit(-1);
    }

    String configFile = pArgs[0];
    String licenceFile = pArgs[1];
    String targetFile = pArgs[2];

    // SneakyThrows lets any failure here or below, such as an unreadable licence, end the program
    // with that exception.
    Licence licence = LicenceManager.getInstance().loadLicence("de.prinotor.kops.v3.1", new File(licenceFile));
    LOG.debug(licence.toString());

    String privateKeyPEM = licence.getProperties().getProperty(ProductInfo.Values.CONFIG_PROTECTION_PRIVATE_KEY.getKey());
    // The licence must carry the config protection private key as PEM; a missing value is rejected
    // before the key is parsed.
    Preconditions.REQUIRED.check(privateKeyPEM);
    PrivateKey privateKey = ConfigSigner.readPrivateKey(privateKeyPEM);

    ConfigSigner configSigner = new ConfigSigner(privateKey);

    File configFileParameter = new File(configFile);
    if (configFileParameter.isDirectory())
    {
      ConfigLocator configLocator = ConfigLocator.getInstance();

      File protectedDir = new File(configFileParameter, ENVIRONMENT_FOLDER);

      File testDataFile = configLocator.locate(protectedDir, TestData.class);
      if (testDataFile.exists())
      {
        byte[] signed  = configSigner.sign(Files.readAllBytes(testDataFile.toPath()));

        // Example: test data found in "in/Environment" is written to "out/Environment" under its
        // original file name.
        File targetPath = new File(targetFile, protectedDir.getName());
        targetPath.mkdirs();
        Files.write(new File(targetPath, testDataFile.getName()).toPath(), signed);
      }

      for (Application application : Application.values())
      {
        File configFileIn = configLocator.getConfigFile(configFileParameter, application);

        // Each application writes to "target/application folder/Environment"; the folder is
        // created only when one of its files exists.
        File configFileOut = new File(new File(targetFile, application.getFoldername()), protectedDir.getName());

        if (configFileIn.exists())
        {
          byte[] signed = configSigner.sign(Files.readAllBytes(configFileIn.toPath()));

          configFileOut.mkdirs();
          Files.write(new File(configFileOut, configFileIn.getName()).toPath(), signed);
        }

        File repository = configLocator.getRepositoryFile(configFileParameter, application);

        if (repository.exists())
        {
          byte[] signed  = configSigner.sign(Files.readAllBytes(repository.toPath()));

          configFileOut.mkdirs();
          Files.write(new File(configFileOut, repository.getName()).toPath(), signed);
        }
      }
    }
    else
    {
      // In this case the target argument names the output file itself, not a folder.
      byte[] signed = configSigner.sign(Files.readAllBytes(new File(configFile).toPath()));

      Files.write(new File(targetFile).toPath(), signed);
    }
  }
}
