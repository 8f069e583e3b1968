/*
 * Tabbed exam screen for a teacher. It reads the school code and teacher id from default shared
 * preferences and builds two icon-only tabs. Each tab hosts a whole activity: AddExam first and
 * ViewExam second. Whenever the selected tab changes, setTabColor repaints every tab in the normal
 * color and then highlights the current one.
 */
package com.sellaza.school.navodaya;

import android.app.TabActivity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.TabHost;

/**
 * TabActivity expects its layout to contain a TabHost with the id android.R.id.tabhost, which
 * onCreate looks up.
 */
public class ExamMarks extends TabActivity {
    SharedPreferences prefs = null;
    String schoolCodeString, schoolNameString,teacherIdString;
    String jsonTeacherAddExam,jsonTeacherViewExam;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_marks);
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        schoolCodeString = prefs.getString("SCHOOLCODE","SCHOOLCODE");
        schoolNameString = prefs.getString("SCHOOLNAME","SCHOOLNAME");
        teacherIdString = prefs.getString("TEACHERID","TEACHERID");
        jsonTeacherAddExam = prefs.getString("TEACHEREXAM","TEACHEREXAM");
        jsonTeacherViewExam = prefs.getString("TEACHERVIEW","TEACHERVIEW");
        //TAB BEGINING HERE
        TabHost tabHost = (TabHost)findViewById(android.R.id.tabhost);
        // The tab tag is the school code joined to the teacher id, and the view tab's adds "view".
        TabHost.TabSpec spec=tabHost.newTabSpec(schoolCodeString+teacherIdString);
        // The label is empty, so the tab shows only its icon.
        spec.setIndicator( "", getResources().getDrawable(R.drawable.add));
        Intent intent=new Intent(this,AddExam.class);
        spec.setContent(intent);
        tabHost.addTab(spec);
        // The same spec variable is reused for the second tab. With school code S1 and teacher id
        // T7, the tags come out as S1T7 and S1T7view.
        spec = tabHost.newTabSpec(schoolCodeString+teacherIdString+"view");
        spec.setIndicator("",getResources().getDrawable(R.drawable.view));
        Intent intent1=new Intent(this,ViewExam.class);
        spec.setContent(intent1);
        tabHost.addTab(spec);

        // FOR SELECTION TABS
        tabHost.setCurrentTab(0);
        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                setTabColor(tabHost);
            }
        });
    }
    /**
     * Repaints in two passes so that the previous tab loses its highlight: first every child of
     * the tab widget, then the current one. Both branches apply the same highlight color, so the
     * result is identical whichever tab is current.
     */
    public void setTabColor(TabHost tabhost) {

        for(int i=0;i<tabhost.getTabWidget().getChildCount();i++)
        {
            tabhost.getTabWidget().getChildAt(i).setBackgroundColor(Color.parseColor("#36b6c9")); //un selected
        }
        if (tabhost.getCurrentTab()==0){
            tabhost.getTabWidget().getChildAt(tabhost.getCurrentTab()).setBackgroundColor(Color.parseColor("#FF44B2D4")); // 1st tab selected
        }else{
            tabhost.getTabWidget().getChildAt(tabhost.getCurrentTab()).setBackgroundColor(Color.parseColor("#FF44B2D4")); // 2nd tab selected
        }
    }
}
