package com.zenralio.follow.gadisr.view;

import android.view.View;
import android.widget.AdapterView;

import java.util.Arrays;

/**
 * Profile set-up below the constituency level: Profile_Details with the area lists of
 * ProfileConfig2, which has no states and no pin codes.
 */
public class ProfileDetails2 extends Profile_Details {

    /**
     * The village list runs parallel to the mandal list, placeholder included.
     */
    @Override
    void setAreaLists() {
        final ProfileConfig2 profileConfig2 = new ProfileConfig2();
        setList(stateSpinner, profileConfig2.getstate());
        setList(districtSpinner, profileConfig2.getdistrict(0));
        setList(constituencySpinner, profileConfig2.getconstituency());
        setList(mandalSpinner, profileConfig2.getmandals());
        mandalSpinner.setOnItemSelectedListener(new Selected() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                setList(villageSpinner, Arrays.asList(profileConfig2.getVillages(i)));
            }
        });
    }
}
