package com.belbelio.shell;

import java.io.File;

/**
 * Runs a command line through /bin/sh -c.
 */
public class Shell extends ProcessHandler {

    /**
     * The whole line is one argument to sh, so sh does the quoting and expansion.
     */
    public Shell(final File workingDirectory, final String commandLine) {
        super(workingDirectory, new String[] {"/bin/sh", "-c", commandLine});
    }
}
