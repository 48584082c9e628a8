package torriren.plataforma;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;
import org.xml.sax.SAXException;

/**
 * Stand-in for Android's SAX parser factory, which the JVM under Robolectric lacks. Android's
 * parser processes namespaces unless told otherwise, so handlers get each element's local name;
 * the JDK's does so only when namespace-aware. This one hands the parsing to the JDK's parser with
 * namespaces on. Registered in META-INF/services.
 */
public class SAXParserFactoryAndroid extends SAXParserFactory {

	private final SAXParserFactory jdk = SAXParserFactory.newDefaultInstance();

	public SAXParserFactoryAndroid() {
		jdk.setNamespaceAware(true);
	}

	@Override
	public SAXParser newSAXParser() throws ParserConfigurationException, SAXException {
		return jdk.newSAXParser();
	}

	@Override
	public void setFeature(String name, boolean value) throws ParserConfigurationException,
			SAXNotRecognizedException, SAXNotSupportedException {
		jdk.setFeature(name, value);
	}

	@Override
	public boolean getFeature(String name) throws ParserConfigurationException,
			SAXNotRecognizedException, SAXNotSupportedException {
		return jdk.getFeature(name);
	}
}
