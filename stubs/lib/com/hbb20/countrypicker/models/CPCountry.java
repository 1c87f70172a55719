// Stand-in for hbb20 android-country-picker, which no registry serves: one country of the
// picker's data, with its ISO 3166-1 codes.
package com.hbb20.countrypicker.models;

public class CPCountry {

    private final String alpha2;

    private final String alpha3;

    private final String name;

    public CPCountry(String alpha2, String alpha3, String name) {
        this.alpha2 = alpha2;
        this.alpha3 = alpha3;
        this.name = name;
    }

    /** ISO 3166-1 alpha-2 code, upper case, e.g. "DE". */
    public String getAlpha2() {
        return alpha2;
    }

    /** ISO 3166-1 alpha-3 code, upper case, e.g. "DEU". */
    public String getAlpha3() {
        return alpha3;
    }

    /** English short name, e.g. "Germany". */
    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
