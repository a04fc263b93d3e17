/*
 * Holds a fixed catalog of connector error entries. Each entry pairs a unique numeric code with a
 * German message, an error type and a severity. All four are passed as plain strings or an int to
 * one constructor and read back through getters. The fields are final and set once when the enum
 * class is initialized, so every constant keeps the same values for the life of the program and no
 * call order is needed. Each constant also serves as a ConErrorSource: getErrors wraps the
 * constant in a one-element list, so code that takes a group of errors can take a single entry. No
 * lookup by code is declared, so finding a constant from a number means scanning values() and
 * comparing getCode.
 */
package de.prinotor.puppetry.domain.config.connection;

import de.prinotor.puppetry.domain.ConErrorSource;

import java.util.Arrays;
import java.util.Collection;

/**
 * Each constant carries a numeric code, a text, a type ("Technical" or "Security") and a severity
 * ("Fatal", "Error" or "Warning"). Constants are declared in ascending code order, grouped by
 * range. values() and ordinal() follow this order, so inserting or moving a constant shifts the
 * ordinal of every constant after it.
 */
public enum ConError implements ConErrorSource {

    /**
     * The lowest code. E0 and E3 carry identical text, type and severity, so getCode is the only
     * getter that returns different values for them (0 versus 3). A caller that must tell them
     * apart has to compare codes or the constants themselves, not texts.
     */
    E0_UNSPECIFIED(0, "Unspezifizierter Fehler", "Technical", "Error"),

    // Fehler in der Kommunikation mit entfernten Diensten (z.B. STS)
    E1_CONNECTION_TIMEOUT(1, "Zeitüberschreitung beim Verbindungsaufbau", "Technical", "Error"),
    /**
     * From code 1 through 6 every entry is "Technical" with severity "Error".
     */
    E2_CONNECTION_REJECTED(2, "Verbindung abgelehnt", "Technical", "Error"),
    E3_UNSPECIFIED(3, "Unspezifizierter Fehler", "Technical", "Error"),
    E4_SCHEMA_VERSION_INCORRECT(4, "Falsche Schemaversion", "Technical", "Error"),
    /**
     * Code 6 comes right after 4, so from here on the code and the ordinal part ways:
     * E6_PROTOCOL_ERROR has code 6 but ordinal 5, since it is the sixth constant.
     */
    E6_PROTOCOL_ERROR(6, "Protokollfehler", "Technical", "Error"),

    // Erzeugt durch Fehler in den Connector-Komponenten, Dienste wie beispielsweise Kartenterminaldienst, Verschlüsselungsdienst
    E101_CARD_ERRROR(101, "Kartenfehler", "Security", "Fatal"),
    /**
     * Codes 101 to 107 are all "Security" and codes 108 to 115 are all "Technical". Across 101 to
     * 115 the severity is always "Fatal", and apart from this range only 11999 and 12999 use that
     * severity.
     */
    E102_HARDWARE_ERROR(102, "Gerätefehler", "Security", "Fatal"),
    E103_SOFTWARE_ERROR(103, "Softwarefehler", "Security", "Fatal"),
    E104_FM_ERROR(104, "Fachmodul reagiert nicht", "Security", "Fatal"),
    /**
     * The text ends in a space, and getErrorText returns it unchanged, so an exact comparison
     * against the same words without that space does not match.
     */
    E105_EHC_NOT_READABLE(105, "eGK nicht lesbar ", "Security", "Fatal"),
    E106_EHC_CERT_ONLINE_INVALID(106, "Zertifikat auf eGK ungültig", "Security", "Fatal"),
    E107_EHC_CERT_OFFLINE_INVALID(107, "Zertifikat auf eGK ungültig", "Security", "Fatal"),
    E108_EHC_WRITE_AUDIT_ERROR(108, "Protokollierung auf eGK nicht möglich.", "Technical", "Fatal"),
    E109_HBA_READ_ERROR(109, "Fehler beim Lesen von Daten der SMC-B/HBA", "Technical", "Fatal"),
    E110_EHC_PERFORME_COMMAND_ERROR(110, "Fehler beim verarbeiten von Befehlen auf der eGK", "Technical", "Fatal"),
    E111_EHC_READ_ERROR(111, "Fehler beim Lesen von Daten der eGK", "Technical", "Fatal"),
    E112_EHC_WRITE_ERROR(112, "Fehler beim Schreiben von Daten der eGK", "Technical", "Fatal"),
    E113_READ_VSD_FROM_UNKNOWN_CARD(113, "Leseversuch von veralteter eGK", "Technical", "Fatal"),
    E114_EHC_DISABLED(114, "Gesundheitsanwendung auf eGK gesperrt", "Technical", "Fatal"),
    E115_READ_FROM_UNKNOWN_CARD(115, "Leseversuch von unbekannter eGK", "Technical", "Fatal"),

