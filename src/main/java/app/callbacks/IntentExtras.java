package app.callbacks;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import ru.dalvetix.R;
import ru.dalvetix.screens.BaseScreenActivity;

/**
 * Base of a chooser screen that offers one value from a list (hours, months). The subclass gives
 * the title, the message shown above the list, and the values with their labels in parallel lists.
 * Tapping a label returns its value under EXTRA_VALUE with RESULT_OK.
 */
public abstract class IntentExtras extends BaseScreenActivity {
    public static final String EXTRA_VALUE = "IntentExtras.EXTRA_VALUE";

    public ListView listView;

    public abstract String getChooserTitle();

    public abstract ArrayList<String> getValues();

    public abstract ArrayList<String> getLabels();

    public abstract String getMessage();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getChooserTitle();
        setActionBarTitle(title != null ? title : getString(R.string.notif_chooser_title));

        listView = new ListView(this);
        TextView messageView = (TextView) getLayoutInflater().inflate(R.layout.list_item_simple_text, listView, false);
        messageView.setText(getMessage());
        listView.addHeaderView(messageView, null, false);
        final ArrayList<String> values = getValues();
        listView.setAdapter(new ArrayAdapter<>(this, R.layout.list_item_simple_text, getLabels()));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The header takes position 0, so the label index is one less.
                Intent data = new Intent();
                data.putExtra(EXTRA_VALUE, values.get(position - listView.getHeaderViewsCount()));
                setResult(RESULT_OK, data);
                finish();
            }
        });
        setContentView(listView);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
