// Stand-in for Mojang's brigadier: a piece of text shown to the user.
package com.mojang.brigadier;

public interface Message {
    String getString();
}
