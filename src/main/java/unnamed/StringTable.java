/*
 * Holds the application's user-visible texts and its service addresses in two fixed-size arrays,
 * read by slot number through the NameResolver lookups. A single instance is created lazily. Its
 * constructor fills both arrays with the default texts and then layers the configured language on
 * top, so any slot that language leaves unset keeps the default. Each load re-decodes only the
 * slots it just assigned, then writes any registered overrides for the active language. Changing
 * the base path rebuilds everything in the same order, default first, because the help addresses
 * that include it are built only by the default load.
 */
package unnamed;

import java.util.Vector;

/**
 * Texts live in slots 0 to 112 and addresses in slots 0 to 28; the numeric slot is the key both
 * lookup methods take.
 */
public class StringTable implements NameResolver{

    /**
     * Created on the first call to getInstance and reused by every later call.
     */
    private static StringTable instance;
    /**
     * Holds Tag entries. loadLanguage reads each one's kind as a language code, its flags as a
     * slot in strings and its name as the replacement text.
     */
    private Vector overrides;
    /**
     * Path segment placed between help/ and each help page name. It stays empty until setBasePath
     * gives it a value with a trailing slash.
     */
    private String basePath = "";
    /**
     * Sized 113 so the highest slot assigned, 112, fits. Slots that no load assigns stay null.
     */
    private String strings[] = new String[113];
    /**
     * Sized 29 for slots 0 to 28. Only the default load fills most of them, so it has to run
     * before any other language.
     */
    private String urls[] = new String[29];

    /**
     * Code of the last language passed to loadLanguage. Overrides are matched against it, and
     * setBasePath reads it to reload the same language.
     */
    private short language;

    /**
     * Loads code 0, which takes the default branch and fills every default text and all addresses.
     * It then loads the configured language, which only replaces the slots it translates.
     */
    private StringTable(){
        overrides = new Vector();
        loadLanguage((short) 0);
        loadLanguage( AppConstants.LANGUAGE);
    }

    // singleton accessor
    public static NameResolver getInstance(){
        // Lazy creation: the first caller pays for both language loads.
        if (instance == null){
            instance = new StringTable();
        }
        return instance;
    }

    /**
     * Returns the text in the given slot, or an empty string for a negative or too-large slot. A
     * slot inside the range that no load set, such as 49, returns null instead.
     */
    public String describeShort(short config) {
        if (config >= 0 && config < strings.length) {
            return strings[config];
        } else {
            return "";
        }
    }

    /**
     * Returns the address in the given slot, or null when the slot is out of range. A byte can be
     * negative, so the lower bound matters: -1 yields null.
     */
    public String describeByte(byte config) {
        if (config >= 0 && config < urls.length) {
            return urls[config];
        }
        return null;
    }
    