    /**
     * Certificate and OCSP status entries. The W or E prefix is only part of the name; getSeverity
     * is what reports the severity.
     */
    E1021_CERTIFICATE_NOT_VALID_TIME(1021, "Zertifikat ist zeitlich nicht gültig", "Security", "Error"),
    /**
     * Of the six certificate entries, 1028, 1039, 1044 and 1047 have severity "Warning", and 1021
     * and 1029 have "Error". Types are split as well: 1021, 1039 and 1047 are "Security", the rest
     * "Technical".
     */
    W1028_OCSP_CHECK_REVOCATION_FAILED(1028, "Die OCSP-Prüfung konnte nicht durchgeführt werden (1)", "Technical", "Warning"),
    E1029_OCSP_CHECK_REVOCATION_ERROR(1029, "Die OCSP-Prüfung konnte nicht durchgeführt werden (2)", "Technical", "Error"),
    W1039_NO_OCSP_CHECK(1039, "Warnung, dass Offline-Modus aktiviert ist und keine OCSP-Statusabfrage durchgeführt wurde", "Security", "Warning"),
    W1044_CERT_UNKNOWN(1044, "Warnung, dass zum angefragten Zertifikat keine Statusinformationen verfügbar sind.", "Technical", "Warning"),
    W1047_CERT_REVOKED(1047, "Das Zertifikat wurde vor oder zum Referenzzeitpunkt widerrufen.", "Security", "Warning"),

    //Connector Error-resources. Erzeugt durch Operationen der Connector-Fachdienste.
	E3001_INCONSISTENT_VSD(3001, "VSD nicht konsistent", "Technical", "Error"),
	/**
	 * Every entry from 3001 through 3042 is "Technical" with severity "Error".
	 */
	E3011_PROCESSING_VSD_FAILED(3011, "Verarbeiten der Versichertendaten gescheitert", "Technical", "Error"),
	E3020_READ_KVK_ERROR(3020, "Lesen KVK gescheitert", "Technical", "Error"),
	E3021_READ_KVK_VALUE_ERROR(3021, "KVK-Prüfsumme falsch, Daten korrupt", "Technical", "Error"),
	E3039_PN_NOT_DECRYPTED(3039, "Prüfungsnachweis nicht entschlüsselbar", "Technical", "Error"),
	E3040_NO_PN(3040, "Es ist kein Prüfungsnachweis auf der eGK vorhanden", "Technical", "Error"),
	E3041_SM_B_NOT_ACTIVE(3041, "SM-B nicht freigeschaltet", "Technical", "Error"),
	E3042_HBA_NOT_ACTIVE(3042, "HBA nicht freigeschaltet", "Technical", "Error"),

