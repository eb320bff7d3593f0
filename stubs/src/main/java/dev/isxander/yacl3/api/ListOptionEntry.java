// Stand-in for YACL's ListOptionEntry: one item of a list option.
package dev.isxander.yacl3.api;

public interface ListOptionEntry<T> extends Option<T> {
}
