/*
 * Holds fixed lookup tables of place names for chained selection lists: state names, per-state
 * district and constituency arrays, one set of mandal names with village arrays, and six pin code
 * strings. The constructor first puts every table into an insertion-ordered map under keys
 * starting at 1, then copies each map's values into an ArrayList, so list position equals key
 * minus one. Every getter reads only those lists, so a caller passes a zero-based position, such
 * as the position chosen from the list getstate returns, and gets the matching entry. No method
 * here changes the tables after construction, and the getters hand out the instance's own lists
 * and arrays rather than copies.
 */
package com.zenralio.follow.gadisr.view;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Each instance builds its own arrays, maps and lists, so two instances share no state. The fields
 * are package-private, so other classes in this package can read or alter them directly without
 * going through the getters.
 */
public class ProfileConfig {

    /**
     * The constructor fills this with mandal names under keys 1 to 7, with key 1 holding the
     * "SelectMandal" prompt. It is read only to fill mandalList in key order.
     */
    LinkedHashMap<Integer, String> mandalsHmap = new LinkedHashMap<Integer, String>();
    /**
     * Holds the village arrays under keys 1 to 6, one per villagesList field in declaration order.
     * Unlike mandalsHmap it has no prompt entry, so it holds one value fewer.
     */
    LinkedHashMap<Integer, String[]> villagesHmap = new LinkedHashMap<Integer, String[]>();
    /**
     * Holds pin code strings under keys 1 to 6. It is read only when copying into pincodeList.
     */
    LinkedHashMap<Integer, String> pincodesHmap = new LinkedHashMap<Integer, String>();

    /**
     * Holds state names under keys 1 to 30, with key 1 being the "SelectState" prompt. Its
     * insertion order fixes where every state sits in statelist.
     */
    LinkedHashMap<Integer, String> stateHmap = new LinkedHashMap<Integer, String>();
    /**
     * Holds per-state district arrays under the same keys as stateHmap, so key k here belongs to
     * the state stored under key k there.
     */
    LinkedHashMap<Integer, String[]> districtHmap = new LinkedHashMap<Integer, String[]>();
    /**
     * Holds per-state constituency arrays, also keyed like stateHmap rather than by district.
     */
    LinkedHashMap<Integer, String[]> constituencyHmap = new LinkedHashMap<Integer, String[]>();

    /**
     * These lists are built from the maps above. List position p holds the map value under key p +
     * 1, because the maps are filled in ascending key order and LinkedHashMap iterates in
     * insertion order.
     */
    ArrayList<String> mandalList = new ArrayList<>();
    ArrayList<String[]> villageList= new ArrayList<>();
    ArrayList<String> pincodeList= new ArrayList<>();

    /**
     * After construction, statelist, districtList and constituencyList each hold 30 entries and
     * line up position by position.
     */
    ArrayList<String> statelist = new ArrayList<>();
    ArrayList<String[]> districtList= new ArrayList<>();
    ArrayList<String[]> constituencyList= new ArrayList<>();



    /**
     * Each array's order is the order callers get back. The same name can appear in more than one
     * array, as Jangalapalle and Mandapalle do, because nothing removes duplicates.
     */
    String villagesList[] = {"Gundlamoola","Jangalapalle",
            "Jyothi","Kadapayapalle","Kanumalapalle","Lingampalle",
            "Machupalle","Mandapalle","Mulapalle","Nekanapuram",
            "Peddapalle","Ponnavolu","S Rajampeta","Shakarajupalle",
            "Sidhout","Tokkolu","Velugupalle","Vontithatipalle"};


    /**
     * Each village array is reached only by its position in villageList. Reordering these fields,
     * or the puts in the constructor, changes which index returns which array.
     */
    String villagesList1[] ={"Brahmanapalle","Chintarajupalle",
    "Darjipalle","Gangaperuru","Gollapalle","Gundlamada",
    "Jowkulapalle","Konarajupalle","Kotapadu","Kudumalur",
    "Kuruguntlapalle","Madhavaram","Mangampeta","Mantapampalle",
    "Narayanarajupeta","Pennaperuru","Ponnapalle","Rachagudipalle",
    "Vontimitta"};

    String villagesList2[] = {"Adapur","Chintalakunta","Jangalapalle",
            "Komarunipalle","Kommuru","Konapuram","Kunda Nellore",
            "Lebaka","Lebaka Manga Mamba Puram","Nagireddipalle",
            "Nallathimmayapalle","Nandalur","Nookinenipalle",
            "Patur","Pothapi","Ramamambapuram","Rangayapalle",
            "Tangutur Vengamambapuram","Tanguturu","Thimmarajupalle",
            "Yellamarajupalle"};

    /**
     * The first entry keeps its leading space. Code comparing a selected name with equals sees "
     * Brahmanapalle", which is not equal to the entry in villagesList1.
     */
    String villagesList3[]={"Akepadu","Bahirajapalle"," Brahmanapalle",
            "Gopamambapuram","Gundluru","Hastavaram","Kitchamambapuram",
            "Kothapalle","Madanagopalapuram","Mandapalle","Mannur",
            "Mittameedapalle","Poli","Pulapathuru","R Buduguntapalle",
            "Rajampet","Rollamadugu","Seshamambapuram","Sitarampuram",
    "Srirangarajapuram","Tallapaka","Utukur"};


