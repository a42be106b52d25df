/*
 * Tests ShellHelper's lookup of a process id by name and its kill call, using real sleep
 * processes. Each test links /bin/sleep under a name built from this JVM's pid and the clock, so
 * that other processes are unlikely to share it, and starts its sleeps through that link. Teardown
 * force-kills every started process and waits for it, then removes the link and its temporary
 * directory.
 */
package com.belbelio.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class ShellHelperTest {

    private final List<Process> started = new ArrayList<>();
    private Path link;
    private String name;

    @Before
    public void linkSleepUnderAUniqueName() throws IOException {
        // ps shows at most 15 characters of a command's name.
        name = "slp" + ProcessHandle.current().pid() + System.nanoTime() % 1000;
        // Starting the command through the link gives the process the link's name rather than
        // sleep, so getPid can search for it.
        link = Files.createSymbolicLink(Files.createTempDirectory("shell").resolve(name), Paths.get("/bin/sleep"));
    }

    @After
    public void cleanUp() throws IOException, InterruptedException {
        for (final Process process : started) {
            process.destroyForcibly().waitFor();
        }
        Files.delete(link);
        Files.delete(link.getParent());
    }

    private Process startSleep() throws IOException {
        // Thirty seconds is far longer than a test needs, so the process is still alive when it is
        // looked up; cleanUp ends it early.
        final Process process = new ProcessBuilder(link.toString(), "30").start();
        started.add(process);
        return process;
    }

    @Test
    public void findsTheProcessByNameAndKillsIt() throws Exception {
        final Process process = startSleep();
        final int pid = ShellHelper.getPid(name);
        assertEquals(process.pid(), pid);

        ShellHelper.kill(pid, 15);
        // A process ended by signal 15 reports exit status 128 + 15 = 143 through Process.waitFor.
        assertEquals(128 + 15, process.waitFor());
        // Once the process is gone, a second kill on the same pid fails and the name is no longer
        // found.
        assertThrows(ShellException.class, () -> ShellHelper.kill(pid, 15));
        assertThrows(ShellHelper.ProcessNotFoundException.class, () -> ShellHelper.getPid(name));
    }

    @Test
    public void twoProcessesOfTheNameAreRefused() throws Exception {
        startSleep();
        startSleep();
        // With two matches, getPid refuses to pick one and says so in the IOException message.
        final IOException e = assertThrows(IOException.class, () -> ShellHelper.getPid(name));
        assertTrue(e.getMessage(), e.getMessage().contains("more than one"));
    }
}
