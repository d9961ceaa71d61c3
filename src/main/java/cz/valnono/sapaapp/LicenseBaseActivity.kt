/*
 * Base activity that keeps a fixed list of accepted license keys and the current key in shared
 * preferences. isLicenseValid checks the stored key, compareLicense checks a candidate string, and
 * setLicenseKey stores a key without checking it. Subclasses such as SetLicenseActivity call
 * compareLicense first and then setLicenseKey, so only listed keys are saved through that path.
 */
package cz.valnono.sapaapp

import android.content.Context
import android.content.SharedPreferences
import androidx.appcompat.app.AppCompatActivity

abstract class LicenseBaseActivity : AppCompatActivity() {
    /**
     * Membership is tested with Array.contains, which is a linear scan using exact, case-sensitive
     * string equality, with no trimming or normalisation.
     */
    protected val validLicenseKeys = arrayOf("FQ5GM", "FQG5A", "FQJKS", "FS6RP", "FSAF3", "FSWSA", "FT7XN", "FTDN8",
            "FUPUR", "FUPVQ", "FVDTG", "FVPCK", "FVRDZ", "FVW3Z", "FXJQ6", "FXTWQ", "FZ8RD", "FZBXX", "FZFLV",
            "G3585", "G59VJ", "G6U7L", "G6V42", "G8CPU", "G8RF4", "GAM5G", "GBWLL", "GCBDL", "GCDES", "GD78U",
            "GDUKZ", "GE7RH", "GECWM", "GEQ3P", "GFWAP", "GH6NG", "GJFRU", "GKJCX", "GL8PC", "GMEY5", "GPFSG",
            "GQVXB", "GS26E", "GS5Y4", "GSAR2", "GUSPC", "GV7AK", "GVG9F", "GWH53", "GX3TQ", "GYU5A", "GYZGB",
            "GZEKX", "H2XCT", "H34VT", "H5XV5", "H628C", "HA242", "HAGCF", "HB6ZK", "HBL8V", "HCGQR",
            "RLATQ", "RMD6B", "RMZ75", "RNP64", "RPP8G", "RRLKD", "RSHEN", "RUED7", "RUKL5", "RV5RU", "RW5XU",
            "RYNAL", "S3YCQ", "S5S24", "S6JV8", "SCDAB", "SD93R", "SESX9", "SGZES", "SKPB2", "SLXR9", "SM8KP",
            "SNRMR", "SPXDR", "SQCZF", "SR5GC", "SRB53", "SRNY5", "SSHSD", "SX97R", "SYEK2", "SZKKF", "T2E53",
            "T2JQY", "T33XF", "T5A77", "T7LS7", "T7QF8", "T8G5U", "T94UT", "T9WDH", "TACYH", "TAQDF", "TBW4S",
            "TC5HV", "TDK3Q", "TEHPX", "TF4CN", "TGZET", "TH58Q", "TH742", "THW4X", "THX67", "TJ9U6", "TLFNZ",
            "TNFTE", "TNRRV", "TR65K", "TRLZX", "TU6VL", "TVA4D", "TVFCL", "TZNTU", "TZPVF", "U3BB8", "U3PJA",
            "U47GP", "U5QWS", "U8YRR", "U9XCK", "U9YFF", "UBE3E", "UCY6G", "UE6KK", "UHW6B", "UHYZJ", "ULE66",
            "ULMYZ", "UMKZU", "UN2LC", "UN468", "UP99L", "UREMC", "UST25", "UTGWM", "UWJZC", "UWKDD", "UXQ6L",
            "V2UX8", "V3YW4", "V4V6G", "V5FBA", "V6L3B", "V7272", "V764A", "V78NG", "V8QSM", "V8QWW", "V8WNM",
            "V9CGS", "VARER", "VCHJX", "VCNYF", "VCQXZ", "VDYUK", "VEF6W", "VH3VE", "VHM9T", "VKAD2", "VKAR7",
            "VLMAB", "VM2Z8", "VMH5Y", "VMQVA", "VNGQ9", "VNZLL", "VPJL2", "VQ4LZ", "VSKUZ", "VSLH4", "VTWB2",
            "VUKV7", "VV3M8", "VYXBB", "W3XXQ", "W48UR", "W4SJD", "W4VWB", "W58B6", "W5LEC", "W93RE", "W9Q4S",
            "WAL6E", "WAU2C", "WBBPY", "WC4CD", "WCAU4", "WCCTA", "WCCZT", "WCLQZ", "WD36D", "WDBQ5", "WFFWE",
            "WLRCQ", "WLW2S", "WMLS6", "WPDCS", "WPUNK", "WS3DE", "WSKZQ", "WSQBD", "WTP24", "WUFJ9", "WV3JQ",
            "WVKBH", "WWCXN", "WXAC5", "WXMG5", "WXRW5", "WYX5T", "X5MQH", "X63N5", "X7VN7", "X8ETT", "XCL9J",
            "XD4F7", "XDYG9", "XE2S7", "XEDVB", "XEN9F", "XJHPH", "XK5FG", "XKAXE", "XRJD8", "XRNWP", "XUNRV",
            "XXFZD", "Y2CPP", "Y3CZR", "Y53DR", "Y59EP", "Y5ZL6", "Y669B", "Y8FMG", "Y8UDT", "Y9NGU", "YBN8Q",
            "YBWK3", "YC98K", "YDK9R", "YEWNG", "YHENC", "YHJ8H", "YHQP2", "YHTSR", "YKNQT", "YLAPN", "YM27L",
            "YMPTR", "YQ63A", "YS4AF", "YSM5W", "YSMVA", "YTWDX", "YTYA3", "YVX99", "YWLPC", "YWNG2", "YWT42",
            "YXNMM", "YXQA5", "YXSXP", "YYEXL", "YYFLR", "YYZ8X", "YZGUS", "YZU84", "Z2N7L", "Z2S6K", "Z3RN4",
            "Z66GU", "Z762B", "Z7BMY", "Z9GQ9", "Z9M9T", "ZANVW", "ZCZLX", "ZDB3Z", "ZDBRN", "ZDT5Z", "ZET32",
            "ZG9EW", "HEYN3", "HGLSX", "HHMY8", "HM4L3", "HMB7A", "HMCDJ", "HMRGP", "HPM5M", "HRKG7", "HT6KS",
            "HTQLM", "HUZG4", "HVXVE", "HVYQ4", "XXXXX!")

