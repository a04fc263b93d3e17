/*
 * Licence-related constants: a product code string, a set of licence features, a set of
 * applications and the property keys used with a licence or configuration. Each feature and
 * application constant wraps one library object, created once when the enum is initialised and
 * returned on every call. PuppetryInfo reads the manufacturer and reference-number keys from a
 * licence's properties.
 */
package de.prinotor.puppetry.domain;

import de.prinotor.commons.licence.Application;
import de.prinotor.commons.licence.Feature;

public interface ProductInfo
{
	public static final String PRODUCT_CODE = "de.prinotor.kops.v3.1";

	public enum Features
	{
		LIVE("Live"), ADMIN("Admin"), SUPER_ADMIN("SuperAdmin"), TEST_CASE("TestCase"), NO_SOAP_SCHEMA_VAL("NoSOAPSchemaValidation"), ENC_SERVICE_NO_ENC("EncryptionServiceNoEncryption");

		private final Feature feature;

		/**
		 * The Feature is built once per constant, so feature() and code() always go through the
		 * same instance.
		 */
		Features(String name)
		{
			this.feature = new Feature(name);
		}

		public Feature feature()
		{
			return feature;
		}

		public String code()
		{
			return feature().getCode();
		}
	}

	public enum Applications
	{
		/**
		 * EMP_AMTS passes the display name "eMP | AMTS" unchanged, spaces and bar included.
		 */
		VSDM("VSDM"), NFDM("NFDM"), EMP_AMTS("eMP | AMTS"), KIM("KIM"), EPA("ePA"), TBAUTH("TBAuth"), QES("QES");

		private final Application application;

		Applications(String name)
		{
			this.application = new Application(name);
		}

		public Application application()
		{
			return application;
		}
		
		public String getName()
		{
			return application().getName();
		}
	}

	public enum Values
	{
		MANUFACTURER("manufacturer"),
		REFERENCE_NUMBER("referencenumber"),
		
		/**
		 * Keys are plain strings used for lookups, so renaming one changes which entry is read.
		 */
		CONFIG_FOLDER("config"), CONFIG_PROTECTION_PUBLIC_KEY("config.key"), CONFIG_PROTECTION_PRIVATE_KEY("config.signer");

		private final String key;

		Values(String key)
		{
			this.key = key;
		}

		public String getKey()
		{
			return key;
		}
	}
}
