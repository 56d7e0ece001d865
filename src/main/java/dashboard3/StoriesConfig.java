/*
 * In-code catalogue of story chapters: storyChapters lists five StoriesConfig entries, each with a
 * chapter number, a color int and an ordered list of Story pages built from Android resource ids.
 * A Story is a video page (default constructor), an image page, an image page with a button whose
 * Action1<Activity> runs on tap, or a page carrying a StoryButtonAction listener. StoryPrefs turns
 * a chapter number into a SharedPreferences key scoped to the current master and reads whether
 * that chapter is marked watched.
 */
package dashboard3;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.clients.ReportPredicates;
import app.convert.ItemFunctions;
import app.filter.DispatchFunction;
import app.salon.flows.ReportFunction;

import ru.dalvetix.R;
import ru.dalvetix.SalonApp;
import ru.dalvetix.model.GlobalData;
import rx.functions.Action1;

public final class StoriesConfig
{
    public List<Story> stories = new ArrayList<>();
    public int color;
    public int number;

	/**
	 * Built with Arrays.asList, so this list and each chapter's story list are fixed-size:
	 * elements can be replaced but not added or removed. Chapters 1 and 5 use the same color
	 * value.
	 */
	public static List<StoriesConfig> storyChapters = Arrays.asList(
			new StoriesConfig(1, -9605976, Arrays.asList(new Story())),
			new StoriesConfig(2, -8101212,
					Arrays.asList(
							new Story(R.layout.fragment_stories_img_top, R.string.dash_stories_2_1_header, R.string.dash_stories_2_1_text, R.drawable.story_2_1),
							new Story(R.layout.fragment_stories_img_bottom, R.string.dash_stories_2_2_header, R.string.dash_stories_2_2_text, R.drawable.story_2_2),
							new Story(R.layout.fragment_stories_img_top, R.string.dash_stories_2_3_header, R.string.dash_stories_2_3_text, R.drawable.story_2_3,
									R.string.dash_stories_2_3_button, R.drawable.bg_story_button_1, ReportFunction.activityCloser)
					)),
			new StoriesConfig(3, -15007692,
					Arrays.asList(
							new Story(R.layout.fragment_stories_img_bottom, R.string.dash_stories_3_1_header, R.string.dash_stories_3_1_text, R.drawable.story_3_1),
							new Story(R.layout.fragment_stories_img_top, R.string.dash_stories_3_2_header, R.string.dash_stories_3_2_text, R.drawable.story_3_2),
							new Story(R.layout.fragment_stories_img_bottom, R.string.dash_stories_3_3_header, R.string.dash_stories_3_3_text, R.drawable.story_3_3),
							new Story(R.layout.fragment_stories_img_top, R.string.dash_stories_3_4_header, R.string.dash_stories_3_4_text, R.drawable.story_3_4,
									R.string.dash_stories_3_4_button, R.drawable.bg_story_button_2, ReportPredicates.selector3)
					)),
			new StoriesConfig(4, -172208,
					Arrays.asList(
							new Story(R.layout.fragment_stories_img_laststory, R.string.dash_stories_4_1_header, R.string.dash_stories_4_1_text,
									R.drawable.story_4_1, R.string.dash_stories_4_1_button, R.drawable.bg_story_button_1, DispatchFunction.OPEN_PLAY_STORE)
					)),
			new StoriesConfig(5, -9605976,
					Arrays.asList(
							new Story(ItemFunctions.unusedSelector)
					))
	);

	public StoriesConfig(int storyNumber, int color, List<StoriesConfig.Story> stories)
	{
		this.stories = stories;
		this.color = color;
		this.number = storyNumber;
	}

	public static final class Story
	{
		/**
		 * Resource ids a constructor leaves unset stay 0, and videoUrl, listener and action stay
		 * null, so 0 and null mark a part the page does not have.
		 */
		public int layoutRes;
		public int headerRes;
		public int textRes;
		public int imageRes;
		public int buttonRes;
		public int buttonBgRes;
		public String videoUrl;
		public StoryButtonAction listener;
		public Action1<Activity> action;

		/**
		 * Sets layout, header, text and videoUrl only, so imageRes, buttonRes and buttonBgRes are
		 * 0 and neither listener nor action is set.
		 */
		public Story()
		{
			this.layoutRes = R.layout.fragment_stories_img_bottom;
			this.headerRes = R.string.dash_stories_1_header;
			this.textRes = R.string.dash_stories_1_text;
			this.videoUrl = "https://img.app.example/public/video-guides/video_try_to_free.mp4";
		}

		public Story(int layoutRes, int headerRes, int textRes, int imageRes)
		{
			this.layoutRes = layoutRes;
			this.headerRes = headerRes;
			this.textRes = textRes;
			this.imageRes = imageRes;
		}

		public Story(int layoutRes, int headerRes, int textRes, int imageRes, int buttonRes, int buttonBg,
		             Action1<Activity> listener)
		{
			this.layoutRes = layoutRes;
			this.headerRes = headerRes;
			this.textRes = textRes;
			this.buttonRes = buttonRes;
			// The listener argument is stored in action, not in the listener field.
			this.action = listener;
			this.imageRes = imageRes;
			this.buttonBgRes = buttonBg;
		}

		/**
		 * Uses a fixed layout, header, text and image, and stores the argument in listener,
		 * leaving action null and buttonRes 0.
		 */
		public Story(StoriesConfig.StoryButtonAction story)
		{
			this.layoutRes = R.layout.fragment_stories_img_top_pro_plus;
			this.headerRes = R.string.dash_stories_title_proplus;
			this.textRes = R.string.dash_stories_text_proplus;
			this.imageRes = R.drawable.story_tarif;
			this.listener = story;
		}
	}

	/**
	 * Declares no methods, so it only serves as the type of Story.listener.
	 */
	public interface StoryButtonAction
	{

	}

	public static final class StoryPrefs
	{
		public static String storyPrefKey(int chapter)
		{
			// Joins the prefix, the current master's id and the chapter; master id 7 and chapter 3
			// give STORIES_PREFIX_7_3, so watched flags are kept separately for each master.
			return new StringBuilder("STORIES_PREFIX_").append(GlobalData.getInstance().getCurrentMaster().id).append("_").append(chapter).toString();
		}

		public static boolean isStoryWatched(int chapter)
		{
			// Reads from the private "salon_preferences" file and returns false when the key has
			// never been written.
			return SalonApp.instance.getSharedPreferences("salon_preferences", Context.MODE_PRIVATE).getBoolean(storyPrefKey(chapter), false);
		}
	}
}
