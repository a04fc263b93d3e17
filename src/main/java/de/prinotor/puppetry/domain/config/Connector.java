/*
 * Mutable configuration bean for a connector endpoint. It covers the on and online switches,
 * authentication mechanisms for the main interface and for CETP, default authentication data and
 * keystore bytes. It also holds a host with ports for several protocols, service and SDS switches,
 * event delivery settings, two intervals and a default key pair. JAXB binds it as a root element
 * through its public getter and setter pairs, the default access type, and the key pair is
 * converted by KeyPairAdapter. Fields without initialisers start as false, zero or null; only SDS
 * status, event client behaviour and subscription termination time start elsewhere.
 */
package de.prinotor.puppetry.domain.config;

import de.prinotor.puppetry.domain.config.auth.AuthenticationData;
import de.prinotor.puppetry.domain.config.auth.AuthenticationMechanism;
import de.prinotor.puppetry.domain.config.sds.SDSStatus;
import de.prinotor.puppetry.domain.helper.xmlAdapter.KeyPairAdapter;

import java.security.KeyPair;

import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

@XmlRootElement
public class Connector
{

	/**
	 * The two flags are independent; nothing here ties online to on.
	 */
	private boolean on;
	private boolean online;
	private AuthenticationMechanism authenticationMechanism;
	private AuthenticationMechanism cetpAuthenticationMechanism;
	private AuthenticationData defaultAuthenticationData;
	/**
	 * Byte arrays are returned and stored as the same array, not copies, so a caller's later
	 * changes show up here; in XML they appear as base64 text.
	 */
	private byte[] keystore;
	private byte[] ldapKeystore;
	private String host;
	/**
	 * Ports start at 0 and are stored as given, without any range check.
	 */
	private int port;
	private int httpPort;
	private int ldapPort;
	private int ldapsPort;
	private int pop3Port;
	private int pop3sPort;
	private int smtpPort;
	private int smtpsPort;
	private boolean serviceOpen;
	/**
	 * Set when the object is constructed; JAXB unmarshalling keeps this value when the XML has no
	 * element for it.
	 */
	private SDSStatus sdsStatus = SDSStatus.SUPPORTED;
	private boolean sdsOpen;

	private String defaultEventUrl;
	private boolean suppressEvents;
	/**
	 * Starts as NORMAL; it is kept when no value is set or supplied by the XML.
	 */
	private EventClientBehaviour eventClientBehaviour = EventClientBehaviour.NORMAL;

	/**
	 * Starts at 90000000 and stays there unless the setter is called or the XML supplies a value.
	 */
	private long subscriptionTerminationTime = 90000000;

	/**
	 * Both intervals start at 0 and accept any int, negatives included.
	 */
	private int liveProtocolInterval;
	private int autoRefreshInterval;

	/**
	 * KeyPair has no no-argument constructor, so JAXB cannot bind it itself; the adapter on the
	 * getter converts it in both directions.
	 */
	private KeyPair defaultSubjectKeyPair;

	public boolean isOn()
	{
		return on;
	}

	public void setOn(boolean on)
	{
		this.on = on;
	}
	
	public boolean isOnline()
	{
		return online;
	}

	public void setOnline(boolean online)
	{
		this.online = online;
	}

	public AuthenticationMechanism getAuthenticationMechanism()
	{
		return authenticationMechanism;
	}

	public void setAuthenticationMechanism(AuthenticationMechanism authenticationMechanism)
	{
		this.authenticationMechanism = authenticationMechanism;
	}

	public AuthenticationData getDefaultAuthenticationData()
	{
		return defaultAuthenticationData;
	}

	public void setDefaultAuthenticationData(AuthenticationData defaultAuthenticationData)
	{
		this.defaultAuthenticationData = defaultAuthenticationData;
	}

	public String getDefaultEventUrl()
	{
		return defaultEventUrl;
	}

	public void setDefaultEventUrl(String defaultEventUrl)
	{
		this.defaultEventUrl = defaultEventUrl;
	}

	public boolean isSuppressEvents()
	{
		return suppressEvents;
	}

	public void setSuppressEvents(boolean suppressEvents)
	{
		this.suppressEvents = suppressEvents;
	}

	public EventClientBehaviour getEventClientBehaviour()
	{
		return eventClientBehaviour;
	}