    // Connector core
	E4000_SYNTAX(4000, "Syntaxfehler", "Technical", "Error"),
	/**
	 * The 4000 range is the largest group and mixes both types. Most entries are "Error", and
	 * "Warning" is used only for 4043, 4085, 4116, 4193 and 4197.
	 */
	E4001_INTERNAL(4001, "Interner Fehler", "Technical", "Error"),
    E4002_CRITICAL_STATUS(4002, "Der Konnektor befindet sich in einem kritischen Betriebszustand", "Security", "Error"),
	E4003_NO_USERID_IN_CONTEXT(4003, "Keine UserId im Aufrufkontext", "Technical", "Error"),
	E4004_INVALID_PRINCIPAL_ID(4004, "Ungültige Mandanten-ID", "Technical", "Error"),
	E4005_INVALID_CLIENTSYSTEM_ID(4005, "Ungültige Clientsystem-ID", "Technical", "Error"),
	E4006_INVALID_WORKPLACE_ID(4006, "Ungültige Arbeitsplatz-ID", "Technical", "Error"),
	E4007_INVALID_TERMINAL_ID(4007, "Ungültige Kartenterminal-ID", "Technical", "Error"),
	E4008_CARD_NOT_PLUGGED(4008, "Karte nicht als gesteckt identifiziert", "Technical", "Error"),
	E4009_SMB_NOT_ADMINISTRATED(4009, "SM-B ist dem Konnektor nicht als SM-B_Verwaltet bekannt", "Security", "Error"),
	E4010_INVALID_PRINCIPAL_CLIENTSYSTEM(4010, "Clientsystem ist dem Mandanten nicht zugeordnet", "Security", "Error"),
	E4011_INVALID_PRINCIPAL_WORKPLACE(4011, "Arbeitsplatz ist dem Mandanten nicht zugeordnet", "Security", "Error"),
	E4012_INVALID_PRINCIPAL_TERMINAL(4012, "Kartenterminal ist dem Mandanten nicht zugeordnet", "Security", "Error"),
	E4013_SMB_NOT_ADMINISTRATED_FOR_PRINCIPAL(4013, "SM-B_Verwaltet ist dem Mandanten nicht zugeordnet", "Security", "Error"),
	E4014_INVALID_PRINCIPAL_CLIENTSYSTEM_WORKPLACE(4014, "Für den Mandanten ist der Arbeitsplatz nicht dem Clientsystem zugeordnet", "Security", "Error"),
	E4015_INVALID_WORKPLACE_TERMINAL(4015, "Kartenterminal ist weder lokal noch entfernt vom Arbeitsplatz aus zugreifbar", "Security", "Error"),
	E4016_INVALID_WORKPLACE_LOCAL_TERMINAL(4016, "Kartenterminal ist nicht lokal vom Arbeitsplatz aus zugreifbar", "Security", "Error"),
	E4019_INVALID_ACCESS_PARAMETERS(4019, "Zu den Parametern konnte keine Regel ermittelt werden.", "Technical", "Error"),

