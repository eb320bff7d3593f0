// Stand-in for YACL's ListOption: a group whose entries are the items of one list setting, each an option of its own.
package dev.isxander.yacl3.api;

import java.util.List;

public interface ListOption<T> extends OptionGroup, Option<List<T>> {
    @Override
    List<ListOptionEntry<T>> options();

    int numberOfEntries();

    int minimumNumberOfEntries();

    int maximumNumberOfEntries();

    ListOptionEntry<T> insertNewEntry();

    void removeEntry(ListOptionEntry<?> entry);
}
