/*
 * Keeps a fixed table of country names with a dialing-code string for each, and answers lookups by
 * list position. The constructor fills two separate structures: a name-to-code map and a 235-slot
 * array of names whose order is the order callers see. The two are linked only by equal name
 * strings, never by index. getCountriesList hands out the name array, and getCountryCode takes an
 * index into that same array, reads the name stored there and looks that name up in the map. A
 * caller presents or chooses names from the returned array and passes the chosen position back to
 * get its code.
 */
package com.zenralio.follow.registration;

import java.util.HashMap;

/**
 * No static state is involved, so every instance builds its own map and array in the constructor.
 * Two instances never share or affect each other's data. Constructing one costs a few hundred puts
 * and array writes each time.
 */
public class CountriesSpinner {

    /**
     * Keys are country names and values are the code strings exactly as written in the
     * constructor. A HashMap keeps no insertion order, so the order callers see comes only from
     * countryNamesList and never from this map. Several keys share one value, so a value cannot be
     * turned back into a single name.
     */
    private HashMap<String, String> countryLookupMap = new HashMap<>();

    /**
     * The length, 235, is fixed here. The constructor writes every index from 0 through 234, so no
     * slot is left null once construction finishes. Writing a further name at index 235 without
     * raising this size throws ArrayIndexOutOfBoundsException while the object is being built.
     */
    private String[] countryNamesList = new String[235];