	/**
	 * The blank line above only separates source text; 4020 follows 4019 directly both in values()
	 * and in code order.
	 */
	E4020_INVALID_PRINCIPAL_CLIENTSYSTEM_TERMINAL(4020, "Kartenterminal ist weder lokal noch entfernt über irgendeinen dem Clientsystem zugeordneten Arbeitsplatz aus zugreifbar", "Security", "Error"),
	E4021_INVALID_CONTEXT_PARAMATER(4021, "Es sind nicht alle Pflichtparameter MandantId, clientSystemId, workplaceId gefüllt.", "Technical", "Error"),
	/**
	 * Like several constants below, this one is named only by prefix and code. Its name carries no
	 * meaning of its own, and the text is its only description.
	 */
	E4022(4022, "Dokument nicht valide", "Technical", "Error"),
	E4023_ERROR_ON_SIGN(4023, "Fehler bei Signaturerstellung", "Technical", "Error"),
	E4024(4024, "Dokumentformat wird nicht unterstützt", "Technical", "Error"),
	E4026(4026, "Dokument konnte nicht geprüft werden", "Technical", "Error"),
	/**
	 * Severity is "Warning" despite the E prefix, as it is for codes 4085, 4116 and 4197.
	 */
	E4043_CARD_PIN_TIMEOUT(4043, "Timeout bei der PIN-Eingabe", "Technical", "Warning"),
	E4044_TERMINAL_USAGE_ERROR(4044, "Fehler beim Zugriff auf das Kartenterminal", "Technical", "Error"),
	E4045_CARD_ACCESS_ERROR(4045, "Fehler beim Zugriff auf die Karte", "Technical", "Error"),
	E4047_CARD_HANDLE_INVALID(4047, "Karten-Handle ungültig", "Technical", "Error"),
	E4048_CARD_TO_CARD_AUTHENTICATION_FAILED(4048, "Fehler bei der C2C-Authentisierung", "Technical", "Error"),
	E4049_CARD_PIN_CANCELED(4049, "Abbruch durch den Benutzer", "Technical", "Error"),
	E4051_WRONG_CARD_TYPE(4051, "Falscher Kartentyp", "Technical", "Error"),
	E4056_CARD_TO_CARD_AUTHENTICATION_FAILED_SOURCE_CARD(4056, "Fehler bei der C2C-Authentisierung, Quellkarte", "Technical", "Error"),
	E4057_CARD_TO_CARD_AUTHENTICATION_FAILED_TARGET_CARD(4057, "Fehler bei der C2C-Authentisierung, Zielkarte", "Technical", "Error"),
	E4058_INVALID_CALL_FOR_CARD_TYPE(4058, "Aufruf nicht zulässig", "Security", "Error"),
	E4060_RESOURCE_BUSY(4060, "Ressource belegt", "Technical", "Error"),
	E4063(4063, "PIN bereits blockiert (PUK-Eingabe erforderlich)", "Technical", "Error"),
	E4065(4065, "PUK blockiert", "Technical", "Error"),
	E4072_INVALID_CARD_PIN_REF(4072, "Ungültige PIN-Referenz", "Technical", "Error"),
	E4078_INVALID_CLIENTSYSTEM_CARD_PIN(4078, "PIN-Eingabe über das Clientsystem ist nicht zugelassen", "Security", "Error"),
	E4085_ACCESS_NOT_ALLOWED(4085, "Zugriffsbedingungen nicht erfüllt", "Technical", "Warning"),
	E4090_ACCESS_TO_EHC_NOT_PERMITTED(4090, "Zugriff auf eGK nicht gestattet", "Security", "Error"),
	E4093_CARD_OCCUPIED(4093, "Karte wird in einer anderen Kartensitzung exklusiv verwendet", "Technical", "Error"),
	E4094_CARD_TIMEOUT(4094, "Timeout beim Kartenzugriff aufgetreten", "Technical", "Error"),
	/**
	 * Same text as E4007 under a different code. Texts are not unique (106 and 107 share one, as
	 * do 11999 and 12999), so only the code tells these entries apart.
	 */
	E4096_INVALID_TERMINAL_ID(4096, "Ungültige Kartenterminal-ID", "Technical", "Error"),
	E4097_INVALID_SLOT_ID(4097, "Ungültige Kartenslot-ID", "Technical", "Error"),
	E4098_NO_CARD_IN_SLOT(4098, "Keine Karte im angegebenen Slot gefunden", "Technical", "Error"),
	E4099_NO_CARD_FOR_ICCSN(4099, "Keine Karte zur angegebenen Iccsn gefunden", "Technical", "Error"),
	E4102_INVALID_SUBSCRIPTION_ID(4102, "Ungültige SubscriptionId", "Technical", "Error"),
	E4103_XML_ELEMENT_NOT_FOUND(4103, "XML-Element nicht gefunden", "Technical", "Error"),
	E4104_XML_ELEMENT_NOT_UNIQUE_IDENTIFIED(4104, "XML-Element nicht eindeutig identifiziert. (Überschneidung)", "Technical", "Error"),
	E4105_HYBRID_ENCRYPTION_NOT_POSSIBLE(4105, "Hybride Verschlüsselung konnte nicht durchgeführt werden", "Technical", "Error"),
	E4106_WRONG_KEY(4106, "Falscher Schlüssel", "Technical", "Error"),
	E4107_HYBRID_DECRYPTION_NOT_POSSIBLE(4107, "Hybride Entschlüsselung konnte nicht durchgeführt werden", "Technical", "Error"),
	E4108_SYMMETRIC_ENCRYPTION_NOT_POSSIBLE(4108, "Symmetrische Verschlüsselung konnte nicht durchgeführt werden", "Technical", "Error"),
	E4109_SYMMETRIC_DECRYPTION_NOT_POSSIBLE(4109, "Symmetrische Entschlüsselung konnte nicht durchgeführt werden", "Technical", "Error"),
	/**
	 * The text holds a "{}" placeholder and getErrorText returns it as declared, so a caller that
	 * shows the text must fill in the placeholder itself.
	 */
	E4110_INVALID_DOCUMENT_FORMAT(4110, "Ungültiges Dokumentformat ({})", "Technical", "Error"),
	E4111_INVALID_SIGNATURE_TYPE_OR_SIGNATURE_VARIANT(4111, "Ungültiger Signaturyp oder Signaturvariante", "Technical", "Error"),
	E4112_DOCUMENT_NOT_CONFORM_TO_NON_QES_RULES(4112, "Dokument nicht konform zu Regeln für nonQES", "Technical", "Error"),
	E4115_INVALID_SIGNATURE(4115, "Signatur des Dokuments ungültig. Der SignatureValue des Dokuments ist falsch oder für mindestens eine Reference ist der DigestValue falsch.", "Security", "Error"),
	E4116_TIMEOUT_USER(4116, "Timeout (Benutzer)", "Technical", "Warning"),
	E4118_BATCH_SIGNATURES_ONLY_SUPPORTED_FOR_HBA(4118, "Stapelsignaturen werden nur für den HBA unterstützt. Mit HBA-Vorläuferkarten sind nur Einzelsignaturen möglich.", "Technical", "Error"),
	E4120_CARD_ERROR(4120, "Kartenfehler", "Security", "Error"),
	E4123_SIGNING_ERROR(4123, "Fehler bei Signaturerstellung", "Security", "Error"),
	E4124_DOCUMENT_NOT_CONFORM_TO_QES_RULES(4124, "Dokument nicht konform zu Regeln für QES", "Security", "Error"),
	E4125_LU_SAK_NOT_ACTIVATED(4125, "LU_SAK nicht aktiviert", "Security", "Error"),
	E4126_CARD_TYPE_NOT_ALLOWED_FOR_SIGNATURE(4126, "Kartentyp nicht zulässig für Signatur", "Security", "Error"),
	E4149_INVALID_CERT_REFERENCE(4149, "Ungültige Zertifikatsreferenz", "Technical", "Error"),
	/**
	 * A "Warning" despite its E prefix, in addition to the codes listed at E4043. Code that
	 * derived severity from the first letter of the name would get this entry wrong, so
	 * getSeverity must be used.
	 */
	E4193(4193, "XML-Schemas wurden nicht übergeben", "Technical", "Warning"),
	E4197_PARAMETER_SIGNATURE_PLACEMENT_IGNORED(4197, "Parameter SignaturePlacement wurde ignoriert", "Technical", "Warning"),
	E4200_KEY_DOES_NOT_ALLOW_PERMITTED_ALGORITHM(4200, "Schlüssel erlaubt keinen zugelassenen Verschlüsselungsalgorithmus", "Security", "Error"),
	E4201_CRYPTOGRATHIC_ALGORITHM_NOT_SUPPORTED(4201, "Kryptographischer Algorithmus vom Konnektor nicht unterstützt", "Technical", "Error"),
	E4202_CARD_REQUEST_TIMEOUT(4202, "Timeout. Es wurde keine Karte innerhalb der angegebenen Zeitspanne gesteckt.", "Technical", "Error"),
	E4203_CARD_NOT_EJECTED(4203, "Karte deaktiviert, aber nicht entnommen.", "Technical", "Error"),
	E4204_CLIENTSYSTEM_IS_NOT_AUTHENTICATED(4204, "Clientsystem aus dem Aufrufkontext konnte nicht authentifiziert werden.", "Security", "Error"),
	E4205_NOT_ENOUGH_MEMORY_IN_PDF_DOCUMENT(4205, "Es ist nicht genügend Speicherplatz im PDF-Dokument verfügbar", "Technical", "Error"),
	E4206_UNABLE_TO_RESOLVE_SIGNATURE_CERTIFICATE(4206, "Signaturzertifikat ermitteln ist fehlgeschlagen", "Technical", "Error"),
	E4208_DOCUMENT_NOT_CONFORMING_SIGNATURE_FORMAR_PROFILES(4208, "Dokument nicht konform zu Profilierung der Signaturformate", "Technical", "Error"),
	/**
	 * Contains a "{}" placeholder, like E4110, to be filled in by the caller.
	 */
	E4209_CARD_TYPE_INVALID(4209, "Kartentyp {} wird durch diese Operation nicht unterstützt.", "Technical", "Error"),
	E4221_TERMNINAL_NOT_ACTIVE(4221, "Kartenterminal nicht aktiv", "Technical", "Error"),
	/**
	 * The text ends in a space, as E105's does, and getErrorText keeps it.
	 */
	E4222_TERMNINAL_NOT_CONNECTED(4222, "Kartenterminal ist nicht verbunden ", "Technical", "Error"),
	E4243(4243, "Unbekannte Jobnummer", "Technical", "Error"),
	E4252_JOBNUMBER_ALREADY_USED(4252, "Jobnummer wurde bereits verwendet", "Technical", "Error"),
	E4264(4264, "Signaturprüfung nicht möglich", "Technical", "Error"),

