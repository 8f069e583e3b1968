package com.sellaza.school.navodaya;

import android.os.Bundle;
import android.view.View;

import java.util.Map;

/**
 * Changes one event: the addEvent form, posted with the event's id to the update URL from the
 * launching intent; the screen closes once the portal has taken it.
 */
public class EditEventApp extends addEvent {
    String idString;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewall.setVisibility(View.GONE);
        Bundle b = getIntent().getExtras();
        if (b != null) {
            schoolCodeString = b.getString("SCHOOLCODE");
            schoolNameString = b.getString("SCHOOLNAME");
            idString = b.getString("id");
            updateEventApp = b.getString("updateEventApp");
            // Redirects the form's post from addEvent's URL to the update URL given by the caller.
            postUrl = updateEventApp;
            getSupportActionBar().setTitle(schoolNameString);
        }
    }

    @Override
    protected Map<String, String> eventParams() {
        // Same fields as a new event, plus the id that tells the portal which event to change.
        Map<String, String> params = super.eventParams();
        params.put("id", idString);
        return params;
    }

    @Override
    protected void onUploaded() {
        // addEvent's handling runs first; then this screen closes.
        super.onUploaded();
        finish();
    }
}
