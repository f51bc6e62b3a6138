/*
 * Holds one name/value pair and renders it as name='value' so an Element can show it inside its
 * bracketed string.
 */
package com.gardatix.mobile.net.android;

public class Attribute {
    private String name;
    private String value;

    public Attribute(String name, String value) {
        this.name = name;
        this.value = value;
    }

    @Override
    public String toString() {

        StringBuilder builder = new StringBuilder();
        // A null name yields an empty string; a name with a null value still yields name='' so the
        // quotes stay balanced.
        if (name != null) {
            builder.append(name);
            builder.append("='");

            if (value != null) {
                builder.append(value);
            }

            builder.append("'");
        }

        return builder.toString();
    }
}
