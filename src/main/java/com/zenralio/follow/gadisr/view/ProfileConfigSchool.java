/*
 * Supplies fixed data for a class-then-section picker. The constructor puts twelve class labels
 * and twelve section arrays into LinkedHashMaps under the same letter keys, A to L. It then copies
 * the values in insertion order into lists, so a class position picks its section array by the
 * same index. The state, district, village and pincode maps get no entries, so their lists stay
 * empty.
 */
package com.zenralio.follow.gadisr.view;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class ProfileConfigSchool {

    LinkedHashMap<String, String[]> sectionHmap = new LinkedHashMap<>();
    LinkedHashMap<Integer, String[]> villagesHmap = new LinkedHashMap<>();
    LinkedHashMap<Integer, String> pincodesHmap = new LinkedHashMap<>();
    LinkedHashMap<Integer, String> stateHmap = new LinkedHashMap<>();
    LinkedHashMap<Integer, String[]> districtHmap = new LinkedHashMap<>();
    LinkedHashMap<String, String> classHmap = new LinkedHashMap<>();
    ArrayList<String[]> sectionlist = new ArrayList<>();
    ArrayList<String[]> villageList = new ArrayList<>();
    ArrayList<String> pincodeList = new ArrayList<>();
    ArrayList<String> statelist = new ArrayList<>();
    ArrayList<String[]> districtList = new ArrayList<>();
    ArrayList<String> classlist = new ArrayList<>();
    /**
     * These are the placeholder sections for the "Select Class" entry at index 0. Its text has a
     * space, unlike the "SelectSections" first entry of each real class array.
     */
    String[] selectsection = {"Select Sections"};

    /**
     * Each class has its own array even though the contents match, so changing one class's
     * sections leaves the others untouched.
     */
    String[] Nursery_list = {"SelectSections", "Section A", "Section B", "Section C"};

    String[] firstclass_list = {"SelectSections", "Section A", "Section B", "Section C"};

    String[] secoundclass_list = {"SelectSections", "Section A", "Section B", "Section C"};
    String[] thirdclass_list = {"SelectSections", "Section A", "Section B", "Section C"};
    String[] fourthclass_list = {"SelectSections", "Section A", "Section B", "Section C"};
    String[] fifthclass_list = {"SelectSections", "Section A", "Section B", "Section C"};
    String[] sixth_list = {"SelectSections", "Section A", "Section B", "Section C"};
    String[] seventhclass_list = {"SelectSections", "Section A", "Section B", "Section C"};
    String[] eaightclass_list = {"SelectSections", "Section A", "Section B", "Section C"};
    String[] ninthclass_list = {"SelectSections", "Section A", "Section B", "Section C"};
    String[] tenthclass_list = {"SelectSections", "Section A", "Section B", "Section C"};

    public ProfileConfigSchool() {

        // The label at index 1 is "Nursery " with a trailing space, so any code that compares
        // labels must match it exactly.
        classHmap.put("A", "Select Class");
        classHmap.put("B", "Nursery ");
        classHmap.put("C", "1st Class");
        classHmap.put("D", "2nd Class");
        classHmap.put("E", "3rd Class");
        classHmap.put("F", "4th Class");
        classHmap.put("G", "5th Class");
        classHmap.put("H", "6th Class");
        classHmap.put("I", "7th Class");
        classHmap.put("J", "8th Class");
        classHmap.put("K", "9th Class");
        classHmap.put("L", "10th Class");

        // sections
        sectionHmap.put("A", selectsection);
        sectionHmap.put("B", Nursery_list);
        sectionHmap.put("C", firstclass_list);
        sectionHmap.put("D", secoundclass_list);
        sectionHmap.put("E", thirdclass_list);
        sectionHmap.put("F", fourthclass_list);
        sectionHmap.put("G", fifthclass_list);
        sectionHmap.put("H", sixth_list);
        sectionHmap.put("I", seventhclass_list);
        sectionHmap.put("J", eaightclass_list);
        sectionHmap.put("K", ninthclass_list);
        sectionHmap.put("L", tenthclass_list);

        for (Map.Entry<Integer, String> entry : stateHmap.entrySet()) {
            statelist.add(entry.getValue());
        }
        for (Map.Entry<Integer, String[]> entry : districtHmap.entrySet()) {
            districtList.add(entry.getValue());
        }
        // Copies in key order A to L, so classlist.get(i) and sectionlist.get(i) line up: i = 1
        // gives "Nursery " and Nursery_list.
        for (Map.Entry<String, String> entry : classHmap.entrySet()) {
            classlist.add(entry.getValue());
        }
        for (Map.Entry<String, String[]> entry : sectionHmap.entrySet()) {
            sectionlist.add(entry.getValue());
        }
        for (Map.Entry<Integer, String[]> entry : villagesHmap.entrySet()) {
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
     * districtList is empty after construction, so this throws IndexOutOfBoundsException for every
     * position; getVillages and getPinCode behave the same way.
     */
    public String[] getdistrict(int position) {
        return districtList.get(position);
    }

    /**
     * Returns the field itself, so all callers share one list and can change it.
     */
    public ArrayList<String> getclass() {
        return classlist;
    }

    /**
     * Valid positions are 0 to 11, matching classlist; anything else throws
     * IndexOutOfBoundsException.
     */
    public String[] getsection(int position) {
        return sectionlist.get(position);
    }

    public String[] getVillages(int position) {
        return villageList.get(position);
    }

    public String getPinCode(int position) {
        return pincodeList.get(position);
    }
}