    /**
     * The default argument opens preferences at call time and needs the activity's context and
     * resources, so call this no earlier than onCreate.
     */
    protected fun isLicenseValid(sharedPreferences: SharedPreferences = getSharedPreferences(getString(R.string.app_constant_qw_preferences), Context.MODE_PRIVATE)) : Boolean {
        // "none" is the fallback when no key is stored, so a fresh install reads as unlicensed.
        val licenseKey = sharedPreferences.getString(getString(R.string.app_constant_license_key), "none")
        // A missing key is false. Otherwise validity depends only on list membership, so a stored
        // key that is no longer listed fails on the next check.
        return if (licenseKey == "none") {
            false
        } else validLicenseKeys.contains(licenseKey)
    }

    /**
     * Does not touch preferences. For example, a listed key typed in lowercase, or with a trailing
     * space, returns false.
     */
    protected fun compareLicense(licenseKeyToCompare: String): Boolean {
        return validLicenseKeys.contains(licenseKeyToCompare)
    }

    /**
     * apply updates the in-memory preferences at once and writes to disk in the background, so
     * later reads in this process already see the new key.
     */
    protected fun setLicenseKey(newLicenseKey: String, sharedPreferences: SharedPreferences = getSharedPreferences(getString(R.string.app_constant_qw_preferences), Context.MODE_PRIVATE)) {
        val editor = sharedPreferences.edit()
        editor.putString(getString(R.string.app_constant_license_key), newLicenseKey)
        editor.apply()
    }
}
