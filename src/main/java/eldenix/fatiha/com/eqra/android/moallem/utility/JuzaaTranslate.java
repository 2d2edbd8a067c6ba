/*
 * Turns a part number from 1 to 30 into its name from the string resources section_1 to
 * section_30, falling back to a caller-supplied string for any other number.
 */
package eldenix.fatiha.com.eqra.android.moallem.utility;

import android.content.res.Resources;

import eldenix.fatiha.R;

/**
 * Holds no state, so one instance can serve every lookup.
 */
public class JuzaaTranslate {
    /**
     * The juzaa parameter is the default: a matched index overwrites it, and any other index
     * returns it unchanged, null included. getJuzaaName(7, "", res) gives the section_7 text,
     * while getJuzaaName(31, "x", res) gives "x".
     */
    public String getJuzaaName(int index, String juzaa, Resources resources) {
        // Case N reads R.string.section_N, so numbering starts at 1 and index 0 falls through to
        // the default.
        switch (index) {
            // Each getString call returns the text for the resources' current configuration, so
            // the name follows the device language when translated resources exist.
            case 1:
                juzaa = resources.getString(R.string.section_1);
                break;
            case 2:
                juzaa = resources.getString(R.string.section_2);
                break;
            case 3:
                juzaa = resources.getString(R.string.section_3);
                break;
            case 4:
                juzaa = resources.getString(R.string.section_4);
                break;
            case 5:
                juzaa = resources.getString(R.string.section_5);
                break;
            case 6:
                juzaa = resources.getString(R.string.section_6);
                break;
            case 7:
                juzaa = resources.getString(R.string.section_7);
                break;
            case 8:
                juzaa = resources.getString(R.string.section_8);
                break;
            case 9:
                juzaa = resources.getString(R.string.section_9);
                break;
            case 10:
                juzaa = resources.getString(R.string.section_10);
                break;
            case 11:
                juzaa = resources.getString(R.string.section_11);
                break;
            case 12:
                juzaa = resources.getString(R.string.section_12);
                break;
            case 13:
                juzaa = resources.getString(R.string.section_13);
                break;
            case 14:
                juzaa = resources.getString(R.string.section_14);
                break;
            case 15:
                juzaa = resources.getString(R.string.section_15);
                break;
            case 16:
                juzaa = resources.getString(R.string.section_16);
                break;
            case 17:
                juzaa = resources.getString(R.string.section_17);
                break;
            case 18:
                juzaa = resources.getString(R.string.section_18);
                break;
            case 19:
                juzaa = resources.getString(R.string.section_19);
                break;
            case 20:
                juzaa = resources.getString(R.string.section_20);
                break;
            case 21:
                juzaa = resources.getString(R.string.section_21);
                break;
            case 22:
                juzaa = resources.getString(R.string.section_22);
                break;
            case 23:
                juzaa = resources.getString(R.string.section_23);
                break;
            case 24:
                juzaa = resources.getString(R.string.section_24);
                break;
            case 25:
                juzaa = resources.getString(R.string.section_25);
                break;
            case 26:
                juzaa = resources.getString(R.string.section_26);
                break;
            case 27:
                juzaa = resources.getString(R.string.section_27);
                break;
            case 28:
                juzaa = resources.getString(R.string.section_28);
                break;
            case 29:
                juzaa = resources.getString(R.string.section_29);
                break;
            // 30 is the highest index handled, and there is no default case.
            case 30:
                juzaa = resources.getString(R.string.section_30);
                break;
        }
        // Returns either a resource string or the untouched fallback; an unknown index raises no
        // exception.
        return juzaa;
    }

}
