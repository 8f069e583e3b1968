/*
 * Hosts three tabs, each running its own activity through an intent: smsSendAll first, then
 * classwisesms, then bulkSms. The first tab is shown when the screen opens. Of the four preference
 * values it reads, only the school code is used here, as the base of each tab tag. Each tab is set
 * to 150 by 150 pixels once all tabs exist. Tab colours are repainted through setTabColor on every
 * tab change.
 */
package com.sellaza.school.navodaya;

import android.app.TabActivity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.TabHost;

public class smsAll extends TabActivity {
    SharedPreferences prefs;
    String jsonSendIndi, schoolCodeString, schoolNameString, bulksms;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sms_all);
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // Each default equals its own key, so a missing preference comes back as that literal key
        // text.
        schoolCodeString = prefs.getString("SCHOOLCODE", "SCHOOLCODE");
        schoolNameString = prefs.getString("SCHOOLNAME", "SCHOOLNAME");
        jsonSendIndi = prefs.getString("SMSSEND", "SMSSEND");
        bulksms = prefs.getString("bulksms", "bulksms");
        final TabHost tabHost1 = (TabHost)findViewById(android.R.id.tabhost);
        TabHost.TabSpec spec =tabHost1.newTabSpec(schoolCodeString);

        // Setting Tab Title , Icon and Intent
        spec.setIndicator("",getResources().getDrawable(R.drawable.smsrepindi));
        Intent intent = new Intent(this,smsSendAll.class);
        spec.setContent(intent);
        tabHost1.addTab(spec);
        // TAB 2
        spec =tabHost1.newTabSpec(schoolCodeString + "classwise");
        spec.setIndicator("",getResources().getDrawable(R.drawable.classwisesms));
        Intent intent1 = new Intent(this,classwisesms.class);
        spec.setContent(intent1);
        tabHost1.addTab(spec);

        //Tab 3
        spec =tabHost1.newTabSpec(schoolCodeString + "bulk");
        spec.setIndicator("",getResources().getDrawable(R.drawable.bulksms));
        Intent nt = new Intent(this,bulkSms.class);
        spec.setContent(nt);
        tabHost1.addTab(spec);
        // The change listener is registered after this call, so setTabColor first runs on the
        // first tab change and not when the screen opens.
        tabHost1.setCurrentTab(0);

        tabHost1.setOnTabChangedListener(new TabHost.OnTabChangeListener()
        {
            @Override
            public void onTabChanged(String tabId)
            {
                setTabColor(tabHost1);
            }

        });
        // Runs after all tabs are added, so it covers all three. The sizes are raw pixels written
        // into each tab's existing layout params.
        for(int i=0;i<tabHost1.getTabWidget().getTabCount();i++)
        {
            tabHost1.getTabWidget().getChildAt(i).getLayoutParams().width = 150;
            tabHost1.getTabWidget().getChildAt(i).getLayoutParams().height = 150;

        }
    }
    /**
     * Paints every tab the unselected colour, then repaints the current one. Both branches apply
     * the same selected colour, so tab 0 gets no special case.
     */
    public void setTabColor(TabHost tabhost){
        for(int i=0;i<tabhost.getTabWidget().getChildCount();i++){
            tabhost.getTabWidget().getChildAt(i).setBackgroundColor(Color.parseColor("#36b6c9")); //unselected
        }
        if(tabhost.getCurrentTab()==0){

            tabhost.getTabWidget().getChildAt(tabhost.getCurrentTab()).setBackgroundColor(Color.parseColor("#FF2543A9"));//selected
        }else {

            tabhost.getTabWidget().getChildAt(tabhost.getCurrentTab()).setBackgroundColor(Color.parseColor("#FF2543A9"));//selected
        }
    }
}
