/*
 * Runs DecompressTest.main with System.out redirected to a buffer and checks the printed lines.
 */
package com.jcraft.jzlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class DecompressSampleTest {
    @Test
    public void sampleInflatesToTheWholeMessage() throws Exception {
        PrintStream stdout = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true, "UTF-8"));
        try {
            DecompressTest.main(new String[0]);
        } finally {
            // Restored in finally, so a failing main does not leave the buffer in place for later
            // tests.
            System.setOut(stdout);
        }
        String[] lines = out.toString("UTF-8").split("\n");
        // The second printed line must read 406 exactly.
        assertEquals("406", lines[1]);
        // The third line must match from its third character on, so its first two characters are
        // not checked.
        assertTrue(lines[2].startsWith("281,178.15,282,179.15,", 2));
        assertTrue(lines[2].endsWith(",454.6,304.95,455.65,304.95"));
    }
}