    /**
     * All data is loaded here and nothing is added later. The map block and the array block do not
     * depend on each other's order, because lookups go through name strings only. Both are
     * complete before any caller can reach getCountriesList or getCountryCode, since those need a
     * constructed instance.
     */
    public CountriesSpinner() {
        // Values are stored verbatim and are not normalised. Most begin with a plus sign, some
        // have no plus, some join parts with a hyphen or an underscore, and a few hold more than
        // one code in one string. A caller that needs plain digits must parse the returned string
        // itself, because this class hands it back unchanged.
        countryLookupMap.put("Andorra", "+376");
        countryLookupMap.put("United Arab Emirates", "+971");
        countryLookupMap.put("Afghanistan", "+93");
        countryLookupMap.put("Antigua and Barbuda", "+1-268");
        countryLookupMap.put("Anguilla", "+1-264");
        countryLookupMap.put("Albania", "+355");
        countryLookupMap.put("Armenia", "+374");
        countryLookupMap.put("Netherlands Antilles", "+599");
        countryLookupMap.put("Angola", "+244");
        countryLookupMap.put("Antarctica", "+43");
        countryLookupMap.put("Argentina", "+54");
        countryLookupMap.put("American Samoa", "+1-684");
        countryLookupMap.put("Austria", "+43");
        countryLookupMap.put("Australia", "+61");
        countryLookupMap.put("Aruba", "+297");
        countryLookupMap.put("Azerbaijan", "+994");
        countryLookupMap.put("Bosnia and Herzegovina", "+387");
        countryLookupMap.put("Barbados", "+1-246");
        countryLookupMap.put("Bangladesh", "+880");
        countryLookupMap.put("Belgium", "+32");
        countryLookupMap.put("Burkina Faso", "+226");
        countryLookupMap.put("Bulgaria", "+359");
        countryLookupMap.put("Bahrain", "+973");
        countryLookupMap.put("Burundi", "+257");
        countryLookupMap.put("Benin", "+229");
        countryLookupMap.put("Bermuda", "+1_141");
        countryLookupMap.put("Brunei", "+673");
        countryLookupMap.put("Bolivia", "+591");
        countryLookupMap.put("Brazil", "+55");
        countryLookupMap.put("Bahamas", "+1_242");
        countryLookupMap.put("Bhutan", "975");
        countryLookupMap.put("Bouvet Island", "+47");
        countryLookupMap.put("Botswana", "+267");
        countryLookupMap.put("Belarus", "+375");
        countryLookupMap.put("Belize", "501");
        // "+1" is also the value for "United States" and "United States Minor Outlying Islands".
        // In the same way, "+61" appears for "Australia", "Cocos (Keeling) Islands" and "Christmas
        // Island". A stored value therefore cannot identify one country on its own, and only the
        // name key can.
        countryLookupMap.put("Canada", "+1");
        countryLookupMap.put("Cocos (Keeling) Islands", "+61");
        countryLookupMap.put("Congo, The Democratic Republic of the", "+243");
        countryLookupMap.put("Central African Republic", "236");
        countryLookupMap.put("Congo", "+242");
        countryLookupMap.put("Switzerland", "+995");
        countryLookupMap.put("Côte d?Ivoire", "+225");
        countryLookupMap.put("Cook Islands", "+682");
        countryLookupMap.put("Chile", "+56");
        countryLookupMap.put("Cameroon", "+237");
        countryLookupMap.put("China", "+86");
        countryLookupMap.put("Colombia", "+57");
        countryLookupMap.put("Costa Rica", "506");
        countryLookupMap.put("Cuba", "+53");
        countryLookupMap.put("Cape Verde", "+238");
        countryLookupMap.put("Christmas Island", "+61");
        countryLookupMap.put("Cyprus", "+357");
        countryLookupMap.put("Czech Republic", "+420");
        countryLookupMap.put("Germany", "+49");
        countryLookupMap.put("Djibouti", "+253");
        countryLookupMap.put("Denmark", "+45");
        countryLookupMap.put("Dominica", "+1_767");
        // This single value lists three codes separated by commas and spaces. getCountryCode
        // returns the whole string "1-809, 1-829, 1-849" as one result, so any splitting into
        // separate codes is left to the caller.
        countryLookupMap.put("Dominican Republic", "1-809, 1-829, 1-849");
        countryLookupMap.put("Algeria", "+213");
        countryLookupMap.put("Ecuador", "593");
        countryLookupMap.put("Estonia", "372");
        countryLookupMap.put("Egypt", "20");
        countryLookupMap.put("Western Sahara", "+212");
        countryLookupMap.put("Eritrea", "291");
        countryLookupMap.put("Spain", "+34");
        countryLookupMap.put("Ethiopia", "251");
        countryLookupMap.put("Finland", "358");
        countryLookupMap.put("Fiji Islands", "679");
        countryLookupMap.put("Falkland Islands", "+500");
        countryLookupMap.put("Micronesia, Federated States of", "+691");
        countryLookupMap.put("Faroe Islands", "+298");
        countryLookupMap.put("France", "33");
        countryLookupMap.put("Gabon", "241");
        countryLookupMap.put("United Kingdom", "+44");
        countryLookupMap.put("Grenada", "+1_473");
        countryLookupMap.put("Georgia", "995");
        countryLookupMap.put("French Guiana", "+594");
        countryLookupMap.put("Ghana", "+233");
        countryLookupMap.put("Gibraltar", "+350");
        countryLookupMap.put("Greenland", "+299");
        countryLookupMap.put("Gambia", "+220");
        countryLookupMap.put("Guinea", "+224");
        countryLookupMap.put("Guadeloupe", "+590");
        countryLookupMap.put("Equatorial Guinea", "+240");
        countryLookupMap.put("Greece", "+30");
        countryLookupMap.put("South Georgia and the South Sandwich Islands", "+500");
        countryLookupMap.put("Guatemala", "+502");
        countryLookupMap.put("Guam", "+1_671");
        countryLookupMap.put("Guinea-Bissau", "+245");
        countryLookupMap.put("Guyana", "+592");
        countryLookupMap.put("Hong Kong", "+852");
        countryLookupMap.put("Heard Island and McDonald Islands", "+334");
        countryLookupMap.put("Honduras", "+504");
        countryLookupMap.put("Croatia", "+385");
        countryLookupMap.put("Haiti", "+509");
        countryLookupMap.put("Hungary", "+36");
        countryLookupMap.put("Indonesia", "+62");
        countryLookupMap.put("Ireland", "+353");
        countryLookupMap.put("Israel", "+972");
        countryLookupMap.put("India", "+91");
        countryLookupMap.put("British Indian Ocean Territory", "+246");
        countryLookupMap.put("Iraq", "+964");
        countryLookupMap.put("Iran", "+98");
        countryLookupMap.put("Iceland", "+354");
        countryLookupMap.put("Italy", "+39");
        countryLookupMap.put("Jamaica", "+1_876");
        countryLookupMap.put("Jordan", "+962");
        countryLookupMap.put("Japan", "+91");
        countryLookupMap.put("Kenya", "+254");
        countryLookupMap.put("Kyrgyzstan", "+996");
        countryLookupMap.put("Cambodia", "+855");
        countryLookupMap.put("Kiribati", "+686");
        countryLookupMap.put("Comoros", "+269");
        countryLookupMap.put("Saint Kitts and Nevis", "+1_869");
        countryLookupMap.put("North Korea", "+850");
        countryLookupMap.put("South Korea", "+82");
        countryLookupMap.put("Kuwait", "+965");
        countryLookupMap.put("Cayman Islands", "+1_345");
        countryLookupMap.put("Kazakstan", "+7");
        countryLookupMap.put("Laos", "+856");
        countryLookupMap.put("Lebanon", "+961");
        countryLookupMap.put("Saint Lucia", "+1_758");
        countryLookupMap.put("Liechtenstein", "+423");
        countryLookupMap.put("Sri Lanka", "+94");
        countryLookupMap.put("Liberia", "+231");
        countryLookupMap.put("Lesotho", "+266");
        countryLookupMap.put("Lithuania", "+370");
        countryLookupMap.put("Luxembourg", "+352");
        countryLookupMap.put("Latvia", "+376");
        countryLookupMap.put("Libyan Arab Jamahiriya", "+218");
        countryLookupMap.put("Morocco", "+212");
        countryLookupMap.put("Monaco", "+377");
        countryLookupMap.put("Moldova", "+373");
        countryLookupMap.put("Madagascar", "+261");
        countryLookupMap.put("Marshall Islands", "+692");
        countryLookupMap.put("Macedonia", "+389");
        countryLookupMap.put("Mali", "+223");
        countryLookupMap.put("Myanmar", "+95");
        countryLookupMap.put("Mongolia", "+976");
        countryLookupMap.put("Macao", "+853");
        countryLookupMap.put("Northern Mariana Islands", "+1_670");
        countryLookupMap.put("Martinique", "MQ");
        countryLookupMap.put("Mauritania", "+222");
        countryLookupMap.put("Montserrat", "+1_664");
        countryLookupMap.put("Malta", "+356");
        countryLookupMap.put("Mauritius", "+230");
        countryLookupMap.put("Maldives", "+960");
        countryLookupMap.put("Malawi", "+265");
        countryLookupMap.put("Mexico", "+52");
        countryLookupMap.put("Malaysia", "+60");
        countryLookupMap.put("Mozambique", "+258");
        countryLookupMap.put("Namibia", "+264");
        countryLookupMap.put("New Caledonia", "+687");
        countryLookupMap.put("Niger", "+227");
        countryLookupMap.put("Norfolk Island", "+672");
        countryLookupMap.put("Nigeria", "+234");
        countryLookupMap.put("Nicaragua", "+505");
        countryLookupMap.put("Netherlands", "+31");
        countryLookupMap.put("Norway", "+47");
        countryLookupMap.put("Nepal", "+977");
        countryLookupMap.put("Nauru", "++674");
        countryLookupMap.put("Niue", "+683");
        countryLookupMap.put("New Zealand", "+64");
        countryLookupMap.put("Oman", "+968");
        countryLookupMap.put("Panama", "+507");
        countryLookupMap.put("Peru", "+51");
        countryLookupMap.put("French Polynesia", "+689");
        countryLookupMap.put("Papua New Guinea", "+675");
        countryLookupMap.put("Philippines", "+63");
        countryLookupMap.put("Pakistan", "+92");
        countryLookupMap.put("Poland", "+48");
        countryLookupMap.put("Saint Pierre and Miquelon", "+508");
        countryLookupMap.put("Pitcairn", "+64");
        countryLookupMap.put("Puerto Rico", "+1_787,1_939");
        countryLookupMap.put("Palestine", "+970");
        countryLookupMap.put("Portugal", "+351");
        countryLookupMap.put("Palau", "+680");
        countryLookupMap.put("Paraguay", "+595");
        countryLookupMap.put("Qatar", "+974");
        countryLookupMap.put("Réunion", "+262");
        countryLookupMap.put("Romania", "+40");
        countryLookupMap.put("Russian Federation", "+7");
        countryLookupMap.put("Rwanda", "+250");
        countryLookupMap.put("Saudi Arabia", "+966");
        countryLookupMap.put("Solomon Islands", "677");
        countryLookupMap.put("Seychelles", "+248");
        countryLookupMap.put("Sudan", "+249");
        countryLookupMap.put("Sweden", "+46");
        countryLookupMap.put("Singapore", "+65");
        countryLookupMap.put("Saint Helena", "+290");
        countryLookupMap.put("Slovenia", "+386");
        countryLookupMap.put("Svalbard and Jan Mayen", "+47");
        countryLookupMap.put("Slovakia", "+421");
        countryLookupMap.put("Sierra Leone", "+232");
        countryLookupMap.put("San Marino", "+378");
        countryLookupMap.put("Senegal", "+221");
        countryLookupMap.put("Somalia", "+252");
        countryLookupMap.put("Suriname", "+597");
        countryLookupMap.put("Sao Tome and Principe", "+239");
        countryLookupMap.put("El Salvador", "SV");
        countryLookupMap.put("Syria", "+963");
        countryLookupMap.put("Swaziland", "+268");
        countryLookupMap.put("Turks and Caicos Islands", "+1_649");
        countryLookupMap.put("Chad", "TD");
        countryLookupMap.put("French Southern territories", "+689");
        countryLookupMap.put("Togo", "+228");
        countryLookupMap.put("Thailand", "+66");
        countryLookupMap.put("Tajikistan", "+992");
        countryLookupMap.put("Tokelau", "+690");
        countryLookupMap.put("Turkmenistan", "+993");
        countryLookupMap.put("Tunisia", "+216");
        countryLookupMap.put("Tonga", "+676");
        countryLookupMap.put("East Timor", "+670");
        countryLookupMap.put("Turkey", "+90");
        countryLookupMap.put("Trinidad and Tobago", "+1+868");
        countryLookupMap.put("Tuvalu", "+688");
        countryLookupMap.put("Taiwan", "+886");
        countryLookupMap.put("Tanzania", "+255");
        countryLookupMap.put("Ukraine", "+380");
        countryLookupMap.put("Uganda", "+256");
        countryLookupMap.put("United States Minor Outlying Islands", "+1");
        countryLookupMap.put("United States", "+1");
        countryLookupMap.put("Uruguay", "+598");
        countryLookupMap.put("Uzbekistan", "+998");
        countryLookupMap.put("Holy See (Vatican City State)", "+379");
        countryLookupMap.put("Saint Vincent and the Grenadines", "+1_784");
        countryLookupMap.put("Venezuela", "+58");
        countryLookupMap.put("Virgin Islands, British", "+1_284");
        countryLookupMap.put("Virgin Islands, U.S.", "+1_340");
        countryLookupMap.put("Vietnam", "+84");
        countryLookupMap.put("Vanuatu", "+678");
        countryLookupMap.put("Wallis and Futuna", "+681");
        countryLookupMap.put("Samoa", "+685");
        countryLookupMap.put("Yemen", "+967");
        countryLookupMap.put("Mayotte", "+262");
        countryLookupMap.put("Yugoslavia", "+38");
        countryLookupMap.put("South Africa", "+27");
        countryLookupMap.put("Zambia", "+260");
        countryLookupMap.put("Zimbabwe", "+263");

        countryNamesList[0] = "Andorra";
        countryNamesList[1] = "United Arab Emirates";
        countryNamesList[2] = "Afghanistan";
        countryNamesList[3] = "Antigua and Barbuda";
        countryNamesList[4] = "Anguilla";
        countryNamesList[5] = "Albania";
        countryNamesList[6] = "Armenia";
        countryNamesList[7] = "Netherlands Antilles";
        countryNamesList[8] = "Angola";
        countryNamesList[9] = "Antarctica";
        countryNamesList[10] = "Argentina";
        countryNamesList[11] = "American Samoa";
        countryNamesList[12] = "Austria";
        countryNamesList[13] = "Australia";
        countryNamesList[14] = "Aruba";
        countryNamesList[15] = "Azerbaijan";
        countryNamesList[16] = "Bosnia and Herzegovina";
        countryNamesList[17] = "Bulgaria";
        countryNamesList[18] = "Bahrain";
        countryNamesList[19] = "Burundi";
        countryNamesList[20] = "Benin";
        countryNamesList[21] = "Bermuda";
        countryNamesList[22] = "Bolivia";
        countryNamesList[23] = "Brazil";
        countryNamesList[24] = "Bahamas";
        countryNamesList[25] = "Bhutan";
        countryNamesList[26] = "Bouvet Island";
        countryNamesList[27] = "Botswana";
        countryNamesList[28] = "Belarus";
        countryNamesList[29] = "Belize";
        countryNamesList[30] = "Canada";
        countryNamesList[31] = "Cocos (Keeling) Islands";
        countryNamesList[32] = "Congo, The Democratic Republic of the";
        countryNamesList[33] = "Central African Republic";
        countryNamesList[34] = "Congo";
        countryNamesList[35] = "Switzerland";
        countryNamesList[36] = "Côte d?Ivoire";
        countryNamesList[37] = "Cook Islands";
        countryNamesList[38] = "Chile";
        countryNamesList[39] = "Cameroon";
        countryNamesList[40] = "China";
        countryNamesList[41] = "Colombia";
        countryNamesList[42] = "Costa Rica";
        countryNamesList[43] = "Cuba";
        countryNamesList[44] = "Cape Verde";
        countryNamesList[45] = "Christmas Island";
        countryNamesList[46] = "Cyprus";
        countryNamesList[47] = "Czech Republic";
        countryNamesList[48] = "Germany";
        countryNamesList[49] ="Djibouti";
        countryNamesList[50] ="Denmark";
        countryNamesList[51] ="Dominica";
        countryNamesList[52] ="Dominican Republic";
        countryNamesList[53] ="Algeria";
        countryNamesList[54] ="Ecuador";
        countryNamesList[55] ="Estonia";
        countryNamesList[56] ="Egypt";
        countryNamesList[57] ="Western Sahara";
        countryNamesList[58] = "Eritrea";
        countryNamesList[59] = "Spain";
        countryNamesList[60] = "Ethiopia";
        countryNamesList[61] = "Finland";
        countryNamesList[62] = "Fiji Islands";
        countryNamesList[63] = "Falkland Islands";
        countryNamesList[64] = "Micronesia, Federated States of";
        countryNamesList[65] = "Faroe Islands";
        countryNamesList[66] = "France";
        countryNamesList[67] = "Gabon";
        countryNamesList[68] = "United Kingdom";
        countryNamesList[69] = "Grenada";
        countryNamesList[70] = "Georgia";
        countryNamesList[71] = "French Guiana";
        countryNamesList[72] = "Ghana";
        countryNamesList[73] = "Gibraltar";
        countryNamesList[74] = "Greenland";
        countryNamesList[75] = "Gambia";
        countryNamesList[76] = "Guinea";
        countryNamesList[77] = "Guadeloupe";
        countryNamesList[78] = "Equatorial Guinea";
        countryNamesList[79] = "Greece";
        countryNamesList[80] = "South Georgia and the South Sandwich Islands";
        countryNamesList[81] = "Guatemala";
        countryNamesList[82] = "Guam";
        countryNamesList[83] = "Guinea-Bissau";
        countryNamesList[84] = "Guyana";
        countryNamesList[85] = "Hong Kong";
        countryNamesList[86] = "Heard Island and McDonald Islands";
        countryNamesList[87] = "Honduras";
        countryNamesList[88] = "Croatia";
        countryNamesList[89] = "Haiti";
        countryNamesList[90] = "Hungary";
        countryNamesList[91] = "Indonesia";
        countryNamesList[92] = "Ireland";
        countryNamesList[93] = "Israel";
        countryNamesList[94] = "India";
        countryNamesList[95] = "British Indian Ocean Territory";
        countryNamesList[96] = "Iraq";
        countryNamesList[97] = "Iran";
        countryNamesList[98] = "Iceland";
        countryNamesList[99] = "Italy";
        countryNamesList[100] = "Jamaica";
        countryNamesList[101] = "Jordan";
        countryNamesList[102] = "Japan";
        countryNamesList[103] = "Kenya";
        countryNamesList[104] = "Kyrgyzstan";
        countryNamesList[105] = "Cambodia";
        countryNamesList[106] = "Kiribati";
        countryNamesList[107] = "Comoros";
        countryNamesList[108] = "Saint Kitts and Nevis";
        countryNamesList[109] = "North Korea";
        countryNamesList[110] = "South Korea";
        countryNamesList[111] = "Kuwait";
        countryNamesList[112] = "Cayman Islands";
        countryNamesList[113] = "Kazakstan";
        countryNamesList[114] = "Laos";
        countryNamesList[115] = "Lebanon";
        countryNamesList[116] = "Saint Lucia";
        countryNamesList[117] = "Liechtenstein";
        countryNamesList[118] = "Sri Lanka";
        countryNamesList[119] = "Liberia";
        countryNamesList[120] = "Lesotho";
        countryNamesList[121] = "Lithuania";
        countryNamesList[122] = "Luxembourg";
        countryNamesList[123] = "Latvia";
        countryNamesList[124] = "Libyan Arab Jamahiriya";
        countryNamesList[125] = "Morocco";
        countryNamesList[126] = "Monaco";
        countryNamesList[127] = "Moldova";
        countryNamesList[128] = "Madagascar";
        countryNamesList[129] = "Marshall Islands";
        countryNamesList[130] = "Macedonia";
        countryNamesList[131] = "Mali";
        countryNamesList[132] = "Myanmar";
        countryNamesList[133] = "Mongolia";
        countryNamesList[134] = "Macao";
        countryNamesList[135] = "Northern Mariana Islands";
        countryNamesList[136] = "Martinique";
        countryNamesList[137] = "Mauritania";
        countryNamesList[138] = "Montserrat";
        countryNamesList[139] = "Malta";
        countryNamesList[140] = "Mauritius";
        countryNamesList[141] = "Maldives";
        countryNamesList[142] = "Malawi";
        countryNamesList[143] = "Mexico";
        countryNamesList[144] = "Check IT";
        countryNamesList[145] = "Malaysia";
        countryNamesList[146] = "Mozambique";
        countryNamesList[147] = "Namibia";
        countryNamesList[148] = "New Caledonia";
        countryNamesList[149] = "Niger";
        countryNamesList[150] = "Norfolk Island";
        countryNamesList[151] = "Nigeria";
        countryNamesList[152] = "Nicaragua";
        countryNamesList[153] = "Netherlands";
        countryNamesList[154] = "Norway";
        countryNamesList[155] = "Nepal";
        countryNamesList[156] = "Nauru";
        countryNamesList[157] = "Niue";
        countryNamesList[158] = "New Zealand";
        countryNamesList[159] = "Oman";
        countryNamesList[160] = "Panama";
        countryNamesList[161] = "Peru";
        countryNamesList[162] = "French Polynesia";
        countryNamesList[163] = "Papua New Guinea";
        countryNamesList[164] = "Philippines";
        countryNamesList[165] = "Pakistan";
        countryNamesList[166] = "Poland";
        countryNamesList[167] = "Saint Pierre and Miquelon";
        countryNamesList[168] = "Pitcairn";
        countryNamesList[169] = "Puerto Rico";
        countryNamesList[170] = "Palestine";
        countryNamesList[171] = "Portugal";
        countryNamesList[172] = "Palau";
        countryNamesList[173] = "Paraguay";
        countryNamesList[174] = "Qatar";
        // String.equals compares individual characters. An accented letter entered in a different
        // Unicode form in one of the two places, such as a composed versus a decomposed é, would
        // stop position 175 from matching its key.
        countryNamesList[175] = "Réunion";
        countryNamesList[176] = "Romania";
        countryNamesList[177] = "Russian Federation";
        countryNamesList[178] = "Rwanda";
        countryNamesList[179] = "Saudi Arabia";
        countryNamesList[180] = "Solomon Islands";
        countryNamesList[181] = "Seychelles";
        countryNamesList[182] = "Sudan";
        countryNamesList[183] = "Sweden";
        countryNamesList[184] = "Singapore";
        countryNamesList[185] = "Saint Helena";
        countryNamesList[186] = "Slovenia";
        countryNamesList[187] = "Svalbard and Jan Mayen";
        countryNamesList[188] = "Slovakia";
        countryNamesList[189] = "Sierra Leone";
        countryNamesList[190] = "San Marino";
        countryNamesList[191] = "Senegal";
        countryNamesList[192] = "Somalia";
        countryNamesList[193] = "Suriname";
        countryNamesList[194] = "Sao Tome and Principe";
        countryNamesList[195] = "El Salvador";
        countryNamesList[196] = "Syria";
        countryNamesList[197] = "Swaziland";
        countryNamesList[198] = "Turks and Caicos Islands";
        countryNamesList[199] = "Chad";
        countryNamesList[200] = "French Southern territories";
        countryNamesList[201] = "Togo";
        countryNamesList[202] = "Thailand";
        countryNamesList[203] = "Tajikistan";
        countryNamesList[204] = "Tokelau";
        countryNamesList[205] = "Turkmenistan";
        countryNamesList[206] = "Tunisia";
        countryNamesList[207] = "Tonga";
        countryNamesList[208] = "East Timor";
        countryNamesList[209] = "Turkey";
        countryNamesList[210] = "Trinidad and Tobago";
        countryNamesList[211] = "Tuvalu";
        countryNamesList[212] = "Taiwan";
        countryNamesList[213] = "Tanzania";
        countryNamesList[214] = "Ukraine";
        countryNamesList[215] = "Uganda";
        countryNamesList[216] = "United States Minor Outlying Islands";
        countryNamesList[217] = "United States";
        countryNamesList[218] = "Uruguay";
        countryNamesList[219] = "Uzbekistan";
        countryNamesList[220] = "Holy See (Vatican City State)";
        countryNamesList[221] = "Saint Vincent and the Grenadines";
        countryNamesList[222] = "Venezuela";
        countryNamesList[223] = "Virgin Islands, British";
        countryNamesList[224] = "Virgin Islands, U.S.";
        countryNamesList[225] = "Vietnam";
        countryNamesList[226] = "Vanuatu";
        countryNamesList[227] = "Wallis and Futuna";
        countryNamesList[228] = "Samoa";
        countryNamesList[229] = "Yemen";
        countryNamesList[230] = "Mayotte";
        countryNamesList[231] = "Yugoslavia";
        countryNamesList[232] = "South Africa";
        countryNamesList[233] = "Zambia";
        countryNamesList[234] = "Zimbabwe";
    }

    /**
     * Returns the field itself rather than a copy, so the caller and this object share one array
     * of length 235. A caller that writes into it changes what getCountryCode reads. For example,
     * replacing element 0 with a name that has no map key makes getCountryCode(0) return null from
     * then on. Positions in this array are the only valid arguments to getCountryCode.
     */
    public String[] getCountriesList() {
        return countryNamesList;
    }

    /**
     * Works in two steps: an array read turns the position into a name, then a map lookup turns
     * the name into its code string. For example, position 30 gives "Canada" and then "+1", and
     * position 0 gives "Andorra" and then "+376". The argument must lie from 0 to 234; -1 or 235
     * throws ArrayIndexOutOfBoundsException before the map is touched. When the name at a valid
     * position has no key in the map, HashMap.get returns null, so callers must be ready for a
     * null result.
     */
    public String getCountryCode(int countryNamePosition) {
        // The map is keyed by name rather than by position. Reordering or re-sorting
        // countryNamesList therefore never requires touching the map, as long as each name string
        // stays identical to its key.
        return countryLookupMap.get(countryNamesList[countryNamePosition]);
    }
}
