package entries;

/**
 * An entry of a selectable list screen (see app.calendarsync.ListScreen); the screen keeps the
 * entries the user has selected.
 */
public class ListEntry {
}
