/*
 * Shows the template sets passed in as JSON as a tree of rows, and opens the template editor for
 * the tapped row. onCreate parses EXTRA_SMS_SETTINGS and adds one row per type, plus one row per
 * notice when a type has more than one. It then appends a holidays title row and builds the tree
 * with HeaderFilter and SectionFactory, sorting the title's children with SectionComparator. A tap
 * goes through openTemplateEditor, which launches the editor with request code 1. onActivityResult
 * for that code passes the edited setting and a deletion flag back to this screen's caller and
 * finishes.
 */
package ru.dalvetix.screens.marketing;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.data.SalonQueries;
import app.tree.TreeAdapter;
import app.tree.TreeNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ru.dalvetix.R;
import ru.dalvetix.api.json.GsonCustomFactory;
import ru.dalvetix.model.MarketingTemplate;
import ru.dalvetix.model.MarketingTemplates;
import ru.dalvetix.model.SmsSetting;
import ru.dalvetix.screens.BaseScreenActivity;
import ru.dalvetix.screens.marketing.template_edit.MarketingTemplateEditActivity;
import ru.dalvetix.screens.settings.EditNotificationActivity;
import androidx.recyclerview.widget.DividerItemDecoration;

public class MarketingNotificationAddActivity extends BaseScreenActivity {

    /**
     * Intent keys are prefixed with the class name; this one carries the template sets as a Gson
     * JSON string.
     */
    public static final String EXTRA_SMS_SETTINGS = MarketingNotificationAddActivity.class.getName() + ".EXTRA_SMS_SETTINGS";
    public static final String RESULT_SELECTION = MarketingNotificationAddActivity.class.getName() + ".RESULT_SELECTION";

    /**
     * Filled in onCreate and never null afterwards, because a missing or empty extra falls back to
     * an empty instance.
     */
    public MarketingTemplates templates;
    public RecyclerView recyclerView;

    /**
     * For a notice row, it looks up a stored template of the same type. If there is none, the
     * editor gets the passed set at that notice index. Otherwise the passed notice is appended to
     * the stored template, and the editor gets a new set that wraps the stored template with the
     * passed restrictions, pointed at the appended entry. For example, a stored template with 2
     * notices grows to 3 and the editor opens index 2.
     */
    public static void openTemplateEditor(final MarketingNotificationAddActivity activity, final ListItem item) {
        if (item.noticeIndex >= 0) {
            final MarketingTemplate template = SalonQueries.getMarketingTemplateByType(item.templateSet.date_event.type);
            if (template == null) {
                MarketingTemplateEditActivity.launch(activity, item.templateSet, item.noticeIndex, 1);
            } else {
                final MarketingTemplates.TemplateSet newSet = new MarketingTemplates.TemplateSet(template, item.templateSet.restrictions);
                // This changes the stored template's notice list in memory; the index passed next
                // is this appended notice.
                template.notices.add(item.templateSet.date_event.notices.get(item.noticeIndex));
                MarketingTemplateEditActivity.launch(activity, newSet, template.notices.size() - 1, 1);
            }
        } else {
            // The title row (null set) does nothing here. A type row acts only when its type has
            // exactly one notice, because types with several notices are edited through their own
            // notice rows.
            if (item.templateSet != null && item.templateSet.date_event.notices.size() == 1) {
                final MarketingTemplate template = SalonQueries.getMarketingTemplateByType(item.templateSet.date_event.type);
                if (template == null) {
                    MarketingTemplateEditActivity.launch(activity, item.templateSet, 0, 1);
                } else {
                    final MarketingTemplates.TemplateSet newSet = new MarketingTemplates.TemplateSet(template, item.templateSet.restrictions);
                    template.notices.add(item.templateSet.date_event.notices.get(0));
                    MarketingTemplateEditActivity.launch(activity, newSet, template.notices.size() - 1, 1);
                }
            }
        }
    }

    @Override
    public final void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 1, the editor launched by openTemplateEditor, is handled; other codes and
        // non-OK results are ignored.
        if (resultCode == RESULT_OK) switch (requestCode) {
            case 1:
                final SmsSetting result = data.getParcelableExtra(EditNotificationActivity.RESULT_SELECTION);
                // Only the key's presence is checked, not its value; if present, it is forwarded
                // as true.
                final boolean hasDeleted = data.hasExtra(EditNotificationActivity.EXTRA_CAN_DELETE);
                final Intent resultData = new Intent();
                resultData.putExtra(RESULT_SELECTION, result);
                if (hasDeleted)
                    resultData.putExtra(EditNotificationActivity.EXTRA_CAN_DELETE, true);
                setResult(RESULT_OK, resultData);
                finish();
                break;
        }
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBarTitle(getString(R.string.marketing_add_notification));
        initAnalytics();
        setContentView(R.layout.activity_add_notification_marketing);
        recyclerView = findViewById(R.id.list_view);