    String villagesList4[]={"Gadikota","Matli","Odiveedu","Peddiveedu",
            "Sanipaya","Somavaram","Veeraballe","Vongimalla","Yadaballe"};

    String villagesList5[]={"Akkampalle","Bhagampalle","Gundlapalle",
    "Madithadu","Mudampadu","Peddinenikalva","Polimerapalle","Rayavaram",
    "Reddivaripalle","T Sundupalle","Thimmasamudram","Yerramanenipalem"};

    /**
     * This one-element array goes under key 1, the "SelectState" prompt. As a result, position 0
     * of districtList still yields a non-empty array.
     */
    String selectdistrict[] = {"SelectDistrict"};
    /**
     * Every district array starts with the "SelectDistrict" prompt at position 0, and real names
     * begin at position 1. A caller wanting the first real district therefore reads index 1.
     */
    String AP_districts[]={"SelectDistrict", "Anantapur", "Chitoor", "EastGodavari", "Guntur", "Kadapa", "Krishna", "Kurnool", "Nellore", "Prakasam", "Srikakulam", "Vishakhapatnam", "Vizianagaram", "WestGodavari"};
    String TG_districts[]={"SelectDistrict", "Adilabad", "Bhadradri", "Hyderabad", "Jagtial", "Jangaon", "Jayashankar", "Jogulamba", "Kamareddy", "Karimnagar", "Khammam", "KomaramBheem", "Mahabubabad", "Mahabubnagar", "Mancherial", "Medak", "Medchal", "Nagarkurnool", "Nalgonda", "Nirmal", "Nizamabad", "Peddapalli", "RajannaSircilla", "RangaReddy", "Sangareddy", "Siddipet", "Suryapet", "Vikarabad", "Wanaparthy", "WarangalRural", "WarangalUrban", "YadadriBhuvanagiri"};
    String KA_districts[]={"SelectDistrict", "Bagalkot", "Bangalore", "BangaloreRural", "Belgaum", "Bellary", "Bidar", "Bijapur", "Chamarajanagar", "Chikkaballapura", "Chikmagalur", "Chitradurga", "DakshinaKannada", "Davanagere", "Dharwad", "Gadag", "Gulbarga", "Hassan", "Haveri", "Kodagu", "Kolar", "Koppal", "Mandya", "Mysore", "Raichur", "Ramanagara", "Shimoga", "Tumkur", "Udupi", "UttaraKannada", "Yadgir"};
    String TN_districts[]={"SelectDistrict", "Ariyalur", "Chennai", "Coimbatore", "Cuddalore", "Dharmapuri", "Dindigul", "Erode", "Kancheepuram", "Kanyakumari", "Karur", "Krishnagiri", "Madurai", "Nagapattinam", "Namakkal", "Perambalur", "Pudukottai", "Ramanathapuram", "Salem", "Sivagangai", "Thanjavur", "TheNilgiris", "Theni", "Thirunelveli", "Thiruvallur", "Thiruvannamalai", "Thiruvarur", "Tiruppur", "Trichirappalli", "Tuticorin", "Vellore", "Villupuram", "Virudhunagar"};
    String KL_districts[]={"SelectDistrict", "Alappuzha", "Ernakulam", "Idukki", "Kannur", "Kasaragod", "Kollam", "Kottayam", "Kozhikode", "Malappuram", "Palakkad", "Pathanamthitta", "Thiruvananthapuram", "Thrissur", "Wayanad"};
    /**
     * States from key 7 onward get a two-entry array: the prompt and a single "OtherDistrict"
     * choice. Each is a separate array object even where the contents are equal, so writing into
     * one leaves the others unchanged.
     */
    String Arup_districts[]={"SelectDistrict", "OtherDistrict"};
    String Asm_districts[]={"SelectDistrict", "OtherDistrict"};
    String Bih_districts[]={"SelectDistrict", "OtherDistrict"};
    String Chha_districts[]={"SelectDistrict", "OtherDistrict"};
    String Goa_districts[]={"SelectDistrict", "OtherDistrict"};
    String Guj_districts[]={"SelectDistrict", "OtherDistrict"};
    String Har_districts[]={"SelectDistrict", "OtherDistrict"};
    String HP_districts[]={"SelectDistrict", "OtherDistrict"};
    String JK_districts[]={"SelectDistrict", "OtherDistrict"};
    String jha_districts[]={"SelectDistrict", "OtherDistrict"};
    String MP_districts[]={"SelectDistrict", "OtherDistrict"};
    String Mah_districts[]={"SelectDistrict", "OtherDistrict"};
    String Manj_districts[]={"SelectDistrict", "OtherDistrict"};
    String Megha_districts[]={"SelectDistrict", "OtherDistrict"};
    String MIz_districts[]={"SelectDistrict", "OtherDistrict"};
    String Naga_districts[]={"SelectDistrict", "OtherDistrict"};
    String odsa_districts[]={"SelectDistrict", "OtherDistrict"};
    String Puj_districts[]={"SelectDistrict", "OtherDistrict"};
    String Raj_districts[]={"SelectDistrict", "OtherDistrict"};
    String Sik_districts[]={"SelectDistrict", "OtherDistrict"};
    String  TRip_districts[]={"SelectDistrict", "OtherDistrict"};
    String UK_districts[]={"SelectDistrict", "OtherDistrict"};
    String  UP_districts[]={"SelectDistrict", "OtherDistrict"};
    String  WB_districts[]={"SelectDistrict", "OtherDistrict"};



