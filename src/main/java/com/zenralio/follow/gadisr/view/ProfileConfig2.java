/*
 * Holds fixed lookup data for cascading location pickers: a constituency list, a corporation list,
 * a list of village names and, for each village, an array of area names. The constructor fills
 * LinkedHashMaps keyed by letters, then copies their values in insertion order into ArrayLists.
 * Because of that, a spinner position in the village list is the same index as the matching area
 * array in villageList. The getters hand out those lists, and the getters that take a position
 * index into them.
 */
package com.zenralio.follow.gadisr.view;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class ProfileConfig2 {

    /**
     * The keys only fix the order. The keys A to G are shared with villagesHmap so that the two
     * derived lists line up by index.
     */
    LinkedHashMap<String, String> mandalsHmap = new LinkedHashMap<>();
    LinkedHashMap<String, String[]> villagesHmap = new LinkedHashMap<>();
    LinkedHashMap<Integer, String> pincodesHmap = new LinkedHashMap<>();
    LinkedHashMap<Integer, String> stateHmap = new LinkedHashMap<>();
    LinkedHashMap<String, String> districtHmap = new LinkedHashMap<>();
    LinkedHashMap<String, String> constituencyHmap = new LinkedHashMap<>();
    ArrayList<String> mandalList = new ArrayList<>();
    ArrayList<String[]> villageList = new ArrayList<>();
    ArrayList<String> pincodeList = new ArrayList<>();
    ArrayList<String> statelist = new ArrayList<>();
    ArrayList<String> districtList = new ArrayList<>();
    ArrayList<String> constituencyList = new ArrayList<>();
    /**
     * This single-entry area list is paired with the "SelectVillage" placeholder, so position 0
     * still yields a non-empty array.
     */
    String[] selectArea = {"SelectArea"};

    /**
     * Each area array starts with "SelectArea", so index 0 of any picker built from it is a
     * placeholder and real areas begin at index 1.
     */
    String[] areas_list_DODDANEKKUNDI = {"SelectArea", "Karthiknagara", "Wasa layout", "Nisarga layout", "Muneswara colony", "Ambedikar colony", "Shyanuboh layout",
            "Raghuram reddy layout", "Prakash reddy layout", "Balakrishna reddy layout", "Post office road", "Sri Rama temple back side road",
            "Gurumurthy reddy layout", "Dhobi colony", "Praghathi layout", "Balaji enclave", "Gururaja layout", "Harishchandra colony", "Abdulkalam raod",
            "GBJ Quatras", "Srinivasareddy layout", "Lake view layout", "BMA college road", "Furns habitate", "Furnscity & Furns paradise road", "Goshala road",
            "outer ring road", "Ashreya layout", "Vishweshwaraiah indisutrial area", "chennamma layout"};

    String[] area_list_MUNEKOLALA = {"SelectArea", "R.J.Garden", "Anand nagara", "Maruthi nagara", "Hemanth Nagara",
            "Spice garden", "Vaikuntam layout", "Lakshminarayana pura", "Aravind avenue road", "Purvankura apartment road"};

    String[] areas_list_CHINNAPPANAHALLI = {"SelectArea", "Hanumareddy layout", "Anantharamareddy layout", "OM shakthi temple road", "Vinayaka layout",
            "Veerappareddy layout", "Kodandaramareddy layout", "Sreenivasareddy layout", "Maruthi layout", "Krishnareddy layout", "Alphine apartment raod"};

    String[] areas_list_Other = {"SelectArea", "Other"};

    String[] areas_list_Thubarahalli = {"SelectArea", "BEML Layout", "Nagappareddy layout", "Lakshminarayana pura", "Thubarahalli palya", "Thubarahalli village", "Vbgyor school road",
            "Thubarahalli colony", "Thubarahalli extended raod", "Sreeram spoorthi apartment road"};

    String[] areas_list_Kundalahalli = {"SelectArea", "Greendomin layout", "Starling sholam apartment road", "Annaiahreddy layout", "Kundalahalli colony", "AECS layout", "Brookfield", "Kundalahalli village",
            "Royan school road", "Green medows layout", "Forse layout"};


    public ProfileConfig2() {
        districtHmap.put("A", "Select Constituency");
        districtHmap.put("B", "Mahadevapura");

        constituencyHmap.put("A", "Select Corporation");
        constituencyHmap.put("B", "Doddanekkundi-Ward No 85");

        // mandals
        mandalsHmap.put("A", "SelectVillage");
        mandalsHmap.put("B", "Doddanekundi");
        mandalsHmap.put("C", "Chinnappanahalli");
        mandalsHmap.put("D", "Kundalahalli");
        mandalsHmap.put("E", "Thubarahalli");
        mandalsHmap.put("F", "Munekolala");
        mandalsHmap.put("G", "Other");

        // villages
        villagesHmap.put("A", selectArea);
        villagesHmap.put("B", areas_list_DODDANEKKUNDI);
        villagesHmap.put("C", areas_list_CHINNAPPANAHALLI);
        villagesHmap.put("D", areas_list_Kundalahalli);
        villagesHmap.put("E", areas_list_Thubarahalli);
        villagesHmap.put("F", area_list_MUNEKOLALA);
        villagesHmap.put("G", areas_list_Other);

        // No entries are put into stateHmap or pincodesHmap here, so statelist and pincodeList
        // start empty.
        for (Map.Entry<Integer, String> entry : stateHmap.entrySet()) {
            statelist.add(entry.getValue());
        }
        for (Map.Entry<String, String> entry : districtHmap.entrySet()) {
            districtList.add(entry.getValue());
        }
        for (Map.Entry<String, String> entry : constituencyHmap.entrySet()) {
            constituencyList.add(entry.getValue());
        }
        // Both loops read maps with keys A to G in insertion order, so mandalList.get(i) and
        // villageList.get(i) always describe the same village: i = 3 gives "Kundalahalli" and
        // areas_list_Kundalahalli.
        for (Map.Entry<String, String> entry : mandalsHmap.entrySet()) {
            mandalList.add(entry.getValue());
        }
        for (Map.Entry<String, String[]> entry : villagesHmap.entrySet()) {
            villageList.add(entry.getValue());
        }
        for (Map.Entry<Integer, String> entry : pincodesHmap.entrySet()) {
            pincodeList.add(entry.getValue());
        }
    }

    public ArrayList<String> getstate() {

        return statelist;
    }

    /**
     * Returns the whole districtList whatever position is passed; the argument is not read.
     */
    public ArrayList<String> getdistrict(int position) {
        return districtList;
    }

    public ArrayList<String> getconstituency() {
        return constituencyList;
    }

    /**
     * Returns the field itself, not a copy, so a change one caller makes shows up for every later
     * caller on this instance.
     */
    public ArrayList<String> getmandals() {
        return mandalList;
    }

    /**
     * The position is the selected index in mandalList; values outside 0 to 6 throw
     * IndexOutOfBoundsException.
     */
    public String[] getVillages(int position) {

        return villageList.get(position);
    }

    /**
     * pincodeList is empty after construction, so any position throws IndexOutOfBoundsException
     * unless entries are added to pincodeList first.
     */
    public String getPinCode(int position) {
        return pincodeList.get(position);
    }
}
