// Stand-in for Mojang authlib's PropertyMap: a profile's properties, several under each name.
package com.mojang.authlib.properties;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PropertyMap {
    private final Map<String, List<Property>> properties = new LinkedHashMap<>();

    public Collection<Property> get(String name) {
        return List.copyOf(properties.getOrDefault(name, List.of()));
    }

    public boolean put(String name, Property property) {
        return properties.computeIfAbsent(name, ignored -> new ArrayList<>()).add(property);
    }
}
