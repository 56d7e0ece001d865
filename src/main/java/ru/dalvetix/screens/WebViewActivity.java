/*
 * Shows a web page full-screen, with a JavaScript bridge named appInterface that lets the page
 * close this screen or open parts of MainActivity. The start URL comes from url_extra. It is
 * upgraded from http to https, replaced by a fixed default when blank, and loaded with custom app
 * headers, and its host is kept in pageHost. The WebViewClient finishes the screen on payment
 * callback URLs after saving a new Payment, sends mailto and non-http links to other apps, and
 * adds the session key to masters/me links on that host. Cookies are removed on destroy.
 */
package ru.dalvetix.screens;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.MailTo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.appsflyer.AppsFlyerLib;

import java.util.HashMap;

import app.analytics.Analytics;
import payment.PaymentHost;
import app.api.callbacks.SalonRepository;
import app.util2.AppUtils;

import ru.dalvetix.R;
import ru.dalvetix.SalonApp;
import ru.dalvetix.model.Payment;
import de.greenrobot.event.EventBus;

public class WebViewActivity extends Activity
{
	public final class AppInterface
	{
		/**
		 * Called from page JavaScript, on a background thread rather than the main thread.
		 */
		@JavascriptInterface
		public void close()
		{
			finish();
		}  

		@JavascriptInterface
		public void openScreen(String screen)
		{
			// Names are matched ignoring case; any other name does nothing.
			if (screen.equalsIgnoreCase("new_clients"))
			{
				final Intent intent = new Intent(WebViewActivity.this, MainActivity.class);
				// NEW_TASK with CLEAR_TOP brings an existing MainActivity forward and drops the
				// activities above it.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("new_clients", "true");
				intent.putExtra("skip_contact_request", true);
				startActivity(intent);
			}

			if (screen.equalsIgnoreCase("site_address"))
			{
				final Intent intent = new Intent(WebViewActivity.this, MainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("site_address", "true");
				intent.putExtra("skip_contact_request", true);
				startActivity(intent);
			}
		}
	}

	private String pageHost;

	/**
	 * Exact host match ignoring case; false when either host is null, for example for URLs with no
	 * host.
	 */
	private boolean isPageHost(Uri uri)
	{
		final String host = uri.getHost();
		return host != null && pageHost != null && host.equalsIgnoreCase(pageHost);
	}

	@Override
	public final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_view);

		if (getActionBar() != null) getActionBar().hide();

		if (getIntent().hasExtra("notification_id")) Analytics.AnalyticsEvent.AppStartNotifications.track();

		WebView webView = findViewById(R.id.webView);
		// Scale 1 together with overview mode and a wide viewport makes the page start zoomed out
		// to fit its width.
		webView.setInitialScale(1);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setUseWideViewPort(true);

		webView.getSettings().setJavaScriptEnabled(true);
 
		webView.addJavascriptInterface(new AppInterface(), "appInterface");

		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setDisplayZoomControls(false);

		webView.setWebChromeClient(new WebViewConsoleClient());

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public final void onPageStarted(WebView view, String url, Bitmap favicon)
			{
				boolean needFinish = false;

				// Matches the path as a substring anywhere in the URL. The payment id and
				// authorization flag come from the launching intent and default to 0 and false.
				if (
					url.contains("/callbacks/authorize_card_with_form") ||
					url.contains("/callbacks/withhold_prepayment_with_form") ||
					url.contains("/callbacks/withdraw_from_unregistered_card")
				) {
					int paymentId = getIntent().getIntExtra("CardAddController.EXTRA_PAYMENT_ID", 0);
					boolean isAuthorization = getIntent().getBooleanExtra("CardAddController.EXTRA_PAYMENT_IS_AUTHORIZATION", false);

					Payment payment = new Payment();
					payment.id = paymentId;
					payment.status = "new";
					payment.authorization = isAuthorization;
					payment.save();

					// Posted as sticky, so a subscriber that registers later still receives the
					// authorization flag.
					EventBus.getDefault().postSticky(new PaymentHost.BooleanFlag(isAuthorization));

					getSharedPreferences("salon_preferences", Context.MODE_PRIVATE).edit().putLong("PaymentController.KEY_LAST_LINK_TIME", 0).commit();

					needFinish = true;
				}

				// When finishing, the superclass callback is skipped for that page.
				if (needFinish)
					finish();
				else
					super.onPageStarted(view, url, favicon);
			}

