/*
 * Represents a named element with attributes keyed by attribute name, and renders it as [name
 * attr='v' ...] for display or logging.
 */
package com.gardatix.mobile.net.android;

import java.util.HashMap;
import java.util.Map;

public class Element {
    private String name;
    private Map<String, Attribute> attributes;

    public Element(String name) {
        this.name = name;
        attributes = new HashMap<String, Attribute>();
    }

    /**
     * Putting an existing name replaces the earlier Attribute, so each name appears at most once.
     */
    public void putAttribute(String name, String value) {
        attributes.put(name, new Attribute(name, value));
    }

    @Override
    public String toString() {

        StringBuilder builder = new StringBuilder();

        // A null element name gives an empty string, and its attributes are not rendered.
        if (name != null) {
            builder.append("[");
            builder.append(name);

            if (attributes != null) {
                // HashMap iteration order is unspecified, so attribute order in the output can
                // differ from insertion order; [light id='3' on='1'] may print with on first.
                for (String key : attributes.keySet()) {
                    Attribute attribute = attributes.get(key);
                    if (attribute != null) {
                        String attributeString = attribute.toString();
                        // An attribute with a null name renders as an empty string and is skipped
                        // here, so no stray space is added.
                        if (attributeString != null && !attributeString.equals("")) {
                            builder.append(" ");
                            builder.append(attribute.toString());
                        }
                    }
                }
            }

            builder.append("]");
        }

        return builder.toString();
    }
}
