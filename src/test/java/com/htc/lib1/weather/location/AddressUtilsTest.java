/*
 * Builds AddressUtils on resources for a chosen locale and checks isMatchedSystemLanguage, which
 * tells whether a place name is written in a script of that language. Each case pairs a name that
 * must match with one that must not.
 */
package com.htc.lib1.weather.location;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AddressUtilsTest {

    private static AddressUtils utilsFor(String lang) {
        Context context = RuntimeEnvironment.getApplication();
        // Copying the configuration before setLocale leaves the application's own configuration
        // unchanged; createConfigurationContext then gives resources for the copy.
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(new Locale(lang));
        return new AddressUtils(context.createConfigurationContext(config).getResources());
    }

    /** Each language's own script matches; text only in a script foreign to it does not. */
    @Test
    public void matchesTheScriptsOfTheDeviceLanguage() {
        // Russian accepts digits beside Cyrillic. Chinese accepts Latin letters only when a Han
        // character is also present. Japanese accepts half-width katakana.
        String[][] cases = {
            // language, own text, foreign text
            {"ca", "Lleida", "ไทย"},
            {"nl", "Ĳsselmeer", "Москва"},
            {"nb", "Tromsø", "ไทย"},
            {"pl", "Łódź", "東京"},
            {"pt", "São Paulo", "Αθήνα"},
            {"ro", "Ţară", "서울"},
            {"ru", "1 Москва", "Moskva"},
            {"my", "ရန်ကုန်", "Yangon"},
            {"zh", "abc日", "abc"},
            {"ja", "ﾄｳｷｮｳ", "Tokyo"},
        };
        for (String[] c : cases) {
            AddressUtils utils = utilsFor(c[0]);
            // The message names the language and the text, so a failing row can be told apart.
            assertTrue(c[0] + " " + c[1], utils.isMatchedSystemLanguage(c[1]));
            assertFalse(c[0] + " " + c[2], utils.isMatchedSystemLanguage(c[2]));
        }
    }

    /** A language without rules accepts any text, but empty or null text never matches. */
    @Test
    public void unlistedLanguageMatchesAnyTextButNotEmpty() {
        AddressUtils utils = utilsFor("sw");
        assertTrue(utils.isMatchedSystemLanguage("ไทย"));
        assertFalse(utils.isMatchedSystemLanguage(""));
        assertFalse(utils.isMatchedSystemLanguage(null));
    }
}
