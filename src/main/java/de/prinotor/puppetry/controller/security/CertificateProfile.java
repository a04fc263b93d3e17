/*
 * Describes each certificate type: key length, extended key usages, policy OIDs, qualification,
 * profession and subject naming. Each constant passes its values through a chain of overloaded
 * constructors that wrap single values into arrays and prefix a lone policy OID with
 * OID_POLICY_GEM_OR_CP, ending in the constructor that stores them. A profile gives two subject
 * names: getSubjectName returns one fixed name built once from the last constructor argument,
 * while subjectFor builds one per card and is overridden by most constants. requiresQes is true
 * only for HP_QES.
 */
package de.prinotor.puppetry.controller.security;

import de.prinotor.dranovia.commons.DranoviaOid;
import de.prinotor.dranovia.commons.Profession;
import de.prinotor.puppetry.domain.config.card.Card;
import de.prinotor.puppetry.domain.config.card.EHC;
import de.prinotor.puppetry.domain.config.card.ehc.VSDMData;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.KeyPurposeId;
import org.bouncycastle.asn1.x509.PolicyInformation;

/**
 * Certificate profiles: key length, extended key usages, certificate policies, profession and
 * subject names per certificate type.
 */
public enum CertificateProfile
{
	/**
	 * Built by the constructor without key purposes or policies, so getKeyPurposes returns null
	 * and getPolicyInformations an empty array.
	 */
	CA_HUMAN(true, 6, true, null, false, Constants.HUMAN_CA1_NAME)
	{
		@Override
		public X500Name subjectFor(Card card)
		{
			return CertificateProfile.caSubjectName(Constants.HUMAN_CA1_NAME);
		}
	},

	/**
	 * Goes through the single-purpose constructor, giving key purposes {clientAuth} and policies
	 * {OID_POLICY_GEM_OR_CP, OID_EGK_AUT}.
	 */
	EGK_AUT(false, 160, KeyPurposeId.id_kp_clientAuth, DranoviaOid.OID_EGK_AUT, true,
			Profession.VERSICHERTER, false, Constants.HUMAN_CA1_NAME)
	{
		@Override
		public X500Name subjectFor(Card card)
		{
			return insuredSubject(card);
		}
	},
	/**
	 * The single-OID constructor leaves key purposes null but still yields policies
	 * {OID_POLICY_GEM_OR_CP, OID_EGK_ENC}.
	 */
	EGK_ENC(false, 48, DranoviaOid.OID_EGK_ENC, true, Profession.VERSICHERTER,
			false, Constants.HUMAN_CA1_NAME)
	{
		@Override
		public X500Name subjectFor(Card card)
		{
			return insuredSubject(card);
		}
	},

	SMC_AUT(false, 160, KeyPurposeId.id_kp_clientAuth, DranoviaOid.OID_SMC_B_AUT, true,
			Profession.PRAXIS_ARZT, true, Constants.HUMAN_CA1_NAME)
	{
		@Override
		public X500Name subjectFor(Card card)
		{
			return smcSubject(card);
		}
	},
	SMC_ENC(false, 48, DranoviaOid.OID_SMC_B_ENC, true, Profession.PRAXIS_ARZT,
			true, Constants.HUMAN_CA1_NAME)
	{
		@Override
		public X500Name subjectFor(Card card)
		{
			return smcSubject(card);
		}
	},
	SMC_OSIG(false, 64, DranoviaOid.OID_SMC_B_OSIG, true, Profession.PRAXIS_ARZT,
			true, Constants.HUMAN_CA1_NAME)
	{
		@Override
		public X500Name subjectFor(Card card)
		{
			return smcSubject(card);
		}
	},

	/**
	 * Both arrays go straight to the storing constructor, so the policies are exactly the two
	 * listed and no OID_POLICY_GEM_OR_CP is added.
	 */
	HP_AUT(false, 160,
			new KeyPurposeId[]
			{KeyPurposeId.id_kp_clientAuth, KeyPurposeId.id_kp_emailProtection},
			new DranoviaOid[]
			{DranoviaOid.OID_POLICY_HBA_CP, DranoviaOid.OID_HBA_AUT}, true,
			Profession.ARZT, true, Constants.HUMAN_CA1_NAME)
	{
		@Override
		public X500Name subjectFor(Card card)
		{
			return hbaSubject(card);
		}
	},
	HP_ENC(false, 48, new DranoviaOid[]
	{DranoviaOid.OID_POLICY_HBA_CP, DranoviaOid.OID_HBA_ENC}, true,
			Profession.ARZT, true, Constants.HUMAN_CA1_NAME)
	{
		@Override
		public X500Name subjectFor(Card card)
		{
			return hbaSubject(card);
		}
	},
	HP_QES(false, 64, new DranoviaOid[]
	{DranoviaOid.OID_POLICY_HBA_CP, DranoviaOid.OID_HBA_QES,
			DranoviaOid.OID_POLICY_CPME, DranoviaOid.OID_POLICY_COMMONPKI_CP_ACCREDITED}, true,
			Profession.ARZT, true, Constants.HUMAN_CA1_NAME)
	{
		@Override
		public boolean requiresQes()
		{
			return true;
		}

		@Override
		public X500Name subjectFor(Card card)
		{
			return hbaSubject(card);
		}
	},

