/*
 * Hosts HighScoreTableFragment in the window's content area. The fragment builds the table, and
 * this activity only adds it on first creation.
 */
package com.quameto.android.solitaires;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/** The launcher activity: it shows the high-score table. */
public class HighScoreActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated activity gets the fragment back from the fragment manager.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().add(android.R.id.content, new HighScoreTableFragment()).commit();
        }
    }
}
