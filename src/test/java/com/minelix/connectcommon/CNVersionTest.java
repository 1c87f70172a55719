/*
 * Checks that CNVersion orders versions by their three numbers first and by state letter second,
 * that each state survives packing into a raw int and back, and that a string without three
 * numbers is refused.
 */
package com.minelix.connectcommon;

import com.minelix.connectcommon.comfonet.types.CNVersion;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;

public class CNVersionTest {

    private static CNVersion v(String s) {
        return new CNVersion(s);
    }

    @Test
    public void ordersByNumbersThenStateUDPR() {
        List<CNVersion> versions = new ArrayList<>();
        // The inputs are shuffled so that the sort decides the result. U1.2.3 prints without its
        // letter, so it is the "1.2.3" at the head of the expected list, ahead of D, P and R.
        for (String s : new String[]{"R1.2.3", "2.0.0", "D1.2.3", "P1.2.3", "1.10.0", "U1.2.3", "R1.9.9", "1.2.4"}) {
            versions.add(v(s));
        }
        versions.sort(CNVersion::compareTo);
        List<String> sorted = new ArrayList<>();
        for (CNVersion version : versions) sorted.add(version.toString());
        // 1.10.0 sorts after R1.9.9, so the numbers are compared as numbers and not as text.
        assertEquals(List.of("1.2.3", "D1.2.3", "P1.2.3", "R1.2.3", "1.2.4", "R1.9.9", "1.10.0", "2.0.0"), sorted);
        assertEquals(0, v("P4.0.12").compareTo(v("P4.0.12")));
        // 1023 in the second and third numbers still ranks below a higher first number.
        assertTrue(v("1.1023.1023").compareTo(v("2.0.0")) < 0);
    }

    @Test
    public void rawValueRoundTripsForEveryState() {
        assertEquals(0xC0100803, v("R1.2.3").rawValue());
        assertTrue("P and R set the sign bit", v("P0.0.1").rawValue() < 0);
        // R0.0.0 and R1023.1023.1023 cover both ends of the number range.
        for (String s : new String[]{"1.2.3", "D4.5.6", "P7.8.9", "R1023.1023.1023", "R0.0.0"}) {
            CNVersion version = v(s);
            CNVersion back = new CNVersion(version.rawValue());
            assertEquals(s, version, back);
            assertEquals(s, back.toString());
        }
    }

    @Test(expected = IllegalArgumentException.class)
    public void rejectsVersionWithoutThreeNumbers() {
        v("R1.2");
    }
}