    /**
     * Assigns one language's texts on top of what strings already holds. Codes 1 and 2 have their
     * own branches, and every other code, 0 included, takes the default branch, which also builds
     * the addresses. Only the slots a branch touches change, so a partial translation relies on an
     * earlier default load for the rest.
     */
    public void loadLanguage(short language) {
        // Snapshot of the slot references before this load, so the decode loop after the switch
        // can tell which slots were just assigned.
        String[] before = new String[strings.length];
        System.arraycopy(strings, 0, before, 0, strings.length);
        switch (language) {
        // Sets slots 0 to 46 only. Slots above 46 keep whatever an earlier load left, and no
        // address slot is touched.
        case 1:
            strings[1] = "\u00e8\u00b7?\u00e7\u00a6\u00bb:";
            strings[0] = "\u00e6\u2014\u00b6\u00e9\u2014\u00b4:";
            strings[4] = "\u00e5?\u00af\u00e7\u201d\u00a8!";
            strings[5] = "\u00e5\u00b8\u00ae\u00e5\u0160\u00a9";
            strings[6] = "\u00e5\u2026\u00b3\u00e4\u00ba\u017d";
            strings[2] = "\u00e5\u2026\u00b3\u00e9\u2014\u00ad";
            strings[3] = "\u00e8\u00ae\u00be\u00e7\u00bd\u00ae";
            strings[7] = "\u00e7\u00ae\u00a1\u00e7?\u2020\u00e6\u0153?\u00e5\u0160\u00a1";
            strings[8] = "\u00e5\u2026\u00b3\u00e9\u2014\u00ad\u00e8?\u0160\u00e5\u00a4\u00a9";
            strings[9] = "\u00e5?\u00af\u00e7\u201d\u00a8\u00e8?\u0160\u00e5\u00a4\u00a9";
            strings[10] = "\u00e6\u201a\u00a8\u00e7\u203a\u00ae\u00e5\u2030?\u00e5\u0153\u00a8\u00e6\u00bc\u00ab\u00e6\u00b8\u00b8\u00e4\u00b8\u00ad!\n     \u00e8\u00bf?\u00e8?\u00a5\u00e5\u2022\u2020\u00e5\u00af\u00b9\u00e6\u2022\u00b0\u00e6?\u00ae\u00e8\u00bf\u017e\u00e6\u017d\u00a5\u00e4\u00bc\u00a0\u00e8\u00be\u201c\u00e4\u00bc\u0161\u00e6\u0153\u2030\u00e9\u2122\u201e\u00e5\u0160\u00a0\u00e8\u00b4\u00b9\u00e7\u201d\u00a8. \n\n \u00e7\u00bb\u00a7\u00e7\u00bb\u00ad\u00e4\u00bd\u00bf\u00e7\u201d\u00a8?";
            strings[12] = "\u00e6\u00bc\u00ab\u00e6\u00b8\u00b8\u00e6??\u00e9\u2020\u2019";
            strings[11] = "\u00e7\u017d\u00b0\u00e5\u0153\u00a8\u00e6\u0153\u2030\u00e7\u00a8\u2039\u00e5\u00ba?\u00e6\u2013\u00b0\u00e7\u2030\u02c6\u00e6\u0153\u00ac.\u00e5\u00bb\u00ba\u00e8\u00ae\u00ae\u00e9\u00a9\u00ac\u00e4\u00b8\u0160\u00e6\u203a\u00b4\u00e6\u2013\u00b0.\n\n    \t\u00e7\u017d\u00b0\u00e5\u0153\u00a8\u00e6\u203a\u00b4\u00e6\u2013\u00b0?";
            strings[13] = "\u00e6\u0153\u2030\u00e6\u2013\u00b0\u00e7\u2030\u02c6\u00e6\u0153\u00ac!";
            strings[14] = "\u00e7\u00a8\u2039\u00e5\u00ba?\u00e8\u00bf?\u00e8\u00a1\u0152\u00e4\u00b8\u00ad!";
            strings[15] = "\u00e6\u0153\u2030\u00e6?\u00a5\u00e7\u201d\u00b5!";
            strings[16] = "\u00e7\u00bd\u2018\u00e7\u00bb\u0153\u00e5?\u00af\u00e7\u201d\u00a8";
            strings[17] = "\u00e5\u00a4\u00b1\u00e5\u017d\u00bb\u00e7\u00bd\u2018\u00e7\u00bb\u0153";
            strings[18] = "\u00e7\u00a8\u2039\u00e5\u00ba?\u00e8\u00bf?\u00e8\u00a1\u0152\u00e5\u00b9\u00b6\u00e7\u00bd\u2018\u00e7\u00bb\u0153\u00e6\u02c6?\u00e5\u0160\u0178\u00e8\u00bf\u017e\u00e6\u017d\u00a5";
            strings[19] = "\u00e7\u00bd\u2018\u00e7\u00bb\u0153\u00e6\u00b2\u00a1\u00e6\u0153\u2030\u00e8\u00bf\u017e\u00e6\u017d\u00a5";
            strings[20] = "";
            strings[21] = "\u00e7\u203a\u00ae\u00e5\u2030?\u00e6\u00b2\u00a1\u00e6\u0153\u2030\u00e6\u2013\u00b0\u00e6??\u00e9\u2020\u2019";
            strings[22] = "- \u00e6\u00b2\u00a1\u00e6\u0153\u2030\u00e6\u2014\u00a7\u00e6\u00b6\u02c6\u00e6?\u00af -";
            strings[23] = "(...\u00e5?\u2018\u00e9\u20ac?\u00e4\u00b8\u00ad...)";
            strings[24] = "(\u00e5?\u2018\u00e9\u20ac?\u00e5\u00a4\u00b1\u00e8\u00b4\u00a5!)";
            strings[25] = "<\u00e4\u00bd\u00a0> ";
            strings[26] = "\u00e8\u00bf\u203a\u00e5\u2026\u00a5\u00e8?\u0160\u00e5\u00a4\u00a9\u00e5\u00ae\u00a4";
            strings[27] = "\u00e8\u00af\u00a6\u00e7\u00bb\u2020\u00e4\u00bf\u00a1\u00e6?\u00af";
            strings[28] = "\u00e6\u2039\u00a8\u00e6\u2030\u201c\u00e7\u201d\u00b5\u00e8\u00af?";
            strings[29] = "\u00e5?\u2018\u00e9\u20ac?\u00e7\u0178\u00ad\u00e4\u00bf\u00a1";
            strings[30] = "\u00e5\u0153\u00b0\u00e5\u203a\u00be\u00e6\u00a8\u00a1\u00e5\u00bc?";
            strings[31] = "\u00e5?\u2018\u00e9\u20ac?\u00e9\u201a\u00ae\u00e4\u00bb\u00b6";
            strings[32] = "\u00e6\u2030\u00a7\u00e8\u00a1\u0152\u00e5\u2018\u00bd\u00e4\u00bb\u00a4:";
            strings[33] = "\u00e7\u00a1\u00ae\u00e8\u00ae\u00a4";
            strings[34] = "\u00e6\u2039\u2019\u00e7\u00bb?";
            strings[35] = "\u00e5?\u2018\u00e9\u20ac?";
            strings[36] = "\u00e7\u017d\u00b0\u00e5\u0153\u00a8\u00e5?\u00af\u00e7\u201d\u00a8 \u00c2\u00bb";
            strings[37] = "\u00e7\u203a\u00ae\u00e5\u2030?\u00e6\u2030\u20ac\u00e6\u0153\u2030\u00e5\u2026\u00b6\u00e5\u00ae\u0192\u00e5\u00ae\u0161\u00e4\u00bd?\u00e6\u2013\u00b9\u00e6\u00b3\u2022\u00e8\u00a2\u00ab\u00e5\u00b1?\u00e8\u201d\u00bd,\u00e5?\u00af\u00e7\u201d\u00a8\u00e7\u00bd\u2018\u00e7\u00bb\u0153CELL ID \u00e5\u00ae\u0161\u00e4\u00bd??";
            strings[39] = "\u00e5?\u00a6";
            strings[38] = "\u00e6\u02dc\u00af";
            strings[40] = " \u00e7\u00b1\u00b3";
            strings[41] = " \u00e5\u2026\u00ac\u00e9\u2021\u0152";
            strings[42] = "\u00e7\u017d\u00b0\u00e5\u0153\u00a8";
            strings[43] = " \u00e5\u02c6\u2020\u00e9\u2019\u0178\u00e5\u2030?";
            strings[44] = " \u00e5\u00b0?\u00e6\u2014\u00b6\u00e5\u2030?";
            strings[45] = "\u00e6\u02dc\u00a8\u00e5\u00a4\u00a9";
            strings[46] = " \u00e5\u00a4\u00a9\u00e5\u2030?";
            break;
        // Besides the texts, this branch is the only one that builds address slots 0 to 26,
        // including the help addresses that use basePath.
        default:
             // form
            strings[0] = "";
            strings[1] = "";
            strings[4] = "Register";
            strings[5] = "Help";
            strings[6] = "About";
            strings[2] = "Off";
            strings[3] = "Settings";
            strings[7] = "Manage Services";

            strings[8] = "Block chat";
            strings[9] = "Unblock chat";

            strings[51] = "Back";
            strings[52] = "Zoom in";
            strings[53] = "Zoom out";
            strings[54] = "Add";
            strings[67] = "Edit";
            strings[55] = "Remove";
            strings[81] = "Pin";
            strings[82] = "Unpin";
            strings[47] = "Configure";

            // messages
            strings[10] = "Your phone is currently in roaming mode.\n Depending on your data plan, using " +
                    AppConstants.APP_TITLE + " may be more expensive than in your home network. \n\nWould you like to connect anyway?";
            strings[12] = "roaming warning";
            // The title is joined in when the load runs, so these texts follow
            // AppConstants.APP_TITLE as it stands at that moment.
            strings[11] = "There is an update for " + AppConstants.APP_TITLE +
                    " available. It is highly recommended to install it.\n\n    \tDo you want to update " + AppConstants.APP_TITLE +
                    " now?";
            strings[50] = AppConstants.APP_TITLE + " is now inactive";
            strings[13] = "update available";
            strings[48] = "Thank you. We are now configuring " + AppConstants.APP_TITLE + " for you.";
                
            //notification
            strings[14] = "";
            strings[15] = "Incoming CALL!";
            strings[16] = AppConstants.APP_TITLE + " is now connected";
            strings[17] = AppConstants.APP_TITLE + " lost connection";
            strings[18] = AppConstants.APP_TITLE + " is active!";
            strings[19] = AppConstants.APP_TITLE + " is not connected";
            strings[20] = "";
            strings[68] = AppConstants.APP_TITLE + " is shutting down!";
            // Slot 100 stays empty in this branch; code 2 puts a leading word there.
            strings[100] = "";

            //result template
            strings[21] = "Currently no events";
            strings[99] = "Enlarge scope to obtain more results.";

            strings[22] = "Start typing below!";
            strings[23] = " (sending...)";
            strings[24] = " (sending failed!)";
            strings[75] = " (Not sent! Target is not connected!)";
            strings[74] = " (Not sent! You are not connected!)";

            strings[25] = "me";

            strings[26] = "Enter chat";
            strings[27] = "Go to website";
            strings[28] = "Call";
            strings[29] = "Send sms";
            strings[30] = "Show on map";
            strings[31] = "Send to a friend";
            strings[32] = "Select action:";

            strings[33] = "accept";
            strings[34] = "decline";
            strings[35] = "send";

            //registration form
            strings[36] = "register now \u00c2\u00bb";

            //confirmation dialog
            strings[37] = "Currently, all positioning methods are disabled! Do you want to activate CellID positioning?";
            strings[39] = "No";
            strings[38] = "Yes";
            strings[63] = "Cancel";
            strings[72] = "OK";

            //distance formats
            strings[40] = " m";
            strings[41] = " km";
            strings[66] = " ft";
            strings[65] = " yd";
            strings[64] = " mi";
            strings[42] = "< 1";

            // time formats
            strings[43] = " min ago";
            strings[44] = " hours ago";
            strings[45] = "yesterday";
            strings[46] = " days ago";
            strings[83] = "within ";


            //status messages
            strings[73] = "Outdated";
            strings[56] = "Collecting information ...";

            strings[57] = "Sorry, there is currently a connection problem. Please try again later!";
            // Holds the same text as slot 83.
            strings[58] = "within ";
            strings[80] = "further than ";
            strings[59] = "Finding your location...";
            strings[60] = "Found your location. Connecting...";
            strings[61] = "Connected to " + AppConstants.APP_TITLE + ". Getting your channels...";
            strings[62] = "Fetching content...";

            strings[90] = "QuickTip";
            strings[69] = "";
            strings[70] = "You bookmarked this result. It will no longer be automatically removed. To undo, press pin again.";
            strings[71] = "";

            strings[76] = "ring";
            strings[77] = "vibrate";
            strings[78] = "silent";
            strings[79] = "off";
            strings[84] = "offline";
            strings[85] = "online";
            
            strings[86] = "End User License Agreement";
            strings[89] = "Accept";
            strings[88] = "Decline";
            strings[91] = "Use GPS in foreground";

            // The licence text comes from another class. Like every slot assigned here, it passes
            // through the decode loop after the switch.
            strings[87] = EulaText.licenseText;

            strings[92] = "GPS is currently disabled! Do you want to enable it now?";
            strings[93] = "Enable GPS?";

            strings[94] = "Note: GPS is only used when " + AppConstants.APP_TITLE + " is running in the foreground.";
            strings[95] = AppConstants.APP_TITLE + " will not use GPS.";
            strings[96] = AppConstants.APP_TITLE + " just uses GPS once when it is brought to front.";
            strings[97] = "GPS is activated once a minute.";
            strings[98] = "GPS update every 5 seconds. Warning: High energy consumption.";

            
            strings[101] = "Please wait";
            strings[102] = "Loading map ...";
            strings[103] = "Add channels";
            strings[104] = "Change settings";
            strings[105] = "Error";
            strings[106] = "First launch of map may take up to 30 sec. All future map displays will take only a few seconds.";
            strings[107] = "Channel Store";
            strings[108] = "Hide";
            strings[109] = "View on map";
            
            strings[110] = AppConstants.APP_TITLE + " keeps you informed!";
            strings[111] = AppConstants.APP_TITLE + " runs in the background until turned off in the menu.";
            strings[112] = "Location Not Found";
            

            //urls
            urls[15] = AppConstants.PREFIX_P + AppConstants.PREFIX_R5 + "aq" + AppConstants.TAG_LU + ".service.example";
            // Local to this branch, so every default load rebuilds the addresses from the current
            // AppConstants parts and basePath.
            String prefix = "https://" + AppConstants.PREFIX_P + AppConstants.PREFIX_R5 + "aq";
            // Assigned before slots 5, 8 to 11, 19 and 21 to 26 because those append a path to it.
            // On the first load urls[7] starts as null, so building them earlier would produce
            // text that begins with null.
            urls[7] = prefix + AppConstants.TAG_MW + ".service.example";
            // basePath is either empty or ends with a slash. For example, a base path of de yields
            // help/de/fliplist, and an empty one yields help/fliplist.
            urls[1] = prefix + AppConstants.TAG_WW + ".service.example/help/" + basePath + "fliplist";
            urls[0] = prefix + AppConstants.TAG_WW + ".service.example/help/" + basePath + "overview";
            urls[2] = prefix + AppConstants.TAG_WW + ".service.example/help/" + basePath + "settings";
            urls[3] = prefix + AppConstants.TAG_WW + ".service.example/help/" + basePath + "resultlist";
            urls[4] = prefix + AppConstants.TAG_WW + ".service.example/help/" + basePath + "channelmap";
            urls[16] = prefix + AppConstants.TAG_ST + ".service.example/user/channels/new.htm";
            urls[17] = prefix + AppConstants.TAG_ST + ".service.example/user/channels/my.htm";
            urls[18] = prefix + AppConstants.TAG_ST + ".service.example/user/channels/edit.htm";

            urls[6] = prefix + AppConstants.TAG_DL + ".service.example";

            //outgoing communication servlets
            urls[8] = urls[7] + "/" + "client/subscription";
            urls[5] = urls[7] + "/" + "user/account/activate.htm";
            urls[9] = urls[7] + "/" + "client/createCredentials";
            urls[11] = urls[7] + "/" + "client/generateNonce";
            urls[10] = urls[7] + "/" + "recommend/recommend";

            // maps
            urls[12] = "http://maps.google.com/staticmap?";

            // channel maintainance
            urls[13] = prefix + AppConstants.TAG_WW + ".service.example/mobile/add";
            urls[14] = prefix + AppConstants.TAG_WW + ".service.example/mobile/remove";

            urls[19] = urls[7] + "/" + "servlets-war/xcode";
            
            //map url
            urls[20] = prefix + AppConstants.TAG_WW + ".service.example/map/iphone";
            
            //JSON based url
            urls[21] = urls[7] + "/" + "user/json/account/register.json";
            urls[22] = urls[7] + "/" + "user/json/channels/new.json";
            urls[23] = urls[7] + "/" + "user/json/channels/my.json";
            urls[24] = urls[7] + "/" + "user/json/channels/detail.json";
            urls[25] = urls[7] + "/" + "user/json/channels/subscribe.json";
            urls[26] = urls[7] + "/" + "user/json/channels/unsubscribe.json";

            // Slots 27 and 28 name local pages rather than service addresses.
            urls[28] = "EGPSNotActiveError.html";
            urls[27] = "EGPSNotAllowedError.html";



            break;
        // Sets only a subset of the texts and leaves every other slot to the default load that ran
        // before it.
        case 2:
                            // form
            strings[5] = "Hilfe";
            strings[4] = "Registrieren";
            // Slot 67 is assigned again further down, and that later assignment is the one that
            // stays.
            strings[67] = "Edit";
            strings[2] = "Beenden";
            strings[3] = "Einstellungen";

            strings[8] = "Chat blockieren";
            strings[9] = "Blockierung aufheben";

            strings[51] = "Zur\u00c3\u00bcck";
            strings[52] = "Vergr\u00c3\u00b6\u00c3\u0178ern";
            strings[53] = "Verkleinern";
            strings[54] = "Hinzuf\u00c3\u00bcgen";
            strings[67] = "\u00c3\u201endern";
            strings[55] = "L\u00c3\u00b6schen";
            strings[81] = "Merken";
            strings[82] = "Marker l\u00c3\u00b6schen";
            strings[47] = "\u00c3\u201endern";
            strings[6] = "\u00c3\u0153ber";
            strings[7] = "Channels verwalten";

            strings[10] = "Sie befinden sich vermutlich gerade im Ausland\nAbh\u00c3\u00a4ngig von Ihrem Mobilfunkvertrag k\u00c3\u00b6nnen h\u00c3\u00b6here Kosten als in Ihrem Heimatmobilfunknetz entstehen.\n\nM\u00c3\u00b6chten Sie dennoch Datendienste nutzen?";
            strings[12] = "Roaming Warnung";
            strings[11] = "Ein Update f\u00c3\u00bcr " + AppConstants.APP_TITLE + " ist verf\u00c3\u00bcgbar. Die Installation wird dringend empfohlen.\n\nM\u00c3\u00b6chten Sie nun " + AppConstants.APP_TITLE + " aktualisieren?";
            strings[50] = AppConstants.APP_TITLE + " wurde nun beendet";
            strings[13] = "Update verf\u00c3\u00bcgbar";
            strings[48] = "Vielen Dank. Wir konfigurieren nun " + AppConstants.APP_TITLE + " f\u00c3\u00bcr Sie.";

                            // notification
            strings[15] = "Eingehender Anruf!";
            strings[16] = AppConstants.APP_TITLE + " ist nun online";
            strings[17] = AppConstants.APP_TITLE + ": Verbindung verloren";
            strings[18] = AppConstants.APP_TITLE + " ist live!";
            strings[19] = AppConstants.APP_TITLE + " ist offline";
            strings[68] = AppConstants.APP_TITLE + " wird beendet!";
                            // result template
            strings[21] = "Aktuell keine Ergebnisse";
            
            strings[99] = "Tipp: Vergr\u00c3\u00b6\u00c3\u0178ern Sie den Radius!";
            strings[22] = "Geben Sie unten Ihre Nachricht ein!";
            strings[23] = " (wird gesendet...)";
            strings[24] = " (Senden fehlgeschlagen!)";
            strings[75] = " (Nicht gesendet! Empf\u00c3\u00a4nger ist nicht verbunden!)";
            strings[74] = " (Nicht gesendet! Sie sind nicht verbunden!)";

            strings[25] = "ich";

            strings[33] = "Annehmen";
            strings[34] = "Ablehnen";
            strings[35] = "Senden";

            strings[26] = "Chatten";
            strings[27] = "Webseite \u00c3\u00b6ffnen";
            strings[28] = "Anrufen";
            strings[29] = "SMS senden";
            strings[30] = "Karte anzeigen";
            strings[31] = "An Freund senden";
            strings[32] = "Aktion ausw\u00c3\u00a4hlen:";

            // time formats
            strings[100] = "vor ";
            // Unlike the default suffixes, these carry no trailing word, and slot 100 holds a
            // leading word instead.
            strings[43] = " min";
            strings[44] = " Stunden";
            strings[45] = "gestern";
            strings[46] = " Tagen";
            strings[83] = "innerhalb ";
            strings[58] = "innerhalb ";
            strings[73] = "Veraltet";

            //status messages
            strings[56] = "Daten werden zusammengestellt ...";
            strings[57] = "Es konnte keine Verbingung hergestellt werden. Bitte versuchen Sie es sp\u00c3\u00a4ter nochmal!";
            strings[59] = "Position wird ermittelt...";
            strings[60] = "Position gefunden. Verbindung wird hergestellt...";
            strings[61] = "Verbunden mit " + AppConstants.APP_TITLE + ". Channels werden geladen...";
            strings[62] = "Inhalte werden geladen...";

                    // registration form
            strings[36] = "Registrieren \u00c2\u00bb";

            // confirmation dialog
            strings[37] = "Aktuell sind alle Ortungsverfahren deaktiviert! M\u00c3\u00b6chten Sie CellID-Ortung aktivieren?";
            strings[39] = "Nein";
            strings[38] = "Ja";
            strings[63] = "Abbrechen";

            strings[101] = "Bitte warten";
            strings[102] = "Karte wird geladen";
            strings[103] = "Channels hinzuf\u00c3\u00bcgen";
            strings[104] = "Einstellungen ver\u00c3\u00a4ndern";
            strings[105] = "Fehler";
            strings[106] = "Das erstmalige Laden der Karte kann bis zu 30 sek. dauern. Alle weiteren Aufrufe nur noch wenige Sekunden.";
            strings[108] = "Ausblenden";
            strings[109] = "Kartenansicht";
            strings[112] = "Keine Position";

            strings[76] = "klingeln";
            strings[77] = "vibrieren";
            strings[78] = "lautlos";
            strings[79] = "aus";

            // URLs
            urls[28] = "GGPSNotActiveError.html";
            // Only address slots 27 and 28 change for this language; every other address keeps its
            // default.
            urls[27] = "GGPSNotAllowedError.html";

            break;
        }

        // the texts this load set are UTF-8 bytes read as windows-1252: read them back
        for (int i = 0; i < strings.length; i++) {
            // This is a reference comparison. A slot assigned during this load holds a different
            // object than the snapshot, so it is decoded once from its raw literal. Slots left
            // alone already hold decoded text and are skipped, which keeps repeated loads, such as
            // those from setBasePath, from decoding the same text twice.
            if (strings[i] != before[i]) strings[i] = utf8(strings[i]);
        }

        // apply the overrides registered for the active language
        this.language = language;
        // Runs after the decode loop, so override texts are stored exactly as given and never
        // decoded. Vector's own methods lock the same object, so an add through them cannot
        // interleave with this loop.
        synchronized(overrides){
            int oCount = overrides.size();
            for(int o = 0; o < oCount; o++){
                Tag tag = (Tag) overrides.elementAt(o);
                // Each override whose kind equals the loaded code replaces the slot named by
                // flags, and a later override for the same slot wins. A flags value outside 0 to
                // 112 throws ArrayIndexOutOfBoundsException and skips the remaining overrides.
                if(tag.kind == this.language) strings[tag.flags] = tag.name;
            }
        }
    }

