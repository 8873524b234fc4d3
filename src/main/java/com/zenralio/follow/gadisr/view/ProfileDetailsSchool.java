package com.zenralio.follow.gadisr.view;

import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;

import com.zenralio.follow.gadisr.R;

import java.util.Arrays;

/**
 * Profile set-up of the school app: Profile_Details with the class and section lists of
 * ProfileConfigSchool and the student's parent, school and city in place of the area fields.
 */
public class ProfileDetailsSchool extends Profile_Details {
    EditText parentNameText, schoolNameText, studentCityText;
    Spinner classSpinner, sectionSpinner;

    /**
     * The section list runs parallel to the class list, placeholder included.
     */
    @Override
    void setAreaLists() {
        findViewById(R.id.ID_profile_area_fields).setVisibility(View.GONE);
        findViewById(R.id.ID_profile_school_fields).setVisibility(View.VISIBLE);
        parentNameText = (EditText) findViewById(R.id.ID_profile_parent_name);
        schoolNameText = (EditText) findViewById(R.id.ID_profile_school_name);
        studentCityText = (EditText) findViewById(R.id.ID_profile_student_city);
        classSpinner = (Spinner) findViewById(R.id.ID_profile_class);
        sectionSpinner = (Spinner) findViewById(R.id.ID_profile_section);
        final ProfileConfigSchool profileConfigSchool = new ProfileConfigSchool();
        setList(classSpinner, profileConfigSchool.getclass());
        classSpinner.setOnItemSelectedListener(new Selected() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                setList(sectionSpinner, Arrays.asList(profileConfigSchool.getsection(i)));
            }
        });
    }

    @Override
    void saveExtraSettings() {
        settingsSetterGetter.setParentName(parentNameText.getText().toString().trim());
        settingsSetterGetter.setSchoolName(schoolNameText.getText().toString().trim());
        settingsSetterGetter.setClassName(value(classSpinner));
        settingsSetterGetter.setSectionName(value(sectionSpinner));
        settingsSetterGetter.setStudentCity(studentCityText.getText().toString().trim());
    }
}