	// Fehler des Fachmoduls NFDM
	E5000_CARD_ERRROR(5000, "Die eGK ist defekt", "Technical", "Error"),
	/**
	 * In the 5000 range every entry has severity "Error" except 5501, which is "Warning". Types
	 * vary from entry to entry between "Technical" and "Security".
	 */
	E5001_NOT_ACTIVE(5001, "HBA/SM-B ist nicht freigeschaltet", "Security", "Error"),
	E5002_WRONG_ADMISSION(5002, "Die Rolle des HBA/der SMC-B berechtigt nicht zu diesem Zugriff", "Security", "Error"),
	E5003_INCONSISTENT_NFD(5003, "Notfalldatensatz nicht konsistent", "Technical", "Error"),
	E5004_UNKONWN_NFD_VERSION(5004, "Unbekannte Version der Speicherstruktur für den Notfalldatensatz", "Technical", "Error"),
	E5006_DECOMPRESSION_NFD(5006, "Die Dekomprimierung des NFD ist gescheitert", "Technical", "Error"),
	E5008_WRONG_INSURANT_ID_IN_NFD(5008, "Die Versicherten-ID des NFD stimmt nicht mit der eGK überein", "Technical", "Error"),
	E5009_ENCODING_NFD(5009, "Die Kodierung (base 64) des NFD ist gescheitert", "Technical", "Error"),
	E5010_COMPRESSION_NFD(5010, "Die Komprimierung des NFD ist gescheitert", "Technical", "Error"),
	E5011_NO_PERMISSION_RULE(5011, "Die Berechtigungsregel konnte nicht ermittelt werden", "Security", "Error"),
	E5012_ERASE_ERROR(5012, "Löschen des NFD technisch gescheitert", "Technical", "Error"),
	E5013_NFD_TO_BIG(5013, "Der Notfalldatensatz überschreitet die maximal zulässige Größe", "Technical", "Error"),
	E5014_NO_EGK_ACCESS(5014, "Zugriff auf die eGK nicht möglich", "Technical", "Error"),
	E5015_NO_SMC_ACCESS(5015, "Zugriff auf den HBA/die SMC-B nicht möglich", "Technical", "Error"),
	E5016_C2C_ERROR(5016, "Die C2C Authentisierung von eGK und HBA/SMC-B ist gescheitert", "Security", "Error"),
	E5017_INVALID_NFD(5017, "Der Notfalldatensatz ist nicht valide", "Technical", "Error"),
	E5018_NFD_SIGNATURE_ERROR(5018, "Signaturprüfung abgebrochen", "Technical", "Error"),
	E5019_PIN_VERIFICATION_ERROR(5019, "Die PIN-Prüfung der eGK ist gescheitert", "Security", "Error"),
	E5020_NFD_HIDDEN(5020, "Der Notfalldatensatz ist verborgen", "Technical", "Error"),
	E5021_NO_NFD_ON_CARD(5021, "Es ist kein Notfalldatensatz auf der eGK gespeichert", "Technical", "Error"),
	/**
	 * The escaped quotes put literal double-quote characters into the text, as in 5114, 5120 and
	 * 5121. Code that embeds these texts in quoted output must escape them again.
	 */
	E5103_INCONSISTENT_DPE(5103, "Der Datensatz \"Persönliche Erklärungen\" ist nicht konsistent", "Technical", "Error"),
	E5104_UNKNOWN_DPE_VERSION(5104, "Unbekannte Version der Speicherstruktur für DPE", "Technical", "Error"),
	E5106_DECOMPRESSION_DPE(5106, "Die Dekomprimierung des DPE ist gescheitert", "Technical", "Error"),
	E5109_ENCODING_DPE(5109, "Die Kodierung (base 64) des DPE ist gescheitert", "Technical", "Error"),
	E5110_COMPRESSION_DPE(5110, "Die Komprimierung des DPE ist gescheitert", "Technical", "Error"),
	E5112_ERASE_DPE(5112, "Löschen des DPE technisch gescheitert", "Technical", "Error"),
	E5113_DPE_TO_BIG(5113, "Der DPE-Datensatz überschreitet die maximal zulässige Größe", "Technical", "Error"),
	E5114_INVALID_DPE(5114, "Der Datensatz \"Persönliche Erklärungen\" ist nicht valide", "Technical", "Error"),
	E5120_DPE_HIDDEN(5120, "Der Datensatz \"Persönliche Erklärungen\" ist verborgen", "Technical", "Error"),
	E5121_NO_DPE_ON_CARD(5121, "Es ist kein Datensatz \"Persönliche Erklärungen\" auf der eGK gespeichert", "Technical", "Error"),
	E5500_INTERNAL_ERROR(5500, "Allgemeine Fehlermeldung", "Technical", "Error"),
	E5501_VERIFICATIONREPORT(5501, "Die Signatur des Notfalldatensatzes ist nicht gültig oder nicht prüfbar, siehe Prüfbericht", "Security", "Warning"),
	E5504_NFD_SIGNATURE_INVALID(5504, "Signatur des Notfalldatensatzes ungültig", "Security", "Error"),
	E5505_NFD_SIGNATURE_CERT_INVALID(5505, "Die Prüfung des Signaturzertifikates ist gescheitert", "Security", "Error"),

