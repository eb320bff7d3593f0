// Stand-in for DataFixerUpper's MapCodec: how a value is saved among the fields of a map, such as a block from its
// settings. Nothing in the stand-in saves blocks, so it only names the type.
package com.mojang.serialization;

public class MapCodec<A> {
}