	public void setEventClientBehaviour(EventClientBehaviour eventClientBehaviour)
	{
		this.eventClientBehaviour = eventClientBehaviour;
	}

	public long getSubscriptionTerminationTime()
	{
		return subscriptionTerminationTime;
	}

	public void setSubscriptionTerminationTime(long subscriptionTerminationTime)
	{
		this.subscriptionTerminationTime = subscriptionTerminationTime;
	}

	public byte[] getKeystore()
	{
		return keystore;
	}

	public void setKeystore(byte[] keystore)
	{
		this.keystore = keystore;
	}

	public byte[] getLdapKeystore()
	{
		return ldapKeystore;
	}

	public void setLdapKeystore(byte[] ldapKeystore)
	{
		this.ldapKeystore = ldapKeystore;
	}

	public String getHost()
	{
		return host;
	}

	public void setHost(String host)
	{
		this.host = host;
	}

	public int getPort()
	{
		return port;
	}

	public void setPort(int port)
	{
		this.port = port;
	}

	public int getLdapPort()
	{
		return ldapPort;
	}

	public void setLdapPort(int ldapPort)
	{
		this.ldapPort = ldapPort;
	}

	public int getLdapsPort()
	{
		return ldapsPort;
	}

	public void setLdapsPort(int ldapsPort)
	{
		this.ldapsPort = ldapsPort;
	}

	public int getPop3Port()
	{
		return pop3Port;
	}

	public void setPop3Port(int pop3Port)
	{
		this.pop3Port = pop3Port;
	}

	public int getPop3sPort()
	{
		return pop3sPort;
	}

	public void setPop3sPort(int pop3sPort)
	{
		this.pop3sPort = pop3sPort;
	}

	public int getSmtpPort()
	{
		return smtpPort;
	}

	public void setSmtpPort(int smtpPort)
	{
		this.smtpPort = smtpPort;
	}

	public int getSmtpsPort()
	{
		return smtpsPort;
	}

	public void setSmtpsPort(int smtpsPort)
	{
		this.smtpsPort = smtpsPort;
	}

	public int getHttpPort()
	{
		return httpPort;
	}

	public void setHttpPort(int httpPort)
	{
		this.httpPort = httpPort;
	}

	public boolean isServiceOpen()
	{
		return serviceOpen;
	}

	public void setServiceOpen(boolean serviceOpen)
	{
		this.serviceOpen = serviceOpen;
	}

	public int getLiveProtocolInterval()
	{
		return liveProtocolInterval;
	}

	public void setLiveProtocolInterval(int liveProtocolInterval)
	{
		this.liveProtocolInterval = liveProtocolInterval;
	}

	public int getAutoRefreshInterval()
	{
		return autoRefreshInterval;
	}

	public void setAutoRefreshInterval(int autoRefreshInterval)
	{
		this.autoRefreshInterval = autoRefreshInterval;
	}

	/**
	 * With getter-based binding, this getter and setter pair defines the XML property, so the
	 * field name sdsStatus itself does not appear in the XML.
	 */
	public SDSStatus getSDSStatus()
	{
		return sdsStatus;
	}

	public void setSDSStatus(SDSStatus sdsStatus)
	{
		this.sdsStatus = sdsStatus;
	}

	public boolean isSDSOpen()
	{
		return sdsOpen;
	}

	public void setSDSOpen(boolean sdsOpen)
	{
		this.sdsOpen = sdsOpen;
	}

	/**
	 * The adapter sits on the getter because the getter and setter pair is what JAXB binds; it
	 * also covers unmarshalling through setDefaultSubjectKeyPair.
	 */
	@XmlJavaTypeAdapter(KeyPairAdapter.class)
	public KeyPair getDefaultSubjectKeyPair()
	{
		return defaultSubjectKeyPair;
	}

	public void setDefaultSubjectKeyPair(KeyPair defaultSubjectKeyPair)
	{
		this.defaultSubjectKeyPair = defaultSubjectKeyPair;
	}

	/**
	 * The CETP mechanism is held apart from authenticationMechanism, so setting one never changes
	 * the other.
	 */
	public AuthenticationMechanism getCetpAuthenticationMechanism()
	{
		return cetpAuthenticationMechanism;
	}

	public void setCetpAuthenticationMechanism(AuthenticationMechanism cetpAuthenticationMechanism)
	{
		this.cetpAuthenticationMechanism = cetpAuthenticationMechanism;
	}

}