    /**
     * This one-element array goes under key 1, mirroring selectdistrict.
     */
    String selectConstituency[] = {"SelectConstituency"};
    /**
     * Several entries carry a trailing space, such as "Bahadurpura " and "Chennur ". The strings
     * are returned exactly as written, so any exact string match must include that space.
     */
    String TG_Constituency[]={"SelectConstituency", "Achampet", "Adilabad", "Alair", "Alampur", "Amberpet", "Andole", "Armur", "Asifabad", "Aswaraopeta", "Bahadurpura ", "Balkonda ", "Banswada ", "Bellampalle", "Bhadrachalam", "Bhongir", "Bhupalpalle", "Boath", "Bodhan", "Chandrayangutta", "Charminar", "Chennur ", "Chevella", "Choppadandi", "Devarakonda", "Devarkadra", "Dharmapuri", "Dornakal", "Dubbak", "Gadwal", "Gajwel", "GhanpurStation", "Goshamahal", "Husnabad", "Huzurabad", "Huzurnagar", "Ibrahimpatnam", "Jadcherla", "Jagtial", "Jangoan", "JubileeHills", "Jukkal", "Kalwakurthy", "Kamareddy", "Karimnagar", "Karwan", "Khairatabad", "Khammam", "Khanapur", "Kodad", "Kodangal", "Kollapur ", "Koratla", "Kothagudem", "Kukatpalle", "LalBahadurNagar", "Madhira", "Mahabubabad", "Mahbubnagar", "Maheswaram", "Makthal", "Malakpet", "Malkajgiri", "Manakondur ", "Mancherial ", "Manthani", "Medak ", "Medchal ", "Miryalaguda", "Mudhole", "Mulugu", "Munugode", "Musheerabad", "NagarjunaSagar", "Nagarkurnool", "Nakrekal", "Nalgonda", "Nampally", "Narayankhed", "Narayanpet", "Narsampet", "Narsapur", "Nirmal", "NizamabadRural ", "NizamabadUrban", "Palair", "Palakurthi", "Pargi", "Parkal", "Patancheru", "Peddapalle", "Pinapaka", "Quthbullapur", "Rajendranagar", "Ramagundam", "Sanathnagar", "Sangareddy", "Sathupalle ", "Secunderabad", "Secunderabad Cantt", "Serilingampally ", "Shadnagar ", "Siddipet", "Sircilla", "Sirpur", "Suryapet", "Tandur", "Thungathurthi", "Uppal", "Vemulawada", "Vicarabad", "Wanaparthy", "WarangalEast", "WarangalWest ", "Wardhannapet", "Wyra", "Yakutpura", "Yellandu", "Yellareddy", "Zahirabad"};
    String AP_Constituency[]={"SelectConstituency", "Achanta", "Addanki", "Adoni", "Allagadda", "Alur", "Amadalavalasa", "Amalapuram", "Anakapalle", "AnantapurUrban", "Anaparthy", "ArakuValley", "Atmakur", "Avanigadda", "Badvel", "Banaganapalle", "Bapatla", "Bhimavaram", "Bimili", "Bobbili", "Chandragiri", "Cheepurupalle", "Chilakaluripet", "Chintalapudi", "Chirala", "Chittoor", "Chodavaram", "Darsi", "Denduluru", "Dharmavaram", "Dhone", "Elamanchili", "Eluru", "Etcherla", "Gajapathinagaram", "Gajuwaka", "GangadharaNellore", "Gannavaram", "Giddalur", "Gopalapuram", "Gudivada", "Gudur", "Guntakal", "GunturEast", "GunturWest", "Gurajala", "Hindupur", "Ichchapuram", "Jaggampeta", "Jaggayyapeta", "Jammalamadugu", "Kadapa", "Kadiri", "Kaikalur", "KakinadaCity", "KakinadaRural", "Kalyandurg", "Kamalapuram", "Kandukur", "Kanigiri", "Kavali", "Kodumur", "Kodur", "Kondapi", "Kothapeta", "Kovvur", "Kuppam", "Kurnool", "Kurupam", "Macherla", "Machilipatnam", "Madakasira", "Madanapalle", "Madugula", "Mandapeta", "Mangalagiri", "Mantralayam", "Markapuram", "Mummidivaram", "Mydukur", "Mylavaram", "Nagari", "Nandigama", "Nandikotkur", "Nandyal", "Narasapuram", "Narasaraopet", "Narsannapeta", "Narsipatnam", "Neelimarla", "NelloreCity", "NelloreRural", "Nidadavole", "Nuzvid", "Ongole", "Paderu", "Palacole", "Palakonda", "Palamaner", "Palasa", "Pamarru", "Panyam", "Parchur", "Parvathipuram", "Pathapatnam", "Pattikonda", "Payakaraopet", "Pedakurapadu", "Pedana", "Peddapuram", "Penamaluru", "Pendurthi", "Penukonda", "Pileru", "Pithapuram", "Polavaram", "Ponnur", "Prathipadu", "Proddatur", "Pulivendla", "Punganur", "Puthalapattu", "Puttaparthi", "RajahmundryCity", "RajahmundryRural", "Rajam", "Rajampet", "Rajanagaram", "Ramachandrapuram", "Rampachodavaram", "Raptadu", "Rayachoti", "Rayadurg", "Razole", "Repalle", "Salur", "Santhanuthalapadu", "Sarvepalli", "Sattenapalle", "Satyavedu", "Singanamala", "Srikakulam", "Srikalahasti", "Srisailam", "Srungavarapukota", "Sullurpeta", "Tadepalligudem", "Tadikonda", "Tadpatri", "Tanuku", "Tekkali", "Tenali", "Thamballapalle", "Tirupati", "Tiruvuru", "Tuni", "Udayagiri", "Undi", "Ungutur", "Uravakonda", "Vemuru", "Venkatagiri", "VijayawadCentral", "VijayawadaEast", "VijayawadaWest", "Vinukonda", "VisakhapatnamEast", "VisakhapatnamNorth", "VisakhapatnamSouth", "VisakhapatnamWest", "Vizianagaram", "Yemmiganur", "Yerragondapalem"};
    String KA_Constituency[]={"SelectConstituency", "Afzalpur", "Aland", "Anekal ", "Arabhavi", "Arkalgud", "Arsikere", "Athani", "Aurad", "BTM Layout ", "Babaleshwar", "Badami", "Bagalkot", "Bagepalli ", "Bailhongal", "Bangalore South ", "Bangarapet ", "Bantval", "Basavakalyan", "Basavana Bagevadi", "Basavanagudi", "Belgaum Dakshin", "Belgaum Rural", "Belgaum Uttar", "Bellary City", "Bellary", "Belthangady ", "Belur ", "Bhadravati", "Bhalki", "Bhatkal", "Bidar South", "Bidar", "Bijapur City", "Bilgi", "Bommanahalli ", "Byadgi", "Byatarayanapura ", "Byndoor ", "C V Raman Nagar ", "Challakere", "Chamaraja ", "Chamarajanagar ", "Chamrajpet ", "Chamundeshwari", "Channagiri", "Channapatna", "Chickpet ", "Chikkaballapur ", "Chikkanayakanahalli ", "Chikkodi Sadalga ", "Chikmagalur ", "Chincholi", "Chintamani ", "Chitradurga", "Chittapur", "Dasarahalli ", "Davanagere North", "Davanagere South", "Devadurga", "Devanahalli ", "Devar Hippargi", "Dharwad", "Doddaballapur", "Gadag", "Gandhi Nagar ", "Gangawati", "Gauribidanur ", "Gokak", "Govindraj Nagar ", "Gubbi", "Gulbarga Dakshin", "Gulbarga Rural", "Gulbarga Uttar", "Gundlupet", "Gurmitkal", "Hadagalli", "Hagaribommanahalli", "Haliyal", "Hangal", "Hanur ", "Harapanahalli", "Harihar", "Hassan", "Haveri", "Hebbal ", "Heggadadevankote ", "Hirekerur", "Hiriyur", "Holalkere", "Holenarasipur ", "Homnabad", "Honnali", "Hosadurga", "Hosakote ", "Hubli Dharwad Central", "Hubli Dharwad East", "Hubli Dharwad West", "Hukkeri", "Hungund", "Hunsur ", "Indi", "Jamkhandi", "Jayanagar ", "Jewargi", "Jugular", "K R Pura ", "Kadur ", "Kagwad ", "Kalghatgi", "Kampli", "Kanakagiri", "Kanakapura", "Kapu ", "Karkal ", "Karwar", "Khanapur", "Kittur", "Kolar ", "Kolar Gold Field ", "Kollegal ", "Koppal", "Koratagere ", "Krishnaraja ", "Krishnarajanagara", "Krishnarajpet", "Kudachi", "Kudligi", "Kumta", "Kundapura ", "Kundgol", "Kunigal ", "Kushtagi", "Lingsugur", "Maddur", "Madhugiri ", "Madikeri", "Magadi", "Mahadevapura ", "Mahalakshmi Layout ", "Malavalli", "Malleshwaram ", "Malur ", "Mandya", "Mangalore ", "Mangalore City North ", "Mangalore City South ", "Manvi", "Maski", "Mayakonda", "Melukote", "Molakalmuru", "Moodabidri ", "Muddebihal", "Mudhol", "Mudigere ", "Mulbagal ", "Nagamangala", "Nagthan", "Nanjangud ", "Narasimharaja ", "Nargund", "Navalgund", "Nelamangala ", "Nippani", "Padmanaba Nagar ", "Pavagada ", "Piriyapatna", "Pulakeshinagar ", "Puttur", "Raibag", "Raichur Rural", "Raichur", "Rajaji Nagar ", "Rajarajeshwarinagar ", "Ramanagaram ", "Ramdurg", "Ranibennur", "Ron", "Sagar ", "Sakleshpur", "Sandur", "Sarvagnanagar ", "Saundatti Yellamma", "Sedam", "Shahapur", "Shanti Nagar ", "Shiggaon", "Shikaripura ", "Shimoga Rural ", "Shimoga", "Shirahatti", "Shivajinagar", "Shorapur", "Shravanabelagola", "Sidlaghatta ", "Sindgi", "Sindhanur", "Sira ", "Sirsi", "Siruguppa", "Sorab ", "Sringeri ", "Srinivaspur ", "Srirangapatna", "Sullia ", "T Narasipur ", "Tarikere ", "Terdal", "Tiptur ", "Tirthahalli ", "Tumkur City ", "Tumkur Rural ", "Turuvekere ", "Udupi ", "Varuna ", "Vijay Nagar ", "Vijayanagara", "Virajpet", "Yadgir", "Yelahanka ", "Yelburga", "Yellapur", "Yemkanmardi", "Yeshvanthapura "};
    String TN_Constituency[]={"SelectConstituency", "Alandur", "Alangudi", "Alangulam", "Ambasamudram", "Ambattur", "Ambur", "Anaikattu", "Andipatti", "Anna Nagar", "Anthiyur", "Arakkonam ", "Arani", "Aranthangi", "Aravakurichi", "Arcot", "Ariyalur", "Aruppukkottai", "Athoor", "Attur ", "Avadi", "Avanashi ", "Bargur", "Bhavani", "Bhavanisagar ", "Bhuvanagiri", "Bodinayakanur", "Chengalpattu", "Chengam ", "Chepauk Thiruvallikeni", "Cheyyar", "Cheyyur ", "Chidambaram", "Coimbatore North", "Coimbatore South", "Colachel", "Coonoor", "Cuddalore", "Cumbum", "Dharapuram ", "Dharmapuri", "Dindigul", "Dr Radhakrishnan Nagar", "Edappadi", "Egmore ", "Erode East", "Erode West", "Gandharvakottai ", "Gangavalli ", "Gingee", "Gobichettipalayam", "Gudalur ", "Gudiyattam ", "Gummidipoondi", "Harbour", "Harur ", "Hosur", "Jayankondam", "Jolarpet", "Kadayanallur", "Kalasapakkam", "Kallakurichi ", "Kancheepuram", "Kangayam", "Kanniyakumari", "Karaikudi", "Karur", "Katpadi", "Kattumannarkoil ", "Kavundampalayam", "Killiyoor", "Kilpennathur", "Kilvaithinankuppam ", "Kilvelur ", "Kinathukadavu", "Kolathur", "Kovilpatti", "Krishnagiri", "Krishnarayapuram ", "Kulithalai", "Kumarapalayam", "Kumbakonam", "Kunnam", "Kurinjipadi", "Lalgudi", "Madathukulam", "Madavaram", "Madurai Central", "Madurai East", "Madurai North", "Madurai South", "Madurai West", "Madurantakam ", "Maduravoyal", "Mailam", "Manachanallur", "Manamadurai ", "Manapparai", "Mannargudi", "Mayiladuthurai", "Melur", "Mettuppalayam", "Mettur", "Modakkurichi", "Mudhukulathur", "Musiri", "Mylapore", "Nagapattinam", "Nagercoil", "Namakkal", "Nanguneri", "Nannilam", "Natham", "Neyveli", "Nilakkottai ", "Oddanchatram", "Omalur", "Orathanadu", "Ottapidaram ", "Padmanabhapuram", "Palacodu", "Palani", "Palayamkottai", "Palladam", "Pallavaram", "Panruti", "Papanasam", "Pappireddippatti", "Paramakudi ", "Paramathi Velur", "Pattukkottai", "Pennagaram", "Perambalur ", "Perambur", "Peravurani", "Periyakulam ", "Perundurai", "Pollachi", "Polur", "Ponner ", "Poompuhar", "Poonamallee ", "Pudukkottai", "Radhapuram", "Rajapalayam", "Ramanathapuram", "Ranipet", "Rasipuram ", "Rishivandiyam", "Royapuram", "Saidapet", "Salem North", "Salem South", "Salem West", "Sankarankovil ", "Sankarapuram", "Sankari", "Sattur", "Senthamangalam ", "Sholavandan ", "Sholingur", "Shozhinganallur", "Singanallur", "Sirkazhi ", "Sivaganga", "Sivakasi", "Sriperumbudur ", "Srirangam", "Srivaikuntam", "Srivilliputhur ", "Sulur", "Tambaram", "Tenkasi", "Thalli", "Thanjavur", "Thiru Vi Ka Nagar ", "Thirumangalam", "Thirumayam", "Thiruparankundram", "Thiruporur", "Thiruthuraipoondi ", "Thiruvaiyaru", "Thiruvallur", "Thiruvarur", "Thiruverumbur", "Thiruvidaimarudur ", "Thiyagarayanagar", "Thondamuthur", "Thoothukkudi", "Thousand Lights", "Thuraiyur ", "Tindivanam ", "Tiruchendur", "Tiruchengodu", "Tiruchirappalli East", "Tiruchirappalli West", "Tiruchuli", "Tirukkoyilur", "Tirunelveli", "Tiruppathur", "Tiruppattur", "Tiruppur North", "Tiruppur South", "Tiruttani", "Tiruvadanai", "Tiruvannamalai", "Tiruvottiyur", "Tittakudi ", "Udhagamandalam", "Udumalaipettai", "Ulundurpettai", "Usilampatti", "Uthangarai ", "Uthiramerur", "Valparai ", "Vandavasi ", "Vaniyambadi", "Vanur ", "Vasudevanallur ", "Vedaranyam", "Vedasandur", "Veerapandi", "Velachery", "Vellore", "Veppanahalli", "Vikravandi", "Vilathikulam", "Vilavancode", "Villivakkam", "Viluppuram", "Viralimalai", "Virudhunagar", "Virugampakkam", "Vriddhachalam", "Yercaud "};
    String KL_Constituency[]={"SelectConstituency", "Adoor ", "Alappuzha", "Alathur", "Aluva", "Ambalappuzha", "Angamaly", "Aranmula", "Aroor", "Aruvikkara", "Attingal ", "Azhikode", "Balusseri ", "Beypore", "Chadayamangalam", "Chalakudy", "Changanassery", "Chathannoor", "Chavara", "Chelakkara ", "Chengannur", "Cherthala", "Chirayinkeezhu ", "Chittur", "Devikulam ", "Dharmadam", "Elathur", "Eravipuram", "Ernad", "Ernakulam", "Ettumanoor", "Guruvayoor", "Haripad", "Idukki", "Irikkur", "Irinjalakuda", "Kaduthuruthy", "Kaipamangalam", "Kalamassery", "Kalliasseri", "Kalpetta", "Kanhangad", "Kanjirappally", "Kannur", "Karunagappally", "Kasaragod", "Kattakkada", "Kayamkulam", "Kazhakoottam", "Kochi", "Kodungallur", "Koduvally", "Kollam", "Kondotty", "Kongad", "Konni", "Kothamangalam", "Kottakkal", "Kottarakkara", "Kottayam", "Kovalam", "Kozhikode North", "Kozhikode South", "Kundara", "Kunnamangalam", "Kunnamkulam", "Kunnathunad ", "Kunnathur ", "Kuthuparamba", "Kuttanad", "Kuttiadi", "Malampuzha", "Malappuram", "Manalur", "Mananthavady", "Manjeri", "Manjeshwar", "Mankada", "Mannarkkad", "Mattannur", "Mavelikkara ", "Muvattupuzha", "Nadapuram", "Nattika", "Nedumangad", "Nemmara", "Nemom", "Neyyattinkara", "Nilambur", "Ollur", "Ottappalam", "Pala", "Palakkad", "Parassala", "Paravur", "Pathanapuram", "Pattambi", "Payyannur", "Peerumade", "Perambra", "Peravoor", "Perinthalmanna", "Perumbavoor", "Piravom", "Ponnani", "Poonjar", "Pudukkad", "Punalur", "Puthuppally", "Quilandy", "Ranni", "Shornur", "Sulthanbathery", "Taliparamba", "Tanur", "Tarur ", "Thalassery", "Thavanur", "Thiruvalla", "Thiruvambadi", "Thiruvananthapuram", "Thodupuzha", "Thrikkakara", "Thripunithura", "Thrissur", "Thrithala", "Tirur", "Tirurangadi", "Trikaripur", "Udma", "Udumbanchola", "Vadakara", "Vaikom ", "Vallikunnu", "Vamanapuram", "Varkala", "Vattiyoorkavu", "Vengara", "Vypeen", "Wadakkanchery", "Wandoor "};
    /**
     * From key 7 onward the prompt is "SelectConstituenc" and the other choice is
     * "OtherConstituenc", not the "SelectConstituency" text used under keys 1 to 6. Code that
     * detects the prompt by its text has to accept both forms.
     */
    String Arup_Constituenc[]={"SelectConstituenc","OtherConstituenc"};
    String Asm_Constituenc[]={"SelectConstituenc","OtherConstituenc"};
    String Bih_Constituenc[]={"SelectConstituenc","OtherConstituenc"};
    String Chha_Constituenc[]={"SelectConstituenc","OtherConstituenc"};
    String Goa_Constituenc[]={"SelectConstituenc","OtherConstituenc"};
    String Guj_Constituenc[]={"SelectConstituenc","OtherConstituenc"};
    String Har_Constituenc[]={"SelectConstituenc","OtherConstituenc"};
    String HP_Constituenc[]={"SelectConstituenc","OtherConstituenc"};
    String JK_Constituenc[]={"SelectConstituenc","OtherConstituenc"};
    String jha_Constituenc[]={"SelectConstituenc","OtherConstituenc"};
    String MP_Constituenc[]={"SelectConstituenc","OtherConstituenc"};
    String Mah_Constituenc[]={"SelectConstituenc","OtherConstituenc"};
    String Manj_Constituenc[]={"SelectConstituenc","OtherConstituenc"};
    String Megha_Constituenc[]={"SelectConstituenc","OtherConstituenc"};
    String MIz_Constituenc[]={"SelectConstituenc","OtherConstituenc"};
    String Naga_Constituenc[]={"SelectConstituenc","OtherConstituenc"};
    String odsa_Constituenc[]={"SelectConstituenc","OtherConstituenc"};
    String Puj_Constituenc[]={"SelectConstituenc","OtherConstituenc"};
    String Raj_Constituenc[]={"SelectConstituenc","OtherConstituenc"};
    String  Sik_Constituenc[]={"SelectConstituenc","OtherConstituenc"};
    String  TRip_Constituenc[]={"SelectConstituenc","OtherConstituenc"};
    String UK_Constituenc[]={"SelectConstituenc","OtherConstituenc"};
    String UP_Constituenc[]={"SelectConstituenc","OtherConstituenc"};
    String  WB_Constituenc[]={"SelectConstituenc","OtherConstituenc"};