			@Override
			public final boolean shouldOverrideUrlLoading(final WebView view, String url)
			{
				// A mailto link becomes an ACTION_SEND email intent, started only if some app can
				// handle it; the link is consumed either way.
				if(url.startsWith("mailto:"))
				{
					final MailTo mailTo = MailTo.parse(url);
					Intent emailIntent = new Intent(Intent.ACTION_SEND);
					emailIntent.setType("message/rfc822");
					emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { mailTo.getTo() });
					emailIntent.putExtra(Intent.EXTRA_SUBJECT, mailTo.getSubject());
					emailIntent.putExtra(Intent.EXTRA_CC, mailTo.getCc());
					emailIntent.putExtra(Intent.EXTRA_TEXT, mailTo.getBody());
					if (emailIntent.resolveActivity(getPackageManager()) != null)
						startActivity(emailIntent);
					return true;
				}
				else if (!url.startsWith("http"))
				{
					try
					{
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						WebViewActivity.this.startActivity(intent);
						WebViewActivity.this.finish();
					} catch(Throwable ignored) {}
					return true;
				}
				else
				{
					boolean upgraded = false;
					// Plain http is rewritten to https and loaded here, because returning false
					// would let the original http URL load.
					if (url.startsWith("http") && !url.startsWith("https")) { url = url.replaceFirst("http", "https"); upgraded = true; }

					// The masters/me page of the opened site is opened with the current session key
					final Uri uri = Uri.parse(url);
					// Links off the page host load normally, except that an upgraded link is
					// loaded as https.
					if (!isPageHost(uri)) { if (upgraded) webView.loadUrl(url); return upgraded; }
					String path = uri.getPath();
					// True unless the path ends in masters/me, possibly followed by one more
					// character such as a slash, and has no session_key yet. For example,
					// /masters/me/ without a key skips to the code below, which adds the key.
					if(
						(!path.endsWith("masters/me") && (path.isEmpty() || !path.substring(0, path.length() - 1).endsWith("masters/me"))) ||
						Uri.parse(url).getQueryParameter("session_key") != null
					)
					{
						// A URL string ending exactly in masters/me or /pro gets the key as a new
						// query string; any other URL loads as it is.
						if(url.endsWith("masters/me") || url.endsWith("/pro"))
						{
							final String sessionUrl = url + "?session_key=" + SalonRepository.getInstance().getSessionKey();
							// The load is posted so it runs after this callback has returned.
							webView.post(new Runnable() {
								@Override
								public void run()
								{
									webView.loadUrl(sessionUrl);
								}
							});
							return true;
						}
						else
						{
							if (upgraded) webView.loadUrl(url);
							return upgraded;
						}
					}

					// Uri.Builder appends the key and keeps any existing query parameters.
					final String sessionUrl = uri.buildUpon().appendQueryParameter("session_key", SalonRepository.getInstance().getSessionKey()).build().toString();
					webView.post(new Runnable() {
						@Override
						public void run()
						{
							webView.loadUrl(sessionUrl);
						}
					});
					return true;
				}
			}
		});

		// Missing extras or a missing url_extra give an empty string, which falls back to the
		// default page below.
		final String url;
		if (getIntent() != null && getIntent().getExtras() != null)
			url = getIntent().getExtras().getString("url_extra", "");
		else
			url = "";

		String fixedUrl = url;

		if (fixedUrl.startsWith("http") && !fixedUrl.startsWith("https")) fixedUrl = fixedUrl.replaceFirst("http", "https");

		final HashMap<String, String> extraHeaders = new HashMap<>();

		// These headers go only with this first load; later loads through loadUrl(url) are sent
		// without them.
		extraHeaders.put("X-MOIPROFI-APP-VERSION", "2.73.6");
		extraHeaders.put("X-MOIPROFI-APP-PLATFORM", "android/" + Build.VERSION.RELEASE);
		extraHeaders.put("X-Moiprofi-App", "master/2.73.6");
		extraHeaders.put("X-Moiprofi-Product", "studio");
		extraHeaders.put("X-Moiprofi-appsflyer-id", AppsFlyerLib.getInstance().getAppsFlyerUID(SalonApp.instance));

		final String usedUrl = AppUtils.isBlank(fixedUrl) ? "https://salon.example/" : fixedUrl;

		// Set once from the start URL, so isPageHost always compares later links with the starting
		// site.
		pageHost = Uri.parse(usedUrl).getHost();

		webView.loadUrl(usedUrl, extraHeaders);		
	}

	@Override
	public final void onDestroy()
	{
		// Removes every WebView cookie in the app, not only this page's, so the next web screen
		// starts without cookies.
		CookieManager.getInstance().removeAllCookies(null);
		super.onDestroy();
	}
}
