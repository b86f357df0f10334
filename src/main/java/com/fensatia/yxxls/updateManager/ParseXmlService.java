/*
 * Turns an XML stream into a flat map from each direct child of the root element to its trimmed
 * text, in one pass over pull-parser events.
 */
package com.fensatia.yxxls.updateManager;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

/**
 * Reads version.xml: each child of the root element, name to text.
 */
public class ParseXmlService {

    public HashMap<String, String> parseXml(InputStream inStream) throws XmlPullParserException, IOException {
        HashMap<String, String> hashMap = new HashMap<>();
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(inStream, "UTF-8");
        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            // depth 2: a child of the root element
            if (eventType == XmlPullParser.START_TAG && parser.getDepth() == 2) {
                String name = parser.getName();
                // nextText leaves the parser on the child's end tag, so the next() below moves
                // past it. An empty child gives an empty string, a child that holds elements
                // throws XmlPullParserException, and a repeated tag name keeps only its last text.
                hashMap.put(name, parser.nextText().trim());
            }
            eventType = parser.next();
        }
        return hashMap;
    }
}
