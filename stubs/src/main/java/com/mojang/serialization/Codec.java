// Stand-in for DataFixerUpper's Codec: how a value is saved. The stand-in saves item data through its packet codecs,
// so a codec here only marks data as saved.
package com.mojang.serialization;

public interface Codec<A> {
    Codec<String> STRING = new Codec<>() {
    };
}
