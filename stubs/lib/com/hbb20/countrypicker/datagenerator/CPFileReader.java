// Stand-in for hbb20 android-country-picker, which no registry serves: builds the picker's
// country data. The library reads it from its resource files; this stand-in keeps a table of the
// European countries (ISO 3166-1) in code.
package com.hbb20.countrypicker.datagenerator;

import android.content.Context;

import com.hbb20.countrypicker.models.CPCountry;
import com.hbb20.countrypicker.models.CPDataStore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CPFileReader {

    /** The single instance, as Kotlin callers of an object expect. */
    public static final CPFileReader INSTANCE = new CPFileReader();

    /** Alpha-2, alpha-3 and English name of each country. */
    private static final String[][] COUNTRIES = {
            {"AD", "AND", "Andorra"},
            {"AL", "ALB", "Albania"},
            {"AM", "ARM", "Armenia"},
            {"AT", "AUT", "Austria"},
            {"AX", "ALA", "Åland Islands"},
            {"AZ", "AZE", "Azerbaijan"},
            {"BA", "BIH", "Bosnia and Herzegovina"},
            {"BE", "BEL", "Belgium"},
            {"BG", "BGR", "Bulgaria"},
            {"BY", "BLR", "Belarus"},
            {"CH", "CHE", "Switzerland"},
            {"CY", "CYP", "Cyprus"},
            {"CZ", "CZE", "Czechia"},
            {"DE", "DEU", "Germany"},
            {"DK", "DNK", "Denmark"},
            {"EE", "EST", "Estonia"},
            {"ES", "ESP", "Spain"},
            {"FI", "FIN", "Finland"},
            {"FO", "FRO", "Faroe Islands"},
            {"FR", "FRA", "France"},
            {"GB", "GBR", "United Kingdom"},
            {"GE", "GEO", "Georgia"},
            {"GG", "GGY", "Guernsey"},
            {"GI", "GIB", "Gibraltar"},
            {"GR", "GRC", "Greece"},
            {"HR", "HRV", "Croatia"},
            {"HU", "HUN", "Hungary"},
            {"IE", "IRL", "Ireland"},
            {"IM", "IMN", "Isle of Man"},
            {"IS", "ISL", "Iceland"},
            {"IT", "ITA", "Italy"},
            {"JE", "JEY", "Jersey"},
            {"LI", "LIE", "Liechtenstein"},
            {"LT", "LTU", "Lithuania"},
            {"LU", "LUX", "Luxembourg"},
            {"LV", "LVA", "Latvia"},
            {"MC", "MCO", "Monaco"},
            {"MD", "MDA", "Moldova"},
            {"ME", "MNE", "Montenegro"},
            {"MK", "MKD", "North Macedonia"},
            {"MT", "MLT", "Malta"},
            {"NL", "NLD", "Netherlands"},
            {"NO", "NOR", "Norway"},
            {"PL", "POL", "Poland"},
            {"PT", "PRT", "Portugal"},
            {"RO", "ROU", "Romania"},
            {"RS", "SRB", "Serbia"},
            {"RU", "RUS", "Russia"},
            {"SE", "SWE", "Sweden"},
            {"SI", "SVN", "Slovenia"},
            {"SJ", "SJM", "Svalbard and Jan Mayen"},
            {"SK", "SVK", "Slovakia"},
            {"SM", "SMR", "San Marino"},
            {"TR", "TUR", "Türkiye"},
            {"UA", "UKR", "Ukraine"},
            {"VA", "VAT", "Holy See"},
    };

    private CPFileReader() {
    }

    /** The country data, sorted by English name. The context is not needed by this stand-in. */
    public CPDataStore readMasterDataFromFiles(Context context) {
        List<CPCountry> countries = new ArrayList<>(COUNTRIES.length);
        for (String[] row : COUNTRIES) {
            countries.add(new CPCountry(row[0], row[1], row[2]));
        }
        Collections.sort(countries, new Comparator<CPCountry>() {
            @Override
            public int compare(CPCountry a, CPCountry b) {
                return a.getName().compareTo(b.getName());
            }
        });
        return new CPDataStore(countries);
    }
}
