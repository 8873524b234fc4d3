/*
 * Holds the fixed choices for the complaint form's mandal and village pickers and keeps the two
 * lists aligned by position. The constructor puts each mandal name and its village array under the
 * same letter key in two LinkedHashMaps, then copies the values in insertion order into
 * departmentList and villageList, so index i of one matches index i of the other. A caller shows
 * getDepartmentList() and, when position i is picked, passes i to getVillages to fill the
 * dependent picker.
 */
package com.zenralio.follow.gadisr.GroupComplaints;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class ComplaintFormConfig {

    /**
     * Insertion order of LinkedHashMap is what keeps the value lists aligned; a HashMap would give
     * no such order guarantee for keys A to H.
     */
    LinkedHashMap<String, String[]> villagesHmap = new LinkedHashMap<>();
    LinkedHashMap<String, String> departmentHmap = new LinkedHashMap<>();
    LinkedHashMap<String, String[]> categoryHmap = new LinkedHashMap<>();
    /**
     * Filled once in the constructor; the getters only read these lists.
     */
    ArrayList<String> departmentList = new ArrayList<>();
    ArrayList<String[]> villageList = new ArrayList<>();
    ArrayList<String[]> categoryList = new ArrayList<>();


    /**
     * Paired with "Select Mandal" at position 0, so choosing the prompt yields only the "Select
     * Village" prompt.
     */
    String[] selectArea = {"Select Village"};

    String[] mandallist = {"Select Mandal", "Peddamudium", "Mylavaram", "Kondapuram", "Jammalamadugu", "Muddanur", "Yerraguntla", "Other"};

    /**
     * Every village array starts with "Select Village" at index 0, and each mandal's array ends
     * with "Other", so real villages sit between those two entries.
     */
    String[] areas_list_Peddamudium = {
            "Select Village",
            "B Venkatapuram",
            "Balapana Gudur",
            "Bheemagundam",
            "Bhutamapuram",
            "Boditippanapadu",
            "Chidipiralladinne",
            "Chinamudium",
            "Chinnapasupula",
            "Diguva Kalvatala",
            "G Kothapalle",
            "Garisaluru",
            "Gopalapuram",
            "Gundlakunta",
            "J Kottalapalle",
            "J Kottalapalle",
            "Jangalapalle",
            "Kondasunkesula",
            "Medidinne",
            "N Kottalapalle",
            "Nagarajupalle",
            "Nagireddypalle",
            "Nemalladinne",
            "Palur",
            "Papayapalle",
            "Peddamudium",
            "Peddapasupula",
            "Suddapalle",
            "Ulavapalle",
            "Uppalur",
            "Other"};

    String[] areas_list_Mylavaram = {"Select Village",
            "Ayyavari Kambala Dinne",
            "Bestavemula",
            "Bestavemula Venkatapuram",
            "Chinna Komerla",
            "Chinna Venthurla",
            "Dhannavada",
            "Dhodium",
            "Dommara Nandyala",
            "Duggana Palle",
            "Golla Uppalapadu",
            "Gollapalle",
            "Kallutla",
            "Khaderabad",
            "Kona Annathapuram",
            "Lingapuram",
            "Madhavapuram",
            "Malameedi Kambala Dinne",
            "Murapandi",
            "Mylavaram",
            "Nakkavanipalle",
            "Nawabpet",
            "Nelanuthala",
            "Ponnampalle",
            "Ramachandrayapalle",
            "Talamanchi Patnam",
            "Thorrivemula",
            "Vaddirala",
            "Veparala",
            "Other"};

    String[] areas_list_Kondapuram = {"Select Village",
            "Anantapuram",
            "Bedaduru",
            "Bukkapatnam",
            "Burujupalli",
            "Chamaluru",
            "    Chennamanenipalle",
            "Chowtapalli",
            "Donkupalli",
            "Eturu",
            "Fakhirpeta",
            "Gandaluru",
            "Gangapuram",
            "Jogapuram",
            "K Bommepalli",
            "K Brahmanapalle",
            "K Sugumanchipalle",
            "K Venkatapuram",
            "Koduru",
            "Konavaripalli",
            "Kondapuram",
            "Koppolu",
            "Lavanuru",
            "Lingamanenipalle",
            "Murugampalli",
            "Mutchumarri",
            "Obannapeta",
            "Pottipadu",
            "Regadipally",
            "S Timmapuram",
            "Sankepalli",
            "Thallaproddatur",
            "Venkaiah Kalva",
            "Yenamalachintala",
            "Yerragudi",
            "Other"};

    /**
     * Example: this array has 19 entries, "Select Village" at 0, seventeen villages at 1 to 17 and
     * "Other" at 18.
     */
    String[] areas_list_Jammalamadugu = {"Select Village",
            "Ambavaram",
            "Danavulapadu",
            "Devagudi",
            "Dharmapuram",
            "Gandikota",
            "Goriganur",
            "Gudemcheruvu",
            "Kothaguntapalle",
            "Peddandlur",
            "Ponnathota",
            "Poorva Bommepalle",
            "Poorvapu Sugumanchipalle",
            "Salevariuppalapadu",
            "Sirigepalle",
            "Sunnapurallapalle",
            "Vemaguntapalle",
            "Jammalamadugu",
            "Other"};

    String[] areas_list_Muddanur = {"Select Village",
            "Aravetipalle",
            "Bondalakunta",
            "Chinnadudyala",
            "Chintakunta",
            "Denepalle",
            "K Thimmapuram",
            "Kadasani Kothapalle",
            "Kibili Raghavapuram",
            "Kolavali",
            "Korrapadu",
            "Kosinepalle",
            "Mangapatnam",
            "Muddanur",
            "Nallaballe",
            "Obulapuram",
            "Peddadudyala",
            "Penikalapadu",
            "Rajulaguruvaiahpalle",
            "Uppalur",
            "V Raghavapuram",
            "Velpucherla",
            "Yamavaram",
            "Other"};

    String[] areas_list_Yerraguntla = {"Select Village",
            "Chilamkur",
            "Chinnadandluru",
            "Hanumanagutti",
            "Illuru",
            "Kalamalla",
            "Kathugutavengannagaripalle",
            "Koduru",
            "Malepadu",
            "Nidizivve",
            "P Gopalapuram",
            "Peddanapadu",
            "Potladurthi",
            "T Sunkesala",
            "Thippaluru",
            "Valasapalle",
            "Yerraguntla",
            "venkatapuram",
            "Other"};

    String[] selectVillage_Other = {"Select Village", "Other"};

    /**
     * Category arrays all start with the "Select Category" prompt; categoryList gets only what
     * categoryHmap holds when the constructor runs.
     */
    String[] selectCategory = {"Select Category"};

    String[] municipality_categories = {"Select Category", "Roads", "Open manhole", "Banners", "Street wenders & Road releated"};

    String[] health_categories = {"Select Category", "Garbage", "Road sweeping", "Mosquito spray"};

    String[] streetlights_categories = {"Select Category", "Street lights repair"};

    String[] municipality_water_categories = {"Select Category", "UGD brokage", "Manhole over flow", "municipal water supply issue"};

    String[] APSPDCL_categories = {"Select Category", "Electrical pole issues", "High tension wire issue", "Power cut", "Low & high voltage"};

    String[] other_categories = {"Select Category", "Other"};

    public ComplaintFormConfig() {
        departmentHmap.put("A", "Select Mandal");
        departmentHmap.put("B", "Peddamudium");
        departmentHmap.put("C", "Mylavaram");
        departmentHmap.put("D", "Kondapuram");
        departmentHmap.put("E", "Jammalamadugu");
        departmentHmap.put("F", "Muddanur");
        departmentHmap.put("G", "Yerraguntla");
        departmentHmap.put("H", "Other");

        villagesHmap.put("A", selectArea);
        villagesHmap.put("B", areas_list_Peddamudium);
        villagesHmap.put("C", areas_list_Mylavaram);
        villagesHmap.put("D", areas_list_Kondapuram);
        villagesHmap.put("E", areas_list_Jammalamadugu);
        villagesHmap.put("F", areas_list_Muddanur);
        villagesHmap.put("G", areas_list_Yerraguntla);
        villagesHmap.put("H", selectVillage_Other);


        // Walking keys A to H gives departmentList eight entries: "Select Mandal", the six
        // mandals, then "Other".
        for (Map.Entry<String, String> entry : departmentHmap.entrySet()) {

            departmentList.add(entry.getValue());
        }
        // Same key order, so villageList.get(2) is areas_list_Mylavaram, matching
        // departmentList.get(2), "Mylavaram".
        for (Map.Entry<String, String[]> entry : villagesHmap.entrySet()) {

            villageList.add(entry.getValue());
        }

        // Adds one array per categoryHmap entry, in insertion order; the constructor puts no
        // entries into categoryHmap before this loop.
        for (Map.Entry<String, String[]> entry : categoryHmap.entrySet()) {

            categoryList.add(entry.getValue());
        }

    }

    /**
     * Returns the internal list itself, so a caller that edits it changes this config.
     */
    public ArrayList<String> getDepartmentList() {
        return departmentList;
    }

    /**
     * pos is a departmentList index from 0 to 7; any other value makes ArrayList.get throw
     * IndexOutOfBoundsException.
     */
    public String[] getVillages(int pos) {
        return villageList.get(pos);
    }

    /**
     * pos indexes categoryList and must be below its size, or ArrayList.get throws
     * IndexOutOfBoundsException.
     */
    public String[] getCategories(int pos) {
        return categoryList.get(pos);
    }
}
