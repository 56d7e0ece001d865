/*
 * Builds the fixed list of four dashboard story cards and publishes it through an RxJava subject
 * that screens can observe. Each card pairs a title, a preview image and a background with that
 * story's watched flag, read at the time loadStories runs.
 */
package dashboard;

import java.util.Arrays;
import java.util.List;

import rx.subjects.BehaviorSubject;

import ru.dalvetix.R;
import ru.dalvetix.SalonApp;

import dashboard3.ListItem;
import dashboard3.StoriesConfig;

public final class DashboardStories {
    /**
     * A BehaviorSubject replays the latest list to each new subscriber, so a screen that
     * subscribes after loadStories still gets the cards.
     */
    public BehaviorSubject<List<ListItem>> storiesRelay = BehaviorSubject.create();

    public final void loadStories() {
        // Each card's id (1 to 4) is also the key passed to isStoryWatched, so id and saved state must
        // stay paired. Titles resolve through SalonApp.instance, which must already exist.
        List<ListItem> items = Arrays.asList(
                new ListItem(1, SalonApp.instance.getString(R.string.dash_stories_title_1),
                        R.drawable.preview,
                        R.drawable.bg_story_item_background_1,
                        StoriesConfig.StoryPrefs.isStoryWatched(1)),
                new ListItem(2, SalonApp.instance.getString(R.string.dash_stories_title_2),
                        R.drawable.story_2_1,
                        R.drawable.bg_story_item_background_2,
                        StoriesConfig.StoryPrefs.isStoryWatched(2)),
                new ListItem(3, SalonApp.instance.getString(R.string.dash_stories_title_3),
                        R.drawable.story_3_1,
                        R.drawable.bg_story_item_background_3,
                        StoriesConfig.StoryPrefs.isStoryWatched(3)),
                new ListItem(4, SalonApp.instance.getString(R.string.dash_stories_title_4),
                        R.drawable.story_4_1,
                        R.drawable.bg_story_item_background_4,
                        StoriesConfig.StoryPrefs.isStoryWatched(4))
        );
        // A new list with fresh watched flags is emitted on each call, so calling it again after a
        // story is viewed updates observers.
        storiesRelay.onNext(items);
    }
}
