/*
 * Builds a three-tab student screen from intent extras: student info, fee report and attendance
 * report. Each tab hosts its own activity (ViewIndiStudent, FeeReport, attendanceReport), which
 * receives the school name, school code and student id plus its own URL extra. Tab ids are made
 * from the school code and student id, with a suffix on the second and third. Every tab title is
 * restyled after setup, and setTabColor repaints the tab backgrounds on each tab change.
 */
package com.sellaza.school.navodaya;

import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;

public class StudentTab extends TabActivity {
    String schoolCodeString;
    String schoolNameString;
    String studentIdString;
    String jsonViewStudentPageUrl;
    String jsonFeeRep;
    String jsonattRep;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_tab);
        Bundle b = getIntent().getExtras();
        if(b != null) {
            // getCharSequence(...).toString() throws if any extra is missing. The caller must
            // therefore pass all of SCHOOLCODE, SCHOOLNAME, STUDENTID, STUVIEW, STUATT and FEE.
            schoolCodeString = b.getCharSequence("SCHOOLCODE").toString();
            schoolNameString = b.getCharSequence("SCHOOLNAME").toString();
            studentIdString = b.getCharSequence("STUDENTID").toString();
            jsonViewStudentPageUrl = b.getCharSequence("STUVIEW").toString();
            jsonattRep = b.getCharSequence("STUATT").toString();
            jsonFeeRep = b.getCharSequence("FEE").toString();
            //Code for Tab
            TabHost tabHost = (TabHost) findViewById(android.R.id.tabhost);
            //first Tab
            TabSpec tab1 = tabHost.newTabSpec(schoolCodeString + studentIdString);
            tab1.setIndicator("Student Info");
            Intent intent3 = new Intent(this, ViewIndiStudent.class);
            intent3.putExtra("SCHOOLNAME", schoolNameString);
            intent3.putExtra("SCHOOLCODE", schoolCodeString);
            intent3.putExtra("STUDENTID", studentIdString);
            intent3.putExtra("STUVIEW", jsonViewStudentPageUrl);
            tab1.setContent(intent3);
            tabHost.addTab(tab1);
            // Tab tags must differ within one host, and the suffixes keep them apart. For example,
            // code "S1" and id "7" give "S17", "S17Fee" and "S17Attendance".
            TabSpec tab2 = tabHost.newTabSpec(schoolCodeString + studentIdString + "Fee");
            tab2.setIndicator("Fee Report");
            Intent intent31 = new Intent(this, FeeReport.class);
            intent31.putExtra("SCHOOLNAME", schoolNameString);
            intent31.putExtra("SCHOOLCODE", schoolCodeString);
            intent31.putExtra("STUDENTID", studentIdString);
            intent31.putExtra("FEE", jsonFeeRep);
            tab2.setContent(intent31);
            tabHost.addTab(tab2);

            TabSpec tab3 = tabHost.newTabSpec(schoolCodeString + studentIdString + "Attendance");
            tab3.setIndicator("Attendance Report");
            Intent intent31r = new Intent(this, attendanceReport.class);
            intent31r.putExtra("SCHOOLNAME", schoolNameString);
            intent31r.putExtra("SCHOOLCODE", schoolCodeString);
            intent31r.putExtra("STUDENTID", studentIdString);
            intent31r.putExtra("STUATT", jsonattRep);
            tab3.setContent(intent31r);
            tabHost.addTab(tab3);

            // The change listener is added after the first tab is selected, so setTabColor first
            // runs on the first tab switch.
            tabHost.setCurrentTab(0);
            tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
                @Override
                public void onTabChanged(String tabId) {
                    setTabColor(tabHost);
                }
            });
        }
        // This runs even without extras. In that case the host has no tabs and the loop does
        // nothing.
        TabHost tabhost = getTabHost();
        for (int i = 0; i < tabhost.getTabWidget().getChildCount(); i++) {
            // An indicator built from a plain label exposes its text as a TextView with id
            // android.R.id.title, which is what this lookup relies on.
            TextView tv = (TextView) tabhost.getTabWidget().getChildAt(i).findViewById(android.R.id.title);
            tv.setTextColor(Color.parseColor("#FFFFFF"));
            tv.setAllCaps(false);
            tv.setTextSize(18);
        }
    }

    /**
     * Paints every tab with the unselected color, then overwrites the current tab with the
     * selected color.
     */
    public void setTabColor(TabHost tabhost) {
        for (int i = 0; i < tabhost.getTabWidget().getChildCount(); i++) {
            tabhost.getTabWidget().getChildAt(i).setBackgroundColor(Color.parseColor("#36b6c9")); // unselected
        }
        if(tabhost.getCurrentTab() == 0){
            tabhost.getTabWidget().getChildAt(tabhost.getCurrentTab()).setBackgroundColor(Color.parseColor("#FF2543A9")); //  selected
        }else{
            tabhost.getTabWidget().getChildAt(tabhost.getCurrentTab()).setBackgroundColor(Color.parseColor("#FF2543A9")); //  selected
        }
    }

}
