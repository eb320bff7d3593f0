// Stand-in for YACL's ListOption: a group whose entries are the items of one list setting, each an option of its own.
package dev.isxander.yacl3.api;

import java.util.List;

import net.minecraft.class_2561;

public interface ListOption<T> extends OptionGroup, Option<List<T>> {
    @Override
    class_2561 name();

    @Override
    OptionDescription description();

    @Override
    List<ListOptionEntry<T>> options();

    int numberOfEntries();

    int minimumNumberOfEntries();

    int maximumNumberOfEntries();

    ListOptionEntry<T> insertNewEntry();

    void removeEntry(ListOptionEntry<?> entry);
}
