/*
 * Turns a channel config XML stream into a ChannelConfig in one pass over pull-parser events. It
 * remembers the name of the open channel tag and adds each item under that name. Tags other than
 * channel and item are passed over, including the outer channels tag. The config is returned only
 * after the whole document has been read without error.
 */
package com.elrerix.sdk.oversea.core.channel;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a channel config (assets/tsdk/tsdk_channel_config_*.xml):
 * <pre>
 * &lt;channels&gt;
 *     &lt;channel name="Google"&gt;
 *         &lt;item type="PAY" class="com.elrerix.sdk.oversea.google_v3.pay.GoogleIabPay"/&gt;
 *     &lt;/channel&gt;
 * &lt;/channels&gt;
 * </pre>
 */
public class ChannelConfigParser {

    /**
     * Closes the stream. An item outside a channel, or without a type or class, is an error.
     */
    public static ChannelConfig parse(InputStream in) throws IOException, XmlPullParserException {
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            ChannelConfig config = new ChannelConfig();
            // Null outside any channel element, and an item read while it is null is rejected
            // below.
            String channel = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && "channel".equals(parser.getName())) {
                    // A channel tag without a name attribute leaves this null, so every item
                    // inside it fails the check below.
                    channel = parser.getAttributeValue(null, "name");
                } else if (event == XmlPullParser.END_TAG && "channel".equals(parser.getName())) {
                    // Cleared at the closing tag, so an item after the channel does not inherit
                    // its name.
                    channel = null;
                } else if (event == XmlPullParser.START_TAG && "item".equals(parser.getName())) {
                    String type = parser.getAttributeValue(null, "type");
                    String className = parser.getAttributeValue(null, "class");
                    if (channel == null || type == null || className == null) {
                        throw new XmlPullParserException("item needs a channel name, a type and a class", parser, null);
                    }
                    config.add(channel, type, className);
                }
            }
            return config;
        } finally {
            // Runs after success and after a parse error alike, so the caller's stream is closed
            // either way.
            in.close();
        }
    }
}
