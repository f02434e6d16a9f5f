/*
 * Pull-parses an XML stream into a flat list of attribute maps, one for each element nested below
 * the root at any depth. Nesting, text content and the root's own attributes are dropped. The
 * constructor only keeps the stream, and parse() reads it once and closes it, so each instance can
 * be used for a single parse.
 */
package com.calrolix.xuhangjiaxgh.util;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Reads a small XML document such as assets/PushTip.xml with a pull parser.
 */
public class XmlStreamParser {

    /**
     * The parser owns this stream from construction on; parse() closes it whether it succeeds or
     * throws.
     */
    private final InputStream in;

    public XmlStreamParser(InputStream in) {
        this.in = in;
    }

    /**
     * Returns the attributes of every element below the root element, one map per element, in
     * document order. The stream is closed afterwards.
     */
    public List<HashMap<String, String>> parse() throws XmlPullParserException, IOException {
        List<HashMap<String, String>> elements = new ArrayList<>();
        try {
            XmlPullParser parser = Xml.newPullParser();
            // The input is decoded as UTF-8.
            parser.setInput(in, "UTF-8");
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                // depth 1 is the root element
                if (event == XmlPullParser.START_TAG && parser.getDepth() > 1) {
                    HashMap<String, String> attributes = new HashMap<>();
                    for (int i = 0; i < parser.getAttributeCount(); i++) {
                        // Each element gets a fresh map, so an element without attributes still
                        // adds an empty map and keeps its place in the list.
                        attributes.put(parser.getAttributeName(i), parser.getAttributeValue(i));
                    }
                    elements.add(attributes);
                }
                event = parser.next();
            }
        } finally {
            // The stream is closed in finally, so a parse error still releases it before the
            // exception reaches the caller.
            in.close();
        }
        return elements;
    }
}