    /**
     * The constructor body runs after all field initializers, so every array referenced below
     * already exists when it is put into a map. The order matters: all six maps are filled first,
     * then each is copied into its list. A value added to a map after its copying loop would never
     * reach any getter.
     */
    public ProfileConfig(){

        // Keys must be put in ascending order without gaps, because list positions come from
        // insertion order, not from key values. Putting an existing key again replaces its value
        // but keeps its original position.
        stateHmap.put(1,"SelectState");
        stateHmap.put(2,"AndhraPradesh");
        stateHmap.put(3,"Telangana");
        stateHmap.put(4,"Karnataka");
        stateHmap.put(5,"Tamilnadu");
        stateHmap.put(6,"Kerala");
        stateHmap.put(7,"ArunachalPradesh");
        stateHmap.put(8,"Assam");
        stateHmap.put(9,"Bihar");
        stateHmap.put(10,"Chhattisgarh");
        stateHmap.put(11,"Goa");
        stateHmap.put(12,"Gujarat");
        stateHmap.put(13,"Haryana");
        stateHmap.put(14,"HimachalPradesh");
        stateHmap.put(15,"JammuAndKashmir");
        stateHmap.put(16,"Jharkhand");
        stateHmap.put(17,"MadhyaPradesh");
        stateHmap.put(18,"Maharashtra");
        stateHmap.put(19,"Manipur");
        stateHmap.put(20,"Meghalaya");
        stateHmap.put(21,"Mizoram");
        stateHmap.put(22,"Nagaland");
        stateHmap.put(23,"Odisha");
        stateHmap.put(24,"Punjab");
        stateHmap.put(25,"Rajasthan");
        stateHmap.put(26,"Sikkim");
        stateHmap.put(27,"Tripura");
        stateHmap.put(28,"Uttarakhand");
        stateHmap.put(29,"UttarPradesh");
        stateHmap.put(30,"WestBengal");

        // Key k pairs a district array with the state under key k in stateHmap. For example, key 4
        // holds KA_districts and key 4 in stateHmap is "Karnataka", so both land at list position
        // 3.
        districtHmap.put(1,selectdistrict);
        districtHmap.put(2,AP_districts);
        districtHmap.put(3,TG_districts);
        districtHmap.put(4,KA_districts);
        districtHmap.put(5,TN_districts);
        districtHmap.put(6,KL_districts);
        districtHmap.put(7,Arup_districts);
        districtHmap.put(8,Asm_districts);
        districtHmap.put(9,Bih_districts);
        districtHmap.put(10,Chha_districts);
        districtHmap.put(11,Goa_districts);
        districtHmap.put(12,Guj_districts);
        districtHmap.put(13,Har_districts);
        districtHmap.put(14,HP_districts);
        districtHmap.put(15,JK_districts);
        districtHmap.put(16,jha_districts);
        districtHmap.put(17,MP_districts);
        districtHmap.put(18,Mah_districts);
        districtHmap.put(19,Manj_districts);
        districtHmap.put(20,Megha_districts);
        districtHmap.put(21,MIz_districts);
        districtHmap.put(22,Naga_districts);
        districtHmap.put(23,odsa_districts);
        districtHmap.put(24,Puj_districts);
        districtHmap.put(25,Raj_districts);
        districtHmap.put(26,Sik_districts);
        districtHmap.put(27,TRip_districts);
        districtHmap.put(28,UK_districts);
        districtHmap.put(29,UP_districts);
        districtHmap.put(30,WB_districts);

        // This uses the same pairing by state key as districtHmap; for example, key 6 holds
        // KL_Constituency next to "Kerala".
        constituencyHmap.put(1,selectConstituency);
        constituencyHmap.put(2,AP_Constituency);
        constituencyHmap.put(3,TG_Constituency);
        constituencyHmap.put(4,KA_Constituency);
        constituencyHmap.put(5,TN_Constituency);
        constituencyHmap.put(6,KL_Constituency);
        constituencyHmap.put(7,Arup_Constituenc);
        constituencyHmap.put(8,Asm_Constituenc);
        constituencyHmap.put(9,Bih_Constituenc);
        constituencyHmap.put(10,Chha_Constituenc);
        constituencyHmap.put(11,Goa_Constituenc);
        constituencyHmap.put(12,Guj_Constituenc);
        constituencyHmap.put(13,Har_Constituenc);
        constituencyHmap.put(14,HP_Constituenc);
        constituencyHmap.put(15,JK_Constituenc);
        constituencyHmap.put(16,jha_Constituenc);
        constituencyHmap.put(17,MP_Constituenc);
        constituencyHmap.put(18,Mah_Constituenc);
        constituencyHmap.put(19,Manj_Constituenc);
        constituencyHmap.put(20,Megha_Constituenc);
        constituencyHmap.put(21,MIz_Constituenc);
        constituencyHmap.put(22,Naga_Constituenc);
        constituencyHmap.put(23,odsa_Constituenc);
        constituencyHmap.put(24,Puj_Constituenc);
        constituencyHmap.put(25,Raj_Constituenc);
        constituencyHmap.put(26,Sik_Constituenc);
        constituencyHmap.put(27,TRip_Constituenc);
        constituencyHmap.put(28,UK_Constituenc);
        constituencyHmap.put(29,UP_Constituenc);
        constituencyHmap.put(30,WB_Constituenc);


        // These seven entries make mandalList position 0 the "SelectMandal" prompt and positions 1
        // to 6 the mandal names.
        mandalsHmap.put(1,"SelectMandal");
        mandalsHmap.put(2,"Sidhout");
        mandalsHmap.put(3,"Vontimitta");
        mandalsHmap.put(4,"Nandalur");
        mandalsHmap.put(5,"Rajampet");
        mandalsHmap.put(6,"Veeraballe");
        mandalsHmap.put(7,"T Sundupalle");

        // The six village arrays land at villageList positions 0 to 5. Position 0 holds
        // villagesList and position p holds villagesListp for p from 1 to 5; there is no prompt
        // entry here.
        villagesHmap.put(1,villagesList);
        villagesHmap.put(2,villagesList1);
        villagesHmap.put(3,villagesList2);
        villagesHmap.put(4,villagesList3);
        villagesHmap.put(5,villagesList4);
        villagesHmap.put(6,villagesList5);

        // The pin codes are kept as text and become pincodeList positions 0 to 5 in this put
        // order; for example, position 2 holds "516150".
        pincodesHmap.put(1,"516237");
        pincodesHmap.put(2,"516213");
        pincodesHmap.put(3,"516150");
        pincodesHmap.put(4,"516115");
        pincodesHmap.put(5,"516268");
        pincodesHmap.put(6,"516130");

        // State names are copied in map iteration order. LinkedHashMap yields insertion order, so
        // "SelectState" lands at index 0 and "WestBengal" at index 29.
        for (Map.Entry<Integer, String> entrySet : stateHmap.entrySet()) {
            String value = entrySet.getValue();
            statelist.add(value);
        }

        // This adds the array references themselves, not copies, so districtList and districtHmap
        // point at the same array objects.
        for(Map.Entry<Integer, String[]> entrySet : districtHmap.entrySet()){
            String[] dis = entrySet.getValue();
            districtList.add(dis);
        }

        // This is the same reference copy, so constituencyList position p belongs to the state at
        // statelist position p.
        for(Map.Entry<Integer, String[]> entrySet : constituencyHmap.entrySet()){
            String[] cons = entrySet.getValue();
            constituencyList.add(cons);
        }

        // After this loop mandalList holds seven names, with the prompt at position 0.
        for(Map.Entry<Integer, String> entrySet : mandalsHmap.entrySet()){
            String mandalValue = entrySet.getValue();
            mandalList.add(mandalValue);
        }

        // After this loop villageList holds six arrays, one fewer than the number of names in
        // mandalList.
        for(Map.Entry<Integer, String[]> entrySet : villagesHmap.entrySet()){
            String[] villageValue = entrySet.getValue();
            villageList.add(villageValue);
        }

        // After this loop pincodeList holds six strings.
        for(Map.Entry<Integer, String> entrySet : pincodesHmap.entrySet()){
            String pincodeValue = entrySet.getValue();
            pincodeList.add(pincodeValue);
        }


    }


