// Stand-in for Mojang authlib's Property: a named, maybe signed, value of a profile.
package com.mojang.authlib.properties;

import org.jetbrains.annotations.Nullable;

public record Property(String name, String value, @Nullable String signature) {
    public Property(String name, String value) {
        this(name, value, null);
    }
}
