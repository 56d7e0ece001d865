/*
 * Offers a button that moves ConnectionManager from LOST to OFFLINE and notifies its listeners.
 * The screen closes itself on that click, or when onConnectionRestored is called.
 */
package ru.dalvetix.managers.offline;

import android.os.Bundle;
import android.view.View;

import app.connection.ConnectionManager;

import ru.dalvetix.R;
import ru.dalvetix.screens.BaseScreenActivity;

public class ConnectionStateActivity extends BaseScreenActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_connection_state);
        findViewById(R.id.go_offline_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConnectionManager instance = ConnectionManager.instance;
                // The state is changed, and listeners told, only from LOST, so any other current
                // state is left alone; the screen closes in every case.
                if (instance.state == ConnectionManager.ConnectionState.LOST) {
                    instance.state = ConnectionManager.ConnectionState.OFFLINE;
                    instance.notifyListeners();
                }
                ConnectionStateActivity.this.finish();
            }
        });
    }

    @Override
    public void onConnectionRestored() {
        finish();
    }
}