	// Fehler des Fachmoduls AMTS
	E6049(6049, "HBA/SM-B nicht verfügbar oder nicht freigeschaltet", "Security", "Error"),
	/**
	 * Entries of the 6000 range, like many of the 7000 range below, are named only by prefix and
	 * code, so references to them in other code read as bare numbers.
	 */
	E6051(6051, "Kartentyp wird nicht unterstützt", "Technical", "Error"),
	E6056(6056, "PIN-Verifikation fehlgeschlagen", "Security", "Error"),
	E6057(6057, "Die Versicherten-ID des Medikationsplans stimmt nicht mit der eGK überein", "Technical", "Error"),
	E6058(6058, "Der Medikationsplan ist nicht valide", "Technical", "Error"),
	E6060(6060, "Die Einwilligung ist nicht valide", "Technical", "Error"),
	E6061(6061, "Keine Einwilligung auf der eGK vorhanden", "Technical", "Error"),
	E6064(6064, "Anwendung AMTS auf der eGK nicht aktiviert", "Technical", "Error"),
	/**
	 * Last entry of the 6000 range. Every entry in that range has severity "Error", and only 6049
	 * and 6056 are typed "Security".
	 */
	E6068(6068, "Kein Medikationsplan auf der eGK vorhanden", "Technical", "Error"),