	/**
	 * subjectFor ignores the card and returns the fixed test DN. getSubjectName instead holds the
	 * CA-form name built from the comma-free string given here.
	 */
	SMCK_NK(false, 160, KeyPurposeId.id_kp_clientAuth, DranoviaOid.OID_NK_VPN, true,
			Profession.NK, false, "C.SAMPLE.KOMP-CA1 TEST-ONLY")
	{
		@Override
		public X500Name subjectFor(Card card)
		{
			return new X500Name(testIssuerDn);
		}
	},
	SMCK_AK(false, 160,
			new KeyPurposeId[]
			{KeyPurposeId.id_kp_clientAuth, KeyPurposeId.id_kp_serverAuth},
			DranoviaOid.OID_AK_AUT, true, Profession.AK, false,
			"C.SAMPLE.KOMP-CA2 TEST-ONLY")
	{
		@Override
		public X500Name subjectFor(Card card)
		{
			return new X500Name(testIssuerDn);
		}
	},
	/**
	 * The policy OID is null, so policies stay null. The subject argument contains commas and is
	 * parsed as a full DN, and subjectFor falls back to the default test name.
	 */
	PVS(false, 232, KeyPurposeId.id_kp_clientAuth, null, false, null, false, CertificateProfile.testIssuerDn),

	// Certificate profile for ZD-TLS-S
	ZD_TLS_S(false, 160, new KeyPurposeId[]
	{KeyPurposeId.id_kp_serverAuth}, new DranoviaOid[]
			{DranoviaOid.OID_POLICY_GEM_OR_CP, DranoviaOid.OID_ZD_TLS_S}, true, Profession.VZD_TI,
			false, "CN=Test-Cert, OU=Samplecorp, C=DE");

	public static class Constants
	{
		static final String HUMAN_CA1_NAME = "C.SAMPLE.HUMAN-CA1 TEST-ONLY";
	}

	/**
	 * The concatenation gives the OID "1.3.36.8.3.3".
	 */
	public static final ASN1ObjectIdentifier policyOid = new ASN1ObjectIdentifier(
			"1.3.36.8.3." + 3);
	/**
	 * Contains commas, so the constructor parses it as a complete DN rather than wrapping it in
	 * the CA form.
	 */
	private static final String testIssuerDn = "CN=80276882950010000233, O=Samplecorp GmbH, C=DE";
	private final boolean critical;
	private final int keyLength;
	private final KeyPurposeId[] keyPurposes;
	private final DranoviaOid[] policies;
	private final boolean qualified;
	private final Profession profession;
	private final boolean subjectIdEnabled;
	private final X500Name subjectName;

	/**
	 * Only CA_HUMAN uses this form; both arrays become null.
	 */
	CertificateProfile(boolean critical, int keyLength, boolean qualified, Profession profession,
			boolean subjectIdEnabled, String subjectCn)
	{
		this(critical, keyLength, (KeyPurposeId[]) null, (DranoviaOid[]) null, qualified, profession,
				subjectIdEnabled, subjectCn);
	}

	/**
	 * Wraps the key purpose in a one-element array and forwards to the single-OID overload below,
	 * which adds the base policy.
	 */
	CertificateProfile(boolean critical, int keyLength, KeyPurposeId keyPurpose,
			DranoviaOid policyOid, boolean qualified, Profession profession, boolean subjectIdEnabled,
			String subjectCn)
	{
		this(critical, keyLength, new KeyPurposeId[]
		{keyPurpose}, policyOid, qualified, profession, subjectIdEnabled, subjectCn);
	}

	/**
	 * The KeyPurposeId[] cast on null selects the single-OID overload, so the base policy is still
	 * prefixed.
	 */
	CertificateProfile(boolean critical, int keyLength, DranoviaOid policyOid,
			boolean qualified, Profession profession, boolean subjectIdEnabled, String subjectCn)
	{
		this(critical, keyLength, (KeyPurposeId[]) null, policyOid, qualified, profession,
				subjectIdEnabled, subjectCn);
	}

	/**
	 * Policy arrays are kept as given, without the base policy, as for HP_ENC and HP_QES.
	 */
	CertificateProfile(boolean critical, int keyLength, DranoviaOid[] policyOids,
			boolean qualified, Profession profession, boolean subjectIdEnabled, String subjectCn)
	{
		this(critical, keyLength, (KeyPurposeId[]) null, policyOids, qualified, profession,
				subjectIdEnabled, subjectCn);
	}

	/**
	 * A non-null OID becomes {OID_POLICY_GEM_OR_CP, policyOid}, as for SMC_AUT. A null OID, as for
	 * PVS, leaves policies null.
	 */
	CertificateProfile(boolean critical, int keyLength, KeyPurposeId[] keyPurposes,
			DranoviaOid policyOid, boolean qualified, Profession profession, boolean subjectIdEnabled,
			String subjectCn)
	{
		this(critical, keyLength, keyPurposes,
				policyOid != null ? new DranoviaOid[]
				{DranoviaOid.OID_POLICY_GEM_OR_CP, policyOid} : null,
				qualified, profession, subjectIdEnabled, subjectCn);
	}

