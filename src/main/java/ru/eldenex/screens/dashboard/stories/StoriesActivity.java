/*
 * Plays one story chapter as pages with a segmented progress bar. onCreate picks the chapter from
 * StoriesConfig.storyChapters with AppUtils.findFirst and records it as seen in preferences. It
 * then feeds the same config to the background colour, the StoriesIndicator and a pager adapter
 * that makes one StoryStageFragment per story. Page changes move the indicator to the new page. A
 * Timer fires every 20 ms and hands each tick to the UI thread through the pager. onDestroy stops
 * the timer.
 */
package ru.eldenex.screens.dashboard.stories;

import helpers.ViewInflater;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import app.util.CaseRunnable;

import java.util.Timer;
import java.util.TimerTask;

import activity.BaseActivity;

import app.util2.AppUtils;

import app.listeners3.ClickDispatcher;
import app.calendarsync.DispatchingAction;

import dashboard3.StoriesConfig;

import ru.dalvetix.R;
import ru.dalvetix.SalonApp;
import ru.eldenex.screens.dashboard.stories.view.StoriesIndicator;

import stages.StoryStageFragment;
import androidx.fragment.app.FragmentPagerAdapter;

public class StoriesActivity extends BaseActivity {
	/**
	 * Intent key for the story id; getItem reads it with a default of 0 and passes it to every
	 * stage fragment.
	 */
	public static final String EXTRA_STORY_ID = ViewInflater.extraKey(StoriesActivity.class, new StringBuilder(), ".EXTRA_STORY_ID");
	public StoriesIndicator indicator;
	public StoriesPagerAdapter pagerAdapter;
	public View background;
	public View closeButton;
	public ViewPager viewPager;
	public Timer timer;
	public TimerTask storyTask;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_stories);

		viewPager = findViewById(R.id.view_pager);
		indicator = findViewById(R.id.indicator);
		closeButton = findViewById(R.id.close);
		background = findViewById(R.id.background);

		closeButton.setOnClickListener(new ClickDispatcher(this, 21));

		final StoriesConfig config = AppUtils.findFirst(StoriesConfig.storyChapters, new DispatchingAction(this, 16));

		final int storyChapter = config.number;
		final SharedPreferences preferences = SalonApp.instance.getSharedPreferences("salon_preferences", Context.MODE_PRIVATE);
		// commit writes synchronously, so this chapter number's seen flag is stored before the
		// screen is built; the same preferences file is used by TariffView.
		preferences.edit().putBoolean(StoriesConfig.StoryPrefs.storyPrefKey(storyChapter), true).commit();

		background.setBackgroundColor(config.color);

		indicator.setStory(config);

		pagerAdapter = new StoriesPagerAdapter(getSupportFragmentManager(), config);
		viewPager.setAdapter(pagerAdapter);
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				// setPage also zeroes the indicator's progress, so each newly selected page starts
				// its segment empty.
				indicator.setPage(position);
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

		timer = new Timer();
		storyTask = new StoryProgressTask(config);
		// No initial delay and a 20 ms period, so about 50 ticks per second run on the Timer's own
		// background thread.
		timer.scheduleAtFixedRate(storyTask, 0L, 20L);
	}

	@Override
	public final void onDestroy() {
		// Cancelling stops further ticks so nothing new is posted to the pager after destruction;
		// a tick already running may still finish.
		timer.purge();
		timer.cancel();
		super.onDestroy();
	}

	/** One tick of the progress bar; CaseRunnable 12 advances the indicator and the pages. */
	public final class StoryProgressTask extends TimerTask {
		public final StoriesActivity activity = StoriesActivity.this;
		public final StoriesConfig config;

		public StoryProgressTask(StoriesConfig config) {
			this.config = config;
		}

		@Override
		public void run() {
			// TimerTask.run executes on the Timer thread, so the work is posted to the pager to
			// run on the UI thread.
			viewPager.post(new CaseRunnable(this, config, 12));
		}
	}

	public final class StoriesPagerAdapter extends FragmentPagerAdapter {
		public StoriesConfig story;

		public StoriesPagerAdapter(FragmentManager fm, StoriesConfig config) {
			super(fm);
			story = config;
		}

		@Override
		public final int getCount() {
			// One page per entry in stories, matching the number of segments StoriesIndicator
			// draws for the same config.
			return story.stories.size();
		}

		@Override
		public final Fragment getItem(int position) {
			// FragmentPagerAdapter calls this only for positions that have no fragment yet; each
			// fragment gets the intent's story id and its position as the stage index.
			int storyId = getIntent().getIntExtra(EXTRA_STORY_ID, 0);
			int defaultStage = StoryStageFragment.defaultStage;
			Bundle bundle = new Bundle();
			bundle.putInt("ARG_STORY_ID", storyId);
			bundle.putInt("ARG_STAGE_INDEX", position);
			Fragment fragment = new StoryStageFragment();
			fragment.setArguments(bundle);
			return fragment;
		}
	}
}
