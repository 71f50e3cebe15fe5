// Stand-in for Xiaomi MiPush (vendor jar, not on Maven Central): the result of a command such as register.
package com.xiaomi.mipush.sdk;

import java.util.Collections;
import java.util.List;

public class MiPushCommandMessage {
    private final String command;
    private final List<String> commandArguments;

    MiPushCommandMessage(String command, String argument) {
        this.command = command;
        this.commandArguments = Collections.singletonList(argument);
    }

    public String getCommand() {
        return command;
    }

    public long getResultCode() {
        return 0;
    }

    public List<String> getCommandArguments() {
        return commandArguments;
    }
}