	// Fehler des Fachmoduls ePA
	E7200(7200, "Dokumentenoperation nicht möglich", "Technical", "Error"),
	/**
	 * In this range the first letter of the name does match the severity: the three W entries,
	 * 7402, 7405 and 7406, are its only "Warning" entries.
	 */
	E7202(7202, "Authentisierung am Aktensystem fehlgeschlagen", "Security", "Error"),
	E7203(7203, "Autorisierung am Aktensystem fehlgeschlagen", "Security", "Error"),
	E7205(7205, "Aktensystem nicht erreichbar", "Technical", "Error"),
	E7206(7206, "Ungültiger Aktenkonto-Identifikator", "Technical", "Error"),
	E7207(7207, "PIN-Verifikation der eGK fehlgeschlagen", "Security", "Error"),
	E7209(7209, "Fehler bei der Verschlüsselung", "Technical", "Error"),
	E7211(7211, "Fehler bei der Entschlüsselung", "Technical", "Error"),
	E7212(7212, "Schlüssel konnte nicht ermittelt werden", "Technical", "Error"),
	E7213(7213, "Schlüssel konnte nicht gespeichert werden", "Technical", "Error"),
	E7214(7214, "Berechtigung konnte nicht erteilt werden", "Security", "Error"),
	E7215(7215, "Berechtigung konnte nicht entzogen werden", "Security", "Error"),
	E7217(7217, "Berechtigungen konnten nicht ermittelt werden", "Technical", "Error"),
	E7220(7220, "Fehler bei der Kommunikation mit dem Aktensystem", "Technical", "Error"),
	E7221(7221, "Unerwartete Antwort des Aktensystems", "Technical", "Error"),
	E7230(7230, "Vorgang vom Aktensystem abgelehnt", "Technical", "Error"),
	E7290(7290, "Kein Aktenkonto gefunden", "Technical", "Error"),
	E7291(7291, "Aktenkonto nicht eindeutig", "Technical", "Error"),
	E7400(7400, "Ungültige Parameter", "Technical", "Error"),
	W7402(7402, "Aktenkonto bereits aktiviert", "Technical", "Warning"),
	/**
	 * Sits between two W entries but has severity "Error", so the codes 7402 to 7406 do not share
	 * one severity.
	 */
	E7403(7403, "Aktenkonto im Status registriert (Migration)", "Technical", "Error"),
	E7404(7404, "Aktenkonto unbekannt", "Technical", "Error"),
	W7405(7405, "Aktenkonto gekündigt", "Technical", "Warning"),
	W7406(7406, "Aktenkonto suspendiert", "Technical", "Warning"),


