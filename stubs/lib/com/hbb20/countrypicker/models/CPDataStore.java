// Stand-in for hbb20 android-country-picker, which no registry serves: the countries the picker
// offers.
package com.hbb20.countrypicker.models;

import java.util.Collections;
import java.util.List;

public class CPDataStore {

    private final List<CPCountry> countryList;

    public CPDataStore(List<CPCountry> countryList) {
        this.countryList = Collections.unmodifiableList(countryList);
    }

    /** The countries, sorted by English name. */
    public List<CPCountry> getCountryList() {
        return countryList;
    }
}
