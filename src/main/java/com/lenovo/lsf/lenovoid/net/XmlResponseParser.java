/*
 * Extracts an error code from an XML response body with a pull parser, joined with a URL when the
 * document has one.
 */
package com.lenovo.lsf.lenovoid.net;

import java.io.Reader;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public final class XmlResponseParser {
	
	public static String parseError(final HttpResponse2 httpResponse) {
		
		String errorCode = null;
		
		try {
			final String body = httpResponse.bodyAsString();
			errorCode = parseErrorFromReader(new StringReader(body));
		} catch(final Exception e) {
			e.printStackTrace();
		}
		
		return errorCode;
	}
	
	/**
	 * Scans every start tag, matching names case-insensitively. Each Code tag replaces the result,
	 * and each url tag with non-empty text appends "#" and that text, so
	 * <Error><Code>E1</Code><url>u</url></Error> gives "E1#u". A Code tag after the url overwrites
	 * the joined value. Any parse error, including child tags inside Code or url, discards
	 * everything and returns null.
	 */
	private static String parseErrorFromReader(final Reader reader) {
		
		String errorCode;
		
		try {
			final XmlPullParserFactory xmlPullParserFactory = XmlPullParserFactory.newInstance();
			xmlPullParserFactory.setNamespaceAware(true);
			final XmlPullParser xmlPullParser = xmlPullParserFactory.newPullParser();
			xmlPullParser.setInput(reader);

			int eType = xmlPullParser.getEventType();
			errorCode = null;
			
			while (eType != XmlPullParser.END_DOCUMENT) {
				if (eType == XmlPullParser.START_TAG) {
					if(xmlPullParser.getName().equalsIgnoreCase("Code")) {
						errorCode = xmlPullParser.nextText();
					} else if(xmlPullParser.getName().equalsIgnoreCase("url")) {
						String eUrl=xmlPullParser.nextText();
						if(eUrl != null && !"".equalsIgnoreCase(eUrl)) {
							errorCode = errorCode + "#" + eUrl;
						}
					} 
					
				}
				eType = xmlPullParser.next();
			}
		} catch(final Exception e) {
			e.printStackTrace();
			errorCode = null;
		}
		
		return errorCode;
	}
	
}