	/**
	 * Both unspecified entries share the same text and severity "Fatal"; only the code 11999 or
	 * 12999 separates them.
	 */
	E11999_UFS_UNSPECIFIED_ERROR(11999, "Ein nicht spezifizierter Fehler ist aufgetreten, zu dem weitere Details im Dienst protokolliert worden sind.", "Technical", "Fatal"),
	/**
	 * The last constant and the highest code. The semicolon that closes the list stands alone
	 * further down, so a constant added after this one needs a comma here. To keep the ascending
	 * order, any new code above 12999 must go after this entry.
	 */
	E12999_CCS_UNSPECIFIED_ERROR(12999, "Ein nicht spezifizierter Fehler ist aufgetreten, zu dem weitere Details im Dienst protokolliert worden sind.", "Technical", "Fatal")


	;

	/**
	 * Unique per constant and strictly ascending in declaration order, so it can serve as a lookup
	 * key. It is not related to ordinal().
	 */
	private final int code;
	/**
	 * Only "Technical" or "Security" appear here. As a plain String it gets no compile-time check,
	 * so comparisons must match spelling and case exactly.
	 */
	private final String errorType;
    /**
     * May contain a "{}" placeholder (E4110, E4209) or a trailing space (E105, E4222). It is
     * stored and returned exactly as declared.
     */
    private final String errorText;
    /**
     * One of "Fatal", "Error" or "Warning". Unlike the name prefix, this field decides the
     * severity of an entry.
     */
    private final String severity;

    /**
     * Argument order is code, text, type, severity, which differs from the field order. Text and
     * type are both strings, so swapping them in a new constant still compiles and goes unnoticed.
     */
    private ConError(int code, String errorText, String errorType, String severity) {
        // Assignments go by parameter name, so the order of the field declarations does not
        // matter. Only the argument order in each constant declaration does.
        this.code = code;
        this.errorType = errorType;
        this.errorText = errorText;
        this.severity = severity;
    }


    /**
     * Returns the declared code, not the position. E101_CARD_ERRROR is the seventh constant, so
     * its ordinal() is 6, while getCode returns 101.
     */
    public int getCode() {
        return code;
    }

    /**
     * Returns the type as declared, for example "Security" for E4058_INVALID_CALL_FOR_CARD_TYPE
     * and "Technical" for E4060_RESOURCE_BUSY.
     */
    public String getErrorType() {
        return errorType;
    }

	/**
	 * No formatting or trimming happens here. For E4209 the result still contains the literal
	 * "{}".
	 */
	public String getErrorText() {
		return errorText;
	}

    /**
     * The value is one of three fixed strings, and no ordering between "Fatal", "Error" and
     * "Warning" is defined here. Callers that rank severities must map the strings themselves.
     */
    public String getSeverity() {
        return severity;
    }

    /**
     * Lets a single constant be used wherever a ConErrorSource is expected. The result is a
     * fixed-size list holding exactly this constant.
     */
    @Override
    public Collection<ConError> getErrors() {
        // Arrays.asList with one argument builds a new one-element array through varargs on each
        // call, so every call returns a distinct list. The list is backed by that array: add and
        // remove throw UnsupportedOperationException. set replaces the element only in that copy
        // and leaves the enum constant untouched.
        return Arrays.asList(this);
    }
}
