package de.prinotor.puppetry.controller.xml;

import java.util.LinkedList;

import lombok.SneakyThrows;

import org.apache.commons.lang.StringUtils;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.XMLFilterImpl;

/**
 * Filter / decorator implementation for an {@link org.xml.sax.XMLReader}, which takes a default
 * namespace and sets it on elements without a namespace.
 */
public class DefaultNamespaceXmlFilter extends XMLFilterImpl
{
	/**
	 * Bound to the empty prefix at document start.
	 */
	private final String namespace;
	/**
	 * URIs bound to the empty prefix, innermost on top; the top is used for elements that carry no
	 * namespace.
	 */
	private final LinkedList<String> prefixStack = new LinkedList<String>()
	{
	};

	/**
	 * Constructor.
	 * 
	 * @param ns default namespace.
	 */
	public DefaultNamespaceXmlFilter(String ns)
	{
		namespace = ns;
	}

	@Override
	public void startDocument() throws SAXException
	{
		super.startDocument();
		// Pushing here ensures the stack is not empty when the root element arrives.
		startPrefixMapping("", namespace);
	}

	@Override
	@SneakyThrows
	public void startElement(String uri, String localName, String qName, Attributes attributes)
	{
		// End tags get the same replacement, so start and end URIs of an element match.
		if (StringUtils.isEmpty(uri))
		{
			uri = prefixStack.peek();
		}
		super.startElement(uri, localName, qName, attributes);
	}

	@Override
	@SneakyThrows
	public void endElement(String uri, String localName, String qName)
	{
		if (StringUtils.isEmpty(uri))
		{
			uri = prefixStack.peek();
		}
		super.endElement(uri, localName, qName);
	}

	@Override
	@SneakyThrows
	public void startPrefixMapping(String prefix, String uri)
	{
		// Every default namespace declaration is pushed, so each end of a mapping has one to pop.
		if (StringUtils.isEmpty(prefix))
		{
			prefixStack.push(uri);
		}
		super.startPrefixMapping(prefix, uri);
	}

	@Override
	@SneakyThrows
	public void endPrefixMapping(String prefix)
	{
		if (StringUtils.isEmpty(prefix))
		{
			prefixStack.pop();
		}
		super.endPrefixMapping(prefix);
	}
}
