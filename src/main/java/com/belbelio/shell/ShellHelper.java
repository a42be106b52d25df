package com.belbelio.shell;

import com.belbelio.util.HostInfo;
import com.belbelio.util.Platform;

import java.io.File;
import java.io.IOException;
import java.util.StringTokenizer;

/**
 * Helper class to invoke native shell functions
 */
public class ShellHelper {
    
    /**
     * Resolved once when the class loads; every command below runs with the user's home directory
     * as its working directory.
     */
    private static final File USER_HOME_DIR = new File(System.getProperty("user.home"));
    
    /**
     * kill function
     * 
     * @param pid the process id
     * @param signal the signal to send
     */
    public static void kill(final int pid, final int signal) throws ShellException {
        
        if (!HostInfo.isUnix()) {
            throw new RuntimeException("Only supports unix operating systems");
        }
        
        // The signal goes as "-N", so a signal of 9 gives the argument list kill -9 <pid>.
        final ProcessHandler processHandler = new ProcessHandler(USER_HOME_DIR, new String[] {"kill", "-" + signal, String.valueOf(pid)});
        // Blocks until kill exits; any nonzero exit status is turned into a ShellException.
        final int exitValue = processHandler.executeAndWait();
        if (exitValue != 0) {
            throw new ShellException("Kill exited with error code " + exitValue);
        }
    }
    
    /**
     * ps function, get's the process id of an executable name
     * 
     * @param cmd the unqualified executable name, i.e. "httpd"
     * @return the process id for the cmd
     * @throws IOException if more than one process or no process is found
     */
    public static int getPid(final String cmd) throws ShellException, IOException {
        
        if (!HostInfo.isUnix()) {
            throw new RuntimeException("Only supports unix operating systems");
        }
        
        Shell shell = new Shell(USER_HOME_DIR, "ps");
        
        if (shell.executeAndWait() == 0) {
            // The first line of ps output is the column header, which is why the loop starts at
            // index 1.
            String[] lines = shell.getStdout().split(Platform.LS);
            
            if (lines.length > 1) {
                Integer foundPid = null;

                for (int i = 1; i < lines.length; ++i) {
                    StringTokenizer tokenizer = new StringTokenizer(lines[i], " ");
                    
                    // Only lines with at least four space-separated fields are parsed; shorter
                    // lines are skipped. Fields are read by position as PID, TTY, TIME, CMD.
                    if (tokenizer.countTokens() > 3) {
                        //ps format
                        //  PID TTY          TIME CMD

                        int pid = Integer.parseInt(tokenizer.nextToken()); //PID
                        tokenizer.nextToken(); //TTY
                        tokenizer.nextToken(); //TIME
                        String processName = tokenizer.nextToken(); //CMD

                        // Matching is exact and case-sensitive against the CMD column. A second
                        // match aborts the search rather than picking one.
                        if (cmd.equals(processName)) {
                            if (foundPid != null) {
                                throw new IOException("Found more than one process");
                            }
                            foundPid = Integer.valueOf(pid);
                        }
                    }
                }
                
                if (foundPid != null) {
                    return foundPid;
                }
            }
        }

        
        // Reached when ps fails, prints only a header, or no line matches.
        throw new ProcessNotFoundException("Unable to find PID for process " + cmd);
    }
    
    public static class ProcessNotFoundException extends IOException {

        public ProcessNotFoundException(final String reason) {
            super(reason);
        }
    }
}
