// Stands in for the host (Brigadier): input that no command takes, or a command that refuses its source.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    public CommandSyntaxException(String message) { super(message); }
}