	CertificateProfile(boolean critical, int keyLength, KeyPurposeId[] keyPurposes,
			DranoviaOid[] policyOids, boolean qualified, Profession profession, boolean subjectIdEnabled,
			String subjectCn)
	{
		this.critical = critical;
		this.keyLength = keyLength;
		this.keyPurposes = keyPurposes;
		this.policies = policyOids;
		this.qualified = qualified;
		this.profession = profession;
		this.subjectIdEnabled = subjectIdEnabled;
		// Built in the CA form from subjectCn unless subjectCn is already a full DN, independent
		// of what subjectFor(card) returns.
		this.subjectName = subjectCn.contains(",") ? new X500Name(subjectCn)
				: caSubjectName(subjectCn);
	}

	/**
	 * For example, "C.SAMPLE.HUMAN-CA1 TEST-ONLY" becomes "CN=C.SAMPLE.HUMAN-CA1 TEST-ONLY,
	 * OU=Samplecorp-CA der Telematikinfrastruktur, O=Samplecorp GmbH, C=DE".
	 */
	private static X500Name caSubjectName(String name)
	{
		return new X500Name("CN=" + name + ", OU=" + "Samplecorp-CA der Telematikinfrastruktur"
				+ ", O=" + "Samplecorp GmbH" + ", C=DE");
	}

	/**
	 * Starts with the holder name as both given name and surname plus fixed sample IDs. Each value
	 * is then replaced separately when the card is an EHC with data and that field is non-null. An
	 * EHC with only a given name gets SURNAME equal to the holder name, and CN is always the
	 * holder name.
	 */
	public static X500Name insuredSubject(Card card)
	{
		VSDMData vsdmData = null;
		if (card instanceof EHC)
		{
			vsdmData = ((EHC) card).getData();
		}
		String gn = card.getCardHolderName();
		String sn = card.getCardHolderName();
		String id = "I110102616";
		String sac = "100602360";
		if (vsdmData != null)
		{
			gn = vsdmData.getGivenName() != null ? vsdmData.getGivenName() : gn;
			sn = vsdmData.getSurname() != null ? vsdmData.getSurname() : sn;
			id = vsdmData.getInsuredId() != null ? vsdmData.getInsuredId() : id;
			sac = vsdmData.getInsuranceId() != null ? vsdmData.getInsuranceId() : sac;
		}
		return new X500Name(
				"CN=" + card.getCardHolderName() + ", GIVENNAME=" + gn + ", SURNAME="
						+ sn + ", OU=" + id + ", OU=" + sac + ", O=Samplecorp GmbH, C=DE");
	}

	public static X500Name smcSubject(Card card)
	{
		return new X500Name(
				"CN=" + card.getCardHolderName() + ", SERIALNUMBER=" + card.getId() + ", O=Samplecorp GmbH, C=DE");
	}

	public static X500Name hbaSubject(Card card)
	{
		return new X500Name(
				"CN=" + card.getCardHolderName() + ", SERIALNUMBER=" + card.getId() + ", O=Samplecorp GmbH, C=DE");
	}

	/**
	 * Ignores the card. PVS and ZD_TLS_S, which do not override it, get this name.
	 */
	public X500Name subjectFor(Card card)
	{
		return new X500Name("CN=Test-Cert, OU=Samplecorp, C=DE");
	}

	public boolean isCritical()
	{
		return critical;
	}

	public int getKeyLength()
	{
		return keyLength;
	}

	/**
	 * Null for profiles built without key purposes, such as EGK_ENC, SMC_OSIG or HP_QES.
	 */
	public KeyPurposeId[] getKeyPurposes()
	{
		return keyPurposes;
	}

	/**
	 * Converts each OID string in stored order, so HP_QES yields four entries. Null policies give
	 * an empty array rather than null.
	 */
	public PolicyInformation[] getPolicyInformations()
	{
		if (policies == null)
		{
			return new PolicyInformation[0];
		}
		PolicyInformation[] pols = new PolicyInformation[policies.length];
		for (int i = 0; i < policies.length; i++)
		{
			pols[i] = new PolicyInformation(new ASN1ObjectIdentifier(policies[i].getOid()));
		}
		return pols;
	}

	/**
	 * Unlike getPolicyInformations, returns null when the profile has no policies.
	 */
	public DranoviaOid[] getPolicyOids()
	{
		return policies;
	}

	public boolean isQualified()
	{
		return qualified;
	}

	public Profession getProfession()
	{
		return profession;
	}

	public boolean isSubjectIdEnabled()
	{
		return subjectIdEnabled;
	}

	public X500Name getSubjectName()
	{
		return subjectName;
	}

	/**
	 * Overridden to true only by HP_QES.
	 */
	public boolean requiresQes()
	{
		return false;
	}
}