    /** bytes 0x80 to 0x9f as windows-1252 shows them */
    private static final String CP1252 = "\u20ac\u0081\u201a\u0192\u201e\u2026\u2020\u2021\u02c6\u2030\u0160\u2039\u0152\u008d\u017d\u008f"
            + "\u0090\u2018\u2019\u201c\u201d\u2022\u2013\u2014\u02dc\u2122\u0161\u203a\u0153\u009d\u017e\u0178";

    /** decodes a text whose UTF-8 bytes were read as windows-1252; bytes lost as '?' stay lost */
    static String utf8(String s) {
        // Lets a null assignment, such as a null licence text, pass through the decode loop
        // without throwing.
        if (s == null) return null;
        // One byte per char: each char of the input is taken to stand for exactly one byte.
        byte[] b = new byte[s.length()];
        for (int i = 0; i < b.length; i++) {
            char c = s.charAt(i);
            // A char below 0x100 becomes the byte with the same value: 'A' gives 0x41 and char
            // 0xC3 gives byte 0xC3. A char found in the table becomes 0x80 plus its position, so
            // the third entry gives 0x82. Any other char keeps only its low 8 bits through the
            // cast.
            b[i] = (byte) ((c >= 0x100 && CP1252.indexOf(c) >= 0) ? 0x80 + CP1252.indexOf(c) : c);
        }
        try {
            // Every Java platform must support UTF-8, so the fallback that returns the input
            // unchanged is not expected to run. Byte runs that are not valid UTF-8 turn into
            // replacement characters instead of throwing.
            return new String(b, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            return s;
        }
    }

    /**
     * A null argument throws NullPointerException at the endsWith check, after the field has
     * already been set.
     */
    protected void setBasePath(String basePath){
        this.basePath = basePath;
        // Ensures the path ends with a slash: help becomes help/, while help/ is kept as it is.
        if(!this.basePath.endsWith("/")){
            this.basePath += "/";
       }
        // The current code is saved first because the default reload overwrites the field with 0.
        short language = this.language;
        // The default load resets the default texts and rebuilds the help addresses with the new
        // path. The second load then restores the translation and its overrides.
        loadLanguage((short)0);
        loadLanguage(language);
    }

}
