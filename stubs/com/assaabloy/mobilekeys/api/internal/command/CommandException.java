// Stand-in for the mobile-keys SDK's command failure (outside code the first commit lacks).
package com.assaabloy.mobilekeys.api.internal.command;

public class CommandException extends Exception {
    public CommandException(String message) {
        super(message);
    }
}
