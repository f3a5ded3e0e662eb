/*
 * Builds the column map fluently through Builder.
 */
package com.zendeza.common.content;

import java.util.HashMap;

/** The column map of a provider's query (requested column to real column). */
public class ProjectionMap extends HashMap<String, String> {

    public static class Builder {
        private final ProjectionMap map = new ProjectionMap();

        public Builder add(String column, String value) {
            map.put(column, value);
            return this;
        }

        /**
         * Returns the builder's own map, so further add calls change the map already built; a
         * repeated column keeps its last value.
         */
        public ProjectionMap build() {
            return map;
        }
    }
}
