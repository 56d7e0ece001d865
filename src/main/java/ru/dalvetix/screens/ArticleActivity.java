/*
 * Shows a help article whose title and body are string resources passed as int extras. The body is
 * parsed as HTML into a SpannableString. For two known articles, chosen by the header resource id,
 * it then adds clickable spans coloured main_green and enables LinkMovementMethod so taps reach
 * those spans. Any other header id shows the plain formatted text.
 */
package ru.dalvetix.screens;

import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.MenuItem;
import android.widget.TextView;

import helpers.ViewInflater;

import spans.EmailSpan;
import spans.ProfileSpan;
import spans.VkSpan;

import app.util2.ListUtils;

import ru.dalvetix.R;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;

/**
 * Activity для отображения статьи о чем-нибудь
 */
public class ArticleActivity extends BaseScreenActivity {

    /**
     * Ключ для хранения ресурса заголовка
     */
    public static final String extraHeaderResourceId = ViewInflater.buildKey(ArticleActivity.class, new StringBuilder(), ".EXTRA_HEADER_RESOURCE_ID ");
    /**
     * Ключ для хранения ресурса статьи
     */
    public static final String extraArticleResourceId = ViewInflater.buildKey(ArticleActivity.class, new StringBuilder(), ".EXTRA_ARTICLE_RESOURCE_ID ");

    /**
     * Поле статьи
     */
    public TextView textView;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article);
        textView = (TextView) findViewById(R.id.text);
        // Both extras default to 0, which is never a valid resource id, so a launch without either
        // one closes the screen instead of failing in getString.
        if (getIntent().getIntExtra(extraHeaderResourceId, 0) == 0 ||
                getIntent().getIntExtra(extraArticleResourceId, 0) == 0) {
            finish();
            return;
        }
        setActionBarTitle(getString(getIntent().getIntExtra(extraHeaderResourceId, 0)));
        SpannableString formattedText = new SpannableString(Html.fromHtml(getString(getIntent().getIntExtra(extraArticleResourceId, 0))));
        // добавляем спаны на определенные статьи
        switch(getIntent().getIntExtra(extraHeaderResourceId, 0)){
            case R.string.faq_header_profile:
                Master master = GlobalData.getInstance().getCurrentMaster();
                if(master != null && !TextUtils.isEmpty(master.getMoiprofiLinkOrEmpty())) {
                    // Here the article is a format string that the master's profile link fills in,
                    // and the text is rebuilt, replacing the plain version made above; this runs
                    // only when that link is not empty.
                    String profileArticle = getString(getIntent().getIntExtra(extraArticleResourceId, 0), master.getMoiprofiLinkOrEmpty());
                    formattedText = new SpannableString(Html.fromHtml(profileArticle));
                    String baseText = formattedText.toString();

                    int linkStart = baseText.indexOf("http");
                    int linkEnd = baseText.length();
                    formattedText.setSpan(new ProfileSpan(this, master), linkStart, linkEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    formattedText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.main_green)), linkStart, linkEnd,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                textView.setMovementMethod(LinkMovementMethod.getInstance());
                break;

            case R.string.faq_header_tech_questions:
                // findRange is given the rendered text and a marker string from resources; its
                // first and second values serve as span start and end, once for the email marker
                // and once for the VK marker.
                int[] markes_email = ListUtils.findRange(formattedText.toString(), getString(R.string.marker_tech_questions_email));
                formattedText.setSpan(new EmailSpan(this), markes_email[0], markes_email[1], Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                formattedText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.main_green)), markes_email[0], markes_email[1],
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                int[] markes_vk = ListUtils.findRange(formattedText.toString(), getString(R.string.marker_tech_questions_vk));
                formattedText.setSpan(new VkSpan(this), markes_vk[0], markes_vk[1], Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                formattedText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.main_green)), markes_vk[0], markes_vk[1],
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                textView.setMovementMethod(LinkMovementMethod.getInstance());
                break;
        }
        textView.setText(formattedText);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