    /**
     * This returns the instance's own 30-entry list. A caller that adds, removes or reorders
     * entries changes what later calls return and breaks the position pairing with districtList
     * and constituencyList.
     */
    public ArrayList<String> getstate(){
        return statelist;

    }

    /**
     * The argument is a zero-based position in statelist, not a stateHmap key. For example,
     * getdistrict(3) reads districtList index 3, filled from key 4, and returns KA_districts,
     * while statelist.get(3) is "Karnataka". Position 0 returns the one-element prompt array. An
     * index below 0 or above 29 makes ArrayList.get throw IndexOutOfBoundsException.
     */
    public String[] getdistrict(int stateIndex){

        // The array returned is the stored field itself, so writing into it changes every later
        // result for that state.
        String [] distrctlistSpn = districtList.get(stateIndex);
         return distrctlistSpn;
    }
    /**
     * The index is read as a position in constituencyList, whose order follows statelist. For
     * example, getconstituency(5) returns KL_Constituency, which pairs with "Kerala" at statelist
     * position 5. Valid indexes run from 0 to 29; any other value makes ArrayList.get throw
     * IndexOutOfBoundsException.
     */
    public String[] getconstituency(int districttindex){
        String[]  constitlistSpn= constituencyList.get(districttindex);
        return constitlistSpn;
    }

    /**
     * This returns the shared seven-entry list, whose position 0 is the "SelectMandal" prompt.
     */
    public ArrayList<String> getmandals(){
        return mandalList;
    }

    /**
     * villageList is read by zero-based position: 0 returns villagesList (18 names, starting with
     * "Gundlamoola") and 4 returns villagesList4 (9 names, starting with "Gadikota"). Only 0 to 5
     * are valid; a negative index or one of 6 or more throws IndexOutOfBoundsException. The array
     * returned is the stored one, so changes to it persist.
     */
    public String[] getVillages(int mandalIndex){
        String villagesListSpn[] = villageList.get(mandalIndex);
        return villagesListSpn;
    }

    /**
     * This returns the string at the given zero-based position in pincodeList; for example,
     * getPinCode(0) gives "516237". The valid range is 0 to 5 whatever the length of any village
     * array, and any other index throws IndexOutOfBoundsException.
     */
    public String getPinCode(int villageIndex){
        String pincodeListSpn = pincodeList.get(villageIndex);
        return pincodeListSpn;
    }

}
