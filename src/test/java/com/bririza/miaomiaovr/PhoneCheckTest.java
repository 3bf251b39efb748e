/*
 * Captures System.out around PhoneCheck.main and expects the trimmed output to be exactly Yes.
 */
package com.bririza.miaomiaovr;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

/** PhoneCheck's job: its main prints whether the sample number is a phone number. */
public class PhoneCheckTest {

    @Test
    public void mainPrintsYesForItsSampleNumber() throws Exception {
        PrintStream original = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true, "UTF-8"));
        try {
            PhoneCheck.main(new String[0]);
        } finally {
            // Restored in finally so a failing main cannot leave later tests writing into the
            // buffer.
            System.setOut(original);
        }
        assertEquals("Yes", out.toString("UTF-8").trim());
    }
}
