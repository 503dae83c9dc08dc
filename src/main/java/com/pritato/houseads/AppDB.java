/*
 * Parses the raw apps XML resource into one flat list. Each category element contributes a title
 * Header when its show attribute is "true", followed by its app elements as AppItem entries.
 * Categories keep their document order.
 */
package com.pritato.houseads;

import android.content.Context;

import com.pritato.library.model.AppItem;
import com.pritato.library.model.Header;
import com.pritato.library.model.Item;
import com.pritato.library.utils.AssetUtils;
import com.pritato.library.utils.XMLParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class AppDB {



    public static List<Item> getAppList2(Context mContext) {
        List<Item> appList = new ArrayList<>();
        String xmlAppSource = AssetUtils.getStringFromXml(mContext,R.raw.apps);
        NodeList nl = XMLParser.getDomElement(xmlAppSource).getElementsByTagName("category");
        for (int i = 0; i < nl.getLength(); i++) {
            // Every category needs both the title and show attributes; getNamedItem returns null
            // for a missing attribute, and the chained getNodeValue would then throw.
            String value = nl.item(i).getAttributes().getNamedItem("title").getNodeValue();
            String show = nl.item(i).getAttributes().getNamedItem("show").getNodeValue();
            if (show.equals("true")) appList.add(new Header(value));
            // Marks where this category's apps begin, which is after its header if one was added.
            int first = appList.size();
            Node node = nl.item(i);
            NodeList list = node.getChildNodes();
            for (int j = 0; j < list.getLength(); j++) {
                Node nod = list.item(j);
                // Child nodes also include whitespace text nodes, so only elements are read as
                // apps.
                if (nod.getNodeType() == Node.ELEMENT_NODE) {
                    Element app = (Element) list.item(j);
                    String id = XMLParser.getValue(app, "id");
                    String name = XMLParser.getValue(app, "name");
                    String description = XMLParser.getValue(app, "description");
                    // skip the app that is showing the list
                    if (!id.equals(mContext.getPackageName())) {
                        AppItem item = new AppItem(id, name, description);
                        appList.add(item);
                    }
                }
            }
            // Only the category's own apps are shuffled, so its header stays above them; the
            // order changes on every call.
            Collections.shuffle(appList.subList(first, appList.size()));
        }

        return appList;
    }
}
