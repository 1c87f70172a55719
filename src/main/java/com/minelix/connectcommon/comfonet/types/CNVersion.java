/*
 * Represents a version as a state letter plus major, minor and patch numbers, held in public
 * fields. It converts to and from text such as "P1.2.3" and a packed 32-bit int. The string
 * constructor parses with a shared regex, the int constructor unpacks bit fields and rawValue
 * packs them back. Ordering, equality and hashing all use the same four fields, and toString
 * writes text the string constructor accepts.
 */
package com.minelix.connectcommon.comfonet.types;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CNVersion implements Comparable {

    private static final Logger Log = LoggerFactory.getLogger(CNVersion.class);
    /**
     * An optional state letter, then three dot-separated digit runs; the anchors force the whole
     * string to match, so find() acts as a full match.
     */
    private static Pattern pattern = Pattern.compile("^([UDPR]?)(\\d+)\\.(\\d+)\\.(\\d+)$");

    public int rawValue() {
        // Packs state into bits 30-31 and major, minor and patch into 10-bit fields; e.g. P1.2.3
        // gives 2<<30 | 1<<20 | 2<<10 | 3 = 0x80100803, which is negative as an int.
        return (state.getValue() << 30) | (major << 20) | (minor << 10) | (patch);
    }


    enum State {

        U(0), D(1), P(2), R(3);

        private int value;

        State(int val) {
            value = val;
        }

        int getValue() {
            return value;
        }

        /**
         * Any text other than R, P or D, including an absent prefix, maps to U.
         */
        static State fromString(String type) {
            if (type.equals("R")) {
                return R;
            } else if (type.equals("P")) {
                return P;
            } else if (type.equals("D")) {
                return D;
            } else {
                return U;
            }
        }

        /**
         * Values outside 1 to 3 map to U.
         */
        static State fromInt(int value) {
            switch (value) {
                case 1:
                    return D;
                case 2:
                    return P;
                case 3:
                    return R;
                default:
                    return U;
            }
        }

    }

    public State state;
    public int major;
    public int minor;
    public int patch;

    public CNVersion(String value) throws IllegalArgumentException {

        Matcher matcher  = pattern.matcher(value);

        if (matcher.find()) {

            try {
                if (matcher.groupCount() == 4) {
                    this.state = State.fromString(matcher.group(1));
                    this.major = Integer.valueOf(matcher.group(2));
                    this.minor = Integer.valueOf(matcher.group(3));
                    this.patch = Integer.valueOf(matcher.group(4));
                }

            } catch(NumberFormatException numberFormatException) {
                // Reached when a digit run is too large for an int, e.g. 99999999999.
                throw new IllegalArgumentException("Not a valid version");
            }
        } else {
            throw new IllegalArgumentException("Not a valid version");
        }
    }

    public CNVersion(int value) {
        this.patch = value & 0x3FF;
        this.minor = (value >> 10) & 0x3FF;
        this.major = (value >> 20) & 0x3FF;
        // The mask is needed because >> extends the sign: for state R the value is negative and
        // value >> 30 alone gives -1, which & 0x3 turns back into 3.
        this.state = State.fromInt(value >> 30 & 0x3);
    }

    /**
     * Orders by major, then minor, then patch, then state in the order U, D, P, R; returns -1 for
     * a non-CNVersion argument and whenever this is not greater, e.g. 1.2.3 against 1.2.4.
     */
    @Override
    public int compareTo(Object version) {

        if (version instanceof CNVersion) {
            CNVersion other = ((CNVersion) version);

            if (this.major > other.major) {
                return +1;
            } else if (this.major == other.major &&
                    this.minor > other.minor) {
                return +1;
            } else if (this.major == other.major &&
                    this.minor == other.minor &&
                    this.patch > other.patch) {
                return +1;
            } else if (this.major == other.major &&
                    this.minor == other.minor &&
                    this.patch == other.patch) {

                // Reached only when all three numbers are equal; returns the ordinal difference,
                // so R against U gives 3.
                return this.state.compareTo(other.state);
            }
        }

        return -1;
    }

    @Override
    public boolean equals(Object object)
    {
        boolean result = false;
        if (object instanceof CNVersion) {

            CNVersion other = (CNVersion) object;

            result = this.state == other.state && this.major == other.major &&
                     this.minor == other.minor && this.patch == other.patch;
        }

        return result;
    }

    @Override
    public int hashCode() {
        // A null state hashes as -1, matching equals, which treats two null states as equal.
        int result = state != null ? state.ordinal() : -1;
        result = 31 * result + major;
        result = 31 * result + minor;
        result = 31 * result + patch;
        return result;
    }

    @Override
    public String toString() {

        if (state != null) {
            // U is written without a letter, so the text parses back to U.
            if (state != State.U) {
                return "" + state + major + "." + minor + "." + patch;
            } else {
                return major + "." + minor + "." + patch;
            }

        } else {
            return "?" + major + "." + minor + "." + patch;
        }
    }

}
