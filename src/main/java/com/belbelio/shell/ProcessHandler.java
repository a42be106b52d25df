package com.belbelio.shell;

import java.io.File;
import java.io.IOException;

/**
 * Runs a native command in a working directory, keeps what it prints on standard output and
 * waits for it to exit. Its standard error goes to ours.
 */
public class ProcessHandler {

    private final File workingDirectory;
    private final String[] command;
    private String stdout = "";

    public ProcessHandler(final File workingDirectory, final String[] command) {
        this.workingDirectory = workingDirectory;
        this.command = command;
    }

    /**
     * @return the exit status of the command
     * @throws ShellException if the command cannot be started or waited for
     */
    public int executeAndWait() throws ShellException {
        final ProcessBuilder builder = new ProcessBuilder(command);
        builder.directory(workingDirectory);
        // Standard error is inherited rather than piped, so only standard output has to be drained
        // for the command not to block.
        builder.redirectError(ProcessBuilder.Redirect.INHERIT);
        try {
            final Process process = builder.start();
            // Standard output is read to its end before waiting, so a full pipe cannot block the
            // command.
            stdout = new String(process.getInputStream().readAllBytes());
            // The exit status is returned as it is; a nonzero status is not turned into a
            // ShellException here.
            return process.waitFor();
        } catch (IOException e) {
            throw new ShellException("Unable to run " + String.join(" ", command) + ": " + e.getMessage());
        } catch (InterruptedException e) {
            // Restore the interrupt flag, since ShellException carries only a message and callers
            // would otherwise lose the interruption.
            Thread.currentThread().interrupt();
            throw new ShellException("Interrupted while waiting for " + String.join(" ", command));
        }
    }

    /**
     * @return what the command printed on standard output, empty before it has run
     */
    public String getStdout() {
        return stdout;
    }
}