        String dtoString = getIntent().getStringExtra(EXTRA_SMS_SETTINGS);
        // Gson returns null for a null string, so a missing extra ends up as an empty
        // MarketingTemplates through the check below.
        templates = GsonCustomFactory.getGson().fromJson(dtoString, MarketingTemplates.class);
        if (templates == null)
            templates = new MarketingTemplates();

        final LinearLayoutManager llManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(llManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

        // A tapped row is routed to openTemplateEditor, which decides from the row kind what to
        // edit.
        final TreeAdapter<ListItem, SectionList> adapter = new TemplateAdapter(recyclerView, new TreeAdapter.SelectionCallback<ListItem>() {
            @Override
            public void select(final ListItem item) {
                openTemplateEditor(MarketingNotificationAddActivity.this, item);
            }

            @Override
            public boolean isSelected(final ListItem item) {
                openTemplateEditor(MarketingNotificationAddActivity.this, item);
                return true;
            }
        });
        recyclerView.setAdapter(adapter);

        final List<ListItem> data = new ArrayList<>();
        // Row order per type is the type row (index -1) followed by its notice rows. A type with 3
        // notices gives 4 rows with indexes -1, 0, 1, 2, while a type with one notice gives only
        // its type row.
        for (String key : templates.types.keySet()) {
            data.add(new ListItem(templates.types.get(key), -1));
            if (templates.types.get(key).date_event.notices.size() > 1) {
                for (MarketingTemplate.Notice notice : templates.types.get(key).date_event.notices) {
                    data.add(new ListItem(templates.types.get(key), templates.types.get(key).date_event.notices.indexOf(notice)));
                }
            }
        }
        // The title row is appended last and has no template set; that is how the search below
        // finds it.
        data.add(new ListItem(getString(R.string.marketing_holidays_partition)));
        // HeaderFilter and SectionFactory decide which rows begin sections and which rows nest
        // under which.
        final SectionList root = TreeNode.buildTree(data, new HeaderFilter(), new SectionFactory());
        // The first row without a template set is the holidays partition title.
        final SectionList global = (SectionList) root.findFirst(item -> item != null && item.templateSet == null);
        // If no node matches, the tree stays in build order; otherwise the children under the
        // title are reordered.
        if (global != null) {
            Collections.sort(global.children, new SectionComparator());
        }
        adapter.setRoot(root);
        initAnalytics();
    }

    @Override
    public final boolean onOptionsItemSelected(final MenuItem item) {
        // Home closes the screen, and the item is still passed on to the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Each row view it creates has its R.id.selected view hidden.
     */
    public final class TemplateAdapter extends TreeAdapter<ListItem, SectionList> {
        public TemplateAdapter(final RecyclerView recyclerView, final SelectionCallback<ListItem> callback) {
            super(recyclerView, callback);
        }

        @Override
        public final View createItemView(final ViewGroup parent, final int viewType) {
            final View view = super.createItemView(parent, viewType);
            view.findViewById(R.id.selected).setVisibility(View.GONE);
            return view;
        }
    }

    /**
     * One tree row. Either headerTitle is set and templateSet is null (the title row), or
     * templateSet is set with noticeIndex -1 for the type row or 0 and up for one of its notices.
     */
    public static final class ListItem {

        public MarketingTemplates.TemplateSet templateSet;
        public String headerTitle;
        public int noticeIndex = -1;

        public ListItem(String headerTitle) {
            this.headerTitle = headerTitle;
        }

        public ListItem(MarketingTemplates.TemplateSet templateSet, int noticeIndex) {
            this.templateSet = templateSet;
            this.noticeIndex = noticeIndex;
        }

        @Override
        public final String toString() {
            // Row text is the title, the event name for a type row, or the notice's name for a
            // notice row.
            if (headerTitle != null)
                return headerTitle;
            else
                return noticeIndex < 0 ? templateSet.date_event.name : templateSet.date_event.notices.get(noticeIndex).name;
        }
    }

    /**
     * The tree node type for this screen; it adds no members to TreeNode.
     */
    public static final class SectionList extends TreeNode<ListItem, SectionList> {
    }
}
