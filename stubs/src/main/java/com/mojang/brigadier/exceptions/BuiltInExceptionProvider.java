// Stand-in for Mojang's brigadier: the standard error kinds used by the parser and argument types.
package com.mojang.brigadier.exceptions;

public interface BuiltInExceptionProvider {
    Dynamic2CommandExceptionType longTooLow();

    SimpleCommandExceptionType readerExpectedLong();

    DynamicCommandExceptionType readerInvalidLong();

    SimpleCommandExceptionType readerExpectedInt();

    DynamicCommandExceptionType readerInvalidInt();

    SimpleCommandExceptionType dispatcherUnknownCommand();

    SimpleCommandExceptionType dispatcherUnknownArgument();

    SimpleCommandExceptionType dispatcherExpectedArgumentSeparator();
}
