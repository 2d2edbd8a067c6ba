/*
 * Turns a surah number from 1 to 114 into the string held in the matching surah_N resource, read
 * through the Resources object the caller passes, so the text follows that object's configuration.
 * Any other number leaves the caller's fallback name as the result. The class keeps no state, so
 * one instance can serve every call, and calls need no particular order.
 */
package eldenix.fatiha.com.eqra.android.moallem.utility;

import android.content.res.Resources;

import eldenix.fatiha.R;

/**
 * Has only the implicit no-argument constructor and no fields; callers create an instance just to
 * reach getSurahName.
 */
public class SurahTranslate {


    /**
     * Gets its result from the switch alone: asuraName is a parameter, so reassigning it changes
     * only the local copy and the caller's variable keeps its value, which means the caller must
     * use the return value. For a number in range the passed name is discarded, so it matters only
     * as the fallback; it may be null, in which case an out-of-range number returns null. res is
     * dereferenced only inside a matching case, so a null res throws a NullPointerException for 1
     * to 114 but is never touched for other numbers.
     */
    public String getSurahName(int surahNumber,String asuraName,Resources res){
        // The cases cover every integer from 1 to 114 with no gap and no duplicate, and each one
        // assigns once and breaks, so exactly one resource is read per call. Dropping a break
        // would fall through and overwrite the name with the next case's string; for example, case
        // 5 without its break would return the text of surah_6.
        switch (surahNumber) {
            case 1:
                // Example: getSurahName(1, "x", res) reaches this line and returns
                // res.getString(R.string.surah_1), and the "x" is never used. Each
                // R.string.surah_N is a generated constant, so removing a surah resource from
                // every values folder breaks the build at its case rather than failing at run
                // time.
                asuraName = res.getString(R.string.surah_1);
                break;
            case 2:
                // getString resolves the id against the current configuration of res, so the same
                // number can give different text when the resource has per-locale values. If no
                // value exists for the id at all, Resources.NotFoundException is thrown and is not
                // caught here.
                asuraName = res.getString(R.string.surah_2);
                break;
            case 3:
                asuraName = res.getString(R.string.surah_3);
                break;
            case 4:
                asuraName = res.getString(R.string.surah_4);
                break;
            case 5:
                asuraName = res.getString(R.string.surah_5);
                break;
            case 6:
                asuraName = res.getString(R.string.surah_6);
                break;
            case 7:
                asuraName = res.getString(R.string.surah_7);
                break;
            case 8:
                asuraName = res.getString(R.string.surah_8);
                break;
            case 9:
                asuraName = res.getString(R.string.surah_9);
                break;
            case 10:
                asuraName = res.getString(R.string.surah_10);
                break;
            case 11:
                asuraName = res.getString(R.string.surah_11);
                break;
            case 12:
                asuraName = res.getString(R.string.surah_12);
                break;
            case 13:
                asuraName = res.getString(R.string.surah_13);
                break;
            case 14:
                asuraName = res.getString(R.string.surah_14);
                break;
            case 15:
                asuraName = res.getString(R.string.surah_15);
                break;
            case 16:
                asuraName = res.getString(R.string.surah_16);
                break;
            case 17:
                asuraName = res.getString(R.string.surah_17);
                break;
            case 18:
                asuraName = res.getString(R.string.surah_18);
                break;
            case 19:
                asuraName = res.getString(R.string.surah_19);
                break;
            case 20:
                asuraName = res.getString(R.string.surah_20);
                break;
            case 21:
                asuraName = res.getString(R.string.surah_21);
                break;
            case 22:
                asuraName = res.getString(R.string.surah_22);
                break;
            case 23:
                asuraName = res.getString(R.string.surah_23);
                break;
            case 24:
                asuraName = res.getString(R.string.surah_24);
                break;
            case 25:
                asuraName = res.getString(R.string.surah_25);
                break;
            case 26:
                asuraName = res.getString(R.string.surah_26);
                break;
            case 27:
                asuraName = res.getString(R.string.surah_27);
                break;
            case 28:
                asuraName = res.getString(R.string.surah_28);
                break;
            case 29:
                asuraName = res.getString(R.string.surah_29);
                break;
            case 30:
                asuraName = res.getString(R.string.surah_30);
                break;
            case 31:
                asuraName = res.getString(R.string.surah_31);
                break;
            case 32:
                asuraName = res.getString(R.string.surah_32);
                break;
            case 33:
                asuraName = res.getString(R.string.surah_33);
                break;
            case 34:
                asuraName = res.getString(R.string.surah_34);
                break;
            case 35:
                asuraName = res.getString(R.string.surah_35);
                break;
            case 36:
                asuraName = res.getString(R.string.surah_36);
                break;
            case 37:
                asuraName = res.getString(R.string.surah_37);
                break;
            case 38:
                asuraName = res.getString(R.string.surah_38);
                break;
            case 39:
                asuraName = res.getString(R.string.surah_39);
                break;
            case 40:
                asuraName = res.getString(R.string.surah_40);
                break;
            case 41:
                asuraName = res.getString(R.string.surah_41);
                break;
            case 42:
                asuraName = res.getString(R.string.surah_42);
                break;
            case 43:
                asuraName = res.getString(R.string.surah_43);
                break;
            case 44:
                asuraName = res.getString(R.string.surah_44);
                break;
            case 45:
                asuraName = res.getString(R.string.surah_45);
                break;
            case 46:
                asuraName = res.getString(R.string.surah_46);
                break;
            case 47:
                asuraName = res.getString(R.string.surah_47);
                break;
            case 48:
                asuraName = res.getString(R.string.surah_48);
                break;
            case 49:
                asuraName = res.getString(R.string.surah_49);
                break;
            case 50:
                asuraName = res.getString(R.string.surah_50);
                break;
            case 51:
                asuraName = res.getString(R.string.surah_51);
                break;
            case 52:
                asuraName = res.getString(R.string.surah_52);
                break;
            case 53:
                // The case label and the resource suffix must agree, as 53 and surah_53 do here;
                // the compiler will not notice a label that points at the wrong resource, so keep
                // them in step when editing.
                asuraName = res.getString(R.string.surah_53);
                break;
            case 54:
                asuraName = res.getString(R.string.surah_54);
                break;
            case 55:
                asuraName = res.getString(R.string.surah_55);
                break;
            case 56:
                asuraName = res.getString(R.string.surah_56);
                break;
            case 57:
                asuraName = res.getString(R.string.surah_57);
                break;
            case 58:
                asuraName = res.getString(R.string.surah_58);
                break;
            case 59:
                asuraName = res.getString(R.string.surah_59);
                break;
            case 60:
                asuraName = res.getString(R.string.surah_60);
                break;
            case 61:
                asuraName = res.getString(R.string.surah_61);
                break;
            case 62:
                asuraName = res.getString(R.string.surah_62);
                break;
            case 63:
                asuraName = res.getString(R.string.surah_63);
                break;
            case 64:
                asuraName = res.getString(R.string.surah_64);
                break;
            case 65:
                asuraName = res.getString(R.string.surah_65);
                break;
            case 66:
                asuraName = res.getString(R.string.surah_66);
                break;
            case 67:
                asuraName = res.getString(R.string.surah_67);
                break;
            case 68:
                asuraName = res.getString(R.string.surah_68);
                break;
            case 69:
                asuraName = res.getString(R.string.surah_69);
                break;
            case 70:
                asuraName = res.getString(R.string.surah_70);
                break;
            case 71:
                asuraName = res.getString(R.string.surah_71);
                break;
            case 72:
                asuraName = res.getString(R.string.surah_72);
                break;
            case 73:
                asuraName = res.getString(R.string.surah_73);
                break;
            case 74:
                asuraName = res.getString(R.string.surah_74);
                break;
            case 75:
                asuraName = res.getString(R.string.surah_75);
                break;
            case 76:
                asuraName = res.getString(R.string.surah_76);
                break;
            case 77:
                asuraName = res.getString(R.string.surah_77);
                break;
            case 78:
                asuraName = res.getString(R.string.surah_78);
                break;
            case 79:
                asuraName = res.getString(R.string.surah_79);
                break;
            case 80:
                asuraName = res.getString(R.string.surah_80);
                break;
            case 81:
                asuraName = res.getString(R.string.surah_81);
                break;
            case 82:
                asuraName = res.getString(R.string.surah_82);
                break;
            case 83:
                asuraName = res.getString(R.string.surah_83);
                break;
            case 84:
                asuraName = res.getString(R.string.surah_84);
                break;
            case 85:
                asuraName = res.getString(R.string.surah_85);
                break;
            case 86:
                asuraName = res.getString(R.string.surah_86);
                break;
            case 87:
                asuraName = res.getString(R.string.surah_87);
                break;
            case 88:
                asuraName = res.getString(R.string.surah_88);
                break;
            case 89:
                asuraName = res.getString(R.string.surah_89);
                break;
            case 90:
                asuraName = res.getString(R.string.surah_90);
                break;
            case 91:
                // Nothing is cached: every call goes back to Resources, so a configuration change
                // between two calls gives the second call the new text.
                asuraName = res.getString(R.string.surah_91);
                break;
            case 92:
                asuraName = res.getString(R.string.surah_92);
                break;
            case 93:
                asuraName = res.getString(R.string.surah_93);
                break;
            case 94:
                asuraName = res.getString(R.string.surah_94);
                break;
            case 95:
                asuraName = res.getString(R.string.surah_95);
                break;
            case 96:
                asuraName = res.getString(R.string.surah_96);
                break;
            case 97:
                asuraName = res.getString(R.string.surah_97);
                break;
            case 98:
                asuraName = res.getString(R.string.surah_98);
                break;
            case 99:
                asuraName = res.getString(R.string.surah_99);
                break;
            case 100:
                asuraName = res.getString(R.string.surah_100);
                break;
            case 101:
                asuraName = res.getString(R.string.surah_101);
                break;
            case 102:
                asuraName = res.getString(R.string.surah_102);
                break;
            case 103:
                asuraName = res.getString(R.string.surah_103);
                break;
            case 104:
                asuraName = res.getString(R.string.surah_104);
                break;
            case 105:
                asuraName = res.getString(R.string.surah_105);
                break;
            case 106:
                asuraName = res.getString(R.string.surah_106);
                break;
            case 107:
                asuraName = res.getString(R.string.surah_107);
                break;
            case 108:
                asuraName = res.getString(R.string.surah_108);
                break;
            case 109:
                asuraName = res.getString(R.string.surah_109);
                break;
            case 110:
                asuraName = res.getString(R.string.surah_110);
                break;
            case 111:
                asuraName = res.getString(R.string.surah_111);
                break;
            case 112:
                asuraName = res.getString(R.string.surah_112);
                break;
            case 113:
                asuraName = res.getString(R.string.surah_113);
                break;
            case 114:
                // 114 is the highest label; 115 or anything above it skips every case and lands in
                // default.
                asuraName = res.getString(R.string.surah_114);
                break;
            // Numbers below 1, including 0 and negatives, and numbers above 114 end here:
            // getSurahName(0, "fallback", res) returns "fallback" and makes no resource lookup.
            default:
                // Unknown index: keep the name passed in
                break;
        }
        // Either the resource string chosen above or, when no case matched, the unchanged
        // argument; no other value is possible.
        return asuraName;
    }

}
