package base;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.api.callbacks.SalonRepository;
import ru.dalvetix.R;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;

/**
 * Profile editing screen: a toolbar with title and subtitle, the subclass layout (getLayoutRes)
 * as contentView, and an action button that subclasses wire to their save.
 */
public abstract class ToolbarActivity extends activity.BaseActivity {
    public Toolbar toolbar;
    public View contentView;
    public TextView actionButton;

    public abstract int getLayoutRes();

    /**
     * The frame around the content: R.layout.activity_toolbar_base has the action button in the
     * toolbar, R.layout.activity_db_master_profile_base below the content.
     */
    public int getBaseLayoutRes() {
        return R.layout.activity_toolbar_base;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getBaseLayoutRes());
        ViewGroup content = (ViewGroup) findViewById(R.id.screen_content);
        contentView = getLayoutInflater().inflate(getLayoutRes(), content, false);
        content.addView(contentView);
        actionButton = (TextView) findViewById(R.id.action_button);
        initToolbar();
    }

    public final void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setActionBarToolbar(toolbar);
        getActionBarHelper().setHomeAsUpEnabled(true);
    }

    public final void setToolbarTitle(String title) {
        toolbar.setTitle(title);
    }

    public final void setToolbarSubtitle(String subtitle) {
        toolbar.setSubtitle(subtitle);
    }

    /**
     * The current master itself, not a copy: edits made to it are what saveMaster sends.
     */
    public final Master getMaster() {
        return GlobalData.getInstance().getCurrentMaster();
    }

    /**
     * Sends the master to the server; on success the screen closes with RESULT_OK, on failure it
     * stays open and the error is shown.
     */
    public final void saveMaster(Master master) {
        SalonRepository.getInstance().updateMaster(master, new SalonRepository.ApiCallback<Object>() {
            @Override
            public void success(Object result, retrofit.client.Response response) {
                super.success(result, response);
                setResult(RESULT_OK);
                finish();
            }
        });
    }
}
