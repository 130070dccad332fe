/*
 * Turns an XML byte array into nested maps with a pull parser. A stack of maps mirrors the open
 * elements, and each closing tag stores its text or its child map in the parent under the element
 * name. A name that repeats becomes a list. The bottom map of that stack holds the document
 * element and is kept in objectMap, so parseData must run before getObjectMap returns anything but
 * an empty map.
 */
package com.pingan.paframe.datahandle;

import android.util.Xml;

import com.pingan.paframe.util.PAHashMap;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * XML响应解析：元素名为键，叶子元素取文本，含子元素的取PAHashMap，同名元素合为List
 */
public class PADataHandler {
	private PAHashMap<String, Object> objectMap = new PAHashMap<String, Object>();

	public void parseData(byte[] data) throws Exception {
		XmlPullParser parser = Xml.newPullParser();
		// 编码按XML声明，默认UTF-8
		parser.setInput(new ByteArrayInputStream(data), null);
		// maps and names move together: each start tag pushes one entry onto both, and each end
		// tag pops one from both.
		LinkedList<PAHashMap<String, Object>> maps = new LinkedList<PAHashMap<String, Object>>();
		LinkedList<String> names = new LinkedList<String>();
		// This bottom map outlives every tag and becomes the result, e.g. "<data><a>1</a></data>"
		// gives {data={a=1}}.
		maps.push(new PAHashMap<String, Object>());
		StringBuilder text = new StringBuilder();
		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_TAG:
				names.push(parser.getName());
				maps.push(new PAHashMap<String, Object>());
				// Only text since the last tag event is kept, so a leaf element gets just its own
				// text.
				text.setLength(0);
				break;
			case XmlPullParser.TEXT:
				text.append(parser.getText());
				break;
			case XmlPullParser.END_TAG:
				PAHashMap<String, Object> child = maps.pop();
				// An element with no child elements stores its trimmed text, and an empty element
				// stores "".
				Object value = child.isEmpty() ? text.toString().trim() : child;
				put(maps.peek(), names.pop(), value);
				text.setLength(0);
				break;
			default:
				break;
			}
			eventType = parser.next();
		}
		objectMap = maps.pop();
	}

	@SuppressWarnings("unchecked")
	private static void put(PAHashMap<String, Object> map, String name, Object value) {
		// The first value is stored as it is, the second turns the entry into a list [old, new],
		// and later ones are appended: <i>1</i><i>2</i><i>3</i> gives i=[1, 2, 3].
		Object old = map.get(name);
		if (old == null) {
			map.put(name, value);
		} else if (old instanceof List) {
			((List<Object>) old).add(value);
		} else {
			List<Object> list = new ArrayList<Object>();
			list.add(old);
			list.add(value);
			map.put(name, list);
		}
	}

	public PAHashMap<String, Object> getObjectMap() {
		return objectMap;
	}
}
