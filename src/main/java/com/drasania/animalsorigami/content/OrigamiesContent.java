/*
 * Holds the fixed catalogue of origami models in two static collections, filled together once when
 * the class loads: ITEMS keeps list order and ITEM_MAP finds a model by id.
 */
package com.drasania.animalsorigami.content;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The origami models of the app. Each id names its page, assets/htmls/<id>.html.
 */
public class OrigamiesContent {

    /**
     * The order of the addItem calls is the row order: crane, swan, fox.
     */
    public static List<OrigamiObject> ITEMS = new ArrayList<OrigamiObject>();

    /**
     * Keyed by id; a repeated id would replace the map entry while the list kept both.
     */
    public static Map<String, OrigamiObject> ITEM_MAP = new HashMap<String, OrigamiObject>();

    static {
        addItem(new OrigamiObject("crane", "Crane"));
        addItem(new OrigamiObject("swan", "Swan"));
        addItem(new OrigamiObject("fox", "Fox"));
    }

    private static void addItem(OrigamiObject item) {
        // Both collections are filled in this one place, so they stay in step.
        ITEMS.add(item);
        ITEM_MAP.put(item.id, item);
    }

    public static class OrigamiObject {
        public String id;
        public String name;

        public OrigamiObject(String id, String name) {
            this.id = id;
            this.name = name;
        }

        @Override
        public String toString() {
            // The list adapter shows this text, so each row reads as the model's name.
            return name;
        }
    }
}
